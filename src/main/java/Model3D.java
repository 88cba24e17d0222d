/**
 * Renderable 3D object.
 */
public abstract class Model3D extends SceneNode {

    public int bank = 0;
    private FixedPose rotationPose = new FixedPose();
    private FixedPose combinedPose = new FixedPose();
    /** layer that this node will be rendered in */
    public int layer;
    /** updated every time {@link #accept} is called.
     * already contains the inverse camera transform */
    public FixedPose transform = new FixedPose();

    public static final Model3D createFromModel(String name, String filename) {
        return new M3GModel(name, filename);
    }

    public static final Model3D createDrawable(String name, int quadCount, byte blend) {
        return new Drawable(name, quadCount, blend);
    }

    public static final Model3D createFromFile(String name, String filename, int radius) {
        return new AnimatedModel(name, filename, radius);
    }

    /**
     * Creates a muxed sprite Model3D.
     * @param name for debugging purposes
     * @param textureWidth texture width
     * @param u0 left texel of the sprite's texture rectangle
     * @param v0 top texel of the sprite's texture rectangle
     * @param u1 right texel of the sprite's texture rectangle
     * @param v1 bottom texel of the sprite's texture rectangle
     * @param size edge length of each sprite
     * @param quadCount number of sprites in the set
     * @param blend blend mode
     */
    public static final Model3D createSprite(String name, int textureWidth, int u0, int v0, int u1, int v1, int size, int quadCount, byte blend) {
        return new SpriteNode(name, textureWidth, u0, v0,
                u1, v1, size, quadCount, blend);
    }

    public Model3D(String name_) {
        super(name_);
        layer = 0;
    }

    public Model3D() {
        layer = 0;
    }

    public abstract GraphNode copy();

    public abstract void setTexture(Texture texture);

    public void onAttach() {
    }

    public abstract void release();

    /** adds this node to its layer, transformed into the camera's view, if the camera sees it */
    public void accept(CameraNode camera, RenderQueue layers) {
        // Hidden nodes and nodes whose bounds fall outside the camera frustum are skipped.
        if (!visible || !camera.isVisible(bounds)) {
            return; // object is not visible
        }

        /* concatenate with camera view transform */
        // FIXME speedup: if camera doesnt move, use precalc inverse
        transform = camera.worldTransform.inverseInto(transform);

        // A nonzero bank adds a roll by that angle before the world transform; the
        // temporary poses are reused to avoid allocation.
        if (bank != 0) {
            rotationPose.reset();
            rotationPose.setAngles(0, 0, bank);
            combinedPose = worldTransform.combineInto(rotationPose, combinedPose);
            transform.combineWith(combinedPose);
        } else {
            transform.combineWith(worldTransform);
        }

        // The node is queued in its own layer for drawing.
        layers.addToLayer(layer, this);
    }

    /** 
     * Called to update state of animations and effects.
     */
    public abstract void update();

    /** Second drawing pass, run after every queued node of the layer has drawn its update pass. */
    public void refresh() {
    }

    public void advance(long timeElapsed) {
    }
}
