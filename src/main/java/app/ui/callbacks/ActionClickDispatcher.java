/*
 * One click listener class serves three screens, and the kind number given at construction picks
 * both the branch and the type that target must have. Kind 0 asks on an edit-recipe screen whether
 * to clear history. Kind 2 tells a shopping-list adapter's action listener that the list changed.
 * Kind 1 opens cooking instructions for the view model's meal. Any other kind does nothing.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.syterel.groceryproapp.CookingInstructions;
import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.MealActivity;
import com.syterel.groceryproapp.R;

import app.adapter.ShoppingListAdapter;
import app.dialogs.DialogHelper;
import app.grocery.core.IngredientListViewModel;

public final class ActionClickDispatcher implements View.OnClickListener
{
    public ActionClickDispatcher(final Object targetIn, final int kindIn)
    {
        kind = kindIn;
        target = targetIn;
    }

    /* Selects which click handler runs for the target. */
    public final int kind;

    public final Object target;

    @Override
    public final void onClick(final View v)
    {
        switch (kind) {
        case 0: { /* EditRecipe */
            // The cast throws ClassCastException if target does not match kind, so the pair passed
            // to the constructor must agree.
            final EditRecipe editRecipe = (EditRecipe) target;
            final EditRecipeLoadingRunnable clearHistory =
                    new EditRecipeLoadingRunnable(editRecipe, 1);
            final int message = R.string.clear_history_question;
            final int yesLabel = R.string.yes;
            final int noLabel = R.string.no;
            // The clear-history runnable is attached to the yes button, and no runnable is passed
            // for the no button.
            DialogHelper.showTwoButtonDialogFromResources(editRecipe,
                                                              message,
                                                              yesLabel,
                                                              noLabel,
                                                              clearHistory,
                                                              null);
            break;
        }
        case 2: {/* ShoppingListAdapter */
            final ShoppingListAdapter adapter = (ShoppingListAdapter) target;
            if (adapter.actionListener != null) {
                // The listener is optional, so a click on an adapter with none attached is
                // ignored.
                adapter.actionListener.onListChanged();
            }
            break;
        }
        case 1: { /* MealActivity */
            final MealActivity activity = (MealActivity) target;
            final Intent intent =
                    new Intent(activity, CookingInstructions.class);
            final IngredientListViewModel viewModel = activity.viewModel;
            intent.putExtra("MEAL", viewModel.meal);
            // Launching through the activity's result launcher lets the meal screen receive the
            // instructions screen's result.
            activity.resultLauncher.launch(intent);
            break;
        }
        }
    }
}
