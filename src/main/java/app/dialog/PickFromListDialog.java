/*
 * Shows a spinner of string options with an optional message and title, configured entirely from
 * fragment arguments read in onCreate. onCreate loads the options and resource ids and clamps the
 * initial selection. onCreateDialog then resets selectedIndex to that selection and keeps
 * selectedOption and selectedIndex in step with the spinner. The positive button's
 * DialogClickListener, with kind 0, reads those two fields and reports them to listener.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.syterel.groceryproapp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PickFromListDialog extends BaseDialogFragment {
    /**
     * String resource ids for the two buttons; the constructor defaults them to OK and Cancel.
     */
    public int positiveButtonRes;
    public int negativeButtonRes;
    public final List<String> options;
    public String message;
    /**
     * Together with selectedIndex, this is the pending choice read when the positive button is
     * clicked.
     */
    public String selectedOption;
    public int selectedIndex;
    public int initialSelection;
    /**
     * Zero means the dialog has no title.
     */
    public int titleRes;
    public PickFromListDialog.ListSelectionListener listener;

    public PickFromListDialog() {
        this.positiveButtonRes = android.R.string.ok;
        this.negativeButtonRes = android.R.string.cancel;
        this.options = new ArrayList<>();
        this.message = "";
        this.selectedOption = "";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity a = this.requireActivity();
        AlertDialog.Builder b = new AlertDialog.Builder(a);
        LayoutInflater inflater = a.getLayoutInflater();
        Intrinsics.checkNotNullExpressionValue(inflater, "a.layoutInflater");
        View v = inflater.inflate( R.layout.pick_from_list_dialog, null);
        final TextView messageView = (TextView)v.findViewById(R.id.message);
        final Spinner selectOption = (Spinner)v.findViewById(R.id.list_options);
        // An empty message hides the text view entirely.
        if (this.message.length() == 0) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(this.message);
        }

        // Reset on each dialog build so an earlier pick does not carry over before the spinner
        // reports a selection.
        this.selectedIndex = this.initialSelection;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(a, android.R.layout.simple_spinner_dropdown_item, this.options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectOption.setAdapter(adapter);
        selectOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                PickFromListDialog.this.selectedOption = adapter.getItem(position);
                // Keeps selectedOption non-null for the listener.
                if (selectedOption == null) {
                    selectedOption = "";
                }

                PickFromListDialog.this.selectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
        selectOption.setSelection(this.initialSelection);
        b.setView(v)
                .setPositiveButton(this.positiveButtonRes, new DialogClickListener(this, 0))
                .setNegativeButton(this.negativeButtonRes, new ButtonClickListener(this, 1));
        // Without a TITLE (the share requests give none) the dialog has no title: setTitle(0) would throw.
        if (this.titleRes != 0) {
            b.setTitle(this.titleRes);
        }
        AlertDialog alertDialog = b.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "b.create()");
        return alertDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            this.positiveButtonRes = args.getInt("POSITIVE_BUTTON");
            this.negativeButtonRes = args.getInt("NEGATIVE_BUTTON");
            this.options.clear();
            // A missing OPTIONS list leaves options empty.
            Iterable optionList = args.getStringArrayList("OPTIONS");
            if (optionList != null) {
                Iterator iterator = optionList.iterator();

                while(iterator.hasNext()) {
                    Object entry = iterator.next();
                    String option = (String)entry;
                    this.options.add(option);
                }
            }

            if (args.containsKey("TITLE")) {
                // Read only when present, so titleRes stays 0 otherwise.
                this.titleRes = args.getInt("TITLE");
            }

            // A missing INITIAL_SELECTION reads as 0, which is the first option.
            this.initialSelection = args.getInt("INITIAL_SELECTION");
            if (args.containsKey("MESSAGE")) {
                String messageArg = args.getString("MESSAGE");
                // A null MESSAGE value becomes empty, which hides the message view.
                this.message = messageArg == null ? "" : messageArg;
            }

            // An out-of-range start falls back to the first option: with three options, 3 or -1
            // both become 0, while 2 is kept.
            if (this.initialSelection < 0 || this.initialSelection >= this.options.size()) {
                this.initialSelection = 0;
            }

            // Preloads the pending choice so that confirming without touching the spinner still
            // reports a value.
            this.selectedOption = this.options.get(this.initialSelection);
        }

    }

    public interface ListSelectionListener {
        /**
         * onOptionSelected receives the option text and its index in options.
         */
        void onOptionSelected(String option, int index);

        void onCancelled();
    }



}
