/*
 * Shows a store's categories as reorderable rows, skipping the first entry of entries, so row
 * position p maps to entries index p + 1. Rows are dragged from their grabber. The touch listener
 * starts the drag, and onItemMove swaps the shown list and the selected store's categoryItems
 * together and queues a SwapRunnable. When the gesture ends, the holder notifies the store's
 * change listener once. Row taps go through ClickListener to the optional OnItemActionListener,
 * and delete taps go through CategoryDeleteListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;

import app.grocery.core.Category;
import app.grocery.core.CategoryViewModel;
import app.grocery.core.GroceryStore;
import app.grocery.core.SwapRunnable;
import app.ui.callbacks.ItemActionCallback;
import app.ui.callbacks.DragStartListener;
import app.ui.callbacks.SwipeCallbacks;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeCallbacks {
    /**
     * Optional; row taps are ignored while it is null.
     */
    public OnItemActionListener listener;
    public final LayoutInflater inflater;
    /**
     * Filled outside this class; index 0 is never displayed.
     */
    public final List<CategoryViewModel.CategoryItem> entries;
    public final CategoryViewModel store;
    public final DragStartListener dragHelper;

    @Override
    public int getItemCount() {
        // Four entries give three rows, so the hidden entry must be present.
        return this.entries.size() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = this.inflater.inflate(R.layout.grocery_list_row, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new CategoryViewHolder(view);
    }

    // The first entry is not shown, so adapter positions are offset by one in the backing lists.
    @Override
    public boolean onItemMove(final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder target) {
        final int current = source.getAdapterPosition();
        final int next = target.getAdapterPosition();
        List<CategoryViewModel.CategoryItem> list = this.entries;
        // Both lists are swapped at the same shifted indexes, so entries and categoryItems must
        // hold the same order; for example, moving row 0 onto row 1 swaps indexes 1 and 2 in each.
        Collections.swap(list, current + 1, next + 1);
        GroceryStore groceryList = this.store.selectedStore;
        if (groceryList != null) {
            // The SwapRunnable records the same index pair for the store. The change listener is
            // not called here; it is called when the gesture ends.
            groceryList.pendingActions.add(new SwapRunnable(current + 1, groceryList, next + 1));
            Collections.swap(groceryList.categoryItems, current + 1, next + 1);
        }
        // Notifies with the unshifted adapter positions; every move returns true.
        notifyItemMoved(current, next);
        return true;
    }

    @Override
    public void onItemSwiped(int position, int direction) {
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping and long-press drag are both off, so drags start from the grabber's touch
        // listener.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderBase, final int position) {
        Intrinsics.checkNotNullParameter(holderBase, "holderBase");
        // Row position displays entry position + 1 because entry 0 is hidden.
        final String categoryName = this.entries.get(position + 1).name;
        final Category.CategoryId categoryId = this.entries.get(position + 1).id;
        final String color = this.entries.get(position + 1).color;
        final CategoryViewHolder holder = (CategoryViewHolder) holderBase;
        holder.titleView.setText(categoryName);
        // Color.parseColor throws IllegalArgumentException for a color string it cannot read.
        holder.leftColorBar.setBackgroundColor(Color.parseColor(color));
        holder.removeButton.setImageResource(R.drawable.ic_baseline_delete_24px);
        // Listeners are set on every bind because holders are recycled for other positions.
        holder.removeButton.setOnClickListener(new CategoryDeleteListener(holder, categoryName, this, categoryId));
        holder.grabber.setVisibility(View.VISIBLE);
        // Uses the top padding on all four sides.
        int pad = holder.titleView.getPaddingTop();
        holder.titleView.setPadding(pad, pad, pad, pad);
        holder.notesView.setVisibility(View.GONE);
        // While a row is being dragged its gray highlight is kept; otherwise even rows are white
        // and odd rows off-white.
        if (!holder.dragging) {
            boolean even = position % 2 == 0;
            String background = even ? "#ffffff" : "#f9f9f9";
            holder.itemView.setBackgroundColor(Color.parseColor(background));
        }

        holder.itemView.setOnClickListener(new ClickListener(holder, this, 0));
        holder.grabber.setOnTouchListener(new DragTouchListener(this, holder));
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder implements ItemActionCallback {
        public final TextView titleView;
        public final TextView notesView;
        public final ImageView grabber;
        public final ImageButton removeButton;
        public final View leftColorBar;
        /**
         * True between onGestureStarted and onGestureEnded; while it is set, bind skips
         * restriping.
         */
        public boolean dragging;

        public CategoryViewHolder(final View v) {
            super(v);
            this.removeButton = v.findViewById(R.id.action_icon);
            this.titleView = v.findViewById(R.id.list_item);
            this.notesView = v.findViewById(R.id.list_item_notes);
            this.grabber = v.findViewById(R.id.item_grabber);
            this.leftColorBar = v.findViewById(R.id.left_color_bar);
        }

        @Override
        public void onGestureEnded(final int pos) {
            this.dragging = false;
            GroceryStore groceryList = CategoryListAdapter.this.store.selectedStore;
            if (groceryList != null) {
                GroceryStore.ChangeListener changeListener = groceryList.listener;
                if (changeListener != null) {
                    changeListener.onListChanged(groceryList.id);
                }
            }
            boolean even = pos % 2 == 0;
            String background = even ? "#ffffff" : "#f9f9f9";
            this.itemView.setBackgroundColor(Color.parseColor(background));
        }

        @Override
        public void onGestureStarted() {
            this.dragging = true;
            this.itemView.setBackgroundColor(Color.LTGRAY);
        }
    }

    public interface OnItemActionListener {
        /**
         * Receives the adapter position, which is one less than the entries index of the row
         * shown.
         */
        void onItemClicked(int position);
    }

    public CategoryListAdapter(final Context context, final CategoryViewModel store, final DragStartListener dragHelper) {
        this.dragHelper = dragHelper;
        this.inflater = LayoutInflater.from(context);
        this.store = store;
        this.entries = new ArrayList<>();
    }
}
