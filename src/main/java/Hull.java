/**
 * Holds a hull's base stats and price together with the items fitted to its numbered slots and an
 * optional list of extras whose value adds to the total price.
 */
public final class Hull {
   public int id;
   /** index of this hull in Catalog.getHulls(), set where the hull is loaded and copied */
   public int type;
   public int hullClass;
   public int shield;
   public int cargoSpace;
   public int stockChance;
   /**
    * Base price plus slot items other than slot 5 plus extras, rebuilt by recalculate.
    */
   private int totalPrice;
   public int energy;
   public int weight;
   /**
    * Base price; halve and applyDiscount change it, but totalPrice only follows on the next
    * recalculate.
    */
   public int price;
   /**
    * Counts slots with positive size plus the always-enabled last slot; getSlotCount subtracts
    * that last one.
    */
   private int slotCount;
   public int shieldPower;
   public int shieldDelay;
   private int[] slotSizes;
   public boolean[] slotEnabled;
   /**
    * Indexed by slot, which is an item's type; one entry longer than slotSizes.
    */
   public ItemData[] items;
   /**
    * Null until set; its entries' quantities make up weight.
    */
   public ItemData[] extras;

   public Hull(int id, int hullClass, int shield, int cargoSpace, int stockChance, int energy, int price, int[] slotSizes) {
      this.id = id;
      this.hullClass = hullClass;
      this.shield = shield;
      this.cargoSpace = cargoSpace;
      this.stockChance = stockChance;
      this.energy = energy;
      this.weight = 0;
      this.price = price;
      this.totalPrice = price;
      this.slotSizes = slotSizes;
      // Example: slotSizes {2, 0, 1} gives slotEnabled {true, false, true, true}, slotCount 3 and
      // getSlotCount 2.
      this.slotEnabled = new boolean[slotSizes.length + 1];
      this.items = new ItemData[slotSizes.length + 1];
      this.extras = null;
      this.slotCount = 0;

      for(int i = 0; i < slotSizes.length; ++i) {
         if (slotSizes[i] > 0) {
            ++this.slotCount;
            this.slotEnabled[i] = true;
         } else {
            this.slotEnabled[i] = false;
         }
      }

      // the additional last slot is always available
      this.slotEnabled[this.slotEnabled.length - 1] = true;
      ++this.slotCount;
      this.recalculate();
   }

   public final void addWeight(int amount) {
      this.weight += amount;
   }

   public final void setExtras(ItemData[] extras) {
      this.extras = extras;
      this.weight = 0;

      for(int i = 0; i < this.extras.length; ++i) {
         // Weight is rebuilt from scratch as the sum of the extras' quantity fields, replacing any
         // earlier addWeight amounts.
         this.weight += this.extras[i].quantity;
      }

      this.recalculate();
   }

   public final void assignExtras(ItemData[] extras) {
      // Unlike setExtras, a null array leaves extras, weight and totals untouched.
      if (extras == null) {
         return;
      }

      this.extras = extras;
      this.weight = 0;

      for(int i = 0; i < this.extras.length; ++i) {
         this.weight += this.extras[i].quantity;
      }

      this.recalculate();
   }

   public final void mergeExtras(ItemData[] added) {
      if (this.extras == null) {
         this.assignExtras(added);
      } else {
         if (added == null) {
            return;
         }

         // Working on a copy lets matches be nulled out without touching the caller's array.
         ItemData[] pending = new ItemData[added.length];

         for(int i = 0; i < added.length; ++i) {
            pending[i] = added[i];
         }

         int remaining = pending.length;

         // entries with an id already present are stacked onto the existing extra
         for(int i = 0; i < this.extras.length; ++i) {
            for(int j = 0; j < pending.length; ++j) {
               // Each added entry is absorbed by at most one existing extra, the first with its
               // id; two added entries sharing an existing id both stack onto it, while two with a
               // new id are appended separately.
               if (pending[j] != null && this.extras[i].id == pending[j].id) {
                  this.extras[i].addQuantity(pending[j].quantity);
                  --remaining;
                  pending[j] = null;
               }
            }
         }

         // Example: extras [id 3] and added [id 3, id 7] stack id 3, then append id 7, giving two
         // extras.
         if (remaining > 0) {
            ItemData[] fresh = new ItemData[remaining];
            int count = 0;

            for(int j = 0; j < pending.length; ++j) {
               if (pending[j] != null) {
                  fresh[count++] = pending[j];
               }
            }

            ItemData[] merged = new ItemData[this.extras.length + fresh.length];

            for(int j = 0; j < this.extras.length; ++j) {
               merged[j] = this.extras[j];
            }

            for(int j = 0; j < fresh.length; ++j) {
               merged[j + this.extras.length] = fresh[j];
            }

            this.assignExtras(merged);
         } else {
            // With nothing new to append, reassigning the same array still recomputes weight and
            // totals after the stacked quantities changed.
            this.assignExtras(this.extras);
         }
      }
   }

   public final void setItems(ItemData[] items) {
      this.items = items;
      this.recalculate();
   }

   /**
    * Each item lands in the slot given by its type, so later items overwrite earlier ones of the
    * same type; totals are rebuilt once per item.
    */
   public final void addAll(ItemData[] added) {
      for(int i = 0; i < added.length; ++i) {
         this.addItem(added[i]);
      }

   }

   public final void addItem(ItemData item) {
      // Replaces whatever was in that slot.
      this.items[item.type] = item;
      this.recalculate();
   }

   /**
    * Totals are reset first, so repeated calls never accumulate; if several shield items exist,
    * the last slot in order sets shieldPower and shieldDelay.
    */
   private void recalculate() {
      this.shieldPower = 0;
      this.shieldDelay = 0;
      this.totalPrice = this.price;

      for(int i = 0; i < this.items.length; ++i) {
         if (this.items[i] != null) {
            // slot 5 does not count towards the total
            if (i != 5) {
               this.totalPrice += this.items[i].getValue();
            }

            if (this.items[i].isShield()) {
               this.shieldPower = this.items[i].power;
               this.shieldDelay = this.items[i].delay;
            }
         }
      }

      // Example: price 100, slot items worth 20 and 30, and extras worth 5 give a total
      // of 155.
      this.totalPrice += this.extrasValue();
   }

   public final int itemsValue() {
      int sum = 0;

      for(int i = 0; i < this.items.length; ++i) {
         // Same slot-5 exclusion as recalculate, but without base price or extras.
         if (this.items[i] != null && i != 5) {
            sum += this.items[i].getValue();
         }
      }

      return sum;
   }

   public final int extrasValue() {
      int sum = 0;
      if (this.extras != null) {
         for(int i = 0; i < this.extras.length; ++i) {
            if (this.extras[i] != null) {
               sum += this.extras[i].getValue();
            }
         }
      }

      return sum;
   }

   public final void removeItem(int slot) {
      this.items[slot] = null;
      this.recalculate();
   }

   public final int getSlotCount() {
      // Excludes the always-enabled extra slot added by the constructor.
      return this.slotCount - 1;
   }

   public final int countEquippable() {
      int count = 0;

      for(int i = 0; i < this.items.length; ++i) {
         if (this.items[i] != null && this.items[i].isWeapon()) {
            ++count;
         }
      }

      return count;
   }

   public final ItemData[] getEquippable() {
      // Counts first to size the array, then fills it with the same weapon test, so both passes
      // must agree.
      ItemData[] result = new ItemData[this.countEquippable()];
      int count = 0;

      for(int i = 0; i < this.items.length; ++i) {
         if (this.items[i] != null && this.items[i].isWeapon()) {
            result[count++] = this.items[i];
         }
      }

      return result;
   }

   public final boolean isEnabled(int slot) {
      return this.slotEnabled[slot];
   }

   public final boolean isEmpty(int slot) {
      if (this.items[slot] == null) {
         return true;
      } else {
         return false;
      }
   }

   public final Hull copy() {
      return this.clone();
   }

   public final void halve() {
      // Truncated after halving: 101 becomes 50.
      this.price = (int)(this.price / 2.0F);
   }

   public final void applyDiscount() {
      if (GameState.getPlanet() != null) {
         // discount is a percentage of the current price, truncated: price 250 with discount 10
         // loses 25, leaving 225; with no planet the price is unchanged.
         this.price -= (int)((GameState.getPlanet().discount / 100.0F) * this.price);
      }

   }

   public final Hull clone() {
      // Only base stats, price and type carry over; the copy shares slotSizes but starts with
      // empty items, no extras and weight 0.
      Hull copy = new Hull(this.id, this.hullClass, this.shield, this.cargoSpace, this.stockChance, this.energy, this.price, this.slotSizes);
      copy.type = this.type;
      return copy;
   }

   public final boolean isSameKind(Hull other) {
      // Compares id only, ignoring fitted items, extras and price.
      if (this.id == other.id) {
         return true;
      } else {
         return false;
      }
   }
}
