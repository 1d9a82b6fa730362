package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.a_2;

import com.syterel.groceryproapp.R;

import java.text.MessageFormat;

import app.dialog.IngredientConfirmListener;
import app.dialog.RunnableDismissListener;

/**
 * Click on a share row's delete button: asks for confirmation before removing that email from
 * sharing.
 */
public final class ShareDeleteClickListener implements android.view.View.OnClickListener {
    public final ShareAdapter.ShareViewHolder holder;
    public final String email;
    public final ShareAdapter owner;

    public ShareDeleteClickListener(final ShareAdapter.ShareViewHolder holder, final String email, final ShareAdapter owner) {
        this.holder = holder;
        this.email = email;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        final ShareAdapter.ShareViewHolder holder = this.holder;
        final String email = this.email;
        final ShareAdapter owner = this.owner;
        final Context c = holder.emailView.getContext();
        String message = c.getString(R.string.confirm_sharing_delete);
        // The email is substituted into the confirmation message pattern.
        message = MessageFormat.format(message, email);
        // Kind 0 of the shared runnable removes the email; it runs only when the confirm button is
        // pressed.
        final DispatchRunnable action = new DispatchRunnable(owner, email, 0);
        final int s = a_2.c(c, 0);
        final Context themed;
        final AlertController.b_2 builder = new AlertController.b_2(
                themed = new ContextThemeWrapper(c, a_2.c(c, s)));
        builder.g = message;
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        builder.l = false;
        final RunnableDismissListener ok = new RunnableDismissListener(action);
        builder.h = themed.getText(R.string.stop_sharing);
        builder.i = ok;
        final IngredientConfirmListener clickListener = new IngredientConfirmListener(null, 1);
        builder.j = themed.getText(android.R.string.cancel);
        builder.k = clickListener;
        // The dialog is built with the same theme as the builder's themed context so its buttons
        // and text match.
        final a_2 d = new a_2(themed, s);
        builder.a(d.v);
        d.setCancelable(builder.l);
        if (builder.l) {
            d.setCanceledOnTouchOutside(true);
        }
        d.setOnCancelListener(null);
        d.setOnDismissListener(builder.m);
        final DialogInterface.OnKeyListener onKeyListener = builder.n;
        if (onKeyListener != null) {
            d.setOnKeyListener(onKeyListener);
        }
        d.show();
    }
}
