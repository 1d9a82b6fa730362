/*
 * Holds the views of a meal screen's scrolling content as final public fields, so callers reach
 * them without repeated lookups. It does no lookup itself. The constructor stores what it is given
 * in parameter order, which is alphabetical by field name, and getRoot returns the scroll view. A
 * wrong or null argument is stored as it is and shows up only where that field is used.
 */
package databinding;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of MealActivity's scroll view (id "content" in activity_meal); MealActivity looks them up
 * and hands them over in id order.
 */
public final class ContentBinding {
    private final NestedScrollView rootView;
    public final AutoCompleteTextView addItem;
    public final CardView addItemCard;
    public final ImageButton addItemDone;
    public final ImageButton goToLink;
    /**
     * A ConstraintLayout Barrier draws nothing; it only positions the views that are constrained
     * to it.
     */
    public final Barrier horizBarrier;
    public final TextView ingredientsLabel;
    public final EditText mealNotes;
    public final TextView mealNotesLabel;
    public final TextView noIngredients;
    public final ImageView recipeImage;
    public final RecyclerView recipeIngredients;
    public final TextView recipeReference;
    public final TextView recipeTitle;
    public final Button scaleMeal;
    public final Button viewInstructions;

    /**
     * Public, unlike the other bindings here, because the caller does the lookups. Passing two
     * arguments of the same type in swapped order still compiles and binds the wrong view to each
     * field.
     */
    public ContentBinding(final NestedScrollView rootView, final AutoCompleteTextView addItem, final CardView addItemCard,
                          final ImageButton addItemDone, final ImageButton goToLink, final Barrier horizBarrier,
                          final TextView ingredientsLabel, final EditText mealNotes, final TextView mealNotesLabel,
                          final TextView noIngredients, final ImageView recipeImage, final RecyclerView recipeIngredients,
                          final TextView recipeReference, final TextView recipeTitle, final Button scaleMeal,
                          final Button viewInstructions) {
        this.rootView = rootView;
        this.addItem = addItem;
        this.addItemCard = addItemCard;
        this.addItemDone = addItemDone;
        this.goToLink = goToLink;
        this.horizBarrier = horizBarrier;
        this.ingredientsLabel = ingredientsLabel;
        this.mealNotes = mealNotes;
        this.mealNotesLabel = mealNotesLabel;
        this.noIngredients = noIngredients;
        this.recipeImage = recipeImage;
        this.recipeIngredients = recipeIngredients;
        this.recipeReference = recipeReference;
        this.recipeTitle = recipeTitle;
        this.scaleMeal = scaleMeal;
        this.viewInstructions = viewInstructions;
    }

    /**
     * The scroll view that holds every other field.
     */
    public NestedScrollView getRoot() {
        return rootView;
    }
}
