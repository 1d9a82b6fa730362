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

import java.util.HashMap;
import java.util.List;

/**
 * Click listener that runs one of several actions, selected by kind.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 3 each expect a specific owner type, and any
     * other value treats the owner as a y3.b_2.
     */
    public final int kind;
    /**
     * Cast to the type the kind requires, so a mismatched pair fails with ClassCastException on
     * the first click.
     */
    public final Object owner;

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
                // The view model is a late-initialized property; clicking before it is set throws
                // instead of proceeding with null.
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // The add dialog opens only while the current share count is strictly below the
                // "share_limit" value, so a limit of 0 always shows the warning.
                if (viewModel.shares.size() < viewModel.database.getLimit("share_limit")) {
                    TextEntryDialogFragment f = TextEntryDialogFragment.newInstance(R.string.share,
                            android.R.string.cancel, R.string.email, R.string.share_with);
                    // The activity receives the entered email through this listener, so it must
                    // implement the fragment's callback.
                    f.listener = component;
                    f.show(component.getSupportFragmentManager(), "addShare");
                } else {
                    DialogHelper.showWarning(component, R.string.max_shares, R.string.at_sharing_limit);
                }
                break;
            }
            case 2: {
                final MealActivity component = (MealActivity) owner;
                ScalingDialog dialog = new ScalingDialog();
                dialog.listener = component;
                dialog.show(component.getSupportFragmentManager(), "mealScaling");
                break;
            }
            case 3: {
                final SignInActivity component = (SignInActivity) owner;
                ActivityResultLauncher<Intent> launcher = component.signInLauncher;
                // Sign-in flow with Google and email providers and a custom picker layout.
                List providers = t5.a_2.m(new s3.c_2.c_3[]{new s3.c_2.c_3.c_4().a(), new s3.c_2.c_3.d_2().a()});
                s3.a_2 pickerLayout = new s3.a_2(null);
                pickerLayout.t = R.layout.create_account_layout;
                HashMap<String, Integer> buttons = new HashMap<>();
                buttons.put("google.com", R.id.google_signin);
                buttons.put("password", R.id.email_signin);
                pickerLayout.u = R.id.custom_tos_pp;
                // The button map must be non-empty and may only name known providers; both checks
                // throw before any sign-in starts.
                if (buttons.isEmpty()) {
                    throw new IllegalArgumentException("Must configure at least one button.");
                }
                for (String provider : buttons.keySet()) {
                    if (!s3.c_2.c.contains(provider) && !s3.c_2.d.contains(provider)) {
                        throw new IllegalArgumentException("Unknown provider: " + provider);
                    }
                }
                pickerLayout.v = buttons;
                s3.c_2 authUi = s3.c_2.a();
                s3.c_2.d_2 builder = authUi.new d_2(null);
                builder.b(providers);
                builder.j = true;
                // An email-link provider must keep "force_same_device" true (the default when
                // absent) because anonymous upgrade is enabled by builder.j.
                for (int i = 0; i < builder.a.size(); i++) {
                    s3.c_2.c_3 config = builder.a.get(i);
                    if (config.t.equals("emailLink") && !config.a().getBoolean("force_same_device", true)) {
                        throw new IllegalStateException("You must force the same device flow when using email link sign in with anonymous user upgrade");
                    }
                }
                String tosUrl = component.getString(R.string.tos_url);
                String privacyPolicyUrl = component.getString(R.string.pp_url);
                // Both policy links must be non-null before they are set on the builder.
                z3.b_2.a(tosUrl, "tosUrl cannot be null");
                z3.b_2.a(privacyPolicyUrl, "privacyPolicyUrl cannot be null");
                builder.d = tosUrl;
                builder.e = privacyPolicyUrl;
                builder.b = R.drawable.ic_grocery;
                builder.c(R.style.AppThemeFirebaseAuth);
                builder.f = true;
                builder.g = true;
                builder.h = pickerLayout;
                // The result comes back through the launcher registered on the activity, not
                // through this listener.
                launcher.launch(builder.a(), null);
                break;
            }
            default: {
                final y3.b_2 holder = (y3.b_2) owner;
                // Clearing the error removes any message shown on the field.
                holder.w0.setError(null);
                break;
            }
        }
    }
}
