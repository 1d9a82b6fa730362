/*
 * Reacts to each photo URL change from ChangePhotoDialog's LiveData by loading the photo into the
 * preview with Glide and toggling the delete and rotate controls. A non-empty URL shows the
 * controls at once and attaches a PhotoLoadListener that hides them again if the load fails. A
 * null or empty URL hides them.
 */
package app.dialog;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.syterel.groceryproapp.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Intrinsics;

public final class RecipePhotoObserver implements Observer {
    public final ChangePhotoDialog dialog;
    public final ImageView recipeImage;
    public final ImageButton rotateLeftButton;
    public final ImageButton rotateRightButton;
    public final Button deleteButton;

    public RecipePhotoObserver(ChangePhotoDialog dialog, ImageView recipeImage, ImageButton rotateLeftButton, ImageButton rotateRightButton, Button deleteButton) {
        this.dialog = dialog;
        this.recipeImage = recipeImage;
        this.rotateLeftButton = rotateLeftButton;
        this.rotateRightButton = rotateRightButton;
        this.deleteButton = deleteButton;
    }

    @Override
    public final void onChanged(Object value) {
        // Because the Observer type is raw, the value must be a String or null; anything else
        // fails the cast.
        String url = (String) value;
        // Null or empty URL means no photo: delete is gone while rotate buttons stay invisible but
        // keep their space.
        if (url != null && url.length() > 0) {
            // API 21 (Lollipop) and newer get ic_placeholder; older versions get ic_spinner.
            int placeholder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_placeholder : R.drawable.ic_spinner;
            // The placeholder shows while loading; a failed load falls back to the take-photo
            // image.
            RequestOptions options = new RequestOptions().centerCrop().placeholder(placeholder).error(R.drawable.ic_take_photo);
            Intrinsics.checkNotNullExpressionValue(options, "RequestOptions()\n       \u2026R.drawable.ic_take_photo)");
            Glide.with(this.dialog).load(url).transition(DrawableTransitionOptions.withCrossFade()).apply(options)
                    .listener(new PhotoLoadListener(this.deleteButton, this.rotateLeftButton, this.rotateRightButton))
                    .into(this.recipeImage);
            // These are shown before the asynchronous load finishes, so they stay visible unless
            // the listener reports a failure.
            this.rotateLeftButton.setVisibility(View.VISIBLE);
            this.rotateRightButton.setVisibility(View.VISIBLE);
            this.deleteButton.setVisibility(View.VISIBLE);
        } else {
            this.deleteButton.setVisibility(View.GONE);
            this.rotateLeftButton.setVisibility(View.INVISIBLE);
            this.rotateRightButton.setVisibility(View.INVISIBLE);
        }
    }
}
