package app.grocery.core;

import kotlin.jvm.internal.Intrinsics;

/**
 * Deferred write that registers a category unless one with the same name exists by then.
 * @see CategoryManager#addCategory(String, String, boolean)
 */
public final class AddCategoryTask implements Runnable {
  public final CategoryManager manager;
  public final String categoryName;
  public final Category category;

  public AddCategoryTask(
      final CategoryManager manager, final String categoryName, final Category category
  ) {
    this.manager = manager;
    this.categoryName = categoryName;
    this.category = category;
  }

  @Override
  public final void run() {
    // The three parameter checks throw before anything is written if any captured field is null.
    Intrinsics.checkNotNullParameter(manager, "this$0");
    Intrinsics.checkNotNullParameter(categoryName, "$cat");
    Intrinsics.checkNotNullParameter(category, "$newCat");
    // Check again, the name may have been registered in the meantime.
    if (!manager.containsName(categoryName)) manager.categories.put(category.id, category);
  }
}
