/*
 * Shows recipes in a RecyclerView, kept in order by a SortedList whose callbacks forward each
 * insert, remove, move and change to the adapter's notify methods. The sort order comes from a
 * stored integer preference that is read again on every comparison and mapped to a SortMethod and
 * a direction. Each bound row builds a prep/cook/total time line, a last-used line and a notes
 * line, hiding any that are empty. It then loads the image and attaches click listeners that carry
 * the recipe's id.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.Recipe;

import app.ui.callbacks.ImageLoader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.grocery.core.RecipeCookTimeComparator;
import app.grocery.core.RecipeFrequencyComparator;
import app.grocery.core.RecipeLastUsedComparator;
import app.grocery.core.RecipeNameComparator;
import app.grocery.core.RecipeListViewModel;
import app.grocery.core.RecipePrepTimeComparator;
import app.grocery.core.RecipeTotalTimeComparator;
import app.grocery.core.SortMethod;

public final class RecipeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Fragment fragment;
    public final RecipeListViewModel viewModel;
    public final LayoutInflater inflater;
    public RecipeActionListener listener;

    public final List<Recipe> recipes;
    /**
     * Only this sorted list backs the row count and binding; items must be added here for them to
     * appear.
     */
    public final SortedList<Recipe> sorter;

    public RecipeListAdapter(final Fragment fragment, final RecipeListViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        recipes = new ArrayList<>();
        sorter = new SortedList<>(Recipe.class, new SortedList.Callback<Recipe>() {

            @Override
            public int compare(final Recipe a, final Recipe b) {
                // A negative stored value means descending order for the same sort method
                final int sortCode = viewModel.preferences.getInt("com.syterel.grocerypro.SORT_METHOD", 1);
                SortMethod method = SortMethod.NAME;
                for (SortMethod value : SortMethod.values()) {
                    // Example: a stored -3 selects the method whose code is 3 and sorts it
                    // descending.
                    if (value.code == Math.abs(sortCode)) {
                        method = value;
                        break;
                    }
                }
                final boolean asc = sortCode >= 0;
                // A new comparator is built for each comparison. A changed preference affects only
                // comparisons made afterwards, so rows already in the list keep their places until
                // they are re-added.
                return getComparator(asc, method).compare(a, b);
            }

            private Comparator<Recipe> getComparator(final boolean asc, final SortMethod method) {
                return switch (method) {
                    case NAME -> new RecipeNameComparator(asc);
                    case LAST_USED -> new RecipeLastUsedComparator(asc);
                    case FREQUENCY -> new RecipeFrequencyComparator(asc);
                    case PREP_TIME -> new RecipePrepTimeComparator(asc);
                    case COOK_TIME -> new RecipeCookTimeComparator(asc);
                    case TOTAL_TIME -> new RecipeTotalTimeComparator(asc);
                };
            }

            @Override
            public void onChanged(final int position, final int count) {
                // A null payload makes RecyclerView rebind the whole row rather than apply a
                // partial update.
                RecipeListAdapter.this.notifyItemRangeChanged(position, count, null);
            }

            @Override
            public void onInserted(final int position, final int count) {
                RecipeListAdapter.this.notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(final int position, final int count) {
                RecipeListAdapter.this.notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(final int fromPosition, final int toPosition) {
                RecipeListAdapter.this.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public boolean areItemsTheSame(final Recipe item1, final Recipe item2) {
                // Identity is decided by Recipe.equals, while areContentsTheSame decides whether
                // an existing row only needs rebinding.
                return item1.equals(item2);
            }

            @Override
            public boolean areContentsTheSame(final Recipe oldItem, final Recipe newItem) {
                return !oldItem.isDifferentFrom(newItem);
            }
        });
        // requireActivity throws IllegalStateException if the fragment is not attached, so the
        // adapter must be created while it is.
        inflater = LayoutInflater.from(fragment.requireActivity());
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return sorter.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View v = inflater.inflate(R.layout.recipe_row, parent, false);
        return new RecipeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderBase, final int position) {
        final RecipeViewHolder recipeHolder = (RecipeViewHolder) holderBase;

        final Recipe recipe = sorter.get(position);
        final Recipe.RecipeId id = recipe.getId();
        recipeHolder.titleView.setText(recipe.getName());
        // An empty string means no history, and the history row is then hidden below.
        final String history = RecipeListViewModel.getLastUsedText(fragment.requireContext(), recipe);

        final Context c = fragment.requireContext();
        final String min = c.getString(R.string.min);
        final String hr = c.getString(R.string.hr);
        String times = "";
        // A time of zero or less leaves its segment out. Segments are joined with a spaced slash
        // only when an earlier one exists.
        if (recipe.getPrepTime() > 0) {
            times += String.format(Locale.getDefault(), "%s: %s",
                    c.getString(R.string.prep), recipe.getFormattedPrepTime(hr, min));
        }
        // Cook time is shown only when there is no total. For example, prep 10 and cook 20 with
        // total 0 gives "<prep label>: <prep>  /  <cook label>: <cook>". With total 30 it gives
        // the prep and total segments instead.
        if (recipe.getCookTime() > 0 && recipe.getTotalTime() == 0) {
            if (!times.isEmpty()) times += "  /  ";
            times += String.format(Locale.getDefault(), "%s: %s",
                    c.getString(R.string.cook), recipe.getFormattedCookTime(hr, min));
        }
        if (recipe.getTotalTime() > 0) {
            if (!times.isEmpty()) times += "  /  ";
            times += String.format(Locale.getDefault(), "%s: %s",
                    c.getString(R.string.total), recipe.getFormattedTotalTime(hr, min));
        }

        // Both visibility states are set every time because recycled rows may arrive with either
        // state from an earlier recipe.
        if (times.isEmpty()) {
            recipeHolder.timesView.setVisibility(View.GONE);
        } else {
            recipeHolder.timesView.setVisibility(View.VISIBLE);
            recipeHolder.timesView.setText(times);
        }
        if (history.isEmpty()) {
            recipeHolder.historyView.setVisibility(View.GONE);
        } else {
            recipeHolder.historyView.setVisibility(View.VISIBLE);
            recipeHolder.historyView.setText(history);
        }
        if (recipe.getNotes().isEmpty()) {
            recipeHolder.notesView.setVisibility(View.GONE);
        } else {
            recipeHolder.notesView.setVisibility(View.VISIBLE);
            recipeHolder.notesView.setText(recipe.getNotes());
        }
        ImageLoader.loadImage(recipe.getImage(), fragment, recipeHolder.imageView, true);
        // Listeners are replaced on every bind, so a recycled row always acts on the recipe it
        // currently shows.
        recipeHolder.addToMenuButton.setOnClickListener(new RecipeClickListener(this, id, recipeHolder));
        recipeHolder.itemView.setOnClickListener(new RowClickListener(this, id, 1));
    }

    /**
     * Receives the row and add-to-menu actions by recipe id. The field holding it may be null.
     */
    public interface RecipeActionListener {
        void onRecipeSelected(final Recipe.RecipeId id);
        void onAddToMenu(final Recipe.RecipeId id);
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * layout again.
     */
    public static final class RecipeViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView historyView;
        public final TextView notesView;
        public final TextView timesView;
        public final ImageButton addToMenuButton;
        public final ImageView imageView;

        public RecipeViewHolder(final View v) {
            super(v);
            titleView = v.findViewById(R.id.recipe_title);
            historyView = v.findViewById(R.id.recipe_history);
            notesView = v.findViewById(R.id.recipe_notes);
            timesView = v.findViewById(R.id.recipe_times);
            addToMenuButton = v.findViewById(R.id.add_to_menu);
            imageView = v.findViewById(R.id.recipe_image);
        }
    }
}
