/**
 * Steers the ship model each frame and runs the boost and its cooldown through elapsed and
 * boosting. It also applies collision and hazard damage and tracks energy, weapon slot and hit
 * flash.
 */
public final class PlayerShip
{
    private Vec3 position;
    private Vec3 prevPosition;
    public Mission mission;
    public Model3D model;
    public ExplosionSet explosions;
    public Unit unit;
    public Path route;
    private Vec3 probe;
    private Vec3 tmpPoint;
    private Crosshair crosshair;
    private boolean shieldHit;
    private Trail tracer;
    private int speedFactor;
    private int turnStep;
    private int pitchOffset;
    private int yawOffset;
    private FixedPose transform;
    public int weaponSlot;
    /**
     * Per-frame turn offset, indexed by the hull class (Hull.hullClass), which must be 0..3.
     */
    private static final int[] turnSteps =
    {
        20, 30, 10, 0
    };
    private int pitchDir;
    private int yawDir;
    private int bank;
    private long rechargeTimer;
    private boolean hitFlash;
    private int lastTotalPoints;
    private long lastFrameTime;
    private int sinceCheck;
    private int elapsed;
    public boolean boosting;
    public boolean paused;

    /** Builds the player's ship around the given unit. */
    public PlayerShip(Unit unit)
    {
        position = new Vec3();
        prevPosition = new Vec3();
        transform = new FixedPose();
        turnStep = 0;
        pitchOffset = 0;
        yawOffset = 0;
        this.unit = unit;
        probe = new Vec3();
        tmpPoint = new Vec3();
        bank = 1;
        crosshair = new Crosshair();
        tracer = new Trail(0xffffff00);
        hitFlash = false;
        // -1 means no slot is selected, so fireWeapon does nothing until setWeapons sets it to 0.
        weaponSlot = -1;
        // Baseline so the first update does not count as a hit.
        lastTotalPoints = this.unit.getTotalPoints();
        // Forward speed multiplier for moveAlongAxis: 2 normally, 5 while boosting.
        speedFactor = 2;
        boosting = false;
        // Read once here, so a later hull change does not alter turnStep.
        turnStep = turnSteps[GameState.getHull().hullClass];
    }

    public final void setModel(Model3D model)
    {
        this.model = model;
        if (model != null)
        {
            ((AnimatedModel)model).restoreAmbientColor();
            model.localTransform.setAngles(0, 0, 0);
        }
    }

    /**
     * A boost starts only when none is running and the cooldown is over (elapsed >= 0). It lasts
     * 5000 ms and is followed by a 20000 ms cooldown. Needs model to be set.
     */
    public final void beginBoost()
    {
        if (!boosting && elapsed >= 0)
        {
            elapsed = 0;
            speedFactor = 5;
            boosting = true;
            // The trail starts with every point at the ship, and prevPosition matches, so the
            // first segment in update begins at the boost origin.
            tracer.setAllPoints(model.getLocalPosition(position));
            prevPosition.set(position);
            Game.vibrate(150);
        }
    }

    /**
     * Also true during a running boost, since elapsed is then 0 to 5000. beginBoost checks
     * boosting separately.
     */
    public final boolean isBoostReady()
    {
        if (elapsed >= 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Ramps 0 to 1 over the first 833 ms of a boost, holds at 1, then falls from 1 to 0 between
     * about 4165 and 5000 ms. For example, elapsed 4581 gives t of about 5.5 and returns 0.5.
     * During cooldown elapsed is negative, so this returns a negative value.
     */
    public final float getFadeFraction()
    {
        float t;
        if ((t = (float)elapsed / 833F) < 1.0F)
        {
            return t;
        }
        if (t > 5F)
        {
            return 6F - t;
        }
        else
        {
            return 1.0F;
        }
    }

    /**
     * Cooldown progress. elapsed runs from -20000 up to 0, giving 0 up to 1; for example, -5000
     * gives 0.75. At 0 and above it is 1, including during a boost.
     */
    public final float getGlowLevel()
    {
        float t;
        if ((t = (float)elapsed / 20000F) > 0.0F)
        {
            return 1.0F;
        }
        else
        {
            return 1.0F + t;
        }
    }

    public final void clearRoute()
    {
        route = null;
    }

    public final boolean probeHazard()
    {
        // With no mission set this is always false.
        if (mission != null)
        {
            // model must be set whenever mission is.
            tmpPoint = model.getLocalPosition(tmpPoint);
            probe.set(tmpPoint.x, tmpPoint.y, tmpPoint.z);
            if (mission.triggerMine(probe, false))
            {
                return true;
            }
        }
        return false;
    }


    public final boolean isDepleted()
    {
        if (getHitPoints() <= 0)
        {
            return true;
        }
        return false;
    }

    public final void fireSelected()
    {
        if (unit != null)
        {
            unit.resetCooldown(weaponSlot);
        }
    }

    public final void fireWeapon(long time)
    {
        if (weaponSlot >= 0)
        {
            unit.fireSlot(weaponSlot, time, false);
        }
    }

    public final void setWeapons(Weapon weapons[], int slot)
    {
        unit.setSlots(weapons, slot);
        // Selection restarts at slot 0 whatever slot was passed to setSlots.
        weaponSlot = 0;
    }

    public final int getHitPoints()
    {
        return unit.hp;
    }

    public final void nextWeapon()
    {
        weaponSlot++;
        // Wraps to 0 past the last slot. With slotCount 0 or less it always lands on 0.
        if (weaponSlot > unit.slotCount - 1)
        {
            weaponSlot = 0;
        }
    }

    public final void setAutoFire(boolean flag)
    {
        // onDepleted clears the same flag.
        unit.active = flag;
    }

    public final void resume()
    {
        paused = false;
    }

    public final void setEnabled(boolean flag)
    {
        // Shares the paused flag with resume, so setEnabled(true) and resume have the same effect.
        paused = !flag;
    }

    /**
     * While paused, nothing advances, neither timers nor movement.
     */
    public final void update(long time)
    {
        if (paused)
        {
            return;
        }
        // Kept for render, which feeds it to the explosions once the ship is depleted.
        lastFrameTime = time;
        // elapsed also grows outside a boost, which is how the cooldown counts up from -20000.
        elapsed += time;
        sinceCheck += (int)time;
        if (boosting)
        {
            if (elapsed > 5000)
            {
                speedFactor = 2;
                boosting = false;
                // Starts the cooldown. elapsed climbs back to 0 over 20000 ms, which isBoostReady
                // and getGlowLevel read.
                elapsed = -20000;
            }
            position = model.getLocalPosition(position);
            if (tracer != null)
            {
                tracer.setSegment(position, prevPosition);
                prevPosition.set(position);
            }
        }
        // Reset first so this frame's turn is not added on top of last frame's.
        transform.reset();
        // Turn input set by turn and pitch calls this frame. For example, turnStep 20, dir 1 and
        // time 30 give 20 + 10 = 30. It is cleared below, so input must be applied again before
        // every update.
        transform.addAngles(pitchOffset + (pitchDir * (int)time) / 3, yawOffset + (yawDir * (int)time) / 3, 0);
        model.localTransform.combineNormalized(transform);
        // Distance per frame is time times speedFactor; 30 ms moves 60 normally and 150 while
        // boosting.
        model.moveAlongAxis((int)time * speedFactor);
        // The model's bank is the negative of bank.
        model.bank = -bank;
        // With no turn input, bank decays by time/5 per frame. From the positive side it can
        // pass below zero by up to one step and then stays there, because the negative branch acts
        // only below -step.
        if (bank > 0 && yawDir == 0)
        {
            bank -= (int)(time / 5L);
        }
        else
        if (bank < -(time / 5L) && yawDir == 0)
        {
            bank += (int)(time / 5L);
        }
        yawOffset = 0;
        pitchOffset = 0;
        yawDir = 0;
        pitchDir = 0;
        // Energy is regained once every shieldDelay ms, but only with a shield item giving shieldPower > 0.
        if (GameState.getHull().shieldPower > 0)
        {
            rechargeTimer += time;
            if (rechargeTimer > GameState.getHull().shieldDelay)
            {
                // Reset to 0 rather than reduced by shieldDelay, so time past the delay is
                // dropped.
                rechargeTimer = 0L;
                unit.gainEnergy();
            }
        }
        unit.tick(time);
        // Starfield receives unit.pose before it is replaced with this frame's pose.
        Starfield.updateStars(time, unit.pose);
        crosshair.updateAim(model.localTransform);
        // unit.pose now refers to the model's own transform, so the hit tests below use this
        // frame's moved position.
        unit.pose = model.localTransform;
        if (route != null)
        {
            route.tryCapture(model.getLocalX(), model.getLocalY(), model.getLocalZ());
        }
        SpaceObject obstacles[];
        // mission must be set here. Only the first obstacle hit in each list counts per frame.
        if ((obstacles = mission.enemies) != null)
        {
            for (int i = 0; i < obstacles.length; i++)
            {
                if (obstacles[i].hitTest(unit.pose.getPositionX(), unit.pose.getPositionY(), unit.pose.getPositionZ()))
                {
                    // Kind 18 drains 1 and pushes back one frame of travel. Any other kind drains
                    // 5, pushes back two frames and spins the model.
                    if (obstacles[i].typeId == 18)
                    {
                        unit.drainEnergy(1);
                        model.moveAlongAxis((int)time * -speedFactor);
                    }
                    else
                    {
                        model.moveAlongAxis((int)(time * 2L) * -speedFactor);
                        model.addAngles(0, 0x800, 0);
                        unit.drainEnergy(5);
                    }
                    Game.vibrate(150);
                    break;
                }
            }

        }
        // Allies have no kind check and always cost 5 with two frames of pushback.
        if ((obstacles = mission.allies) != null)
        {
            for (int i = 0; i < obstacles.length; i++)
            {
                if (obstacles[i].hitTest(unit.pose.getPositionX(), unit.pose.getPositionY(), unit.pose.getPositionZ()))
                {
                    model.moveAlongAxis((int)(time * 2L) * -speedFactor);
                    model.addAngles(0, 0x800, 0);
                    unit.drainEnergy(5);
                    Game.vibrate(150);
                    break;
                }
            }

        }
        // The hazard probe runs at most once per 1000 ms of update time and drains 50.
        if (sinceCheck > 1000)
        {
            sinceCheck = 0;
            if (probeHazard())
            {
                unit.drainEnergy(50);
            }
        }
        // The emissive tint set by render lasts one frame. It is cleared here on the following
        // update.
        if (hitFlash)
        {
            ((AnimatedModel)model).restoreAmbientColor();
        }
        hitFlash = false;
        // Only a drop counts as a hit. A rise leaves lastTotalPoints at the older, lower value, so
        // points must fall below it before the next flash.
        if (lastTotalPoints > unit.getTotalPoints())
        {
            Game.vibrate(110);
            hitFlash = true;
            lastTotalPoints = unit.getTotalPoints();
            // Chooses the flash colour that render uses.
            shieldHit = unit.energy > 10;
        }
        // Runs on every frame while hp is 0 or below, and needs explosions to be set.
        if (isDepleted())
        {
            onDepleted(time);
        }
    }

    /**
     * bank is clamped near ±384 but can overshoot by one frame's time.
     */
    public final void turnRight(long time)
    {
        yawDir = 1;
        yawOffset = turnStep;
        if (bank < 384)
        {
            // The compound assignment narrows the long time to int.
            bank += time;
        }
    }

    public final void turnLeft(long time)
    {
        yawDir = -1;
        yawOffset = -turnStep;
        if (bank > -384)
        {
            bank -= time;
        }
    }

    public final void pitchUp(long time)
    {
        // time is unused here; update applies it through pitchDir.
        pitchDir = 1;
        pitchOffset = turnStep;
    }

    public final void pitchDown(long time)
    {
        pitchDir = -1;
        pitchOffset = -turnStep;
    }

    private void onDepleted(long time)
    {
        // Runs every frame while depleted, keeping the explosions at the ship's current position.
        position = model.getLocalPosition(position);
        explosions.translate(position.x, position.y, position.z);
        unit.active = false;
    }

    public final void release()
    {
        // unit and route are kept; the other parts are released once and nulled.
        mission = null;
        if (explosions != null)
        {
            explosions.dispose();
        }
        explosions = null;
        if (crosshair != null)
        {
            crosshair.release();
        }
        crosshair = null;
        if (model != null)
        {
            model.release();
        }
        model = null;
        if (tracer != null)
        {
            tracer.dispose();
        }
        tracer = null;
        System.gc();
    }

    /**
     * Once depleted, the explosion is drawn in place of the ship.
     */
    public final void render(boolean suppressOverlay, boolean showEffects)
    {
        if (isDepleted())
        {
            // Uses the time of the last unpaused update, since update returns early while paused.
            explosions.update(lastFrameTime);
            Starfield.addToScene();
            return;
        }
        Game.renderQueue.attachNode(model);
        if (hitFlash)
        {
            ((AnimatedModel)model).setAmbientColor(shieldHit ? 0xff0000ff : 0xffff0000);
        }
        if (!paused && showEffects)
        {
            Starfield.addToScene();
        }
        if (boosting)
        {
            tracer.addToScene();
        }
    }

    public final void renderOverlay(boolean suppressOverlay, boolean showEffects, CameraNode cam2)
    {
        // The crosshair is drawn only while alive, unpaused, with effects on and the overlay not
        // suppressed.
        if (!isDepleted() && !paused && showEffects && !suppressOverlay)
        {
            crosshair.draw(cam2);
        }
    }
}
