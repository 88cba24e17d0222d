/**
 * Mines scattered around a route point, or around the origin when there is none. A mine goes off
 * once when a shot or the player's ship comes near it; mode 1 packs the mines closer together.
 */
public final class Minefield {
    /**
     * Stays null when the mines are centred on the origin; the constructor reads it only then.
     */
    public Waypoint position;
    private Model3D[] mines;
    private int[] coords;
    private boolean[] idle;
    private Explosion blast;

    public Minefield(int mode, Waypoint position) {
        this.position = position;
        // Each axis is offset by up to the spread from the centre, for example -20000..19999.
        int spread = mode == 1 ? 8000 : 20000;
        mines = new Model3D[15];
        // Three ints per mine: x at i * 3, y at i * 3 + 1, z at i * 3 + 2, in the same order as
        // mines and idle.
        coords = new int[mines.length * 3];
        idle = new boolean[mines.length];
        for (int i = 0; i < mines.length; i++) {
            coords[i * 3] = (position == null ? 0 : position.posX) + Game.random.nextInt(2 * spread) - spread;
            coords[i * 3 + 1] = (position == null ? 0 : position.posY) + Game.random.nextInt(2 * spread) - spread;
            coords[i * 3 + 2] = (position == null ? 0 : position.posZ) + Game.random.nextInt(2 * spread) - spread;
            mines[i] = ResourceManager.getGeometry(7777);
            mines[i].layer = 2;
            mines[i].setPosition(coords[i * 3], coords[i * 3 + 1], coords[i * 3 + 2]);
            idle[i] = true;
        }
        // All mines share this one Explosion, so only the most recent hit is shown.
        blast = new Explosion(ResourceManager.getTexture(0), 192, 128, 255, 191, 10, 700, 100, 500);
    }

    /** Draws the mines still waiting and the last blast. */
    public final void update(long elapsed) {
        for (int i = 0; i < mines.length; i++) {
            if (idle[i]) {
                Game.renderQueue.attachNode(mines[i]);
            }
        }
        blast.update(elapsed);
        blast.update();
    }

    /**
     * Sets off the first waiting mine within reach of pos and tells whether one went off. A fast
     * shot must pass within 800 on each axis, a torpedo or the ship within 2000.
     */
    public final boolean tryFire(Vec3 pos, boolean fast) {
        int reach = fast ? 800 : 2000;
        for (int i = 0; i < mines.length; i++) {
            // The bounds are strict, so a mine exactly reach away on an axis stays put. When
            // several mines are in reach, the lowest index goes off, and only one goes off per
            // call.
            if (idle[i] && pos.x - coords[i * 3] < reach && pos.x - coords[i * 3] > -reach
                    && pos.y - coords[i * 3 + 1] < reach && pos.y - coords[i * 3 + 1] > -reach
                    && pos.z - coords[i * 3 + 2] < reach && pos.z - coords[i * 3 + 2] > -reach) {
                // Once cleared, this mine is no longer drawn and can never fire again.
                idle[i] = false;
                blast.restartAt(coords[i * 3], coords[i * 3 + 1], coords[i * 3 + 2]);
                return true;
            }
        }
        return false;
    }

    /**
     * Counts mines not yet set off: 15 after construction, 0 once all have gone off.
     */
    public final int countIdle() {
        int n = 0;
        for (int i = 0; i < idle.length; i++) {
            if (idle[i]) {
                n++;
            }
        }
        return n;
    }

    /**
     * Afterwards update throws, and tryFire throws once a mine is in reach; countIdle still works.
     */
    public final void destroy() {
        for (int i = 0; i < mines.length; i++) {
            mines[i].release();
        }
        mines = null;
        blast.release();
        blast = null;
    }
}
