/*
 * Routes a row tap to a listener chosen by kind. Kind 0 passes a category row's adapter position
 * to the category adapter's listener. Kind 1 looks up the list id for the tapped row and passes it
 * to the list adapter's listener. Argument order differs: kind 0 takes holder then adapter, and
 * kind 1 takes adapter then holder. Other kinds do nothing.
 */
package app.adapter;

import android.view.View;

import app.grocery.core.GroceryList;
import kotlin.jvm.internal.Intrinsics;

public final class ClickListener implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final int kind;

    public ClickListener(final Object first, final Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(final View view) {
        switch (this.kind) {
            case 0:
                CategoryListAdapter.CategoryViewHolder holder = (CategoryListAdapter.CategoryViewHolder) first;
                CategoryListAdapter adapter = (CategoryListAdapter) second;
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                final int position = holder.getAdapterPosition();
                final CategoryListAdapter.OnItemActionListener listener = adapter.listener;
                if (listener != null) {
                    listener.onItemClicked(position);
                    return;
                }
                return;
            case 1:
                ListAdapter listAdapter = (ListAdapter) first;
                ListAdapter.ListViewHolder listHolder = (ListAdapter.ListViewHolder) second;
                Intrinsics.checkNotNullParameter(listAdapter, "this$0");
                Intrinsics.checkNotNullParameter(listHolder, "$holder");
                // The id is the second element of the pair at the holder's current position, and
                // it is read before the listener is checked.
                final GroceryList.GroceryListId listId = listAdapter.items.get(listHolder.getAdapterPosition()).second;
                final ListAdapter.ListItemListener listListener = listAdapter.listener;
                if (listListener != null) {
                    listListener.onPrimaryAction(listId);
                    return;
                }
                return;
        }
    }
}
