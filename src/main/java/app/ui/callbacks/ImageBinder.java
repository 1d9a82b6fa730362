/*
 * Observes a photo URL string and shows it in one image view. A non-empty URL makes the view
 * visible when hideWhenEmpty is set. It then starts a Glide load that is center-cropped, shows a
 * placeholder while loading and shows the camera icon on error, with an ImageRequestListener given
 * the same flag. A null or empty value either hides the view or shows the camera icon.
 */
package app.ui.callbacks;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.syterel.groceryproapp.R;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageBinder implements Observer<Object>
{
    public ImageBinder(final Context contextIn, final ImageView imageViewIn, final boolean hideWhenEmptyIn)
    {
        context = contextIn;
        imageView = imageViewIn;
        hideWhenEmpty = hideWhenEmptyIn;
    }

    public final Context context;
    public final ImageView imageView;
    public final boolean hideWhenEmpty;

    @Override
    public final void onChanged(final Object value)
    {
        // With hideWhenEmpty, the view is hidden when there is no photo and only shown once a URL arrives.
        // When clear, the camera icon is shown instead.
        final String url = (String) value;
        // The observed value must be a String or null; any other type fails the cast above.
        if ((url != null) && (url.isEmpty() == false)) {
            if (hideWhenEmpty) {
                imageView.setVisibility(View.VISIBLE);
            }
            final int placeholder;
            // Devices below Lollipop get the spinner drawable as placeholder, and newer ones get
            // ic_placeholder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                placeholder = R.drawable.ic_placeholder;
            } else {
                placeholder = R.drawable.ic_spinner;
            }
            final RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(placeholder)
                    .error(R.drawable.ic_take_photo);
            // Glide is bound to the stored context, so the request's lifetime follows that
            // context.
            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(options)
                    .listener(new ImageRequestListener(hideWhenEmpty, imageView))
                    .into(imageView);
        } else {
            if (hideWhenEmpty) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageResource(R.drawable.ic_take_photo);
            }
        }
    }
}
