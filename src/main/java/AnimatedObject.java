/**
 * A StaticObject whose update adds the elapsed time to a running total, then translates its model
 * vertically by FixedMath.sin of that total divided by 1024.
 */
public final class AnimatedObject extends StaticObject {
    public long totalTime;
    public int bobOffset;

    public AnimatedObject(int id, Model3D model, int x, int y, int z) {
        super(id, model, x, y, z);
    }

    public final void update(long elapsed) {
        this.totalTime += elapsed;
        this.bobOffset = FixedMath.sin((int) this.totalTime) / 1024;
        this.model.translate(0, this.bobOffset, 0);
    }
}
