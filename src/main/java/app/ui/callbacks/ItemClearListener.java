package app.ui.callbacks;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Notifies when a list row's gesture state is cleared.
 */
public interface ItemClearListener
{
    /**
     * Called when an item is cleared.
     */
    void onItemCleared(RecyclerView.ViewHolder viewHolder);
}
