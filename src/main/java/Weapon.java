/**
 * Runs a fixed pool of projectiles held in parallel arrays (positions, velocities, remainingLife),
 * where a slot is live while its remaining life is above zero. fireAt launches one shot into the
 * first free slot, aimed at a target or along the source pose's Z axis. update(delta) first tests
 * live shots against the targets and the mission's mines, then moves live shots by their velocity
 * and parks the rest. The three temp vectors are scratch space that several methods overwrite, and
 * an optional hit effect is placed wherever a shot ends on a hit.
 */
public final class Weapon {
	private int damage;
	public float speed;

	public Mission mission;
	public Unit[] targets;

	public Vec3[] positions;
	public Vec3[] velocities;

	public Vec3 tempPosition;
	public Vec3 tempVelocity;
	public Unit currentTarget;

	public int[] remainingLife;
	public int lifetime;
	public int reloadTime;
	private int elapsedTime;

	public boolean active;
	public Explosion hitEffect;

	private Vec3 muzzleOffset;
	private Vec3 tempDirection;
	private boolean hitsEnabled;

	public Weapon(int damage, int size, int unused, int lifetime, int reloadTime, float speed, Vec3 muzzleOffset, Vec3 unused2) {
		this.damage = damage;
		this.speed = speed;
		this.muzzleOffset = muzzleOffset;
		this.lifetime = lifetime;
		this.reloadTime = reloadTime;
		this.elapsedTime = 0;
		this.remainingLife = new int[size];
		this.positions = new Vec3[size];
		this.velocities = new Vec3[size];
		this.tempPosition = new Vec3();
		this.tempVelocity = new Vec3();

		for (int i = 0; i < size; i++) {
			// Idle slots start with life -1 and x = 50000, the x value TorpedoModel tests to skip
			// idle slots.
			this.positions[i] = new Vec3(50000, 0, 0);
			this.velocities[i] = new Vec3();
			this.remainingLife[i] = -1;
		}

		this.tempDirection = new Vec3();
		this.active = false;
		this.hitEffect = null;
		this.hitsEnabled = false;
		this.targets = null;
	}

	public final void dispose() {
		this.mission = null;
		this.targets = null;
		this.positions = null;
		this.velocities = null;
		this.tempPosition = null;
		this.tempVelocity = null;
		this.currentTarget = null;
		this.remainingLife = null;
		this.muzzleOffset = null;
		this.hitEffect = null;
	}

	public final void setHitEffect(Explosion hitEffect) {
		this.hitEffect = hitEffect;
		// hitEffect must be non-null here, since its looping flag is read; hitsEnabled is private
		// and is only ever set true in this class, never cleared.
		if (hitEffect.looping) {
			this.hitsEnabled = true;
		}
	}

	public final void fireAt(FixedPose source, long delta, Unit target, boolean unused) {
		// The weapon is activated and its timer reset even when every slot is busy and no shot
		// leaves.
		this.elapsedTime = 0;
		this.active = true;

		// Launches only the first free projectile slot.
		for (int i = 0; i < this.positions.length; i++) {
			if (this.remainingLife[i] <= 0) {
				// The source position goes through tempDirection first; the muzzle offset, rotated
				// into the source's frame, is then added on top.
				this.positions[i].set(source.getPositionInto(this.tempDirection));

				if (this.muzzleOffset != null) {
					this.tempDirection.set(this.muzzleOffset);
					this.tempPosition = source.rotateInto(this.tempDirection, this.tempPosition);
					this.positions[i].add(this.tempPosition);
				}

				if (target == null) {
					this.tempDirection.set(source.getAxisZInto(this.tempDirection));
				} else {
					// With a target, the shot aims along the difference between the target's
					// current position and the launch point.
					target.getPosition(this.tempDirection).difference(this.positions[i], this.tempDirection);
				}

				// Scale the normalized direction by speed * delta, then drop the 12 fraction bits.
				this.velocities[i].set(this.tempDirection);
				this.velocities[i].normalize();
				// The cast truncates before the shift: speed 0.5 and delta 20 give 10, passed as
				// 40960, then each component is shifted right 12 bits; a product under 1, such as
				// 0.04 × 20, passes 0.
				this.velocities[i].scale((int) (this.speed * delta) << 12);
				this.velocities[i].x >>= 12;
				this.velocities[i].y >>= 12;
				this.velocities[i].z >>= 12;
				this.remainingLife[i] = this.lifetime;
				return;
			}
		}
	}

	public final void fire(FixedPose source, long delta, boolean unused) {
		this.fireAt(source, delta, null, unused);
	}

	private void checkCollisions() {
		if (this.targets != null) {
			for (int i = 0; i < this.targets.length; i++) {
				this.currentTarget = this.targets[i];

				if (this.currentTarget.active) {
					for (int j = 0; j < this.positions.length; j++) {
						this.tempPosition.set(this.positions[j]);
						this.tempVelocity.set(this.velocities[j]);

						int targetX = this.currentTarget.pose.getPositionX();
						int targetY = this.currentTarget.pose.getPositionY();
						int targetZ = this.currentTarget.pose.getPositionZ();

						// Box test of a live projectile against the target on each axis.
						if (this.remainingLife[j] > 0
								&& targetX - this.tempPosition.x + this.tempVelocity.x < this.currentTarget.hitRadius
								&& targetX - this.tempPosition.x + this.tempVelocity.x > -this.currentTarget.hitRadius
								&& targetY - this.tempPosition.y + this.tempVelocity.y < this.currentTarget.hitRadius
								&& targetY - this.tempPosition.y + this.tempVelocity.y > -this.currentTarget.hitRadius
								&& targetZ - this.tempPosition.z + this.tempVelocity.z < this.currentTarget.hitRadius
								&& targetZ - this.tempPosition.z + this.tempVelocity.z > -this.currentTarget.hitRadius) {
							// The box tested above is centred one velocity step behind the shot,
							// since target − position + velocity is the target's offset from
							// position − velocity, and its bounds are strict; with hitRadius 100,
							// target x 1000, shot x 950 and velocity x 30 the value is 80, inside.
							this.targets[i].drainEnergy(this.damage);
							this.targets[i].setPosition(-this.tempVelocity.x, -this.tempVelocity.y, -this.tempVelocity.z);

							// Life -1 frees the slot and, through the life check, stops the same
							// shot from hitting a later target in this pass.
							this.remainingLife[j] = -1;
							// The hit effect is oriented along the shot's normalized velocity.
							this.tempDirection.set(this.velocities[j]);
							this.tempDirection.normalize();

							if (this.hitEffect != null) {
								this.hitEffect.setEffectPosition(this.positions[j], this.tempDirection);
							}
						}
					}
				}
			}
		}
	}

	private void checkWalls(long delta) {
		this.tempDirection.set(0, 0, 0);

		if (this.mission != null) {
			for (int i = 0; i < this.positions.length; i++) {
				// Only live shots reach triggerMine; while hitsEnabled is false, true is passed as
				// its second argument.
				if (this.remainingLife[i] > 0 && this.mission.triggerMine(this.positions[i], !this.hitsEnabled)) {
					this.remainingLife[i] = -1;
					this.tempDirection.set(this.velocities[i]);
					this.tempDirection.normalize();

					if (this.hitEffect != null) {
						this.hitEffect.setEffectPosition(this.positions[i], this.tempDirection);
					}
				}
			}
		}
	}

	public final void update(long delta) {
		this.elapsedTime = (int) (this.elapsedTime + delta);

		if (this.hitEffect != null) {
			this.hitEffect.update(delta);
		}

		// An inactive weapon neither tests hits nor moves shots; only its hit effect advances.
		if (this.active) {
			// Hits are tested before shots move, so each test uses the position reached on the
			// last update.
			this.checkCollisions();
			this.checkWalls(delta);

			for (int i = 0; i < this.positions.length; i++) {
				if (this.remainingLife[i] > 0) {
					// Life counts down by delta: a lifetime of 1000 with delta 20 lasts 50
					// updates, and a slot at zero or below is parked on the next update.
					this.remainingLife[i] = (int) (this.remainingLife[i] - delta);
					this.positions[i].add(this.velocities[i]);
				} else {
					// Dead slots are re-parked on every update, still with x = 50000, and lose
					// their velocity.
					this.positions[i].set(50000, 50000, 50000);
					this.velocities[i].set(0, 0, 0);
				}
			}
		}
	}

	public final void drawHitEffect() {
		if (this.hitEffect != null) {
			// Calls the hit effect's no-argument update, separate from the update(delta) that
			// advances it.
			this.hitEffect.update();
		}
	}
}
