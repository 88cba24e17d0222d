/**
 * Represents one row of a trade list: a hull, an item, a numbered entry, an empty marker or a text
 * heading, depending on which constructor built it. Price, id and affordability look at the hull
 * first, then the item, and compare prices against GameState's score. Slot checks use the item's
 * type as a slot index on the player's hull.
 */
public final class TradeRow {
   public Hull hull;
   public ItemData item;
   public boolean selectable;
   public String label;
   /**
    * -1 marks a row without a number; hasIndex treats any value from 0 up as set.
    */
   public int index = -1;
   public boolean empty = false;

   public TradeRow(Hull hull) {
      this.hull = hull;
      this.selectable = true;
   }

   public TradeRow(boolean marker) {
      // The boolean argument is ignored; any row built this way is an empty marker.
      this.empty = true;
      this.selectable = true;
   }

   public TradeRow(ItemData item) {
      this.item = item;
      this.selectable = true;
   }

   /**
    * Label-only rows are the only ones built as not selectable.
    */
   public TradeRow(String label) {
      this.label = label;
      this.selectable = false;
   }

   public TradeRow(int index) {
      this.index = index;
      this.selectable = true;
   }

   public final boolean hasHull() {
      if (this.hull != null) {
         return true;
      } else {
         return false;
      }
   }

   public final boolean hasItem() {
      if (this.item != null) {
         return true;
      } else {
         return false;
      }
   }

   public final boolean isHeading() {
      if (!this.selectable) {
         return true;
      } else {
         return false;
      }
   }

   public final boolean hasIndex() {
      if (this.index >= 0) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * A price equal to the score still counts as affordable; rows with neither hull nor item never
    * do.
    */
   public final boolean isAffordable() {
      if (this.hasHull()) {
         if (this.hull.price <= GameState.getScore()) {
            return true;
         } else {
            return false;
         }
      } else if (this.hasItem()) {
         if (this.item.price <= GameState.getScore()) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public final boolean isSlotFree() {
      if (this.hasItem()) {
         // The item's type is used as a slot index on the player's hull.
         return GameState.getHull().isEmpty(this.item.type);
      } else {
         return false;
      }
   }

   public final boolean hasSlot() {
      if (this.hasItem()) {
         return GameState.getHull().isEnabled(this.item.type);
      } else {
         return false;
      }
   }

   /**
    * The hull's or the item's price, matching the affordability check.
    */
   public final int getPrice() {
      if (this.hasHull()) {
         return this.hull.price;
      } else {
         return this.hasItem() ? this.item.price : 0;
      }
   }

   public final int getId() {
      if (this.hasHull()) {
         return this.hull.id;
      } else {
         // Rows with neither a hull nor an item report id 0.
         return this.hasItem() ? this.item.id : 0;
      }
   }
}
