package app.ui.callbacks;

import com.syterel.groceryproapp.EditRecipe;

import app.grocery.core.RecipeEditViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class EditRecipeLoadingRunnable implements Runnable {

    public final EditRecipe recipe;
    public final int tag;

    public EditRecipeLoadingRunnable(EditRecipe recipe, int tag) {
        this.tag = tag;
        this.recipe = recipe;
    }

    @Override
    public final void run() {
        EditRecipe e;
        // Tag 0 turns the loading state on; any other tag clears the recipe's history.
        if (tag == 0) {
            e = recipe;
            int i = EditRecipe.staticId;
            Intrinsics.checkNotNullParameter(e, "this$0");
            e.showLoading(true);
        } else {
            e = recipe;
            int i = EditRecipe.staticId;
            Intrinsics.checkNotNullParameter(e, "this$0");

            RecipeEditViewModel v = e.viewModel;
            if (v == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            v.recipe.clearHistory();
        }
    }
}
