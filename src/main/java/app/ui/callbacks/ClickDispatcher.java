/*
 * Click listener whose kind picks the target type. Kind 0 opens a total-time picker on the
 * edit-recipe screen, seeded with the recipe's current total time. Kind 1 presses back on the
 * sign-in screen. Any other kind asks a change-photo dialog's listener to take a camera photo and
 * then dismisses the dialog.
 */
package app.ui.callbacks;

import android.view.View;

import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.SignInActivity;

import app.dialog.ChangePhotoDialog;
import app.dialog.TimerPickerDialog;
import app.grocery.core.RecipeEditViewModel;

public final class ClickDispatcher implements View.OnClickListener
{
    public ClickDispatcher(final Object targetIn, final int kindIn)
    {
        kind = kindIn;
        target = targetIn;
    }

    /* Selects which click handler runs for the target. */
    public final int kind;

    public final Object target;

    @Override
    public final void onClick(final View v)
    {
        switch (kind) {
        case 0: { /* EditRecipe */
            final EditRecipe editRecipe = (EditRecipe) target;
            final RecipeEditViewModel viewModel = editRecipe.viewModel;
            TimerPickerDialog.Companion.showPicker(editRecipe, viewModel.recipe.getTotalTime(), editRecipe.totalTimeListener, "TotalTimePicker");
            break;
        }
        case 1: { /* SignInActivity */
            SignInActivity activity = (SignInActivity) target;
            // Going through the back-pressed dispatcher lets any registered back callbacks run
            // before the default back behaviour.
            activity.getOnBackPressedDispatcher().onBackPressed();
            break;
        }
        // The default branch catches every kind other than 0 and 1, so target must then be a
        // ChangePhotoDialog; the dialog closes even when it has no listener.
        default: { /* ChangePhotoDialog */
            final ChangePhotoDialog dialog = (ChangePhotoDialog) target;
            final ChangePhotoDialog.PhotoActionListener listener =
                    dialog.listener;
            if (listener != null) {
                listener.pickPhotoFromCamera();
            }
            dialog.dismiss();
            break;
        }
        }
    }
}
