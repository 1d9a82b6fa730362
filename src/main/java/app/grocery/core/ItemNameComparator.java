/*
 * Provides one shared instance that orders ListItem objects by name when sorting item lists.
 * Arguments of any other type fail with ClassCastException.
 */
package app.grocery.core;

import com.syterel.groceryproapp.models.ListItem;

import java.util.Comparator;

import kotlin.text.StringsKt;

// Orders list items by name, ignoring case.
public final class ItemNameComparator implements Comparator {
  public static final ItemNameComparator INSTANCE = new ItemNameComparator();

  @Override
  public final int compare(Object first, Object second) {
    ListItem item1 = (ListItem) first;
    ListItem item2 = (ListItem) second;
    return StringsKt.compareTo(item1.name, item2.name, true);
  }
}
