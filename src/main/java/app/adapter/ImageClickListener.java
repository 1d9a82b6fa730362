/*
 * On a click, reads the holder's adapter position and passes the image at that index of the
 * adapter's images list to the adapter's listener through onImageSelected.
 */
package app.adapter;

import android.view.View;

public final class ImageClickListener implements View.OnClickListener {
    public final ImageGridAdapter.ImageViewHolder holder;
    public final ImageGridAdapter adapter;

    public ImageClickListener(ImageGridAdapter.ImageViewHolder holder, ImageGridAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Read at click time, so it tracks moves made since binding.
        int position = holder.getAdapterPosition();
        ImageGridAdapter.OnImageClickListener imageClickListener = adapter.listener;
        imageClickListener.onImageSelected(adapter.images.get(position));
    }
}
