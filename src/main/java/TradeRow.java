public final class TradeRow {
   public Hull unit;
   public ItemData item;
   public boolean valid;
   public String label;
   public int index = -1;
   public boolean empty = false;

   public TradeRow(Hull unit) {
      this.unit = unit;
      this.valid = true;
   }

   /**
    * The argument is ignored; this form only marks an empty entry.
    */
   public TradeRow(boolean marker) {
      this.empty = true;
      this.valid = true;
   }

   public TradeRow(ItemData item) {
      this.item = item;
      this.valid = true;
   }

   /**
    * Label-only targets are the only ones built as not valid.
    */
   public TradeRow(String label) {
      this.label = label;
      this.valid = false;
   }

   public TradeRow(int index) {
      this.index = index;
      this.valid = true;
   }

   public final boolean hasUnit() {
      if (this.unit != null) {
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

   public final boolean isNotValid() {
      if (!this.valid) {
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

   public final boolean isUsable() {
      if (this.hasUnit()) {
         // Affordable when the price does not exceed the current score; a tie counts as
         // affordable.
         if (this.unit.price <= GameState.getScore()) {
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

   public final boolean isUnlocked() {
      if (this.hasItem()) {
         // The item's type is used as a slot index on the current world fleet.
         return GameState.getWorld().isEmpty(this.item.type);
      } else {
         return false;
      }
   }

   public final boolean isSelected() {
      if (this.hasItem()) {
         return GameState.getWorld().isEnabled(this.item.type);
      } else {
         return false;
      }
   }

   /**
    * For a unit this is its price, and for an item its price, matching the affordability check.
    */
   public final int getLevel() {
      if (this.hasUnit()) {
         return this.unit.price;
      } else {
         return this.hasItem() ? this.item.price : 0;
      }
   }

   public final int getX() {
      if (this.hasUnit()) {
         return this.unit.id;
      } else {
         return this.hasItem() ? this.item.id : 0;
      }
   }
}
