/*
 * Click listener whose kind picks the target type and action. Kind 0 sends a password reset email
 * to the signed-in user's address and reports the result through a TaskCompleteListener holding a
 * PasswordEmailSentDialog. Kind 1 opens a dialog for editing the menu fragment's weekly staples.
 * Every other kind asks a change-photo dialog's listener to pick a photo from the web.
 */
package app.ui.callbacks;

import android.os.Bundle;
import android.view.View;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.ListItem;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ChangePhotoDialog;
import app.dialog.IngredientListDialogFragment;
import app.grocery.core.TaskCompleteListener;
import app.grocery.core.AuthViewModel;
import app.grocery.core.ListViewModel;

public final class ViewClickDispatcher
        implements View.OnClickListener
{
    public ViewClickDispatcher(final Object targetIn, final int kindIn)
    {
        target = targetIn;
        kind = kindIn;
    }

    public final Object target;

    public final int kind;

    @Override
    public final void onClick(final View view)
    {
        switch (kind) {
        case 0: { /* AccountSettings */
            final AccountSettings accountSettings = (AccountSettings) target;
            final AuthViewModel vm = accountSettings.viewModel;
            final PasswordEmailSentDialog dialog =
                    new PasswordEmailSentDialog(accountSettings);
            final FirebaseUser user = vm.currentUser;
            // No email is sent when there is no current user, no email address or no auth
            // instance, and the click then has no visible effect.
            if (user != null) {
                final String email = user.getEmail();
                if (email != null) {
                    final FirebaseAuth auth = vm.auth;
                    if (auth != null) {
                        // The 0 selects a mode in TaskCompleteListener, and the email is passed
                        // along with the dialog it will use.
                        auth.sendPasswordResetEmail(email).addOnCompleteListener(new TaskCompleteListener(dialog, email, 0));
                    }
                }
            }
            break;
        }
        case 1: { /* MenuFragment */
            final MenuFragment menuFragment = (MenuFragment) target;
            final ListViewModel vm = menuFragment.viewModel;
            final List<ListItem> staples = vm.staples;
            final IngredientListDialogFragment instance =
                    new IngredientListDialogFragment();
            // Each staple is turned into a JSON string so that the list fits in the Bundle; an
            // empty staples list still opens the dialog.
            final ArrayList<String> ingredients = new ArrayList<String>();
            for (final ListItem staple : staples) {
                ingredients.add(staple.toJSON());
            }
            final Bundle args = new Bundle();
            args.putStringArrayList("INGREDIENTS", ingredients);
            // TITLE holds a string resource id, not the text itself.
            args.putInt("TITLE", R.string.weekly_staples);
            instance.setArguments(args);
            // The callback is set on the instance directly rather than passed through the Bundle.
            instance.setCallback(menuFragment.staplesCallback);
            // requireActivity throws if the fragment is not attached; the tag editStaples names
            // the dialog in the activity's fragment manager.
            instance.show(menuFragment.requireActivity().getSupportFragmentManager(), "editStaples");
            break;
        }
        // Every other kind lands here. It closes the dialog even when no listener is set.
        default: /* ChangePhotoDialog */
            {
            final ChangePhotoDialog photoDialog = (ChangePhotoDialog) target;
            final ChangePhotoDialog.PhotoActionListener listener =
                    photoDialog.listener;
            if (listener != null) {
                // A missing listener skips the web pick, but the dismiss below still runs.
                listener.pickPhotoFromWeb();
            }
            photoDialog.dismiss();
            break;
        }
        }
    }
}
