/*
 * Holds the game's text table: loadLanguage fills a static array of 556 strings from a
 * per-language resource, and getString returns one entry by index. The int tables map item, ship,
 * slot, rank, race, mission and other category indexes to positions in that array, so callers pass
 * one of those values to getString. The array and the language are static, so every instance
 * shares whatever texts the last loadLanguage call read.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public final class Localizer {
    /**
     * Entries stay null until loadLanguage runs; the length also fixes how many strings a language
     * file must supply.
     */
    private static String[] strings = new String[556];
    private static int language = Game.language;

    /**
     * Row index is the item or ship index and each row holds two text ids; ShipInfoPanel reads
     * column 0 of shipTextIds for the labels it draws.
     */
    public static final int[][] itemTextIds = {
        {126, 127}, {128, 129}, {130, 131}, {132, 133}, {134, 135},
        {136, 137}, {138, 139}, {140, 141}, {142, 143}, {144, 145},
        {146, 147}, {148, 149}, {150, 151}, {152, 153}, {154, 155},
        {156, 157}, {158, 159}, {160, 161}, {162, 163}, {164, 165},
        {166, 167}, {168, 169}, {170, 171}, {172, 173}, {174, 175},
        {176, 177}, {178, 179}, {180, 181}
    };

    public static final int[][] shipTextIds = {
        {35, 36}, {37, 38}, {39, 40}, {41, 42}, {43, 44},
        {45, 46}, {47, 48}, {49, 50}, {51, 52}, {53, 54}
    };

    /**
     * Each of these arrays maps a small index, such as a slot, rank or race number, to its
     * position in strings.
     */
    public static final int[] slotNameIds = {55, 56, 57, 58, 59, 60, 61};
    public static final int[] shipClassIds = {62, 63, 64, 65};
    public static final int[] rankIds = {419, 420, 421, 422, 423, 424, 425, 426, 427};
    public static final int[] raceIds = {407, 408, 409, 410, 411, 412, 413, 414, 415, 416};
    public static final int[] missionTypeIds = {455, 456, 457, 458, 459, 460, 461, 462, 463, 464, 465, 466};
    public static final int[] missionTextIds = {467, 468, 469, 470, 471, 472, 473, 474, 475, 476, 477, 478};
    public static final int[] alertIds = {490, 491, 492, 493, 494};
    public static final int[] radarIds = {480, 481, 482, 483, 484};
    public static final int[] engineIds = {485, 486, 487, 488, 489};
    public static final int[] hullIds = {502, 503, 504, 505, 506, 507, 508, 510, 509, 511, 512, 513};
    public static final int[] cargoIds = {514, 515, 516, 517, 518};
    public static final int[] sensorIds = {529, 530, 531, 532, 533};
    public static final int[] systemIds = {519, 520, 521, 522, 523, 524, 525, 526, 527, 528};

    public final void loadLanguage(int lang) {
        language = lang;
        InputStream is = null;

        try {
            // Any language outside 0 to 8 leaves is null, so the first readUTF throws and the
            // catch below fills the table.
            switch (language) {
                case 0: is = getClass().getResourceAsStream("/data/de.lang"); break;
                case 1: is = getClass().getResourceAsStream("/data/gb.lang"); break;
                case 2: is = getClass().getResourceAsStream("/data/es.lang"); break;
                case 3: is = getClass().getResourceAsStream("/data/fr.lang"); break;
                case 4: is = getClass().getResourceAsStream("/data/it.lang"); break;
                case 5: is = getClass().getResourceAsStream("/data/cz.lang"); break;
                case 6: is = getClass().getResourceAsStream("/data/ru.lang"); break;
                case 7: is = getClass().getResourceAsStream("/data/pl.lang"); break;
                case 8: is = getClass().getResourceAsStream("/data/pt.lang"); break;
            }

            DataInputStream dis = new DataInputStream(is);
            // Reads exactly 556 modified-UTF strings in order; a shorter file throws partway, and
            // the catch then overwrites every entry, including those already read.
            for (int i = 0; i < strings.length; i++) {
                strings[i] = dis.readUTF();
            }
            dis.close();
        } catch (Exception e) {
            // Every entry gets the same fixed placeholder, so after a failed load getString never
            // returns null.
            for (int i = 0; i < strings.length; i++) {
                strings[i] = "<\u041e\u0428\u0418\u0411\u041a\u0410|\u042f\u0417\u042b\u041a\u0410>";
            }
        }
    }

    /**
     * No range check: an id outside 0 to 555 throws ArrayIndexOutOfBoundsException.
     */
    public final String getString(int id) {
        return strings[id];
    }
}
