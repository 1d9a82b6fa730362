package app.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.syterel.groceryproapp.R;

import app.dialog.DismissListener;
import app.dialog.IngredientConfirmListener;
import app.dialog.ItemSaveListener;
import app.dialog.NeutralDismissListener;
import app.dialog.ManageSubscriptionsClickListener;
import app.dialog.RunAfterDismissListener;
import app.dialog.RunnableDismissListener;

public class DialogHelper
{
	/**
	 * Resolves the message string first so that both warning variants share one dialog builder.
	 */
	public static void showWarning(Context context, int titleId, int messageId)
	{
		String message = context.getString(messageId);
		showPremiumWarning(context, titleId, message);
	}
	
	/**
	 * Not cancelable, so the user has to pick either cancel or the premium offer to close it.
	 */
	public static void showPremiumWarning(Context context, int titleId, String message)
	{
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle(titleId)
			.setMessage(message)
			.setCancelable(false)
			.setIcon(R.drawable.ic_baseline_warning_24px)
			.setNegativeButton(android.R.string.cancel, DismissListener.INSTANCE)
			.setPositiveButton(R.string.try_premium, new ManageSubscriptionsClickListener(context))
			.create();
		dialog.show();
	}
	
	public static void showDeleteConfirmationById(Context c, int messageId, Runnable r)
	{
		String message = c.getString(messageId);
		showDeleteConfirmation(c, message, r);
	}
	
	/**
	 * The delete runnable is passed to the positive button's listener; cancel only dismisses.
	 */
	public static void showDeleteConfirmation(Context c, String message, Runnable r)
	{
		AlertDialog dialog = new AlertDialog.Builder(c)
			.setTitle(R.string.confirm_delete)
			.setMessage(message)
			.setCancelable(false)
			.setIcon(R.drawable.ic_baseline_warning_24px)
			.setNegativeButton(android.R.string.cancel, NeutralDismissListener.INSTANCE)
			.setPositiveButton(R.string.delete, new ItemSaveListener(r, 1))
			.create();
		dialog.show();
	}
	
	public static void showTwoButtonDialogFromResources(Context c, int messageId, int positiveId,
								   int neutralId, Runnable ok, Runnable middle)
	{
		String message = c.getString(messageId);
		showTwoButtonDialog(c, message, positiveId, neutralId, ok, middle);
	}
	
	/**
	 * The positive button runs ok; the negative button slot carries the neutralId label and the
	 * middle runnable.
	 */
	public static void showTwoButtonDialog(Context c, String message, int positiveId,
									int neutralId, Runnable ok, Runnable middle)
	{
		AlertDialog dialog = new AlertDialog.Builder(c)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(positiveId, new RunnableDismissListener(ok))
			.setNegativeButton(neutralId, new IngredientConfirmListener(middle, 1))
			.create();
		dialog.show();
	}
	
	/**
	 * Not cancelable, so OK is the only way to close the dialog and reach toRun.
	 */
	public static void showOk(Context context, String title, String message, Runnable toRun)
	{
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setIcon(R.drawable.ic_baseline_warning_24px)
			.setPositiveButton(android.R.string.ok, new RunAfterDismissListener(toRun))
			.create();
		dialog.show();
	}
	
	/**
	 * Both resource ids are resolved with the given context before delegating to showOk.
	 */
	public static void showOkDialog(Context context, 
									int title, int message, Runnable run)
	{
		String mTitle = context.getString(title);
		String mMessage = context.getString(message);
		showOk(context, mTitle, mMessage, run);
	}
}
