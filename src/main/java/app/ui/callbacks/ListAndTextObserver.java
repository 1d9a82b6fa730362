/*
 * Pushes LiveData values into one of four screens, chosen by kind. For EditLists it replaces the
 * adapter's items. For EditRecipe it sets the recipe name. For RecipeStepEditor it switches the
 * empty label and refreshes the adapter. For ShoppingListFragment's ListBinding it shows or hides
 * an error text. A null value is ignored in the first three cases.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ListAdapter;
import app.view.ListBinding;
import databinding.ActivityEditRecipeBinding;

import com.syterel.groceryproapp.EditLists;
import com.syterel.groceryproapp.EditRecipe;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * LiveData observers.
 * For: EditLists, EditRecipe, RecipeStepEditor and ShoppingListFragment.
 */
public final class ListAndTextObserver implements Observer<Object> {

    /**
     * onChanged branches on it: 0 EditLists, 1 EditRecipe, 2 RecipeStepEditor, any other value
     * ListBinding.
     */
    public final int kind;
    /**
     * It is cast in onChanged to the type that matches kind, so a mismatched pair throws
     * ClassCastException on the first update.
     */
    public final Object target;

    public ListAndTextObserver(final Object targetIn, final int kindIn) {
        target = targetIn;
        kind = kindIn;
    }

    @Override
    public void onChanged(final Object result) {
        switch (kind) {
            case 0:
                EditLists editLists = (EditLists) target;
                List lists = (List) result;
                Intrinsics.checkNotNullParameter(editLists, "this$0");
                if (lists != null) {
                    final ListAdapter listAdapter = editLists.listAdapter;
                    if (listAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
                        throw null;
                    }

                    // The adapter's list is cleared and refilled from the new value, so an empty
                    // list leaves the screen with no rows.
                    listAdapter.items.clear();
                    listAdapter.items.addAll(lists);
                    listAdapter.notifyDataSetChanged();
                    RecyclerView.Adapter adapter = editLists.listAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
                        throw null;
                    }

                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                EditRecipe editRecipe = (EditRecipe) target;
                String title = (String) result;
                Intrinsics.checkNotNullParameter(editRecipe, "this$0");
                if (title != null) {
                    ActivityEditRecipeBinding recipeBinding = editRecipe.binding;
                    if (recipeBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    recipeBinding.content.recipeName.setText(title);
                    break;
                }
                break;
            case 2:
                RecipeStepEditor stepEditor = (RecipeStepEditor) target;
                List newSteps = (List) result;
                Intrinsics.checkNotNullParameter(stepEditor, "this$0");
                if (newSteps != null) {
                    // label may be null. In that case only the adapter is refreshed.
                    TextView label = stepEditor.label;
                    // Only the emptiness of newSteps is used here, for example an empty list shows
                    // the label and three steps hide it. The list itself is never handed to the
                    // adapter.
                    if (newSteps.isEmpty()) {
                        if (label != null) {
                            label.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (label != null) {
                            label.setVisibility(View.GONE);
                        }
                    }
                    stepEditor.adapter.notifyDataSetChanged();
                }
                break;
            default:
                ListBinding binding = (ListBinding) target;
                String detail = (String) result;
                Intrinsics.checkNotNullParameter(binding, "$binding");
                // A null detail is treated as "", so null or empty hides tmpError. A text such as
                // "Offline" shows it with that text.
                boolean hasDetail = (detail == null ? "" : detail).length() > 0;
                if (hasDetail) {
                    binding.tmpError.setVisibility(View.VISIBLE);
                    binding.tmpError.setText(detail);
                } else {
                    binding.tmpError.setVisibility(View.GONE);
                }
                break;
        }
    }

}
