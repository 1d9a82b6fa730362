package app.adapter;

import android.view.View;

// CHECKSTYLE:OFF
/**
 * Boilerplate callback for clicking on a row in the adapter.
 */
public final class IngredientClickListener implements View.OnClickListener {

    public final IngredientAdapter.IngredientViewHolder holder;
    public final IngredientAdapter adapter;

    /**
     * Constructor for the row click listener.
     *
     * @param holder  IngredientViewHolder object
     * @param adapter IngredientAdapter object
     */
    public IngredientClickListener(final IngredientAdapter.IngredientViewHolder holder,
                                   final IngredientAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View view) {
        // The position is read at click time rather than captured at bind time, so the row's
        // current place is reported even after moves.
        int pos = holder.getAdapterPosition();
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClicked(pos);
        }
        // The style shown after a click follows toggleChecked, not isChecked; with no state checker
        // the row is always drawn unstruck.
        IngredientAdapter.IngredientStateChecker checker = adapter.stateChecker;
        boolean struckOut = false;
        if (checker != null) struckOut = checker.toggleChecked(pos);
        adapter.applyCheckedStyle(holder, struckOut);
    }
}
