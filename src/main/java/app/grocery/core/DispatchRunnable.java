package app.grocery.core;


/**
 * Runs one of several actions chosen by kind. Kind 2 falls through to the default branch.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                GroceryList targetList = (GroceryList) target;
                Category.CategoryId categoryId = (Category.CategoryId) argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(targetList, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(categoryId, "$c");
                targetList.categoryItems.remove(categoryId);
                return;
        }
    }
}
