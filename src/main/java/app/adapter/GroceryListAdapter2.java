package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.grocery.core.Category;
import app.grocery.core.CategoryTask;
import app.grocery.core.GroceryList2;
import app.grocery.core.ListItemMatcher;
import app.grocery.core.ListItemRunnable;
import app.grocery.core.ShoppingViewModel;
import app.ui.callbacks.ActionClickDispatcher;
import app.ui.callbacks.ItemActionCallback;
import app.ui.callbacks.ItemClearListener;
import app.ui.callbacks.SwipeCallbacks;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.ListItem;
import com.google.android.material.snackbar.Snackbar;

import java.text.MessageFormat;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapter for the sectioned list. Row kinds: 55 category header, 56 open item, 57 cart item, 58
 * cart header. The rows in listState are the single source of positions.
 */
public final class GroceryListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeCallbacks {
    public ListChangeListener actionListener;
    public final ShoppingViewModel listState;
    public final LayoutInflater inflater;
    public final ItemClearListener touchHelper;
    public final String deletedLabel;
    public OnItemRemoveListener positionListener;
    public final CoordinatorLayout coordinator;

    public interface ListChangeListener {
        void onListChanged();
    }

    public interface OnItemRemoveListener {
        void onItemRemoveRequested(int i);
    }

    public GroceryListAdapter2(Context context, ShoppingViewModel shoppingViewModel, ItemClearListener itemClearListener, CoordinatorLayout coordinatorLayout) {
        this.touchHelper = itemClearListener;
        this.inflater = LayoutInflater.from(context);
        this.coordinator = coordinatorLayout;
        String string = context.getString(R.string.deleted_item);
        this.deletedLabel = string;
        this.listState = shoppingViewModel;
    }

    @Override // app.ui.callbacks.SwipeCallbacks
    public boolean isItemViewSwipeEnabled() {
        // A swipe deletes the row through onItemMoved.
        return true;
    }

    /**
     * Deletes the item row at i and offers undo. Despite its name, this method removes the row; i2
     * is never read.
     */
    @Override // app.ui.callbacks.SwipeCallbacks
    public void onItemMoved(int i, int i2) {
        boolean z;
        // The row is taken before the removal so the snackbar and undo still have it afterwards.
        ShoppingViewModel.ListRow listRow = this.listState.rows.get(i);
        ShoppingViewModel shoppingViewModel2 = this.listState;
        ShoppingViewModel.ListRow listRow2 = shoppingViewModel2.rows.get(i);
        GroceryList2 groceryList2;
        // Only item rows (56) change the data; for other kinds only the snackbar and the refresh
        // run.
        if (listRow2.type == 56 && (groceryList2 = shoppingViewModel2.currentList) != null) {
            Category.CategoryId category2 = listRow2.category;
            ListItem item = listRow2.item;
            ListItem item2 = new ListItem(item);
            // The queued task gets a copy made before the in-place removal, so it holds the item
            // as it was.
            groceryList2.pendingActions.add(new CategoryTask(groceryList2, category2, item2, 0));
            List<ListItem> list = groceryList2.itemsByCategory.get(category2);
            if (list != null) {
                CollectionsKt.removeAll(list, new ListItemMatcher(item));
            }
            GroceryList2.Listener listener = groceryList2.listener;
            if (listener != null) {
                listener.onChanged(groceryList2.id);
            }
            String message = Intrinsics.stringPlus("Remove: ", item.name);
            GroceryList2.Listener listener2 = groceryList2.listener;
            if (listener2 != null) {
                listener2.onRenamed(groceryList2.id, message);
            }
            List<ListItem> list2 = groceryList2.itemsByCategory.get(category2);
            if (list2 == null) {
                z = false;
            } else {
                z = list2.isEmpty();
            }
            List<ShoppingViewModel.ListRow> list3 = shoppingViewModel2.rows;
            int removeAt;
            // The header sits just above the only item, so it is removed at i - 1 first, and the
            // item then shifts down into i - 1.
            if (z) {
                // the category is now empty, so its header row goes first
                removeAt = i - 1;
                list3.remove(removeAt);
                list3 = shoppingViewModel2.rows;
            } else {
                removeAt = i;
            }
            list3.remove(removeAt);
        } else {
            z = false;
        }
        String text = MessageFormat.format(this.deletedLabel, listRow.item.name);
        // Snackbar duration 0 is the short one.
        Snackbar snackbar = Snackbar.make(this.coordinator, text, 0);
        snackbar.setAction(R.string.undo, new UndoClickListener(this, i, listRow));
        snackbar.show();
        if (z) {
            // Two rows (header and item) are gone starting at i - 1, and every row after them is
            // redrawn.
            notifyItemRangeRemoved(i - 1, 2);
            notifyItemRangeChanged(i - 1, getItemCount());
            return;
        }
        notifyItemRangeRemoved(i, 1);
        notifyItemRangeChanged(i, getItemCount(), null);
    }

    @Override // app.ui.callbacks.SwipeCallbacks
    public boolean canDropOver(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Position 0 is always a category header and never takes a drop.
        if (to != 0) {
            ShoppingViewModel shoppingViewModel = this.listState;
            int size = shoppingViewModel.rows.size();
            GroceryList2 groceryList2 = shoppingViewModel.currentList;
            List<ListItem> cartItems;
            int cartSize;
            if (groceryList2 != null && (cartItems = groceryList2.cart) != null) {
                cartSize = cartItems.size();
            } else {
                cartSize = 0;
            }
            // the cart header and the rows below it are no drop targets
            if (to < (cartSize > 0 ? size - (cartSize + 1) : size)) {
                Category.CategoryId oldCategory = this.listState.rowAt(from).category;
                ShoppingViewModel shoppingViewModel2 = this.listState;
                boolean categoryChanged;
                if (from == to) {
                    categoryChanged = false;
                } else {
                    Category.CategoryId fromCategory = shoppingViewModel2.rows.get(from).category;
                    // The index inside the category is the distance below the header minus one,
                    // never below 0.
                    int fromIndex = Math.max(0, from - shoppingViewModel2.findSectionStart(from) - 1);
                    ShoppingViewModel.ListRow movedRow = shoppingViewModel2.rows.get(from);
                    shoppingViewModel2.rows.remove(from);
                    shoppingViewModel2.rows.add(to, movedRow);
                    int headerPosition = shoppingViewModel2.findSectionStart(to);
                    int toIndex = Math.max(0, to - headerPosition - 1);
                    // After the row is moved, the header above `to` decides which category the row
                    // now belongs to.
                    Category.CategoryId toCategory = shoppingViewModel2.rows.get(headerPosition).category;
                    categoryChanged = !Intrinsics.areEqual(toCategory, fromCategory);
                    if (!categoryChanged) {
                        GroceryList2 list = shoppingViewModel2.currentList;
                        if (list != null) {
                            List<ListItem> items = list.itemsByCategory.get(fromCategory);
                            if (items != null) {
                                // swap the two items inside their category
                                ListItem swapped = items.get(toIndex);
                                items.set(toIndex, items.get(fromIndex));
                                items.set(fromIndex, swapped);
                            }
                        }
                    } else {
                        shoppingViewModel2.rows.get(to).category = toCategory;
                        GroceryList2 list = shoppingViewModel2.currentList;
                        if (list != null) {
                            List<ListItem> oldItems = list.itemsByCategory.get(fromCategory);
                            if (oldItems != null) {
                                List<ListItem> newItems = list.itemsByCategory.get(toCategory);
                                if (newItems != null) {
                                    // The item is moved to the new category's list only when both
                                    // lists exist; otherwise only the rows change.
                                    ListItem item = oldItems.remove(fromIndex);
                                    ListItem item1 = new ListItem(item);
                                    ListItem item2 = new ListItem(item);
                                    item2.category = toCategory;
                                    // Old and new copies are queued before the live item is
                                    // changed, so the task sees both states.
                                    list.pendingActions.add(new ListItemRunnable(list, item1, item2));
                                    item.category = toCategory;
                                    newItems.add(toIndex, item);
                                    GroceryList2.ItemCallback itemCallback = list.callback;
                                    if (itemCallback != null) {
                                        itemCallback.onItem(item.name, toCategory);
                                    }
                                }
                            }
                        }
                    }
                }
                if (categoryChanged && viewHolder instanceof RowViewHolder) {
                    Category.CategoryId newCategory = this.listState.rowAt(to).category;
                    String color = this.listState.categoryIcons.get(newCategory);
                    // A category without an icon color falls back to grey.
                    String barColor = color == null ? "#b0b0b0" : color;
                    ((RowViewHolder) viewHolder).colorBar.setBackgroundColor(Color.parseColor(barColor));
                }
                // The move is reported before any header removal, so later notifications use
                // positions after the move.
                notifyItemMoved(from, to);
                if (categoryChanged) {
                    ShoppingViewModel shoppingViewModel3 = this.listState;
                    GroceryList2 list = shoppingViewModel3.currentList;
                    int headerIndex;
                    // drop the header of a category that became empty
                    removeHeader:
                    {
                        if (list != null) {
                            List<ListItem> items = list.itemsByCategory.get(oldCategory);
                            if (items != null && items.isEmpty()) {
                                int rowCount = shoppingViewModel3.rows.size();
                                // Finds the header of the old category by scanning; headerIndex
                                // ends as -1 when the header is not found or the category is not
                                // empty.
                                for (headerIndex = 0; headerIndex < rowCount; headerIndex++) {
                                    if (shoppingViewModel3.rows.get(headerIndex).type == 55 && Intrinsics.areEqual(shoppingViewModel3.rows.get(headerIndex).category, oldCategory)) {
                                        shoppingViewModel3.rows.remove(headerIndex);
                                        break removeHeader;
                                    }
                                }
                            }
                        }
                        headerIndex = -1;
                    }
                    if (headerIndex >= 0) {
                        notifyItemRemoved(headerIndex);
                    }
                }
                int min = Math.min(from, to);
                // Every row from the lower of the two positions down is redrawn, since colors and
                // headers may have shifted.
                notifyItemRangeChanged(min, getItemCount() - min);
                return true;
            }
        }
        return false;
    }

    @Override // app.ui.callbacks.SwipeCallbacks
    public boolean isLongPressDragEnabled() {
        ShoppingViewModel shoppingViewModel = this.listState;
        // Dragging is only allowed when the list is being edited, not while shopping.
        return !shoppingViewModel.shoppingMode;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        ShoppingViewModel shoppingViewModel = this.listState;
        return shoppingViewModel.rows.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        ShoppingViewModel shoppingViewModel = this.listState;
        return shoppingViewModel.rows.get(i).type;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ShoppingViewModel shoppingViewModel = this.listState;
        ShoppingViewModel.ListRow listRow = shoppingViewModel.rows.get(i);
        int i2 = listRow.type;
        String str = listRow.label;
        ShoppingViewModel shoppingViewModel2 = this.listState;
        Category.CategoryId category = listRow.category;
        String str2 = shoppingViewModel2.categoryIcons.get(category);
        if (str2 == null) {
            str2 = "#b0b0b0";
        }
        switch (i2) {
            case 55:
                int parseColor = Color.parseColor(str2);
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                categoryViewHolder.titleView.setText(str);
                categoryViewHolder.titleView.setTextColor(parseColor);
                categoryViewHolder.colorBar.setBackgroundColor(parseColor);
                int red = Color.red(parseColor);
                int green = Color.green(parseColor);
                int blue = Color.blue(parseColor);
                double d = red;
                Double.isNaN(d);
                Double.isNaN(d);
                double d2 = green;
                Double.isNaN(d2);
                Double.isNaN(d2);
                double d3 = blue;
                Double.isNaN(d3);
                Double.isNaN(d3);
                // light colors get a gradient behind the title
                if (((d3 * 0.114d) + ((d2 * 0.587d) + (d * 0.299d))) > 186.0d) {
                    categoryViewHolder.titleView.setBackgroundResource(R.drawable.background_gradient);
                    return;
                } else {
                    categoryViewHolder.titleView.setBackgroundColor(Color.parseColor("#ffffff"));
                    return;
                }
            case 56:
                RowViewHolder rowViewHolder = (RowViewHolder) holder;
                rowViewHolder.itemName.setText(str);
                rowViewHolder.colorBar.setBackgroundColor(Color.parseColor(str2));
                TextView textView = rowViewHolder.itemName;
                // Clears strike-through (16), since a recycled view may have been a cart row
                // before.
                textView.setPaintFlags(textView.getPaintFlags() & (-17));
                boolean z;
                if (listRow.item.notes.length() == 0) {
                    z = true;
                } else {
                    z = false;
                }
                if (z) {
                    int paddingLeft = rowViewHolder.itemName.getPaddingLeft();
                    double d4 = paddingLeft;
                    Double.isNaN(d4);
                    Double.isNaN(d4);
                    // With no notes, the name gets 1.5 times its left padding on both top and
                    // bottom, for example 10 px gives 15 px.
                    int i3 = (int) (d4 * 1.5d);
                    rowViewHolder.itemName.setPadding(paddingLeft, i3, paddingLeft, i3);
                    rowViewHolder.notesView.setVisibility(8);
                } else {
                    int paddingLeft2 = rowViewHolder.itemName.getPaddingLeft();
                    double d5 = paddingLeft2;
                    Double.isNaN(d5);
                    Double.isNaN(d5);
                    rowViewHolder.itemName.setPadding(paddingLeft2, (int) (d5 * 1.5d), paddingLeft2, 0);
                    rowViewHolder.notesView.setVisibility(0);
                    rowViewHolder.notesView.setText(listRow.item.notes);
                }
                if (listRow.item.needToCheck) {
                    rowViewHolder.actionButton.setVisibility(0);
                    // Listeners are made again on every bind so they capture this holder; the
                    // position is read only at click time.
                    rowViewHolder.actionButton.setOnClickListener(new ItemCheckClickListener(rowViewHolder, this, 0));
                } else {
                    rowViewHolder.actionButton.setVisibility(8);
                }
                // A dimmed row keeps its grey background until onItemDismissed clears the flag.
                if (!rowViewHolder.dimmed) {
                    ShoppingViewModel shoppingViewModel3 = this.listState;
                    rowViewHolder.itemView.setBackgroundColor(Color.parseColor(shoppingViewModel3.isAlternateRow(i) ? "#ffffff" : "#f9f9f9"));
                }
                rowViewHolder.itemView.setOnClickListener(new RowClickListener(rowViewHolder, this, 0));
                ShoppingViewModel shoppingViewModel4 = this.listState;
                if (!shoppingViewModel4.shoppingMode) {
                    rowViewHolder.grabber.setVisibility(0);
                } else {
                    // The handle is INVISIBLE (4), not GONE, so row layout does not shift between
                    // modes.
                    rowViewHolder.grabber.setVisibility(4);
                }
                rowViewHolder.grabber.setOnTouchListener(new RowTouchListener(this, rowViewHolder));
                return;
            case 57:
                CheckedRowViewHolder checkedRowViewHolder = (CheckedRowViewHolder) holder;
                checkedRowViewHolder.itemName.setText(str);
                boolean z2 = true;
                if (listRow.item.notes.length() != 0) {
                    z2 = false;
                }
                if (z2) {
                    int paddingRight = checkedRowViewHolder.itemName.getPaddingRight();
                    // Cart rows use their right padding on all sides, with the bottom set to 0
                    // when notes are shown.
                    checkedRowViewHolder.itemName.setPadding(paddingRight, paddingRight, paddingRight, paddingRight);
                    checkedRowViewHolder.notesView.setVisibility(8);
                } else {
                    int paddingRight2 = checkedRowViewHolder.itemName.getPaddingRight();
                    checkedRowViewHolder.itemName.setPadding(paddingRight2, paddingRight2, paddingRight2, 0);
                    checkedRowViewHolder.notesView.setVisibility(0);
                    checkedRowViewHolder.notesView.setText(listRow.item.notes);
                    checkedRowViewHolder.notesView.setTextColor(Color.parseColor("#f0f0f0"));
                }
                checkedRowViewHolder.actionButton.setVisibility(8);
                checkedRowViewHolder.itemView.setBackgroundColor(Color.parseColor("#404040"));
                checkedRowViewHolder.colorBar.setBackgroundColor(Color.parseColor("#000000"));
                checkedRowViewHolder.itemName.setTextColor(Color.parseColor("#f0f0f0"));
                checkedRowViewHolder.grabber.setVisibility(8);
                TextView textView2 = checkedRowViewHolder.itemName;
                // Cart items are drawn struck through (paint flag 16).
                textView2.setPaintFlags(textView2.getPaintFlags() | 16);
                checkedRowViewHolder.itemView.setOnClickListener(new ActionClickListener(checkedRowViewHolder, this, 0));
                return;
            case 58:
                ((CartHeaderViewHolder) holder).clearButton.setOnClickListener(new ActionClickDispatcher(this, 2));
                return;
            default:
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 55:
                View inflate = this.inflater.inflate(R.layout.grocery_list_category, viewGroup, false);
                return new CategoryViewHolder(inflate);
            case 56:
                View inflate2 = this.inflater.inflate(R.layout.grocery_list_row, viewGroup, false);
                return new RowViewHolder(inflate2);
            case 57:
                View inflate3 = this.inflater.inflate(R.layout.grocery_list_row, viewGroup, false);
                return new CheckedRowViewHolder(inflate3);
            case 58:
                View inflate4 = this.inflater.inflate(R.layout.grocery_list_cart_header, viewGroup, false);
                return new CartHeaderViewHolder(inflate4);
            default:
                // Unknown kinds fall back to an item row layout.
                View inflate5 = this.inflater.inflate(R.layout.grocery_list_row, viewGroup, false);
                return new RowViewHolder(inflate5);
        }
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final View colorBar;

        public CategoryViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.list_category_title);
            this.titleView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.left_color_bar);
            this.colorBar = findViewById2;
        }
    }

    public final class CartHeaderViewHolder extends RecyclerView.ViewHolder {
        public final Button clearButton;

        public CartHeaderViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.clear_cart);
            this.clearButton = (Button) findViewById;
        }
    }

    /**
     * Holder for open item rows. dimmed keeps the grey background set by onCancel so that binding
     * does not overwrite it.
     */
    public final class RowViewHolder extends RecyclerView.ViewHolder implements ItemActionCallback {
        public boolean dimmed;
        public final ImageButton actionButton;
        public final TextView itemName;
        public final TextView notesView;
        public final ImageView grabber;
        public final View colorBar;

        public RowViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.action_icon);
            this.actionButton = (ImageButton) findViewById;
            View findViewById2 = view.findViewById(R.id.list_item);
            this.itemName = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.list_item_notes);
            this.notesView = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.item_grabber);
            this.grabber = (ImageView) findViewById4;
            View findViewById5 = view.findViewById(R.id.left_color_bar);
            this.colorBar = findViewById5;
        }

        @Override // app.ui.callbacks.ItemActionCallback
        public void onCancel() {
            this.dimmed = true;
            // -3355444 is the int value of Color.LTGRAY.
            this.itemView.setBackgroundColor(-3355444);
        }

        @Override // app.ui.callbacks.ItemActionCallback
        public void onItemDismissed(int i) {
            this.dimmed = false;
            GroceryList2 groceryList2 = GroceryListAdapter2.this.listState.currentList;
            if (groceryList2 != null) {
                GroceryList2.Listener listener = groceryList2.listener;
                if (listener != null) {
                    listener.onChanged(groceryList2.id);
                }
            }
            ShoppingViewModel shoppingViewModel = GroceryListAdapter2.this.listState;
            this.itemView.setBackgroundColor(Color.parseColor(shoppingViewModel.isAlternateRow(i) ? "#ffffff" : "#f9f9f9"));
        }
    }

    public final class CheckedRowViewHolder extends RecyclerView.ViewHolder {
        public final ImageButton actionButton;
        public final TextView itemName;
        public final TextView notesView;
        public final ImageView grabber;
        public final View colorBar;

        public CheckedRowViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.action_icon);
            this.actionButton = (ImageButton) findViewById;
            View findViewById2 = view.findViewById(R.id.list_item);
            this.itemName = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.list_item_notes);
            this.notesView = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.item_grabber);
            this.grabber = (ImageView) findViewById4;
            View findViewById5 = view.findViewById(R.id.left_color_bar);
            this.colorBar = findViewById5;
        }
    }
}
