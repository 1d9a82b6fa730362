package app.ui.callbacks;

import android.view.View;

import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.SignInActivity;

import app.dialog.ChangePhotoDialog;
import app.dialog.TimerPickerDialog;
import app.grocery.core.RecipeEditViewModel;

/**
 * A single click listener for several screens. kind picks the handler, and target must be of the
 * type that branch casts to.
 */
public final class ClickDispatcher implements View.OnClickListener
{
    public ClickDispatcher(final Object t, final int k)
    {
        kind = k;
        target = t;
    }

    /* Selects which click handler runs for the target. */
    public final int kind;

    public final Object target;

    @Override
    public final void onClick(final View v)
    {
        switch (kind) {
        case 0: { /* EditRecipe */
            final EditRecipe er = (EditRecipe) target;
            final RecipeEditViewModel vm = er.viewModel;
            TimerPickerDialog.Companion.showPicker(er, vm.recipe.getTotalTime(), er.totalTimeListener, "TotalTimePicker");
            break;
        }
        case 1: { /* SignInActivity */
            SignInActivity es = (SignInActivity) target;
            es.getOnBackPressedDispatcher().onBackPressed();
            break;
        }
        // Every kind other than 0 and 1 lands here, so target must be a ChangePhotoDialog.
        default: { /* ChangePhotoDialog */
            final ChangePhotoDialog cpd = (ChangePhotoDialog) target;
            final ChangePhotoDialog.PhotoActionListener listener =
                    cpd.listener;
            if (listener != null) {
                listener.pickPhotoFromCamera();
            }
            // Closes the dialog even when no listener is set.
            cpd.dismiss();
            break;
        }
        }
    }
}
