/**
 * Builds one battle scene and runs it frame by frame: the sky, the player's ship and weapon
 * groups, enemy and allied units, their shot renderers, and the mission's objectives, events and
 * counters. tick is called until it returns true. Its first phase makes the hit styles, the sky
 * and the player through initPlayer and spawnWeaponGroup. Its second phase fills the unit arrays
 * through spawnWave, setupStage or setupEncounter, all built on the create methods, and then runs
 * buildShotLists and linkScene. Each frame, updateWorld (or drawPaused, which leaves units still)
 * draws and advances everything, and tickShots passes time to the shots. Most choices read
 * GameState (contract, planet, hull, level, campaign step) and Game.random; restart rewires the
 * same units for a retry and dispose releases them.
 */
public final class Mission {
    private int missionType;
    /**
     * Three rows of x, y, z offsets, indexed by a ship's position in the planet's fleet in
     * setupEncounter types 5 and 23, so a fleet index above 2 has no row to read.
     */
    private static final int[][] fleetOffsets;
    private Model3D skybox;
    private Minefield minefield;
    private FogCloud fogCloud;
    /**
     * Hit styles built in every phase-0 run. shellStyle is the default hit for player beam and
     * bolt groups and for the generic enemy and ally guns. torpedoStyle serves the torpedo groups,
     * enemy launchers and mine deaths. missileStyle is added to the explosion sets of large ships
     * in createUnit.
     */
    private Explosion shellStyle, torpedoStyle, missileStyle;
    /**
     * Renderers for the player's weapon groups, grown by spawnWeaponGroup one group at a time;
     * initPlayer nulls it first so each build starts a fresh list.
     */
    private Model3D[] playerShots;
    /**
     * Renderers for enemy guns: one shared beam first, then one more entry for each extra gun or
     * launcher that buildShotLists hands out.
     */
    private Model3D[] enemyShots;
    /**
     * Holds only the single beam of the gun that every ally shares, and stays null when there are
     * no allies or campaign step is 0.
     */
    private Model3D[] allyShots;
    /**
     * Sky decorations; entries can be null, and updateWorld, drawPaused and dispose all skip null
     * entries.
     */
    private SkyObject[] skyObjects;
    public PlayerShip player;
    /**
     * Enemy units. Every slot must be filled before buildShotLists and linkScene, because both
     * read each entry's fields without a null check.
     */
    public SpaceObject[] enemies;
    /**
     * Friendly units, with the same rule as enemies: no null slots once setup is done.
     */
    public SpaceObject[] allies;
    /**
     * Main path of the mission. tick and restart hand this same object to the player, while units
     * that follow it are given copies so each keeps its own place.
     */
    public Path route;
    /**
     * Extra path used by some scripted stages as the anchor and, copied, as allies' routes.
     */
    private Path tertiaryRoute;
    /**
     * Second path used by some waves and stages as spawn anchors and as a followed route.
     */
    public Path secondaryRoute;
    /**
     * Radio and script events for the mission, replaced by spawnWave, spawnExtraAlly or loadEvents
     * and rewound by restart.
     */
    public MissionEvent[] events;
    /**
     * Flags indexed by unit type, set when a hostile unit of that type is created. The arrays are
     * sized from Catalog.modelIds, so each type passed to the create methods must be below that
     * length.
     */
    public boolean[] activeTypes;
    /**
     * Same as activeTypes but set for friendly units.
     */
    public boolean[] inactiveTypes;
    /**
     * Set from the array lengths in tick and restart, then lowered by onEnemyDestroyed,
     * onEnemyEscaped and onAllyDestroyed.
     */
    public int remainingEnemies, remainingAllies;
    /**
     * protectedCount is how many enemy entries are left out of remainingEnemies; carriers add one
     * each. kills grows in onEnemyDestroyed and is handed on by reportKills.
     */
    private int protectedCount, reservedAllies, kills;
    public Objective objective, failCondition;
    /**
     * Written only by setup branches that use a time limit; tick does not clear it, so it keeps
     * its last value until another such branch runs.
     */
    public int timeLimit;
    /**
     * Copied from the contract's stage at the end of phase 1 when a contract exists.
     */
    public int stage;
    /**
     * Which half of setup the next tick runs: 0, then 1; dispose puts it back to 0.
     */
    private int phase;
    /**
     * True once phase 1 has finished at least once; from then on every tick reruns both phases in
     * one call.
     */
    public boolean ready;
    /**
     * The player's model, unit and explosion set are kept here so dispose can release them.
     */
    private Model3D playerModel;
    private Unit playerUnit;
    private ExplosionSet playerExplosion;

    static {
        new CubeHitbox(0, 0, 0, 0, 0, 0, 300000);
        fleetOffsets = new int[][]{{-1100, 200, 1100}, {-951, 161, -1500}, {-823, 115, -4100}};
    }

    public Mission() {
        // Defaults to type 8, which tick builds as a random contract wave or, when the contract
        // kind is 12, as a scripted stage.
        this(8);
    }

    public Mission(int missionType) {
        // missionType chooses the sky in tick, the skybox handling in updateWorld and the branch
        // in setupEncounter; nothing else in this class writes it.
        this.missionType = missionType;
        this.phase = 0;
        this.ready = false;
    }

    /**
     * Setup runs in two calls so the work is spread over two frames. Phase 0 builds the hit
     * effects, the sky and the player. Phase 1 builds the units, the shot lists and the
     * links between targets. When ready is already true, both phases run again in this one call
     * and it returns true. On a fresh start the first call returns false and the second returns
     * true.
     */
    public final boolean tick() {
        // Phase 0 runs on the first call of a fresh start, and on every call once ready is set.
        if (this.phase == 0 || this.ready) {
            // With no hull, this returns true at once without setting ready or advancing phase, so
            // nothing is built.
            if (GameState.getHull() == null) {
                System.out.println("Нет доступных кораблей");
                return true;
            }
            // The styles must exist before initPlayer, because spawnWeaponGroup copies shellStyle
            // or torpedoStyle into every barrel's hit effect.
            this.shellStyle = new Explosion(ResourceManager.getTexture(0), 192, 128, 255, 191, 1, 200, 100, 300);
            this.torpedoStyle = new Explosion(ResourceManager.getTexture(0), 192, 128, 255, 191, 10, 700, 100, 500);
            this.missileStyle = new Explosion(ResourceManager.getTexture(0), 192, 128, 255, 191, 3, 300, 100, 4500);
            // New arrays each build, so types marked by an earlier build do not carry over into
            // this one.
            this.activeTypes = new boolean[Catalog.modelIds.length];
            this.inactiveTypes = new boolean[Catalog.modelIds.length];
            // Types 3, 4, 9 and 10 take a planet-based sky, 23 and 5 get none, and every other
            // type gets a random sky; updateWorld splits the skybox drawing the same three ways.
            if (this.missionType == 4 || this.missionType == 3 || this.missionType == 10 || this.missionType == 9) {
                this.loadLocalSky();
            } else if (this.missionType == 23 || this.missionType == 5) {
                this.skyObjects = null;
            } else {
                this.loadRandomSky();
            }
            // The player is built before phase 1 because several setup branches place units
            // relative to player.model, and linkScene links everything to player.unit.
            this.initPlayer();
        }
        if (this.phase == 1 || this.ready) {
            // A type-8 mission takes one of three routes. It builds a random wave, unless the
            // level kind is 12, which builds a scripted stage. Any other mission type is built by
            // setupEncounter and keeps its type, which updateWorld draws by, so later rebuilds
            // through ready repeat the encounter.
            // A rebuild counts its protected units afresh.
            this.protectedCount = 0;
            if (this.missionType == 8 && GameState.getContract().kind != 12) {
                this.spawnWave();
            } else if (this.missionType != 8) {
                this.setupEncounter();
            } else if (GameState.getContract().kind == 12) {
                this.setupStage();
            }
            // Shot lists are built after setup because they walk the enemy and ally arrays that
            // setup has just filled.
            this.buildShotLists();
            // Neighbour lists come last, once every unit and the player exist.
            this.linkScene();
            // The player gets the route object itself, not a copy, so restart's reset of route
            // also rewinds the player's path.
            this.player.route = this.route;
            // Units counted in reservedAllies and protectedCount are left out of what must be
            // destroyed. For example, ten enemies with one protected carrier give nine remaining
            // enemies.
            this.remainingAllies = this.allies != null ? this.allies.length - this.reservedAllies : 0;
            this.remainingEnemies = this.enemies != null ? this.enemies.length - this.protectedCount : 0;
            // kills restarts at 0 on every build; reportKills is the only other place that clears
            // it.
            this.kills = 0;
            if (GameState.getContract() != null) {
                // Without a contract, stage keeps whatever value it held before.
                this.stage = GameState.getContract().stage;
            }
            // Set only here; dispose does not clear it.
            this.ready = true;
        } else if (this.ready) {
            this.phase = 0;
            return true;
        }
        // On a fresh start phase goes 0, 1, 2. Once ready is true the phase value no longer
        // decides anything, since both blocks run on ready alone.
        this.phase++;
        // Fresh start: the first call ends here with phase 1 and returns false, and the second
        // call returns true.
        if (this.ready) {
            return true;
        }
        return false;
    }

    /**
     * Gives the scene exactly one sky object whose frame table comes from the current planet.
     * Mission types 4 and 10 index a nine-table list by imageIndex; types 3 and 9 choose by race
     * and, for race 0, by imageIndex.
     */
    public final void loadLocalSky() {
        // The skybox is loaded once and reused across rebuilds.
        if (this.skybox == null) {
            this.skybox = ResourceManager.getGeometry(9991);
        }
        // Slots are cleared first so the new sky objects take fresh slots.
        SkyObject.resetSlots();
        int imageIndex = GameState.getPlanet().imageIndex;
        int race = GameState.getPlanet().race;
        int[] widthTable;
        if (this.missionType == 4 || this.missionType == 10) {
            // imageIndex indexes this nine-entry table, so it must be 0 to 8 for mission types 4 and
            // 10.
            int[][] tables = new int[][]{SkyObject.frameA, SkyObject.frameB, SkyObject.frameD, SkyObject.frameH, SkyObject.frameN, SkyObject.frameO, SkyObject.frameP, SkyObject.frameQ, SkyObject.frameR};
            widthTable = tables[imageIndex];
        } else {
            widthTable = null;
            // Race 0 splits on imageIndex: 0 gives frameJ and any other value frameK. Races 1 and
            // 9 each have their own table, and every other race falls to frameI.
            if (race == 0) {
                if (imageIndex == 0) {
                    widthTable = SkyObject.frameJ;
                } else {
                    widthTable = SkyObject.frameK;
                }
            } else if (race == 1) {
                widthTable = SkyObject.frameM;
            } else if (race == 9) {
                widthTable = SkyObject.frameL;
            } else {
                widthTable = SkyObject.frameI;
            }
        }
        // The array is replaced outright, so this sky never has more than one object.
        this.skyObjects = new SkyObject[1];
        this.skyObjects[0] = new SkyObject(widthTable, 1, true);
    }

    /**
     * Builds one or two fixed sky objects and then 0 to 6 distinct random extras. A stage object
     * comes first only for contract kind 12 in the listed stages, and a frameG object is always
     * added after it. Any exception is printed and swallowed, leaving skyObjects as it stood when
     * the exception happened.
     */
    public final void loadRandomSky() {
        try {
            if (this.skybox == null) {
                this.skybox = ResourceManager.getGeometry(9991);
            }
            SkyObject.resetSlots();
            this.skyObjects = new SkyObject[1];
            // When getContract returns null, reading kind throws and the catch leaves skyObjects
            // as the one-slot array made just above, holding null; updateWorld and drawPaused skip
            // null entries.
            if (GameState.getContract().kind == 12) {
                // A stage with no case here gets no stage object, only the frameG object below.
                switch (GameState.getContract().stage) {
                    case 0:
                        // Stage 0 is the only stage whose object depends on the mission type: type
                        // 7 passes 1 and true, the others 2 and false.
                        if (this.missionType == 7) {
                            this.skyObjects[0] = new SkyObject(SkyObject.frameJ, 1, true);
                        } else {
                            this.skyObjects[0] = new SkyObject(SkyObject.frameJ, 2, false);
                        }
                        break;
                    case 1:
                        this.skyObjects[0] = new SkyObject(SkyObject.frameJ, 2, false);
                        break;
                    case 2:
                        this.skyObjects[0] = new SkyObject(SkyObject.frameJ, 2, false);
                        break;
                    case 8:
                        this.skyObjects[0] = new SkyObject(SkyObject.frameK, 1, false);
                        break;
                    case 9:
                        this.skyObjects[0] = new SkyObject(SkyObject.frameI, 2, false);
                        break;
                    case 11:
                        this.skyObjects[0] = new SkyObject(SkyObject.frameL, 1, false);
                        break;
                    case 12:
                        this.skyObjects[0] = new SkyObject(SkyObject.frameJ, 2, false);
                        break;
                }
            }
            // When no stage object was chosen, the frameG object is the only fixed one.
            // Otherwise it goes after the stage object.
            if (this.skyObjects[0] == null) {
                this.skyObjects[0] = new SkyObject(SkyObject.frameG);
            } else {
                SkyObject[] combined = new SkyObject[2];
                combined[0] = this.skyObjects[0];
                combined[1] = new SkyObject(SkyObject.frameG);
                this.skyObjects = combined;
            }
            // Adds 0 to 6 extra objects, each drawn from 12 tables. Because there are more tables
            // than possible extras, the retry loop below always finds an unused table and ends.
            int extra = Game.random.nextInt(7);
            // The size covers the one or two fixed objects plus the extras. For example, stage 0
            // of kind 12 has two fixed objects, so with extra = 3 there are 5 slots in all.
            SkyObject[] all = new SkyObject[extra + this.skyObjects.length];
            all[0] = this.skyObjects[0];
            // The extras start right after the fixed objects: at slot 1 when only the frameG
            // object exists, or at slot 2 when a stage object comes first.
            int slot = 1;
            if (this.skyObjects.length > 1 && this.skyObjects[1] != null) {
                all[1] = this.skyObjects[1];
                slot++;
            }
            // Tables already chosen are compared by reference, so no table appears twice among the
            // extras.
            int[][] picks = new int[extra][];
            for (int i = 0; i < extra; i++) {
                boolean found = false;
                while (!found) {
                    int pick = Game.random.nextInt(12);
                    // Maps 0 to 11 onto twelve distinct tables. frameG and frameI to frameM never
                    // appear among the extras.
                    int[] candidate = pick == 0 ? SkyObject.frameF : pick == 1 ? SkyObject.frameE : pick == 2 ? SkyObject.frameC : pick == 3 ? SkyObject.frameA : pick == 4 ? SkyObject.frameB : pick == 5 ? SkyObject.frameD : pick == 6 ? SkyObject.frameN : pick == 7 ? SkyObject.frameO : pick == 8 ? SkyObject.frameP : pick == 9 ? SkyObject.frameQ : pick == 10 ? SkyObject.frameR : SkyObject.frameH;
                    boolean duplicate = false;
                    for (int j = 0; j < i; j++) {
                        if (picks[j] == candidate) {
                            duplicate = true;
                            break;
                        }
                    }
                    if (!duplicate) {
                        picks[i] = candidate;
                        found = true;
                        // Extra i lands at slot + i, right after the fixed objects. Example: one
                        // fixed object and extra = 2 fill slots 1 and 2 of a three-slot array.
                        all[slot + i] = new SkyObject(picks[i]);
                    }
                }
            }
            this.skyObjects = all;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the player ship from the current hull and then one weapon group for each weapon item.
     * The hit styles must already exist, since every group copies one of them. player must be set
     * before the groups, because spawnWeaponGroup ends with player.setWeapons.
     */
    public final void initPlayer() {
        try {
            // A rebuild starts a new list, as spawnWeaponGroup appends to it.
            this.playerShots = null;
            // The player's model is chosen by the hull's ship class, so the hull must be set
            // before this runs.
            this.playerModel = ResourceManager.getGeometry(Catalog.shipClasses[GameState.getHull().type]);
            // Layer 2 matches what the unit models and shot renderers elsewhere in this class are
            // given.
            this.playerModel.layer = 2;
            // Counts items that are both enabled and active. This count sizes the player unit.
            int count = 0;
            ItemData[] items = GameState.getHull().items;
            // Example: items [weapon, null, weapon] with slotEnabled [true, true, false] give
            // count 1, because the third weapon's slot is off.
            for (int i = 0; i < items.length; i++) {
                if (GameState.getHull().slotEnabled[i] && items[i] != null && items[i].isWeapon()) {
                    count++;
                }
            }
            // playerUnit takes the hull's shield as its health and the weapon count as its
            // third value.
            this.playerUnit = new Unit(800.0f, GameState.getHull().shield, count);
            this.playerUnit.setMaxEnergy(GameState.getHull().energy);
            this.player = new PlayerShip(this.playerUnit);
            // The ship keeps a back reference to this mission.
            this.player.mission = this;
            this.player.setModel(this.playerModel);
            // An array of three values gives 1500 / 3 style division of one: exactly one explosion
            // slot for the player's explosion.
            playerExplosion = new ExplosionSet(new int[]{0, 0, 0}.length / 3, 0);
            this.player.explosions = playerExplosion;
            // slot starts at 0 and goes up by one per weapon item; it becomes the group number
            // passed to player.setWeapons.
            int slot = 0;
            if (items != null) {
                // Only weapons spawn a weapon group. The enabled flags are not checked here.
                for (int n = 0; n < items.length; n++) {
                    if (items[n] != null && items[n].isWeapon()) {
                        // id chooses the weapon case, and power, delay, shotLifetime and shotSpeed
                        // become damage, fire delay, lifetime and speed.
                        spawnWeaponGroup(slot, items[n].id, items[n].power, items[n].delay, items[n].shotLifetime, items[n].shotSpeed);
                        slot++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Passed on, so the caller's setup does not go on with a half-built scene.
            throw e;
        }
    }

    /**
     * Builds one player weapon group: its barrels (Weapon objects with their mount offsets) and
     * the renderers that draw their shots, chosen by type. The renderers are appended to
     * playerShots and the barrels go to the player as group slot. type must be one of the listed
     * cases; for any other value barrels stays null and the loop after the switch dereferences it.
     */
    public final void spawnWeaponGroup(int slot, int type, int damage, int fireDelay, int lifetime, int speed) {
        Weapon[] barrels = null;
        LaserBeam[] beams = null;
        Model3D[] renderers = null;
        TorpedoModel[] torpedoes = null;
        // Default hit effect. Only the torpedo cases 3, 4, 5 and 27 switch to torpedoStyle; cases
        // 12 to 14 also fire torpedo sprites but keep shellStyle.
        Explosion hit = shellStyle;
        switch (type) {
            case 0:
                // Two barrels 200 either side of the ship, one beam each; case 1 builds the same
                // pair with a different colour value.
                barrels = new Weapon[2];
                // Damage is split across the barrels. damage / 2 per barrel means damage 7 gives 3
                // per barrel, and the odd point is lost to integer division.
                barrels[0] = new Weapon(damage / 2, 10, -1, lifetime, fireDelay, speed, new Vec3(200, 0, 0), new Vec3());
                barrels[1] = new Weapon(damage / 2, 10, -1, lifetime, fireDelay, speed, new Vec3(-200, 0, 0), new Vec3());
                beams = new LaserBeam[]{new LaserBeam(barrels[0], -16711912, 0), new LaserBeam(barrels[1], -16711912, 0)};
                break;
            case 1:
                barrels = new Weapon[]{new Weapon(damage / 2, 10, -1, lifetime, fireDelay, speed, new Vec3(200, 0, 0), new Vec3()), new Weapon(damage / 2, 10, -1, lifetime, fireDelay, speed, new Vec3(-200, 0, 0), new Vec3())};
                beams = new LaserBeam[]{new LaserBeam(barrels[0], -723, 0), new LaserBeam(barrels[1], -723, 0)};
                break;
            case 2:
                // Type 2 uses fixed strengths of 3 and 2 per barrel instead of splitting damage.
                barrels = new Weapon[]{new Weapon(3, 10, -1, lifetime, fireDelay, speed, new Vec3(200, 0, 0), new Vec3()), new Weapon(2, 10, -1, lifetime, fireDelay, speed, new Vec3(-200, 0, 0), new Vec3()), new Weapon(2, 10, -1, lifetime, fireDelay, speed, new Vec3(250, 0, 0), new Vec3()), new Weapon(3, 10, -1, lifetime, fireDelay, speed, new Vec3(-250, 0, 0), new Vec3())};
                beams = new LaserBeam[]{new LaserBeam(barrels[0], -65536, 0), new LaserBeam(barrels[1], -65536, 0), new LaserBeam(barrels[2], -65536, 0), new LaserBeam(barrels[3], -65536, 0)};
                break;
            case 3:
                // One centred barrel takes the full damage and fires one torpedo sprite.
                barrels = new Weapon[1];
                barrels[0] = new Weapon(damage, 1, -1, lifetime, fireDelay, speed, new Vec3(), new Vec3());
                // torpedoModels is declared in this case but sits in the switch's shared scope, so
                // cases 4, 5, 12, 13, 14 and 27 assign and use the same variable. Wrapping this
                // case in its own braces would hide it from them.
                Model3D[] torpedoModels = new Model3D[1];
                torpedoModels[0] = Model3D.createSprite("torpedo_1", 256, 0, 0, 255, 255, 300, 1, (byte)2);
                torpedoModels[0].setTexture(ResourceManager.getTexture(3));
                ((SpriteNode)torpedoModels[0]).colors = new int[]{-16711936};
                torpedoModels[0].layer = 2;
                // The last argument is true for the single and paired torpedo cases; the volley
                // cases 12 to 14 pass false.
                torpedoes = new TorpedoModel[]{new TorpedoModel(barrels[0], torpedoModels[0], -16711936, true)};
                hit = this.torpedoStyle;
                break;
            case 4:
                barrels = new Weapon[2];
                barrels[0] = new Weapon(damage / 2, 1, -1, lifetime, fireDelay, speed, new Vec3(200, 0, 0), new Vec3());
                barrels[1] = new Weapon(damage / 2, 1, -1, lifetime, fireDelay, speed, new Vec3(-200, 0, 0), new Vec3());
                torpedoModels = new Model3D[2];
                // Cases 4, 5 and 27 build the same pair; they differ in sprite size (250, 220,
                // 650), colour value and, for 27, barrels at 300 instead of 200.
                torpedoModels[0] = Model3D.createSprite("torpedo_1", 256, 0, 0, 255, 255, 250, 1, (byte)2);
                torpedoModels[1] = Model3D.createSprite("torpedo_1", 256, 0, 0, 255, 255, 250, 1, (byte)2);
                torpedoModels[0].setTexture(ResourceManager.getTexture(3));
                torpedoModels[1].setTexture(ResourceManager.getTexture(3));
                ((SpriteNode)torpedoModels[0]).colors = new int[]{-65536};
                ((SpriteNode)torpedoModels[1]).colors = new int[]{-65536};
                torpedoes = new TorpedoModel[]{new TorpedoModel(barrels[0], torpedoModels[0], -65536, true), new TorpedoModel(barrels[1], torpedoModels[1], -65536, true)};
                hit = this.torpedoStyle;
                break;
            case 5:
                {
                    barrels = new Weapon[2];
                    barrels[0] = new Weapon(damage / 2, 1, -1, lifetime, fireDelay, speed, new Vec3(200, 0, 0), new Vec3());
                    barrels[1] = new Weapon(damage / 2, 1, -1, lifetime, fireDelay, speed, new Vec3(-200, 0, 0), new Vec3());
                    torpedoModels = new Model3D[2];
                    torpedoModels[0] = Model3D.createSprite("torpedo_1", 256, 0, 0, 255, 255, 220, 1, (byte)2);
                    torpedoModels[1] = Model3D.createSprite("torpedo_1", 256, 0, 0, 255, 255, 220, 1, (byte)2);
                    torpedoModels[0].setTexture(ResourceManager.getTexture(3));
                    torpedoModels[1].setTexture(ResourceManager.getTexture(3));
                    ((SpriteNode)torpedoModels[0]).colors = new int[]{-256};
                    ((SpriteNode)torpedoModels[1]).colors = new int[]{-256};
                    torpedoes = new TorpedoModel[]{new TorpedoModel(barrels[0], torpedoModels[0], -256, true), new TorpedoModel(barrels[1], torpedoModels[1], -256, true)};
                    hit = this.torpedoStyle;
                    break;
                }
            case 9:
                barrels = new Weapon[2];
                // Cases 9 to 11 store their LaserBeam objects in renderers rather than beams and
                // differ in the third LaserBeam argument: 1, 2 and 3.
                barrels[0] = new Weapon(damage / 2, 30, -1, lifetime, fireDelay, speed, new Vec3(200, 0, 0), new Vec3());
                barrels[1] = new Weapon(damage / 2, 30, -1, lifetime, fireDelay, speed, new Vec3(-200, 0, 0), new Vec3());
                renderers = new Model3D[2];
                renderers[0] = new LaserBeam(barrels[0], -1, 1);
                renderers[1] = new LaserBeam(barrels[1], -1, 1);
                break;
            case 10:
                barrels = new Weapon[1];
                barrels[0] = new Weapon(damage, 30, -1, lifetime, fireDelay, speed, new Vec3(0, 0, 0), new Vec3());
                renderers = new Model3D[1];
                renderers[0] = new LaserBeam(barrels[0], -1, 2);
                break;
            case 11:
                {
                    barrels = new Weapon[2];
                    // 1500 / 5 is 300, so these barrels sit at plus and minus 300.
                    barrels[0] = new Weapon(damage / 2, 30, -1, lifetime, fireDelay, speed, new Vec3(1500 / 5, 0, 0), new Vec3());
                    barrels[1] = new Weapon(damage / 2, 30, -1, lifetime, fireDelay, speed, new Vec3(-1500 / 5, 0, 0), new Vec3());
                    renderers = new Model3D[2];
                    renderers[0] = new LaserBeam(barrels[0], -1, 3);
                    renderers[1] = new LaserBeam(barrels[1], -1, 3);
                    break;
                }
            case 12:
                {
                    // This volley ignores every argument except slot. All eight barrels have
                    // strength 1, their lifetimes rise from 1000 to 2400 in steps of 200, and
                    // their fire delays rise from 100 to 800 in steps of 100, so no two barrels
                    // share a delay.
                    barrels = new Weapon[8];
                    barrels[0] = new Weapon(1, 1, -1, 1000, 100, 16, new Vec3(300, 30, 200), new Vec3());
                    barrels[1] = new Weapon(1, 1, -1, 1200, 200, 15.0f, new Vec3(-300, 10, 300), new Vec3());
                    barrels[2] = new Weapon(1, 1, -1, 1400, 300, 14.0f, new Vec3(260, 50, 250), new Vec3());
                    barrels[3] = new Weapon(1, 1, -1, 1600, 400, 13.0f, new Vec3(-260, -40, 200), new Vec3());
                    barrels[4] = new Weapon(1, 1, -1, 1800, 500, 12, new Vec3(-320, -50, 300), new Vec3());
                    barrels[5] = new Weapon(1, 1, -1, 2000, 600, 13, new Vec3(320, -20, 280), new Vec3());
                    barrels[6] = new Weapon(1, 1, -1, 2200, 700, 14.0f, new Vec3(-280, -80, 260), new Vec3());
                    barrels[7] = new Weapon(1, 1, -1, 2400, 800, 15.0f, new Vec3(280, 70, 280), new Vec3());
                    torpedoModels = new Model3D[8];
                    torpedoes = new TorpedoModel[8];
                    for (int n = 0; n < torpedoModels.length; n++) {
                        torpedoModels[n] = Model3D.createSprite("torpedo_1", 256, 0, 0, 255, 255, 200, 1, (byte)2);
                        torpedoModels[n].setTexture(ResourceManager.getTexture(3));
                        ((SpriteNode)torpedoModels[n]).colors = new int[]{-16711936};
                        torpedoes[n] = new TorpedoModel(barrels[n], torpedoModels[n], -16711936, false);
                        (torpedoes[n]).trail.width = 20;
                    }
                    break;
                }
            case 13:
                {
                    // Ten barrels alternating strength 1 and 2, for 15 in all. Damage and the
                    // timing arguments are ignored as in case 12, and the delays run from 100 to
                    // 1000.
                    barrels = new Weapon[10];
                    barrels[0] = new Weapon(1, 1, -1, 1000, 100, 16, new Vec3(300, 30, 200), new Vec3());
                    barrels[1] = new Weapon(2, 1, -1, 1200, 200, 15.0f, new Vec3(-310, 10, 300), new Vec3());
                    barrels[2] = new Weapon(1, 1, -1, 1400, 300, 14.0f, new Vec3(60, 50, 250), new Vec3());
                    barrels[3] = new Weapon(2, 1, -1, 1600, 400, 13.0f, new Vec3(-230, -40, 200), new Vec3());
                    barrels[4] = new Weapon(1, 1, -1, 1800, 500, 12, new Vec3(0, -50, 300), new Vec3());
                    barrels[5] = new Weapon(2, 1, -1, 2000, 600, 13, new Vec3(350, -20, 280), new Vec3());
                    barrels[6] = new Weapon(1, 1, -1, 2200, 700, 14.0f, new Vec3(-330, -80, 260), new Vec3());
                    barrels[7] = new Weapon(2, 1, -1, 2400, 800, 15.0f, new Vec3(230, 70, 280), new Vec3());
                    barrels[8] = new Weapon(1, 1, -1, 2600, 900, 16, new Vec3(-270, -55, 290), new Vec3());
                    barrels[9] = new Weapon(2, 1, -1, 2800, 1000, 11.0f, new Vec3(120, 60, 230), new Vec3());
                    torpedoModels = new Model3D[10];
                    torpedoes = new TorpedoModel[10];
                    for (int n = 0; n < torpedoModels.length; n++) {
                        torpedoModels[n] = Model3D.createSprite("torpedo_1", 256, 0, 0, 255, 255, 200, 1, (byte)2);
                        torpedoModels[n].setTexture(ResourceManager.getTexture(3));
                        ((SpriteNode)torpedoModels[n]).colors = new int[]{-256};
                        torpedoes[n] = new TorpedoModel(barrels[n], torpedoModels[n], -256, false);
                        (torpedoes[n]).trail.width = 20;
                    }
                    break;
                }
            case 14:
                {
                    // Every barrel has strength 2, 20 in all, with larger 500 sprites and wider
                    // trails. The sprite colour and the TorpedoModel colour differ here, unlike
                    // the other torpedo cases.
                    barrels = new Weapon[10];
                    barrels[0] = new Weapon(2, 1, -1, 1000, 100, 16, new Vec3(100, 30, 200), new Vec3());
                    barrels[1] = new Weapon(2, 1, -1, 1200, 200, 15.0f, new Vec3(-110, 10, 300), new Vec3());
                    barrels[2] = new Weapon(2, 1, -1, 1400, 300, 14.0f, new Vec3(60, 50, 250), new Vec3());
                    barrels[3] = new Weapon(2, 1, -1, 1600, 400, 13.0f, new Vec3(-30, -40, 200), new Vec3());
                    barrels[4] = new Weapon(2, 1, -1, 1800, 500, 12, new Vec3(0, -50, 300), new Vec3());
                    barrels[5] = new Weapon(2, 1, -1, 2000, 600, 13, new Vec3(150, -20, 280), new Vec3());
                    barrels[6] = new Weapon(2, 1, -1, 2200, 700, 14.0f, new Vec3(-130, -80, 260), new Vec3());
                    barrels[7] = new Weapon(2, 1, -1, 2400, 800, 15.0f, new Vec3(30, 70, 280), new Vec3());
                    barrels[8] = new Weapon(2, 1, -1, 2600, 900, 16, new Vec3(-70, -55, 290), new Vec3());
                    barrels[9] = new Weapon(2, 1, -1, 2800, 1000, 11.0f, new Vec3(120, 60, 230), new Vec3());
                    torpedoModels = new Model3D[10];
                    torpedoes = new TorpedoModel[10];
                    for (int n = 0; n < torpedoModels.length; n++) {
                        torpedoModels[n] = Model3D.createSprite("torpedo_1", 256, 0, 0, 255, 255, 500, 1, (byte)2);
                        torpedoModels[n].setTexture(ResourceManager.getTexture(3));
                        ((SpriteNode)torpedoModels[n]).colors = new int[]{-1};
                        torpedoes[n] = new TorpedoModel(barrels[n], torpedoModels[n], -65536, false);
                        (torpedoes[n]).trail.width = 50;
                    }
                    break;
                }
            case 22:
                barrels = new Weapon[2];
                barrels[0] = new Weapon(damage / 2, 10, -1, lifetime, fireDelay, speed, new Vec3(320, 0, 0), new Vec3());
                barrels[1] = new Weapon(damage / 2, 10, -1, lifetime, fireDelay, speed, new Vec3(-320, 0, 0), new Vec3());
                renderers = new Model3D[2];
                // Cases 22 to 25 draw with PlasmaBolt renderers and differ only in barrel offset
                // (320, 270, 300, 320), texture index and frame table.
                renderers[0] = new PlasmaBolt(barrels[0], ResourceManager.getTexture(1), PlasmaBolt.WEAPON22_FRAME);
                renderers[1] = new PlasmaBolt(barrels[1], ResourceManager.getTexture(1), PlasmaBolt.WEAPON22_FRAME);
                break;
            case 23:
                barrels = new Weapon[2];
                barrels[0] = new Weapon(damage / 2, 10, -1, lifetime, fireDelay, speed, new Vec3(270, 0, 0), new Vec3());
                barrels[1] = new Weapon(damage / 2, 10, -1, lifetime, fireDelay, speed, new Vec3(-270, 0, 0), new Vec3());
                renderers = new Model3D[2];
                renderers[0] = new PlasmaBolt(barrels[0], ResourceManager.getTexture(0), PlasmaBolt.WEAPON23_FRAME);
                renderers[1] = new PlasmaBolt(barrels[1], ResourceManager.getTexture(0), PlasmaBolt.WEAPON23_FRAME);
                break;
            case 24:
                barrels = new Weapon[2];
                barrels[0] = new Weapon(damage / 2, 10, -1, lifetime, fireDelay, speed, new Vec3(300, 0, 0), new Vec3());
                barrels[1] = new Weapon(damage / 2, 10, -1, lifetime, fireDelay, speed, new Vec3(-300, 0, 0), new Vec3());
                renderers = new Model3D[2];
                renderers[0] = new PlasmaBolt(barrels[0], ResourceManager.getTexture(0), PlasmaBolt.WEAPON24_FRAME);
                renderers[1] = new PlasmaBolt(barrels[1], ResourceManager.getTexture(0), PlasmaBolt.WEAPON24_FRAME);
                break;
            case 25:
                barrels = new Weapon[2];
                barrels[0] = new Weapon(damage / 2, 10, -1, lifetime, fireDelay, speed, new Vec3(320, 0, 0), new Vec3());
                barrels[1] = new Weapon(damage / 2, 10, -1, lifetime, fireDelay, speed, new Vec3(-320, 0, 0), new Vec3());
                renderers = new Model3D[2];
                renderers[0] = new PlasmaBolt(barrels[0], ResourceManager.getTexture(3), PlasmaBolt.WEAPON25_FRAME);
                renderers[1] = new PlasmaBolt(barrels[1], ResourceManager.getTexture(3), PlasmaBolt.WEAPON25_FRAME);
                break;
            case 26:
                barrels = new Weapon[4];
                // Four barrels each take a quarter. For example, damage 10 gives 2 per barrel, 8
                // in all.
                barrels[0] = new Weapon(damage / 4, 10, -1, lifetime, fireDelay, speed, new Vec3(240, 0, 0), new Vec3());
                barrels[1] = new Weapon(damage / 4, 10, -1, lifetime, fireDelay, speed, new Vec3(-240, 0, 0), new Vec3());
                barrels[2] = new Weapon(damage / 4, 10, -1, lifetime, fireDelay, speed, new Vec3(250, 0, 0), new Vec3());
                barrels[3] = new Weapon(damage / 4, 10, -1, lifetime, fireDelay, speed, new Vec3(-250, 0, 0), new Vec3());
                renderers = new Model3D[4];
                renderers[0] = new LaserBeam(barrels[0], -16711936, 0);
                renderers[1] = new LaserBeam(barrels[1], -16711936, 0);
                renderers[2] = new LaserBeam(barrels[2], -16711936, 0);
                renderers[3] = new LaserBeam(barrels[3], -16711936, 0);
                break;
            case 27:
                barrels = new Weapon[2];
                barrels[0] = new Weapon(damage / 2, 1, -1, lifetime, fireDelay, speed, new Vec3(300, 0, 0), new Vec3());
                barrels[1] = new Weapon(damage / 2, 1, -1, lifetime, fireDelay, speed, new Vec3(-300, 0, 0), new Vec3());
                torpedoModels = new Model3D[2];
                torpedoModels[0] = Model3D.createSprite("torpedo_1", 256, 0, 0, 255, 255, 650, 1, (byte)2);
                torpedoModels[1] = Model3D.createSprite("torpedo_1", 256, 0, 0, 255, 255, 650, 1, (byte)2);
                torpedoModels[0].setTexture(ResourceManager.getTexture(3));
                torpedoModels[1].setTexture(ResourceManager.getTexture(3));
                ((SpriteNode)torpedoModels[0]).colors = new int[]{-16711936};
                ((SpriteNode)torpedoModels[1]).colors = new int[]{-16711936};
                torpedoes = new TorpedoModel[]{new TorpedoModel(barrels[0], torpedoModels[0], -16711936, true), new TorpedoModel(barrels[1], torpedoModels[1], -16711936, true)};
                hit = this.torpedoStyle;
                break;
            default:
                break;
        }
        // Every barrel reports to this mission and shares the one hit effect chosen above.
        for (int q = 0; q < barrels.length; q++) {
            barrels[q].mission = this;
            barrels[q].setHitEffect(hit);
        }
        // At most one of the three arrays is set in any case, so whichever one was filled is
        // stored.
        Model3D[] toStore = torpedoes != null ? torpedoes : beams != null ? beams : renderers;
        if (this.playerShots == null) {
            this.playerShots = toStore;
        } else {
            // Example: two stored renderers plus a four-barrel group give a six-entry array with
            // the new ones at 2 to 5.
            Model3D[] merged = new Model3D[this.playerShots.length + toStore.length];
            System.arraycopy(this.playerShots, 0, merged, 0, this.playerShots.length);
            System.arraycopy(toStore, 0, merged, this.playerShots.length, toStore.length);
            this.playerShots = merged;
        }
        // The slot number is the running count of weapons from initPlayer. Groups are
        // therefore numbered without gaps even when items are skipped.
        this.player.setWeapons(barrels, slot);
    }

    /**
     * Adds one friendly ship near the player that follows a copy of route, and puts a radio line
     * into events[0] unless the speaker is 31. allies is replaced by a one-entry array, so any
     * earlier allies are dropped. spawnWave calls this after building events, which is why
     * events[0] already exists to overwrite.
     */
    public final void spawnExtraAlly() {
        int line = Localizer.engineIds[Game.random.nextInt(Localizer.engineIds.length)];
        // Faction 1 uses portrait 4 and type 1 below; every other faction uses portrait 6 and a
        // random small type.
        int portrait = GameState.getContract().faction == 1 ? 4 : 6;
        if (GameState.getContract().speaker != 31) {
            this.events[0] = new MissionEvent(line, portrait, 5, 2000);
        }
        int type = GameState.getContract().faction == 1 ? 1 : Catalog.pickRandomTypeSmall();
        this.allies = new SpaceObject[1];
        this.allies[0] = this.createUnit(0, 0, type, false, null);
        ((Ship)this.allies[0]).setPosition(this.player.model.getLocalX() + (-700 + Game.random.nextInt(1400)), this.player.model.getLocalY() + (-700 + Game.random.nextInt(1400)), this.player.model.getLocalZ() + 2000);
        if (this.route != null) {
            // Only when a route exists; the ally otherwise keeps what createUnit gave it.
            this.allies[0].setRoute(this.route.copy());
        }
        (this.allies[0]).unit.setHp(600);
    }

    /**
     * Builds a random contract wave by contract kind: radio events, a route, often a minefield or
     * fog cloud, enemy units, sometimes one ally, and the objective. Most unit counts grow with
     * contract difficulty and planet quadrant. A kind with no case below gets the events and
     * nothing else.
     */
    public final void spawnWave() {
        // Stays 0 until a type-18 choice in kinds 2, 9 or 10 sets it; the faction-1 branches never
        // write it.
        int layout = 0;
        this.events = new MissionEvent[2];
        int alert = Localizer.alertIds[Game.random.nextInt(Localizer.alertIds.length)];
        // Default pair of events: an alert line at 2000 and a radar line. Both are replaced below
        // when the speaker is 31.
        this.events[0] = new MissionEvent(alert, GameState.getContract().speaker, 5, 2000);
        int radar = Localizer.radarIds[Game.random.nextInt(Localizer.radarIds.length)];
        this.events[1] = new MissionEvent(radar, GameState.getContract().speaker, 7, 0);
        // Speaker 31 puts 1 to 4 system lines between a hull line and a closing cargo and sensor
        // pair. Example: extraCount 2 gives five events, system lines at 1 and 2, cargo at 3, and
        // the sensor event at 4, whose last argument 3 is the cargo event's index.
        if (GameState.getContract().speaker == 31) {
            int extraCount = Game.random.nextInt(4) + 1;
            this.events = new MissionEvent[extraCount + 3];
            int hull = Localizer.hullIds[GameState.getContract().kind];
            this.events[0] = new MissionEvent(hull, GameState.getContract().speaker, 5, 2000);
            for (int ei = 0; ei < extraCount; ei++) {
                int sys = Localizer.systemIds[Game.random.nextInt(Localizer.systemIds.length)];
                // For ei = 0, 1, 2 the windows start at 45000, 70000 and 95000 and each spans
                // 20000, so the lines never overlap and keep their order.
                this.events[1 + ei] = new MissionEvent(sys, GameState.getContract().speaker, 5, 45000 + ei * 25000 + Game.random.nextInt(20000));
            }
            int cargo = Localizer.cargoIds[Game.random.nextInt(Localizer.cargoIds.length)];
            this.events[this.events.length - 2] = new MissionEvent(cargo, GameState.getContract().speaker, 7, 0);
            int sensor = Localizer.sensorIds[Game.random.nextInt(Localizer.sensorIds.length)];
            this.events[this.events.length - 1] = new MissionEvent(sensor, 0, 6, this.events.length - 2);
        }
        // This check comes after the contract has already been read above.
        if (GameState.getContract() == null) {
            System.out.println("Нет доступных миссий");
            return;
        }
        switch (GameState.getContract().kind) {
            case 0:
            case 3:
                {
                    // One waypoint up to 2500 either side of the centre on x and y, and 60000 to
                    // 89999 deep.
                    int[] spawnCoords = new int[]{-2500 + Game.random.nextInt(5000), -2500 + Game.random.nextInt(5000), 60000 + Game.random.nextInt(30000)};
                    this.route = new Path(spawnCoords);
                    // Kinds 0 and 3 always get one of the two hazards, with even odds; the
                    // minefield here is type 1.
                    switch (Game.random.nextInt(2)) {
                        case 0:
                            this.minefield = new Minefield(1, this.route.getPoint(0));
                            break;
                        case 1:
                            this.fogCloud = new FogCloud(this.route.getPoint(0));
                            break;
                    }
                    int type = Catalog.pickRandomType();
                    // A type-18 leader is built with layout 2 and any other type with layout 0.
                    int leaderLayout = type == 18 ? 2 : 0;
                    // Example: difficulty 7 gives 3 * 0.7 = 2.1, truncated to 2, so 3 enemies: the
                    // leader plus two escorts.
                    this.enemies = new SpaceObject[1 + (int) (3.0f * ((float) GameState.getContract().getDifficulty() / 10.0f))];
                    this.enemies[0] = this.createUnit(0, leaderLayout, type, true, this.route.getPoint(0));
                    this.enemies[0].makeDormant();
                    (this.enemies[0]).turnDivisor = 4;
                    // Example: cost 200, quadrant 2 and level 5 give 600 + 200 + 10 = 810, which
                    // replaces the leader's createUnit health.
                    int hitPoints = 600 + GameState.getContract().cost + GameState.getPlanet().quadrant * GameState.getLevel();
                    this.enemies[0].unit.setMaxHp(hitPoints);
                    for (int ei = 1; ei < this.enemies.length; ei++) {
                        // Faction 1 draws a random small type for each escort; other factions use
                        // type 1 throughout.
                        int escortType = GameState.getContract().faction == 1 ? Catalog.pickRandomTypeSmall() : 1;
                        this.enemies[ei] = this.createUnit(0, 0, escortType, true, this.route.getPoint(0));
                        this.enemies[ei].makeDormant();
                        ((Ship)this.enemies[ei]).setTrailColor(-256);
                    }
                    this.objective = new Objective(7, 1, this);
                    return;
                }
            case 7:
                {
                    // Three waypoints on the z axis only, starting at 60000, 150000 and 200000,
                    // each plus up to 19999.
                    int[] spawnCoords = new int[]{0, 0, 60000 + Game.random.nextInt(20000), 0, 0, 150000 + Game.random.nextInt(20000), 0, 0, 200000 + Game.random.nextInt(20000)};
                    this.secondaryRoute = new Path(spawnCoords);
                    int freighterType = 5;
                    int escortType = 1;
                    if (GameState.getContract().faction == 1) {
                        freighterType = 19;
                        escortType = 0;
                    }
                    // Example: difficulty 5 and quadrant 1 give 2 + 1 + 1 = 4 escorts.
                    this.enemies = new SpaceObject[2 + (int) (2.0f * ((float) GameState.getContract().getDifficulty() / 10.0f)) + GameState.getPlanet().quadrant];
                    for (int i = 0; i < this.enemies.length; i++) {
                        // Each escort starts near a random one of the three waypoints.
                        this.enemies[i] = this.createUnit(0, 0, escortType, true, this.secondaryRoute.getPoint(Game.random.nextInt(this.secondaryRoute.size())));
                        this.enemies[i].makeDormant();
                    }
                    this.allies = new SpaceObject[5];
                    for (int i = 0; i < this.allies.length; i++) {
                        // Five large freighters; health is 20 per quadrant plus the level, so
                        // quadrant 2 and level 3 give 43.
                        this.allies[i] = this.createUnit(0, 3, freighterType, false, null);
                        this.allies[i].unit.setMaxHp(20 * GameState.getPlanet().quadrant + GameState.getLevel());
                    }
                    // One random centre within 3000 of the player on each axis, and the five
                    // freighters keep fixed offsets from it, 8000 to 20000 further along z.
                    int cx = this.player.model.getLocalX() - 3000 + Game.random.nextInt(6000);
                    int cy = this.player.model.getLocalY() - 3000 + Game.random.nextInt(6000);
                    int cz = this.player.model.getLocalZ() - 3000 + Game.random.nextInt(6000);
                    ((LargeShip)this.allies[0]).setPosition(cx - 4500, cy - 300, cz + 20000);
                    ((LargeShip)this.allies[1]).setPosition(cx + 4500, cy + 3000, cz + 17000);
                    ((LargeShip)this.allies[2]).setPosition(cx - 6000, cy - 2000, cz + 12000);
                    ((LargeShip)this.allies[3]).setPosition(cx + 7000, cy - 6000, cz + 10000);
                    ((LargeShip)this.allies[4]).setPosition(cx + 1000, cy + 7000, cz + 8000);
                    // The same limit feeds the field and the objective.
                    this.timeLimit = 240000;
                    this.objective = new Objective(3, this.timeLimit, this);
                    this.failCondition = new Objective(5, 0, this);
                    this.failCondition.message = Game.localizer.getString(405);
                    return;
                }
            case 8:
                {
                    int[] spawnCoords = new int[]{-2500 + Game.random.nextInt(5000), -2500 + Game.random.nextInt(5000), 90000 + Game.random.nextInt(30000)};
                    this.route = new Path(spawnCoords);
                    // Half of these waves add one extra ally.
                    if (Game.random.nextInt(100) < 50) {
                        this.spawnExtraAlly();
                    }
                    // nextInt(3) gives 0 for a minefield, 1 for fog and 2 for neither.
                    switch (Game.random.nextInt(3)) {
                        case 0:
                            this.minefield = new Minefield(0, this.route.getPoint(0));
                            break;
                        case 1:
                            this.fogCloud = new FogCloud(this.route.getPoint(0));
                            break;
                    }
                    // Two or three targets, and the objective counts exactly these.
                    int targetCount = 2 + Game.random.nextInt(2);
                    int enemyCount = 2 + (int) (2.0f * ((float) GameState.getContract().getDifficulty() / 10.0f)) + GameState.getPlanet().quadrant;
                    int targetType = 19;
                    int escortType = 1;
                    if (GameState.getContract().faction == 1) {
                        targetType = 5;
                        escortType = 0;
                    }
                    this.enemies = new SpaceObject[targetCount + enemyCount];
                    for (int t = 0; t < targetCount; t++) {
                        // Each target is built at the waypoint, held still, then moved to a random
                        // spot within 10000 of it on each axis.
                        this.enemies[t] = this.createUnit(0, 3, targetType, true, this.route.getPoint(0));
                        this.enemies[t].makeDormant();
                        ((LargeShip) this.enemies[t]).moving = false;
                        ((LargeShip) this.enemies[t]).setPosition(this.route.getPoint(0).x - 10000 + Game.random.nextInt(20000), this.route.getPoint(0).y - 10000 + Game.random.nextInt(20000), this.route.getPoint(0).z - 10000 + Game.random.nextInt(20000));
                    }
                    // Escorts fill the slots after the targets.
                    for (int e = targetCount; e < this.enemies.length; e++) {
                        this.enemies[e] = this.createUnit(0, 0, escortType, true, this.route.getPoint(0));
                        this.enemies[e].makeDormant();
                    }
                    this.objective = new Objective(7, targetCount, this);
                    return;
                }
            case 5:
                {
                    int[] spawnCoords = new int[]{-2500 + Game.random.nextInt(5000), -2500 + Game.random.nextInt(5000), 40000};
                    Path spawnPath = new Path(spawnCoords);
                    // nextInt(11) + 16 gives 16 to 26 slots. All but the last are mines around the
                    // spawn point, and the last is a type-4 unit.
                    this.enemies = new SpaceObject[Game.random.nextInt(11) + 15 + 1];
                    for (int i = 0; i < this.enemies.length - 1; i++) {
                        this.enemies[i] = this.createUnitNear(spawnPath.current(), 7);
                    }
                    this.enemies[this.enemies.length - 1] = this.createUnit(0, 0, 4, true, spawnPath.getPoint(0));
                    // The objective counts only the mines.
                    this.objective = new Objective(7, this.enemies.length - 1, this);
                    return;
                }
            case 6:
                {
                    this.minefield = new Minefield(0, null);
                    // Example: difficulty 5 gives 3 enemies; a difficulty below 2 gives an empty
                    // array, since 6 * 0.1 truncates to 0.
                    this.enemies = new SpaceObject[(int) (6.0f * ((float) GameState.getContract().getDifficulty() / 10.0f))];
                    for (int i = 0; i < this.enemies.length; i++) {
                        this.enemies[i] = this.createUnit(0, 0, 4, true, null);
                    }
                    // The assignment inside the call sets timeLimit to 120000 and passes that same
                    // value.
                    this.objective = new Objective(3, this.timeLimit = 120000, this);
                    return;
                }
            case 4:
                {
                    // Example: difficulty 5 gives resourceCount 2 and 28 + 5 + 2 = 35 slots: 33
                    // asteroids followed by 2 type-4 units.
                    int resourceCount = (int) (4.0f * ((float) GameState.getContract().getDifficulty() / 10.0f));
                    this.enemies = new SpaceObject[28 + (int) (10.0f * ((float) GameState.getContract().getDifficulty() / 10.0f)) + resourceCount];
                    for (int i = 0; i < this.enemies.length - resourceCount; i++) {
                        this.enemies[i] = this.createUnitNear(null, 9);
                    }
                    for (int i = this.enemies.length - resourceCount; i < this.enemies.length; i++) {
                        this.enemies[i] = this.createUnit(0, 0, 4, true, null);
                    }
                    // The objective counts only the asteroids.
                    this.objective = new Objective(7, this.enemies.length - resourceCount, this);
                    this.timeLimit = 120000;
                    return;
                }
            case 1:
                {
                    // The route has two or three random points. Minefield and fog cloud positions are
                    // drawn from any of them.
                    this.route = this.randomRoute(2 + Game.random.nextInt(2));
                    switch (Game.random.nextInt(3)) {
                        case 0:
                            this.minefield = new Minefield(0, this.route.getPoint(Game.random.nextInt(this.route.size())));
                            break;
                        case 1:
                            this.fogCloud = new FogCloud(this.route.getPoint(Game.random.nextInt(this.route.size())));
                            break;
                    }
                    if (Game.random.nextInt(100) < 50) {
                        this.spawnExtraAlly();
                    }
                    // Each enemy starts near a random waypoint of the route.
                    this.enemies = new SpaceObject[3 + (int) (3.0f * ((float) GameState.getContract().getDifficulty() / 10.0f)) + GameState.getPlanet().quadrant];
                    for (int i = 0; i < this.enemies.length; i++) {
                        this.enemies[i] = this.createUnit(0, 0, 4, true, this.route.getPoint(Game.random.nextInt(this.route.size())));
                        this.enemies[i].makeDormant();
                    }
                    this.objective = new Objective(0, 0, this);
                    break;
                }
            case 9:
            case 10:
                {
                    // Four or five waypoints.
                    this.route = this.randomRoute(4 + Game.random.nextInt(2));
                    switch (Game.random.nextInt(3)) {
                        case 0:
                            this.minefield = new Minefield(0, this.route.getPoint(Game.random.nextInt(this.route.size())));
                            break;
                        case 1:
                            this.fogCloud = new FogCloud(this.route.getPoint(Game.random.nextInt(this.route.size())));
                            break;
                    }
                    this.enemies = new SpaceObject[5 + (int) (3.0f * ((float) GameState.getContract().getDifficulty() / 10.0f)) + GameState.getPlanet().quadrant];
                    // specials caps how many type-18 ships a non-faction-1 wave gets. Each flip
                    // that lands on 18 spends one, and once none are left the flip falls back to
                    // type 1. Example: quadrant 1 allows at most one.
                    int specials = GameState.getPlanet().quadrant;
                    for (int i = 0; i < this.enemies.length; i++) {
                        int type;
                        if (GameState.getContract().faction == 1) {
                            type = Catalog.pickRandomTypeSmall();
                        } else {
                            type = Game.random.nextInt(2) == 0 ? 1 : 18;
                            if (type == 18) {
                                if (specials > 0) {
                                    --specials;
                                } else {
                                    type = 1;
                                }
                            }
                            // layout is declared outside the loop and keeps its last value
                            // for later iterations.
                            layout = type == 18 ? 2 : 0;
                        }
                        this.enemies[i] = this.createUnit(0, layout, type, true, this.route.getPoint(Game.random.nextInt(this.route.size())));
                        this.enemies[i].makeDormant();
                    }
                    // Half of these waves also get a fail condition built from the 240000 limit.
                    if (Game.random.nextInt(100) < 50) {
                        this.timeLimit = 240000;
                        this.failCondition = new Objective(3, this.timeLimit, this);
                        this.failCondition.message = Game.localizer.getString(406);
                    }
                    this.objective = new Objective(2, 0, this);
                    return;
                }
            case 2:
                {
                    int[] spawnCoords = new int[]{-2500 + Game.random.nextInt(5000), -2500 + Game.random.nextInt(5000), 70000 + Game.random.nextInt(30000)};
                    this.route = new Path(spawnCoords);
                    switch (Game.random.nextInt(3)) {
                        case 0:
                            this.minefield = new Minefield(0, this.route.getPoint(0));
                            break;
                        case 1:
                            this.fogCloud = new FogCloud(this.route.getPoint(0));
                            break;
                    }
                    if (Game.random.nextInt(100) < 50) {
                        this.spawnExtraAlly();
                    }
                    this.enemies = new SpaceObject[3 + (int) (3.0f * ((float) GameState.getContract().getDifficulty() / 10.0f)) + GameState.getPlanet().quadrant];
                    int specials = GameState.getPlanet().quadrant;
                    for (int i = 0; i < this.enemies.length; i++) {
                        int type;
                        if (GameState.getContract().faction == 1) {
                            type = Catalog.pickRandomTypeSmall();
                        } else {
                            type = Game.random.nextInt(2) == 0 ? 1 : 18;
                            if (type == 18) {
                                if (specials > 0) {
                                    --specials;
                                } else {
                                    type = 1;
                                }
                            }
                            layout = type == 18 ? 2 : 0;
                        }
                        // Unlike kinds 9 and 10, every enemy starts at the single waypoint.
                        this.enemies[i] = this.createUnit(0, layout, type, true, this.route.getPoint(0));
                        this.enemies[i].makeDormant();
                    }
                    this.objective = new Objective(0, 0, this);
                    return;
                }
            case 11:
                {
                    // Two waypoints: the first 70000 to 99999 deep and the carrier's 150000 to
                    // 169999 deep.
                    int[] spawnCoords = new int[]{-2500 + Game.random.nextInt(5000), -2500 + Game.random.nextInt(5000), 70000 + Game.random.nextInt(30000), -2500 + Game.random.nextInt(5000), -2500 + Game.random.nextInt(5000), 150000 + Game.random.nextInt(20000)};
                    this.route = new Path(spawnCoords);
                    switch (Game.random.nextInt(3)) {
                        case 0:
                            this.minefield = new Minefield(0, this.route.getPoint(Game.random.nextInt(2)));
                            break;
                        case 1:
                            this.fogCloud = new FogCloud(this.route.getPoint(Game.random.nextInt(2)));
                            break;
                    }
                    if (Game.random.nextInt(100) < 50) {
                        this.spawnExtraAlly();
                    }
                    // Example: difficulty 5 and quadrant 2 give 2 + 1 + 2 = 5 escorts.
                    int escortCount = 2 + (int) (2.0f * ((float) GameState.getContract().getDifficulty() / 10.0f)) + GameState.getPlanet().quadrant;
                    if (GameState.getContract().faction == 1) {
                        // Faction 1 layout: drones at 0 to 3, escorts from 4 to the next-to-last
                        // slot, and the hidden carrier last. Example: escortCount 3 gives 8 slots,
                        // escorts at 4 to 6 and the carrier at 7.
                        this.enemies = new SpaceObject[5 + escortCount];
                        // The carrier is built before its drones because createDependentUnit
                        // places them from its position, and it is the one unit here not made
                        // dormant.
                        this.enemies[this.enemies.length - 1] = this.createUnit(0, 1, 6, true, this.route.getPoint(1));
                        this.enemies[this.enemies.length - 1].setVisible(false);
                        // The carrier is left out of remainingEnemies.
                        ++this.protectedCount;
                        for (int i = 0; i < 4; i++) {
                            this.enemies[i] = this.createDependentUnit(this.enemies[this.enemies.length - 1], true, i);
                            this.enemies[i].makeDormant();
                        }
                        for (int i = 4; i < this.enemies.length - 1; i++) {
                            this.enemies[i] = this.createUnit(0, 0, 0, true, this.route.getPoint(Game.random.nextInt(2)));
                            this.enemies[i].makeDormant();
                        }
                        this.objective = new Objective(7, 4, this);
                    } else {
                        // Other factions get a type-20 carrier, so createDependentUnit makes its
                        // six drones type 21.
                        this.enemies = new SpaceObject[7 + escortCount];
                        this.enemies[this.enemies.length - 1] = this.createUnit(0, 1, 20, true, this.route.getPoint(1));
                        this.enemies[this.enemies.length - 1].setVisible(false);
                        ++this.protectedCount;
                        for (int i = 0; i < 6; i++) {
                            this.enemies[i] = this.createDependentUnit(this.enemies[this.enemies.length - 1], true, i);
                            this.enemies[i].makeDormant();
                        }
                        for (int i = 6; i < this.enemies.length - 1; i++) {
                            this.enemies[i] = this.createUnit(0, 0, 1, true, this.route.getPoint(Game.random.nextInt(2)));
                            this.enemies[i].makeDormant();
                        }
                        this.objective = new Objective(7, 6, this);
                    }
                    return;
                }
        }
    }

    /**
     * Builds the scripted stage named by contract.stage: fixed routes, units, allies, objective
     * and fail condition, then that stage's event list. A stage with no case leaves the unit
     * arrays as they were and gets null events from loadEvents.
     */
    public final void setupStage() {
        int stageIndex = GameState.getContract().stage;
        switch (stageIndex) {
            case 0:
                {
                    // Three waypoints: the minefield sits on the middle one and the enemies wait
                    // at the last.
                    this.route = new Path(new int[]{1000, 1000, 90000, 10000, 80000, 80000, 30000, 70000, 340000});
                    this.minefield = new Minefield(0, this.route.getPoint(1));
                    // Type-8 enemies are skipped when buildShotLists hands out the shared enemy
                    // gun.
                    this.enemies = new SpaceObject[5];
                    for (int i = 0; i < this.enemies.length; i++) {
                        // All five enemies share point 2 of the route and are given turn divisor 6 and
                        // speed factor 1.
                        this.enemies[i] = this.createUnit(0, 5, 8, true, this.route.getPoint(2));
                        (this.enemies[i]).turnDivisor = 6;
                        this.enemies[i].speedFactor = 1;
                        this.enemies[i].makeDormant();
                    }
                    // One friendly ship starts beside the player and follows its own copy of the
                    // route.
                    this.allies = new SpaceObject[1];
                    for (int i = 0; i < this.allies.length; i++) {
                        this.allies[i] = this.createUnit(0, 0, 0, false, null);
                        ((Ship)this.allies[i]).setPosition(this.player.model.getLocalX() + 1000, this.player.model.getLocalY() - 1000, this.player.model.getLocalZ() + 3000);
                        this.allies[i].setRoute(this.route.copy());
                    }
                    this.objective = new Objective(0, 0, this);
                    break;
                }
            case 12:
                {
                    // Six type-4 units around the origin fill slots 0 to 5, and slot 6 holds the
                    // type-10 unit far out on z.
                    this.enemies = new SpaceObject[7];
                    for (int i = 0; i < 6; i++) {
                        this.enemies[i] = this.createUnit(0, 0, 4, true, null);
                    }
                    this.secondaryRoute = new Path(new int[]{0, 0, 150000});
                    // A one-point path used only to get a far anchor 5000000 deep.
                    Path points = new Path(new int[]{0, 0, 5000000});
                    this.enemies[6] = this.createUnit(0, 0, 10, true, points.getPoint(0));
                    this.enemies[6].makeDormant();
                    ((Ship)this.enemies[6]).evadeChance = 70;
                    this.enemies[6].unit.setMaxHp(500);
                    // Nine allies: two frail type-0 ships, two type-6 large ships, a type-6
                    // carrier at 4 and its four drones at 5 to 8, which are type 3 because the
                    // parent is not type 20.
                    this.allies = new SpaceObject[9];
                    for (int i = 0; i < 2; i++) {
                        this.allies[i] = this.createUnit(0, 0, 0, false, null);
                        this.allies[i].unit.setMaxHp(20);
                    }
                    for (int i = 2; i < 4; i++) {
                        this.allies[i] = this.createUnit(0, 2, 6, false, null);
                    }
                    ((LargeShip)this.allies[2]).setPosition(-2000, 3000, 15000);
                    ((LargeShip)this.allies[3]).setPosition(500, -20000, 5000);
                    this.allies[4] = this.createUnit(0, 1, 6, false, null);
                    ((LargeShip)this.allies[4]).setPosition(6000, -1000, 20000);
                    this.allies[5] = this.createDependentUnit(this.allies[4], false, 0);
                    this.allies[6] = this.createDependentUnit(this.allies[4], false, 1);
                    this.allies[7] = this.createDependentUnit(this.allies[4], false, 2);
                    this.allies[8] = this.createDependentUnit(this.allies[4], false, 3);
                    this.objective = new Objective(4, 11, this);
                    break;
                }
            case 1:
                {
                    // Twenty asteroids around the origin, with no route.
                    this.enemies = new SpaceObject[20];
                    for (int i = 0; i < this.enemies.length; i++) {
                        this.enemies[i] = this.createUnitNear(null, 9);
                    }
                    this.objective = new Objective(0, 0, this);
                    this.timeLimit = 120000;
                    break;
                }
            case 2:
                {
                    this.route = new Path(new int[]{-1000, -1000, 110000, 10000, 20000, 200000, -30000, 40000, 300000});
                    this.enemies = new SpaceObject[4];
                    for (int i = 0; i < this.enemies.length; i++) {
                        // Enemies 0 and 1 wait at waypoint 0, enemy 2 at waypoint 1 and enemy 3 at
                        // waypoint 2.
                        this.enemies[i] = this.createUnit(0, 0, 1, true, this.route.getPoint(i < 2 ? 0 : i < 3 ? 1 : 2));
                        this.enemies[i].makeDormant();
                    }
                    this.objective = new Objective(2, 0, this);
                    this.timeLimit = 240000;
                    break;
                }
            case 3:
                {
                    this.route = new Path(new int[]{-3000, 1000, 130000, -7000, 5000, 150000, 3000, 4000, 280000, 5000, -4000, 320000});
                    this.minefield = new Minefield(0, this.route.getPoint(1));
                    this.enemies = new SpaceObject[4];
                    for (int i = 0; i < this.enemies.length; i++) {
                        // Enemies 0 and 1 wait at waypoint 0 and 2 and 3 at waypoint 2; waypoints
                        // 1 and 3 have none, and the minefield sits on waypoint 1.
                        this.enemies[i] = this.createUnit(0, 0, 1, true, this.route.getPoint(i < 2 ? 0 : 2));
                        this.enemies[i].makeDormant();
                    }
                    this.allies = new SpaceObject[1];
                    // A lone type-16 ally starts beside the player, follows a route copy and has
                    // max health 30.
                    this.allies[0] = this.createUnit(0, 0, 16, false, null);
                    ((Ship)this.allies[0]).setPosition(this.player.model.getLocalX() - 700, this.player.model.getLocalY() - 700, this.player.model.getLocalZ() + 2000);
                    this.allies[0].setRoute(this.route.copy());
                    (this.allies[0]).unit.setMaxHp(30);
                    this.objective = new Objective(2, 0, this);
                    this.objective.addCondition(new Objective(0, 0, this));
                    this.failCondition = new Objective(5, 0, this);
                    // The message joins a literal prefix with localized string 404.
                    this.failCondition.message = "Док" + Game.localizer.getString(404);
                    break;
                }
            case 4:
                {
                    // A one-point path used as the enemies' anchor and, copied, as both allies'
                    // route.
                    this.tertiaryRoute = new Path(new int[]{10000, 0, 200000});
                    this.enemies = new SpaceObject[7];
                    for (int i = 0; i < 4; i++) {
                        this.enemies[i] = this.createUnit(0, 0, 1, true, this.tertiaryRoute.getPoint(0));
                        this.enemies[i].makeDormant();
                    }
                    // Slots 4 to 6 are stationary type-19 large ships; 0 to 3 are fighters.
                    for (int i = 4; i < 7; i++) {
                        this.enemies[i] = this.createUnit(0, 3, 19, true, this.tertiaryRoute.getPoint(0));
                        ((LargeShip)this.enemies[i]).moving = false;
                        this.enemies[i].makeDormant();
                    }
                    this.allies = new SpaceObject[2];
                    for (int i = 0; i < this.allies.length; i++) {
                        this.allies[i] = this.createUnit(0, 0, 0, false, null);
                        this.allies[i].unit.setMaxHp(30);
                        this.allies[i].setRoute(this.tertiaryRoute.copy());
                    }
                    (this.allies[0]).unit.setHp(9999999);
                    ((Ship)this.allies[0]).setPosition(this.player.model.getLocalX() - 700, this.player.model.getLocalY() - 700, this.player.model.getLocalZ() + 2000);
                    ((Ship)this.allies[1]).setPosition(this.player.model.getLocalX() + 400, this.player.model.getLocalY() + 300, this.player.model.getLocalZ() + 1200);
                    this.objective = new Objective(0, 0, this);
                    break;
                }
            case 5:
                {
                    this.route = new Path(new int[]{-3000, 1000, 130000});
                    // Type-1 minefields appear only here and in spawnWave kinds 0 and 3; every
                    // other minefield in this class is type 0.
                    this.minefield = new Minefield(1, this.route.getPoint(0));
                    this.enemies = new SpaceObject[2];
                    this.enemies[0] = this.createUnit(0, 0, 4, true, this.route.getPoint(0));
                    this.enemies[0].makeDormant();
                    this.enemies[0].unit.setMaxHp(500);
                    // Another one-point path used only for a far anchor.
                    Path points = new Path(new int[]{500000, 500000, -500000});
                    this.enemies[1] = this.createUnit(0, 0, 10, true, points.getPoint(0));
                    this.enemies[1].makeDormant();
                    this.objective = new Objective(0, 0, this);
                    break;
                }
            case 6:
                {
                    this.secondaryRoute = new Path(new int[]{0, 0, 150000, 0, 0, 250000});
                    this.enemies = new SpaceObject[10];
                    for (int i = 0; i < 3; i++) {
                        this.enemies[i] = this.createUnit(0, 0, 1, true, this.secondaryRoute.getPoint(i < 1 ? 0 : 1));
                        this.enemies[i].makeDormant();
                    }
                    // The carrier is built at waypoint 0 and then set to (0, 0, 150000), the same
                    // position as that waypoint.
                    this.enemies[3] = this.createUnit(0, 1, 20, true, this.secondaryRoute.getPoint(0));
                    ((LargeShip)this.enemies[3]).setPosition(0, 0, 150000);
                    this.enemies[3].setPaused(false);
                    ++this.protectedCount;
                    // Drones 4 to 9 take mounts 0 to 5 through i - 4, each with max health 60.
                    for (int i = 4; i < 10; i++) {
                        this.enemies[i] = this.createDependentUnit(this.enemies[3], true, i - 4);
                        this.enemies[i].makeDormant();
                        this.enemies[i].unit.setMaxHp(60);
                    }
                    this.allies = new SpaceObject[5];
                    for (int i = 0; i < this.allies.length; i++) {
                        this.allies[i] = this.createUnit(0, 3, 5, false, null);
                        this.allies[i].unit.setMaxHp(20);
                    }
                    // The freighters take fixed offsets from the player's own position, not from a
                    // random centre as in spawnWave kind 7.
                    int cx = this.player.model.getLocalX();
                    int cy = this.player.model.getLocalY();
                    int cz = this.player.model.getLocalZ();
                    ((LargeShip)this.allies[0]).setPosition(cx - 4500, cy - 300, cz + 20000);
                    ((LargeShip)this.allies[1]).setPosition(cx + 4500, cy + 3000, cz + 17000);
                    ((LargeShip)this.allies[2]).setPosition(cx - 6000, cy - 2000, cz + 12000);
                    ((LargeShip)this.allies[3]).setPosition(cx + 7000, cy - 6000, cz + 10000);
                    ((LargeShip)this.allies[4]).setPosition(cx + 1000, cy + 7000, cz + 8000);
                    this.objective = new Objective(3, this.timeLimit = 240000, this);
                    this.failCondition = new Objective(5, 0, this);
                    this.failCondition.message = Game.localizer.getString(405);
                    break;
                }
            case 7:
                {
                    this.enemies = new SpaceObject[10];
                    // Carrier at slot 0 with drones at 1 to 6. protectedCount is set to 1 rather
                    // than incremented, which gives the same result after tick's reset to 0.
                    this.enemies[0] = this.createUnit(0, 1, 20, true, null);
                    ((LargeShip)this.enemies[0]).setPosition(-10000, 3000, 30000);
                    this.enemies[0].setPaused(false);
                    this.protectedCount = 1;
                    this.enemies[1] = this.createDependentUnit(this.enemies[0], true, 0);
                    this.enemies[2] = this.createDependentUnit(this.enemies[0], true, 1);
                    this.enemies[3] = this.createDependentUnit(this.enemies[0], true, 2);
                    this.enemies[4] = this.createDependentUnit(this.enemies[0], true, 3);
                    this.enemies[5] = this.createDependentUnit(this.enemies[0], true, 4);
                    this.enemies[6] = this.createDependentUnit(this.enemies[0], true, 5);
                    // Slots 7 to 9 get type-1 fighters around the origin.
                    for (int i = 7; i < 10; i++) {
                        this.enemies[i] = this.createUnit(0, 0, 1, true, null);
                    }
                    this.allies = new SpaceObject[2];
                    for (int i = 0; i < this.allies.length; i++) {
                        this.allies[i] = this.createUnit(0, 0, 0, false, null);
                        this.allies[i].unit.setMaxHp(30);
                    }
                    (this.allies[0]).unit.setHp(9999999);
                    ((Ship)this.allies[0]).setPosition(this.player.model.getLocalX() - 700, this.player.model.getLocalY() - 700, this.player.model.getLocalZ() + 2000);
                    ((Ship)this.allies[1]).setPosition(this.player.model.getLocalX() + 400, this.player.model.getLocalY() + 300, this.player.model.getLocalZ() + 1200);
                    this.objective = new Objective(0, 0, this);
                    break;
                }
            case 8:
                {
                    // Three waypoints on the z axis, used for the enemies' anchors and for the
                    // type-15 ally's route copy.
                    this.secondaryRoute = new Path(new int[]{0, 0, 100000, 0, 0, 250000, 0, 0, 350000});
                    this.enemies = new SpaceObject[6];
                    for (int i = 0; i < this.enemies.length; i++) {
                        // Enemies 0 to 2 wait at waypoint 0, enemy 3 at 1, and enemies 4 and 5 at
                        // 2.
                        this.enemies[i] = this.createUnit(0, 0, 4, true, this.secondaryRoute.getPoint(i < 3 ? 0 : i < 4 ? 1 : 2));
                        this.enemies[i].makeDormant();
                    }
                    this.allies = new SpaceObject[5];
                    for (int i = 0; i < 4; i++) {
                        this.allies[i] = this.createUnit(0, 3, 5, false, null);
                        this.allies[i].unit.setMaxHp(20);
                    }
                    // Ally 4 uses layout 0, so it is a Ship and the Ship casts on it below hold;
                    // allies 0 to 3 are LargeShips from layout 3.
                    this.allies[4] = this.createUnit(0, 0, 15, false, null);
                    (this.allies[4]).unit.setHp(9999999);
                    this.allies[4].setRoute(this.secondaryRoute.copy());
                    ((Ship)this.allies[4]).speedFactor = 1;
                    int cx = this.player.model.getLocalX();
                    int cy = this.player.model.getLocalY();
                    int cz = this.player.model.getLocalZ();
                    ((LargeShip)this.allies[0]).setPosition(cx - 3000, cy - 300, cz + 15000);
                    ((LargeShip)this.allies[1]).setPosition(cx + 1000, cy + 3000, cz + 17000);
                    ((LargeShip)this.allies[2]).setPosition(cx - 6000, cy - 500, cz + 12000);
                    ((LargeShip)this.allies[3]).setPosition(cx + 4000, cy - 2000, cz + 9000);
                    ((Ship)this.allies[4]).setPosition(cx - 800, cy - 1200, cz + 6000);
                    this.objective = new Objective(0, 0, this);
                    this.failCondition = new Objective(6, 0, this);
                    // The fail condition needs all four type-6 conditions, for indices 0 to 3.
                    this.failCondition.addCondition(new Objective(6, 1, this));
                    this.failCondition.addCondition(new Objective(6, 2, this));
                    this.failCondition.addCondition(new Objective(6, 3, this));
                    this.failCondition.message = Game.localizer.getString(405);
                    break;
                }
            case 9:
                {
                    this.enemies = new SpaceObject[10];
                    // Carrier at slot 0 with drones at 1 to 6, left out of remainingEnemies.
                    this.enemies[0] = this.createUnit(0, 1, 20, true, null);
                    ((LargeShip)this.enemies[0]).setPosition(10000, -8000, 30000);
                    this.enemies[0].setPaused(false);
                    ++this.protectedCount;
                    this.enemies[1] = this.createDependentUnit(this.enemies[0], true, 0);
                    this.enemies[2] = this.createDependentUnit(this.enemies[0], true, 1);
                    this.enemies[3] = this.createDependentUnit(this.enemies[0], true, 2);
                    this.enemies[4] = this.createDependentUnit(this.enemies[0], true, 3);
                    this.enemies[5] = this.createDependentUnit(this.enemies[0], true, 4);
                    this.enemies[6] = this.createDependentUnit(this.enemies[0], true, 5);
                    // length - 3 is 7, so slots 7 to 9 hold the fighters.
                    for (int i = this.enemies.length - 3; i < this.enemies.length; i++) {
                        this.enemies[i] = this.createUnit(0, 0, 1, true, null);
                    }
                    this.allies = new SpaceObject[4];
                    // Three fighters fill 0 to 2, and the second loop runs once to put a type-6
                    // large ship in the last slot.
                    for (int i = 0; i < this.allies.length - 1; i++) {
                        this.allies[i] = this.createUnit(0, 0, 0, false, null);
                    }
                    for (int i = this.allies.length - 1; i < this.allies.length; i++) {
                        this.allies[i] = this.createUnit(0, 2, 6, false, null);
                    }
                    ((LargeShip)this.allies[this.allies.length - 1]).setPosition(-2000, -3000, 15000);
                    (this.allies[0]).unit.setHp(9999999);
                    ((Ship)this.allies[0]).setPosition(this.player.model.getLocalX() - 1700, this.player.model.getLocalY() - 700, this.player.model.getLocalZ() + 2000);
                    ((Ship)this.allies[1]).setPosition(this.player.model.getLocalX() + 1400, this.player.model.getLocalY() + 1300, this.player.model.getLocalZ() + 1200);
                    ((Ship)this.allies[2]).setPosition(this.player.model.getLocalX() - 1200, this.player.model.getLocalY() - 1100, this.player.model.getLocalZ() + 1600);
                    this.objective = new Objective(0, 0, this);
                    break;
                }
            case 10:
                // A one-point route with fog on it. The type-18 leader at slot 0 uses layout 2 and
                // the other two are type 1.
                this.route = new Path(new int[]{-6000, 7000, 111000});
                this.fogCloud = new FogCloud(this.route.getPoint(0));
                this.enemies = new SpaceObject[3];
                for (int i = 0; i < this.enemies.length; i++) {
                    if (i == 0) {
                        this.enemies[i] = this.createUnit(0, 2, 18, true, this.route.getPoint(0));
                    } else {
                        this.enemies[i] = this.createUnit(0, 0, 1, true, this.route.getPoint(0));
                    }
                    this.enemies[i].makeDormant();
                }
                this.objective = new Objective(1, 0, this);
                break;
            case 11:
                {
                    // Five waypoints, and the minefield sits on the last one, index 4.
                    int[] routePoints = new int[]{-6000, 7000, 60000, 0, 7000, 150000, 10000, -3000, 250000, -5000, 12000, 300000, -6000, 2000, 500000};
                    this.secondaryRoute = new Path(routePoints);
                    this.minefield = new Minefield(0, this.secondaryRoute.getPoint(4));
                    // The tail path is the route without its first point. Its point k is the route's
                    // point k + 1.
                    int[] tailPoints = new int[routePoints.length - 3];
                    for (int i = 0; i < tailPoints.length; i++) {
                        tailPoints[i] = routePoints[i + 3];
                    }
                    this.tertiaryRoute = new Path(tailPoints);
                    this.enemies = new SpaceObject[26];
                    // Twenty mines around waypoint 0 fill slots 0 to 19.
                    for (int i = 0; i < 20; i++) {
                        this.enemies[i] = this.createUnitNear(this.secondaryRoute.getPoint(0), 7);
                    }
                    for (int i = 20; i < 25; i++) {
                        // Slots 20 and 21 wait at tail point 1 (route point 2) and slots 22 to 24
                        // at tail point 2 (route point 3).
                        this.enemies[i] = this.createUnit(0, 0, 4, true, this.tertiaryRoute.getPoint(i < 22 ? 1 : 2));
                        this.enemies[i].makeDormant();
                    }
                    // The type-10 unit waits at tail point 3, which is route point 4, where the
                    // minefield is.
                    this.enemies[25] = this.createUnit(0, 0, 10, true, this.tertiaryRoute.getPoint(3));
                    this.enemies[25].makeDormant();
                    this.enemies[25].unit.setMaxHp(500);
                    (this.enemies[25]).turnDivisor = 1;
                    this.allies = new SpaceObject[4];
                    for (int i = 0; i < this.allies.length; i++) {
                        // Allies start dormant at the tail's first point and are then moved 1000
                        // to 5500 behind it on z.
                        this.allies[i] = this.createUnit(0, 0, 0, false, this.tertiaryRoute.getPoint(0));
                        this.allies[i].setRoute(this.tertiaryRoute.copy());
                        this.allies[i].makeDormant();
                    }
                    (this.allies[0]).unit.setHp(9999999);
                    int cx = this.tertiaryRoute.getPoint(0).x;
                    int cy = this.tertiaryRoute.getPoint(0).y;
                    int cz = this.tertiaryRoute.getPoint(0).z;
                    ((Ship)this.allies[0]).setPosition(cx - 3000, cy - 300, cz - 5500);
                    ((Ship)this.allies[1]).setPosition(cx + 6000, cy + 1000, cz - 4500);
                    ((Ship)this.allies[2]).setPosition(cx - 6000, cy - 500, cz - 5000);
                    ((Ship)this.allies[3]).setPosition(cx, cy, cz - 1000);
                    this.objective = new Objective(0, 0, this);
                    break;
                }
        }
        // Events load last, because stage 3's list is built with the objective field, which has to
        // be set by then.
        this.events = this.loadEvents(stageIndex);
    }

    /**
     * Builds the units of each non-wave mission type, from lightly randomised friendly traffic on
     * looping paths to fixed test layouts. A type with no case, such as 8 or 12, leaves enemies
     * and allies as they were.
     */
    public final void setupEncounter() {
        switch (this.missionType) {
            case 3:
            case 4:
                {
                    // 2 to 4 patrol ships, 0 to 3 crossing ships, and a 30% chance each of one
                    // heavy and one boss ship; every one of them is friendly.
                    int patrolCount = 2 + Game.random.nextInt(3);
                    int crossCount = 0 + Game.random.nextInt(4);
                    int heavyCount = Game.random.nextInt(100) < 30 ? 1 : 0;
                    int bossCount = Game.random.nextInt(100) < 30 ? 1 : 0;
                    Path pathA = new Path(new int[]{1000, 0, 20000, 3000, -500, 10000, -5000, 0, 15000, -300, 1000, 5000});
                    // pathA loops through four points so patrols circle. pathB runs along z on a
                    // side picked at random, and pathC crosses from one side to the other.
                    pathA.loop = true;
                    int xStart = Game.random.nextInt(2) == 0 ? 7000 : -7000;
                    Path pathB = new Path(new int[]{xStart, -1500, -10000, xStart, -1500, 120000});
                    pathB.loop = true;
                    Path pathC = new Path(new int[]{-25000, 1000, 30000, 25000, 1000, 30000});
                    pathC.loop = true;
                    int patrolType = 0;
                    int crossType = GameState.getPlanet().race == 0 ? 5 : 17;
                    int heavyType = 6;
                    int bossType = 6;
                    // Race 9 switches patrols to type 4 and drops heavy and boss ships; race 1
                    // swaps all four types.
                    if (GameState.getPlanet().race == 9) {
                        patrolType = 4;
                        heavyCount = 0;
                        bossCount = 0;
                    } else if (GameState.getPlanet().race == 1) {
                        patrolType = 1;
                        crossType = 19;
                        heavyType = 19;
                        bossType = 20;
                    }
                    if (GameState.getPlanet().race == 1 && Game.random.nextInt(100) < 100) {
                        this.fogCloud = new FogCloud(pathA.getPoint(0));
                    }
                    if (GameState.getContract() != null) {
                        // With a contract, one extra slot at the end holds the player's
                        // own ship class.
                        this.allies = new SpaceObject[patrolCount + crossCount + heavyCount + bossCount + 1];
                    } else {
                        this.allies = new SpaceObject[patrolCount + crossCount + heavyCount + bossCount];
                    }
                    for (int j = 0; j < patrolCount; j++) {
                        // Each patrol starts at a random pathA point and follows its own copy.
                        this.allies[j] = this.createUnit(0, 0, patrolType, false, pathA.getPoint(Game.random.nextInt(pathA.size())));
                        this.allies[j].setRoute(pathA.copy());
                    }
                    for (int j = patrolCount; j < patrolCount + crossCount; j++) {
                        // Odd slots use pathB and always start at its point 0, since nextInt(1) is
                        // 0; even slots use pathC from a random point. route.index is then set to
                        // that start point.
                        Path path = j % 2 == 1 ? pathB : pathC;
                        int idx = Game.random.nextInt(j % 2 == 1 ? 1 : path.size());
                        // Layout 6 places the ship a third of the way from the anchor in x and z
                        // and exactly on the anchor's y. With missionType 3 or 4, createUnit also
                        // divides the raw offset by 10 first, so a raw 30000 ends 1000 from the
                        // anchor.
                        this.allies[j] = this.createUnit(0, 6, crossType, false, path.getPoint(idx));
                        ((Ship)this.allies[j]).lockHeading();
                        this.allies[j].setRoute(path.copy());
                        this.allies[j].route.index = idx;
                    }
                    for (int j = patrolCount + crossCount; j < patrolCount + crossCount + heavyCount; j++) {
                        Path path = j % 2 == 1 ? pathB : pathC;
                        int idx = Game.random.nextInt(j % 2 == 1 ? 1 : path.size());
                        this.allies[j] = this.createUnit(0, 6, heavyType, false, path.getPoint(idx));
                        ((Ship)this.allies[j]).lockHeading();
                        this.allies[j].setRoute(path.copy());
                        this.allies[j].route.index = idx;
                    }
                    for (int j = patrolCount + crossCount + heavyCount; j < patrolCount + crossCount + heavyCount + bossCount; j++) {
                        // A boss always starts at pathB point 0.
                        Path path = pathB;
                        this.allies[j] = this.createUnit(0, 6, bossType, false, path.getPoint(0));
                        ((Ship)this.allies[j]).lockHeading();
                        this.allies[j].setRoute(path.copy());
                        this.allies[j].route.index = 0;
                    }
                    if (GameState.getContract() != null) {
                        Path stagePath = new Path(new int[]{0, 0, 120000, 0, 0, 220000});
                        // The last slot holds a ship of the player's hull class on a two-point
                        // path, with its trail removed.
                        this.allies[this.allies.length - 1] = this.createUnit(0, 0, Catalog.shipClasses[GameState.getHull().type], false, null);
                        ((Ship)this.allies[this.allies.length - 1]).setPosition(300, -500, 7000);
                        ((Ship)this.allies[this.allies.length - 1]).setRoute(stagePath);
                        ((Ship)this.allies[this.allies.length - 1]).removeTrail();
                        break;
                    } else break;
                }
            case 6:
                {
                    this.minefield = new Minefield(0, null);
                    // 2 to 4 friendly type-0 ships and 2 to 4 hostile type-1 ships around the
                    // origin, plus a minefield.
                    this.allies = new SpaceObject[Game.random.nextInt(3) + 2];
                    for (int i = 0; i < this.allies.length; i++) {
                        this.allies[i] = this.createUnit(0, 0, 0, false, null);
                    }
                    this.enemies = new SpaceObject[Game.random.nextInt(3) + 2];
                    for (int i = 0; i < this.enemies.length; i++) {
                        this.enemies[i] = this.createUnit(0, 0, 1, true, null);
                    }
                    break;
                }
            case 5:
                {
                    // Fleet ships become static objects: each is moved by its fleetOffsets row and
                    // then by 50000 per index on z. Example: fleet index 1 ends at (-951, 161,
                    // 48500).
                    Hull[] fleet = GameState.getPlanet().ships;
                    if (fleet != null) {
                        this.allies = new SpaceObject[fleet.length];
                        for (int i = 0; i < fleet.length; i++) {
                            this.allies[i] = this.createObject(Catalog.shipClasses[fleet[i].type]);
                            this.allies[i].model.translate(fleetOffsets[i][0], fleetOffsets[i][1], fleetOffsets[i][2]);
                            this.allies[i].model.translate(0, 0, i * 50000);
                        }
                        break;
                    } else break;
                }
            case 9:
            case 10:
                {
                    Path fogPoints = new Path(new int[]{0, 0, 20000});
                    if (GameState.getPlanet().race == 1 && Game.random.nextInt(100) < 100) {
                        this.fogCloud = new FogCloud(fogPoints.getPoint(0));
                    }
                    break;
                }
            case 11:
                // Twenty-five asteroids around the origin.
                this.enemies = new SpaceObject[25];
                for (int i = 0; i < this.enemies.length; i++) {
                    this.enemies[i] = this.createUnitNear(null, 9);
                }
                break;
            case 7:
                // A minefield with no position and one moving friendly large ship at (0, 0,
                // 40000).
                this.minefield = new Minefield(0, null);
                this.allies = new SpaceObject[1];
                this.allies[0] = this.createUnit(0, 2, 6, false, null);
                ((LargeShip)this.allies[0]).setPosition(0, 0, 40000);
                ((LargeShip)this.allies[0]).moving = true;
                break;
            case 13:
                {
                    Path guardPath = new Path(new int[]{0, 0, -10000, 0, 0, 10000});
                    this.allies = new SpaceObject[1];
                    this.allies[0] = this.createUnit(0, 0, 16, false, guardPath.getPoint(0));
                    // The path is handed over directly, not copied.
                    this.allies[0].setRoute(guardPath);
                    break;
                }
            case 15:
                {
                    this.minefield = new Minefield(0, null);
                    Path patrolPath = new Path(new int[]{0, 0, -3000, 0, 0, 3000});
                    // Looping path for the lone patrolling enemy.
                    patrolPath.loop = true;
                    this.enemies = new SpaceObject[1];
                    this.enemies[0] = this.createUnit(0, 0, 4, true, patrolPath.getPoint(0));
                    this.enemies[0].setRoute(patrolPath);
                    break;
                }
            case 16:
                this.allies = new SpaceObject[5];
                // Five friendly freighters at fixed spots.
                for (int i = 0; i < this.allies.length; i++) {
                    this.allies[i] = this.createUnit(0, 3, 5, false, null);
                }
                ((LargeShip)this.allies[0]).setPosition(-4500, -300, 20000);
                ((LargeShip)this.allies[1]).setPosition(4500, 3000, 17000);
                ((LargeShip)this.allies[2]).setPosition(-6000, -2000, 12000);
                ((LargeShip)this.allies[3]).setPosition(7000, -6000, 10000);
                ((LargeShip)this.allies[4]).setPosition(1000, 7000, 8000);
                break;
            case 17:
                {
                    // Four points forming a loop around the origin in the x, y plane, followed by
                    // the three fighters.
                    Path pathA = new Path(new int[]{5000, 0, 0, 0, 5000, 0, -5000, 0, 0, 0, -5000, 0});
                    pathA.loop = true;
                    this.enemies = new SpaceObject[7];
                    this.enemies[0] = this.createUnit(0, 1, 20, true, null);
                    ((LargeShip)this.enemies[0]).setPosition(0, 0, 0);
                    this.enemies[0].setPaused(false);
                    this.protectedCount = 1;
                    this.enemies[1] = this.createDependentUnit(this.enemies[0], true, 0);
                    this.enemies[2] = this.createDependentUnit(this.enemies[0], true, 1);
                    this.enemies[3] = this.createDependentUnit(this.enemies[0], true, 2);
                    for (int i = 4; i < 7; i++) {
                        this.enemies[i] = this.createUnit(0, 0, 1, true, null);
                        this.enemies[i].setRoute(pathA.copy());
                    }
                    break;
                }
            case 18:
                this.allies = new SpaceObject[5];
                for (int i = 0; i < 4; i++) {
                    this.allies[i] = this.createUnit(0, 3, 5, false, null);
                }
                // Type 15 with layout 3 matches none of layout 3's type checks, so it gets no
                // hitboxes and no explosion set.
                this.allies[4] = this.createUnit(0, 3, 15, false, null);
                ((LargeShip)this.allies[0]).setPosition(-3000, -300, 15000);
                ((LargeShip)this.allies[1]).setPosition(1000, 3000, 17000);
                ((LargeShip)this.allies[2]).setPosition(-6000, -500, 12000);
                ((LargeShip)this.allies[3]).setPosition(4000, -2000, 9000);
                ((LargeShip)this.allies[4]).setPosition(-800, -1200, 6000);
                break;
            case 19:
                // Two carriers at 0 and 7, each with six drones, and fighters at 14 to 16.
                // protectedCount ends at 2, so 15 enemies count.
                this.enemies = new SpaceObject[17];
                this.enemies[0] = this.createUnit(0, 1, 20, true, null);
                ((LargeShip)this.enemies[0]).setPosition(4000, 3000, 0);
                this.enemies[0].setPaused(false);
                ++this.protectedCount;
                this.enemies[1] = this.createDependentUnit(this.enemies[0], true, 0);
                this.enemies[2] = this.createDependentUnit(this.enemies[0], true, 1);
                this.enemies[3] = this.createDependentUnit(this.enemies[0], true, 2);
                this.enemies[4] = this.createDependentUnit(this.enemies[0], true, 3);
                this.enemies[5] = this.createDependentUnit(this.enemies[0], true, 4);
                this.enemies[6] = this.createDependentUnit(this.enemies[0], true, 5);
                this.enemies[7] = this.createUnit(0, 1, 20, true, null);
                ((LargeShip)this.enemies[7]).setPosition(-5000, 0, 3000);
                this.enemies[7].setPaused(false);
                ++this.protectedCount;
                this.enemies[8] = this.createDependentUnit(this.enemies[7], true, 0);
                this.enemies[9] = this.createDependentUnit(this.enemies[7], true, 1);
                this.enemies[10] = this.createDependentUnit(this.enemies[7], true, 2);
                this.enemies[11] = this.createDependentUnit(this.enemies[7], true, 3);
                this.enemies[12] = this.createDependentUnit(this.enemies[7], true, 4);
                this.enemies[13] = this.createDependentUnit(this.enemies[7], true, 5);
                for (int i = 14; i < 17; i++) {
                    this.enemies[i] = this.createUnit(0, 0, 1, true, null);
                }
                this.allies = new SpaceObject[5];
                for (int i = 0; i < this.allies.length; i++) {
                    this.allies[i] = this.createUnit(0, 0, 0, false, null);
                }
                break;
            case 20:
                {
                    Path circlePath = new Path(new int[]{5000, 0, 5000, 0, 15000, 10000, -10000, 0, -5000, 0, -5000, 0});
                    circlePath.loop = true;
                    // The fog gets no position, and the lone type-18 enemy starts at circlePath
                    // point 0 without being given the path.
                    this.fogCloud = new FogCloud(null);
                    this.enemies = new SpaceObject[1];
                    this.enemies[0] = this.createUnit(0, 2, 18, true, circlePath.getPoint(0));
                    break;
                }
            case 21:
                this.enemies = new SpaceObject[20];
                for (int i = 0; i < 20; i++) {
                    // Twenty mines around the origin.
                    this.enemies[i] = this.createUnitNear(null, 7);
                }
                break;
            case 22:
                {
                    Path pathD = new Path(new int[]{4000, 0, 0, 0, 7000, 0, -7000, 0, 0, 0, -3000, 0});
                    pathD.loop = true;
                    this.enemies = new SpaceObject[5];
                    for (int i = 0; i < 4; i++) {
                        this.enemies[i] = this.createUnit(0, 0, 4, true, null);
                        this.enemies[i].setRoute(pathD.copy());
                    }
                    // The type-10 unit shares the loop with the four type-4 ships, each on its own
                    // copy.
                    this.enemies[4] = this.createUnit(0, 0, 10, true, null);
                    this.enemies[4].setRoute(pathD.copy());
                    ((Ship)this.enemies[0]).setPosition(-3000, -300, 11000);
                    ((Ship)this.enemies[1]).setPosition(-1000, 2300, 11700);
                    ((Ship)this.enemies[2]).setPosition(2000, 1000, 9000);
                    ((Ship)this.enemies[3]).setPosition(5000, -3300, 7000);
                    ((Ship)this.enemies[4]).setPosition(0, 0, 10000);
                    break;
                }
            case 23:
                {
                    this.enemies = new SpaceObject[1];
                    // createObject(1111) skips the layer-2 setting that every other id gets.
                    this.enemies[0] = this.createObject(1111);
                    Hull[] fleet = GameState.getPlanet().ships;
                    // Two slots more than the fleet: the player's ship class first and the 1122
                    // object last. Example: a two-ship fleet gives four slots, with the fleet at 1
                    // and 2.
                    this.allies = new SpaceObject[(fleet == null ? 0 : fleet.length) + 1 + 1];
                    this.allies[0] = this.createObject(Catalog.shipClasses[GameState.getHull().type]);
                    this.allies[0].model.translate(660, 232, 200);
                    if (fleet != null) {
                        for (int num = 0; num < fleet.length; num++) {
                            this.allies[num + 1] = this.createObject(Catalog.shipClasses[fleet[num].type]);
                            this.allies[num + 1].model.translate(fleetOffsets[num][0], fleetOffsets[num][1], fleetOffsets[num][2]);
                            // Hull ships are turned by 1024 around y to face the player.
                            this.allies[num + 1].model.addAngles(0, 1024, 0);
                        }
                    }
                    this.allies[this.allies.length - 1] = this.createObject(1122);
                    // The 1122 object is placed with setPosition rather than moved by an offset.
                    this.allies[this.allies.length - 1].model.setPosition(1300, 0, 2000);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Gives each enemy and ally its gun and collects the matching shot renderers into enemyShots
     * and allyShots. Damage grows with a bonus taken from the player level and, outside the
     * campaign, the quadrant. It has to run after setup has filled the unit arrays.
     */
    public final void buildShotLists() {
        this.enemyShots = null;
        this.allyShots = null;
        // Example: level 9 gives 2, and outside the campaign quadrant 3 adds 3, so the shared guns
        // deal 2 + 5 = 7.
        int bonus = GameState.getLevel() / 4;
        if (!GameState.isCampaignActive()) {
            bonus += GameState.getPlanet().quadrant;
        }
        Model3D[] grown;
        if (this.enemies != null) {
            // One Weapon and one beam serve every enemy that takes the shared gun.
            Weapon enemyGun;
            (enemyGun = new Weapon(2 + bonus, 20, -1, 3000, 500, 16.0f, null, null)).mission = this;
            enemyGun.setHitEffect(this.shellStyle);
            this.enemyShots = new Model3D[1];
            LaserBeam beam = new LaserBeam(enemyGun, -65536, 0);
            this.enemyShots[0] = beam;
            for (int i = 0; i < this.enemies.length; i++) {
                // Type-8 enemies get no shared gun.
                if ((this.enemies[i]).typeId != 8) {
                    this.enemies[i].setWeapon(enemyGun, 0);
                }
                // Extra gun when a contract exists and either the enemy is type 10 at campaign
                // step 5 or 12, or, outside the campaign, the contract kind is 3 or 0. Each match
                // builds its own Weapon and beam, so enemyShots grows by one per such enemy.
                if (GameState.getContract() != null && ((this.enemies[i]).typeId == 10 && (GameState.getCampaignStep() == 5 || GameState.getCampaignStep() == 12) || !GameState.isCampaignActive() && (GameState.getContract().kind == 3 || GameState.getContract().kind == 0))) {
                    // Step 5 gives 50; step 12 and the kind-0 or kind-3 case give 10.
                    int damage = GameState.getCampaignStep() == 5 ? 50 : 10;
                    Weapon extraGun;
                    (extraGun = new Weapon(damage, 20, -1, 3000, 500, 16.0f, null, null)).mission = this;
                    extraGun.setHitEffect(this.shellStyle);
                    // Set on slot 0, the same slot the shared gun used.
                    this.enemies[i].setWeapon(extraGun, 0);
                    LaserBeam extraBeam = new LaserBeam(extraGun, -65536, 0);
                    grown = new Model3D[this.enemyShots.length + 1];
                    System.arraycopy(this.enemyShots, 0, grown, 0, this.enemyShots.length);
                    grown[grown.length - 1] = extraBeam;
                    this.enemyShots = grown;
                }
                if ((this.enemies[i]).typeId == 18) {
                    // Type 18 adds a torpedo launcher of 30 plus bonus whose hits use
                    // torpedoStyle.
                    Weapon launcher;
                    (launcher = new Weapon(30 + bonus, 1, -1, 5000, 1500, 6, null, new Vec3())).mission = this;
                    launcher.setHitEffect(this.torpedoStyle);
                    Model3D torpedoModel;
                    (torpedoModel = Model3D.createSprite("torpedo_1", 256, 225, 193, 254, 222, 200, 1, (byte) 1)).setTexture(ResourceManager.getTexture(0));
                    TorpedoModel torpedo = new TorpedoModel(launcher, torpedoModel, -256, true);
                    this.enemies[i].setWeapon(launcher, 0);
                    grown = new Model3D[this.enemyShots.length + 1];
                    System.arraycopy(this.enemyShots, 0, grown, 0, this.enemyShots.length);
                    grown[grown.length - 1] = torpedo;
                    this.enemyShots = grown;
                }
                if ((this.enemies[i]).typeId == 21) {
                    // Type 21 adds a plasma launcher of 15 plus bonus, also with torpedoStyle
                    // hits.
                    Weapon launcher;
                    (launcher = new Weapon(15 + bonus, 1, -1, 4000, 2000, 10, null, new Vec3())).mission = this;
                    launcher.setHitEffect(this.torpedoStyle);
                    PlasmaBolt bolt = new PlasmaBolt(launcher, ResourceManager.getTexture(0), PlasmaBolt.WEAPON24_FRAME);
                    this.enemies[i].setWeapon(launcher, 0);
                    grown = new Model3D[this.enemyShots.length + 1];
                    System.arraycopy(this.enemyShots, 0, grown, 0, this.enemyShots.length);
                    grown[grown.length - 1] = bolt;
                    this.enemyShots = grown;
                }
            }
        }
        // Selection 0 stops here. Allies then get no gun, and layer 2 is never applied to the
        // enemy shots.
        if (GameState.getCampaignStep() == 0) {
            return;
        }
        if (this.allies != null) {
            // The ally gun deals 2 plus bonus like the enemy gun, but passes 30 as the second
            // Weapon argument where enemies pass 20.
            Weapon allyGun;
            (allyGun = new Weapon(2 + bonus, 30, -1, 3000, 500, 16.0f, null, null)).mission = this;
            allyGun.setHitEffect(this.shellStyle);
            LaserBeam beam = new LaserBeam(allyGun, -16711912, 0);
            this.allyShots = new Model3D[1];
            this.allyShots[0] = beam;
            for (int i = 0; i < this.allies.length; i++) {
                // All allies share one gun.
                this.allies[i].setWeapon(allyGun, 0);
            }
        }
        // Every enemy and ally renderer goes on layer 2, matching the player's shots.
        if (this.enemyShots != null) {
            for (int i = 0; i < this.enemyShots.length; i++) {
                (this.enemyShots[i]).layer = 2;
            }
        }
        if (this.allyShots != null) {
            for (int i = 0; i < this.allyShots.length; i++) {
                (this.allyShots[i]).layer = 2;
            }
        }
    }

    /**
     * Wires which units each side knows about. Enemies and the player point at each other, and the
     * player also gets the ally list. When both arrays exist, enemies see the player plus all
     * allies and allies see all enemies. Every slot in both arrays must be filled, since each
     * entry's unit is read.
     */
    public final void linkScene() {
        if (this.enemies != null) {
            for (int i = 0; i < this.enemies.length; i++) {
                // Done for every enemy, whether or not allies exist.
                this.enemies[i].unit.setNeighbour(this.player.unit);
            }
        }
        if (this.enemies != null) {
            Unit[] peers = new Unit[this.enemies.length];
            for (int i = 0; i < peers.length; i++) {
                peers[i] = this.enemies[i].unit;
            }
            this.player.unit.setNeighbours(peers);
        }
        if (this.allies != null) {
            Unit[] peers = new Unit[this.allies.length];
            for (int i = 0; i < peers.length; i++) {
                peers[i] = this.allies[i].unit;
            }
            this.player.unit.allies = peers;
        }
        if (this.enemies != null && this.allies != null) {
            // Example: three allies give a four-entry list with the player at 0 and allies at 1 to
            // 3.
            Unit[] all = new Unit[this.allies.length + 1];
            all[0] = this.player.unit;
            for (int i = 1; i < all.length; i++) {
                all[i] = this.allies[i - 1].unit;
            }
            for (int i = 0; i < this.enemies.length; i++) {
                this.enemies[i].unit.setNeighbours(all);
            }
        }
        if (this.enemies != null && this.allies != null) {
            Unit[] extra = new Unit[this.enemies.length];
            for (int i = 0; i < extra.length; i++) {
                extra[i] = this.enemies[i].unit;
            }
            for (int i = 0; i < this.allies.length; i++) {
                this.allies[i].unit.setNeighbours(extra);
            }
        }
    }

    /**
     * Builds a drone attached to a parent ship. A type-20 parent gets type-21 drones placed from
     * the hangar tables. Any other parent gets type-3 drones placed from the dock tables. mount
     * must be a valid row of whichever offset and direction table is used.
     */
    public final SpaceObject createDependentUnit(SpaceObject parent, boolean hostile, int mount) {
        // The drone type follows the parent's type id, whatever side the drone is on.
        int type = parent.typeId == 20 ? 21 : 3;
        if (hostile) {
            this.activeTypes[type] = true;
        } else {
            this.inactiveTypes[type] = true;
        }
        Model3D model = ResourceManager.getGeometry(type);
        model.layer = 2;
        // Both drone types start at 60. Example outside the campaign: quadrant 2 and level 4 give
        // 60 + 120 + 20 = 200.
        int hp = type == 21 ? 60 : 60;
        if (!GameState.isCampaignActive()) {
            hp += GameState.getPlanet().quadrant * 60 + GameState.getLevel() * 5;
        }
        // Radius 1500 on either side.
        Unit unit = new Unit(hostile ? 1500.0f : 1500.0f, hp, 1);
        Vec3 pos = new Vec3();
        // The drone's position is the parent's position plus the mount row.
        Vec3 parentPos = parent.unit.getPosition(pos);
        if (type == 21) {
            parentPos.x += LargeShip.wingOffsets[mount][0];
            parentPos.y += LargeShip.wingOffsets[mount][1];
            parentPos.z += LargeShip.wingOffsets[mount][2];
        } else {
            parentPos.x += LargeShip.baseOffsets[mount][0];
            parentPos.y += LargeShip.baseOffsets[mount][1];
            parentPos.z += LargeShip.baseOffsets[mount][2];
        }
        // The direction comes from the same table family as the offset, picked by type.
        Vec3 dir = type == 21 ? LargeShip.wingDirections[mount] : LargeShip.baseDirections[mount];
        SpaceObject result = new Drone(type, hostile, unit, model, parentPos.x, parentPos.y, parentPos.z, dir);
        (result).explosions = new ExplosionSet(1, 0);
        (result).mission = this;
        return result;
    }

    /**
     * Builds a non-fighting scene object at the origin from model id specId: 1122 gives an
     * AnimatedObject and any other id a StaticObject.
     */
    public final SpaceObject createObject(int specId) {
        Model3D model = null;
        switch (specId) {
            case 1111:
                // 1111 keeps its model's own layer, and every other id goes to layer 2.
                model = ResourceManager.getGeometry(specId);
                break;
            default:
                model = ResourceManager.getGeometry(specId);
                model.layer = 2;
                break;
        }
        return specId == 1122 ? new AnimatedObject(specId, model, 0, 0, 0) : new StaticObject(specId, model, 0, 0, 0);
    }

    /**
     * Places a mine (type 7) or an asteroid (type 9) at a random spot within 8000 of anchor, or of
     * the origin when anchor is null. For any other type result stays null and the mission
     * assignment at the end dereferences it, so callers pass only 7 or 9.
     */
    public final SpaceObject createUnitNear(Waypoint anchor, int type) {
        this.activeTypes[type] = true;
        int ax = anchor != null ? (anchor).x : 0;
        int ay = anchor != null ? (anchor).y : 0;
        int az = anchor != null ? (anchor).z : 0;
        // nextInt(16000) - 8000 gives -8000 to 7999 on each axis.
        int x = ax + Game.random.nextInt(16000) - 8000;
        int y = ay + Game.random.nextInt(16000) - 8000;
        int z = az + Game.random.nextInt(16000) - 8000;
        // Unlike createUnit, the model is looked up through Catalog.modelIds.
        Model3D model = ResourceManager.getGeometry(Catalog.modelIds[type]);
        model.layer = 2;
        // Here the unit's health is the plain table hit points, with no tier or level scaling as in
        // createUnit.
        int hp = Catalog.hitPoints[type];
        Unit unit = new Unit(Catalog.hitRadii[type], hp, 1);
        SpaceObject result = null;
        if (type == 7) {
            // Mines carry a second model, and their deathExplosion is torpedoStyle, so phase 0
            // must have built it.
            Model3D idleModel = ResourceManager.getGeometry(7777);
            idleModel.layer = 2;
            // For mines and asteroids the position values are also passed as starting angles.
            result = new Mine(type, true, unit, model, idleModel, x, y, z);
            (result).explosions = new ExplosionSet(1, 1);
            (((Mine) result)).deathExplosion = this.torpedoStyle;
            (result).model.addAngles(x, y, z);
        } else if (type == 9) {
            // Asteroids get a one-slot explosion set, as mines do with different arguments.
            result = new Asteroid(type, true, unit, model, x, y, z);
            (result).explosions = new ExplosionSet(1, 0);
            (result).model.addAngles(x, y, z);
        } else if (type == 1111) {
            ResourceManager.getGeometry(type);
        }
        (result).mission = this;
        return result;
    }

    /**
     * Builds a fighting unit of type at a random spot near anchor, or the origin, and marks its
     * type in activeTypes or inactiveTypes. Health scales with contract tier and level, and layout
     * picks the class, hitboxes and explosion set. layout must be 0, 1, 2, 3, 5 or 6, since any
     * other value leaves result null.
     */
    public final SpaceObject createUnit(int group, int layout, int type, boolean hostile, Waypoint anchor) {
        if (hostile) {
            this.activeTypes[type] = true;
        } else {
            this.inactiveTypes[type] = true;
        }
        int ax = anchor != null ? (anchor).x : 0;
        int ay = anchor != null ? (anchor).y : 0;
        int az = anchor != null ? (anchor).z : 0;
        // Each axis ranges from -32000 to 31999 before the anchor is added.
        int x = Game.random.nextInt(64000) - 32000;
        int y = Game.random.nextInt(64000) - 32000;
        int z = Game.random.nextInt(64000) - 32000;
        // Some mission kinds keep units in a tighter cluster around the anchor
        boolean miniMode = false;
        // Outside the campaign, a contract of kind 3 or 0 shrinks the spread. Otherwise (in the
        // campaign, or with no contract) campaign step 5 or missionType 3 or 4 does. A
        // non-campaign contract of any other kind keeps the full spread even for missionType 3 or
        // 4.
        if (!GameState.isCampaignActive() && GameState.getContract() != null) {
            if (GameState.getContract().kind == 3 || GameState.getContract().kind == 0) {
                miniMode = true;
            }
        } else if (GameState.isCampaignActive() && GameState.getCampaignStep() == 5 || this.missionType == 4 || this.missionType == 3) {
            miniMode = true;
        }
        if (miniMode) {
            // Example: a raw 25000 becomes 2500, so the unit lands within about 3200 of the anchor
            // on each axis.
            x /= 10;
            y /= 10;
            z /= 10;
        }
        x += ax;
        y += ay;
        z += az;
        SpaceObject result = null;
        ExplosionSet blast = null;
        int[] coords = null;
        Body[] hitboxes = null;
        Model3D model = ResourceManager.getGeometry(type);
        model.layer = 2;
        int tier = 1;
        if (GameState.getContract() != null) {
            // Example: a cost of half of Economy.maxCost gives tier 2, and any cost below a
            // quarter still gives 1.
            tier = Math.max(1, (int) ((float) GameState.getContract().cost / ((float) Economy.maxCost / 4.0f)));
        }
        // Unit health is the base hit points times the tier, plus 20 per player level. For example, a
        // base of 100 at tier 2 and level 3 gives 260.
        int hp = Catalog.hitPoints[type] * tier + GameState.getLevel() * 20;
        Unit unit = new Unit(Catalog.hitRadii[type], hp, 1);
        switch (layout) {
            case 0:
                result = new Ship(type, hostile, unit, model, x, y, z);
                blast = new ExplosionSet(1, 0);
                break;
            case 6:
                // No explosion set is made for layout 6, so these units end with null explosions.
                result = new Ship(type, hostile, unit, model, ax + (x - ax) / 3, ay, az + (z - az) / 3);
                break;
            case 5:
                // Layout 5 builds the same way as layout 0.
                result = new Ship(type, hostile, unit, model, x, y, z);
                blast = new ExplosionSet(1, 0);
                break;
            case 3: {
                // Hitboxes and explosion points exist only for types 5, 19 and 17; any other type
                // gets null hitboxes and no explosion set.
                result = new LargeShip(type, hostile, unit, model, x, y, z);
                if (type == 5) {
                    hitboxes = new Body[]{new BoxHitbox(x, y, z, 0, 5, 1119, 1500, 1880, 7705)};
                    coords = new int[]{592, 246, 3289, 592, -501, -350, -217, 792, 4497, 217, 827, -1661, -592, 246, 1469, -367, -671, -2493};
                } else if (type == 19) {
                    hitboxes = new Body[]{new BoxHitbox(x, y, z, 0, -124, -79, 1860, 1740, 8560)};
                    coords = new int[]{545, 178, 2668, -573, 228, 1102, 0, 510, -2513, 545, -848, -661};
                } else if (type == 17) {
                    hitboxes = new Body[]{new BoxHitbox(x, y, z, 1072, -205, 428, 1224, 1652, 4801), new BoxHitbox(x, y, z, -1072, -205, 428, 1224, 1652, 4801), new BoxHitbox(x, y, z, 0, 323, 2992, 3403, 431, 950), new BoxHitbox(x, y, z, 0, 770, -281, 850, 887, 2120), new BoxHitbox(x, y, z, 0, 182, -882, 850, 408, 1068)};
                    coords = new int[]{1430, -223, -1025, -1430, 399, -1691, -1430, -43, 910, 1430, 399, 2735, -693, -793, 2735, 217, 823, 780, 466, -793, -67};
                }
                ((LargeShip) result).hitboxes = hitboxes;
                ((LargeShip) result).moving = true;
                if (coords != null) {
                    // Offsets come in x, y, z triples: type 5 has 6 points, type 19 has 4 and type
                    // 17 has 7.
                    blast = new ExplosionSet(coords.length / 3, 0);
                    (blast).setOffsets(coords);
                    (blast).addExplosion(this.missileStyle);
                }
                break;
            }
            case 1: {
                result = new LargeShip(type, hostile, unit, model, x, y, z);
                hitboxes = new Body[3];
                // Hostile and friendly layout-1 ships use different box sets.
                if (hostile) {
                    hitboxes[0] = new BoxHitbox(x, y, z, 0, -101, 968, 2665, 1387, 6908);
                    hitboxes[1] = new BoxHitbox(x, y, z, 0, 821, -602, 7191, 960, 7379);
                    hitboxes[2] = new BoxHitbox(x, y, z, 0, -953, -63, 5440, 606, 6222);
                } else {
                    hitboxes[0] = new BoxHitbox(x, y, z, 0, 1803, -3935, 4672, 3030, 4840);
                    hitboxes[1] = new BoxHitbox(x, y, z, 0, 1189, 2261, 1871, 3030, 7734);
                    hitboxes[2] = new BoxHitbox(x, y, z, 0, -1477, -3249, 656, 3793, 2397);
                }
                ((LargeShip) result).hitboxes = hitboxes;
                blast = new ExplosionSet(3, 0);
                // Nine values give three explosion points.
                blast.setOffsets(new int[]{0, 0, 8700, 2112, 862, 317, -2112, 862, 317});
                (blast).addExplosion(this.missileStyle);
                break;
            }
            case 2: {
                if (hostile) {
                    // A hostile layout-2 unit is a fast Ship with one cube hitbox, and a friendly
                    // one is a LargeShip with the same boxes as a friendly layout 1.
                    result = new Ship(type, hostile, unit, model, x, y, z);
                    ((Ship) result).speedFactor = 2;
                    (result).turnDivisor = 6;
                    ((Ship) result).aimThreshold = 1300;
                    hitboxes = new Body[]{new CubeHitbox(x, y, z, 0, 0, 0, 3000)};
                    ((Ship) result).hitboxes = hitboxes;
                    coords = new int[]{195, 72, 2470, -1659, -393, 1390, 206, -94, -624, -774, 110, -1101, 1462, -237, 308};
                } else {
                    result = new LargeShip(type, hostile, unit, model, x, y, z);
                    hitboxes = new Body[]{new BoxHitbox(x, y, z, 0, 1803, -3935, 4672, 3030, 4840), new BoxHitbox(x, y, z, 0, 1189, 2261, 1871, 3030, 7734), new BoxHitbox(x, y, z, 0, -1477, -3249, 656, 3793, 2397)};
                    ((LargeShip) result).hitboxes = hitboxes;
                    coords = new int[]{360, 186, 170, -844, -507, 880, -449, 437, -983, 880, -275, -983, 360, 186, 2243, 239, -656, 1325};
                }
                // coords is set on both branches, giving 5 points when hostile and 6 when
                // friendly.
                blast = new ExplosionSet(coords.length / 3, 0);
                (blast).setOffsets(coords);
                (blast).addExplosion(this.missileStyle);
                break;
            }
            default:
                break;
        }
        (result).mission = this;
        (result).explosions = blast;
        return result;
    }

    // Every point after the first lies 60000 to 99999 deeper than the one before
    public final Path randomRoute(int pointCount) {
        // The first point keeps z at 0. Each later z is the previous z plus 60000 to 99999.
        // For example, with pointCount = 2 there are 6 values and coords[5] = coords[2] + offset.
        int[] coords = new int[pointCount * 3];
        for (int j = 0; j < coords.length; j += 3) {
            // x and y of every point are drawn from 60000 to 99999, with no link to earlier
            // points. Example for three points: z values 0, then 70000, then 70000 + 65000 =
            // 135000.
            coords[j] = 60000 + Game.random.nextInt(40000);
            coords[j + 1] = 60000 + Game.random.nextInt(40000);
            if (j != 0) {
                coords[j + 2] = coords[j - 1] + 60000 + Game.random.nextInt(40000);
            }
        }
        return new Path(coords);
    }

    /**
     * Sets events to the fixed list for a scripted stage and returns it; a stage with no case
     * gives null. Stage 3 reads the objective field, so setupStage calls this after building its
     * objective.
     */
    public final MissionEvent[] loadEvents(int stage) {
        // Cleared first, so an unknown stage leaves null instead of the previous list.
        this.events = null;
        switch (stage) {
            case 0:
                this.events = new MissionEvent[16];
                this.events[0] = new MissionEvent(200, 0, 5, 2000);
                this.events[1] = new MissionEvent(201, 1, 6, 0);
                this.events[2] = new MissionEvent(202, 1, 6, 1);
                this.events[3] = new MissionEvent(203, 1, 5, 25000);
                this.events[4] = new MissionEvent(204, 1, 0, 0);
                this.events[5] = new MissionEvent(205, 1, 0, 1);
                this.events[6] = new MissionEvent(206, 1, 6, 5);
                this.events[7] = new MissionEvent(207, 1, 6, 11);
                this.events[8] = new MissionEvent(208, 1, 6, 7);
                this.events[9] = new MissionEvent(209, 1, 6, 8);
                this.events[10] = new MissionEvent(212, 1, 6, 4);
                this.events[11] = new MissionEvent(213, 1, 6, 6);
                this.events[12] = new MissionEvent(214, 1, 6, 9);
                this.events[13] = new MissionEvent(215, 1, 6, 12);
                this.events[14] = new MissionEvent(210, 0, 7, 0);
                this.events[15] = new MissionEvent(211, 1, 6, 14);
                break;
            case 1:
                this.events = new MissionEvent[2];
                this.events[0] = new MissionEvent(222, 2, 5, 3000);
                this.events[1] = new MissionEvent(223, 2, 3, 0);
                break;
            case 2:
                this.events = new MissionEvent[9];
                this.events[0] = new MissionEvent(231, 3, 5, 3000);
                this.events[1] = new MissionEvent(232, 3, 8, new int[] { 0, 1, 2 });
                this.events[2] = new MissionEvent(233, 4, 6, 1);
                this.events[3] = new MissionEvent(234, 0, 6, 2);
                this.events[4] = new MissionEvent(238, 3, 5, 80000);
                this.events[5] = new MissionEvent(239, 3, 5, 130000);
                this.events[6] = new MissionEvent(235, 0, 0, 2);
                this.events[7] = new MissionEvent(236, 3, 6, 6);
                this.events[8] = new MissionEvent(237, 0, 6, 7);
                break;
            case 3:
                this.events = new MissionEvent[7];
                this.events[0] = new MissionEvent(248, 5, 5, 3000);
                this.events[1] = new MissionEvent(249, 5, 8, new int[] { 0, 1, 2 });
                this.events[2] = new MissionEvent(250, 0, 6, 1);
                this.events[3] = new MissionEvent(251, 5, 0, 1);
                this.events[4] = new MissionEvent(252, 0, 6, 3);
                // This event is built from the objective field, unlike the others.
                this.events[5] = new MissionEvent(253, 0, objective);
                this.events[6] = new MissionEvent(254, 5, 6, 5);
                break;
            case 4:
                this.events = new MissionEvent[10];
                this.events[0] = new MissionEvent(262, 1, 5, 3000);
                this.events[1] = new MissionEvent(263, 6, 6, 0);
                this.events[2] = new MissionEvent(264, 1, 6, 1);
                this.events[3] = new MissionEvent(265, 6, 6, 2);
                this.events[4] = new MissionEvent(266, 0, 6, 3);
                this.events[5] = new MissionEvent(267, 1, 8, new int[] { 0, 1, 2, 3, 4, 5, 6 });
                this.events[6] = new MissionEvent(268, 6, 6, 5);
                this.events[7] = new MissionEvent(269, 1, 1, new int[] { 4, 5, 6 });
                this.events[8] = new MissionEvent(270, 1, 3, 0);
                this.events[9] = new MissionEvent(271, 0, 6, 8);
                break;
            case 5:
                this.events = new MissionEvent[9];
                this.events[0] = new MissionEvent(284, 7, 5, 3000);
                this.events[1] = new MissionEvent(285, 0, 8, 0);
                this.events[2] = new MissionEvent(286, 0, 6, 1);
                this.events[3] = new MissionEvent(287, 8, 6, 2);
                this.events[4] = new MissionEvent(288, 8, 12, 0);
                this.events[5] = new MissionEvent(289, 2, 1, 0);
                this.events[6] = new MissionEvent(290, 0, 6, 5);
                this.events[7] = new MissionEvent(291, 2, 6, 6);
                this.events[8] = new MissionEvent(292, 0, 6, 7);
                break;
            case 6:
                this.events = new MissionEvent[6];
                this.events[0] = new MissionEvent(299, 0, 5, 20000);
                this.events[1] = new MissionEvent(300, 9, 8, new int[] { 0, 1, 2, 3 });
                this.events[2] = new MissionEvent(301, 0, 6, 1);
                this.events[3] = new MissionEvent(302, 9, 6, 2);
                this.events[4] = new MissionEvent(303, 9, 5, 240000);
                this.events[5] = new MissionEvent(304, 0, 6, 4);
                break;
            case 7:
                this.events = new MissionEvent[3];
                this.events[0] = new MissionEvent(311, 1, 5, 3000);
                this.events[1] = new MissionEvent(312, 0, 6, 0);
                this.events[2] = new MissionEvent(313, 1, 3, 0);
                break;
            case 8:
                this.events = new MissionEvent[5];
                this.events[0] = new MissionEvent(321, 10, 8, new int[] { 0, 1, 2 });
                this.events[1] = new MissionEvent(322, 10, 6, 0);
                this.events[2] = new MissionEvent(323, 10, 6, 1);
                this.events[3] = new MissionEvent(324, 10, 3, 0);
                this.events[4] = new MissionEvent(325, 0, 6, 3);
                break;
            case 9:
                this.events = new MissionEvent[8];
                this.events[0] = new MissionEvent(337, 12, 5, 3000);
                this.events[1] = new MissionEvent(338, 12, 6, 0);
                this.events[2] = new MissionEvent(339, 0, 6, 1);
                this.events[3] = new MissionEvent(340, 1, 6, 2);
                this.events[4] = new MissionEvent(341, 0, 6, 3);
                this.events[5] = new MissionEvent(342, 12, 3, 0);
                this.events[6] = new MissionEvent(343, 0, 6, 5);
                this.events[7] = new MissionEvent(344, 1, 6, 6);
                break;
            case 10:
                this.events = new MissionEvent[5];
                this.events[0] = new MissionEvent(353, 4, 5, 3000);
                this.events[1] = new MissionEvent(357, 0, 8, new int[] { 0, 1, 2 });
                this.events[2] = new MissionEvent(354, 0, 1, 0);
                this.events[3] = new MissionEvent(355, 4, 6, 2);
                this.events[4] = new MissionEvent(356, 4, 6, 3);
                break;
            case 11:
                // The lists 0 to 19 and 20 to 24 line up with the mine and type-4 slots that
                // setupStage fills for stage 11.
                int[] targets = new int[20];
                for (int j = 0; j < targets.length; j++) {
                    targets[j] = j;
                }
                int[] reinforces = new int[5];
                for (int j = 0; j < reinforces.length; j++) {
                    reinforces[j] = 20 + j;
                }
                this.events = new MissionEvent[13];
                this.events[0] = new MissionEvent(368, 0, 9, targets);
                this.events[1] = new MissionEvent(369, 1, 6, 0);
                this.events[2] = new MissionEvent(370, 1, 10, new int[] { 0, 1, 2, 3 });
                this.events[3] = new MissionEvent(371, 1, 9, reinforces);
                this.events[4] = new MissionEvent(372, 6, 6, 3);
                this.events[5] = new MissionEvent(373, 1, 6, 4);
                this.events[6] = new MissionEvent(374, 0, 8, 25);
                this.events[7] = new MissionEvent(375, 1, 6, 6);
                this.events[8] = new MissionEvent(376, 0, 6, 7);
                this.events[9] = new MissionEvent(377, 2, 2, 0);
                this.events[10] = new MissionEvent(378, 0, 6, 9);
                this.events[11] = new MissionEvent(379, 2, 6, 10);
                this.events[12] = new MissionEvent(380, 0, 6, 11);
                break;
            case 12:
                // 0 to 5 line up with the six type-4 enemies of stage 12.
                int[] firstEnemies = new int[6];
                for (int j = 0; j < firstEnemies.length; j++) {
                    firstEnemies[j] = j;
                }
                this.events = new MissionEvent[12];
                this.events[0] = new MissionEvent(389, 11, 5, 3000);
                this.events[1] = new MissionEvent(390, 11, 9, firstEnemies);
                this.events[2] = new MissionEvent(391, 0, 6, 1);
                this.events[3] = new MissionEvent(392, 11, 6, 2);
                this.events[4] = new MissionEvent(393, 2, 8, 6);
                this.events[5] = new MissionEvent(394, 0, 6, 4);
                this.events[6] = new MissionEvent(395, 0, 1, 6);
                this.events[7] = new MissionEvent(396, 11, 6, 6);
                this.events[8] = new MissionEvent(397, 0, 6, 7);
                this.events[9] = new MissionEvent(398, 11, 6, 8);
                this.events[10] = new MissionEvent(399, 11, 6, 9);
                this.events[11] = new MissionEvent(400, 11, 6, 10);
                break;
            default:
                break;
        }
        return this.events;
    }

    public final void onEnemyDestroyed() {
        // A kill also adds to kills. An escape only lowers the remaining count.
        --this.remainingEnemies;
        ++this.kills;
    }

    public final void onEnemyEscaped() {
        --this.remainingEnemies;
    }

    /**
     * The kills are passed on and cleared only when a contract exists. Otherwise it keeps
     * growing.
     */
    public final void reportKills() {
        if (GameState.getContract() != null) {
            GameState.addKills(this.kills);
            this.kills = 0;
        }
    }

    public final void onAllyDestroyed() {
        --this.remainingAllies;
    }

    public final int getMinesLeft() {
        if (this.minefield != null) {
            // The minefield's idle count, or 0 with no minefield.
            return this.minefield.countIdle();
        }
        return 0;
    }

    /**
     * With no minefield no mine ever goes off.
     */
    public final boolean triggerMine(Vec3 pos, boolean fast) {
        if (this.minefield != null) {
            // Forwards the position and flag to the minefield.
            return this.minefield.tryFire(pos, fast);
        }
        return false;
    }

    /**
     * Advances and draws one frame in a fixed order: skybox, sky objects, minefield, fog, the
     * three shot lists, then enemies and allies. Each unit is updated with delta before it is
     * added to the scene.
     */
    public final void updateWorld(long delta) {
        // Types 3, 4, 9 and 10 spin the skybox one step per frame before drawing it. Types 5 and
        // 23 draw no skybox.
        if (this.missionType == 4 || this.missionType == 3 || this.missionType == 10 || this.missionType == 9) {
            this.skybox.addAngles(0, 0, 1);
            Game.renderQueue.attachNode(this.skybox);
        } else if (this.missionType == 23 || this.missionType == 5) {
        } else {
            Game.renderQueue.attachNode(this.skybox);
        }
        if (this.skyObjects != null) {
            for (int i = 0; i < this.skyObjects.length; i++) {
                // skyObjects can hold null entries, which are skipped.
                if (this.skyObjects[i] != null) {
                    this.skyObjects[i].updatePosition();
                }
            }
        }
        if (this.minefield != null) {
            this.minefield.update(delta);
        }
        if (this.fogCloud != null) {
            this.fogCloud.addToScene();
        }
        // Shots are updated before any unit moves this frame.
        if (this.playerShots != null) {
            for (int i = 0; i < this.playerShots.length; i++) {
                this.playerShots[i].update();
            }
        }
        if (this.enemyShots != null) {
            for (int i = 0; i < this.enemyShots.length; i++) {
                this.enemyShots[i].update();
            }
        }
        if (this.allyShots != null) {
            for (int i = 0; i < this.allyShots.length; i++) {
                this.allyShots[i].update();
            }
        }
        if (this.enemies != null) {
            for (int i = 0; i < this.enemies.length; i++) {
                // A unit is updated before it is added, so the scene shows its new state.
                this.enemies[i].update(delta);
                this.enemies[i].addToScene();
            }
        }
        if (this.allies != null) {
            for (int i = 0; i < this.allies.length; i++) {
                this.allies[i].update(delta);
                this.allies[i].addToScene();
            }
        }
    }

    /**
     * The paused view: it adds units to the scene without updating them.
     */
    public final void drawPaused(long delta) {
        // Unlike updateWorld, this always attaches the skybox and never spins it.
        Game.renderQueue.attachNode(this.skybox);
        int i;
        if (this.skyObjects != null) {
            for (i = 0; i < this.skyObjects.length; i++) {
                if (this.skyObjects[i] != null) {
                    this.skyObjects[i].updatePosition();
                }
            }
        }
        if (this.minefield != null) {
            // The minefield still gets delta and the shots still update; only enemy and ally
            // updates are left out.
            this.minefield.update(delta);
        }
        if (this.fogCloud != null) {
            this.fogCloud.addToScene();
        }
        if (this.playerShots != null) {
            for (i = 0; i < this.playerShots.length; i++) {
                this.playerShots[i].update();
            }
        }
        if (this.enemyShots != null) {
            for (i = 0; i < this.enemyShots.length; i++) {
                this.enemyShots[i].update();
            }
        }
        if (this.allyShots != null) {
            for (i = 0; i < this.allyShots.length; i++) {
                this.allyShots[i].update();
            }
        }
        if (this.enemies != null) {
            for (i = 0; i < this.enemies.length; i++) {
                this.enemies[i].addToScene();
            }
        }
        if (this.allies != null) {
            for (i = 0; i < this.allies.length; i++) {
                this.allies[i].addToScene();
            }
        }
    }

    /**
     * Passes delta to every shot renderer through TickListener. Anything put into the three shot
     * lists has to implement it, or the cast throws.
     */
    public final void tickShots(long delta) {
        if (this.playerShots != null) {
            for (int i = 0; i < this.playerShots.length; i++) {
                ((TickListener) this.playerShots[i]).onTick(delta);
            }
        }
        if (this.enemyShots != null) {
            for (int i = 0; i < this.enemyShots.length; i++) {
                ((TickListener) this.enemyShots[i]).onTick(delta);
            }
        }
        if (this.allyShots != null) {
            for (int i = 0; i < this.allyShots.length; i++) {
                ((TickListener) this.allyShots[i]).onTick(delta);
            }
        }
    }

    /**
     * false when no objective was set.
     */
    public final boolean isObjectiveMet(int time) {
        if (this.objective != null) {
            return this.objective.isSatisfied(time);
        }
        return false;
    }

    /**
     * false when no fail condition was set.
     */
    public final boolean isFailConditionMet(int time) {
        if (this.failCondition != null) {
            return this.failCondition.isSatisfied(time);
        }
        return false;
    }

    /**
     * Rebuilds for a retry. Paths are rewound, units are ticked, and the player, shots and links
     * are built again. Events are rewound and the counters are recomputed as in tick.
     */
    public final void restart() {
        int i;
        // Only the three original paths are reset; the copies held by units are not touched here.
        if (this.route != null) {
            this.route.reset();
        }
        if (this.secondaryRoute != null) {
            this.secondaryRoute.reset();
        }
        if (this.tertiaryRoute != null) {
            this.tertiaryRoute.reset();
        }
        if (this.enemies != null) {
            for (i = 0; i < this.enemies.length; i++) {
                // Each existing unit gets tick(); no unit is rebuilt.
                this.enemies[i].tick();
            }
        }
        if (this.allies != null) {
            for (i = 0; i < this.allies.length; i++) {
                this.allies[i].tick();
            }
        }
        // The old player, with its model, is released before initPlayer builds new ones.
        if (this.player != null) {
            this.player.release();
        }
        // Same order as phase 1 of tick: player, then shot lists, then links.
        this.initPlayer();
        this.buildShotLists();
        this.linkScene();
        if (this.events != null) {
            for (i = 0; i < this.events.length; i++) {
                this.events[i].reset();
            }
        }
        this.player.route = this.route;
        if (this.minefield != null) {
            // The new minefield is type 0 at the old one's position, whatever type it was built
            // with.
            this.minefield.destroy();
            this.minefield = new Minefield(0, this.minefield.position);
        }
        // protectedCount is not reset here, so it keeps the value from the last build.
        this.remainingAllies = this.allies != null ? this.allies.length - this.reservedAllies : 0;
        this.remainingEnemies = this.enemies != null ? this.enemies.length - this.protectedCount : 0;
        this.kills = 0;
    }

    public final void dispose() {
        // Resources are unloaded first, before the objects that use them are released.
        ResourceManager.unloadAll();
        int i;
        if (this.minefield != null) {
            this.minefield.destroy();
        }
        if (this.fogCloud != null) {
            this.fogCloud.release();
        }
        this.minefield = null;
        this.fogCloud = null;
        if (this.shellStyle != null) {
            this.shellStyle.release();
        }
        this.shellStyle = null;
        if (this.torpedoStyle != null) {
            this.torpedoStyle.release();
        }
        this.torpedoStyle = null;
        if (this.missileStyle != null) {
            this.missileStyle.release();
        }
        this.missileStyle = null;
        if (this.playerShots != null) {
            for (i = 0; i < this.playerShots.length; i++) {
                this.playerShots[i].release();
            }
        }
        this.playerShots = null;
        if (this.enemyShots != null) {
            for (i = 0; i < this.enemyShots.length; i++) {
                this.enemyShots[i].release();
            }
        }
        this.enemyShots = null;
        if (this.allyShots != null) {
            for (i = 0; i < this.allyShots.length; i++) {
                this.allyShots[i].release();
            }
        }
        this.allyShots = null;
        if (this.skyObjects != null) {
            for (i = 0; i < this.skyObjects.length; i++) {
                if (this.skyObjects[i] != null) {
                    this.skyObjects[i].release();
                }
            }
        }
        this.skyObjects = null;
        if (this.player != null) {
            // The player is released before being dropped, as restart also does before a rebuild.
            this.player.release();
        }
        this.player = null;
        if (this.enemies != null) {
            for (i = 0; i < this.enemies.length; i++) {
                this.enemies[i].dispose();
            }
        }
        this.enemies = null;
        if (this.allies != null) {
            for (i = 0; i < this.allies.length; i++) {
                this.allies[i].dispose();
            }
        }
        this.allies = null;
        if (this.route != null) {
            this.route.release();
        }
        this.route = null;
        if (this.tertiaryRoute != null) {
            this.tertiaryRoute.release();
        }
        this.tertiaryRoute = null;
        if (this.secondaryRoute != null) {
            this.secondaryRoute.release();
        }
        this.secondaryRoute = null;
        this.events = null;
        this.activeTypes = null;
        this.inactiveTypes = null;
        this.objective = null;
        this.failCondition = null;
        if (this.playerModel != null) {
            this.playerModel.release();
        }
        this.playerModel = null;
        this.playerUnit = null;
        if (this.playerExplosion != null) {
            this.playerExplosion.dispose();
        }
        this.playerExplosion = null;
        // phase returns to 0 but ready keeps its value, so after a finished build the next tick
        // runs both phases in one call.
        this.phase = 0;
        // Asks the JVM for a collection once every reference has been dropped.
        System.gc();
    }

}
