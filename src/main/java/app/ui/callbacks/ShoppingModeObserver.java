/*
 * Observes a Boolean shopping-mode flag and switches ShoppingListFragment's layout between
 * shopping and editing. Shopping hides the add-item row, shows the store selector when there is
 * more than one store and changes the hint text, while editing does the reverse and always hides
 * the selector. Each change may also update the activity view model's hideAdsLive, applies the
 * show-hints preference and forces the list adapter, options menu and list views to redraw.
 */
package app.ui.callbacks;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.MainActivity;
import com.syterel.groceryproapp.R;

import app.grocery.core.MainViewModel;
import app.grocery.core.ShoppingViewModel;
import app.view.ListBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * Update UI for switching to/from shopping mode
 */
public final class ShoppingModeObserver implements Observer<Object> {

    public final ShoppingListFragment fragment;
    public final ListBinding binding;
    public final MainActivity activity;

    public ShoppingModeObserver(ShoppingListFragment shoppingListFragment, ListBinding listBinding, MainActivity mainActivity) {
        this.fragment = shoppingListFragment;
        this.binding = listBinding;
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(Object value) {
        // A null value is ignored; otherwise the Boolean selects the mode.
        Boolean mode = (Boolean) value;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(binding, "$binding");
        Intrinsics.checkNotNullParameter(activity, "$a");
        if (mode != null) {
            boolean shoppingMode = mode.booleanValue();
            if (shoppingMode) {
                MainViewModel activityViewModel = fragment.activityViewModel;
                if (activityViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activityViewModel");
                    throw null;
                }
                // Shopping mode always sets hideAdsLive to true.
                activityViewModel.hideAdsLive.setValue(Boolean.TRUE);
                binding.addItemLayout.setVisibility(GONE);
                ShoppingViewModel viewModel = fragment.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // With zero or one store the selector is left as it was. For example, a
                // storeEntries size of 2 shows it, while a size of 1 leaves its visibility
                // unchanged.
                if (viewModel.storeEntries.size() > 1) {
                    binding.selectGroceryStore.setVisibility(VISIBLE);
                }
                binding.usageHints.setText(R.string.shopping_list_hint_shopping);
            } else {
                MainViewModel activityViewModel = fragment.activityViewModel;
                if (activityViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activityViewModel");
                    throw null;
                }
                // Leaving shopping mode sets hideAdsLive to false only for a logged-in user
                // without ad-free.
                if (!activityViewModel.database.isAdFree() && activityViewModel.loggedIn) {
                    activityViewModel.hideAdsLive.setValue(Boolean.FALSE);
                }
                binding.addItemLayout.setVisibility(VISIBLE);
                binding.usageHints.setText(R.string.shopping_list_hint_editing);
                // Editing mode hides the store selector whatever the store count.
                binding.selectGroceryStore.setVisibility(GONE);
            }
            TextView hintText = binding.usageHints;
            ShoppingViewModel viewModel = fragment.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // The hint follows the SHOW_HINTS preference and defaults to visible when the key is
            // absent; the mode text is set first, so a hidden hint still carries the right text.
            hintText.setVisibility(viewModel.defaultPrefs.getBoolean("com.syterel.groceryproapp.SHOW_HINTS", true) ? VISIBLE : GONE);
            RecyclerView.Adapter adapter = fragment.listAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
                throw null;
            }
            // Every row is rebound so rows that depend on the mode are redrawn, and
            // invalidateOptionsMenu makes the activity rebuild its menu.
            adapter.notifyDataSetChanged();
            activity.invalidateOptionsMenu();
            // Both the layout and the list are invalidated and laid out again, because the
            // visibility changes above alter their sizes.
            binding.shoppingListLayout.invalidate();
            binding.shoppingListLayout.requestLayout();
            binding.groceryList.invalidate();
            binding.groceryList.requestLayout();
        }
    }
}
