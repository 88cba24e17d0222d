/**
 * Draws a textured ribbon of 12 quads as one drawable model: points and offsets hold 4 vertices of
 * 3 coordinates per quad, and texCoords holds 4 u, v pairs per quad. Each setPositions call writes
 * a new quad into slot 0; it spans width on either side in x between the two given points. The
 * vertices are then turned into offsets from the first point, which becomes the model's position,
 * and are handed to the drawable together with the texture coordinates. setSegment is the Vec3
 * form of setPositions. setAllPoints collapses every stored vertex onto one point but does not
 * touch the drawable until the next setPositions. After dispose, nothing else may be called.
 */
public final class Trail
{
    public int width;
    private int[] offsets;
    private int[] points;
    private int[] texCoords;
    private Model3D trailShape;

    public Trail(final int color) {
        this.width = 40;
        (this.trailShape = Model3D.createDrawable("trail", 12, (byte)2)).setTexture(ResourceManager.getTexture(3));
        ((Drawable)this.trailShape).defaultColor = color;
        this.trailShape.layer = 2;
        this.points = new int[144];
        this.offsets = new int[144];
        int v0 = 19;
        int v1 = 20;
        int index = 8;
        // Texture coordinates, u and v for each of a quad's 4 corners; the first 8 entries stay
        // zero.
        this.texCoords = new int[96];
        // Each pass fills one quad with texels 19/20 across and v0/v1 along, then advances both
        // v0 and v1 by one.
        while (index < this.texCoords.length) {
            this.texCoords[index] = 19;
            this.texCoords[index + 1] = v0;
            this.texCoords[index + 2] = 20;
            this.texCoords[index + 3] = v0;
            this.texCoords[index + 4] = 20;
            this.texCoords[index + 5] = v1;
            this.texCoords[index + 6] = 19;
            this.texCoords[index + 7] = v1;
            ++v0;
            ++v1;
            index += 8;
        }
    }

    public final void dispose() {
        this.trailShape.release();
        this.trailShape = null;
    }

    public final void setPositions(final int x1, final int y1, final int z1, final int x2, final int y2, final int z2) {
        this.points[0] = x1 - this.width;
        this.points[1] = y1;
        this.points[2] = z1;
        this.points[3] = x1 + this.width;
        this.points[4] = y1;
        this.points[5] = z1;
        this.points[6] = x2 + this.width;
        this.points[7] = y2;
        this.points[8] = z2;
        this.points[9] = x2 - this.width;
        this.points[10] = y2;
        this.points[11] = z2;
        // shift the older quads one slot back
        for (int i = this.points.length - 1; i >= 23; i -= 12) {
            this.points[i] = this.points[i - 12];
            this.points[i - 1] = this.points[i - 13];
            this.points[i - 2] = this.points[i - 14];
            this.points[i - 3] = this.points[i - 15];
            this.points[i - 4] = this.points[i - 16];
            this.points[i - 5] = this.points[i - 17];
            this.points[i - 6] = this.points[i - 18];
            this.points[i - 7] = this.points[i - 19];
            this.points[i - 8] = this.points[i - 20];
            this.points[i - 9] = this.points[i - 21];
            this.points[i - 10] = this.points[i - 22];
            this.points[i - 11] = this.points[i - 23];
        }
        for (int j = 0; j < this.points.length; j += 3) {
            // Offsets are relative to (x1, y1, z1) because that point becomes the model's position
            // just below.
            this.offsets[j] = this.points[j] - x1;
            this.offsets[j + 1] = this.points[j + 1] - y1;
            this.offsets[j + 2] = this.points[j + 2] - z1;
        }
        this.trailShape.setPosition(x1, y1, z1);
        ((Drawable)this.trailShape).updateVertices(this.offsets, this.texCoords);
    }

    public final void setSegment(final Vec3 start, final Vec3 end) {
        this.setPositions(start.x, start.y, start.z, end.x, end.y, end.z);
    }

    public final void setAllPoints(final Vec3 point) {
        for (int i = 0; i < this.points.length; i += 3) {
            this.points[i] = point.x;
            this.points[i + 1] = point.y;
            this.points[i + 2] = point.z;
        }
    }

    public final void addToScene() {
        Game.renderQueue.attachNode(this.trailShape);
    }
}
