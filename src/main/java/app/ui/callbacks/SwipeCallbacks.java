/*
 * Lets a row adapter turn drag and swipe on or off and handle row moves and swipes.
 */
package app.ui.callbacks;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeCallbacks {
   boolean onItemMove(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target);

   boolean isItemViewSwipeEnabled();

   boolean isLongPressDragEnabled();

   void onItemSwiped(int position, int direction);
}
