/**
 * Draws a weapon's projectiles as textured beams, with one drawable per projectile slot. The
 * constructor builds one beam mesh from the variant's texture rectangle and size, and loads it
 * into every drawable. onTick advances the weapon. update draws the hit effect, then places,
 * orients and queues a beam for each slot still in play, and switches the weapon off once enough
 * slots are finished. Slot indices are shared by weapon.positions, weapon.velocities and lasers.
 */
public final class LaserBeam extends Model3D implements TickListener {
    private int leftEdge;
    private int rightEdge;
    private int bottomEdge;
    private int topEdge;
    private int halfWidth = 50;
    private int length = 3000;
    private Weapon weapon;
    /**
     * Eight vertices of x, y and z, making two quads of four corners each.
     */
    private int[] vertexCoords;
    /**
     * Eight u, v pairs, one per vertex, in the same order as vertexCoords.
     */
    private int[] uvCoords;
    private Vec3 position = new Vec3();
    private Model3D[] lasers;

    public LaserBeam(Weapon weapon, int color, int variant) {
        this.vertexCoords = new int[24];
        this.uvCoords = new int[16];
        // The variant picks the texture rectangle and beam size. The default keeps halfWidth 50
        // and length 3000 from the field initialisers.
        switch (variant) {
            case 1:
                this.leftEdge = 48;
                this.rightEdge = 63;
                this.bottomEdge = 32;
                this.topEdge = 47;
                this.halfWidth = 50;
                this.length = 5000;
                break;
            case 2:
                this.leftEdge = 56;
                this.rightEdge = 63;
                this.bottomEdge = 48;
                this.topEdge = 55;
                this.halfWidth = 100;
                this.length = 3500;
                break;
            case 3:
                this.leftEdge = 32;
                this.rightEdge = 47;
                this.bottomEdge = 32;
                this.topEdge = 47;
                this.halfWidth = 200;
                this.length = 3000;
                break;
            default:
                this.leftEdge = 0;
                this.rightEdge = 32;
                this.bottomEdge = 0;
                this.topEdge = 32;
                break;
        }
        // The corners run left-bottom, right-bottom, right-top, left-top, which matches the vertex
        // order below.
        this.uvCoords[0] = this.leftEdge;
        this.uvCoords[1] = this.bottomEdge;
        this.uvCoords[2] = this.rightEdge;
        this.uvCoords[3] = this.bottomEdge;
        this.uvCoords[4] = this.rightEdge;
        this.uvCoords[5] = this.topEdge;
        this.uvCoords[6] = this.leftEdge;
        this.uvCoords[7] = this.topEdge;

        this.uvCoords[8] = this.leftEdge;
        this.uvCoords[9] = this.bottomEdge;
        this.uvCoords[10] = this.rightEdge;
        this.uvCoords[11] = this.bottomEdge;
        this.uvCoords[12] = this.rightEdge;
        this.uvCoords[13] = this.topEdge;
        this.uvCoords[14] = this.leftEdge;
        this.uvCoords[15] = this.topEdge;
        // The first quad lies in the y = 0 plane with x from -halfWidth to halfWidth. For variant
        // 2 that gives x of ±100 and z of ±1750.
        this.vertexCoords[0] = -this.halfWidth;
        this.vertexCoords[1] = 0;
        // The beam is centred on the origin, running from -length/2 to +length/2 on Z.
        this.vertexCoords[2] = -this.length / 2;
        this.vertexCoords[3] = this.halfWidth;
        this.vertexCoords[4] = 0;
        this.vertexCoords[5] = -this.length / 2;
        this.vertexCoords[6] = this.halfWidth;
        this.vertexCoords[7] = 0;
        this.vertexCoords[8] = this.length / 2;
        this.vertexCoords[9] = -this.halfWidth;
        this.vertexCoords[10] = 0;
        this.vertexCoords[11] = this.length / 2;
        // The second quad lies in the x = 0 plane with y spanning ±halfWidth, so the two quads
        // cross along the Z axis.
        this.vertexCoords[12] = 0;
        this.vertexCoords[13] = -this.halfWidth;
        this.vertexCoords[14] = -this.length / 2;
        this.vertexCoords[15] = 0;
        this.vertexCoords[16] = this.halfWidth;
        this.vertexCoords[17] = -this.length / 2;
        this.vertexCoords[18] = 0;
        this.vertexCoords[19] = this.halfWidth;
        this.vertexCoords[20] = this.length / 2;
        this.vertexCoords[21] = 0;
        this.vertexCoords[22] = -this.halfWidth;
        this.vertexCoords[23] = this.length / 2;
        // There is one laser model per projectile slot, so the indices line up with
        // weapon.positions and weapon.velocities.
        this.lasers = new Model3D[weapon.positions.length];
        for (int index = 0; index < this.lasers.length; ++index) {
            this.lasers[index] = Model3D.createDrawable("Лазер", 2, (byte) 2);
            // Only variant 0 gets texture 3 and keeps its colour.
            if (variant == 0) {
                this.lasers[index].setTexture(ResourceManager.getTexture(3));
            } else {
                this.lasers[index].setTexture(ResourceManager.getTexture(0));
            }
            this.lasers[index].layer = 2;
            if (variant == 0) {
                ((Drawable) this.lasers[index]).defaultColor = color;
            }
            ((Drawable) this.lasers[index]).updateVertices(this.vertexCoords, this.uvCoords);
        }
        // The constructor reads weapon.positions above, so weapon must not be null.
        this.weapon = weapon;
    }

    /**
     * Afterwards weapon and lasers are null, so update and onTick throw if they are called again.
     */
    public final void release() {
        this.weapon.dispose();
        this.weapon = null;
        this.vertexCoords = null;
        this.uvCoords = null;
        for (int index = 0; index < this.lasers.length; ++index) {
            this.lasers[index].release();
        }
        this.lasers = null;
    }

    public final void update() {
        this.weapon.drawHitEffect();
        if (this.weapon.active) {
            int total = 0;
            int finished = 0;
            for (int index = 0; index < this.weapon.positions.length; ++index) {
                // An x of 50000 marks an unused slot, which is not drawn and counts as finished.
                if (this.weapon.positions[index].x != 50000) {
                    this.position = this.weapon.positions[index];
                    this.lasers[index].setPosition(this.position);
                    // The orientation comes straight from the velocity vector of the same slot.
                    this.lasers[index].localTransform.buildBasisFrom(this.weapon.velocities[index]);
                    Game.renderQueue.attachNode(this.lasers[index]);
                    // A slot whose z is 50000 is still drawn this frame, but it also counts as
                    // finished.
                    if (this.position.z == 50000) {
                        ++finished;
                    }
                } else {
                    ++finished;
                }
            }
            // Once the weapon is inactive, update draws only the hit effect.
            if (finished >= this.weapon.remainingLife.length) {
                this.weapon.active = false;
            }
        }
    }

    /**
     * Only this advances the projectiles; update just reads their state.
     */
    public final void onTick(long delta) {
        this.weapon.update(delta);
    }

    /**
     * Returns no copy, so this node cannot be duplicated through copy.
     */
    public final GraphNode copy() {
        return null;
    }

    /**
     * Ignored, because each beam's texture is chosen per variant in the constructor.
     */
    public final void setTexture(Texture texture) {
    }
}
