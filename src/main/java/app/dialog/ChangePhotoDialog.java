/*
 * Builds the change-photo dialog from two arguments, a recipe URL and a camera flag, which
 * onCreate reads before onCreateDialog runs. Each button gets a click handler object built from
 * this dialog and a number. The camera button appears only when the camera flag allows it, and the
 * web button only when a recipe URL exists. A RecipePhotoObserver is attached to the listener's
 * photo URL LiveData, so the preview image and the delete and rotate controls follow the current
 * photo. The listener must be set before onCreateDialog, or that observer is never registered.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;

import com.syterel.groceryproapp.R;

import app.adapter.ActionClickListener;
import app.ui.callbacks.ClickDispatcher;
import app.ui.callbacks.DialogButtonClickListener;
import app.ui.callbacks.DialogRunnable;
import app.ui.callbacks.MultiActionClickListener;
import app.ui.callbacks.ViewClickDispatcher;

import kotlin.jvm.internal.Intrinsics;

public final class ChangePhotoDialog extends BaseDialogFragment {
    /**
     * Empty means no recipe URL, which hides the web button and shows the take-photo image
     * instead.
     */
    public String recipeUrl = "";
    public PhotoActionListener listener;
    /**
     * Stays true when the fragment has no arguments; when arguments exist, it takes their
     * HAS_CAMERA value.
     */
    public boolean hasCamera = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String string = args.getString("RECIPE_URL");
            this.recipeUrl = string == null ? "" : string;
            // Bundle.getBoolean returns false for a missing key, so arguments without HAS_CAMERA
            // hide the camera button.
            this.hasCamera = args.getBoolean("HAS_CAMERA");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity a = requireActivity();
        AlertDialog.Builder b = new AlertDialog.Builder(a);
        LayoutInflater inflater = a.getLayoutInflater();
        Intrinsics.checkNotNullExpressionValue(inflater, "a.layoutInflater");
        View v = inflater.inflate(R.layout.change_photo_dialog,
                null);
        ImageView recipeImage = (ImageView) v.findViewById(R.id.recipe_image);
        ImageButton rotateLeftButton = (ImageButton) v.findViewById(R.id.rotate_image_left);
        ImageButton rotateRightButton = (ImageButton) v.findViewById(R.id.rotate_image_right);
        Button deleteButton = (Button) v.findViewById(R.id.delete_photo);
        Button fromFileButton = (Button) v.findViewById(R.id.photo_from_file);
        Button fromCameraButton = (Button) v.findViewById(R.id.photo_from_camera);
        Button fromWebButton = (Button) v.findViewById(R.id.photo_from_web);
        boolean hasUrl = this.recipeUrl.length() > 0;
        // Delete and rotate start hidden; the observer shows them once it receives a non-empty
        // photo URL.
        rotateLeftButton.setVisibility(View.INVISIBLE);
        rotateRightButton.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.GONE);
        fromFileButton.setOnClickListener(view -> new DialogRunnable(this, 4).run());
        rotateLeftButton.setOnClickListener(new
                MultiActionClickListener(this, 5));
        rotateRightButton.setOnClickListener(new
                DialogButtonClickListener(this, 3));
        deleteButton.setOnClickListener(new ActionClickListener(a, this, 2));
        if (this.hasCamera) {
            fromCameraButton.setVisibility(View.VISIBLE);
            fromCameraButton.setOnClickListener(new
                    ClickDispatcher(this, 2));
        } else {
            fromCameraButton.setVisibility(View.GONE);
        }
        if (hasUrl) {
            fromWebButton.setVisibility(View.VISIBLE);
            fromWebButton.setOnClickListener(new
                    ViewClickDispatcher(this, 3));
        } else {
            fromWebButton.setVisibility(View.GONE);
            // This is only the starting image; a photo URL later delivered to the observer loads
            // over it.
            recipeImage.setImageResource(R.drawable.ic_take_photo);
        }
        final RecipePhotoObserver observer =
                new RecipePhotoObserver(this, recipeImage, rotateLeftButton, rotateRightButton,
                        deleteButton);
        if (listener != null) {
            LiveData liveData = listener.getPhotoUrl();
            if (liveData != null)
                liveData.observe(this, observer);
        }
        b.setView(v);
        b.setNegativeButton(R.string.done,
                DismissSwitchListener.DISMISS_CHANGE_PHOTO);
        b.setTitle(R.string.change_photo);
        AlertDialog alertDialog = b.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "b.create()");
        return alertDialog;
    }

    public interface PhotoActionListener {
        void pickPhotoFromFile();

        void pickPhotoFromCamera();

        void pickPhotoFromWeb();

        void deletePhoto();

        void rotatePhoto(int rotation);

        /**
         * Supplies the LiveData this dialog observes to drive its preview and photo controls.
         */
        LiveData<String> getPhotoUrl();
    }

}
