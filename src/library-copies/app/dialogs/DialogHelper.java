/*
 * A layout helper writes a widget's edges straight into the equation solver as fixed values and
 * sets its position and size to match, so the solver has nothing left to work out for that axis.
 * Small static helpers convert milliseconds to nanoseconds and test bit masks. The shared
 * instance's get() reads a long from the global configuration's flags. Two named list kinds and a
 * three-slot flag array are kept as static state.
 */
import config.ConfigHolder;

import heap.ListKind;

import equations.EquationSolver;

import layout.LayoutElement;
import layout.LayoutElementGroup;

import measurement.ItemTouchCallback;
import measurement.KeyConstants;
import measurement.TypedKey;

	
	// Places a widget that fills its container directly from the container's size and margins
	public static void applyMatchConstraints(LayoutElementGroup container, EquationSolver system, LayoutElement widget)
	{
		widget.horizontalResolution = -1;
		widget.verticalResolution = -1;
		// Each axis is handled only when the container's behaviour on it is not 2 and the widget's
		// is 4; otherwise the resolution stays -1 from the lines above.
		if (container.dimensionBehaviours[0] != 2 && widget.dimensionBehaviours[0] == 4)
		{
			int startMargin = widget.left.margin;
			int endMargin = container.getWidth() - widget.right.margin;

			widget.left.variable = system.createVariable(widget.left);
			widget.right.variable = system.createVariable(widget.right);
			system.addEquality(widget.left.variable, startMargin);
			system.addEquality(widget.right.variable, endMargin);
			widget.horizontalResolution = 2;
			widget.x = startMargin;
			// Example: container width 300, left margin 10 and right margin 20 give x 10 and width
			// 280 - 10 = 270; with minWidth 400 the width becomes 400, while the right equality
			// stays at 280.
			int dimension = endMargin - startMargin;
			widget.width = dimension;
			int min = widget.minWidth;
			if (dimension < min)
			{
				widget.width = min;
			}
		}
		if (container.dimensionBehaviours[1] != 2 && widget.dimensionBehaviours[1] == 4)
		{
			int startMargin = widget.top.margin;
			int endMargin = container.getHeight() - widget.bottom.margin;

			widget.top.variable = system.createVariable(widget.top);
			widget.bottom.variable = system.createVariable(widget.bottom);
			system.addEquality(widget.top.variable, startMargin);
			system.addEquality(widget.bottom.variable, endMargin);
			// The baseline is pinned only for a positive baseline distance or visibility 8, at
			// that distance below the top.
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
		// The threshold is Long.MAX_VALUE divided by one million, truncated, so any product that
		// would overflow is replaced by Long.MAX_VALUE; an ms of 0 or less gives 0.
		long res = (ms > 0) ? ((ms >= 9223372036854L) ? Long.MAX_VALUE : product) : 0;
		return res;
	}
	
	public static boolean hasFlag(int value, int flag)
	{
		// Every bit of flag must be set in value, so a flag of 0 always gives true.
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
public class DialogHelper implements ItemTouchCallback
