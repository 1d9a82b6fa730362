package app.adapter;

import android.view.View;

import com.syterel.groceryproapp.models.Meal;

import app.grocery.core.ListViewModel;

import kotlin.jvm.internal.Intrinsics;

// CHECKSTYLE:OFF
/**
 * Boilerplate callback requested by the onClick method.
 */
public final class UndoClickListener2 implements View.OnClickListener {

    public final MenuAdapter adapter;
    public final int position;
    public final Meal meal;

    /**
     * Constructor for the UndoClickListener class.
     * @param adapter MenuAdapter object
     * @param position int value for the row position
     * @param meal Meal object
     */
    public UndoClickListener2(final MenuAdapter adapter,
                             final int position,
                             final Meal meal) {
        this.adapter = adapter;
        this.position = position;
        this.meal = meal;
    }

    @Override
    public void onClick(final View view) {
        MenuAdapter menuAdapter = adapter;
        int pos = position;
        Meal restored = meal;
        Intrinsics.checkNotNullParameter(menuAdapter, "this$0");
        // The meal is put back at the position it was removed from, or at the end if the list has
        // since shrunk below that index.
        Intrinsics.checkNotNullParameter(restored, "$m");
        ListViewModel plan = menuAdapter.mealPlan;
        // Put the meal back into the plan and the database, then publish the list
        plan.meals.add(Math.min(pos, plan.meals.size()), restored);
        plan.database.meals.add(Math.min(pos, plan.database.meals.size()), restored);
        plan.database.mealsDirty = true;
        plan.mealsLive.setValue(plan.meals);
    }
}
