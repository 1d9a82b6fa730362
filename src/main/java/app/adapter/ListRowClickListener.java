package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards a tap on a grid image to the adapter's listener with the image at the holder's current
 * position.
 */
public final class ListRowClickListener implements View.OnClickListener {
    public final ImageGridAdapter.ImageViewHolder f$0;
    public final ImageGridAdapter f$1;

    public ListRowClickListener(ImageGridAdapter.ImageViewHolder imageViewHolder, ImageGridAdapter imageGridAdapter) {
        this.f$0 = imageViewHolder;
        this.f$1 = imageGridAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RecyclerView.ViewHolder holder = this.f$0;
        ImageGridAdapter this$0 = this.f$1;
        int position = holder.getAdapterPosition();
        // The listener is not checked for null, so it must be set before any tap.
        ImageGridAdapter.OnImageClickListener imageClickListener = this$0.listener;
        imageClickListener.onImageSelected(this$0.images.get(position));
    }
}
