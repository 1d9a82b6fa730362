/*
 * Serves one meal to the recipe screen through four adapter-facing objects: ingredient check
 * state, a read-only ingredient source, step check state and a read-only step source. Each reads
 * the meal field at call time, so assigning a new meal changes what they return without rebuilding
 * them. While meal is null they report no items, unchecked states and blank placeholders. Step
 * timers are created on first request and cached by step position, and every editing call does
 * nothing.
 */
package app.grocery.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import app.adapter.IngredientAdapter;
import app.adapter.RecipeStepAdapter;

import com.syterel.groceryproapp.models.ListItem;
import com.syterel.groceryproapp.models.Meal;
import com.syterel.groceryproapp.models.Recipe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/** Data source for the recipe ui page. */
public final class RecipeViewModel extends BaseViewModel {
  /**
   * Kept to construct StepTimer instances.
   */
  public final Context context;
  public final SharedPreferences prefs;
  /**
   * Null until the screen assigns a meal; every reader treats null as an empty meal.
   */
  public Meal meal;
  /**
   * Keyed by step position; entries are never cleared when meal is reassigned.
   */
  public final Map<Integer, StepTimer> stepTimers;
  public final IngredientAdapter.IngredientStateChecker ingredientStates;
  public final IngredientAdapter.IngredientSource ingredientSource;
  public final RecipeStepAdapter.StepCheckProvider stepStates;
  public final RecipeStepAdapter.StepDataSource stepSource;

  public RecipeViewModel(final Context context) {
    super(context);
    Intrinsics.checkNotNullParameter(context, "context");
    this.context = context;

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    Intrinsics.checkNotNullExpressionValue(preferences, "getDefaultSharedPreferences(context)");
    this.prefs = preferences;
    this.stepTimers = new HashMap<>();
    this.ingredientStates = new IngredientAdapter.IngredientStateChecker() {

      // Toggles the ingredient's checked state and returns the new state.
      @Override
      public boolean toggleChecked(final int index) {
        // Reads the current state, then stores and returns its inverse: an unchecked index 2
        // becomes checked and true is returned. With no meal, nothing is stored and true is still
        // returned.
        Meal current = RecipeViewModel.this.meal;
        boolean checked;
        if (current == null) {
          checked = false;
        } else {
          checked = current.getIngredientState(index);
        }

        current = RecipeViewModel.this.meal;
        if (current != null) {
          current.setIngredientState(index, !checked);
        }

        return !checked;
      }

      @Override
      public boolean isChecked(final int index) {
        Meal current = RecipeViewModel.this.meal;
        boolean checked;
        if (current == null) {
          checked = false;
        } else {
          checked = current.getIngredientState(index);
        }

        return checked;
      }
    };
    this.ingredientSource = new IngredientAdapter.IngredientSource() {

      // Read-only data source for the ingredient ui.
      @Override
      public boolean isSwipeEnabled() {
        return false;
      }

      @Override
      public int getCount() {
        Meal current = RecipeViewModel.this.meal;
        int count = 0;
        if (current != null) {
          List<ListItem> ingredients = current.getIngredients();
          if (ingredients != null) {
            count = ingredients.size();
          }
        }

        return count;
      }

      @Override
      public ListItem getItem(final int index) {
        // The index must lie within getCount; a missing meal or ingredient list yields an
        // empty-named placeholder item instead.
        Meal current = RecipeViewModel.this.meal;
        ListItem item = null;
        if (current != null) {
          List<ListItem> ingredients = current.getIngredients();
          if (ingredients != null) {
            item = ingredients.get(index);
          }
        }

        return item == null ? new ListItem("") : item;
      }

      @Override
      public void removeItem(final int position, final int direction) {}
    };
    this.stepStates = new RecipeStepAdapter.StepCheckProvider() {
      // Toggles the step's checked state and returns the new state.
      @Override
      public boolean toggleStepChecked(final int position) {
        // Same toggle as for ingredients: the inverse of the current step state is stored and
        // returned, and nothing is stored while meal is null.
        Meal current = RecipeViewModel.this.meal;
        boolean checked = false;
        if (current != null) {
          checked = current.getStepState(position);
        }

        Meal updated = RecipeViewModel.this.meal;
        if (updated != null) {
          updated.setStepState(position, !checked);
        }

        return !checked;
      }

      @Override
      public boolean isStepChecked(final int position) {
        Meal current = RecipeViewModel.this.meal;
        boolean checked;
        if (current == null) {
          checked = false;
        } else {
          checked = current.getStepState(position);
        }

        return checked;
      }
    };
    this.stepSource = new RecipeStepAdapter.StepDataSource() {
      @Override
      public int getStepCount() {
        Meal current = RecipeViewModel.this.meal;
        int count = 0;
        if (current != null) {
          Recipe recipe = current.getRecipe();
          if (recipe != null) {
            List<RecipeStep> steps = recipe.getSteps();
            if (steps != null) {
              count = steps.size();
            }
          }
        }

        return count;
      }

      /** Returns recipe timer, registering it in {@link RecipeViewModel#stepTimers} if missing. */
      @Override
      public StepTimer getTimer(final int position) {
        // Timers are cached by position so each step keeps one StepTimer for the view model's
        // life.
        StepTimer timer = stepTimers.get(position);
        // On a cache miss, the timer's length comes from the step's timer value, or 0 when the
        // meal, recipe or steps are missing; the position must be a valid step index.
        if (timer == null) {
          Meal current = RecipeViewModel.this.meal;
          int seconds = 0;
          if (current != null) {
            Recipe recipe = current.getRecipe();
            if (recipe != null) {
              List<RecipeStep> steps = recipe.getSteps();
              if (steps != null) {
                RecipeStep step = steps.get(position);
                if (step != null) {
                  seconds = step.timer;
                }
              }
            }
          }

          // For example, a step whose timer is 90 gets a StepTimer of 90.
          timer = new StepTimer(RecipeViewModel.this.context, seconds);
        }

        // Only a newly created timer is stored, because a cached one is already in the map.
        if (!stepTimers.containsKey(position)) {
          stepTimers.put(position, timer);
        }

        return timer;
      }

      @Override
      public RecipeStep getStep(final int position) {
        Meal current = RecipeViewModel.this.meal;
        RecipeStep step = null;
        if (current != null) {
          Recipe recipe = current.getRecipe();
          if (recipe != null) {
            List<RecipeStep> steps = recipe.getSteps();
            if (steps != null) {
              step = steps.get(position);
            }
          }
        }

        // When no step can be read, an empty-text placeholder step is returned so the adapter
        // always binds something.
        return step == null ? new RecipeStep("", 0, 2) : step;
      }

      @Override
      public boolean isEditable() {
        // The step list is read-only here, which is why swapSteps and removeStep below do nothing.
        return false;
      }

      @Override
      public void swapSteps(final int pos1, final int pos2) {}

      @Override
      public void removeStep(final int position) {}
    };
  }

  public static final class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public final Context context;

    public ViewModelFactory(Context context) {
      this.context = context;
    }

    /**
     * Builds this view model whatever class is requested, using the context given to the factory.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
      Intrinsics.checkNotNullParameter(modelClass, "modelClass");
      return (T)(new RecipeViewModel(this.context));
    }
  }
}
