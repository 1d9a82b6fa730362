/*
 * Wires up a recipe step list: a vertical RecyclerView with touch-helper gestures, a text input
 * that submits new steps, and a tap-to-edit dialog. The constructor does all of the wiring, and
 * user actions flow out through StepListener: text submitted from the input's done action, edited
 * text from the dialog, the tapped position, and picked times. The class also serves the adapter
 * as its drag starter and the edit dialog as its text callback.
 */
package app.ui.callbacks;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;

import app.adapter.RecipeStepAdapter;
import androidx.appcompat.app.AppCompatActivity;
import app.dialog.TimerPickerDialog;
import kotlin.Unit;
import app.dialog.TextEntryDialogFragment;
import kotlin.jvm.internal.Intrinsics;

public final class RecipeStepEditor implements DragStartListener, TextEntryDialogFragment.TextEntryCallback {

    public TimerPickerDialog.OnTimeSetListener timerSetListener;
    public final StepListener stepListener;
    public final RecipeStepAdapter adapter;
    public final ItemTouchHelper touchHelper;
    public final TextView label;
    public final AutoCompleteTextView input;
    public final ImageButton clearButton;
    public final RecipeStepAdapter.StepDataSource stepSource;

    public RecipeStepEditor(final AppCompatActivity activity, TextView label, final RecyclerView list,
                     AutoCompleteTextView input, ImageButton clearButton,
                     RecipeStepAdapter.StepDataSource stepSource, StepListener listener) {
        this.label = label;
        this.input = input;
        this.clearButton = clearButton;
        this.stepSource = stepSource;
        this.stepListener = listener;
        // A time picked for the selected step is forwarded to the owning listener.
        timerSetListener = time -> stepListener.onTimerSet(time);

        // setHasFixedSize(false) makes the list measure itself again as steps are added or
        // removed.
        list.setHasFixedSize(false);
        list.setNestedScrollingEnabled(false);
        // Steps are laid out vertically and not reversed.
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        // hides the clear button while the input is empty
        input.addTextChangedListener(new TextChangeWatcher(
                s -> {
                    Intrinsics.checkNotNullParameter(s, "s");
                    clearButton.setVisibility(s.length()==0?View.INVISIBLE:View.VISIBLE);
                    return Unit.INSTANCE;
                }));
        // The watcher fires only on later text changes, so the starting visibility is set here by
        // hand.
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new MultiActionClickListener(this, 4));
        input.setOnEditorActionListener(new EditorActionListener(this));

        // The adapter is built before the touch helper, which needs it for its swipe callback, and
        // before selectListener is assigned below.
        adapter = new RecipeStepAdapter(activity, stepSource, this);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(new SwipeTouchCallback(adapter));
        this.touchHelper = touchHelper;
        list.setAdapter(adapter);
        // Attaching ties the helper's gestures to this list, and onStartDrag depends on it.
        touchHelper.attachToRecyclerView(list);

        adapter.selectListener = new RecipeStepAdapter.StepSelectListener() {
            @Override
            public void onStepClicked(int position) {
                // The step at this position must have non-null text, or the check below throws.
                String s = stepSource.getStep(position).step;
                // The position is reported before the dialog opens, because onStepEdited later
                // carries only the new text and not which step it belongs to.
                stepListener.onItemSelected(position);
                Intrinsics.checkNotNullParameter(s, "textVal");
                final TextEntryDialogFragment editDialog = new TextEntryDialogFragment();
                final Bundle args = new Bundle();
                args.putInt("POSITIVE_BUTTON", android.R.string.ok);
                args.putInt("NEGATIVE_BUTTON", android.R.string.cancel);
                args.putString("TEXT_VALUE", s);
                args.putInt("TEXT_HINT", R.string.recipe_step);
                args.putInt("TOP_HINT", R.string.recipe_step_hint);
                args.putInt("TITLE", R.string.edit_step);
                // The multiline layout lets a long step be edited in full.
                args.putInt("LAYOUT", R.layout.text_entry_dialog_multiline);
                editDialog.setArguments(args);
                // The edited text comes back through onTextEntered and is reported as onStepEdited.
                editDialog.callback = RecipeStepEditor.this;
                editDialog.show(activity.getSupportFragmentManager(), "editStep");
            }
        };
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        // Starts dragging the holder through the touch helper.
        touchHelper.startDrag(holder);
    }

    @Override
    public void onTextEntered(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        stepListener.onStepEdited(text);
    }

    /**
     * Listener used by the managing class to be notified of step updates
     */
    public interface StepListener {

        /**
         * Called with the input's text when the done action is pressed; the input is cleared right
         * after.
         */
        void onTextSubmitted(String text);

        void onStepEdited(String text);

        void onItemSelected(int position);

        void onTimerSet(int time);
    }
}
