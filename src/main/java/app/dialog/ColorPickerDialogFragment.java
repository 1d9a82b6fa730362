/*
 * Dialog fragment for choosing a color. onCreate reads the starting color from the COLOR argument.
 * onCreateDialog seeds the picker view with that color and subscribes a PickerColorListener, which
 * writes every change into selectedColor and repaints the sample view. The Choose button's
 * ButtonClickListener of kind 0 later reads selectedColor and passes it to callback.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.callbacks.DismissClickListener;

import com.syterel.groceryproapp.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import top.defaults.colorpicker.ColorPickerView;

public final class ColorPickerDialogFragment extends BaseDialogFragment
{
    /**
     * The caller sets this directly and it is not kept in the arguments, so it is null again when
     * the system recreates the fragment.
     */
    @Nullable
    public ColorPickedCallback callback;
    /**
     * The color that is shown and later reported. It stays 0 when there are no arguments, and
     * PickerColorListener overwrites it on every picker change.
     */
    public int selectedColor;

    @Override
    public void onCreate(@Nullable final Bundle instate)
    {
        super.onCreate(instate);
        final Bundle args = this.getArguments();
        if(args != null)
        {
            // Bundle.getInt gives 0 when COLOR is missing.
            selectedColor = args.getInt("COLOR");
        }
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        final Activity a = this.requireActivity();
        AlertDialog.Builder b = new AlertDialog.Builder(a);
        LayoutInflater li = a.getLayoutInflater();
        View v = li.inflate(R.layout.color_picker_dialog, null);
        ColorPickerView colorPicker = v.findViewById(R.id.color_picker);
        View currentColorSample = v.findViewById(R.id.current_color_sample);

        // The initial color must be set before subscribing so that the picker and the sample start
        // from the same value.
        colorPicker.setInitialColor(selectedColor);
        PickerColorListener colorChangeListener =
                new PickerColorListener(this, currentColorSample);
        // Register the listener with the picker's observer list
        colorPicker.subscribe(colorChangeListener);

        b.setView(v)
         .setPositiveButton(R.string.choose,
                 new ButtonClickListener(this, 0))
         .setNegativeButton(android.R.string.cancel, DismissClickListener.DISMISS_SETTINGS);

        AlertDialog d = b.create();

        return d;
    }

    public interface ColorPickedCallback
    {
        public void onColorSelected(int selectedColor);
    }
}
