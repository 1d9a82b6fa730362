package app.ui.callbacks;

import com.syterel.groceryproapp.EditRecipe;

import app.rennolix.RecipeWebParser;
import app.grocery.core.RecipeEditViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class EditRecipeResetRunnable implements Runnable {

    public final EditRecipe recipe;
    public final int tag;

    public EditRecipeResetRunnable(EditRecipe recipe, int tag) {
        this.tag = tag;
        this.recipe = recipe;
    }

    @Override
    public final void run() {
        EditRecipe e;
        // Tag 0 ends loading and refreshes the time fields; any other tag starts a new web parse
        // of the view model's URL.
        if (tag == 0) {
            e = recipe;
            int i = EditRecipe.staticId;
            Intrinsics.checkNotNullParameter(e, "this$0");
            e.showLoading(false);
            e.updateTimeFields();
        } else {
            e = recipe;
            int i = EditRecipe.staticId;
            Intrinsics.checkNotNullParameter(e, "this$0");

            RecipeEditViewModel v = e.viewModel;
            if (v == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }

            // The false flag is passed to the parser constructor unchanged.
            RecipeWebParser parser = new RecipeWebParser(v, false);
            parser.startParse(v.url);
        }
    }
}
