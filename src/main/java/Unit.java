/**
 * Combat unit with hit points, energy, and up to slotCount weapon slots, each holding one or more
 * projectile systems fired together.
 */
public final class Unit {

	public Weapon[][] slots;

	public Unit[] neighbours;
	public Unit[] allies;
	public float hitRadius;
	public int hp;
	public int slotCount;
	public int maxHp;
	public int hpPercent;
	public int energy;
	private int maxEnergy;
	public int energyPercent;
	private int[] cooldowns;
	private int cooldownTimer;
	public boolean active;
	public boolean ready;
	public FixedPose pose;
	private Vec3 position = new Vec3();

	public Unit ( float hitRadius, int hp, int slotCount ) {
		this.hitRadius = hitRadius;
		this.hp = hp;
		maxHp = hp;
		// Called before slotCount is set; energy and maxEnergy are still 0 here, so energyPercent
		// depends on the float-division cast.
		updatePercents();
		this.slotCount = slotCount;

		if ( slotCount > 0 ) {
			slots = new Weapon[ slotCount ][];
		}

		pose = new FixedPose();
		active = true;
		ready = true;
		// Six cooldown counters are kept no matter how many slots exist, so a slot index of 6 or
		// more would fail in fireSlot even though slots accepts it.
		cooldowns = new int[ 6 ];
		// Slot 0 starts far past any reload time, so its first fireSlot call fires at once.
		cooldowns[ 0 ] = 1000000;
	}

	public final void reset () {
		hp = maxHp;
		energy = maxEnergy;
		updatePercents();
		active = true;
		ready = true;
		pose.reset();
	}

	public final void setNeighbours ( Unit[] units ) {
		neighbours = units;

		if ( slots != null ) {
			for ( int i = 0; i < slots.length; i++ ) {
				if ( slots[ i ] != null ) {
					for ( int j = 0; j < slots[ i ].length; j++ ) {
						if ( slots[ i ][ j ] != null ) {
							// Every projectile system shares the same neighbours array reference,
							// so later edits to that array are seen by all of them.
							slots[ i ][ j ].targets = neighbours;
						}
					}
				}
			}
		}
	}

	public final void setNeighbour ( Unit unit ) {
		Unit[] units;
		( units = new Unit[ 1 ] )[ 0 ] = unit;
		setNeighbours( units );
	}

	public final Unit getNeighbour ( int index ) {
		return neighbours[ index ];
	}

	public final void setHp ( int value ) {
		hp = value;

		// Healing above the cap raises the cap instead of clamping, so hpPercent never exceeds
		// 100.
		if ( hp > maxHp ) {
			maxHp = hp;
		}

		updatePercents();
	}

	public final void setMaxHp ( int value ) {
		maxHp = value;
		hp = maxHp;
		updatePercents();
	}

	// Takes over the other unit's hit points and energy, with their caps.
	public final void copyStateFrom ( Unit other ) {
		hp = other.hp;
		maxHp = other.maxHp;
		energy = other.energy;
		maxEnergy = other.maxEnergy;
		updatePercents();
	}

	public final void setMaxEnergy ( int value ) {
		maxEnergy = value;
		energy = maxEnergy;
		updatePercents();
	}

	public final int getTotalPoints () {
		return energy + hp;
	}

	public final void gainEnergy () {
		// Energy grows by one per call and is clamped to maxEnergy.
		if ( energy + 1 < maxEnergy ) {
			energy += 1;
		} else {
			energy = maxEnergy;
		}

		updatePercents();
	}

	private void updatePercents () {
		// Percentages truncate toward zero, for example hp 33 of maxHp 40 gives 82. A zero maxHp
		// or maxEnergy yields a NaN or infinite float, whose int cast gives 0 or
		// Integer.MAX_VALUE.
		hpPercent = ( int ) ( ( ( float ) hp / maxHp ) * 100.0F );
		energyPercent = ( int ) ( ( ( float ) energy / maxEnergy ) * 100.0F );
	}

	public final void setPosition ( int x, int y, int z ) {
		position.x = x;
		position.y = y;
		position.z = z;
	}

	// Damage is taken from energy first; any overflow goes to hp.
	public final void drainEnergy ( int amount ) {
		// Inactive or not-ready units take no damage at all.
		if ( !ready || !active ) {
			return;
		}

		// Energy that goes below zero is carried into hp, for example energy 5 and amount 8 leave
		// energy 0 and hp reduced by 3. hp may end negative.
		if ( energy - amount < 0 ) {
			hp += energy - amount;
			energy = 0;
		} else {
			energy -= amount;
		}

		updatePercents();
	}

	public final Vec3 getPosition ( Vec3 out ) {
		return pose.getPositionInto( out );
	}

	public final boolean isDead () {
		if ( hp <= 0 ) {
			return true;
		}

		return false;
	}

	public final void setSlot ( Weapon system, int slot ) {
		if ( slots == null ) {
			return;
		}

		if ( slot < slotCount && slot >= 0 ) {
			slots[ slot ] = new Weapon[ 1 ];
			slots[ slot ][ 0 ] = system;
		}
	}

	public final void setSlots ( Weapon[] systems, int slot ) {
		if ( slots == null ) {
			return;
		}

		if ( slot < slotCount && slot >= 0 ) {
			slots[ slot ] = new Weapon[ systems.length ];
			// The caller's array is stored itself, so later changes to it change this slot.
			slots[ slot ] = systems;
		}
	}

	public final void resetCooldown ( int slot ) {
		if ( slots == null ) {
			return;
		}

		if ( slot >= slots.length || slot < 0 ) {
			return;
		}

		if ( slots[ slot ] == null ) {
			return;
		}

		cooldowns[ slot ] = 0;
	}

	public final void fireSlot ( int slot, long time, boolean flag ) {
		if ( slots == null ) {
			return;
		}

		if ( slot >= slots.length || slot < 0 ) {
			return;
		}

		if ( slots[ slot ] == null ) {
			return;
		}

		// A slot fires only after its counter has passed the reload time of its first system;
		// firing restarts the counter at 0.
		if ( cooldowns[ slot ] <= slots[ slot ][ 0 ].reloadTime ) {
			return;
		}

		cooldowns[ slot ] = 0;

		for ( int j = 0; j < slots[ slot ].length; j++ ) {
			slots[ slot ][ j ].fire( pose, time, flag );
		}
	}

	public final void tick ( long elapsed ) {
		for ( int i = 0; i < cooldowns.length; i++ ) {
			// elapsed is a long added into int counters, so very long idle slots can overflow.
			cooldowns[ i ] += elapsed;
		}

		cooldownTimer += elapsed;

		// cooldownTimer wraps to 0 once it exceeds 3000.
		if ( cooldownTimer > 3000 ) {
			cooldownTimer = 0;
		}
	}
}
