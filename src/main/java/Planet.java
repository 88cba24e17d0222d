/**
 * Holds one planet's descriptive data and its shop stock of equipment, hulls and contracts, each
 * kept as an array that is null rather than empty when it has no entries. addEquipment and
 * removeEquipment match items by id, either replacing a price or growing and shrinking the array
 * by one, while removeMission packs the contract array around the removed slot. Exploration state
 * is read from and written to MapData through the quadrant, system and planet indices, and explore
 * counts each planet in GameState only once.
 */
public final class Planet {

    /** planet name */
    public String name;

    /** planet type */
    private int type;

    public int imageIndex;

    /** planet population */
    private int population;

    /** planet dominating race */
    public int race;

    /**
     * Quadrant, system and planet index together address this planet's flag in MapData's visited
     * table, so they must lie within its dimensions.
     */
    public int quadrant;

    public int system;

    public int planetIndex;

    /** planet coordinates */
    public int posX, posY;

    /** planet tech level */
    public int techLevel;

    /**
     * Set by explore and printed by toString; isExplored reads MapData instead of this flag.
     */
    private boolean discovered;

    public boolean offersShop;

    /** percent off the hulls sold here (Hull.applyDiscount); no data sets it, so it stays 0 */
    public int discount;

    /**
     * Null when empty; addEquipment and removeEquipment keep it that way and never leave a
     * zero-length array.
     */
    public ItemData[] equipment;

    public Hull[] ships;

    public Contract[] missions;

    public Planet(String name, int type, int imageIndex, int population, int race, int techLevel, int posX, int posY, boolean offersShop, int quadrantIndex, int systemIndex, int index) {
        this.name = name;
        this.type = type;
        this.imageIndex = imageIndex;
        this.population = population;
        this.race = race;
        this.techLevel = techLevel;
        this.posX = posX;
        this.posY = posY;
        this.offersShop = offersShop;

        quadrant = quadrantIndex;
        system = systemIndex;
        planetIndex = index;

        discovered = false;
        equipment = null;
        ships = null;
        missions = null;
    }

    /**
     * Blank planet with an empty name and offersShop true, all numbers and indices zero.
     */
    public Planet() {
        this("", 0, 0, 0, 0, 0, 0, 0, true, 0, 0, 0);
    }

    /**
     * Digits are walked from the right, appending a dot before every third one, and the buffer is
     * then reversed, so 1234567 becomes 1.234.567 and three digits or fewer get no dot. The buffer
     * is sized for the digits plus one dot per full group after the first.
     */
    public final String formatPopulation() {
        String original = String.valueOf(population);
        StringBuffer sb = new StringBuffer(original.length()
                + (original.length() - 1) / 3);
        for (int i = original.length() - 1; i >= 0; i--) {
            if ((original.length() - 1 - i) % 3 == 0
                    && (original.length() - 1 - i) != 0) {
                sb.append(".");
            }
            sb.append(original.charAt(i));
        }
        return sb.reverse().toString();
    }

    /**
     * Only type 1 counts as a homeworld.
     */
    public final boolean isHomeworld() {
        if (type == 1) {
            return true;
        }
        return false;
    }

    public final boolean isExplored() {
        return MapData.getVisited()[quadrant][system][planetIndex];
    }

    public final void explore() {
        // The visited check keeps the stations-visited count from rising twice for the same
        // planet.
        if (!isExplored()) {
            discovered = true;
            GameState.incrementStationsVisited();
            MapData.markVisited(quadrant, system, planetIndex);
        }
    }

    public final void addEquipment(ItemData candidate) {
        ItemData[] temp;
        int index = -1;

        // With no list yet, the candidate becomes the sole entry.
        if (this.equipment == null) {
            this.equipment = new ItemData[]{candidate};
            return;
        } else {
            for (int i = 0; i < this.equipment.length; i++) {
                // An existing entry with the same id only has its price updated; no duplicate is
                // added.
                if (equipment[i].hasSameId(candidate)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                this.equipment[index].price = candidate.price;
                return;
            }

            // item not found, append a new one to the list
            temp = new ItemData[this.equipment.length + 1];
            System.arraycopy(this.equipment, 0, temp, 0, this.equipment.length);
            temp[temp.length - 1] = candidate;
            this.equipment = temp;
        }
    }

    public final void removeEquipment(ItemData candidate) {
        ItemData[] newList;
        int index = -1;

        // An empty (null) list, as addEquipment and removeEquipment leave it, has nothing to remove.
        if (equipment == null) {
            return;
        }
        for (int i = 0; i < equipment.length; i++) {
            if (equipment[i].hasSameId(candidate)) {
                equipment[i] = null;
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }

        // Removing the only item leaves null rather than an empty array. Otherwise the entries
        // before and after the index are copied around it; for length 3 and index 1, element 0
        // stays and element 2 moves to slot 1.
        if (equipment.length == 1) {
            equipment = null;
        } else {
            newList = new ItemData[equipment.length - 1];
            System.arraycopy(equipment, 0, newList, 0, index);
            System.arraycopy(equipment, index + 1, newList, index,
                    equipment.length - index - 1);
            equipment = newList;
        }
    }

    /**
     * A null array or an index outside the array is ignored.
     */
    public final void removeMission(int index) {
        if (missions == null) {
            return;
        } else {
            if (index >= 0 && index < missions.length) {
                missions[index] = null;
            } else {
                return;
            }

            // The array shrinks by one, and removing the last remaining contract leaves null.
            // Non-null entries are then packed in order into the new array, closing the gap left
            // by the nulled slot.
            int newSize = missions.length - 1;
            if (newSize == 0) {
                missions = null;
                return;
            }

            Contract[] list = new Contract[newSize];
            int counter = 0;
            for (int i = 0; i < missions.length; i++) {
                if (missions[i] != null) {
                    list[counter++] = missions[i];
                }
            }
            missions = list;
        }
    }

    public final String toString() {
        return name + "\n"
                + "  planet: \t\t" + type + "\n"
                + "  image index: \t\t" + imageIndex + "\n"
                + "  population: \t\t" + population + "\n"
                + "  race: \t\t" + race + "\n"
                + "  tecLevel: \t\t" + techLevel + "\n"
                + "  posX: \t\t" + posX + "\n"
                + "  posY: \t\t" + posY + "\n"
                + "  offersShop: \t\t" + offersShop + "\n"
                + "  quadrant: \t\t" + quadrant + "\n"
                + "  system: \t\t" + system + "\n"
                + "  planet: \t\t" + planetIndex + "\n"
                + "  discovered: \t\t" + discovered + "\n"
                + "  equipment: \t\t" + equipment + "\n"
                + "  ships: \t\t" + ships + "\n"
                + "  missions: \t\t" + missions + "\n\n";
    }

    /**
     * Planets are matched by name alone, ignoring indices and all other fields.
     */
    public final boolean hasSameName(Planet otherPlanet) {
        return name.equals(otherPlanet.name);
    }
}
