/*
 * Offers a fixed palette as a grid of color swatches and reports the tapped swatch as a hex
 * string. The constructor turns each RGB triple of COLORS into a "#rrggbb" name and parses each
 * name into a color int. As a result, names and colors hold the same palette at the same indexes.
 * Binding paints a swatch from colors, and a click reads names at the holder's position and hands
 * it to the optional listener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ColorGridAdapter extends RecyclerView.Adapter {
    /**
     * Each row holds red, green and blue from 0 to 255; row order is grid order.
     */
    public static final int[][] COLORS = {
            {0, 117, 220},
            {130, 50, 0},
            {76, 0, 92},
            {25, 25, 25},
            {0, 92, 49},
            {0, 176, 0},
            {128, 128, 128},
            {143, 124, 0},
            {157, 204, 0},
            {194, 0, 136},
            {0, 51, 128},
            {255, 164, 5},
            {255, 109, 141},
            {66, 102, 0},
            {255, 0, 16},
            {0, 190, 190},
            {0, 120, 110},
            {116, 10, 255},
            {170, 0, 0},
            {255, 80, 5}};

    public final LayoutInflater inflater;
    /**
     * Parsed color ints, at the same indexes as names.
     */
    public final List<Integer> colors;
    public final List<String> names;
    /**
     * Optional; taps are ignored while it is null.
     */
    public ColorSelectedListener listener;

    @Override
    public int getItemCount() {
        return this.colors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        Intrinsics.checkNotNullParameter(colorViewHolder, "holder");
        int color = this.colors.get(position).intValue();
        colorViewHolder.colorView.setBackgroundColor(color);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = this.inflater.inflate(R.layout.color_grid_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ColorViewHolder(view);
    }

    public final class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View colorView;

        public ColorViewHolder(final View v) {
            super(v);
            View findViewById = v.findViewById(R.id.color_view);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.color_view)");
            this.colorView = findViewById;
            // The holder is its own click listener, set once here; the position is read at click
            // time, so recycling the holder does not matter.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            // The listener receives the lowercase hex name, not the color int.
            String color = ColorGridAdapter.this.names.get(getAdapterPosition());
            ColorGridAdapter.ColorSelectedListener selectedListener = ColorGridAdapter.this.listener;
            if (selectedListener != null) {
                selectedListener.onColorSelected(color);
            }
        }
    }

    public interface ColorSelectedListener {
        void onColorSelected(String color);
    }

    public ColorGridAdapter(final Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "from(context)");
        this.inflater = layoutInflater;
        final ArrayList<Integer> colors = new ArrayList<>();
        final ArrayList<String> names = new ArrayList<>();
        for (int[] rgb : COLORS) {
            // %02x writes each component as two lowercase hex digits; for example, {10, 255, 0}
            // becomes "#0aff00".
            String format = String.format("#%02x%02x%02x", rgb[0], rgb[1], rgb[2]);
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            names.add(format);
        }
        for (String name : names) {
            // Parsing a six-digit name gives a fully opaque color int.
            colors.add(Color.parseColor(name));
        }
        this.colors = colors;
        this.names = names;
    }
}
