/*
 * Builds a ListItem from the edit dialog's name, category, notes, unit, quantity and check flag,
 * then hands it to the dialog's callback with the list id and item index.
 */
import com.syterel.groceryproapp.models.ListItem;
            case 0: {
                EditItemDialog f = (EditItemDialog) target;
                // With no callback nothing is built or reported, but the dialog is still
                // dismissed.
                if (f.callback != null)
                {
                    ListItem item = new ListItem(f.itemName.getText().toString(), f.categoryId);
                    item.notes = f.itemNotes.getText().toString();
                    item.unit = f.unit;
                    item.quantity = f.getQuantity();
                    item.needToCheck = f.needToCheck;

                    f.callback.onItemSaved(item, f.listId, f.itemIndex);
                }
                dialog.dismiss();
                break;
            }
