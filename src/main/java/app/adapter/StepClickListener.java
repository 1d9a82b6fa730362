/*
 * Handles a tap on a step row. It reports the row's current position to the adapter's select
 * listener, if one is set, then flips that step's checked state through the check provider and
 * restyles the row.
 */
package app.adapter;

import android.view.View;

public final class StepClickListener implements android.view.View.OnClickListener {
    public final RecipeStepAdapter.StepViewHolder holder;
    public final RecipeStepAdapter adapter;

    public StepClickListener(final RecipeStepAdapter.StepViewHolder holder, final RecipeStepAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        int position = holder.getAdapterPosition();
        RecipeStepAdapter.StepSelectListener selectListener = adapter.selectListener;
        if (selectListener != null) selectListener.onStepClicked(position);
        RecipeStepAdapter.StepCheckProvider checkProvider = adapter.checkProvider;
        // With no check provider the row is always restyled as unchecked.
        adapter.applyCheckedStyle(holder, checkProvider == null ? false : checkProvider.toggleStepChecked(position));
    }
}
