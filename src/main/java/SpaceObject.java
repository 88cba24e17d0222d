public abstract class SpaceObject {

    public short state;
    public int speedFactor;

    public int turnDivisor;
    
    public Unit unit;

    public Model3D model;

    public int typeId;

    public boolean hostile;

    public Mission mission;

    /** route controller */
    public Path route;

    public ExplosionSet explosions;

    public Vec3 position = new Vec3();
    public Vec3 velocity = new Vec3();

    // object world position
    public int x, y, z;
    public boolean dormant;
    public boolean active;

    public Path baseRoute;

    public SpaceObject(int typeId, boolean hostile,
            Unit unit, Model3D model, int x, int y, int z) {
        // New objects start in state 0 with turn divisor 5 and are active.
        state = 0;
        this.speedFactor = 2;
        turnDivisor = 5;
        this.dormant = false;
        this.active = true;

        this.unit = unit;
        this.model = model;
        this.typeId = typeId;
        this.hostile = hostile;

        // When a model is present, the unit must be non-null too, since its pose is bound to
        // the model's local transform.
        if (this.model != null) {
            this.model.setPosition(x, y, z);
            this.model.setAngles(0, 0, 0);
            this.unit.pose = model.localTransform;
        }

        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void tick() {
        if (unit != null) {
            unit.reset();
        }
        if (model != null) {
            model.setPosition(x, y, z);
            // A model comes with a unit, as in the constructor.
            unit.pose = model.localTransform;
        }

        if (dormant || !active) {
            makeDormant();
        }

        if (explosions != null) {
            explosions.reset();
        }

        // A null route set through setRoute is replaced by the remembered base route on tick.
        if (baseRoute != null) {
            route = baseRoute;
        }

        if (route != null) {
            route.reset();
        }
    }

    public abstract boolean hitTest(int x, int y, int z);

    public abstract void update(long timeElapsed);

    public void dispose() {
        unit = null;
        if (model != null) {
            model.release();
        }
        model = null;
        mission = null;
        route = null;
        if (explosions != null) {
            explosions.dispose();
        }
        explosions = null;
        position = null;
        velocity = null;
    }

    public void setVisible(boolean show) {
        unit.active = show;
    }

    public final void setNeighbours(Unit[] neighbours) {
        unit.setNeighbours(neighbours);
    }

    public final void setRoute(Path path) {
        // remember base route
        if (path != null) {
            baseRoute = path;
        }
        route = path;
    }

    public final void setWeapon(Weapon weapon, int slot) {
        unit.setSlot(weapon, slot);
    }

    public final void setPaused(boolean paused) {
        // active is cleared whatever paused is, which stops collision tests in both cases.
        this.setVisible(paused);

        // disable so the body does not test for collisions
        active = false;
    }

    public Vec3 getPosition(Vec3 placeHolder) {
        return model.getWorldPosition();
    }

    public final boolean isDone() {
        // State 4 means done; makeDormant sets state 5, not 4.
        return state == 4;
    }

    public void addToScene() {
        Game.renderQueue.attachNode(model);
    }

    /**
     * Puts the object to sleep in state 5 with its unit inactive. Does not remove the model
     * from the scene.
     */
    public final void makeDormant() {
        // Hiding the unit and setting the flag keeps the object asleep after a reset, as tick
        // calls this again.
        state = 5;
        unit.active = false;
        dormant = true;
    }
}
