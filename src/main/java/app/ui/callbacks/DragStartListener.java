package app.ui.callbacks;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asked to start dragging a list row when the row is pressed.
 */
public interface DragStartListener
{
    /**
     * Called when an item is pressed, so that a drag can start.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
