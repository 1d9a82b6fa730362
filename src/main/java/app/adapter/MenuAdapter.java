/*
 * Drives the meal plan screen. Each row shows one Meal from the ListViewModel's meals list: its
 * recipe title, a non-link reference, notes, an added badge, an instructions button and an image.
 * Rows can be dragged to reorder and swiped to delete. Both actions edit plan.meals and the
 * Database's meal list and mark the database meals dirty; drags swap the same indices in both
 * lists, so the two lists must keep the same order. A swipe shows a snackbar whose undo action
 * puts the meal back through MealUndoClickListener.
 */
package app.adapter;

import android.graphics.Color;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.Meal;
import com.syterel.groceryproapp.models.Recipe;
import com.google.android.material.snackbar.Snackbar;

import app.ui.callbacks.PayloadClickDispatcher;
import app.ui.callbacks.ImageLoader;
import app.ui.callbacks.ItemActionCallback;
import app.ui.callbacks.SwipeCallbacks;

import app.grocery.core.ListViewModel;

import java.text.MessageFormat;
import java.util.Collections;

import kotlin.jvm.internal.Intrinsics;

// CHECKSTYLE:OFF

/**
 * Adapter containing the glue code to make the menu work with the listener.
 * Swipe-to-delete is enabled.
 */
public final class MenuAdapter
        extends RecyclerView.Adapter
        implements SwipeCallbacks {

    /**
     * Callback interface for clicks on the menu rows.
     */
    public interface MenuItemListener {
        /**
         * pos is the holder's adapter position at the moment of the tap, as
         * InstructionsClickListener passes it.
         */
        void onShowInstructions(int pos);

        void onOpenMeal(int pos);

        void onAddToList(int pos);
    }

    /**
     * Wrapper for the menu row view.
     */
    public static final class MenuViewHolder
            extends RecyclerView.ViewHolder
            implements ItemActionCallback {
        public final ImageView image;
        public final TextView title;
        public final TextView reference;
        public final TextView notes;
        public final ImageButton addButton;
        public final ImageButton showInstructionsButton;
        public final CardView addedBadge;

        /**
         * Constructor for the MenuViewHolder.
         *
         * @param v View object
         */
        public MenuViewHolder(final View v) {
            super(v);
            image = v.findViewById(R.id.recipe_image);
            title = v.findViewById(R.id.recipe_title);
            reference = v.findViewById(R.id.recipe_reference);
            notes = v.findViewById(R.id.meal_notes);
            addButton = v.findViewById(R.id.add_to_menu);
            showInstructionsButton = v.findViewById(R.id.show_instructions);
            addedBadge = v.findViewById(R.id.added_badge);
        }

        /* Just to get highlighting effects */
        /**
         * Highlights the row with a light gray background.
         */
        @Override
        public void onGestureStarted() {
            // Paired with onGestureEnded, which sets the background back to white and ignores its
            // position argument.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        /**
         * Resets the row background to white.
         */
        @Override
        public void onGestureEnded(int position) {
            itemView.setBackgroundColor(Color.WHITE);
        }
    }
    public final LayoutInflater inflater;
    public final ListViewModel mealPlan;
    /**
     * Read once in the constructor; used as a MessageFormat pattern with the removed recipe's name
     * as its only argument.
     */
    public final String deletedMessageFormat;
    public final CoordinatorLayout coordinator;
    public final Fragment fragment;
    public MenuItemListener listener;

    /**
     * Constructor for the MenuAdapter.
     *
     * @param f     Fragment object
     * @param coord CoordinatorLayout object for including snack bar
     * @param plan  ListViewModel object representing the plan
     */
    public MenuAdapter(final Fragment f,
                       final CoordinatorLayout coordinator,
                       final ListViewModel plan) {
        super();
        // requireActivity throws if the fragment is not attached, so the adapter must be built
        // while the fragment is attached.
        LayoutInflater layoutInflater = LayoutInflater.from(f.requireActivity());
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "from(f.requireActivity())");
        this.inflater = layoutInflater;
        this.mealPlan = plan;
        String format = f.getString(R.string.deleted_item);
        Intrinsics.checkNotNullExpressionValue(format, "f.getString(R.string.deleted_item)");
        this.deletedMessageFormat = format;
        this.coordinator = coordinator;
        this.fragment = f;
    }

    @Override
    public int getItemCount() {
        return this.mealPlan.meals.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            final ViewGroup parent,
            final int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = inflater.inflate(R.layout.menu_row, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            final RecyclerView.ViewHolder holder,
            final int position) {
        MenuViewHolder menuHolder = (MenuViewHolder) holder;
        Intrinsics.checkNotNullParameter(menuHolder, "holder");
        Meal meal = this.mealPlan.meals.get(position);
        Recipe recipe = meal.getRecipe();
        menuHolder.title.setText(recipe.getName());
        String refText = recipe.getReference();
        // Decides the reference line below: it shows only when the text is non-empty and not a web
        // address, so a cookbook page note shows while a web address stays hidden.
        boolean isUrl = Patterns.WEB_URL.matcher(refText).matches();
        menuHolder.addButton.setOnClickListener(new PayloadClickDispatcher(this, menuHolder, 1));
        if (!refText.isEmpty() && !isUrl) {
            menuHolder.reference.setVisibility(View.VISIBLE);
            menuHolder.reference.setText(recipe.getReference());
        } else {
            menuHolder.reference.setVisibility(View.GONE);
        }
        menuHolder.notes.setText(meal.getNotes());
        menuHolder.addedBadge.setVisibility(meal.getAdded() ? View.VISIBLE : View.GONE);
        /* View hidden if no ingredients or instructions are listed. */
        boolean hasItems = !meal.getIngredients().isEmpty()
                || !recipe.getSteps().isEmpty();
        // Visibility is set on every bind because holders are recycled; a row with no ingredients
        // and no steps hides the button rather than clearing its listener.
        if (hasItems) {
            menuHolder.showInstructionsButton.setVisibility(View.VISIBLE);
            menuHolder.showInstructionsButton.setOnClickListener(
                    new InstructionsClickListener(this, menuHolder));
        } else {
            menuHolder.showInstructionsButton.setVisibility(View.GONE);
        }

        ImageLoader.loadImage(recipe.getImage(), this.fragment, menuHolder.image, true);
        menuHolder.itemView.setOnClickListener(new ActionClickListener(this, menuHolder, 1));
    }

    // SwipeCallbacks UI interface and actions
    @Override // includes reordering
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override // swipe to delete
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onItemSwiped(final int position,
                             final int direction) {
        // Removes the meal at position from both the plan and the database; a meal not found in the
        // database is skipped.
        ListViewModel plan = mealPlan;
        // remove returns the meal. It is still needed after it leaves the list, for the database
        // lookup by id, the snackbar text and the undo.
        Meal removed = plan.meals
                .remove(position);
        Database database = plan.database;
        Meal.Id mealId = removed.getId();
        // The database is searched by id rather than by position; a negative index means the meal
        // is not there, and the database is then left unchanged.
        int index = database.indexOfMeal(mealId);
        if (index >= 0) {
            database.meals.remove(index);
            database.mealsDirty = true;
            database.notifyStateChange("Remove meal");
        }
        // Live data is published here only once the last meal is gone; every other removal reaches
        // the screen only through notifyItemRangeRemoved.
        if (mealPlan.meals.isEmpty()) {
            mealPlan.mealsLive.setValue(mealPlan.meals);
        }
        String mealMessage = MessageFormat.format(
                deletedMessageFormat,
                removed.getRecipe().getName());
        int duration = Snackbar.LENGTH_LONG;
        Snackbar snack = Snackbar.make(coordinator, mealMessage, duration);
        // The undo action reinserts the removed meal at position through MealUndoClickListener.
        snack.setAction(R.string.undo,
                new MealUndoClickListener(this, position, removed));
        snack.show();
        // Announced after the model edits, so the RecyclerView's count already matches plan.meals
        // when it asks for it.
        notifyItemRangeRemoved(position, 1);
    }

    @Override // permit dragging
    public boolean onItemMove(
            RecyclerView.ViewHolder source,
            RecyclerView.ViewHolder target) {
        // These are the adapter positions of both holders at the time of the move. For example,
        // dragging row 2 onto row 3 swaps meals 2 and 3 in plan.meals and the same indices in
        // database.meals.
        var sourcePos = source.getAdapterPosition();
        var targetPos = target.getAdapterPosition();
        ListViewModel plan = mealPlan;
        Collections.swap(plan.meals, sourcePos, targetPos);
        Database database = plan.database;
        Collections.swap(database.meals, sourcePos, targetPos);
        // Marks the database meals as changed; unlike a removal, a move sends no
        // notifyStateChange.
        database.mealsDirty = true;
        notifyItemMoved(sourcePos, targetPos);
        return false;
    }
}
