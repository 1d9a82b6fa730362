/*
 * Dispatches a view click to one of four screen actions, chosen by the kind given at construction:
 * opening the recipe fetch dialog, adding a share or warning at the share limit, opening the meal
 * scaling dialog, or launching the account sign-in flow. The owner is cast to the screen type that
 * kind expects, so a mismatched pair fails with ClassCastException only when clicked. The dialog
 * branches set the owner as the dialog's callback or listener, so results flow back to that
 * screen.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.ManageSharing;
import com.syterel.groceryproapp.MealActivity;
import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.SignInActivity;

import app.dialog.ScalingDialog;
import app.dialog.TextEntryDialogFragment;
import app.dialogs.DialogHelper;
import app.grocery.core.UserListViewModel;

import kotlin.jvm.internal.Intrinsics;

import com.firebase.ui.auth.AuthMethodPickerLayout;
import com.firebase.ui.auth.AuthUI;

import java.util.Arrays;
import java.util.List;

/**
 * Click listener that runs one of several actions, selected by kind.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 3 each expect a specific owner type, and any
     * other value does nothing.
     */
    public final int kind;
    /**
     * Screen the action works on, held as Object and cast inside each branch; it must match kind
     * or onClick throws ClassCastException.
     */
    public final Object owner;

    /**
     * Arguments are stored as given; nothing checks that owner fits kind until the click.
     */
    public ActionClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                final EditRecipe component = (EditRecipe) owner;
                component.showFetchDataDialog();
                break;
            }
            case 1: {
                final ManageSharing component = (ManageSharing) owner;
                UserListViewModel viewModel = component.viewModel;
                if (viewModel == null) {
                    // Kotlin lateinit access: this call always throws
                    // UninitializedPropertyAccessException, and the throw null only lets the Java
                    // compiler treat the branch as ended.
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // Compares the current share count with the share_limit setting: with a limit of
                // 5, four users opens the dialog and five shows the warning; a count already above
                // the limit also warns.
                if (viewModel.users.size() < viewModel.database.getLongSetting("share_limit")) {
                    TextEntryDialogFragment dialog = TextEntryDialogFragment.newInstance(R.string.share,
                            android.R.string.cancel, R.string.email, R.string.share_with);
                    // ManageSharing receives the entered email as the dialog's callback.
                    dialog.callback = component;
                    dialog.show(component.getSupportFragmentManager(), "addShare");
                } else {
                    DialogHelper.showWarning(component, R.string.max_shares, R.string.at_sharing_limit);
                }
                break;
            }
            case 2: {
                final MealActivity component = (MealActivity) owner;
                ScalingDialog dialog = new ScalingDialog();
                // The meal activity receives the chosen scale as the dialog's listener.
                dialog.listener = component;
                dialog.show(component.getSupportFragmentManager(), "mealScaling");
                break;
            }
            case 3: {
                final SignInActivity component = (SignInActivity) owner;
                ActivityResultLauncher<Intent> launcher = component.accountResultLauncher;
                // Sign-in flow with Google and email providers and a custom picker layout.
                List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.GoogleBuilder().build(), new AuthUI.IdpConfig.EmailBuilder().build());
                // Maps the Google, email and terms/privacy views of create_account_layout onto
                // AuthUI's picker; those ids must exist in that layout or the builder cannot bind
                // them.
                AuthMethodPickerLayout pickerLayout = new AuthMethodPickerLayout.Builder(R.layout.create_account_layout)
                        .setGoogleButtonId(R.id.google_signin)
                        .setEmailButtonId(R.id.email_signin)
                        .setTosAndPrivacyPolicyId(R.id.custom_tos_pp)
                        .build();
                String tosUrl = component.getString(R.string.tos_url);
                String privacyPolicyUrl = component.getString(R.string.pp_url);
                // enableAnonymousUsersAutoUpgrade makes AuthUI try to link an anonymous signed-in
                // user to the new credentials rather than starting a separate account.
                Intent signInIntent = AuthUI.getInstance().createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .enableAnonymousUsersAutoUpgrade()
                        .setTosAndPrivacyPolicyUrls(tosUrl, privacyPolicyUrl)
                        .setLogo(R.drawable.ic_grocery)
                        .setTheme(R.style.AppThemeFirebaseAuth)
                        .setAuthMethodPickerLayout(pickerLayout)
                        .build();
                // The sign-in result comes back through the activity's accountResultLauncher,
                // which must already be registered when this click happens.
                launcher.launch(signInIntent);
                break;
            }
        }
    }
}
