/*
 * Routes clicks for five screens by kind: resending the account verification email, adding a list
 * or warning at the list limit, submitting a typed name, starting or managing a subscription, and
 * building a meal from staple items. Every kind from 4 upward goes to the menu fragment branch.
 * Most branches first read the owner's lateinit view model, which throws if never set, then open a
 * dialog with the owner as callback or listener, or hand the work to Firebase, billing or the
 * controller's listener.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.dialog.MealAdderDialog;
import app.dialog.SecondaryDismissListener;
import app.dialog.TextEntryDialogFragment;
import app.dialogs.DialogHelper;
import app.grocery.core.AuthViewModel;
import app.grocery.core.GroceryList;
import app.grocery.core.ListViewModel;
import app.grocery.core.ListsViewModel;
import app.grocery.core.Pair;
import app.grocery.core.SubscriptionViewModel;
import app.grocery.core.TaskCompleteListener;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.EditLists;
import com.syterel.groceryproapp.ManageSubscriptions;
import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.ListItem;
import com.syterel.groceryproapp.models.Meal;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.auth.FirebaseUser;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public DialogClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                AccountSettings activity = (AccountSettings) owner;

                AuthViewModel viewModel = activity.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // The dialog is built first and handed, with the address, to the completion
                // listener of the send task.
                VerificationEmailSentDialog dialog = new VerificationEmailSentDialog(activity);
                FirebaseUser user = viewModel.currentUser;
                // Without a signed-in user or an email address nothing is sent.
                if (user != null) {
                    String email = user.getEmail();
                    if (email != null) {
                        user.sendEmailVerification()
                                .addOnCompleteListener(new TaskCompleteListener(dialog, email, 0));
                    }
                }
                break;
            }
            case 1: {
                final EditLists activity = (EditLists) owner;
                ListsViewModel viewModel = activity.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // The add-list dialog opens while the lists are under the limit; at the limit the
                // warning shows.
                if (viewModel.isUnderListLimit()) {
                    TextEntryDialogFragment dialog = TextEntryDialogFragment.newInstance(R.string.add,
                            android.R.string.cancel, R.string.list_name, R.string.add_list);
                    dialog.callback = activity;
                    dialog.show(activity.getSupportFragmentManager(), "addList");
                } else {
                    DialogHelper.showWarning(activity, R.string.max_lists, R.string.at_list_limit);
                }
                break;
            }
            case 2: {
                final ItemListController controller = (ItemListController) owner;
                // The name is read, passed on, then the field is cleared; an empty field still
                // sends an empty string.
                String name = controller.nameInput.getText().toString();
                controller.listener.onNameChosen(name);
                controller.nameInput.setText("");
                break;
            }
            case 3: {
                final ManageSubscriptions manage = (ManageSubscriptions) owner;
                SubscriptionViewModel viewModel = manage.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // Does nothing when billing is not supported.
                if (!viewModel.isBillingSupported()) {
                    return;
                }
                // Checks run in order: dev mode, then a held premium token, then a held ad-free
                // token, and a fresh purchase only when neither token exists.
                if (viewModel.database.devMode) {
                    // Dev mode shows an information dialog only; no billing call is made.
                    String message = manage.getString(R.string.dev_access_msg);
                    new AlertDialog.Builder(manage)
                            .setTitle(R.string.dev_access)
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, SecondaryDismissListener.INSTANCE)
                            .show();
                } else if (viewModel.database.purchaseTokens.containsKey("premium_grocery.pro.app_subscription")) {
                    // Already holding premium opens the store's subscription management page for
                    // that SKU through a view intent.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions?sku=premium_grocery.pro.app_subscription&package=com.example.shoppinglist"));
                    manage.startActivity(intent);
                } else if (viewModel.database.purchaseTokens.containsKey("ad.free_grocery.pro.app_subscription")) {
                    // Upgrade the existing ad-free subscription to premium.
                    Database database = viewModel.database;
                    // Throws NullPointerException if database is null, before any map lookup.
                    Objects.requireNonNull(database);
                    // If premium SKU details are not loaded, the click does nothing.
                    if (database.skuDetailsMap.containsKey("premium_grocery.pro.app_subscription")) {
                        String purchaseToken = database.purchaseTokens.get("ad.free_grocery.pro.app_subscription");
                        SkuDetails skuDetails = database.skuDetailsMap.get("premium_grocery.pro.app_subscription");
                        // Both the details and the ad-free token must be present; the billing flow
                        // gets the premium details together with the ad-free SKU and its token.
                        if (skuDetails != null && purchaseToken != null) {
                            database.billing.launchBillingFlow(manage, skuDetails,
                                    "ad.free_grocery.pro.app_subscription", purchaseToken);
                        }
                    }
                } else {
                    // With no subscription token held, buys premium directly.
                    viewModel.database.purchase(manage, "premium_grocery.pro.app_subscription");
                }
                break;
            }
            default: {
                final MenuFragment fragment = (MenuFragment) owner;
                ListViewModel viewModel = fragment.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // Pairs of a string with a list id, passed to the dialog as the list choices.
                List<Pair<String, GroceryList.GroceryListId>> listEntries = viewModel.listEntries;
                ArrayList<ListItem> items = new ArrayList<>();
                // Each staple is copied rather than passed as is; with addNotesFromMenu on, the
                // copy is built with the string Staples as a second argument, so two staples give
                // two tagged copies.
                for (ListItem listItem : viewModel.staples) {
                    items.add(viewModel.addNotesFromMenu
                            ? new ListItem(listItem, "Staples")
                            : new ListItem(listItem));
                }
                // combineItems merges the copied staples before the dialog shows them, and the
                // fragment receives the result as listener.
                MealAdderDialog dialog = MealAdderDialog.newInstance(listEntries, viewModel.combineItems(items), new Meal.Id(""));
                dialog.setListener(fragment);
                // Uses the activity's fragment manager, so requireActivity throws if the fragment
                // is not attached.
                dialog.show(fragment.requireActivity().getSupportFragmentManager(),
                        "selectMealIngredients");
                break;
            }
        }
    }
}
