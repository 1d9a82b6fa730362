/*
 * Binds the view model's `rows` list to a `RecyclerView` as four row kinds: category headers, open
 * items, cart items and the cart header. Swiping deletes an item with an undo snackbar. Dragging
 * reorders items within a category or moves them to another one. Both gestures edit
 * `listState.rows` and the current list's `itemsByCategory` directly. They queue a copy of the
 * affected item in `pendingActions` and notify the list's listener. Every adapter position is an
 * index into `listState.rows`, so each change to that list is followed by matching `notify` calls
 * to keep the view in step.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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
import app.grocery.core.GroceryList;
import app.grocery.core.ListItemMatcher;
import app.grocery.core.ListItemRunnable;
import app.grocery.core.ShoppingViewModel;
import app.ui.callbacks.ActionClickDispatcher;
import app.ui.callbacks.ItemActionCallback;
import app.ui.callbacks.DragStartListener;
import app.ui.callbacks.SwipeCallbacks;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.ListItem;
import com.google.android.material.snackbar.Snackbar;

import java.text.MessageFormat;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ShoppingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeCallbacks {
    public ListChangeListener actionListener;
    /**
     * The view model is shared with the click, touch and undo listeners. They all index its `rows`
     * with adapter positions.
     */
    public final ShoppingViewModel listState;
    public final LayoutInflater inflater;
    /**
     * Receives `onStartDrag` from `RowTouchListener` when an open row's grab handle is touched.
     */
    public final DragStartListener touchHelper;
    /**
     * A `MessageFormat` pattern that `onItemSwiped` fills with the deleted item's name for the
     * snackbar text.
     */
    public final String deletedLabel;
    /**
     * Set from outside. `RowClickListener` calls it with the tapped position when not in shopping
     * mode; while it is null, those taps do nothing.
     */
    public OnItemRemoveListener removeListener;
    /**
     * The snackbar for swipe deletions is attached to this layout.
     */
    public final CoordinatorLayout coordinator;

    public interface ListChangeListener {
        void onListChanged();
    }

    public interface OnItemRemoveListener {
        void onItemRemoveRequested(int position);
    }

    /**
     * The deleted-item label is read from resources once, here, instead of on every swipe.
     */
    public ShoppingListAdapter(Context context, ShoppingViewModel shoppingViewModel, DragStartListener dragStartListener, CoordinatorLayout coordinatorLayout) {
        this.touchHelper = dragStartListener;
        this.inflater = LayoutInflater.from(context);
        this.coordinator = coordinatorLayout;
        this.deletedLabel = context.getString(R.string.deleted_item);
        this.listState = shoppingViewModel;
    }

    @Override // app.ui.callbacks.SwipeCallbacks
    public boolean isItemViewSwipeEnabled() {
        // A swipe deletes the row through onItemSwiped.
        return true;
    }

    /**
     * Deletes the item row at position and offers undo. Despite its name, this method removes the row; direction
     * is never read.
     */
    @Override // app.ui.callbacks.SwipeCallbacks
    public void onItemSwiped(int position, int direction) {
        boolean categoryEmptied;
        // The row is read before any removal so that the snackbar and the undo listener can still
        // use it afterwards.
        ShoppingViewModel.ListRow listRow = this.listState.rows.get(position);
        ShoppingViewModel shoppingViewModel = this.listState;
        GroceryList list;
        // Only item rows change the data; for other kinds only the snackbar and the refresh
        // run.
        if (listRow.type == ShoppingViewModel.ListRow.TYPE_ITEM && (list = shoppingViewModel.currentList) != null) {
            Category.CategoryId category = listRow.category;
            ListItem item = listRow.item;
            // A copy made before the removal is queued, so the task holds the item as it was
            // before the delete.
            ListItem copy = new ListItem(item);
            list.pendingActions.add(new CategoryTask(list, category, copy, 0));
            List<ListItem> items = list.itemsByCategory.get(category);
            if (items != null) {
                // Every entry that `ListItemMatcher` accepts for this item is removed from its
                // category.
                CollectionsKt.removeAll(items, new ListItemMatcher(item));
            }
            GroceryList.Listener listener = list.listener;
            if (listener != null) {
                listener.onChanged(list.id);
            }
            String message = Intrinsics.stringPlus("Remove: ", item.name);
            GroceryList.Listener listener2 = list.listener;
            if (listener2 != null) {
                listener2.onEdited(list.id, message);
            }
            // The category counts as emptied only when its list still exists and is now empty. A
            // missing list leaves the header in place.
            List<ListItem> remaining = list.itemsByCategory.get(category);
            if (remaining == null) {
                categoryEmptied = false;
            } else {
                categoryEmptied = remaining.isEmpty();
            }
            List<ShoppingViewModel.ListRow> rows = shoppingViewModel.rows;
            int removeAt;
            // The header sits just above the only item, so it is removed at position - 1 first, and the
            // item then shifts down into position - 1.
            if (categoryEmptied) {
                // the category is now empty, so its header row goes first
                removeAt = position - 1;
                rows.remove(removeAt);
                rows = shoppingViewModel.rows;
            } else {
                removeAt = position;
            }
            rows.remove(removeAt);
        } else {
            categoryEmptied = false;
        }
        String text = MessageFormat.format(this.deletedLabel, listRow.item.name);
        Snackbar snackbar = Snackbar.make(this.coordinator, text, Snackbar.LENGTH_LONG);
        // Undo receives the original position and the removed row, which `UndoClickListener` puts
        // back at that position.
        snackbar.setAction(R.string.undo, new UndoClickListener(this, position, listRow));
        snackbar.show();
        if (categoryEmptied) {
            // Two rows (header and item) are gone starting at position - 1, and every row after them is
            // redrawn.
            notifyItemRangeRemoved(position - 1, 2);
            // For example, with the header at 4 and its only item at 5, rows 4 and 5 are reported
            // removed and the redraw starts at 4.
            notifyItemRangeChanged(position - 1, getItemCount());
            return;
        }
        // A single row is removed at `position`, and the rows from there on are redrawn so that
        // their alternating backgrounds follow.
        notifyItemRangeRemoved(position, 1);
        notifyItemRangeChanged(position, getItemCount(), null);
    }

    @Override // app.ui.callbacks.SwipeCallbacks
    public boolean onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (to != 0) {
            ShoppingViewModel shoppingViewModel = this.listState;
            int size = shoppingViewModel.rows.size();
            GroceryList currentList = shoppingViewModel.currentList;
            List<ListItem> cartItems;
            int cartSize;
            if (currentList != null && (cartItems = currentList.cart) != null) {
                cartSize = cartItems.size();
            } else {
                cartSize = 0;
            }
            // the cart header and the rows below it are no drop targets
            if (to < (cartSize > 0 ? size - (cartSize + 1) : size)) {
                // The source category is read before the rows are reordered. It is used later to
                // find a header whose category the move left empty.
                Category.CategoryId oldCategory = this.listState.rowAt(from).category;
                boolean categoryChanged;
                if (from == to) {
                    categoryChanged = false;
                } else {
                    Category.CategoryId fromCategory = shoppingViewModel.rows.get(from).category;
                    // The item's index inside its category is its distance below the section
                    // header minus one, clamped at 0. For example, with the header at 2 and `from`
                    // at 5, the index is 2.
                    int fromIndex = Math.max(0, from - shoppingViewModel.findSectionStart(from) - 1);
                    ShoppingViewModel.ListRow movedRow = shoppingViewModel.rows.get(from);
                    // The row model is reordered before the target's section is looked up, so
                    // `findSectionStart` sees the row already at `to`.
                    shoppingViewModel.rows.remove(from);
                    shoppingViewModel.rows.add(to, movedRow);
                    int headerPosition = shoppingViewModel.findSectionStart(to);
                    int toIndex = Math.max(0, to - headerPosition - 1);
                    // The target category is the category of the header above the row's new place,
                    // not the category stored on the row.
                    Category.CategoryId toCategory = shoppingViewModel.rows.get(headerPosition).category;
                    categoryChanged = !Intrinsics.areEqual(toCategory, fromCategory);
                    if (!categoryChanged) {
                        GroceryList list = shoppingViewModel.currentList;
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
                        // The moved row takes the new category, so later reads such as `rowAt(to)`
                        // and binding use it.
                        shoppingViewModel.rows.get(to).category = toCategory;
                        GroceryList list = shoppingViewModel.currentList;
                        if (list != null) {
                            List<ListItem> oldItems = list.itemsByCategory.get(fromCategory);
                            if (oldItems != null) {
                                List<ListItem> newItems = list.itemsByCategory.get(toCategory);
                                if (newItems != null) {
                                    ListItem item = oldItems.remove(fromIndex);
                                    // Two copies are made: the old one keeps the source category
                                    // and the new one carries the target category. Both are queued
                                    // before the item itself is changed.
                                    ListItem oldCopy = new ListItem(item);
                                    ListItem newCopy = new ListItem(item);
                                    newCopy.category = toCategory;
                                    list.pendingActions.add(new ListItemRunnable(list, oldCopy, newCopy));
                                    item.category = toCategory;
                                    // The item goes into the target category at the index it now
                                    // has below that category's header.
                                    newItems.add(toIndex, item);
                                    GroceryList.ItemCallback itemCallback = list.callback;
                                    if (itemCallback != null) {
                                        itemCallback.onItem(item.name, toCategory);
                                    }
                                }
                            }
                        }
                    }
                }
                // The dragged row's color bar is recolored at once to its new category's color,
                // with gray as the fallback.
                if (categoryChanged && viewHolder instanceof RowViewHolder) {
                    Category.CategoryId newCategory = this.listState.rowAt(to).category;
                    String color = this.listState.categoryColors.get(newCategory);
                    String barColor = color == null ? "#b0b0b0" : color;
                    ((RowViewHolder) viewHolder).colorBar.setBackgroundColor(Color.parseColor(barColor));
                }
                // The move is reported with the original `from` and `to`, before any header row is
                // removed.
                notifyItemMoved(from, to);
                if (categoryChanged) {
                    GroceryList list = shoppingViewModel.currentList;
                    int headerIndex;
                    // drop the header of a category that became empty
                    removeHeader:
                    {
                        if (list != null) {
                            List<ListItem> items = list.itemsByCategory.get(oldCategory);
                            if (items != null && items.isEmpty()) {
                                int rowCount = shoppingViewModel.rows.size();
                                for (headerIndex = 0; headerIndex < rowCount; headerIndex++) {
                                    if (shoppingViewModel.rows.get(headerIndex).type == ShoppingViewModel.ListRow.TYPE_CATEGORY && Intrinsics.areEqual(shoppingViewModel.rows.get(headerIndex).category, oldCategory)) {
                                        // Removing the header shifts the rows after it up by one,
                                        // and `notifyItemRemoved` reports that shift.
                                        shoppingViewModel.rows.remove(headerIndex);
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
                // Every row from the lower of the two positions to the end is redrawn, so colors
                // and alternating backgrounds match the new order.
                notifyItemRangeChanged(min, getItemCount() - min);
                return true;
            }
        }
        return false;
    }

    @Override // app.ui.callbacks.SwipeCallbacks
    public boolean isLongPressDragEnabled() {
        // Long-press dragging follows the same rule as the grab handle: it is allowed only outside
        // shopping mode.
        return !this.listState.shoppingMode;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.listState.rows.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // The view type is the row's type constant, which `onCreateViewHolder` switches on.
        return this.listState.rows.get(position).type;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShoppingViewModel shoppingViewModel = this.listState;
        ShoppingViewModel.ListRow listRow = shoppingViewModel.rows.get(position);
        int type = listRow.type;
        String label = listRow.label;
        Category.CategoryId category = listRow.category;
        // A category with no stored color is drawn in gray.
        String color = shoppingViewModel.categoryColors.get(category);
        if (color == null) {
            color = "#b0b0b0";
        }
        switch (type) {
            case ShoppingViewModel.ListRow.TYPE_CATEGORY:
                int colorValue = Color.parseColor(color);
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                categoryViewHolder.titleView.setText(label);
                categoryViewHolder.titleView.setTextColor(colorValue);
                categoryViewHolder.colorBar.setBackgroundColor(colorValue);
                int red = Color.red(colorValue);
                int green = Color.green(colorValue);
                int blue = Color.blue(colorValue);
                // light colors get a gradient behind the title
                if (((blue * 0.114d) + ((green * 0.587d) + (red * 0.299d))) > 186.0d) {
                    categoryViewHolder.titleView.setBackgroundResource(R.drawable.background_gradient);
                    return;
                } else {
                    categoryViewHolder.titleView.setBackgroundColor(Color.parseColor("#ffffff"));
                    return;
                }
            case ShoppingViewModel.ListRow.TYPE_ITEM:
                RowViewHolder rowViewHolder = (RowViewHolder) holder;
                rowViewHolder.itemName.setText(label);
                rowViewHolder.colorBar.setBackgroundColor(Color.parseColor(color));
                // Clears strike-through, since a recycled view may have been a cart row
                // before.
                rowViewHolder.itemName.setPaintFlags(rowViewHolder.itemName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                boolean noNotes;
                if (listRow.item.notes.length() == 0) {
                    noNotes = true;
                } else {
                    noNotes = false;
                }
                // Without notes, the name gets 1.5 times its left padding above and below (a left
                // padding of 16 gives 24) and the notes view is hidden. With notes, the bottom
                // padding is 0 so the notes sit right under the name.
                if (noNotes) {
                    int paddingLeft = rowViewHolder.itemName.getPaddingLeft();
                    int verticalPadding = (int) (paddingLeft * 1.5d);
                    rowViewHolder.itemName.setPadding(paddingLeft, verticalPadding, paddingLeft, verticalPadding);
                    rowViewHolder.notesView.setVisibility(View.GONE);
                } else {
                    int paddingLeft = rowViewHolder.itemName.getPaddingLeft();
                    rowViewHolder.itemName.setPadding(paddingLeft, (int) (paddingLeft * 1.5d), paddingLeft, 0);
                    rowViewHolder.notesView.setVisibility(View.VISIBLE);
                    rowViewHolder.notesView.setText(listRow.item.notes);
                }
                if (listRow.item.needToCheck) {
                    rowViewHolder.actionButton.setVisibility(View.VISIBLE);
                    // The action button shows only while the item still needs checking. Its
                    // listener reads the position at click time through the holder.
                    rowViewHolder.actionButton.setOnClickListener(new ItemCheckClickListener(rowViewHolder, this, 0));
                } else {
                    rowViewHolder.actionButton.setVisibility(View.GONE);
                }
                // A dimmed row keeps its grey background until onGestureEnded clears the flag.
                if (!rowViewHolder.dimmed) {
                    // `isAlternateRow` picks white or light gray, giving the alternating row
                    // shading.
                    rowViewHolder.itemView.setBackgroundColor(Color.parseColor(shoppingViewModel.isAlternateRow(position) ? "#ffffff" : "#f9f9f9"));
                }
                rowViewHolder.itemView.setOnClickListener(new RowClickListener(rowViewHolder, this, 0));
                if (!shoppingViewModel.shoppingMode) {
                    rowViewHolder.grabber.setVisibility(View.VISIBLE);
                } else {
                    // The handle is INVISIBLE, not GONE, so row layout does not shift between
                    // modes.
                    rowViewHolder.grabber.setVisibility(View.INVISIBLE);
                }
                // The touch listener is set in both modes, because `RowTouchListener` itself
                // checks shopping mode on each touch.
                rowViewHolder.grabber.setOnTouchListener(new RowTouchListener(this, rowViewHolder));
                return;
            case ShoppingViewModel.ListRow.TYPE_CART_ITEM:
                CheckedRowViewHolder checkedRowViewHolder = (CheckedRowViewHolder) holder;
                checkedRowViewHolder.itemName.setText(label);
                boolean withoutNotes = true;
                if (listRow.item.notes.length() != 0) {
                    withoutNotes = false;
                }
                if (withoutNotes) {
                    int paddingRight = checkedRowViewHolder.itemName.getPaddingRight();
                    // Cart rows use their right padding on all sides when there are no notes, and
                    // a bottom padding of 0 when there are.
                    checkedRowViewHolder.itemName.setPadding(paddingRight, paddingRight, paddingRight, paddingRight);
                    checkedRowViewHolder.notesView.setVisibility(View.GONE);
                } else {
                    int paddingRight = checkedRowViewHolder.itemName.getPaddingRight();
                    checkedRowViewHolder.itemName.setPadding(paddingRight, paddingRight, paddingRight, 0);
                    checkedRowViewHolder.notesView.setVisibility(View.VISIBLE);
                    checkedRowViewHolder.notesView.setText(listRow.item.notes);
                    checkedRowViewHolder.notesView.setTextColor(Color.parseColor("#f0f0f0"));
                }
                checkedRowViewHolder.actionButton.setVisibility(View.GONE);
                // Cart rows are drawn dark with a black bar and light text, with the action button
                // and grab handle hidden.
                checkedRowViewHolder.itemView.setBackgroundColor(Color.parseColor("#404040"));
                checkedRowViewHolder.colorBar.setBackgroundColor(Color.parseColor("#000000"));
                checkedRowViewHolder.itemName.setTextColor(Color.parseColor("#f0f0f0"));
                checkedRowViewHolder.grabber.setVisibility(View.GONE);
                // Cart items are drawn struck through.
                checkedRowViewHolder.itemName.setPaintFlags(checkedRowViewHolder.itemName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                checkedRowViewHolder.itemView.setOnClickListener(new ActionClickListener(checkedRowViewHolder, this, 0));
                return;
            case ShoppingViewModel.ListRow.TYPE_CART_HEADER:
                ((CartHeaderViewHolder) holder).clearButton.setOnClickListener(new ActionClickDispatcher(this, 2));
                return;
            // Other row types get nothing bound.
            default:
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ShoppingViewModel.ListRow.TYPE_CATEGORY:
                View categoryView = this.inflater.inflate(R.layout.grocery_list_category, parent, false);
                return new CategoryViewHolder(categoryView);
            case ShoppingViewModel.ListRow.TYPE_ITEM:
                View rowView = this.inflater.inflate(R.layout.grocery_list_row, parent, false);
                return new RowViewHolder(rowView);
            case ShoppingViewModel.ListRow.TYPE_CART_ITEM:
                View cartItemView = this.inflater.inflate(R.layout.grocery_list_row, parent, false);
                return new CheckedRowViewHolder(cartItemView);
            case ShoppingViewModel.ListRow.TYPE_CART_HEADER:
                View cartHeaderView = this.inflater.inflate(R.layout.grocery_list_cart_header, parent, false);
                return new CartHeaderViewHolder(cartHeaderView);
            default:
                View fallbackView = this.inflater.inflate(R.layout.grocery_list_row, parent, false);
                return new RowViewHolder(fallbackView);
        }
    }

    /**
     * Holder for a category header row, with the title tinted in the category's color.
     */
    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final View colorBar;

        public CategoryViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.list_category_title);
            this.colorBar = view.findViewById(R.id.left_color_bar);
        }
    }

    public final class CartHeaderViewHolder extends RecyclerView.ViewHolder {
        public final Button clearButton;

        public CartHeaderViewHolder(View view) {
            super(view);
            this.clearButton = view.findViewById(R.id.clear_cart);
        }
    }

    /**
     * Holder for open item rows. dimmed keeps the grey background set by onGestureStarted so that
     * binding does not overwrite it.
     */
    public final class RowViewHolder extends RecyclerView.ViewHolder implements ItemActionCallback {
        /**
         * Set by `onGestureStarted` and cleared by `onGestureEnded`.
         */
        public boolean dimmed;
        public final ImageButton actionButton;
        public final TextView itemName;
        public final TextView notesView;
        public final ImageView grabber;
        public final View colorBar;

        public RowViewHolder(View view) {
            super(view);
            this.actionButton = view.findViewById(R.id.action_icon);
            this.itemName = view.findViewById(R.id.list_item);
            this.notesView = view.findViewById(R.id.list_item_notes);
            this.grabber = view.findViewById(R.id.item_grabber);
            this.colorBar = view.findViewById(R.id.left_color_bar);
        }

        @Override // app.ui.callbacks.ItemActionCallback
        public void onGestureStarted() {
            this.dimmed = true;
            this.itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override // app.ui.callbacks.ItemActionCallback
        public void onGestureEnded(int position) {
            this.dimmed = false;
            GroceryList list = ShoppingListAdapter.this.listState.currentList;
            if (list != null) {
                GroceryList.Listener listener = list.listener;
                if (listener != null) {
                    listener.onChanged(list.id);
                }
            }
            this.itemView.setBackgroundColor(Color.parseColor(ShoppingListAdapter.this.listState.isAlternateRow(position) ? "#ffffff" : "#f9f9f9"));
        }
    }

    /**
     * Holder for cart rows. It finds the same view ids as `RowViewHolder` because both use the
     * same row layout, but it has no dimming or gesture callbacks.
     */
    public final class CheckedRowViewHolder extends RecyclerView.ViewHolder {
        public final ImageButton actionButton;
        public final TextView itemName;
        public final TextView notesView;
        public final ImageView grabber;
        public final View colorBar;

        public CheckedRowViewHolder(View view) {
            super(view);
            this.actionButton = view.findViewById(R.id.action_icon);
            this.itemName = view.findViewById(R.id.list_item);
            this.notesView = view.findViewById(R.id.list_item_notes);
            this.grabber = view.findViewById(R.id.item_grabber);
            this.colorBar = view.findViewById(R.id.left_color_bar);
        }
    }
}
