public final class AnimatedObject extends StaticObject {
    public long totalBytes;
    public int kilobytes;

    public AnimatedObject(int id, Model3D parent, int x, int y, int z) {
        super(id, parent, x, y, z);
    }

    public final void update(long elapsed) {
        this.totalBytes += elapsed;
        // The running total is cast to int before the sine lookup, so it wraps once it passes the
        // int range.
        this.kilobytes = FixedMath.sin((int) this.totalBytes) / 1024;
        this.model.translate(0, this.kilobytes, 0);
    }
}
