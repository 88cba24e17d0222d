/**
 * Holds the explosions that a model shows while being destroyed, each one
 * started at its own time.
 */
public final class ExplosionSet {

    /**
     * One start time per explosion, in the same order as explosions and never decreasing.
     */
    private int[] startTimes;

    /** explosion position offsets, repeats every 3 positions (x, y, z) */
    private int[] offsets;

    /**
     * The long step from update is narrowed into this int by the compound +=.
     */
    private int elapsed;

    public Explosion[] explosions;

    /**
     * Type 1 selects the first parameter set, and every other value selects the second.
     */
    public ExplosionSet(int explosionCount, int explosionType) {
        explosions = new Explosion[explosionCount];
        startTimes = new int[explosionCount];

        int lastX = 0, lastY = 0;
        for (int i = 0; i < explosions.length; ++i) {
            if (explosionType == 1) {
                explosions[i] = new Explosion(ResourceManager.getTexture(0),
                        128, 128, 191, 191, 10, 600, 100, 2000);
            } else {
                explosions[i] = new Explosion(ResourceManager.getTexture(0),
                        160, 224, 192, 255, 10, 300, 100, 500);
            }

            if (i == 0) {
                // The first explosion starts at once. Each later one starts 1000 to 1999 after the
                // previous one.
                startTimes[i] = 0;
            } else {
                startTimes[i] = startTimes[i - 1] + Game.random.nextInt(1000) + 1000;
            }
        }
    }

    public final void reset() {
        // The clock is rewound and every explosion is made idle again, so it replays.
        elapsed = 0;
        // startTimes is kept, so the same schedule replays from the start.
        for (int i = 0; i < explosions.length; ++i) explosions[i].idle = true;
    }

    public final void dispose() {
        startTimes = offsets = null;
        if (explosions != null) {
            for (int i = 0; i < explosions.length; ++i) {
                if (explosions[i] != null) {
                    explosions[i].release();
                }
            }
        }
        explosions = null;
    }

    /**
     * Both arrays are copied into ones a slot longer. offsets stays null if setOffsets was never
     * called.
     */
    public final void addExplosion(Explosion e) {
        Explosion[] oldList = explosions;
        explosions = new Explosion[explosions.length + 1];
        for (int i = 0; i < oldList.length; ++i) {
            explosions[i] = oldList[i];
        }
        explosions[oldList.length] = e;

        int[] oldTimes = startTimes;
        startTimes = new int[startTimes.length + 1];
        for (int i = 0; i < oldTimes.length; ++i) {
            startTimes[i] = oldTimes[i];
        }
        // An appended explosion starts 1000 after the previous last one, or at once in an empty set.
        startTimes[oldTimes.length] = oldTimes.length == 0 ? 0 : startTimes[oldTimes.length - 1] + 1000;

        // Offsets grow by three zeros so that their length stays at 3 * explosion count, which
        // translate indexes by.
        if (offsets != null) {
            int[] oldOffsets = offsets;

            offsets = new int[offsets.length + 3];
            for (int i = 0; i < oldOffsets.length; ++i) {
                offsets[i] = oldOffsets[i];
            }
            offsets[oldOffsets.length] = 0;
            offsets[oldOffsets.length + 1] = 0;
            offsets[oldOffsets.length + 2] = 0;
        }
    }

    public final void setOffsets(int[] positionOffsets) {
        // The offsets array must hold one x, y, z triple per explosion.
        if (positionOffsets.length != 3 * explosions.length) {
            System.out.println("Explosion offset size must be 3 * explosion count");
            Game.screenManager.quit();
        }
        // The caller's array is stored, not copied, so later changes to it move the explosions on
        // the next translate.
        offsets = positionOffsets;
    }

    /**
     * Translates all explosions to given <code>x</code>, <code>y</code> and <code>z</code> coordinates,
     * plus their offsets if set.
     */
    public final void translate(int x, int y, int z) {
        if (explosions == null) {
            return;
        }

        for (int i = 0; i < explosions.length; ++i) {
            if (offsets != null) {
                explosions[i].setPosition(x + offsets[3 * i],
                        y + offsets[3 * i + 1],
                        z + offsets[3 * i + 2]);
            } else {
                // Without offsets, every explosion sits on the same point.
                explosions[i].setPosition(x, y, z);
            }
        }
    }

    public final void update(long timeElapsed) {
        // The clock advances even when the explosions are disposed.
        elapsed += timeElapsed;

        if (explosions == null) {
            return;
        }

        for (int i = 0; i < explosions.length; ++i) {
            // An explosion started here gets its first update on the following call.
            if (explosions[i].idle) {
                // An idle explosion is started once the clock passes its start time.
                if (elapsed > startTimes[i]) {
                    explosions[i].start();
                }
            } else {
                explosions[i].update(timeElapsed);
                explosions[i].update();
            }
        }
    }

    public final boolean isFinished() {
        // Finished 2000 after the last explosion start time, and at once when disposed.
        if (startTimes == null || elapsed > startTimes[startTimes.length - 1] + 2000) {
            return true;
        }
        return false;
    }
}
