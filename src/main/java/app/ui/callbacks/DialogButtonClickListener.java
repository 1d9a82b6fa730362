package app.ui.callbacks;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.dialog.ActionButtonListener;
import app.dialog.ButtonClickListener;
import app.dialog.ChangePhotoDialog;
import app.dialog.EditItemDialog;
import app.dialog.PrepTimePicker;
import app.grocery.core.RecipeEditViewModel;
import app.util.ListUtils;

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
                DialogRunnable action = new DialogRunnable(settings, 0);
                // Not cancelable, so the user must choose delete or cancel explicitly.
                new AlertDialog.Builder(settings)
                        .setTitle(R.string.confirm_delete)
                        .setMessage(R.string.confirm_account_delete)
                        .setCancelable(false)
                        .setPositiveButton(R.string.delete, new ActionButtonListener(action, 1))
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
                PrepTimePicker.newInstance(component, viewModel.recipe.getPrepTime(),
                        component.prepTimeListener, "PrepTimePicker");
                break;
            }
            case 2: {
                final EditItemDialog component = (EditItemDialog) owner;
                float qty = component.getQuantity();
                // Decrements only above 1, so the quantity never falls below 1 through this
                // button, e.g. 1.5 becomes 0.5 is not allowed but 2.5 becomes 1.5.
                if (qty > 1.0f) {
                    String str = ListUtils.formatNumber(qty - 1.0f, 2, 0, false, 8);
                    EditText quantityInput = component.quantityInput;
                    if (quantityInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("quantity");
                        throw null;
                    }
                    quantityInput.setText(str);
                }
                break;
            }
            default: {
                final ChangePhotoDialog component = (ChangePhotoDialog) owner;
                ChangePhotoDialog.PhotoActionListener listener = component.listener;
                if (listener != null) {
                    // Rotates 90 degrees per click; no action without a listener.
                    listener.rotatePhoto(90);
                }
                break;
            }
        }
    }
}
