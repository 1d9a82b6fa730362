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
import view.AccountSettingsBinding;
import app.view.SelectionState;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import app.grocery.core.FirebaseServerInterface;

/**
 * ClickListener for click events.
 * For: AccountSettings, ActionClickPreference, and EditRecipe, MenuFragment, RecipeStepEditor, and ChangePhotoDialog
 */
public final class MultiActionClickListener implements View.OnClickListener {

    /**
     * Branches in onClick: 0 AccountSettings, 1 ActionClickPreference, 2 EditRecipe, 3
     * MenuFragment, 4 RecipeStepEditor, any other value ChangePhotoDialog. target must match the
     * branch type.
     */
    public final int kind;
    public final Object target;

    public MultiActionClickListener(final Object targetIn, final int kindIn) {
        target = targetIn;
        kind = kindIn;
    }

    @Override
    public void onClick(final View view1) {
        switch (this.kind) {
            case 0:
                AccountSettings target1 = (AccountSettings) this.target;
                Intrinsics.checkNotNullParameter(target1, "this$0");
                // When not sharing, the click opens ManageSharing; when sharing, it stops the
                // share listener and resets the label.
                boolean didManageSharing1 = target1.linked;
                if (!didManageSharing1) {
                    Intent intent = new Intent(target1, ManageSharing.class);
                    target1.startActivity(intent);
                } else {
                    Database.Companion factory1 = Database.Companion;
                    Context context1 = target1.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(context1, "applicationContext");
                    // Removes the database's share listener on the shared instance from
                    // getInstance, so every holder of that instance loses it too.
                    ((FirebaseServerInterface) factory1.getInstance(context1).storage).sharingRegistration.remove();
                    SelectionState binding1 = target1.binding;
                    if (binding1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((AccountSettingsBinding) binding1.pending).manageSharingText.setText(target1.getString(R.string.manage_sharing));
                }
                break;
            case 1:
                ActionClickPreference target2 = (ActionClickPreference) this.target;
                Intrinsics.checkNotNullParameter(target2, "this$0");
                target2.onActionClick.invoke();
                break;
            case 2:
                EditRecipe target3 = (EditRecipe) this.target;
                Intrinsics.checkNotNullParameter(target3, "this$0");
                RecipeEditViewModel model1 = target3.viewModel;
                if (model1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // The picker opens on the recipe's stored cook time, and the chosen value goes to
                // cookTimeListener under the tag "CookTimePicker".
                TimerPickerDialog.Companion.showPicker(target3, model1.recipe.getCookTime(), target3.cookTimeListener, "CookTimePicker");
                break;
            case 3:
                MenuFragment target4 = (MenuFragment) this.target;
                Intrinsics.checkNotNullParameter(target4, "this$0");
                ListViewModel model2 = target4.viewModel;
                if (model2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // Each pantry item is sent as a JSON string, because a Bundle cannot hold ListItem
                // objects directly.
                List<ListItem> ingred1 = model2.pantry;
                Intrinsics.checkNotNullParameter(ingred1, "ingred");
                IngredientListDialogFragment fragment1 = new IngredientListDialogFragment();
                ArrayList<String> ingredients1 = new ArrayList<>();
                for (ListItem item1 : ingred1) {
                    ingredients1.add(item1.toJSON());
                }
                Bundle bundle1 = new Bundle();
                bundle1.putStringArrayList("INGREDIENTS", ingredients1);
                // TITLE is a string resource id, not text; the dialog resolves it itself.
                bundle1.putInt("TITLE", R.string.pantry);
                fragment1.setArguments(bundle1);
                fragment1.setCallback(target4.pantryCallback);
                // Uses the host activity's fragment manager, not the fragment's child manager, so
                // the dialog belongs to the activity.
                fragment1.show(target4.requireActivity().getSupportFragmentManager(), "editPantry");
                break;
            case 4:
                RecipeStepEditor target5 = (RecipeStepEditor) this.target;
                Intrinsics.checkNotNullParameter(target5, "this$0");
                String step1 = target5.input.getText().toString();
                // The text is passed on before the field is cleared; reversing the order would
                // submit an empty string.
                target5.stepListener.onTextSubmitted(step1);
                target5.input.setText("");
                break;
            default:
                ChangePhotoDialog target6 = (ChangePhotoDialog) this.target;
                Intrinsics.checkNotNullParameter(target6, "this$0");
                ChangePhotoDialog.PhotoActionListener listener1 = target6.listener;
                if (listener1 != null) {
                    // Rotates by 270 degrees; with no listener attached the click does nothing.
                    listener1.rotatePhoto(270);
                }
                break;
        }
    }
}
