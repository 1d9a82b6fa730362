package app.ui.callbacks;

import com.syterel.groceryproapp.MainActivity;
import com.syterel.groceryproapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.grocery.core.MainViewModel;
import app.view.BottomBarViews;
import app.view.DrawerViews;

/**
 * Keeps the bottom navigation selection in sync with the fragment shown after a back stack change
 */
public final class BackStackChangeListener implements androidx.fragment.app.d0_2.l_2 {
    public final androidx.fragment.app.d0_2 fragmentManager;
    public final MainActivity mainActivity;

    public BackStackChangeListener(final androidx.fragment.app.d0_2 fragmentManager, final MainActivity mainActivity) {
        this.fragmentManager = fragmentManager;
        this.mainActivity = mainActivity;
    }

    @Override
    public final void a() {
        androidx.fragment.app.d0_2 fragmentManager = this.fragmentManager;
        MainActivity mainActivity = this.mainActivity;
        final int TAB_SHOPPING_LISTS = MainActivity.TAB_SHOPPING_LISTS;

        ya.c_2.d(fragmentManager, "$manager");
        ya.c_2.d(mainActivity, "this$0");
        androidx.fragment.app.o_2 current = fragmentManager.H(R.id.main_fragment_container);
        // Stays -1 with type 0 when the visible fragment is none of the three tabs.
        int menuid = -1;
        int type = 0;
        ShoppingListFragment shoppingListFragment = mainActivity.shoppingListFragment;
        if (shoppingListFragment == null) {
            ya.c_2.h("shoppingListFragment");
            throw null;
        }
        // Identity comparison: only these exact fragment instances map to a tab; type is 0 for
        // lists, 1 for menu and 2 for recipes.
        if (current == shoppingListFragment) {
            menuid = R.id.bottom_nav_lists;
        } else {
            MenuFragment menuFragment = mainActivity.menuFragment;
            if (menuFragment == null) {
                ya.c_2.h("menuFragment");
                throw null;
            }
            if (current == menuFragment) {
                menuid = R.id.bottom_nav_menu;
                type = 1;
            } else {
                RecipeListFragment recipeListFragment = mainActivity.recipeListFragment;
                if (recipeListFragment == null) {
                    ya.c_2.h("recipeListFragment");
                    throw null;
                }
                if (current == recipeListFragment) {
                    menuid = R.id.bottom_nav_recipes;
                    type = 2;
                }
            }
        }
        DrawerViews drawerViews = mainActivity.binding;
        if (drawerViews == null) {
            ya.c_2.h("binding");
            throw null;
        }
        // Updates only when the selection differs, so a change that already matches the shown tab
        // does not re-set the state or the toolbar.
        if (((BottomNavigationView) ((BottomBarViews) drawerViews.toggle.bottomBar).navigation).getSelectedItemId() != menuid) {
            MainViewModel viewModel = mainActivity.viewModel;
            if (viewModel == null) {
                ya.c_2.h("viewModel");
                throw null;
            }
            // The activity state is set before the selection changes, so anything reacting to the
            // new tab sees the matching state.
            viewModel.setActivityState(type);
            DrawerViews binding = mainActivity.binding;
            if (binding == null) {
                ya.c_2.h("binding");
                throw null;
            }
            ((BottomNavigationView) ((BottomBarViews) binding.toggle.bottomBar).navigation).setSelectedItemId(menuid);
            mainActivity.updateToolbarForMode();
        }
    }
}
