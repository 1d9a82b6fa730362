package app.grocery.core;

import app.grocery.core.Category.CategoryId;


import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Orders category ids with the default category first and the rest by name. Every kind does the
 * same; the manager passes kind 0.
 */
public final class SortComparator implements Comparator {

  public final int kind;

  public final Object owner;

  public SortComparator(
      Object owner,
      int kind
  ) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final int compare(
      final Object first, final Object second
  ) {
    // Expects a CategoryManager owner and CategoryId arguments; a mismatch fails with
    // ClassCastException.
    switch (kind) {
      default: {
        CategoryManager categoryManager = (CategoryManager) owner;
        CategoryId catId1 = (CategoryId) first;
        CategoryId catId2 = (CategoryId) second;
        int result;

        Intrinsics.checkNotNullParameter(categoryManager, "this$0");

        CategoryId defaultId = CategoryManager.DEFAULT_CATEGORY_ID;

        // The default id sorts before every other id and equals itself.
        if (Intrinsics.areEqual(catId1, defaultId)) {
          result = Intrinsics.areEqual(catId2, defaultId) ? 0 : -1;
        } else if (Intrinsics.areEqual(catId2, defaultId)) {
          result = 1;
        } else {
          Category category = categoryManager.categories.get(catId1);
          // Unknown ids and null names sort as the empty string, before every named category.
          String n1 = "";
          if (category != null && category.name != null) {
            n1 = category.name;
          }

          category = categoryManager.categories.get(catId2);
          String n2 = "";
          if (category != null && category.name != null) {
            n2 = category.name;
          }

          // Case-sensitive, so "Zucchini" sorts before "apple".
          result = n1.compareTo(n2);
        }

        return result;
      }
    }
  }
}
