/**
 * Animates a fixed pool of ten textured streak quads that move as stars past the viewer. init must
 * run first to build the shared quad and park each star far away; updateStars then respawns at
 * most one expired star per call ahead of the given orientation and moves the rest backwards along
 * their axis; addToScene attaches all of them to the render queue.
 */
public final class Starfield {

    private static final int STAR_COUNT = 10;
    private static final int STAR_TAIL_LIFE = 2000;

    private static int[] vertices, timers, speeds, uvs;
    private static Vec3 position = new Vec3();
    private static Vec3 tempPos = new Vec3();
    private static Quaternion orientation;
    private static Model3D[] stars;

    private Starfield() {
    }

    public static final void init() {
        speeds = new int[STAR_COUNT];
        // The quad spans x from -100 to 100 and z from 0 to 3000 at y 0, a long thin strip along
        // the star's local z axis; the uvs map a 32 by 32 texel corner of the texture onto its
        // four corners.
        vertices = new int[4 * 3];
        timers = new int[STAR_COUNT];
        uvs = new int[2 * 4];

        uvs[0] = 0;
        uvs[1] = 0;
        uvs[2] = 32;
        uvs[3] = 0;
        uvs[4] = 32;
        uvs[5] = 32;
        uvs[6] = 0;
        uvs[7] = 32;
        vertices[0] = -100;
        vertices[1] = 0;
        vertices[2] = 0;
        vertices[3] = 100;
        vertices[4] = 0;
        vertices[5] = 0;
        vertices[6] = 100;
        vertices[7] = 0;
        vertices[8] = 3000;
        vertices[9] = -100;
        vertices[10] = 0;
        vertices[11] = 3000;

        stars = new Model3D[STAR_COUNT];
        for (int i = 0; i < stars.length; ++i) {
            stars[i] = Model3D.createDrawable("stars", 1, (byte) 2);
            stars[i].setTexture(ResourceManager.getTexture(3));
            stars[i].layer = 2;
            ((Drawable)stars[i]).updateVertices(vertices, uvs);
            // Timers start at 0, but only one star respawns per update, so the stars leave this
            // parked position one per call over the first ten calls.
            stars[i].setPosition(100000, 100000, 100000);
        }
        orientation = new Quaternion();
    }

    public static final void updateStars(long timeElapsed, FixedPose orientationPose) {
        boolean newStar = false;
        int x, y, z;
        for (int i = 0; i < STAR_COUNT; ++i) {
            if (timers[i] <= 0 && !newStar) {
                // add new star randomly
                x = Game.random.nextInt(18000) - 9000;
                y = Game.random.nextInt(18000) - 9000;
                z = 0;
                // The star appears 20000 units out along the pose's local z axis, offset from
                // -9000 to 8999 on each side axis, and takes the pose's rotation so it travels
                // along that same axis.
                tempPos.set(x, y, 20000);
                position = orientationPose.transformPoint(tempPos, position);
                orientation = orientationPose.toQuat(orientation);
                stars[i].setPosition(position);
                stars[i].setRotation(orientation);
                timers[i] = STAR_TAIL_LIFE;
                // Speed is 500 to 999 units, applied once per call without scaling by elapsed
                // time.
                speeds[i] = 500 + Game.random.nextInt(500);
                newStar = true;
            } else {
                timers[i] -= timeElapsed;
                // animate star
                stars[i].moveAlongAxis(-speeds[i]);
            }
        }
    }

    public static final void addToScene() {
        for (int i = 0; i < stars.length; ++i) {
            Game.renderQueue.attachNode(stars[i]);
        }
    }
}
