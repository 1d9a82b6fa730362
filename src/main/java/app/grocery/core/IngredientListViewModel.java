/*
 * Edits the ingredient list of one meal for the ingredient screen. The adapter reads entries
 * through getCount and getItem. Typed names add or merge entries and swipes remove them, and each
 * of these publishes the meal's list through ingredientsLive. onItemUpdated changes the meal
 * without publishing. Once the history section loads, the history item names are published for the
 * name field.
 */
package app.grocery.core;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.adapter.IngredientAdapter;
import app.ui.callbacks.ItemListController;

import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.ListItem;
import com.syterel.groceryproapp.models.Meal;
import com.syterel.groceryproapp.models.Recipe;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/** Holds and serves data for the ingredient list of a meal. */
public final class IngredientListViewModel extends BaseViewModel
  implements IngredientAdapter.IngredientSource, Database.LoadedListener, ItemListController.ItemChangeListener {
  public Meal originalMeal;
  public Meal meal;
  public final MutableLiveData<Set<String>> historyLive;
  public final MutableLiveData<List<ListItem>> ingredientsLive;
  public final MutableLiveData<String> imageLive;

  public IngredientListViewModel(final Context c) {
    super(c);
    Intrinsics.checkNotNullParameter(c, "c");
    this.originalMeal = new Meal(new Recipe());
    this.meal = new Meal(new Recipe());
    this.historyLive = new MutableLiveData<>();
    this.ingredientsLive = new MutableLiveData<>();
    this.imageLive = new MutableLiveData<>();
  }

  /** Adds a new ingredient to the list. */
  @Override
  public void onNameChosen(final String name) {
    Intrinsics.checkNotNullParameter(name, "txt");
    // A typed ingredient always starts in the default category.
    ListItem newItem = new ListItem(name, CategoryManager.DEFAULT_CATEGORY_ID);

    // Combine with preexisting entry if possible.
    int length = meal.getIngredients().size();

    // The loop returns on the first merge, so the list is never changed while it is being scanned.
    for (int i = 0; i < length; ++i) {
      final var item = meal.getIngredients().get(i);

      // Merges only when the item names the same thing and the unit is the same; otherwise the name
      // is added as a separate entry.
      if (item.isSameItem(newItem) && meal.getIngredients().get(i).unit == newItem.unit) {
        // The existing entry is changed in place. For example, an entry with quantity 2 and a new
        // item with quantity 1 in the same unit give 3.
        meal.getIngredients().get(i).quantity += newItem.quantity;
        // The same list object is set again so that observers are told it changed.
        ingredientsLive.setValue(meal.getIngredients());
        return;
      }
    }

    // With no mergeable entry, the name becomes a new entry at the end.
    meal.addIngredient(newItem);
    ingredientsLive.setValue(meal.getIngredients());
  }

  @Override
  public void onLoaded(final Set<? extends Section> loaded) {
    // Updates for other sections are ignored here.
    if (loaded.contains(Section.HISTORY)) {
      this.historyLive.setValue(this.database.historyItems());
    }
  }

  @Override
  public int getCount() {
    return this.meal.getIngredients().size();
  }

  @Override
  public void removeItem(final int position, final int direction) {
    // The ingredient swiped away is removed whatever the direction.
    this.meal.removeIngredient(position);
    this.ingredientsLive.setValue(this.meal.getIngredients());
  }

  @Override
  public ListItem getItem(final int index) {
    return this.meal.getIngredients().get(index);
  }

  @Override
  public boolean isSwipeEnabled() {
    return true;
  }

  @Override
  public void onItemUpdated(final int index, final ListItem newItem) {
    // The list is not republished, so ingredientsLive observers do not see this edit.
    this.meal.updateIngredient(index, newItem);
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
      return (T)(new IngredientListViewModel(this.context));
    }
  }
}
