public final class LaserBeam extends Model3D implements TickListener {
    private int leftEdge;
    private int rightEdge;
    private int bottomEdge;
    private int topEdge;
    private int halfWidth = 50;
    private int depth = 3000;
    private Weapon model;
    private int[] vertexCoords;
    private int[] uvCoords;
    private Vec3 currentEntity = new Vec3();
    private Model3D[] lasers;

    public LaserBeam(Weapon model, int ownerId, int variant) {
        this.vertexCoords = new int[24];
        // There are two quads of four vertices each, one flat in X and one upright in Y, both
        // along Z. Each quad has the same texture rectangle.
        this.uvCoords = new int[16];
        // The variant picks the texture rectangle and beam size. The default keeps halfWidth 50
        // and depth 3000 from the field initialisers.
        switch (variant) {
            case 1:
                this.leftEdge = 48;
                this.rightEdge = 63;
                this.bottomEdge = 32;
                this.topEdge = 47;
                this.halfWidth = 50;
                this.depth = 5000;
                break;
            case 2:
                this.leftEdge = 56;
                this.rightEdge = 63;
                this.bottomEdge = 48;
                this.topEdge = 55;
                this.halfWidth = 100;
                this.depth = 3500;
                break;
            case 3:
                this.leftEdge = 32;
                this.rightEdge = 47;
                this.bottomEdge = 32;
                this.topEdge = 47;
                this.halfWidth = 200;
                this.depth = 3000;
                break;
            default:
                this.leftEdge = 0;
                this.rightEdge = 32;
                this.bottomEdge = 0;
                this.topEdge = 32;
                break;
        }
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
        this.vertexCoords[0] = -this.halfWidth;
        this.vertexCoords[1] = 0;
        // The beam is centred on the origin, running from -depth/2 to +depth/2 on Z.
        this.vertexCoords[2] = -this.depth / 2;
        this.vertexCoords[3] = this.halfWidth;
        this.vertexCoords[4] = 0;
        this.vertexCoords[5] = -this.depth / 2;
        this.vertexCoords[6] = this.halfWidth;
        this.vertexCoords[7] = 0;
        this.vertexCoords[8] = this.depth / 2;
        this.vertexCoords[9] = -this.halfWidth;
        this.vertexCoords[10] = 0;
        this.vertexCoords[11] = this.depth / 2;
        this.vertexCoords[12] = 0;
        this.vertexCoords[13] = -this.halfWidth;
        this.vertexCoords[14] = -this.depth / 2;
        this.vertexCoords[15] = 0;
        this.vertexCoords[16] = this.halfWidth;
        this.vertexCoords[17] = -this.depth / 2;
        this.vertexCoords[18] = 0;
        this.vertexCoords[19] = this.halfWidth;
        this.vertexCoords[20] = this.depth / 2;
        this.vertexCoords[21] = 0;
        this.vertexCoords[22] = -this.halfWidth;
        this.vertexCoords[23] = this.depth / 2;
        // There is one laser model per projectile slot, so the indices line up with
        // model.positions and model.velocities.
        this.lasers = new Model3D[model.positions.length];
        for (int index = 0; index < this.lasers.length; ++index) {
            this.lasers[index] = Model3D.createDrawable("Лазер", 2, (byte) 2);
            // Only variant 0 gets material type 3 and keeps its owner id.
            if (variant == 0) {
                this.lasers[index].setTexture(ResourceManager.getTexture(3));
            } else {
                this.lasers[index].setTexture(ResourceManager.getTexture(0));
            }
            ((Model3D) this.lasers[index]).layer = 2;
            if (variant == 0) {
                ((Drawable) this.lasers[index]).defaultColor = ownerId;
            }
            ((Drawable) this.lasers[index]).updateVertices(this.vertexCoords, this.uvCoords);
        }
        this.model = model;
    }

    public final void release() {
        this.model.dispose();
        this.model = null;
        this.vertexCoords = null;
        this.uvCoords = null;
        for (int index = 0; index < this.lasers.length; ++index) {
            this.lasers[index].release();
        }
        this.lasers = null;
    }

    public final void update() {
        this.model.drawHitEffect();
        if (this.model.active) {
            int total = 0;
            int finished = 0;
            for (int index = 0; index < this.model.positions.length; ++index) {
                // An x of 50000 marks an empty slot. A z of 50000 on a drawn slot also counts as
                // finished.
                if (this.model.positions[index].x != 50000) {
                    this.currentEntity = this.model.positions[index];
                    this.lasers[index].setPosition(this.currentEntity);
                    this.lasers[index].localTransform.buildBasisFrom(this.model.velocities[index]);
                    Game.layerManager.attachNode(this.lasers[index]);
                    if (this.currentEntity.z == 50000) {
                        ++finished;
                    }
                } else {
                    ++finished;
                }
            }
            // The group goes inactive once the number of finished slots reaches the number of
            // lifetime entries.
            if (finished >= this.model.remainingLife.length) {
                this.model.active = false;
            }
        }
    }

    public final void onTick(long ticks) {
        this.model.update(ticks);
    }

    public final GraphNode copy() {
        return null;
    }

    public final void setTexture(Texture texture) {
    }
}
