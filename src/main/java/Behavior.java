/**
 * Subclasses must supply update, loadStep, stop and isRunning; keyPressed is optional and does
 * nothing by default.
 */
public abstract class Behavior {
    public abstract void update(int heldKeys);
    public void keyPressed(int key) {}
    public abstract void loadStep();
    public abstract void stop();
    public abstract boolean isRunning();
}
