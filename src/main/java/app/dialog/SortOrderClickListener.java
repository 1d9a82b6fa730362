/*
 * Reads the sort-by and order radio groups when the dialog's button is clicked. It reports the
 * chosen SortMethod and direction to SortRecipesDialog's listener, then dismisses the dialog.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.syterel.groceryproapp.R;

import app.grocery.core.SortMethod;

public final class SortOrderClickListener implements DialogInterface.OnClickListener {
    public final RadioGroup sortByGroup;
    public final RadioGroup orderGroup;
    public final SortRecipesDialog host;

    public SortOrderClickListener(RadioGroup sortByGroup, RadioGroup orderGroup, SortRecipesDialog host) {
        this.sortByGroup = sortByGroup;
        this.orderGroup = orderGroup;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // NAME is the fallback for any unmatched id, including -1 when no button is checked.
        SortMethod sortMethod = SortMethod.NAME;
        switch (this.sortByGroup.getCheckedRadioButtonId()) {
            case R.id.sort_by_cook_time:
                sortMethod = SortMethod.COOK_TIME;
                break;
            case R.id.sort_by_frequency:
                sortMethod = SortMethod.FREQUENCY;
                break;
            case R.id.sort_by_last_used:
                sortMethod = SortMethod.LAST_USED;
                break;
            case R.id.sort_by_prep_time:
                sortMethod = SortMethod.PREP_TIME;
                break;
            case R.id.sort_by_total_time:
                sortMethod = SortMethod.TOTAL_TIME;
                break;
            default:
                break;
        }
        // Any order choice except sort_ascending, including none, means descending; for example,
        // prep time with descending checked reports (PREP_TIME, false).
        boolean ascending = this.orderGroup.getCheckedRadioButtonId() == R.id.sort_ascending;
        if (this.host.listener != null) {
            this.host.listener.onSortChanged(sortMethod, ascending);
        }
        // Dismisses even when no listener is set.
        dialog.dismiss();
    }
}
