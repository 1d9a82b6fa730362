/*
 * Displays grocery lists as rows, each with a title and an action button. The rows come from
 * items, a list of label and id pairs that the adapter creates empty and callers fill.
 * onCreateViewHolder inflates list_row into a ListViewHolder. onBindViewHolder builds the row's
 * label, decides whether the action button is shown, and attaches click listeners made from this
 * adapter and the holder. The public listener field is not read anywhere in this class.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;

import app.ui.callbacks.SubmitClickListener;

import app.grocery.core.GroceryList;
import app.grocery.core.Pair;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

// CHECKSTYLE:OFF
/**
 * Adapter for the list of grocery lists.
 */
public final class ListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * ViewHolder pattern holding the row's title TextView
     * and its action ImageButton.
     */
    public static final class ListViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageButton actionButton;

        /**
         * Constructor for the ListViewHolder.
         *
         * @param v View object
         */
        public ListViewHolder(final View v) {
            super(v);
            View view = v.findViewById(R.id.list_title);
            Intrinsics.checkNotNullExpressionValue(view, "v.findViewById(R.id.list_title)");
            title = (TextView) view;
            view = v.findViewById(R.id.action_icon);
            Intrinsics.checkNotNullExpressionValue(view, "v.findViewById(R.id.action_icon)");
            actionButton = (ImageButton) view;
        }
    }

    /**
     * Handles row click events for the adapter.
     */
    public interface ListItemListener {
        /**
         * Primary action of clicking on a row.
         *
         * @param id ID of the row clicked
         */
        public void onPrimaryAction(GroceryList.GroceryListId id);

        /**
         * Alternate action of clicking on the row, such as
         * editing the row.
         *
         * @param id ID of the row clicked
         */
        public void onSecondaryAction(GroceryList.GroceryListId id);
    }
    public final LayoutInflater inflater;
    /**
     * Created empty by the constructor and filled from outside; getItemCount and binding read it
     * directly, so callers must notify the adapter after changing it.
     */
    public final List<Pair<String, GroceryList.GroceryListId>> items;
    public ListItemListener listener;

    /**
     * Constructor for the ListAdapter.
     *
     * @param context Context interface
     */
    public ListAdapter(final Context context) {
        super();
        this.items = new ArrayList<>();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "from(context)");
        this.inflater = layoutInflater;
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
    public RecyclerView.ViewHolder onCreateViewHolder(
            final ViewGroup parent,
            final int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = inflater.inflate(R.layout.list_row, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            final RecyclerView.ViewHolder holderBase,
            final int position) {
        Intrinsics.checkNotNullParameter(holderBase, "holderBase");
        ListViewHolder holder = (ListViewHolder) holderBase;
        // first is the text shown in the title; second is the list id, which decides whether the
        // row counts as the default list.
        String label = this.items.get(position).first;
        GroceryList.GroceryListId listId = this.items.get(position).second;
        GroceryList.GroceryListId defaultId = GroceryList.DEFAULT_ID;
        // For the default list the label gets the def string appended in parentheses, so a label L
        // becomes "L (" + def + ")". Its action button is also hidden and loses its listener.
        if (Intrinsics.areEqual(listId, defaultId)
                || Intrinsics.areEqual(listId, GroceryList.DEFAULT_NAME)) {
            String suffix = holder.actionButton.getContext()
                    .getString(R.string.def);
            label = (new StringBuilder(label)).append(" (")
                    .append(suffix).append(')').toString();
            holder.actionButton.setVisibility(View.GONE);
            // Clearing the listener matters because holders are recycled: a holder last bound to
            // another list would otherwise keep that list's button listener.
            holder.actionButton.setOnClickListener(null);
        } else {
            // Each non-default row sets VISIBLE again, since a recycled holder may come from the
            // default row, where the button was set to GONE.
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setOnClickListener(
                    new SubmitClickListener(this, holder, 1));
        }
        holder.title.setText(label);
        // The whole row gets a new click listener on every bind, for the default list and all
        // others alike.
        holder.itemView.setOnClickListener(
                new ClickListener(this, holder, 1));
    }

}
