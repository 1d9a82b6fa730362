/*
 * Dispatches a shared click handler by kind. Kind 0 flips the view model's pendingRefresh flag and
 * tints the list screen's check icon to match: black when the flag is now true, grey when it is
 * false. Kind 1 passes the tapped menu row's adapter position to the menu adapter's listener. Any
 * other kind does nothing.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.syterel.groceryproapp.R;

import app.adapter.MenuAdapter;
import app.grocery.core.ShoppingViewModel;
import app.view.ListBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * One click listener shared by several screens; kind selects the branch, and owner and payload
 * must have the types that branch casts to, or a ClassCastException follows.
 */
public final class PayloadClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object payload;
    
    public PayloadClickDispatcher(final Object owner, final Object payload, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }
    
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                final ShoppingListFragment fragment = (ShoppingListFragment)this.owner;
                final ListBinding listBinding = (ListBinding)this.payload;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(listBinding, "$binding");
                final ShoppingViewModel viewModel = fragment.viewModel;
                // Throws UninitializedPropertyAccessException if the fragment has not created its
                // view model yet.
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // Flip the flag and tint the icon to match
                final int color = (viewModel.pendingRefresh ^= true) ? R.color.black : R.color.grey;
                // Wraps the drawable so the tint can be applied to it.
                DrawableCompat.setTint(DrawableCompat.wrap(listBinding.checkIfWeNeedIt.getDrawable()), ContextCompat.getColor(fragment.requireContext(), color));
                return;
            }
            case 1: {
                final MenuAdapter menuAdapter = (MenuAdapter)this.owner;
                final MenuAdapter.MenuViewHolder menuViewHolder = (MenuAdapter.MenuViewHolder)this.payload;
                Intrinsics.checkNotNullParameter(menuAdapter, "this$0");
                Intrinsics.checkNotNullParameter(menuViewHolder, "$holder");
                final MenuAdapter.MenuItemListener listener = menuAdapter.listener;
                // With no listener set, the click is ignored.
                if (listener != null) {
                    listener.onAddToList(menuViewHolder.getAdapterPosition());
                }
                return;
            }
        }
    }
}
