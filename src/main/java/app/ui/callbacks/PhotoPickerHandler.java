package app.ui.callbacks;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.R;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

import app.dialog.PhotoPickerDialogFragment;
import app.dialogs.DialogHelper;
import app.grocery.core.RecipeEditViewModel;

/**
 * Callback class that opens the photo selection dialog
 */
public final class PhotoPickerHandler implements Observer, s6.a_2, e9.q_2.a_2 {

    public final Object target;
    public final int tag;

    public PhotoPickerHandler(Object target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public Object f(s6.i_2 task) {
        // the tag selects which continuation body runs
        if (tag == 1) {
            // Tag 1 runs for its side effects only: it reads the task result, then falls through
            // to return null.
            s3.c_2 authSource = (s3.c_2) target;
            Set<String> set = s3.c_2.c;
            Objects.requireNonNull(authSource);
            task.n();
            authSource.b.i();
        } else if (tag == 2) {
            // Tag 2 ignores the incoming task and returns an already-completed task holding the
            // target.
            return s6.l_2.e((q8.e_2) target);
        } else {
            final q8.d_2 credential = (q8.d_2) target;
            // Any other tag continues only on success; a failed task is returned as is, so its
            // failure passes down the chain.
            return task.r() ? ((q8.e_2) task.n()).W().N0(credential) : task;
        }
        return null;
    }

    @Override
    public void onChanged(Object value) {
        final EditRecipe a = (EditRecipe) target;
        Set<String> set = (Set<String>) value;
        int i = EditRecipe.staticId;
        ya.c_2.d(a, "this$0");
        // A null value means there is nothing pending, so neither a dialog nor a reset happens.
        if (set!=null) {
            if (set.isEmpty()) {
                // An empty set still counts as a delivered result: the user sees a "no images"
                // message and the value is then cleared below.
                DialogHelper.showOkDialogFromResources(a, R.string.no_images, R.string.no_images_found, null);
            } else {
                PhotoPickerDialogFragment photoPickerDialog = new PhotoPickerDialogFragment();
                Bundle args = new Bundle();
                ArrayList<String> urllist = new ArrayList<>(set);
                args.putStringArrayList("PHOTOS", urllist);
                // The photo URLs travel in the argument bundle under "PHOTOS" so the dialog can
                // rebuild them after being recreated.
                photoPickerDialog.R0(args);
                photoPickerDialog.callback = a;
                FragmentManager fmanager = a.getSupportFragmentManager();
                ya.c_2.c(fmanager, "a.supportFragmentManager");
                photoPickerDialog.c1(fmanager, "WebPhotoPickerDialog");
            }
            RecipeEditViewModel viewModel = a.viewModel;
            if (viewModel==null) {
                ya.c_2.h("viewModel");
                throw null;
            }
            // Clearing the live value to null stops the same result from reopening the dialog when
            // the observer fires again, for example after a configuration change.
            viewModel.imagesLive.j(null);
        }
    }
}
