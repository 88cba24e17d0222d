/**
 * Holds an ordered list of waypoints and the index of the next one to reach, which tryCapture or
 * finishPoint advances. When current() returns null, callers treat the route as flown to its end.
 * With loop set, capturing the last point wraps back to the first and ticks every point.
 */
public final class Path {
    private Waypoint[] points;
    public int index = 0;
    public boolean loop = false;

    public Path(int[] coords) {
        points = new Waypoint[coords.length / 3];
        // Trailing values that don't form a full triple are dropped, so 7 values give 2 points.
        for (int i = 0; i + 2 < coords.length; i += 3) {
            points[i / 3] = new Waypoint(coords[i], coords[i + 1], coords[i + 2]);
        }
    }

    /**
     * After release, every method that reads points throws until a new Path is built.
     */
    public final void release() {
        points = null;
    }

    public final void reset() {
        for (int i = 0; i < points.length; i++) {
            points[i].tick();
        }
        index = 0;
    }

    /**
     * An index at or past the end gives null, and a negative index throws.
     */
    public final Waypoint getPoint(int i) {
        if (i < points.length) {
            return points[i];
        }
        return null;
    }

    public final Waypoint current() {
        if (index < points.length) {
            return points[index];
        }
        return null;
    }

    /**
     * Throws on a path with no points.
     */
    public final Waypoint last() {
        return points[points.length - 1];
    }

    public final void finishPoint(int i) {
        // index becomes i + 1 only while it is before the last point; otherwise it stays where it
        // is.
        if (index < points.length - 1) {
            index = i + 1;
        }
        points[i].setVisible(false);
        points[i].show();
    }

    public final int size() {
        return points.length;
    }

    public final void tryCapture(int x, int y, int z) {
        if (index < points.length) {
            // A point is captured when every axis differs from it by strictly less than 2000.
            if (x - points[index].posX < 2000 && x - points[index].posX > -2000 &&
                y - points[index].posY < 2000 && y - points[index].posY > -2000 &&
                z - points[index].posZ < 2000 && z - points[index].posZ > -2000) {

                points[index].setVisible(false);
                points[index].show();
                index++;

                if (loop && index > points.length - 1) {
                    index = 0;
                    for (int j = 0; j < points.length; j++) {
                        points[j].tick();
                    }
                }
                if (index < points.length) {
                    points[index].setVisible(true);
                }
            }
        }
    }

    public final Path copy() {
        int[] coords = new int[points.length * 3];
        for (int i = 0; i < points.length; i++) {
            coords[3 * i] = points[i].posX;
            coords[3 * i + 1] = points[i].posY;
            coords[3 * i + 2] = points[i].posZ;
        }
        // The copy starts at index 0, and only the coordinates and loop carry over.
        Path result = new Path(coords);
        result.loop = loop;
        return result;
    }
}
