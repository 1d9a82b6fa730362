package app.ui.callbacks;

/**
 * Called when a swipe either dismisses the item at a position or is cancelled.
 */
public interface ItemActionCallback {
   void onCancel();

   void onItemDismissed(int position);
}
