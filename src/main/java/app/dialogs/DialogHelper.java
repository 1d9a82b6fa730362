/*
 * Builds and shows non-cancelable AlertDialogs for premium warnings, delete confirmations,
 * two-choice prompts and OK notices. Each resource-id overload resolves its strings through the
 * context and delegates to its String counterpart, so each dialog layout is defined once. Buttons
 * that run caller code get listeners built around the caller's Runnable.
 */
package app.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.syterel.groceryproapp.R;

import app.dialog.DismissListener;
import app.dialog.IngredientConfirmListener;
import app.dialog.DismissThenRunListener;
import app.dialog.NeutralDismissListener;
import app.dialog.ManageSubscriptionsClickListener;
import app.dialog.RunAfterDismissListener;
import app.dialog.RunnableDismissListener;

public class DialogHelper
{
	/**
	 * Resolves the message resource and shows the same premium dialog as showPremiumWarning.
	 */
	public static void showWarning(Context context, int titleId, int messageId)
	{
		String message = context.getString(messageId);
		showPremiumWarning(context, titleId, message);
	}
	
	public static void showPremiumWarning(Context context, int titleId, String message)
	{
		// Because cancel is disabled, the dialog closes only through its two buttons; the positive
		// one passes the context to ManageSubscriptionsClickListener.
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
	
	public static void showDeleteConfirmationById(Context context, int messageId, Runnable onDelete)
	{
		String message = context.getString(messageId);
		showDeleteConfirmation(context, message, onDelete);
	}
	
	public static void showDeleteConfirmation(Context context, String message, Runnable onDelete)
	{
		// onDelete is reachable only through the positive button's DismissThenRunListener, since a
		// non-cancelable dialog ignores back presses and outside taps.
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle(R.string.confirm_delete)
			.setMessage(message)
			.setCancelable(false)
			.setIcon(R.drawable.ic_baseline_warning_24px)
			.setNegativeButton(android.R.string.cancel, NeutralDismissListener.INSTANCE)
			.setPositiveButton(R.string.delete, new DismissThenRunListener(onDelete, 1))
			.create();
		dialog.show();
	}
	
	public static void showTwoButtonDialogFromResources(Context context, int messageId, int positiveId,
								   int negativeId, Runnable onPositive, Runnable onNegative)
	{
		String message = context.getString(messageId);
		showTwoButtonDialog(context, message, positiveId, negativeId, onPositive, onNegative);
	}
	
	/**
	 * The positive button runs onPositive; the negative button carries the negativeId label and
	 * runs onNegative.
	 */
	public static void showTwoButtonDialog(Context context, String message, int positiveId,
									int negativeId, Runnable onPositive, Runnable onNegative)
	{
		// Unlike the other dialogs this one has no title or icon, and each button's listener wraps
		// its own Runnable.
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(positiveId, new RunnableDismissListener(onPositive))
			.setNegativeButton(negativeId, new IngredientConfirmListener(onNegative, 1))
			.create();
		dialog.show();
	}
	
	public static void showOk(Context context, String title, String message, Runnable toRun)
	{
		// The single OK button hands toRun to RunAfterDismissListener.
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setIcon(R.drawable.ic_baseline_warning_24px)
			.setPositiveButton(android.R.string.ok, new RunAfterDismissListener(toRun))
			.create();
		dialog.show();
	}
	
	public static void showOkDialog(Context context, 
									int titleId, int messageId, Runnable toRun)
	{
		// Both strings are looked up before the dialog is built, so an invalid resource id fails
		// here.
		String title = context.getString(titleId);
		String message = context.getString(messageId);
		showOk(context, title, message, toRun);
	}
}
