package app.grocery.core;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable with two unrelated jobs picked by kind; kind 0 sets a category color, any other kind
 * registers a listen query.
 */
public final class GenericTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public GenericTask(Object target, Object item, Object color, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = item;
        this.extra = color;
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
                Category c = manager.categories.get(catId);
                // An unknown id is ignored silently.
                if (c != null)
                    c.color = color;
                break;

            default:
                a9.p_2 target = (a9.p_2) this.target;
                a9.p_2.b_2 item = (a9.p_2.b_2) this.argument;
                z8.g0_2 query = (z8.g0_2) this.extra;

                // A new id is taken from k before building the query data, so each registration
                // gets its own id.
                int id = target.k.a();
                item.b = id;
                item.a = new a9.x0_2(query, id, target.a.x().f(), a9.e0_2.LISTEN);
                target.h.f(item.a);
                break;
        }
    }
}
