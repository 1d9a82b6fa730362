package app.grocery.core;

import app.grocery.core.Category.CategoryId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps track of categories and notifies listeners when they change.
 */
public final class CategoryManager {
  public static final CategoryManager UNSET = null;
  /**
   * Always sorted first by getComparator.
   */
  public static final CategoryId DEFAULT_CATEGORY_ID = new CategoryId("000000");
  public static final CategoryId NO_CATEGORY_ID = new CategoryId("");
  public static String DEFAULT_NAME = "Uncategorized";
  /**
   * Returned by addCategory when a name is reported present but no match is found.
   */
  public static Category DEFAULT_CATEGORY = new Category(DEFAULT_CATEGORY_ID.id, DEFAULT_NAME, "#b0b0b0");

  public final Set<CategoryListener> listeners;
  public CategoryUiListener uiListener;
  public final Map<CategoryId, Category> categories;
  /**
   * Writes queued here are not run by this class; each task rechecks state when it runs.
   */
  public final List<Runnable> pendingWrites;

  public CategoryManager() {
    this.listeners = new HashSet<>();
    this.categories = new HashMap<>();
    this.pendingWrites = new ArrayList<>();
  }

  /**
   * Returns category with the given name, creating a new category if necessary.
   * Reuses existing category with the same name.
   *
   * @param name name of existing or to-be-created category.
   * @param color color of new category, in the "#RRGGBB" hex format.
   * @param notifyUi whether the ui should be notified of the newly added category.
   *
   * @return an existing or new {@link Category} with the same name.
   */
  public final Category addCategory(final String name, final String color, final boolean notifyUi) {
    // Linear scan over all categories; duplicate names are never created through this method.
    if (this.containsName(name)) {
      Category found = null;
      for (Category category : this.categories.values()) {
        if (Intrinsics.areEqual(category.name, name)) {
          found = category;
          break;
        }
      }

      // The first match in HashMap iteration order wins, which is unspecified if several
      // categories share a name.
      return found != null ? found : DEFAULT_CATEGORY;
    } else {
      Category newCategory = new Category(name, color);
      // Queued before the local insert; the task still runs its own name check later.
      this.pendingWrites.add(new AddCategoryTask(this, name, newCategory));
      // The map is updated before listeners run, so they can already look the new id up.
      this.categories.put(newCategory.id, newCategory);
      Iterator<CategoryListener> listenerIterator = this.listeners.iterator();

      while (listenerIterator.hasNext()) {
        listenerIterator.next().onCategoryAdded(newCategory.id);
      }

      // Other listeners are always notified; only the ui callback depends on notifyUi.
      if (notifyUi) {
        CategoryUiListener ui = this.uiListener;
        if (ui != null) {
          ui.onCategoriesChanged();
        }
      }

      return newCategory;
    }
  }

  public final void addListener(final CategoryListener listener) {
    Intrinsics.checkNotNullParameter(listener, "l");
    this.listeners.add(listener);
  }

  public final void removeListener(final CategoryListener listener) {
    this.listeners.remove(listener);
  }

  public final Set<CategoryId> getIds() {
    // Read-only view that follows later additions and removals; it is not a snapshot.
    Set<CategoryId> ids = Collections.unmodifiableSet(this.categories.keySet());
    Intrinsics.checkNotNullExpressionValue(ids, "unmodifiableSet(categories.keys)");
    return ids;
  }

  public final Comparator<CategoryId> getComparator() {
    return new SortComparator(this, 0);
  }

  /** Returns name of category, or the default name if category is unset. */
  public final String getName(final CategoryId categoryId) {
    Intrinsics.checkNotNullParameter(categoryId, "c");
    Category category = this.categories.get(categoryId);
    String name;
    if (category != null) {
      name = category.name;
    } else {
      name = null;
    }

    // Unknown ids and categories without a name both report DEFAULT_NAME.
    return name != null ? name : DEFAULT_NAME;
  }

  /** Whether a {@link Category} with the given id has been registered. */
  public final boolean containsId(final CategoryId categoryId) {
    Intrinsics.checkNotNullParameter(categoryId, "c");
    return this.categories.containsKey(categoryId);
  }

  /** Whether a {@link Category} with the given name has been registered. */
  public final boolean containsName(final String name) {
    for (Category category : this.categories.values()) {
      if (Intrinsics.areEqual(category.name, name)) {
        return true;
      }
    }

    return false;
  }

  /** Removes a category with the given id. */
  public final void removeCategory(final CategoryId catId) {
    Intrinsics.checkNotNullParameter(catId, "catId");
    // Unknown ids do nothing: no write is queued and no one is notified.
    if (this.containsId(catId)) {
      this.pendingWrites.add(() -> this.categories.remove(catId));
      this.categories.remove(catId);
      Iterator<CategoryListener> listenerIterator = this.listeners.iterator();

      while (listenerIterator.hasNext()) {
        listenerIterator.next().onCategoryRemoved(catId);
      }

      // The ui is notified of removals whenever it is set, unlike additions.
      CategoryUiListener ui = this.uiListener;
      if (ui != null) {
        ui.onCategoryRemoved(catId);
      }
    }
  }

  public interface CategoryUiListener {
    void onCategoryRemoved(CategoryId catId);

    void onCategoriesChanged();
  }

  public interface CategoryListener {
    void onCategoryAdded(CategoryId catId);

    void onCategoryRemoved(CategoryId catId);
  }
}
