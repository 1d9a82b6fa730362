/*
 * Starts a drag of an item row when a finger goes down on its grab handle, but only outside
 * shopping mode. It does this by handing the row's holder to the adapter's drag-start listener.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;

public final class RowTouchListener implements View.OnTouchListener {
    public final ShoppingListAdapter adapter;
    public final ShoppingListAdapter.RowViewHolder holder;

    public RowTouchListener(ShoppingListAdapter adapter, ShoppingListAdapter.RowViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is handled; false is always returned so the event keeps going to
        // other handlers.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (!adapter.listState.shoppingMode) {
                // `touchHelper` gets the same holder this listener was created with during
                // binding.
                adapter.touchHelper.onStartDrag(holder);
                return false;
            }
            return false;
        }
        return false;
    }
}
