/*
 * Routes a click to one of four screen actions chosen by kind. Kind 0 opens the add-category text
 * dialog on CategoriesActivity, and kind 1 opens the recipe's URL in a viewer from EditRecipe.
 * Kind 2 checks for existing local data before sign-in starts from SignInActivity, and any other
 * value deletes the photo and closes ChangePhotoDialog. The owner is cast to the class for its
 * kind only when a click arrives, so a mismatched pair fails with ClassCastException at that
 * moment.
 */
package app.ui.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.syterel.groceryproapp.CategoriesActivity;
import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.SignInActivity;
import com.syterel.groceryproapp.models.Database;

import app.dialog.ChangePhotoDialog;
import app.dialog.RunnableDismissListener;
import app.dialog.TextEntryDialogFragment;
import app.grocery.core.GroceryList;
import app.grocery.core.RecipeEditViewModel;
import app.util.SignInLauncher;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener shared by several screens; the kind selects the action
 */
public final class ActionClickListener2 implements View.OnClickListener {

    /**
     * Picks the branch in onClick: 0, 1 and 2 have their own cases, and any other value falls to
     * the photo-removal default.
     */
    public final int kind;
    /**
     * Must be the type that kind casts to: CategoriesActivity for 0, EditRecipe for 1,
     * SignInActivity for 2 and ChangePhotoDialog for anything else.
     */
    public final Object owner;

    public ActionClickListener2(Object owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0: {
                final CategoriesActivity activity = (CategoriesActivity) owner;
                // show add category dialog
                Intrinsics.checkNotNullParameter(activity, "this$0");
                TextEntryDialogFragment dialog = TextEntryDialogFragment.newInstance(R.string.add, android.R.string.cancel, R.string.category_name, R.string.add_category);
                // The callback is set before show(), so the dialog is tied to the activity's
                // addCategoryListener; the "addCategory" tag names the fragment in the manager.
                dialog.callback = activity.addCategoryListener;
                dialog.show(activity.getSupportFragmentManager(), "addCategory");
            }
            break;
            case 1: {
                final EditRecipe activity = (EditRecipe) owner;
                // Open URL callback
                Intrinsics.checkNotNullParameter(activity, "this$0");
                RecipeEditViewModel viewModel = activity.viewModel;
                // An unset viewModel raises UninitializedPropertyAccessException; the throw null
                // that follows is never reached.
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                Uri uri = Uri.parse(viewModel.url);
                if (uri.getScheme() == null) {
                    uri = Uri.parse(Intrinsics.stringPlus("https://", viewModel.url));
                }
                Intrinsics.checkNotNullExpressionValue(uri, "uri");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(uri);
                // If no app can handle ACTION_VIEW for the uri, the exception is only printed and
                // the click has no other effect.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 2: {
                final SignInActivity activity = (SignInActivity) owner;
                // before signing in, check if data exists
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Database.Companion factory = Database.Companion;
                Context applicationContext = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                Database database = factory.getInstance(applicationContext);
                int itemCount = 0;
                for (GroceryList list : database.lists.values()) {
                    itemCount += list.count();
                }
                // Adds the item counts of all lists to the numbers of meals and recipes. For
                // example, lists with 0 and 3 items, no meals and 1 recipe give 4 > 0, so the
                // warning is shown; only a total of zero goes straight to sign-in.
                boolean hasData = (itemCount + database.meals.size()) + database.recipes.size() > 0;

                if (hasData) {
                    // Yes runs this dispatcher through RunnableDismissListener, while No only
                    // dismisses through DismissClickListener.DISMISS_ITEM.
                    RunnableDispatcher confirm = new RunnableDispatcher(activity, 1);

                    // warn about existing data before continuing
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    dialogBuilder.setTitle(R.string.has_data_err);
                    dialogBuilder.setMessage(R.string.has_data_err_msg);
                    // Because the dialog is not cancelable, it can only be closed with Yes or No.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setIcon(R.drawable.ic_baseline_warning_24px);

                    DismissClickListener dismiss = DismissClickListener.DISMISS_ITEM;
                    dialogBuilder.setNegativeButton(R.string.no, dismiss);

                    RunnableDismissListener yesListener = new RunnableDismissListener(confirm);
                    dialogBuilder.setPositiveButton(R.string.yes, yesListener);

                    dialogBuilder.show();
                } else {
                    // sign in
                    SignInLauncher.startSignIn(activity, activity.signInResultLauncher);
                }
            }
            break;
            default: {
                final ChangePhotoDialog dialog = (ChangePhotoDialog) owner;
                // remove pictures
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                ChangePhotoDialog.PhotoActionListener listener = dialog.listener;
                // A null listener skips the deletion, but the dialog is still dismissed.
                if (listener != null) {
                    listener.deletePhoto();
                }
                dialog.dismiss();
            }
            break;
        }
    }
}
