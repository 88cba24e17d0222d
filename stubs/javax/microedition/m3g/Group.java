// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private final Vector children = new Vector();

    public void addChild(Node child) {
        if (child == null) throw new NullPointerException();
        if (child == this) throw new IllegalArgumentException();
        // A repeated add is ignored here, but M3G throws.
        if (!children.contains(child)) children.addElement(child);
    }

    public void removeChild(Node child) {
        children.removeElement(child);
    }

    public int getChildCount() { return children.size(); }

    public Node getChild(int index) { return (Node) children.elementAt(index); }
}
