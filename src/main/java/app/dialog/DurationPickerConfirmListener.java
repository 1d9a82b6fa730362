package app.dialog;

import android.content.DialogInterface;
import android.widget.NumberPicker;

/**
 * Converts the two pickers into a total number of seconds.
 */
public final class DurationPickerConfirmListener implements DialogInterface.OnClickListener
{
    public final NumberPicker minutesPicker;
    public final TimerPickerDialog fragment;
    public final NumberPicker secondsPicker;

    public DurationPickerConfirmListener(NumberPicker minutesPicker,
                                         TimerPickerDialog fragment,
                                         NumberPicker secondsPicker)
    {
        this.minutesPicker = minutesPicker;
        this.fragment = fragment;
        this.secondsPicker = secondsPicker;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // Seconds picker values are steps, not seconds: 2 minutes and value 3 with 15 seconds per
        // step gives 120 + 45 = 165.
        int minutesInSeconds = this.minutesPicker.getValue() * 60;
        int secondsInStep = this.secondsPicker.getValue()
                * this.fragment.getMinuteStep();

        int totalSeconds = minutesInSeconds + secondsInStep;
        if(this.fragment.getListener() != null)
        {
            this.fragment.getListener().onTimeSet(totalSeconds);
        }
    }
}
