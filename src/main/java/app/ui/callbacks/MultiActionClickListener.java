/*
 * Routes a click to one of six owners, chosen by kind. It toggles sharing in AccountSettings, runs
 * an ActionClickPreference action, opens EditRecipe's cook-time picker, opens MenuFragment's
 * pantry dialog, submits a RecipeStepEditor step, or asks ChangePhotoDialog's listener to rotate.
 * Each branch casts target, so kind and target must match or the click throws ClassCastException.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.ActionClickPreference;
import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.ManageSharing;
import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.ListItem;

import app.dialog.ChangePhotoDialog;
import app.dialog.IngredientListDialogFragment;
import app.dialog.TimerPickerDialog;
import app.grocery.core.ListViewModel;
import app.grocery.core.RecipeEditViewModel;
import databinding.AccountSettingsBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import app.grocery.core.FirebaseServer;

/**
 * ClickListener for click events.
 * For: AccountSettings, ActionClickPreference, and EditRecipe, MenuFragment, RecipeStepEditor, and ChangePhotoDialog
 */
public final class MultiActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public MultiActionClickListener(final Object targetIn, final int kindIn) {
        target = targetIn;
        kind = kindIn;
    }

    @Override
    public void onClick(final View view) {
        switch (this.kind) {
            case 0:
                AccountSettings accountSettings = (AccountSettings) this.target;
                Intrinsics.checkNotNullParameter(accountSettings, "this$0");
                // If the account is not linked, ManageSharing is opened. If it is linked, the
                // sharing registration is removed and the button text is reset. linked itself is
                // not changed here.
                if (!accountSettings.linked) {
                    Intent intent = new Intent(accountSettings, ManageSharing.class);
                    accountSettings.startActivity(intent);
                } else {
                    Context context = accountSettings.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
                    ((FirebaseServer) Database.Companion.getInstance(context).storage).sharingRegistration.remove();
                    AccountSettingsBinding binding = accountSettings.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    binding.content.manageSharingButton.setText(accountSettings.getString(R.string.manage_sharing));
                }
                break;
            case 1:
                ActionClickPreference preference = (ActionClickPreference) this.target;
                Intrinsics.checkNotNullParameter(preference, "this$0");
                preference.onActionClick.invoke();
                break;
            case 2:
                EditRecipe editRecipe = (EditRecipe) this.target;
                Intrinsics.checkNotNullParameter(editRecipe, "this$0");
                RecipeEditViewModel recipeViewModel = editRecipe.viewModel;
                if (recipeViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // The picker opens with the recipe's current cook time, and its result goes to
                // editRecipe.cookTimeListener under the "CookTimePicker" tag.
                TimerPickerDialog.Companion.showPicker(editRecipe, recipeViewModel.recipe.getCookTime(), editRecipe.cookTimeListener, "CookTimePicker");
                break;
            case 3:
                MenuFragment menuFragment = (MenuFragment) this.target;
                Intrinsics.checkNotNullParameter(menuFragment, "this$0");
                ListViewModel listViewModel = menuFragment.viewModel;
                if (listViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                List<ListItem> pantry = listViewModel.pantry;
                Intrinsics.checkNotNullParameter(pantry, "ingred");
                IngredientListDialogFragment dialog = new IngredientListDialogFragment();
                ArrayList<String> ingredients = new ArrayList<>();
                // Each pantry item is serialized with toJSON into the INGREDIENTS argument. An
                // empty pantry opens the dialog with an empty list.
                for (ListItem item : pantry) {
                    ingredients.add(item.toJSON());
                }
                Bundle args = new Bundle();
                args.putStringArrayList("INGREDIENTS", ingredients);
                args.putInt("TITLE", R.string.pantry);
                dialog.setArguments(args);
                dialog.setCallback(menuFragment.pantryCallback);
                // The dialog is shown through the hosting activity's fragment manager, not the
                // fragment's own, so it requires the fragment to be attached.
                dialog.show(menuFragment.requireActivity().getSupportFragmentManager(), "editPantry");
                break;
            case 4:
                RecipeStepEditor stepEditor = (RecipeStepEditor) this.target;
                Intrinsics.checkNotNullParameter(stepEditor, "this$0");
                String step = stepEditor.input.getText().toString();
                // The text is submitted first and cleared afterwards. An empty field is still
                // submitted as "".
                stepEditor.stepListener.onTextSubmitted(step);
                stepEditor.input.setText("");
                break;
            default:
                ChangePhotoDialog photoDialog = (ChangePhotoDialog) this.target;
                Intrinsics.checkNotNullParameter(photoDialog, "this$0");
                ChangePhotoDialog.PhotoActionListener listener = photoDialog.listener;
                // With no listener set, the click does nothing.
                if (listener != null) {
                    listener.rotatePhoto(270);
                }
                break;
        }
    }
}
