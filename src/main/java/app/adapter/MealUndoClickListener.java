package app.adapter;

import android.view.View;

import com.syterel.groceryproapp.models.Meal;

import app.grocery.core.ListViewModel;

import kotlin.jvm.internal.Intrinsics;

// CHECKSTYLE:OFF
/**
 * Undo action of the deleted-meal snackbar: puts the meal back into the plan.
 */
public final class MealUndoClickListener implements View.OnClickListener {

    public final MenuAdapter adapter;
    public final int position;
    public final Meal meal;

    /**
     * Constructor for the MealUndoClickListener class.
     * @param adapter MenuAdapter object
     * @param position int value for the row position
     * @param meal Meal object
     */
    public MealUndoClickListener(final MenuAdapter adapter,
                                 final int position,
                                 final Meal meal) {
        this.adapter = adapter;
        this.position = position;
        this.meal = meal;
    }

    @Override
    public void onClick(final View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        // The meal is put back at the position it was removed from, or at the end if the list has
        // since shrunk below that index.
        Intrinsics.checkNotNullParameter(meal, "$m");
        ListViewModel plan = adapter.mealPlan;
        // Put the meal back into the plan and the database, then publish the list
        plan.meals.add(Math.min(position, plan.meals.size()), meal);
        // Clamped on its own size, since it may differ from meals; for example position 5 with 3
        // entries inserts at index 3, the end.
        plan.database.meals.add(Math.min(position, plan.database.meals.size()), meal);
        // Marks the database meal list as changed by this restore.
        plan.database.mealsDirty = true;
        // Published only after both lists hold the meal again, so observers see the restored row.
        plan.mealsLive.setValue(plan.meals);
    }
}
