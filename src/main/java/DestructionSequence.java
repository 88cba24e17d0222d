/**
 * explosion is static and shared by every instance, so starting a second sequence restarts the
 * same explosion.
 */
public final class DestructionSequence
{
    public boolean active;
    public int countdown;
    public Model3D ship;
    private boolean triggered;
    private int elapsed;
    private static Explosion explosion;

    public DestructionSequence(Model3D model3d, int i)
    {
        ship = model3d;
        active = true;
        countdown = 10;
        triggered = false;
    }

    /**
     * true counts down from 10, one per call. false triggers at once. The explosion starts only
     * once either way.
     */
    public final void updateCountdown(boolean flag)
    {
        if (flag)
        {
            countdown--;
        }
        else
        {
            countdown = -1;
        }
        if (countdown < 0 && !triggered)
        {
            triggered = true;
            explosion.restartAt(ship.getWorldX(), ship.getWorldY(), ship.getWorldZ());
        }
    }

    public final void update(long time, boolean flag)
    {
        if (active)
        {
            // After triggering, the ship is no longer drawn. The explosion runs for about 2000 ms,
            // then the sequence goes inactive.
            if (triggered)
            {
                if (elapsed > 2000)
                {
                    active = false;
                    return;
                }
                elapsed += time;
                explosion.update(time);
                explosion.update();
            }
            else
            {
                // The spin is applied only when time has advanced.
                if (time > 0L)
                {
                    ship.addAngles(flag ? 17 : -18, 15, 10);
                }
                Game.renderQueue.attachNode(ship);
            }
        }
    }

    public final void dispose()
    {
        ship.release();
        ship = null;
    }

    static
    {
        explosion = new Explosion(ResourceManager.getTexture(0), 224, 224, 255, 255, 10, 600, 100, 1000);
    }
}
