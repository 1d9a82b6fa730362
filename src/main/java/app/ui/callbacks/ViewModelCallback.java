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
    public final int tag;

    public ViewModelCallback(Object target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public void onChanged(Object obj) {
        // Tag 0 observes the auto-fetch flag; every other tag observes hint strings for an item
        // list.
        if (tag == 0) {
            EditRecipe a = (EditRecipe) target;
            Boolean b = (Boolean) obj;
            int i = EditRecipe.staticId;
            Intrinsics.checkNotNullParameter(a, "this$0");
            if (b != null) {
                if (b) {
                    a.showFetchDataDialog();
                    RecipeEditViewModel viewModel = a.viewModel;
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
            Set<String> s = (Set<String>) obj;
            Intrinsics.checkNotNullParameter(controller, "this$0");
            if (s!=null) {
                // The hints are replaced in full, not merged, so stale suggestions disappear.
                controller.hintAdapter.clear();
                controller.hintAdapter.addAll(s);
            }
        }
    }

}
