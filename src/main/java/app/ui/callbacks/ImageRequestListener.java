/*
 * Glide request listener that can hide the target image view when a load fails. Both callbacks
 * return false, so Glide still delivers the image or its failure handling to the target itself;
 * the listener only adds the visibility change.
 */
package app.ui.callbacks;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageRequestListener implements RequestListener<Drawable> {

    public final boolean hideOnFailure;
    public final ImageView imageView;

    public ImageRequestListener(boolean hideOnFailure, ImageView imageView) {
        this.hideOnFailure = hideOnFailure;
        this.imageView = imageView;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide set the loaded drawable on the target as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // When hideOnFailure is false a failed load leaves the view visible with whatever Glide
        // shows; returning false keeps Glide's own failure handling.
        if (hideOnFailure) {
            // GONE also removes the view from layout, so surrounding views close the gap, unlike
            // INVISIBLE.
            imageView.setVisibility(View.GONE);
        }
        return false;
    }
}
