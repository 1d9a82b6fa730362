package app.grocery.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.ListItem;
import com.syterel.groceryproapp.models.Meal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the meals, staples and pantry lists loaded from the database.
 */
public final class ListViewModel extends BaseViewModel implements Database.LoadedListener, Database.ResetListener, AuthListener, Database.ListChangeListener {
  public static final ListViewModel UNSET = null;
  public static final Meal.Id ALL_MEALS_ID = new Meal.Id("ALL_MEALS");

  public final SharedPreferences prefs;
  public final List<Meal> meals;
  public final MutableLiveData<List<Meal>> mealsLive;
  public final List<Pair<String, GroceryList.GroceryListId>> listEntries;
  public Set<String> historyKeys;
  public final List<ListItem> staples;
  public final List<ListItem> pantry;
  public boolean addNotesFromMenu;

  public ListViewModel(final Context c) {
    super(c);
    Intrinsics.checkNotNullParameter(c, "c");

    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
    Intrinsics.checkNotNullExpressionValue(preferences, "getDefaultSharedPreferences(c)");
    this.prefs = preferences;
    this.meals = new ArrayList<>();
    this.mealsLive = new MutableLiveData<>();
    this.listEntries = new ArrayList<>();
    this.historyKeys = SetsKt.emptySet();
    this.staples = new ArrayList<>();
    this.pantry = new ArrayList<>();
    // Read once at construction; later changes to the preference are not seen.
    this.addNotesFromMenu = this.prefs.getBoolean("com.syterel.grocerypro.ADD_NOTES_FROM_MENU", false);
  }

  /**
   * Builds a shopping list from the given ingredients, leaving out items found in the pantry.
   *
   * Items of the same kind and unit are combined into one entry, which mutates the given items;
   * the result is a new list.
   */
  public final List<ListItem> combineItems(final List<ListItem> items) {
    final List<ListItem> combined = new ArrayList<>();

    for (ListItem item : items) {
      // check pantry to determine whether to skip the item
      boolean inPantry = false;
      // Items matching any pantry entry are dropped entirely, whatever their unit or quantity.
      for (ListItem pantryItem : this.pantry) {
        if (pantryItem.isSameItem(item)) {
          inPantry = true;
          break;
        }
      }

      if (!inPantry) {
        // Combine ingredients from all sources, appending notes.
        boolean merged = false;
        for (ListItem existing : combined) {
          // Same item in another unit stays a separate entry, e.g. 2 cups and 1 tbsp of flour.
          if (!existing.isSameItem(item) || existing.unit != item.unit) {
            continue;
          }

          // Kept notes come first and the new notes follow after a newline only when both are
          // non-empty.
          String notes = existing.notes.length() > 0 ? existing.notes : "";
          String newNotes = item.formatNotes();
          String separator = "";
          if (notes.length() > 0 && newNotes.length() > 0) {
            separator = "\n";
          }

          existing.notes = notes + separator + newNotes;
          // Adds into the input item that was added earlier, changing the caller's list.
          existing.quantity += item.quantity;
          merged = true;
          break;
        }

        if (!merged) {
          // The first occurrence replaces its raw notes with the formatted ones.
          item.notes = item.formatNotes();
          combined.add(item);
        }
      }
    }

    return combined;
  }

  /**
   * Removes all items in {@code itemsToRemove} from {@code itemsMain}.
   * Returns whether anything was removed.
   */
  public final boolean removeItemsFrom(final List<ListItem> itemsToRemove, final List<ListItem> itemsMain) {
    boolean removed = false;

    for (ListItem toRemove : itemsToRemove) {
      // Restarts over the whole main list for each item to remove, so every match is removed, not
      // only the first.
      final Iterator<ListItem> mainIterator = itemsMain.iterator();

      while (mainIterator.hasNext()) {
        if (mainIterator.next().isSameItem(toRemove)) {
          mainIterator.remove();
          removed = true;
        }
      }
    }

    return removed;
  }

  /** Adds items to long term pantry list, removing them from staple supply. */
  public final void addToPantry(final List<ListItem> newItems) {
    this.pantry.addAll(newItems);
    // Sorted before removing staples so the stored pantry stays in name order.
    this.sortList(this.pantry);
    // Staples are saved only when something was removed; the pantry is always saved.
    if (this.removeItemsFrom(this.pantry, this.staples)) {
      this.database.setStaples(this.staples);
    }

    this.database.setPantry(this.pantry);
  }

  /**
   * Replaces the meals with copies of the database's meal list.
   */
  @Override
  public void onReset() {
    this.meals.clear();
    // Meals are copied so editing them in the view model leaves the database's meals unchanged.
    List<Meal> mealList = Collections.unmodifiableList(this.database.getMealList());

    for (Meal meal : mealList) {
      this.meals.add(new Meal(meal));
    }

    // Observers get the same list instance each time.
    this.mealsLive.setValue(this.meals);
  }

  /** Sorts ingredients by name. **/
  public final void sortList(final List<ListItem> items) {
    // Sorts in place by name, ignoring case.
    CollectionsKt.sortWith(items, ItemNameComparator.INSTANCE);
  }

  /**
   * Refreshes the list entries after a list has changed.
   */
  @Override
  public void onListChanged(final GroceryList.GroceryListId listId) {
    this.listEntries.clear();
    this.listEntries.addAll(this.database.listNames());
  }

  /** Publishes the login state. */
  @Override
  public void onSignedIn(final boolean anon) {
    this.loginState.setValue(anon ? LoginState.LOGGED_IN_ANON : LoginState.LOGGED_IN);
  }

  /**
   * Switches to the logged out state and clears the meals.
   */
  @Override
  public void onSignedOut() {
    this.loginState.setValue(LoginState.LOGGED_OUT);
    this.meals.clear();
    this.mealsLive.setValue(this.meals);
    // Signing out puts loading back so the ui waits for the next full load.
    this.loadState.setValue(LoadState.LOADING);
  }

  /**
   * Refreshes all data once menu, document, history and lists have loaded.
   */
  @Override
  public void onLoaded(final Set<? extends Section> loaded) {
    // All four kinds must be loaded; partial loads change nothing.
    if (loaded.contains(Section.MENU) && loaded.contains(Section.DOC) && loaded.contains(
        Section.HISTORY
    ) && loaded.contains(Section.LISTS)) {
      this.listEntries.clear();
      this.listEntries.addAll(this.database.listNames());
      // Replaces the set reference instead of mutating it.
      this.historyKeys = this.database.historyItems();
      this.staples.clear();
      this.staples.addAll(this.database.getStaples());
      this.sortList(this.staples);
      this.pantry.clear();
      this.pantry.addAll(this.database.getPantry());
      this.sortList(this.pantry);
      this.meals.clear();
      List<Meal> mealList = Collections.unmodifiableList(this.database.getMealList());

      for (Meal meal : mealList) {
        this.meals.add(new Meal(meal));
      }

      this.mealsLive.setValue(this.meals);
      // Set last so observers see LOADED only after every list is filled.
      this.loadState.setValue(LoadState.LOADED);
    }
  }

  public static final class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public final Context context;

    public ViewModelFactory(Context context) {
      this.context = context;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
      Intrinsics.checkNotNullParameter(modelClass, "modelClass");
      // Always returns a ListViewModel; requesting another type fails at the caller's cast.
      return (T)(new ListViewModel(this.context));
    }
  }
}
