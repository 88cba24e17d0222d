/**
 * Static store of star-map data indexed by quadrant (4), system (25) and planet slot (5). It hands
 * out planets, records which slots were visited, and turns the visit flags into per-system and
 * per-quadrant figures. getRowCounts and getPercentages show current visits only after
 * computePercentages has run. releaseData drops every array, and resetVisits recreates the three
 * visit arrays.
 */
public final class MapData {
   private static Planet[][][] planets;
   private static boolean[][][] visited = new boolean[4][25][5];
   private static byte[][] rowCounts = new byte[4][25];
   private static byte[] percentages = new byte[4];

   public static final void resetVisits() {
      visited = new boolean[4][25][5];
      rowCounts = new byte[4][25];
      percentages = new byte[4];
   }

   public static final Planet getPlanet(int quadrant, int system, int index) {
      // Without a loaded table, planets come from DataLoader.
      return planets != null?planets[quadrant][system][index]:DataLoader.loadStation(quadrant, system, index);
   }

   public static final void markVisited(int quadrant, int system, int index) {
      visited[quadrant][system][index] = true;
   }

   public static final void setVisited(boolean[][][] newVisited) {
      visited = newVisited;
   }

   public static final boolean[][][] getVisited() {
      return visited;
   }

   public static final byte[] getPercentages() {
      return percentages;
   }

   public static final byte[] getRowCounts(int quadrant) {
      return rowCounts[quadrant];
   }

   public static final void computePercentages() {
      for(int q = 0; q < visited.length; ++q) {
         percentages[q] = 0;

         for(int s = 0; s < visited[q].length; ++s) {
            rowCounts[q][s] = 0;

            for(int p = 0; p < visited[q][s].length; ++p) {
               if(visited[q][s][p]) {
                  // Each visited slot adds 20, so a system with all 5 slots visited holds 100,
                  // which still fits in a byte.
                  rowCounts[q][s] = (byte)(rowCounts[q][s] + 20);
               }
            }

            // Dividing by 20 turns the system's value back into its visited count, so before
            // scaling this holds up to 125 visits.
            percentages[q] += rowCounts[q][s] / 20;
         }

         // 125 cells per quadrant
         percentages[q] = (byte)(percentages[q] / 125.0F * 100.0F);
      }

   }

   public static final float[] toPixelCoords(Planet planet) {
      float[] coords;
      (coords = new float[2])[0] = planet.posX / 100.0F * 100.0F + planet.system % 5 * 100 + planet.quadrant % 2 * 500;
      coords[1] = planet.posY / 100.0F * 100.0F + planet.system / 5 * 100 + planet.quadrant / 2 * 500;
      return coords;
   }

   // square root by bisection
   public static final float sqrt(float value) {
      // The step halves before each move, from 32768 down to 0.0625 on the 20th pass. The guess
      // therefore stays between 0 and 131072, and its accuracy is about 0.0625 only for inputs
      // below 131072 squared.
      float step = 65536.0F;
      float guess = 65536.0F;

      for(int i = 0; i < 20; ++i) {
         step *= 0.5F;
         float diff;
         if((diff = value - guess * guess) > 0.0F) {
            guess += step;
         } else if(diff < 0.0F) {
            guess -= step;
         }
      }

      return guess;
   }

   public static final void releaseData() {
      planets = null;
      // After this, resetVisits must run before markVisited, computePercentages or the getters are
      // used, since they read these arrays.
      visited = null;
      percentages = null;
      rowCounts = null;
   }
}
