package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
        MenuAdapter menuAdapter = adapter;
        RecyclerView.ViewHolder rowHolder = holder;
        Intrinsics.checkNotNullParameter(menuAdapter, "this$0");
        Intrinsics.checkNotNullParameter(rowHolder, "$holder");
        // The listener is optional; with none set the click does nothing.
        MenuAdapter.MenuItemListener menuListener = menuAdapter.listener;
        if (menuListener != null) {
            // The position is read at click time so it matches the row's place after any moves.
            menuListener.onShowInstructions(rowHolder.getAdapterPosition());
        }
    }
}
