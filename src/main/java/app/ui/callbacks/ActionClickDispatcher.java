package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.syterel.groceryproapp.CookingInstructions;
import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.MealActivity;
import com.syterel.groceryproapp.R;

import app.adapter.GroceryListAdapter2;
import app.dialogs.DialogHelper;
import app.grocery.core.IngredientListViewModel;

/**
 * Click listener that dispatches on kind. The case order does not matter, and unknown kinds fall
 * to the default branch.
 */
public final class ActionClickDispatcher implements View.OnClickListener
{
    public ActionClickDispatcher(final Object t, final int k)
    {
        kind = k;
        target = t;
    }

    /* Selects which click handler runs for the target. */
    public final int kind;

    public final Object target;

    @Override
    public final void onClick(final View v)
    {
        switch (kind) {
        case 0: { /* EditRecipe */
            final EditRecipe er = (EditRecipe) target;
            // The runnable only runs if the user confirms the dialog. Passing null leaves "no"
            // with no action.
            final EditRecipeLoadingRunnable al =
                    new EditRecipeLoadingRunnable(er, 1);
            final int message = R.string.clear_history_question;
            final int BUTTON_YES = R.string.yes;
            final int BUTTON_NO = R.string.no;
            DialogHelper.showTwoButtonDialogFromResources(er,
                                                              message,
                                                              BUTTON_YES,
                                                              BUTTON_NO,
                                                              al,
                                                              null);
            break;
        }
        case 2: {/* GroceryListAdapter2 */
            final GroceryListAdapter2 obj = (GroceryListAdapter2) target;
            // The list-change listener is optional.
            if (obj.actionListener != null) {
                obj.actionListener.onListChanged();
            }
            break;
        }
        case 1: { /* MealActivity */
            final MealActivity ma = (MealActivity) target;
            final Intent make =
                    new Intent(ma, CookingInstructions.class);
            final IngredientListViewModel vm = ma.viewModel;
            make.putExtra("MEAL", vm.meal);
            // Launched through the result launcher so the activity can receive the result of the
            // instructions screen.
            ma.resultLauncher.launch(make);
            break;
        }
        }
    }
}
