package app.ui.callbacks;

import androidx.lifecycle.Observer;

import com.syterel.groceryproapp.EditRecipe;

import java.util.Set;

import app.grocery.core.RecipeEditViewModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Callback used with view models to modify the UI, e.g. in employing parameters fetched by the
 * view models.
 */
public final class ViewModelCallback implements Observer {

    public final Object target;
    public final int kind;

    public ViewModelCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        // Kind 0 observes the auto-fetch flag; every other kind observes hint strings for an item
        // list.
        if (kind == 0) {
            EditRecipe editRecipe = (EditRecipe) target;
            Boolean autoFetch = (Boolean) value;
            Intrinsics.checkNotNullParameter(editRecipe, "this$0");
            if (autoFetch != null) {
                if (autoFetch) {
                    editRecipe.showFetchDataDialog();
                    RecipeEditViewModel viewModel = editRecipe.viewModel;
                    if (viewModel==null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    // Resetting the flag to false makes the fetch dialog appear once per request
                    // instead of on every redelivery.
                    viewModel.autoFetchLive.setValue(Boolean.FALSE);
                }
            }
        } else {
            final ItemListController controller = (ItemListController) target;
            Set<String> hints = (Set<String>) value;
            Intrinsics.checkNotNullParameter(controller, "this$0");
            if (hints!=null) {
                // The hints are replaced in full, not merged, so stale suggestions disappear.
                controller.hintAdapter.clear();
                controller.hintAdapter.addAll(hints);
            }
        }
    }

}
