package app.ui.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

import app.dialog.ScalingDialog;

import androidx.fragment.app.Fragment;
import util.ListUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Positive-button handler; type 0 removes a list item with undo, others apply a scaling factor.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;
    public final Object arg;

    public ConfirmClickListener(final Fragment target, final Object arg, final int type) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final int type = this.type;
        final boolean b = false;
        switch (type) {
            default: {
                final ScalingDialog this$2 = (ScalingDialog)this.target;
                final EditText editText = (EditText)this.arg;
                Intrinsics.checkNotNullParameter(this$2, "this$0");
                final int index = this$2.selectedScalingIndex;
                float floatValue;
                // Index 6 is the custom entry; anything not above zero becomes Float.MAX_VALUE,
                // used as the invalid marker.
                if (index == 6) {
                    float p = ListUtils.parseFloat(editText.getText().toString());
                    if (p == Float.MAX_VALUE || !(p > 0.0f)) {
                        p = Float.MAX_VALUE;
                    }
                    floatValue = p;
                }
                else {
                    floatValue = ((Number)this$2.scalingValues.get(index)).floatValue();
                }
                final float n2 = floatValue;
                final boolean b3 = n2 == Float.MAX_VALUE;
                boolean b4 = b;
                if (b3) {
                    b4 = true;
                }
                // The marker value is never sent, so 0, -2 or unparsable text closes the dialog
                // with no scale change.
                if (!b4) {
                    final ScalingDialog.ScalingListener listener3 = this$2.listener;
                    if (listener3 != null) {
                        listener3.onScaleSelected(n2);
                    }
                }
            }
        }
    }
}
