/*
 * Handles a tap on a recipe row. It first tells the adapter's RecipeActionListener, if one is set,
 * to add the recipe id to the menu. It then looks up the row's recipe again at the holder's
 * current position and refreshes the row's history line. The id and holder are captured when the
 * listener is created, while the adapter's listener is read at tap time.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import com.syterel.groceryproapp.models.Recipe;

import app.grocery.core.RecipeListViewModel;

import kotlin.jvm.internal.Intrinsics;

// CHECKSTYLE:OFF
/**
 * Boilerplate callback for onClick() handler.
 */
public final class RecipeClickListener implements View.OnClickListener {
    public final RecipeListAdapter adapter;
    public final Recipe.RecipeId id;
    public final RecipeListAdapter.RecipeViewHolder holder;

    /**
     * Constructor for the RecipeClickListener.
     * @param adapter RecipeListAdapter object
     * @param id Recipe.RecipeId object
     * @param holder RecipeViewHolder object
     */
    public RecipeClickListener(
            final RecipeListAdapter adapter,
            final Recipe.RecipeId id,
            final RecipeListAdapter.RecipeViewHolder holder) {
        this.adapter = adapter;
        this.id = id;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(id, "$id");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        RecipeListAdapter.RecipeActionListener actionListener = adapter.listener;
        if (actionListener != null) {
            actionListener.onAddToMenu(id);
        }
        // The recipe comes from adapter.sorter at the holder's current position, not from id, so
        // the history text matches the row as it now sits in the sorted list.
        int position = holder.getAdapterPosition();
        Recipe recipe = adapter.sorter.get(position);
        Context context = adapter.fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(recipe, "recipe");
        String history = RecipeListViewModel.getLastUsedText(context, recipe);
        // An empty last-used text hides the history view entirely rather than leaving a blank
        // line; any other text makes the view visible and shows that text.
        if (history.length() == 0) {
            holder.historyView.setVisibility(View.GONE);
        } else {
            holder.historyView.setVisibility(View.VISIBLE);
            holder.historyView.setText(history);
        }
    }
}
