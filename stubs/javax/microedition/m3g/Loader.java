// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

import java.io.IOException;

/**
 * Does not parse M3G files: whatever the bytes (even null), returns one World holding one
 * textured Mesh (a single triangle) carrying one animation track of 64 frames, so the game's model
 * code has something to work on.
 */
public class Loader {
    private Loader() {
    }

    public static Object3D[] load(byte[] data, int offset) throws IOException {
        VertexArray positions = new VertexArray(3, 3, 2);
        positions.set(0, 3, new short[] { 0, 0, 0, 1, 0, 0, 0, 1, 0 });
        VertexArray texCoords = new VertexArray(3, 2, 1);
        texCoords.set(0, 3, new byte[] { 0, 0, 1, 0, 0, 1 });
        VertexBuffer vertices = new VertexBuffer();
        vertices.setPositions(positions, 1f, null);
        vertices.setTexCoords(0, texCoords, 1f, null);

        Appearance appearance = new Appearance();
        appearance.setTexture(0, new Texture2D(new Image2D(Image2D.RGBA, 8, 8)));

        Mesh mesh = new Mesh(vertices, new TriangleStripArray(new int[] { 0, 1, 2 }, new int[] { 3 }), appearance);
        KeyframeSequence keyframes = new KeyframeSequence(1, 3, KeyframeSequence.LINEAR);
        keyframes.setDuration(64);
        mesh.addAnimationTrack(new AnimationTrack(keyframes, AnimationTrack.TRANSLATION));
        World world = new World();
        world.addChild(mesh);
        return new Object3D[] { world };
    }
}
