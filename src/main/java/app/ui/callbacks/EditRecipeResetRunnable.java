/*
 * Runs one of two follow-up actions on the recipe editor; kind 0 undoes the loading state that
 * EditRecipeLoadingRunnable kind 0 turns on.
 */
package app.ui.callbacks;

import com.syterel.groceryproapp.EditRecipe;

import app.rennolix.RecipeWebParser;
import app.grocery.core.RecipeEditViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class EditRecipeResetRunnable implements Runnable {

    public final EditRecipe activity;
    public final int kind;

    public EditRecipeResetRunnable(EditRecipe activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Kind 0 ends loading and refreshes the time fields; any other kind starts a new web parse
        // of the view model's URL.
        if (kind == 0) {
            Intrinsics.checkNotNullParameter(activity, "this$0");
            activity.showLoading(false);
            activity.updateTimeFields();
        } else {
            Intrinsics.checkNotNullParameter(activity, "this$0");

            RecipeEditViewModel viewModel = activity.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }

            // Each run makes a new parser bound to the view model, and the URL is read at run
            // time, so a URL changed after this runnable was scheduled is the one that gets
            // parsed.
            RecipeWebParser parser = new RecipeWebParser(viewModel, false);
            parser.startParse(viewModel.url);
        }
    }
}
