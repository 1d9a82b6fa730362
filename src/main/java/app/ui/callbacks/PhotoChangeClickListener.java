/*
 * Opens the change-photo dialog for the recipe being edited. The recipe's reference goes in as
 * RECIPE_URL only when the view model reports a valid URL, otherwise as an empty string, and
 * HAS_CAMERA carries the camera helper's flag; the activity becomes the dialog's listener for
 * photo actions.
 */
package app.ui.callbacks;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import camera.CameraHelper;
import app.dialog.ChangePhotoDialog;
import app.grocery.core.RecipeEditViewModel;

import com.syterel.groceryproapp.EditRecipe;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoChangeClickListener implements View.OnClickListener {
    public final EditRecipe recipeActivity;

    public PhotoChangeClickListener(EditRecipe activity) {
        this.recipeActivity = activity;
    }

    @Override
    public void onClick(View view) {
        RecipeEditViewModel viewModel = recipeActivity.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // Default empty string: an invalid reference reaches the dialog as an empty string rather
        // than null.
        String url = "";
        if (viewModel.isValidUrl()) {
            url = viewModel.recipe.getReference();
        }
        CameraHelper cameraHelper = recipeActivity.cameraHelper;
        // Both lateinit properties, the view model and the camera helper, must be set before the
        // click; either missing throws UninitializedPropertyAccessException.
        if (cameraHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cameraHelper");
            throw null;
        }
        boolean hasCamera = cameraHelper.hasCamera;
        Intrinsics.checkNotNullParameter(url, "url");
        ChangePhotoDialog dialog = new ChangePhotoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("RECIPE_URL", url);
        bundle.putBoolean("HAS_CAMERA", hasCamera);
        // Values travel in the arguments bundle, which the fragment framework keeps when the
        // dialog is recreated.
        dialog.setArguments(bundle);
        dialog.listener = recipeActivity;
        FragmentManager fragmentManager = recipeActivity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "a.supportFragmentManager");
        dialog.show(fragmentManager, "PhotoChangerDialog");
    }
}
