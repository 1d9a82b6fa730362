/*
 * Handles two account-screen clicks chosen by kind: signing out through AuthUI, and buying or
 * managing the ad-free subscription. Kind 0 casts owner to AccountSettings and kind 1 to
 * ManageSubscriptions; any other kind does nothing.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.firebase.ui.auth.AuthUI;

import app.dialog.SecondaryDismissListener;
import app.grocery.core.SubscriptionViewModel;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.ManageSubscriptions;
import com.syterel.groceryproapp.R;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public SettingsClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                final AccountSettings activity = (AccountSettings) owner;
                // Sign-out is asynchronous; SignOutCompleteListener kind 0, holding the activity,
                // is attached to the task AuthUI returns.
                AuthUI.getInstance()
                        .signOut(activity)
                        .addOnCompleteListener(new SignOutCompleteListener(activity, 0));
                break;
            }
            case 1: {
                final ManageSubscriptions manage = (ManageSubscriptions) owner;
                SubscriptionViewModel viewModel = manage.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // Acts only when billing is supported and premium is not held; otherwise the
                // click does nothing.
                if (viewModel.isBillingSupported()
                        && !viewModel.database.isPremium()) {
                    // Dev mode takes priority and shows an information dialog only; no billing
                    // call is made.
                    if (viewModel.database.devMode) {
                        String str = manage.getString(R.string.dev_access_msg);
                        new AlertDialog.Builder(manage)
                                .setTitle(R.string.dev_access)
                                .setMessage(str)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, SecondaryDismissListener.INSTANCE)
                                .show();
                    } else if (viewModel.database.purchaseTokens.containsKey("ad.free_grocery.pro.app_subscription")) {
                        // Holding an ad-free token without premium opens the store's subscription
                        // management page for the ad-free SKU instead of buying again.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions?sku=ad.free_grocery.pro.app_subscription&package=com.example.shoppinglist"));
                        manage.startActivity(intent);
                    } else {
                        // Reached only with billing supported, no premium and no ad-free token; a
                        // premium holder never gets here because the outer check stops at
                        // isPremium.
                        viewModel.database.purchase(manage, "ad.free_grocery.pro.app_subscription");
                    }
                }
                break;
            }
        }
    }
}
