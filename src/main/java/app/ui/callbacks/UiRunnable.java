/*
 * Performs one follow-up on the screen passed as target. Each case casts target to its screen type
 * and checks the late-set fields it reads (binding, adapter, viewModel), throwing
 * UninitializedPropertyAccessException if any is unset. The screen is then changed in place. Case
 * 0 works only through view visibility. Case 1 empties the current grocery list and the view
 * model's rows, then publishes the empty rows. Case 2 only closes the activity.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import app.adapter.SharedUserAdapter;
import app.grocery.core.GroceryList;
import app.grocery.core.ShoppingViewModel;
import app.grocery.core.ListClearTask;
import databinding.ManageSharingBinding;
import com.syterel.groceryproapp.ManageSharing;
import com.syterel.groceryproapp.SignInActivity;

import kotlin.jvm.internal.Intrinsics;


/**
 * `kind` selects the action: 0 shows ManageSharing's loaded state, 1 clears the shopping list, 2
 * finishes sign-in; any other value does nothing.
 */
public final class UiRunnable implements Runnable{

    public final int kind;
    public final Object target;

    public UiRunnable(Object target, int kind){
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run(){
        // A target that does not match its kind fails with a ClassCastException in the case's
        // cast.
        switch(kind){
            // Switches ManageSharing from loading to loaded. The progress bar and loading text
            // become GONE, and the action button becomes VISIBLE.
            case 0:{
                ManageSharing sharing = (ManageSharing) target;
                Intrinsics.checkNotNullParameter(sharing, "this$0");
                ManageSharingBinding views1 = sharing.binding;
                // The binding is read and checked again before every use. The first unset read
                // throws, and view changes already made stay applied.
                if(views1 == null){
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                views1.content.progressBar.setVisibility(View.GONE);
                ManageSharingBinding views2 = sharing.binding;
                if(views2 == null){
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                views2.content.loadingText.setVisibility(View.GONE);
                ManageSharingBinding views3 = sharing.binding;
                if(views3 == null){
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                views3.content.actionButton.setVisibility(View.VISIBLE);
                ManageSharingBinding views4 = sharing.binding;
                if(views4 == null){
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TextView emptyView = views4.content.emptyMessage;
                SharedUserAdapter adapter = sharing.adapter;
                if(adapter == null){
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // The empty text is shown only when the adapter has no items. The header below
                // uses INVISIBLE when the list is empty, so it keeps its layout space.
                emptyView.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
                ManageSharingBinding views5 = sharing.binding;
                if(views5 == null){
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The user list is made visible even when it has no items, and the empty message
                // then shows with it.
                views5.content.userList.setVisibility(View.VISIBLE);
                ManageSharingBinding views6 = sharing.binding;
                if(views6 == null){
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TextView listHeader = views6.content.sharedList;
                SharedUserAdapter adapter1 = sharing.adapter;
                if(adapter1 == null){
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // For example, with 0 items the empty message is VISIBLE and the header is
                // INVISIBLE. With 3 items the empty message is GONE and the header is VISIBLE.
                listHeader.setVisibility(adapter1.items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                break;
            }
            case 1:{
                ShoppingListFragment fragment = (ShoppingListFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ShoppingViewModel viewModel = fragment.viewModel;
                if(viewModel == null){
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                GroceryList list = viewModel.currentList;
                // With no current list, only the view model's rows are cleared.
                if(list != null){
                    // A ListClearTask for the list is queued before its items are cleared. Any
                    // listener is then told, by list id.
                    list.pendingActions.add(new ListClearTask(list, 0));
                    list.clearItems();
                    GroceryList.Listener listener = list.listener;
                    if(listener != null){
                        listener.onChanged(list.id);
                    }
                }
                // The rows are cleared whether or not a list was present.
                viewModel.rows.clear();
                // The same list object is set again so that observers receive the now empty rows.
                // LiveData.setValue must be called on the main thread, so this case has to run
                // there.
                viewModel.rowsLive.setValue(viewModel.rows);
                break;
            }
            case 2:{
                SignInActivity signInActivity = (SignInActivity) target;
                Intrinsics.checkNotNullParameter(signInActivity, "this$0");
                // Case 2 only closes the sign-in screen and reads no fields first.
                signInActivity.finish();
                break;
            }
        }
    }
}
