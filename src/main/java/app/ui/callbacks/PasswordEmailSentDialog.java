package app.ui.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertController;

import app.dialog.SecondaryDismissListener;
import app.grocery.core.AuthViewModel;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.R;

import java.text.MessageFormat;

/**
 * Shows a non-cancelable dialog saying a password email was sent to the address passed in.
 */
public final class PasswordEmailSentDialog implements AuthViewModel.CompletionAction {
    public final AccountSettings settings;

    public PasswordEmailSentDialog(final AccountSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onResult(final String s) {
        final Activity settings = this.settings;
        // MessageFormat fills the string resource's {0} with the address.
        final String message = MessageFormat.format(settings.getString(R.string.password_email_sent), s);
        final int theme = androidx.appcompat.app.a_2.c(settings, 0);
        final Context context;
        final AlertController.b_2 params = new AlertController.b_2(context = new ContextThemeWrapper(settings,
                androidx.appcompat.app.a_2.c(settings, theme)));
        params.e = context.getText(R.string.email_sent);
        params.g = message;
        // Not cancelable, so back and outside touches leave it open; only OK closes it.
        params.l = false;
        final SecondaryDismissListener dismissListener = SecondaryDismissListener.INSTANCE;
        params.h = context.getText(android.R.string.ok);
        params.i = dismissListener;
        final androidx.appcompat.app.a_2 create = new androidx.appcompat.app.a_2(context, theme);
        // Params must be applied to the dialog's controller before show, or title, message and
        // button are missing.
        params.a(create.v);
        create.setCancelable(params.l);
        if (params.l) {
            create.setCanceledOnTouchOutside(true);
        }
        create.setOnCancelListener(null);
        create.setOnDismissListener(params.m);
        final DialogInterface.OnKeyListener keyListener = params.n;
        if (keyListener != null) {
            create.setOnKeyListener(keyListener);
        }
        create.show();
    }
}
