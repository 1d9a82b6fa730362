/*
 * Reacts to a set of photo URLs found for a recipe. An empty set shows a no-images notice, and a
 * non-empty set opens the photo picker with the editor activity as its callback. A null set is
 * ignored.
 */
package app.ui.callbacks;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.R;

import java.util.ArrayList;
import java.util.Set;

import app.dialog.PhotoPickerDialogFragment;
import app.dialogs.DialogHelper;
import app.grocery.core.RecipeEditViewModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Callback class that opens the photo selection dialog
 */
public final class PhotoPickerHandler implements Observer<Object> {

    public final Object target;
    public final int kind;

    public PhotoPickerHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        final EditRecipe activity = (EditRecipe) target;
        Set<String> set = (Set<String>) value;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (set!=null) {
            if (set.isEmpty()) {
                DialogHelper.showOkDialog(activity, R.string.no_images, R.string.no_images_found, null);
            } else {
                PhotoPickerDialogFragment photoPickerDialog = new PhotoPickerDialogFragment();
                Bundle args = new Bundle();
                // The set is copied into an ArrayList because the bundle stores lists; the set's
                // iteration order becomes the picker's order.
                ArrayList<String> urls = new ArrayList<>(set);
                args.putStringArrayList("PHOTOS", urls);
                photoPickerDialog.setArguments(args);
                // The editor activity receives the picker's callback.
                photoPickerDialog.callback = activity;
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fragmentManager, "a.supportFragmentManager");
                photoPickerDialog.show(fragmentManager, "WebPhotoPickerDialog");
            }
            RecipeEditViewModel viewModel = activity.viewModel;
            if (viewModel==null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // Clearing the value after either dialog means a set that has already been handled is
            // not shown again; the null this delivers is skipped by the check above.
            viewModel.imagesLive.setValue(null);
        }
    }
}
