package app.ui.callbacks;

/**
 * Told when a drag or swipe starts on a row, and when it ends with the row at a position.
 */
public interface ItemActionCallback {
   void onGestureStarted();

   void onGestureEnded(int position);
}
