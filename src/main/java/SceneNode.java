/** 
 * A visible object that has a bounding sphere.
 */
public abstract class SceneNode extends GraphNode {

    /** bounding sphere radius at unit scale */
    public int radius;

    public SceneNode(String name) {
        super(name);
        // With radius 0 the bounding sphere is a point until a subclass sets a radius.
        radius = 0;
    }

    public SceneNode() {
        radius = 0; // fixed point
    }

    public void updateWorld(boolean force) {
        if (transformDirty || force) {
            // update worldTransform
            if (parent != null) {
                worldTransform = parent.worldTransform.combineInto(
                        localTransform, worldTransform);
            } else {
                worldTransform.copyFrom(localTransform);
            }

            int maxScale;
            // The largest absolute axis scale is used, so a non-uniform scale still gives an
            // enclosing sphere.
            maxScale = Math.max(Math.max(
                    FixedMath.abs(worldTransform.scale[0]),
                    FixedMath.abs(worldTransform.scale[1])),
                    FixedMath.abs(worldTransform.scale[2]));
            // maxScale is fixed point with 4096 as 1.0. For example, a maxScale of 8192 and a
            // radius of 2048 give a world radius of 4096.
            maxScale = (maxScale * this.radius) >> 12;
            bounds.setSphere(worldTransform.getPositionX(),
                    worldTransform.getPositionY(),
                    worldTransform.getPositionZ(),
                    maxScale);


            transformDirty = false;
            boundsDirty = false;
        }
    }

    public final String toStringIndented(String indent, int depth) {
        // Each level of depth adds two spaces to the indent.
        for (int i = 0; i < depth; ++i) {
            indent += "  ";
        }
        indent += this.name;

        StringBuffer sb = new StringBuffer();
        sb.append(indent).append(" |\t").
                append(bounds.center.x).append("\t\t").
                append(bounds.center.y).append("\t\t").
                append(bounds.center.z).append("\t\t").
                append(bounds.radius).append("\n");
        return sb.toString();
    }
}
