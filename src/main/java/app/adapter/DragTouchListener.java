/*
 * Starts a drag of a category row as soon as its grabber is pressed, by handing the holder to the
 * adapter's DragStartListener.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DragTouchListener implements View.OnTouchListener {
    public final CategoryListAdapter adapter;
    public final CategoryListAdapter.CategoryViewHolder holder;

    public DragTouchListener(CategoryListAdapter adapter, CategoryListAdapter.CategoryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            adapter.dragHelper.onStartDrag(holder);
        }
        // Returns false so the touch is not consumed and the view's usual handling continues.
        return false;
    }
}
