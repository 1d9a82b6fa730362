package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.ListItem;

import app.ui.callbacks.SwipeCallbacks;

import kotlin.jvm.internal.Intrinsics;

// CHECKSTYLE:OFF

/**
 * Adapter containing the glue code to make the ingredient list work with the listener.
 * The handling of drag and drop is forwarded to the provided IngredientSource object.
 */
public final class IngredientAdapter
        extends RecyclerView.Adapter
        implements SwipeCallbacks {

    /**
     * View holder pattern to efficiently capture the TextView for each row.
     */
    public static final class IngredientViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        /**
         * Constructor for the IngredientViewHolder.
         *
         * @param v View object representing the row in the adapter
         */
        public IngredientViewHolder(final View v) {
            super(v);
            name = v.findViewById(R.id.ingredient_name);
        }
    }

    /**
     * A provider of ingredients to display to the adapter, along with whether
     * the ingredients are draggable up and down the list.
     */
    public interface IngredientSource {
        /**
         * Gets the item at the specified position.
         *
         * @param position int value of the position
         * @return ListItem object
         */
        ListItem getItem(int position);

        /**
         * Queries whether rows may be swiped away.
         *
         * @return boolean
         */
        boolean isSwipeEnabled();

        /**
         * Gets the count of items in the source.
         *
         * @return int value for the list size
         */
        int getCount();

        /**
         * Removes the item that was swiped away.
         *
         * @param position int value of the item's position
         * @param direction the swipe direction (ItemTouchHelper.START or END)
         */
        void removeItem(int position, int direction);
    }

    /**
     * Reports the checked and struck-out state of the rows.
     */
    public interface IngredientStateChecker {
        /**
         * Determines if the row is shown as checked when it is bound.
         *
         * @param position int value of the row
         * @return boolean
         */
        boolean isChecked(int position);

        /**
         * Flips the checked state of the row's item after a click on it, and returns the new state.
         *
         * @param position int value of the row
         * @return boolean
         */
        boolean toggleChecked(int position);
    }


    /**
     * Handler for a tap on a row.
     */
    public interface OnIngredientClickListener {
        /**
         * Processes the clicking event in the adapter row.
         *
         * @param position row at which the click is detected
         */
        public void onItemClicked(int position);
    }
    /**
     * clickListener and stateChecker are optional and may be left null; every use checks for null
     * first.
     */
    public final LayoutInflater inflater;
    public final IngredientSource source;
    public OnIngredientClickListener clickListener;
    public IngredientStateChecker stateChecker;

    /**
     * Constructor for the IngredientAdapter.
     *
     * @param context  Context interface
     * @param source IngredientSource object
     */
    public IngredientAdapter(final Context context,
                             final IngredientSource source) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.source = source;
    }

    // LifeCycle handlers for the adapter
    @Override
    public int getItemCount() {
        // The row count comes from the source on each call, so the source must stay in step with
        // the notifications the adapter sends.
        return source.getCount();
    }

    @Override
    public int getItemViewType(final int position) {
        // Only one row layout is used, so every holder is an IngredientViewHolder and the cast in
        // onBindViewHolder holds.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            final ViewGroup parent,
            final int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = inflater.inflate(R.layout.ingredient_row, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new IngredientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            final RecyclerView.ViewHolder holderBase,
            final int pos) {
        Intrinsics.checkNotNullParameter(holderBase, "holder");
        IngredientViewHolder holder = (IngredientViewHolder) holderBase;
        ListItem item = source.getItem(pos);
        holder.name.setText(item.getDisplayText());
        IngredientStateChecker checker = stateChecker;
        boolean checked = false;
        // Binding reads isChecked while a click calls toggleChecked, so the two answers may differ
        // for the same row.
        if (checker != null) checked = checker.isChecked(pos);
        applyCheckedStyle(holder, checked);
        // A fresh listener is attached on each bind, replacing the one left on a recycled row.
        holder.itemView.setOnClickListener(new IngredientClickListener(holder, this));
    }

    /**
     * Utility function to change the ingredient row based on whether it is crossed out or open.
     *
     * @param holder IngredientViewHolder object
     * @param strike boolean value to determine the state
     */
    public final void applyCheckedStyle(final IngredientViewHolder holder, final boolean strike) {
        // The strike flag is set or cleared with bitwise operations so the other paint flags on
        // the recycled TextView are kept.
        if (strike) {
            holder.name.setPaintFlags(
                    holder.name.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.name.setTextColor(Color.parseColor("#f9997c"));
            holder.name.setTypeface(null, Typeface.ITALIC);
        } else {
            holder.name.setPaintFlags(
                    holder.name.getPaintFlags()
                            & ~Paint.STRIKE_THRU_TEXT_FLAG);
            // Both branches set colour, typeface and flag, so a recycled row never keeps the style
            // of its earlier item.
            holder.name.setTextColor(Color.parseColor("#ffffff"));
            holder.name.setTypeface(null, Typeface.NORMAL);
        }
    }

    // SwipeCallbacks: swipe state and removals are forwarded to the IngredientSource
    @Override
    public boolean isLongPressDragEnabled() {
        // Rows are swiped away, not dragged.
        return false;
    }

    @Override // on while the source allows changes
    public boolean isItemViewSwipeEnabled() {
        return source.isSwipeEnabled();
    }

    @Override
    public void onItemSwiped(final int position,
                             final int direction) {
        // The removal is given to the source first so its data is current before the row change
        // is announced.
        this.source.removeItem(position, direction);
        notifyItemRangeRemoved(position, 1);
    }

    @Override
    public boolean onItemMove(
            RecyclerView.ViewHolder current,
            RecyclerView.ViewHolder target) {
        // Never accepts a drop target; rows are only swiped away, which onItemSwiped handles.
        return false;
    }
}
