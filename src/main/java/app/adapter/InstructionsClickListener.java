/*
 * Forwards a tap on a menu row's instructions button to the adapter's MenuItemListener as
 * onShowInstructions, passing the holder's current adapter position.
 */
package app.adapter;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

// CHECKSTYLE:OFF
/**
 * Boilerplate callback invoked onClick(View).
 */
public final class InstructionsClickListener implements View.OnClickListener {

    public final MenuAdapter adapter;
    public final MenuAdapter.MenuViewHolder holder;

    /**
     * Constructor for the InstructionsClickListener class.
     * @param adapter MenuAdapter object
     * @param holder MenuAdapter.MenuViewHolder object
     */
    public InstructionsClickListener(final MenuAdapter adapter, final MenuAdapter.MenuViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick (final View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        // The listener is read from the adapter at click time, so setting or clearing it after
        // binding still takes effect; when it is null the tap does nothing.
        MenuAdapter.MenuItemListener menuListener = adapter.listener;
        if (menuListener != null) {
            menuListener.onShowInstructions(holder.getAdapterPosition());
        }
    }
}
