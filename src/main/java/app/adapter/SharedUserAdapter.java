/*
 * Lists plain strings in the same row layout the category list uses, without a color bar, drag
 * handle or notes. Each row gets a delete button wired to a ShareDeleteClickListener that carries
 * the row's text. The string list is filled outside this class, and the row count is its size.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;

import java.util.ArrayList;
import java.util.List;

import app.grocery.core.UserListViewModel;

public final class SharedUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater inflater;
    /**
     * The bound text comes straight from this list by position, with no offset.
     */
    public final List<String> items = new ArrayList<>();
    public final UserListViewModel viewModel;

    public SharedUserAdapter(final Context context, final UserListViewModel viewModel) {
        this.inflater = LayoutInflater.from(context);
        this.viewModel = viewModel;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = this.inflater.inflate(R.layout.grocery_list_row, parent, false);
        return new SharedUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderBase, final int position) {
        final String text = this.items.get(position);
        final SharedUserViewHolder holder = (SharedUserViewHolder) holderBase;
        holder.titleView.setText(text);
        // INVISIBLE keeps the bar's space in the layout, unlike GONE, which removes the grabber
        // and notes below.
        holder.leftColorBar.setVisibility(View.INVISIBLE);
        // Striping starts with light gray: even rows are #f0f0f0 and odd rows white.
        String background = position % 2 == 0 ? "#f0f0f0" : "#ffffff";
        holder.itemView.setBackgroundColor(Color.parseColor(background));
        holder.removeButton.setImageResource(R.drawable.ic_baseline_delete_24px);
        // The listener is rebuilt on each bind so it carries the text of the row now shown.
        holder.removeButton.setOnClickListener(new ShareDeleteClickListener(holder, text, this));
        holder.grabber.setVisibility(View.GONE);
        // Applies the top padding to all four sides.
        int pad = holder.titleView.getPaddingTop();
        holder.titleView.setPadding(pad, pad, pad, pad);
        holder.notesView.setVisibility(View.GONE);
    }

    /**
     * Reads nothing from an adapter instance, so it is declared static.
     */
    public static final class SharedUserViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView notesView;
        public final ImageView grabber;
        public final ImageButton removeButton;
        public final View leftColorBar;

        public SharedUserViewHolder(final View v) {
            super(v);
            this.removeButton = v.findViewById(R.id.action_icon);
            this.titleView = v.findViewById(R.id.list_item);
            this.notesView = v.findViewById(R.id.list_item_notes);
            this.grabber = v.findViewById(R.id.item_grabber);
            this.leftColorBar = v.findViewById(R.id.left_color_bar);
        }
    }

}
