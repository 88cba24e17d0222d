/**
 * Growable list of models that add extends one slot at a time when full. clear only resets count,
 * so the array and its slots are reused on the next fill. updateAll calls update on every counted
 * model first, then refresh on each in a second pass.
 */
public final class RenderList {
	public Model3D[] items = null;
	public int count = 0;

	public final void add(Model3D model) {
		if (this.items == null) {
			this.items = new Model3D[1];
			this.items[0] = model;
			this.count = 1;
		} else if (this.count == this.items.length) {
			Model3D[] grown = new Model3D[this.items.length + 1];
			System.arraycopy(this.items, 0, grown, 0, this.items.length);
			grown[this.items.length] = model;
			this.items = grown;
			++this.count;
		} else {
			this.items[this.count] = model;
			++this.count;
		}
	}

	public final void clear() {
		this.count = 0;
	}

	public final void updateAll() {
		int i;
		for (i = 0; i < this.count; ++i) {
			this.items[i].update();
		}

		for (i = 0; i < this.count; ++i) {
			this.items[i].refresh();
		}

	}
}
