package app.dialog;

import android.content.DialogInterface;
import android.widget.NumberPicker;

/**
 * Converts the two wheels into one total, counted in the lower wheel's unit.
 */
public final class DurationPickerConfirmListener implements DialogInterface.OnClickListener
{
    public final NumberPicker higherPicker;
    public final TimerPickerDialog fragment;
    public final NumberPicker lowerPicker;

    public DurationPickerConfirmListener(NumberPicker higherPicker,
                                         TimerPickerDialog fragment,
                                         NumberPicker lowerPicker)
    {
        this.higherPicker = higherPicker;
        this.fragment = fragment;
        this.lowerPicker = lowerPicker;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // Lower picker values are steps, not seconds: 2 minutes and value 3 with 15 seconds per
        // step gives 120 + 45 = 165.
        int higherPart = this.higherPicker.getValue() * 60;
        int lowerPart = this.lowerPicker.getValue()
                * this.fragment.getLowerStep();

        int total = higherPart + lowerPart;
        if(this.fragment.getListener() != null)
        {
            this.fragment.getListener().onTimeSet(total);
        }
    }
}
