/*
 * Lets the user pick a scaling factor from fixed fractions and multiples, or type a custom one.
 * Spinner positions index both the scalingOptions labels and scalingValues, and the chosen
 * position is kept in selectedScalingIndex. Choosing the last entry reveals a text field. The OK
 * button hands this dialog and that field to ConfirmClickListener.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.syterel.groceryproapp.R;

import app.ui.callbacks.ConfirmClickListener;
import app.ui.callbacks.DismissClickListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ScalingDialog extends BaseDialogFragment {
    public ScalingListener listener;
    public final ArrayList<String> scalingOptions = new ArrayList();

    /**
     * Seven factors matched to the labels by index; for example, index 4 is "1/3" with 0.33333334,
     * and index 6, Float.MAX_VALUE, is the custom entry.
     */
    public final List<Float> scalingValues =
            CollectionsKt.listOf(new Float[]{
                    Float.valueOf(4.0F), Float.valueOf(3.0F), Float.valueOf(2.0F),
                    Float.valueOf(0.5F), Float.valueOf(0.33333334F), Float.valueOf(0.25F),
                    Float.valueOf(Float.MAX_VALUE)});
    /**
     * Starts at index 2, the "2" label with factor 2.0. The field lives on the fragment instance,
     * so a rebuilt dialog reselects the last pick.
     */
    public int selectedScalingIndex = 2;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity a = requireActivity();
        AlertDialog.Builder b = (new AlertDialog.Builder(a));
        LayoutInflater inflater = a.getLayoutInflater();
        Intrinsics.checkNotNullExpressionValue(inflater, "a.layoutInflater");
        View v = inflater.inflate(R.layout.meal_scaling_dialog, null);
        // Final because both the spinner listener and ConfirmClickListener use it.
        final EditText customAmount = (EditText) v.findViewById(R.id.custom_scaling);
        Spinner selectAmount = (Spinner) v.findViewById(R.id.scaling_options);
        // The custom field starts hidden (invisible but still taking up space) and appears
        // only for the custom option.
        customAmount.setVisibility(View.INVISIBLE);

        // Labels are filled anew on every onCreateDialog call; their order must match scalingValues.
        this.scalingOptions.clear();
        this.scalingOptions.add("4");
        this.scalingOptions.add("3");
        this.scalingOptions.add("2");
        this.scalingOptions.add("1/2");
        this.scalingOptions.add("1/3");
        this.scalingOptions.add("1/4");
        // Index 6 holds the localized custom label, paired with the last value in scalingValues.
        this.scalingOptions.add(a.getString(R.string.custom));

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(a, android.R.layout.simple_spinner_dropdown_item,
                        this.scalingOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectAmount.setAdapter(adapter);
        selectAmount.setOnItemSelectedListener
                (new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        ScalingDialog.this.selectedScalingIndex = position;
                        // the last option lets the user type a custom amount
                        if (position == 6) {
                            customAmount.setVisibility(View.VISIBLE);
                        } else {
                            customAmount.setVisibility(View.INVISIBLE);
                            // Clearing the text leaves no stale custom amount behind when a fixed
                            // factor is chosen.
                            customAmount.setText("");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        // Applies the stored index so the spinner and the custom field start out consistent with
        // it.
        selectAmount.setSelection(this.selectedScalingIndex);
        b.setView(v)
                .setPositiveButton(android.R.string.ok,
                        new ConfirmClickListener(this, customAmount, 1))
                .setNegativeButton(android.R.string.cancel, DismissClickListener.DISMISS_NUMBER);
        b.setTitle(R.string.choose_scaling);
        AlertDialog alertDialog = b.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "b.create()");
        return alertDialog;
    }

    public interface ScalingListener {
        void onScaleSelected(float scale);
    }
}
