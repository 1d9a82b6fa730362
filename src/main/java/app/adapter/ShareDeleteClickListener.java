/*
 * Handles a tap on a shared user's delete control by asking for confirmation before anything
 * changes. The confirming button runs a kind-0 DispatchRunnable, which removes the email from the
 * view model and the database and notifies listeners.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.syterel.groceryproapp.R;

import java.text.MessageFormat;

import app.dialog.IngredientConfirmListener;
import app.dialog.RunnableDismissListener;

public final class ShareDeleteClickListener implements android.view.View.OnClickListener {
    public final SharedUserAdapter.SharedUserViewHolder holder;
    public final String email;
    public final SharedUserAdapter adapter;

    public ShareDeleteClickListener(final SharedUserAdapter.SharedUserViewHolder holder, final String email, final SharedUserAdapter adapter) {
        this.holder = holder;
        this.email = email;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final Context c = holder.titleView.getContext();
        String message = c.getString(R.string.confirm_sharing_delete);
        // The email is substituted into the resource string's MessageFormat placeholders, so the
        // message names the affected user.
        message = MessageFormat.format(message, email);
        // Creating the action does nothing yet; it runs only if the positive button is pressed.
        final DispatchRunnable action = new DispatchRunnable(adapter, email, 0);
        new AlertDialog.Builder(c)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.stop_sharing, new RunnableDismissListener(action))
                .setNegativeButton(android.R.string.cancel, new IngredientConfirmListener(null, 1))
                .show();
    }
}
