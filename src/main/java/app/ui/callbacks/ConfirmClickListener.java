/*
 * Works out the scale chosen in the scaling dialog when its positive button is pressed, taking a
 * preset value or parsing the typed text, and passes it to the dialog's listener.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

import app.dialog.ScalingDialog;

import androidx.fragment.app.Fragment;
import util.ListUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Positive-button handler of the scaling dialog; it hands the chosen scaling factor on.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public ConfirmClickListener(final Fragment target, final Object arg, final int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // Every kind takes the default branch, so target must be a ScalingDialog and arg the
        // EditText holding typed input.
        switch (kind) {
            default: {
                final ScalingDialog dialog = (ScalingDialog)this.target;
                final EditText editText = (EditText)this.arg;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                final int index = dialog.selectedScalingIndex;
                float scale;
                // At index 6 the scale comes from the text field, and any other index reads
                // scalingValues, which throws if the index is out of range.
                if (index == 6) {
                    float parsed = ListUtils.parseFloat(editText.getText().toString());
                    // Float.MAX_VALUE marks an unusable value. Zero and negatives map to it, and
                    // so does NaN, which fails the > 0 test, so typed "0" or "-2" both end up as
                    // MAX_VALUE.
                    if (parsed == Float.MAX_VALUE || !(parsed > 0.0f)) {
                        parsed = Float.MAX_VALUE;
                    }
                    scale = parsed;
                }
                else {
                    scale = dialog.scalingValues.get(index).floatValue();
                }
                // A MAX_VALUE scale is dropped without a call, so invalid typed input never
                // reaches the listener, and with no listener set nothing is reported.
                if (scale != Float.MAX_VALUE) {
                    final ScalingDialog.ScalingListener listener = dialog.listener;
                    if (listener != null) {
                        listener.onScaleSelected(scale);
                    }
                }
            }
        }
    }
}
