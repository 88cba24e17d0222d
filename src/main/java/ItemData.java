/**
 * Mutable record of one item; all fields are public and read or written directly by callers.
 */
public final class ItemData {
	public int maxPrice;
	public int id;
	public int stockChance;
	public int minPrice;
	public int minQuadrant;
	public int price;
	public int type;
	public int delay;
	public int shotSpeed;
	public int power;
	public int shotLifetime;
	
	public int cost;
	public int quantity;
	
	/**
	 * The argument order differs from the field order. copy and toString follow this constructor
	 * order, so keep all three in step.
	 */
	public ItemData(int id, int type, int minQuadrant, int stockChance, int minPrice, int maxPrice,  int cost, int power, int delay, int shotLifetime, int shotSpeed) {
		this.id = id;
		this.type = type;
		this.minQuadrant = minQuadrant;
		this.stockChance = stockChance;
		this.minPrice = minPrice;
		this.maxPrice = maxPrice;
		this.cost = cost;
		this.power = power;
		this.delay = delay;
		this.shotLifetime = shotLifetime;
		this.shotSpeed = shotSpeed;
	}
	
	/**
	 * Product of price and quantity, with no overflow check, so large values wrap in int
	 * arithmetic.
	 */
	public final int getValue() {
		return price * quantity;
	}
	
	/**
	 * There is no sign or bound check: a negative amount can take quantity below zero, and large
	 * totals wrap in int arithmetic.
	 */
	public final void addQuantity(int amount) {
		quantity += amount;
	}
	
	/**
	 * A weapon is any type but 5 (shield) and 6 (cargo).
	 */
	public final boolean isWeapon() {
		return (((type == 6) || (type == 5)) == false);
	}
	
	public final boolean isShield() {
		return (type == 5);
	}

	public final boolean isCargo() {
		return (type == 6);
	}

	/**
	 * Builds a new object, then sets price and quantity, which the constructor leaves at zero.
	 */
	public final ItemData copyWith(int quantity, int price) {
		ItemData item = copy();
		item.price = price;
		item.quantity = quantity;
		return item;
	}

	/**
	 * The constructor takes no price or quantity, so the copy starts with both at zero.
	 */
	public final ItemData copy() {
		return new ItemData(id, type, minQuadrant, stockChance, minPrice, maxPrice, cost, power, delay, shotLifetime, shotSpeed);
	}

	/**
	 * A null argument never matches.
	 */
	public final boolean hasSameId(ItemData item) {
		if (item == null) {
			return false;
		}
		return (id == item.id);
	}

	public final String toString() {
		// Fields appear in constructor argument order, separated by single spaces. Price and
		// quantity are not included.
		return new StringBuffer().append(id).append(" ").append(type).append(" ").append(minQuadrant).append(" ").append(stockChance).append(" ").append(minPrice).append(" ").append(maxPrice).append(" ").append(cost).append(" ").append(power).append(" ").append(delay).append(" ").append(shotLifetime).append(" ").append(shotSpeed).toString();
	}
	
	/**
	 * Division then cast truncates toward zero: 7 gives 3, -7 gives -3.
	 */
	public final void halvePrice() {
		price = (int) (price / 2.0F);
	}
}
