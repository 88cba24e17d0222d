/**
 * A controller that a ControlledGroup steps once per update while it is enabled.
 */
public interface Stepper {
    /**
     * Called once per update of the owning group, and only while isEnabled returns true.
     */
    void step();

    /** @return true while the controller is enabled and should be stepped */
    boolean isEnabled();
}
