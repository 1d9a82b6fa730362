/*
 * Handles three button clicks chosen by kind: asking to confirm account deletion, opening the
 * prep-time picker for a recipe, and rotating a photo. Any kind other than 0 or 1 falls to the
 * photo branch, so the owner must then be a ChangePhotoDialog or the cast throws.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.dialog.DismissThenRunListener;
import app.dialog.ButtonClickListener;
import app.dialog.ChangePhotoDialog;
import app.dialog.TimerPickerDialog;
import app.grocery.core.RecipeEditViewModel;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.R;

import kotlin.jvm.internal.Intrinsics;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public DialogButtonClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                // Ask for confirmation before deleting the account.
                final AccountSettings settings = (AccountSettings) owner;
                // The deletion is wrapped in DialogRunnable kind 0 and handed only to the positive
                // button's listener, so nothing is deleted by the click itself.
                DialogRunnable action = new DialogRunnable(settings, 0);
                // Not cancelable, so back or outside taps cannot dismiss it; the user has to
                // choose delete or cancel.
                new AlertDialog.Builder(settings)
                        .setTitle(R.string.confirm_delete)
                        .setMessage(R.string.confirm_account_delete)
                        .setCancelable(false)
                        .setPositiveButton(R.string.delete, new DismissThenRunListener(action, 1))
                        .setNegativeButton(android.R.string.cancel, new ButtonClickListener(null, 2))
                        .setIcon(R.drawable.ic_baseline_warning_24px)
                        .show();
                break;
            }
            case 1: {
                EditRecipe component = (EditRecipe) owner;
                RecipeEditViewModel viewModel = component.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // Prefills the picker with the recipe's current prep time; the chosen value goes
                // to the activity's prepTimeListener.
                TimerPickerDialog.Companion.showPicker(component, viewModel.recipe.getPrepTime(),
                        component.prepTimeListener, "PrepTimePicker");
                break;
            }
            default: {
                final ChangePhotoDialog component = (ChangePhotoDialog) owner;
                ChangePhotoDialog.PhotoActionListener listener = component.listener;
                // Without a listener the click is ignored; otherwise each click turns the photo 90
                // degrees, so four clicks bring it back to where it started.
                if (listener != null) {
                    listener.rotatePhoto(90);
                }
                break;
            }
        }
    }
}
