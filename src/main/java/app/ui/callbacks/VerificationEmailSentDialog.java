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
 * Like the password dialog, but reports that a verification email was sent to the address.
 */
public final class VerificationEmailSentDialog implements AuthViewModel.CompletionAction {
    public final AccountSettings settings;

    public VerificationEmailSentDialog(final AccountSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onResult(final String s) {
        final Activity settings = this.settings;
        final String message = MessageFormat.format(settings.getString(R.string.verification_email_sent), s);
        final int theme = androidx.appcompat.app.a_2.c(settings, 0);
        final Context context;
        final AlertController.b_2 params = new AlertController.b_2(context = new ContextThemeWrapper(settings,
                androidx.appcompat.app.a_2.c(settings, theme)));
        params.e = context.getText(R.string.email_sent);
        params.g = message;
        // Not cancelable; only OK closes it.
        params.l = false;
        final SecondaryDismissListener dismissListener = SecondaryDismissListener.INSTANCE;
        params.h = context.getText(android.R.string.ok);
        params.i = dismissListener;
        final androidx.appcompat.app.a_2 create = new androidx.appcompat.app.a_2(context, theme);
        // Params must be applied before show or the dialog has no content.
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
