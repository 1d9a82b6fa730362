package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Sends the picked suggestion as a new item, then clears the input.
 */
public final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    public final ItemListController owner;

    public SearchItemClickListener(final ItemListController owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int n, final long n2) {
        final ItemListController this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        String item;
        if ((item = this$0.hintAdapter.getItem(n)) == null) {
            // A null suggestion is sent as an empty string.
            item = "";
        }
        this$0.listener.onNameChosen(item);
        this$0.nameInput.setText((CharSequence)"");
    }
}
