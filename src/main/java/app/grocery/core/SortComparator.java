package app.grocery.core;

import app.grocery.core.Category.CategoryId;


import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Comparator of two kinds: kind 0 orders category ids with the default category first and the
 * rest by name; any other kind orders Firestore view changes by change type, then by document.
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
      final Object rank1, final Object rank2
  ) {
    // Kind 0 expects a CategoryManager owner and CategoryId arguments; any other kind expects a
    // View owner and DocumentViewChange arguments, and a mismatch fails with ClassCastException.
    switch (kind) {
      default: {
        CategoryManager categoryManager = (CategoryManager) owner;
        CategoryId catId1 = (CategoryId) rank1;
        CategoryId catId2 = (CategoryId) rank2;
        int r;

        Intrinsics.checkNotNullParameter(categoryManager, "this$0");

        CategoryId defaultId = CategoryManager.DEFAULT_CATEGORY_ID;

        // The default id sorts before every other id and equals itself.
        if (Intrinsics.areEqual(catId1, defaultId)) {
          r = Intrinsics.areEqual(catId2, defaultId) ? 0 : -1;
        } else if (Intrinsics.areEqual(catId2, defaultId)) {
          r = 1;
        } else {
          Category cat = categoryManager.categories.get(catId1);
          // Unknown ids and null names sort as the empty string, before every named category.
          String n1 = "";
          if (cat != null && cat.name != null) {
            n1 = cat.name;
          }

          cat = categoryManager.categories.get(catId2);
          String n2 = "";
          if (cat != null && cat.name != null) {
            n2 = cat.name;
          }

          // Case-sensitive, so "Zucchini" sorts before "apple".
          r = n1.compareTo(n2);
        }

        return r;
      }
    }
  }
}
