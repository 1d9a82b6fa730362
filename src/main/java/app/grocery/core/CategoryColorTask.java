/*
 * A queued action whose target, argument and extra are captured at construction and cast in run
 * according to kind. For kind 0 they are a CategoryManager, a CategoryId and a color string.
 */
package app.grocery.core;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable chosen by kind; kind 0 sets a category color, any other kind does nothing.
 */
public final class CategoryColorTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public CategoryColorTask(Object target, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CategoryManager manager = (CategoryManager) this.target;
                Category.CategoryId catId = (Category.CategoryId) this.argument;
                String color = (String) this.extra;
                Intrinsics.checkNotNullParameter(manager, "this$0");
                Intrinsics.checkNotNullParameter(catId, "$catId");
                Intrinsics.checkNotNullParameter(color, "$color");
                // The category is looked up in the manager's map when the task runs, not when it
                // is created; an id that is missing by then is skipped silently.
                Category c = manager.categories.get(catId);
                if (c != null)
                    c.color = color;
                break;

        }
    }
}
