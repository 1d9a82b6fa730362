/*
 * Starts a drag of the step row as soon as its grabber is pressed, by passing the holder to the
 * adapter's DragStartListener.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;

public final class StepDragTouchListener implements android.view.View.OnTouchListener {
    public final RecipeStepAdapter adapter;
    public final RecipeStepAdapter.StepViewHolder holder;

    public StepDragTouchListener(final RecipeStepAdapter adapter, final RecipeStepAdapter.StepViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // On press the touch helper is told to start dragging the item.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            adapter.touchHelper.onStartDrag(holder);
        }
        // Returning false leaves the touch unconsumed, so other handlers on the view still receive
        // it.
        return false;
    }
}
