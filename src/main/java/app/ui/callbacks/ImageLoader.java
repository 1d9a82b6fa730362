package app.ui.callbacks;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.syterel.groceryproapp.R;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Convenience methods for initializing an image view.
 */
public final class ImageLoader
{
    /**
     * Loads the image at the given URL into an image view.
     *
     * @param url is the image URL.
     * @param fragment is the owner used to load the image.
     * @param image is the image view.
     * @param hideWhenEmpty is whether to hide the image view when there is no photo
     *        to show.
     */
    public static final void loadImage(final String url,
                                       final Fragment fragment,
                                       final ImageView image,
                                       final boolean hideWhenEmpty)
    {
        if ((url != null) && (url.isEmpty() == false)) {
            if (hideWhenEmpty) {
                image.setVisibility(View.VISIBLE);
            }
            final int placeholder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                placeholder = R.drawable.ic_placeholder;
            } else {
                placeholder = R.drawable.ic_spinner;
            }
            // Options: the placeholder chosen by API level while loading, and ic_take_photo on
            // error.
            final RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(placeholder)
                    .error(R.drawable.ic_take_photo);
            com.bumptech.glide.Glide.with(fragment)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(final Drawable resource,
                                final Object model,
                                final Target<Drawable> target,
                                final DataSource dataSource,
                                final boolean isFirstResource)
                        {
                            // Returning false lets Glide set the loaded image itself.
                            return false;
                        }
                        @Override
                        public boolean onLoadFailed(final GlideException e,
                            final Object model,
                            final Target<Drawable> target,
                            final boolean isFirstResource)
                        {
                            // When the hideWhenEmpty flag is set, a failed load hides the view, matching
                            // the no-URL case. Returning false still lets Glide show the error
                            // drawable.
                            if (hideWhenEmpty) {
                                image.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    })
                    .into(image);
        } else {
            // With no URL, the hideWhenEmpty flag hides the view. Without the flag, the camera icon is
            // shown.
            if (hideWhenEmpty) {
                image.setVisibility(View.GONE);
            } else {
                image.setImageResource(R.drawable.ic_take_photo);
            }
        }
    }
}
