package app.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on a step's drag handle; only the press event is acted on.
 */
public final class StepDragTouchListener implements android.view.View.OnTouchListener {
    public final RecipeStepAdapter adapter;
    public final RecipeStepAdapter.StepViewHolder holder;

    public StepDragTouchListener(final RecipeStepAdapter adapter, final RecipeStepAdapter.StepViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        final RecipeStepAdapter adapter = this.adapter;
        final RecipeStepAdapter.StepViewHolder holder = this.holder;
        boolean touch = false;
        // Masked action 0 is ACTION_DOWN; on press the touch helper is told the item is cleared.
        if (event.getActionMasked() == 0) {
            adapter.touchHelper.onItemCleared(holder);
        }
        // Always returns false, so the event is not consumed and normal touch handling continues.
        return touch;
    }
}
