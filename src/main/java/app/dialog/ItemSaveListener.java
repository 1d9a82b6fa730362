package app.dialog;

import android.content.DialogInterface;

import com.syterel.groceryproapp.models.ListItem;

/**
 * Shared click handler chosen by kind; target must match the type that kind expects.
 */
public final class ItemSaveListener implements DialogInterface.OnClickListener
{
    public final int kind;
    public final Object target;

    public ItemSaveListener(final Object target, final int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        switch(kind)
        {
            case 0: {
                EditItemDialog f = (EditItemDialog) target;
                if (f.callback != null)
                {
                    // A fresh item is built from the current fields rather than editing an
                    // existing one.
                    ListItem item = new ListItem(f.itemName.getText().toString(), f.categoryId);
                    item.notes = f.itemNotes.getText().toString();
                    item.unit = f.unit;
                    item.quantity = f.getQuantity();
                    item.needToCheck = f.needToCheck;

                    // listId and itemIndex tell the receiver where the item belongs.
                    f.callback.onItemSaved(item, f.listId, f.itemIndex);
                }
                dialog.dismiss();
                break;
            }
            // Unlike the other Runnable handlers, this one dismisses before running the action.
            default: {
                Runnable r = (Runnable) target;
                dialog.dismiss();
                if (r != null)
                {
                    r.run();
                }
            }
        }
    }
}
