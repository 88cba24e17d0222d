/** 
 * A visible object that has a bounding sphere.
 */
public abstract class SceneNode extends GraphNode {

    /** object scale to bounding sphere scale conversion factor */
    public int scale;

    public SceneNode(String name) {
        super(name);
        // With scale 0 the bounding radius is 0 until a subclass sets a scale.
        scale = 0;
    }

    public SceneNode() {
        scale = 0; // fixed point
    }

    public void setVisible(boolean force) {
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
            // this.scale is fixed point with 4096 as 1.0. For example, a maxScale of 8192 and a
            // scale of 2048 give a radius of 4096.
            maxScale = (maxScale * this.scale) >> 12;
            properties.setSphere(worldTransform.getPositionX(),
                    worldTransform.getPositionY(),
                    worldTransform.getPositionZ(),
                    maxScale);


            transformDirty = false;
            boundsDirty = false;
        }
    }

    public final String toStringIndented(String indent, int colWidth) {
        // Each level of colWidth adds two spaces to the indent.
        for (int i = 0; i < colWidth; ++i) {
            indent += "  ";
        }
        indent += this.name;

        StringBuffer sb = new StringBuffer();
        sb.append(indent).append(" |\t").
                append(properties.center.x).append("\t\t").
                append(properties.center.y).append("\t\t").
                append(properties.center.z).append("\t\t").
                append(properties.radius).append("\n");
        return sb.toString();
    }
}
