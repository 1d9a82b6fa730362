package app.ui.callbacks;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.syterel.groceryproapp.EditCategory;

import app.dialog.ColorPickerDialogFragment;
import app.databinding.RecipeListFragmentBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * ClickListener for click events.
 * For: EditCategory and RecipeListFragment
 */
public final class ColorAndSearchClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 opens the color picker for an EditCategory, any other value
     * expands a RecipeListFragmentBinding's search view.
     */
    public final int kind;
    /**
     * Must be an EditCategory when kind is 0 and a RecipeListFragmentBinding otherwise, or the cast in onClick
     * throws ClassCastException.
     */
    public final Object target;

    public ColorAndSearchClickListener(final Object targetIn, final int kindIn) {
        target = targetIn;
        kind = kindIn;
    }

    @Override
    public void onClick(final View view) {
        switch (this.kind) {
            case 0:
                EditCategory editCategory = (EditCategory) this.target;
                Intrinsics.checkNotNullParameter(editCategory, "this$0");
                // Color.parseColor throws IllegalArgumentException if categoryColor is not a valid
                // color string, so the stored color must stay parseable.
                int color = Color.parseColor(editCategory.categoryColor);
                ColorPickerDialogFragment picker = new ColorPickerDialogFragment();
                Bundle args = new Bundle();
                args.putInt("COLOR", color);
                picker.setArguments(args);
                // The EditCategory itself receives the chosen color, so it must implement the
                // picker's listener type.
                picker.callback = editCategory;
                picker.show(editCategory.getSupportFragmentManager(), "pickColor");
                break;
            default:
                RecipeListFragmentBinding binding = (RecipeListFragmentBinding) this.target;
                Intrinsics.checkNotNullParameter(binding, "$binding");
                // Passing false expands the search view so the user can type at once.
                binding.recipeSearch.setIconified(false);
                break;
        }
    }
}
