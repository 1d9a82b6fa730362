/*
 * Holds typed references to the views of the recipe editing form, found by id once in the private
 * constructor that bind reaches. bind casts the given view to NestedScrollView, so a root of
 * another type fails with ClassCastException before any lookup. Each of the 23 fields is then
 * filled through required, which throws NullPointerException naming the first id not found. A
 * binding object therefore exists only when every one of those views is present.
 */
package view;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;

/**
 * Views of EditRecipe's scroll view (id "content" in activity_edit_recipe), looked up once by id.
 */
public final class RecipeFieldsBinding {
    /**
     * Kept only so getRoot can hand back the same scroll view that bind received.
     */
    private final NestedScrollView rootView;
    public final AutoCompleteTextView addItem;
    public final ImageButton addItemDone;
    public final AutoCompleteTextView addStep;
    public final ImageButton addStepDone;
    public final Button clearHistory;
    public final EditText cookTime;
    public final Button fetchIngredients;
    public final ImageButton goToLink;
    public final TextView ingredientsLabel2;
    public final View loadingMask;
    public final TextView noIngredients;
    public final TextView noSteps;
    public final EditText prepTime;
    public final ProgressBar progressBar;
    public final ImageView recipeImage;
    public final RecyclerView recipeIngredients;
    public final EditText recipeName;
    public final EditText recipeNotes;
    public final EditText recipeReference;
    public final RecyclerView recipeSteps;
    public final EditText recipeYield;
    public final TextView stepsLabel2;
    public final EditText totalTime;

    /**
     * Lookups run in field order, so when several views are absent, only the first missing one in
     * this order is named in the exception.
     */
    private RecipeFieldsBinding(final NestedScrollView root) {
        this.rootView = root;
        // T is inferred from the field's declared type, so a view found under this id but of
        // another class fails with ClassCastException here, at the assignment, not inside
        // required.
        this.addItem = required(root, R.id.add_item);
        this.addItemDone = required(root, R.id.add_item_done);
        this.addStep = required(root, R.id.add_step);
        this.addStepDone = required(root, R.id.add_step_done);
        this.clearHistory = required(root, R.id.clear_history);
        this.cookTime = required(root, R.id.cook_time);
        this.fetchIngredients = required(root, R.id.fetch_ingredients);
        this.goToLink = required(root, R.id.go_to_link);
        this.ingredientsLabel2 = required(root, R.id.ingredients_label2);
        this.loadingMask = required(root, R.id.loading_mask);
        this.noIngredients = required(root, R.id.no_ingredients);
        this.noSteps = required(root, R.id.no_steps);
        this.prepTime = required(root, R.id.prep_time);
        this.progressBar = required(root, R.id.progress_bar);
        this.recipeImage = required(root, R.id.recipe_image);
        this.recipeIngredients = required(root, R.id.recipe_ingredients);
        this.recipeName = required(root, R.id.recipe_name);
        this.recipeNotes = required(root, R.id.recipe_notes);
        this.recipeReference = required(root, R.id.recipe_reference);
        this.recipeSteps = required(root, R.id.recipe_steps);
        this.recipeYield = required(root, R.id.recipe_yield);
        this.stepsLabel2 = required(root, R.id.steps_label2);
        this.totalTime = required(root, R.id.total_time);
    }

    /**
     * Returns the exact view passed to bind, not a copy or a new lookup.
     */
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Binds the scroll view itself; a missing child is reported by its resource name.
     */
    public static RecipeFieldsBinding bind(final View view) {
        return new RecipeFieldsBinding((NestedScrollView) view);
    }

    /**
     * The cast to T cannot be checked at run time because of erasure; the real type check happens
     * where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T required(final View parent, final int id) {
        // findViewById searches the parent itself and all its descendants, so nested views are
        // found as long as they sit anywhere under the scroll view.
        final View v = parent.findViewById(id);
        if (v == null) {
            // getResourceName turns the int id into its package:type/name form so the message is
            // readable; an id unknown to the resources makes that call throw
            // Resources.NotFoundException instead.
            throw new NullPointerException("Missing required view with ID: " + parent.getResources().getResourceName(id));
        }
        return (T) v;
    }
}
