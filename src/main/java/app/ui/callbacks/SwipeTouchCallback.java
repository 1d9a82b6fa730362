/*
 * ItemTouchHelper callback that sets drag and swipe rules per row type and passes gestures on to a
 * SwipeCallbacks object. Movement flags depend on the view holder's class. Moves go to the
 * callbacks as holder pairs and swipes as adapter positions. Rows implementing ItemActionCallback
 * are told when a gesture starts and ends. During a swipe the row fades as it slides sideways.
 */
package app.ui.callbacks;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ShoppingListAdapter;
import app.adapter.IngredientAdapter;
import app.adapter.CategoryListAdapter;
import app.adapter.MenuAdapter;
import app.adapter.RecipeStepAdapter;

public final class SwipeTouchCallback extends ItemTouchHelper.Callback
{
    public SwipeTouchCallback(final SwipeCallbacks callbacksIn)
    {
        callbacks = callbacksIn;
    }

    public final SwipeCallbacks callbacks;

    @Override
    public int getMovementFlags(final RecyclerView recyclerView,
                                final RecyclerView.ViewHolder holder)
    {
        final int move;
        final int swipe;

        // Shopping-list rows, recipe steps and menu rows can be dragged up or down and swiped
        // either way. Categories can only be dragged, and ingredients can only be swiped. Any
        // other holder cannot move at all.
        if ((holder instanceof ShoppingListAdapter.RowViewHolder)
                || (holder instanceof RecipeStepAdapter.StepViewHolder)
                || (holder instanceof MenuAdapter.MenuViewHolder)) {
            swipe = ItemTouchHelper.START | ItemTouchHelper.END;
            move = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        } else if (holder instanceof CategoryListAdapter.CategoryViewHolder) {
            swipe = 0;
            move = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        } else if ((holder instanceof IngredientAdapter.IngredientViewHolder)) {
            swipe = ItemTouchHelper.START | ItemTouchHelper.END;
            move = 0;
        } else {
            swipe = 0;
            move = 0;
        }

        return makeMovementFlags(move, swipe);
    }

    @Override
    public void clearView(final RecyclerView recyclerView,
                          final RecyclerView.ViewHolder holder)
    {
        super.clearView(recyclerView, holder);
        // Alpha is reset because onChildDraw fades swiped rows, and a recycled view would
        // otherwise stay faded.
        holder.itemView.setAlpha(1.0f);
        if (holder instanceof ItemActionCallback) {
            ((ItemActionCallback)holder).onGestureEnded(holder.getAdapterPosition());
        }
    }

    @Override
    public void onChildDraw(final Canvas c,
                  final RecyclerView recyclerView,
                  final RecyclerView.ViewHolder holder,
                  final float dX,
                  final float dY,
                  final int actionState,
                  final boolean isCurrentlyActive)
    {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            final View view = holder.itemView;
            // Alpha falls linearly with swipe distance: on a 400-pixel row a dX of -100 gives 1 -
            // 100/400 = 0.75, and a full-width swipe gives 0.
            final float alpha =
                    1.0f - Math.abs(dX) / (float)view.getWidth();
            view.setAlpha(alpha);
            // For swipes the translation is set by hand and super is skipped; drags still use the
            // default drawing.
            view.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, holder,
                    dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean isLongPressDragEnabled()
    {
        // Whether a long press starts a drag, and whether swipes are on, are both decided by the
        // callbacks object.
        return callbacks.isLongPressDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
        return callbacks.isItemViewSwipeEnabled();
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView,
                          final RecyclerView.ViewHolder holder,
                          final RecyclerView.ViewHolder target)
    {
        // The return value tells ItemTouchHelper whether the row actually moved to target's
        // position.
        return callbacks.onItemMove(holder, target);
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder holder,
                         final int direction)
    {
        // The swipe direction is passed through unchanged as START or END, as set in the movement
        // flags.
        callbacks.onItemSwiped(holder.getAdapterPosition(), direction);
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder holder,
                                  final int actionState)
    {
        // Any drag or swipe starting on a holder that implements ItemActionCallback tells that
        // holder first.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // The holder is told once the gesture is selected, before any move or swipe is
            // reported for it.
            if (holder instanceof ItemActionCallback) {
                ((ItemActionCallback)holder).onGestureStarted();
            }
        }
    }
}
