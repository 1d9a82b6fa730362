/*
 * Runnable whose kind picks the action on target. Kind 0 ends the edit-recipe screen with
 * RESULT_OK and an intent flagged DELETE_RECIPE that carries the original recipe. Kind 1 starts
 * sign-in through the sign-in screen's result launcher. Any other kind does nothing.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;

import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.SignInActivity;

import app.grocery.core.RecipeEditViewModel;
import app.util.SignInLauncher;

public final class RunnableDispatcher implements Runnable
{
    public RunnableDispatcher(final Object targetIn, final int kindIn)
    {
        target = targetIn;
        kind = kindIn;
    }

    /* Target object; its type depends on kind. */
    public final Object target;

    public final int kind;

    @Override
    public final void run()
    {
        switch (kind) {
        case 0: { /* EditRecipe */
            final EditRecipe editRecipe = (EditRecipe) target;
            final Intent intent = new Intent();
            intent.putExtra("DELETE_RECIPE", true);
            final RecipeEditViewModel vm = editRecipe.viewModel;
            intent.putExtra("OLD_RECIPE", vm.originalRecipe);
            // setResult must come before finish, so the calling screen receives the delete request
            // and the original recipe.
            editRecipe.setResult(Activity.RESULT_OK, intent);
            editRecipe.finish();
            break;
        }
        case 1: { /* SignInActivity */
            SignInActivity signInActivity = (SignInActivity) target;
            SignInLauncher.startSignIn(signInActivity, signInActivity.signInResultLauncher);
            break;
        }
        }
    }
}
