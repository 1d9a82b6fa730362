/*
 * Holds a fixed level, an enabled flag and two item-key holders, with no behavior beyond storing
 * them.
 */
package app.device;

public final class ConfigPair {

   public final boolean enabled;
   public final collection.Lazy<model.ItemKey> first;
   public final int level;
   public final collection.Lazy<model.ItemKey> second;


   /**
    * Arguments come in level, enabled, first, second order, which differs from the field
    * declaration order.
    */
   public ConfigPair(int level, boolean enabled, collection.Lazy<model.ItemKey> first, collection.Lazy<model.ItemKey> second) {
      this.level = level;
      this.enabled = enabled;
      this.first = first;
      this.second = second;
   }
}
