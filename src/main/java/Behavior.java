/**
 * Subclasses must supply level, start, stop and completion; setSpeed is optional and does nothing
 * by default.
 */
public abstract class Behavior {
    public abstract void setLevel(int level);
    public void setSpeed(int value) {}
    public abstract void start();
    public abstract void stop();
    public abstract boolean isDone();
}
