public class StaticObject extends SpaceObject
{
    public StaticObject(final int id, final Model3D model3D, final int x, final int y, final int z) {
        // Gives every object the same fixed Unit; hitTest always returns false, so the object can
        // never be hit.
        super(id, false, new Unit(2000.0f, 0, 0), model3D, x, y, z);
    }

    /**
     * Left empty because a static object has no per-frame state to advance; only addToScene puts
     * its model on screen.
     */
    public void update(final long time) {
    }

    public final void addToScene() {
        Game.renderQueue.attachNode(super.model);
    }

    public final boolean hitTest(final int x, final int y, final int z) {
        return false;
    }
}
