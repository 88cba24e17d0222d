/**
 * Campaign locations. Row n belongs to campaign step n (Contract.locationIndex) and holds the
 * system and the station, in quadrant 0, where the player is placed after that step's mission.
 * Nothing in the program names these stations, so every step uses the first station of the
 * first system.
 */
public final class LevelTable {
   /**
    * Each row is {system, station}. There are 13 rows, so only steps 0 to 12 can be looked up.
    */
   public static final int[][] coordinates = {
      {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0},
      {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}
   };

   private LevelTable() {
   }
}
