/*
 * Kotlin one-argument predicate that tells whether a ListItem equals the item captured at
 * construction. A null argument fails the non-null check instead of returning false.
 */
package app.grocery.core;

import com.syterel.groceryproapp.models.ListItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ListItemMatcher extends Lambda implements Function1 {
    public final ListItem item;

    @Override
    public Object invoke(Object arg) {
        ListItem listItem = (ListItem) arg;
        Intrinsics.checkNotNullParameter(listItem, "i");
        // Returns a boxed Boolean, because invoke must return Object; areEqual uses the item's
        // equals.
        return Intrinsics.areEqual(listItem, item);
    }

    public ListItemMatcher(ListItem listItem) {
        super(1);
        this.item = listItem;
    }
}
