/*
 * Dialog button listener that closes the dialog, then starts the ManageSubscriptions activity from
 * the stored context.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.syterel.groceryproapp.ManageSubscriptions;

public final class ManageSubscriptionsClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    @Override final public void onClick(DialogInterface dialog, int which) {
        // Because dismissal comes first, the dialog is already closed if starting the activity
        // throws.
        dialog.dismiss();
        context.startActivity(new Intent(context, ManageSubscriptions.class));
    }

    public ManageSubscriptionsClickListener(Context context) {
        this.context = context;
    }
}
