/*
 * Color observer that reacts to every change from the picker, whether or not the user made it. It
 * stores the new color in the dialog's selectedColor and then paints the sample view with that
 * stored value.
 */
package app.dialog;

import android.view.View;

import top.defaults.colorpicker.ColorObserver;

public final class PickerColorListener implements ColorObserver
{
    public final ColorPickerDialogFragment picker;
    public final View sampleView;

    public PickerColorListener(ColorPickerDialogFragment picker, View sampleView)
    {
        this.picker = picker;
        this.sampleView = sampleView;
    }

    @Override
    public final void onColor(int color, boolean fromUser)
    {
        picker.selectedColor = color;
        sampleView.setBackgroundColor(picker.selectedColor);
    }
}
