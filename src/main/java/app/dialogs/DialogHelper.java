package app.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.syterel.groceryproapp.R;

import config.ConfigHolder;

import heap.ListKind;

import app.dialog.DismissListener;
import app.dialog.IngredientConfirmListener;
import app.dialog.ItemSaveListener;
import app.dialog.NeutralDismissListener;
import app.dialog.OkDismissListener;
import app.dialog.PremiumDismissListener;
import app.dialog.RunnableDismissListener;

import equations.EquationSolver;

import layout.LayoutElement;
import layout.LayoutElementGroup;

import measurement.ItemTouchCallback;
import measurement.KeyConstants;
import measurement.TypedKey;

public class DialogHelper implements ItemTouchCallback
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
			.setPositiveButton(R.string.try_premium, new PremiumDismissListener(context))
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
		showTwoButtonDialog(c, message, positiveId, neutralId, ok, null);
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
			.setPositiveButton(android.R.string.ok, new OkDismissListener(toRun))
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
	
	// Places a widget that fills its container directly from the container's size and margins
	public static void applyMatchConstraints(LayoutElementGroup container, EquationSolver system, LayoutElement widget)
	{
		// Starts at -1 on both axes so each axis stays marked unresolved unless its branch below
		// fixes it.
		widget.horizontalResolution = -1;
		widget.verticalResolution = -1;
		// Only when the container's horizontal behaviour is not 2 and the widget's is 4. For
		// example, a width of 300 with margins 10 and 20 gives x 10 and width 270.
		if (container.dimensionBehaviours[0] != 2 && widget.dimensionBehaviours[0] == 4)
		{
			int startMargin = widget.left.margin;
			// This is the right edge as an absolute position, not a margin. Width is therefore
			// this value minus startMargin.
			int endMargin = container.getWidth() - widget.right.margin;

			widget.left.variable = system.createVariable(widget.left);
			widget.right.variable = system.createVariable(widget.right);
			system.addEquality(widget.left.variable, startMargin);
			system.addEquality(widget.right.variable, endMargin);
			widget.horizontalResolution = 2;
			widget.x = startMargin;
			int dimension = endMargin - startMargin;
			widget.width = dimension;
			int min = widget.minWidth;
			// If the margins leave less room than minWidth, the stored width grows to minWidth.
			// The solver equalities still pin both edges to the margins.
			if (dimension < min)
			{
				widget.width = min;
			}
		}
		// Same rule on the vertical axis: container behaviour not 2 and widget behaviour 4.
		if (container.dimensionBehaviours[1] != 2 && widget.dimensionBehaviours[1] == 4)
		{
			int startMargin = widget.top.margin;
			int endMargin = container.getHeight() - widget.bottom.margin;

			widget.top.variable = system.createVariable(widget.top);
			widget.bottom.variable = system.createVariable(widget.bottom);
			system.addEquality(widget.top.variable, startMargin);
			system.addEquality(widget.bottom.variable, endMargin);
			// The baseline is pinned only when a baseline distance exists or visibility is 8. It
			// sits baselineDistance below the top edge.
			if (widget.baselineDistance > 0 || widget.visibility == 8)
			{
				widget.baseline.variable = system.createVariable(widget.baseline);
				system.addEquality(widget.baseline.variable, startMargin + widget.baselineDistance);
			}
			widget.verticalResolution = 2;
			widget.y = startMargin;
			int dimension = endMargin - startMargin;
			widget.height = dimension;
			int min = widget.minHeight;
			// As on the horizontal axis, minHeight raises the stored height but not the solver
			// equalities.
			if (dimension < min)
			{
				widget.height = min;
			}
		}
	}
	
	// Converts milliseconds to nanoseconds, clamping at Long.MAX_VALUE and at 0 for non-positive input
	public static long millisToNanos(long ms)
	{
		long product = 1000000 * ms;
		// 9223372036854 is Long.MAX_VALUE / 1,000,000 rounded down. At or above it the product
		// would overflow, so the result clamps. The product is returned only below that bound. For
		// example, 5 ms gives 5,000,000 ns, and 0 or negative input gives 0.
		long res = (ms > 0) ? ((ms >= 9223372036854L) ? Long.MAX_VALUE : product) : 0;
		return res;
	}
	
	public static boolean hasFlag(int value, int flag)
	{
		// True only when every bit of flag is set in value. A flag of 0 always matches.
		return (value & flag) == flag;
	}
	
	@Override
	public Object get()
	{
		TypedKey<Long> key = KeyConstants.longKey;
		return ConfigHolder.instance.getFlags().getLongValue();
	}
	
	public static final ListKind removedTask = new ListKind("REMOVED_TASK");
	
	public static final ListKind closedEmpty = new ListKind("CLOSED_EMPTY");
	
	public static final DialogHelper instance = new DialogHelper();
	
	public static boolean[] flags = new boolean[3];
}
