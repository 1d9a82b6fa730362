/*
 * Passes the suggestion tapped in the name hint list to the item list's listener and then clears
 * the name input.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;
import kotlin.jvm.internal.Intrinsics;

public final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    public final ItemListController owner;

    public SearchItemClickListener(final ItemListController owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        String item;
        // A null suggestion is passed on as an empty string, so the listener never receives null.
        if ((item = owner.hintAdapter.getItem(position)) == null) {
            item = "";
        }
        owner.listener.onNameChosen(item);
        owner.nameInput.setText("");
    }
}
