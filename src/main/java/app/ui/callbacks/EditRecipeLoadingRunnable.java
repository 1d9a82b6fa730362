/*
 * Runs work on the recipe editor as a Runnable; EditRecipeResetRunnable kind 0 is the counterpart
 * that hides the loading state shown here.
 */
package app.ui.callbacks;

import com.syterel.groceryproapp.EditRecipe;

import app.grocery.core.RecipeEditViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class EditRecipeLoadingRunnable implements Runnable {

    public final EditRecipe activity;
    public final int kind;

    public EditRecipeLoadingRunnable(EditRecipe activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Kind 0 turns the loading state on; any other kind clears the recipe's history.
        if (kind == 0) {
            Intrinsics.checkNotNullParameter(activity, "this$0");
            activity.showLoading(true);
        } else {
            Intrinsics.checkNotNullParameter(activity, "this$0");

            // viewModel must be set before a non-zero kind runs; otherwise the
            // uninitialized-property error is thrown and the history is left unchanged.
            RecipeEditViewModel viewModel = activity.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            viewModel.recipe.clearHistory();
        }
    }
}
