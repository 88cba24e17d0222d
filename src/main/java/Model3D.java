/**
 * Renderable 3D object.
 */
public abstract class Model3D extends SceneNode {

    public int scaleFactor = 0;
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

    public static final Model3D createDrawable(String name, int drawableCount, byte renderType) {
        return new Drawable(name, drawableCount, renderType);
    }

    public static final Model3D createFromFile(String name, String filename, int optimizationHints) {
        return new AnimatedModel(name, filename, optimizationHints);
    }

    /**
     * Creates a muxed sprite Model3D.
     * @param name for debugging purposes
     * @param textureWidth texture width
     * @param textureHeight texture height
     * @param maxSubsets the maximum number of sprites composing this sprite
     * @param pw cell width
     * @param ph cell height
     * @param frameCount total frames in sprite
     * @param samples total sprites in sprite set
     * @param renderType render type
     */
    public static final Model3D createSprite(String name, int textureWidth, int textureHeight, int maxSubsets, int pw, int ph, int frameCount, int samples, byte renderType) {
        return new SpriteNode(name, textureWidth, textureHeight, maxSubsets,
                pw, ph, frameCount, samples, renderType);
    }

    public Model3D(String name_) {
        super(name_);
        layer = 0;
    }

    public Model3D() {
        layer = 0;
    }

    public abstract GraphNode copy();

    public abstract void setMaterial2(KeyEvent material);

    public void onAttach() {
    }

    public abstract void release();

    /** adds this node to its layer, transformed into the camera's view, if the camera sees it */
    public void accept(CameraNode camera, LayerManager layers) {
        // Hidden nodes and nodes whose bounds fall outside the camera frustum are skipped.
        if (!visible || !camera.isVisible(properties)) {
            return; // object is not visible
        }

        /* concatenate with camera view transform */
        // FIXME speedup: if camera doesnt move, use precalc inverse
        transform = camera.worldTransform.inverseInto(transform);

        // A nonzero scaleFactor adds a rotation from that angle before the world transform; the
        // temporary poses are reused to avoid allocation.
        if (scaleFactor != 0) {
            rotationPose.reset();
            rotationPose.setAngles(0, 0, scaleFactor);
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
