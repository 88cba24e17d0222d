/**
 * Keeps child nodes as a singly linked list through each child's sibling field and walks that list
 * for three jobs. accept culls the group and queues its children for a camera. updateWorld pushes
 * world transforms and dirty flags down the tree while growing a bounding sphere back up.
 * toStringIndented prints the subtree with its bounds. accept culls using whatever bounds
 * updateWorld computed last.
 */
public class GroupNode extends GraphNode {

    public GraphNode firstChild = null;

    public GroupNode(String name) {
        super(name);
    }

    public GroupNode() {
        super("<Group>");
    }

    public final void addChild(GraphNode renderer) {
        if (renderer == null) {
            return;
        }

        // New children go to the front of the list, so traversal visits them in reverse order of
        // adding. A null child is ignored.
        renderer.parent = this;
        renderer.sibling = firstChild;
        firstChild = renderer;
    }

    public final void accept(CameraNode camera, RenderQueue queue) {
        // A hidden group, or one whose bounds fall outside the camera, skips its whole subtree.
        if (!visible || !camera.isVisible(bounds)) {
            return;
        }
        GraphNode c = firstChild;
        while (c != null) {
            c.accept(camera, queue);
            c = c.sibling;
        }
    }

    public void updateWorld(boolean parentDirty) {
        // Skips the subtree when neither this group's bounds nor an ancestor's transform changed.
        // A bounds-only change recomputes the bounds without rebuilding worldTransform.
        if (!boundsDirty && !parentDirty) {
            return;
        }
        // transform hierarchy = dirty (local or ancestor)
        if (transformDirty || parentDirty) {
            if (parent != null) {
                worldTransform = parent.worldTransform.combineInto(localTransform, worldTransform);
            } else {
                worldTransform.copyFrom(localTransform);
            }
        }
        GraphNode c = firstChild;
        while (c != null) {
            // always pass transformDirty on
            c.updateWorld(transformDirty || parentDirty);
            c = c.sibling;
        }
        // Children are updated first, so the sphere starts as a point at this group's position and
        // grows over their fresh bounds.
        bounds.setSphere(worldTransform.getPositionX(),
                worldTransform.getPositionY(), worldTransform.getPositionZ(),
                0);

        // merge in the bounds of each child
        c = firstChild;
        while (c != null) {
            bounds.include(c.bounds);
            c = c.sibling;
        }
        boundsDirty = false;
        transformDirty = false;
    }

    public final String toStringIndented(String pad, int depth) {
        for (int i = 0; i < depth; i++) {
            // pad carries all the text so far. Indentation and this node's line are appended, and
            // the result passes to each child in turn.
            pad += "  ";
        }
        pad += name + " |\t" + bounds.center.x + "\t\t" + bounds.center.y + "\t\t" + bounds.center.z + "\t\t" + bounds.radius + "\n";
        GraphNode c = firstChild;
        depth++;
        while (c != null) {
            pad = c.toStringIndented(pad, depth);
            c = c.sibling;

        }
        return pad;
    }
}
