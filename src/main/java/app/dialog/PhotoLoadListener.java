/*
 * Glide request listener for the recipe preview that undoes the photo controls when a load fails.
 * Both callbacks return false, so Glide still does its normal target handling: it shows the error
 * drawable on failure and the image on success.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoLoadListener implements RequestListener<Drawable> {
    public final Button deleteButton;
    public final ImageButton rotateLeftButton;
    public final ImageButton rotateRightButton;

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(target, "target");
        // A failed load counts as no photo: delete disappears, and the rotate buttons become
        // invisible while keeping their layout space.
        this.deleteButton.setVisibility(View.GONE);
        this.rotateLeftButton.setVisibility(View.INVISIBLE);
        this.rotateRightButton.setVisibility(View.INVISIBLE);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        // Success changes nothing, because the observer already showed the controls when it
        // started the request.
        return false;
    }

    public PhotoLoadListener(Button deleteButton, ImageButton rotateLeftButton, ImageButton rotateRightButton) {
        this.deleteButton = deleteButton;
        this.rotateLeftButton = rotateLeftButton;
        this.rotateRightButton = rotateRightButton;
    }
}
