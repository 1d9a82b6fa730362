package app.ui.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AlertController;

import com.syterel.groceryproapp.CategoriesActivity;
import com.syterel.groceryproapp.EditRecipe;
import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.SignInActivity;
import com.syterel.groceryproapp.models.Database;

import app.dialog.ChangePhotoDialog;
import app.dialog.ConfirmListener;
import app.dialog.TextEntryDialogFragment;
import app.grocery.core.GroceryList;
import app.grocery.core.RecipeEditViewModel;
import util.ListUtils;

/**
 * Click listener shared by several screens; the type selects the action
 */
public final class ActionClickListener2 implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 expects a CategoriesActivity owner, 1 an EditRecipe, 2 a
     * SignInActivity, and any other value a ChangePhotoDialog; a mismatched owner fails with
     * ClassCastException on click.
     */
    public final int type;
    public final Object owner;

    public ActionClickListener2(Object owner, final int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        switch (type) {
            case 0: {
                final CategoriesActivity activity = (CategoriesActivity) owner;
                final int REQUEST_CODE = CategoriesActivity.REQUEST_CODE;

                // show add category dialog
                ya.c_2.d(activity, "this$0");
                // The dialog reports its entry through the activity's addCategoryListener and is
                // shown under the "addCategory" tag.
                TextEntryDialogFragment newInstance = TextEntryDialogFragment.newInstance(R.string.add, android.R.string.cancel, R.string.category_name, R.string.add_category);
                newInstance.callback = activity.addCategoryListener;
                newInstance.b1(activity.h0(), "addCategory");
            }
            break;
            case 1: {
                final EditRecipe activity = (EditRecipe) owner;
                final int zeroValue = EditRecipe.zeroValue;

                // Open URL callback
                ya.c_2.d(activity, "this$0");
                RecipeEditViewModel viewModel = activity.viewModel;
                // A null viewModel is treated as a fatal state; the call before the throw reports
                // the missing property.
                if (viewModel == null) {
                    ya.c_2.h("viewModel");
                    throw null;
                }
                Uri uri = Uri.parse(viewModel.url);
                if (uri.getScheme() == null) {
                    uri = Uri.parse(ya.c_2.g("https://", viewModel.url));
                }
                ya.c_2.c(uri, "uri");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(uri);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 2: {
                final SignInActivity activity = (SignInActivity) owner;
                final int DEFAULT_STATE = SignInActivity.DEFAULT_STATE;

                // before signing in, check if data exists
                ya.c_2.d(activity, "this$0");
                Database.Factory factory = Database.factory;
                Context applicationContext = activity.getApplicationContext();
                ya.c_2.c(applicationContext, "applicationContext");
                Database ref = factory.getInstance(applicationContext);
                // Counts items across every grocery list, then adds meals and recipes; any nonzero
                // total means signing in could affect local data, so the user is asked first.
                int i = 0;
                for (GroceryList list : ref.lists.values()) {
                    i += list.count();
                }
                boolean has_data = (i + ref.meals.size()) + ref.recipes.size() > 0;

                if (has_data) {
                    // Run by the Yes button to continue the sign-in that was held back for the
                    // warning.
                    RunnableDispatcher confirm = new RunnableDispatcher(activity, 1);

                    // warn about existing data before continuing
                    int i2 = androidx.appcompat.app.a_2.c(activity, 0);
                    Context context = new ContextThemeWrapper(activity, androidx.appcompat.app.a_2.c(activity, i2));
                    AlertController.b_2 dialogBuilder = new AlertController.b_2(context);
                    dialogBuilder.e = context.getText(R.string.has_data_err);
                    dialogBuilder.g = context.getText(R.string.has_data_err_msg);
                    // Not cancelable, so the dialog closes only through Yes or No.
                    dialogBuilder.l = false;
                    dialogBuilder.c = R.drawable.ic_baseline_warning_24px;

                    // No just dismisses the dialog and leaves the user signed out.
                    DismissClickListener dismiss = DismissClickListener.DISMISS_ITEM;
                    dialogBuilder.j = context.getText(R.string.no);
                    dialogBuilder.k = dismiss;

                    ConfirmListener yesListener = new ConfirmListener(confirm);
                    dialogBuilder.h = context.getText(R.string.yes);
                    dialogBuilder.i = yesListener;

                    androidx.appcompat.app.a_2 mDialog = new androidx.appcompat.app.a_2(context, i2);
                    dialogBuilder.a(mDialog.v);
                    mDialog.setCancelable(dialogBuilder.l);
                    if (dialogBuilder.l) {
                        mDialog.setCanceledOnTouchOutside(true);
                    }
                    mDialog.setOnCancelListener(null);
                    mDialog.setOnDismissListener(dialogBuilder.m);
                    DialogInterface.OnKeyListener onKeyListener = dialogBuilder.n;
                    if (onKeyListener != null) {
                        mDialog.setOnKeyListener(onKeyListener);
                    }
                    mDialog.show();
                } else {
                    // sign in
                    ListUtils.startSignIn(activity, activity.signInResultLauncher);
                }
            }
            break;
            default: {
                final ChangePhotoDialog dialog = (ChangePhotoDialog) owner;
                final int REQUEST_CODE = ChangePhotoDialog.REQUEST_CODE;

                // remove pictures
                ya.c_2.d(dialog, "this$0");
                ChangePhotoDialog.PhotoActionListener listener = dialog.listener;
                if (listener != null) {
                    listener.deletePhoto();
                }
                // Closes the dialog whether or not a listener received the delete request.
                dialog.Y0(false, false);
            }
            break;
        }
    }
}
