/*
 * Runs one of two deferred updates chosen by kind: taking a recipe carried in the main activity's
 * intent into the recipe list, or removing a category id from a manager's categories. first and
 * second are cast according to kind, so a wrong pair fails with ClassCastException when run; any
 * other kind does nothing.
 */
package app.ui.callbacks;

import android.content.Intent;

import com.syterel.groceryproapp.MainActivity;

import app.grocery.core.CategoryManager;
import app.grocery.core.Category;
import kotlin.jvm.internal.Intrinsics;


public final class DeferredTaskRunnable implements Runnable {

    /**
     * 0 means MainActivity and RecipeListFragment, 1 means CategoryManager and a category id;
     * other values do nothing.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public DeferredTaskRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                final MainActivity activity = (MainActivity) first;
                final RecipeListFragment fragment = (RecipeListFragment) second;
                // Each check throws if its captured object is null, before any work starts.
                Intrinsics.checkNotNullParameter(activity, "$a");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intent intent = activity.getIntent();
                // A pending refresh suppresses intent handling for this one run only; the flag is
                // cleared afterwards, so the next run handles the intent again.
                if (intent != null && !fragment.pendingRefresh) {
                    fragment.handleRecipeResult(intent);
                    intent.removeExtra("OLD_RECIPE"); // a shared recipe is taken in once
                    // Runs only after the intent was handled, so the message follows the newly
                    // taken-in recipe.
                    fragment.showPendingMessage();
                }
                fragment.pendingRefresh = false;
                break;
            }
            case 1: {
                final CategoryManager manager = (CategoryManager) first;
                final Category.CategoryId catId = (Category.CategoryId) second;
                Intrinsics.checkNotNullParameter(manager, "this$0");
                Intrinsics.checkNotNullParameter(catId, "$catId");
                manager.categories.remove(catId);
                break;
            }
        }
    }
}
