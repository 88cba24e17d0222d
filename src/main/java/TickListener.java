public interface TickListener
{
    /**
     * Called with the time elapsed since the last tick.
     */
    void onTick(final long delta);
}
