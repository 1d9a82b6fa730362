// Cut from src/main/java/app/ui/callbacks/ConfirmClickListener.java: case 0 (remove a list item onto an undo stack GroceryList2 does not have): nothing constructs ConfirmClickListener(fragment, item, 0); swipe-remove with undo is GroceryListAdapter2/UndoClickListener
            case 0: {
                final ShoppingListFragment this$0 = (ShoppingListFragment)this.target;
                final ListItem d = (ListItem)this.arg;
                final int defaultState = ShoppingListFragment.DEFAULT_STATE;
                ya.c_2.d(this$0, "this$0");
                ya.c_2.d(d, "$item");
                final ShoppingViewModel viewModel = this$0.viewModel;
                // viewModel is required: when it is null, ya.c_2.h is called with the property
                // name and throw null ends the handler.
                if (viewModel == null) {
                    ya.c_2.h("viewModel");
                    throw null;
                }
                final GroceryList2 currentList = viewModel.currentList;
                // With no current list the removal is skipped, but the rows are still rebuilt and
                // the dialog is dismissed.
                if (currentList != null) {
                    // The copy is taken before removeItem, so the ItemTask pushed onto undoActions
                    // keeps the item's values after removal.
                    final ListItem copy = new ListItem(d);
                    currentList.undoActions.add(new ItemTask(currentList, copy, 0));
                    currentList.removeItem(d);
                    final String string = ya.c_2.g("Add to ", d.name);
                    // The listener field is read and null-checked before each call, so onChanged
                    // fires before onRenamed, and each fires only when a listener is set; both
                    // receive the list id.
                    final GroceryList2.Listener listener = currentList.listener;
                    if (listener != null) {
                        listener.onChanged(currentList.id);
                    }
                    final GroceryList2.Listener listener2 = currentList.listener;
                    if (listener2 != null) {
                        listener2.onRenamed(currentList.id, string);
                    }
                }
                // pendingRefresh is cleared only after rebuildRows.
                viewModel.rebuildRows();
                viewModel.pendingRefresh = false;
                dialogInterface.dismiss();
                this$0.hideKeyboard();
                return;
            }
