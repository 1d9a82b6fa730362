/*
 * After each back stack change, finds the fragment now in main_fragment_container and, if it is
 * one of MainActivity's three tab fragments, makes the bottom navigation and the activity view
 * model's state match it. Nothing changes when the visible fragment is some other fragment or its
 * tab is already selected. The activity's fragment, binding and view model fields must be set
 * before the first change arrives, because an unset field throws.
 */
package app.ui.callbacks;

import com.syterel.groceryproapp.MainActivity;
import com.syterel.groceryproapp.R;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.grocery.core.MainViewModel;
import app.view.DrawerViews;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the bottom navigation selection in sync with the fragment shown after a back stack change
 */
public final class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {
    public final FragmentManager fragmentManager;
    public final MainActivity mainActivity;

    public BackStackChangeListener(final FragmentManager fragmentManager, final MainActivity mainActivity) {
        this.fragmentManager = fragmentManager;
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onBackStackChanged() {

        Intrinsics.checkNotNullParameter(fragmentManager, "$manager");
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // This is the fragment left in the container after the pop or push; if the container is
        // empty it is null and matches no tab.
        Fragment current = fragmentManager.findFragmentById(R.id.main_fragment_container);
        // Stays -1 with activityState 0 when the visible fragment is none of the three tabs.
        int menuId = -1;
        int activityState = 0;
        ShoppingListFragment shoppingListFragment = mainActivity.shoppingListFragment;
        if (shoppingListFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("shoppingListFragment");
            throw null;
        }
        // Identity comparison: only these exact fragment instances map to a tab; activityState is 0 for
        // lists, 1 for menu and 2 for recipes.
        if (current == shoppingListFragment) {
            menuId = R.id.bottom_nav_lists;
        } else {
            // menuFragment is only read when the lists fragment did not match, so an unset later
            // field throws only when the earlier comparisons fail.
            MenuFragment menuFragment = mainActivity.menuFragment;
            if (menuFragment == null) {
                Intrinsics.throwUninitializedPropertyAccessException("menuFragment");
                throw null;
            }
            if (current == menuFragment) {
                menuId = R.id.bottom_nav_menu;
                activityState = 1;
            } else {
                RecipeListFragment recipeListFragment = mainActivity.recipeListFragment;
                if (recipeListFragment == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recipeListFragment");
                    throw null;
                }
                if (current == recipeListFragment) {
                    menuId = R.id.bottom_nav_recipes;
                    activityState = 2;
                }
            }
        }
        DrawerViews drawerViews = mainActivity.binding;
        if (drawerViews == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Comparing with the selected item avoids reselecting the tab already shown. For example,
        // returning to the menu fragment while lists is selected sets state 1, selects
        // bottom_nav_menu and refreshes the toolbar.
        if (menuId != -1 && drawerViews.appBar.content.bottomNav.getSelectedItemId() != menuId) {
            MainViewModel viewModel = mainActivity.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // The state is stored before the selection changes, so a selection listener that runs
            // during setSelectedItemId reads the new value.
            viewModel.setActivityState(activityState);
            DrawerViews binding = mainActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.appBar.content.bottomNav.setSelectedItemId(menuId);
            // The toolbar is refreshed last, after both the state and the selection are updated.
            mainActivity.updateToolbarForMode();
        }
    }
}
