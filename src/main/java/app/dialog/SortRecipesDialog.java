/*
 * Dialog fragment for choosing how recipes are sorted and in which direction. onCreate decodes the
 * current choice from the SORT_ID argument, and onCreateDialog preselects the matching radio
 * buttons. The Sort button passes both radio groups and this fragment to SortOrderClickListener.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.syterel.groceryproapp.R;

import app.grocery.core.SortMethod;

public final class SortRecipesDialog extends BaseDialogFragment {
    public static final int DEFAULT_SORT_ID = 0;
    public OnSortChangedListener listener;
    public boolean ascending;
    public SortMethod sortType = SortMethod.NAME;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Without arguments the defaults stay in place: NAME, with ascending false because the
        // field is never set.
        if (args == null)
            return;
        // The sign of the stored id carries the direction, its magnitude the sort method
        int sortId = args.getInt("SORT_ID");
        // Example: SORT_ID -3 picks the method whose code is 3 and sets descending; an unmatched
        // magnitude falls back to NAME, and 0 counts as ascending.
        SortMethod type = SortMethod.NAME;
        for (SortMethod method : SortMethod.values())
            if (method.code == Math.abs(sortId)) {
                type = method;
                break;
            }
        sortType = type;
        ascending = sortId >= 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity a = requireActivity();
        AlertDialog.Builder b = new AlertDialog.Builder(a);
        View v = a.getLayoutInflater().inflate(R.layout.recipe_sort_dialog, null);
        RadioGroup sortOptions = v.findViewById(R.id.sort_options), sortDirection = v.findViewById(R.id.sort_direction);
        int checkedType = View.NO_ID;
        // Matching goes by ordinal, so these cases must follow the declaration order of
        // SortMethod; ordinals above 5 check no option.
        switch (this.sortType.ordinal()) {
            case 0:
                checkedType = R.id.sort_by_name;
                break;
            case 1:
                checkedType = R.id.sort_by_last_used;
                break;
            case 2:
                checkedType = R.id.sort_by_frequency;
                break;
            case 3:
                checkedType = R.id.sort_by_cook_time;
                break;
            case 4:
                checkedType = R.id.sort_by_prep_time;
                break;
            case 5:
                checkedType = R.id.sort_by_total_time;
                break;
        }
        // NO_ID is never passed to check(), so the group keeps its layout default.
        if (checkedType != View.NO_ID)
            sortOptions.check(checkedType);
        sortDirection.check(ascending ? R.id.sort_ascending : R.id.sort_descending);
        b.setView(v);
        b.setPositiveButton(R.string.sort, new SortOrderClickListener(sortOptions, sortDirection, this));
        // Cancel only closes the dialog, through the shared DismissListener instance.
        b.setNegativeButton(android.R.string.cancel, DismissListener.INSTANCE);
        b.setTitle(R.string.sort_recipes);
        return b.create();
    }

    /**
     * Receives the chosen sort method and direction.
     */
    public static interface OnSortChangedListener {
        public void onSortChanged(SortMethod method, boolean ascending);
    }
}
