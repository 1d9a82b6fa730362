package app.adapter;

import android.view.MotionEvent;
import android.view.View;

import app.grocery.core.ShoppingViewModel;

/**
 * Touch listener for a row's grab handle: pressing down starts a drag, but only outside shopping
 * mode.
 */
public final class RowTouchListener implements View.OnTouchListener {
    public final GroceryListAdapter2 f$0;
    public final GroceryListAdapter2.RowViewHolder f$1;

    public RowTouchListener(GroceryListAdapter2 groceryListAdapter2, GroceryListAdapter2.RowViewHolder rowViewHolder) {
        this.f$0 = groceryListAdapter2;
        this.f$1 = rowViewHolder;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        GroceryListAdapter2 this$0 = this.f$0;
        GroceryListAdapter2.RowViewHolder holder = this.f$1;
        // Only ACTION_DOWN (0) is handled; false is always returned so the event keeps going to
        // other handlers.
        if (motionEvent.getActionMasked() == 0) {
            ShoppingViewModel shoppingViewModel = this$0.listState;
            if (!shoppingViewModel.shoppingMode) {
                this$0.touchHelper.onItemCleared(holder);
                return false;
            }
            return false;
        }
        return false;
    }
}
