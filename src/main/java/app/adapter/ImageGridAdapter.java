/*
 * Shows a list of image sources as a grid in a RecyclerView, one cell per string in images. The
 * constructor takes a LayoutInflater from the context. onCreateViewHolder inflates the image_grid
 * layout into an ImageViewHolder. onBindViewHolder then has Glide load the string at the bound
 * position into that holder's ImageView, with centre crop, a cross-fade, a placeholder and an
 * error drawable. It also attaches a click listener built from the holder and this adapter.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Adapter showing one grid cell per entry of images; every entry is loaded as an image source and
 * a tap on the cell goes through ImageClickListener.
 */
public final class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final OnImageClickListener listener;
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * getItemCount and every bind read this list directly and it is held by reference, so the grid
     * shows changes to it only after the caller notifies the adapter.
     */
    public final List<String> images;

    public interface OnImageClickListener {
        void onImageSelected(String imageName);
    }

    @Override
    public final int getItemCount() {
        return this.images.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = this.inflater.inflate(R.layout.image_grid, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ImageViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holderBase, int position) {
        Intrinsics.checkNotNullParameter(holderBase, "holderBase");
        final ImageViewHolder holder = (ImageViewHolder) holderBase;
        int placeholder;
        // On Lollipop (API 21) and later, ic_placeholder shows while the image loads; older
        // versions get ic_spinner instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            placeholder = R.drawable.ic_placeholder;
        } else {
            placeholder = R.drawable.ic_spinner;
        }
        // Built anew on each bind; ic_take_photo replaces the image when the load fails.
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(placeholder).error(R.drawable.ic_take_photo);
        Glide.with(context).load(
                images.get(position))
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(requestOptions)
                .into(holder.image);
        // A fresh listener is set on every bind, replacing the one a recycled holder carried from
        // its previous row.
        holder.image.setOnClickListener(new ImageClickListener(holder, this));
    }

    public ImageGridAdapter(
            Context context,
            List<String> images,
            OnImageClickListener listener) {
        super();
        Intrinsics.checkNotNullParameter(images, "images");
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "from(context)");
        this.inflater = layoutInflater;
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ImageViewHolder(
                View v) {
            super(v);
            View view = v.findViewById(R.id.image);
            Intrinsics.checkNotNullExpressionValue(view, "v.findViewById(R.id.image)");
            this.image = (ImageView) view;
        }
    }
}
