/*
 * Shows recipe steps as numbered rows, reading every step, timer, count and editability from a
 * StepDataSource. Optional listeners handle clicks and the checked state, and when editing is
 * allowed, swipe-to-delete and drag-to-reorder. StepClickListener reports taps and toggles the
 * checked style. StepDragTouchListener starts drags through the DragStartListener. A null
 * DragStartListener makes every row read-only with no grabber. Swipes and moves change the data
 * source first and then notify RecyclerView, so the count and positions stay in step.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;

import app.ui.callbacks.DragStartListener;
import app.ui.callbacks.ItemActionCallback;
import app.ui.callbacks.SwipeCallbacks;

import java.util.Locale;

import app.grocery.core.StepTimer;
import app.grocery.core.RecipeStep;

public final class RecipeStepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeCallbacks {

    /**
     * Both of these may be left null; binding and clicks then treat every step as unchecked and
     * skip the callback.
     */
    public StepSelectListener selectListener;
    public StepCheckProvider checkProvider;
    public final StepDataSource dataSource;
    public final DragStartListener touchHelper;
    public final LayoutInflater inflater;

    public RecipeStepAdapter(final Context context, final StepDataSource viewModel, final DragStartListener touchHelper) {
        super();
        this.touchHelper = touchHelper;
        inflater = LayoutInflater.from(context);
        dataSource = viewModel;
    }

    /**
     * Drag and swipe are both gated on the data source, so switching editability takes effect on
     * the next gesture without rebuilding the adapter.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return dataSource.isEditable();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return dataSource.isEditable();
    }

    @Override
    public int getItemCount() {
        return dataSource.getStepCount();
    }

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = inflater.inflate(R.layout.recipe_step_row, parent, false);
        return new StepViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderBase, final int position) {
        final RecipeStep step = dataSource.getStep(position);
        final StepCheckProvider provider = checkProvider;
        final boolean checked = provider == null ? false : provider.isStepChecked(position);
        final StepViewHolder holder = (StepViewHolder) holderBase;
        // Positions start at 0, so the first step is labelled "1.".
        final String formatted = String.format(Locale.getDefault(), "%d.", position + 1);
        holder.stepText.setText(step.step);
        holder.numberText.setText(formatted);
        applyCheckedStyle(holder, checked);
        holder.itemView.setOnClickListener(new StepClickListener(holder, this));
        // Without a touch helper no drag is possible, so the grabber is hidden along with every
        // timer control, and no touch listener is attached.
        if (touchHelper == null) {
            holder.grabberView.setVisibility(View.GONE);
            holder.timerTimeView.setVisibility(View.GONE);
            holder.playPauseButton.setVisibility(View.GONE);
            holder.stopButton.setVisibility(View.GONE);
            holder.addEditButton.setVisibility(View.GONE);
            holder.timeValueText.setVisibility(View.GONE);
            return;
        }
        // In the editable case the timer views are still hidden, but the grabber stays visible and
        // gets a listener that starts a drag on press.
        holder.timerTimeView.setVisibility(View.GONE);
        holder.playPauseButton.setVisibility(View.GONE);
        holder.stopButton.setVisibility(View.GONE);
        holder.addEditButton.setVisibility(View.GONE);
        holder.timeValueText.setVisibility(View.GONE);
        holder.grabberView.setOnTouchListener(new StepDragTouchListener(this, holder));
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holderBase) {
        // Clearing the timer's listener stops a recycled row from receiving updates meant for the
        // step it used to show.
        final int position = holderBase.getAdapterPosition();
        StepTimer timer = dataSource.getTimer(position);
        if (timer != null) timer.listener = null;
    }

    @Override
    public void onItemSwiped(final int position, final int direction) {
        // The step is removed from the data source before notifying, so the new item count already
        // matches when RecyclerView re-queries.
        dataSource.removeStep(position);
        notifyItemRangeRemoved(position, 1);
    }

    @Override
    public boolean onItemMove(final RecyclerView.ViewHolder current, final RecyclerView.ViewHolder target) {
        final int from = current.getAdapterPosition();
        final int to = target.getAdapterPosition();
        final StepViewHolder currentHolder = (StepViewHolder) current;
        final StepViewHolder targetHolder = (StepViewHolder) target;
        // The number labels are swapped directly because notifyItemMoved does not rebind. For
        // example, dragging the row at position 0 onto position 1 leaves "1." on top and "2."
        // below.
        final String currentText = currentHolder.numberText.getText().toString();
        final String targetText = targetHolder.numberText.getText().toString();
        currentHolder.numberText.setText(targetText);
        targetHolder.numberText.setText(currentText);
        dataSource.swapSteps(from, to);
        notifyItemMoved(from, to);
        return true;
    }

    // Checked steps are struck through, greyed out and italic
    public final void applyCheckedStyle(final StepViewHolder holder, final boolean checked) {
        // The chosen color and style are kept so the number label matches the step text in both
        // states.
        final String color;
        final int style;
        if (checked) {
            holder.stepText.setPaintFlags(holder.stepText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.stepText.setTextColor(Color.parseColor(color = "#787878"));
            holder.stepText.setTypeface(null, Typeface.ITALIC);
            style = Typeface.ITALIC;
        } else {
            holder.stepText.setPaintFlags(holder.stepText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.stepText.setTextColor(Color.parseColor(color = "#000000"));
            holder.stepText.setTypeface(null, Typeface.NORMAL);
            style = Typeface.NORMAL;
        }
        holder.numberText.setTextColor(Color.parseColor(color));
        holder.numberText.setTypeface(null, style);
    }

    public interface StepCheckProvider {
        boolean isStepChecked(int position);
        /**
         * Returns the new checked state after flipping it, which StepClickListener passes straight
         * to applyCheckedStyle.
         */
        boolean toggleStepChecked(int position);
    }

    public interface StepDataSource {
        RecipeStep getStep(int position);
        StepTimer getTimer(int position);
        int getStepCount();
        boolean isEditable();
        void swapSteps(int from, int to);
        void removeStep(int position);
    }

    public interface StepSelectListener {
        void onStepClicked(final int position);
    }

    /**
     * The gesture start and end hooks are empty, so dragging and swiping cause no extra styling on
     * the row.
     */
    public static final class StepViewHolder extends RecyclerView.ViewHolder implements ItemActionCallback {

        public final TextView stepText;
        public final TextView numberText;
        public final TextView timerTimeView;
        public final TextView timeValueText;
        public final ImageButton playPauseButton;
        public final ImageButton stopButton;
        public final ImageButton addEditButton;
        public final ImageView grabberView;

        public StepViewHolder(final View v) {
            super(v);
            stepText = v.findViewById(R.id.recipe_step);
            numberText = v.findViewById(R.id.recipe_step_number);
            grabberView = v.findViewById(R.id.item_grabber);
            timerTimeView = v.findViewById(R.id.timer_time);
            playPauseButton = v.findViewById(R.id.timer_play_pause);
            stopButton = v.findViewById(R.id.timer_stop);
            addEditButton = v.findViewById(R.id.add_edit_timer);
            timeValueText = v.findViewById(R.id.time_value);
        }

        @Override
        public void onGestureStarted() {}
        @Override
        public void onGestureEnded(final int position) {}
    }
}
