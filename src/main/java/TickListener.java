public interface TickListener
{
    /**
     * Called with the current time on each tick.
     */
    void onTick(final long time);
}
