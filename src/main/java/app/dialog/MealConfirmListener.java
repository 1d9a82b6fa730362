/*
 * Click listener that, if the MealAdderDialog has a listener, wraps the dialog's selected list id
 * and meal id in their id types. It passes them, with the added and removed ingredient lists, to
 * onAddIngredients, and does not dismiss anything itself.
 */
package app.dialog;

import android.content.DialogInterface;

import com.syterel.groceryproapp.models.Meal;

import app.grocery.core.GroceryList;

public final class MealConfirmListener implements DialogInterface.OnClickListener
{
    public final MealAdderDialog fragment;

    public MealConfirmListener(MealAdderDialog fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if(this.fragment.listener != null)
        {
            this.fragment.listener.onAddIngredients(new GroceryList.GroceryListId(this.fragment.selectedListId),
                    this.fragment.ingredients,
                    this.fragment.removedIngredients,
                    new Meal.Id(this.fragment.mealId));
        }
    }
}
