package app.ui.callbacks;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.syterel.groceryproapp.R;

/**
 * Convenience methods for initializing an image view.
 */
public final class ImageLoader
{
    /**
     * Loads the image at the given URL into an image view.
     *
     * @param url is the image URL.
     * @param c is the owner used to load the image.
     * @param image is the image view.
     * @param monitor is whether to hide the image view when there is no photo
     *        to show.
     */
    public static final void loadImage(final String url,
                                       final androidx.fragment.app.o_2 c,
                                       final ImageView image,
                                       final boolean monitor)
    {
        final boolean fDebug = monitor;
        if ((url != null) && (url.isEmpty() == false)) {
            if (fDebug) {
                image.setVisibility(View.VISIBLE);
            }
            final int resourceID;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resourceID = R.drawable.ic_placeholder;
            } else {
                resourceID = R.drawable.ic_spinner;
            }
            // Options: the placeholder chosen by API level while loading, and ic_take_photo on
            // error.
            final m3.a_2 a = new m3.g()
                    .b()
                    .j(resourceID)
                    .f(R.drawable.ic_take_photo);
            final m3.g options = (m3.g) a;
            com.bumptech.glide.Glide.e(c)
                    .h(url)
                    .D(f3.c_2.b())
                    .a(options)
                    .A(new m3.f_2() {
                        @Override
                        public boolean d(final Object resource,
                                final Object model,
                                final n3.g target,
                                final u2.a_2 dataSource,
                                final boolean loadedFromMemoryCache)
                        {
                            final Drawable drawable = (Drawable) resource;
                            // Returning false lets Glide set the loaded image itself.
                            return false;
                        }
                        @Override
                        public boolean b(final w2.q_2 e,
                            final Object model,
                            final n3.g target,
                            final boolean load)
                        {
                            // When the monitor flag is set, a failed load hides the view, matching
                            // the no-URL case. Returning false still lets Glide show the error
                            // drawable.
                            if (fDebug) {
                                image.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    })
                    .z(image);
        } else {
            // With no URL, the monitor flag hides the view. Without the flag, the camera icon is
            // shown.
            if (fDebug) {
                image.setVisibility(View.GONE);
            } else {
                image.setImageResource(R.drawable.ic_take_photo);
            }
        }
    }
}
