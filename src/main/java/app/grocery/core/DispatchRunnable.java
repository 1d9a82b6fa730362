package app.grocery.core;


/**
 * Runs the action chosen by kind; kind 0 drops a category from a list, any other kind does nothing.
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
                GroceryStore targetList = (GroceryStore) target;
                Category.CategoryId categoryId = (Category.CategoryId) argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(targetList, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(categoryId, "$c");
                targetList.categoryItems.remove(categoryId);
                return;
        }
    }
}
