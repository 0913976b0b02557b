/*
 * Builds eleven int tables once, in the static initializer, and exposes them as public constants.
 * Every table has 60 entries, and no keys link them, so an entry is identified only by its index.
 * Eight tables hold small integers from -3 to 4. longitudeTerms, distanceTerms and latitudeTerms
 * hold values from the hundreds to the tens of millions. Nothing in this class reads the tables.
 */
package app.astro;

public class LunarTerms {
    /**
     * final fixes only each array reference. Elements stay writable through these public fields,
     * and a change is seen by every reader for the rest of the run. Reading any of these fields
     * triggers the static initializer, because array fields are not compile-time constants.
     */
    public static final int[] dMultipliers;
    public static final int[] sunAnomalyMultipliers;
    public static final int[] moonAnomalyMultipliers;
    public static final int[] latitudeArgMultipliers;
    /**
     * The three Terms tables are the wide-valued ones; the largest magnitude, -20905355 in
     * distanceTerms, is still far inside the int range.
     */
    public static final int[] longitudeTerms;
    public static final int[] distanceTerms;
    public static final int[] latitudeDMultipliers;
    public static final int[] latitudeSunAnomalyMultipliers;
    public static final int[] latitudeMoonAnomalyMultipliers;
    public static final int[] latitudeFMultipliers;
    public static final int[] latitudeTerms;

    static {
        // Each table is filled in a local array and published afterwards, because a static final
        // field may be assigned only once. Indices never assigned keep Java's default 0; here
        // dMultipliers[0], [3], [4], [5] and [10] are all 0.
        int[] dArray = new int[60];
        dArray[1] = 2;
        dArray[2] = 2;
        dArray[6] = 2;
        dArray[7] = 2;
        dArray[8] = 2;
        dArray[9] = 2;
        dArray[11] = 1;
        dArray[13] = 2;
        dArray[16] = 4;
        dArray[18] = 4;
        dArray[19] = 2;
        dArray[20] = 2;
        dArray[21] = 1;
        dArray[22] = 1;
        dArray[23] = 2;
        dArray[24] = 2;
        dArray[25] = 4;
        dArray[26] = 2;
        dArray[28] = 2;
        dArray[29] = 2;
        dArray[30] = 1;
        dArray[31] = 2;
        dArray[34] = 2;
        dArray[35] = 2;
        dArray[36] = 2;
        dArray[37] = 4;
        dArray[39] = 3;
        dArray[40] = 2;
        dArray[41] = 4;
        dArray[43] = 2;
        dArray[44] = 2;
        dArray[45] = 2;
        dArray[46] = 4;
        dArray[48] = 4;
        dArray[49] = 1;
        dArray[50] = 2;
        dArray[52] = 1;
        dArray[53] = 3;
        dArray[54] = 4;
        dArray[55] = 2;
        dArray[57] = 1;
        dArray[58] = 2;
        dArray[59] = 2;
        // 43 of the 60 entries are nonzero, each in the range 1 to 4.
        dMultipliers = dArray;

        // Sparse: 28 entries are set, to values from -2 to 2. Index 31 is -2 and index 33 is 2,
        // while indices 0 to 3 stay 0.
        int[] sunArray = new int[60];
        sunArray[4] = 1;
        sunArray[7] = -1;
        sunArray[9] = -1;
        sunArray[10] = 1;
        sunArray[12] = 1;
        sunArray[19] = 1;
        sunArray[20] = 1;
        sunArray[22] = 1;
        sunArray[23] = -1;
        sunArray[27] = 1;
        sunArray[29] = -1;
        sunArray[31] = -2;
        sunArray[32] = 1;
        sunArray[33] = 2;
        sunArray[34] = -2;
        sunArray[37] = -1;
        sunArray[40] = 1;
        sunArray[41] = -1;
        sunArray[42] = 2;
        sunArray[43] = 2;
        sunArray[44] = 1;
        sunArray[45] = -1;
        sunArray[48] = -1;
        sunArray[50] = 1;
        sunArray[52] = 1;
        sunArray[55] = -1;
        sunArray[56] = 2;
        sunArray[57] = 1;
        sunAnomalyMultipliers = sunArray;

        // 45 entries are set, ranging from -3 to 4. Index 47 holds the only 4, indices 26 and 54
        // hold -3, and indices 17 and 58 hold 3.
        int[] moonArray = new int[60];
        moonArray[0] = 1;
        moonArray[1] = -1;
        moonArray[3] = 2;
        moonArray[6] = -2;
        moonArray[7] = -1;
        moonArray[8] = 1;
        moonArray[10] = -1;
        moonArray[12] = 1;
        moonArray[14] = 1;
        moonArray[15] = 1;
        moonArray[16] = -1;
        moonArray[17] = 3;
        moonArray[18] = -2;
        moonArray[19] = -1;
        moonArray[21] = -1;
        moonArray[23] = 1;
        moonArray[24] = 2;
        moonArray[26] = -3;
        moonArray[27] = -2;
        moonArray[28] = -1;
        moonArray[29] = -2;
        moonArray[30] = 1;
        moonArray[32] = 2;
        moonArray[34] = -1;
        moonArray[35] = 1;
        moonArray[37] = -1;
        moonArray[38] = 2;
        moonArray[39] = -1;
        moonArray[40] = 1;
        moonArray[41] = -2;
        moonArray[42] = -1;
        moonArray[43] = -1;
        moonArray[44] = -2;
        moonArray[46] = 1;
        moonArray[47] = 4;
        moonArray[49] = -2;
        moonArray[51] = 2;
        moonArray[52] = 1;
        moonArray[53] = -2;
        moonArray[54] = -3;
        moonArray[55] = 2;
        moonArray[56] = 1;
        moonArray[57] = -1;
        moonArray[58] = 3;
        moonArray[59] = -1;
        moonAnomalyMultipliers = moonArray;

        // Only 12 entries are set, each to 2 or -2; every other index, 0 included, stays 0.
        int[] latArgArray = new int[60];
        latArgArray[5] = 2;
        latArgArray[13] = -2;
        latArgArray[14] = 2;
        latArgArray[15] = -2;
        latArgArray[28] = 2;
        latArgArray[35] = -2;
        latArgArray[36] = 2;
        latArgArray[38] = 2;
        latArgArray[45] = -2;
        latArgArray[50] = -2;
        latArgArray[51] = -2;
        latArgArray[59] = -2;
        latitudeArgMultipliers = latArgArray;

        // Magnitudes never increase with the index, falling from 6288774 at index 0 to 294 at
        // index 58. Index 59 is never assigned, so longitudeTerms[59] is 0 even though the table
        // still has 60 entries.
        int[] lonTermArray = new int[60];
        lonTermArray[0] = 6288774;
        lonTermArray[1] = 1274027;
        lonTermArray[2] = 658314;
        lonTermArray[3] = 213618;
        lonTermArray[4] = -185116;
        lonTermArray[5] = -114332;
        lonTermArray[6] = 58793;
        lonTermArray[7] = 57066;
        lonTermArray[8] = 53322;
        lonTermArray[9] = 45758;
        lonTermArray[10] = -40923;
        lonTermArray[11] = -34720;
        lonTermArray[12] = -30383;
        lonTermArray[13] = 15327;
        lonTermArray[14] = -12528;
        lonTermArray[15] = 10980;
        lonTermArray[16] = 10675;
        lonTermArray[17] = 10034;
        lonTermArray[18] = 8548;
        lonTermArray[19] = -7888;
        lonTermArray[20] = -6766;
        lonTermArray[21] = -5163;
        lonTermArray[22] = 4987;
        lonTermArray[23] = 4036;
        lonTermArray[24] = 3994;
        lonTermArray[25] = 3861;
        lonTermArray[26] = 3665;
        lonTermArray[27] = -2689;
        lonTermArray[28] = -2602;
        lonTermArray[29] = 2390;
        lonTermArray[30] = -2348;
        lonTermArray[31] = 2236;
        lonTermArray[32] = -2120;
        lonTermArray[33] = -2069;
        lonTermArray[34] = 2048;
        lonTermArray[35] = -1773;
        lonTermArray[36] = -1595;
        lonTermArray[37] = 1215;
        lonTermArray[38] = -1110;
        lonTermArray[39] = -892;
        lonTermArray[40] = -810;
        lonTermArray[41] = 759;
        lonTermArray[42] = -713;
        lonTermArray[43] = -700;
        lonTermArray[44] = 691;
        lonTermArray[45] = 596;
        lonTermArray[46] = 549;
        lonTermArray[47] = 537;
        lonTermArray[48] = 520;
        lonTermArray[49] = -487;
        lonTermArray[50] = -399;
        lonTermArray[51] = -381;
        lonTermArray[52] = 351;
        lonTermArray[53] = -340;
        lonTermArray[54] = 330;
        lonTermArray[55] = 327;
        lonTermArray[56] = -323;
        lonTermArray[57] = 299;
        lonTermArray[58] = 294;
        longitudeTerms = lonTermArray;

        // Unlike longitudeTerms, these sizes follow no order: index 4 is 48888 while index 6 is
        // 246158. Fourteen indices stay 0: 14, 28, 33, 36, 38, 44, 45, 50, 52 through 55, 57 and
        // 58.
        int[] distTermArray = new int[60];
        distTermArray[0] = -20905355;
        distTermArray[1] = -3699111;
        distTermArray[2] = -2955968;
        distTermArray[3] = -569925;
        distTermArray[4] = 48888;
        distTermArray[5] = -3149;
        distTermArray[6] = 246158;
        distTermArray[7] = -152138;
        distTermArray[8] = -170733;
        distTermArray[9] = -204586;
        distTermArray[10] = -129620;
        distTermArray[11] = 108743;
        distTermArray[12] = 104755;
        distTermArray[13] = 10321;
        distTermArray[15] = 79661;
        distTermArray[16] = -34782;
        distTermArray[17] = -23210;
        distTermArray[18] = -21636;
        distTermArray[19] = 24208;
        distTermArray[20] = 30824;
        distTermArray[21] = -8379;
        distTermArray[22] = -16675;
        distTermArray[23] = -12831;
        distTermArray[24] = -10445;
        distTermArray[25] = -11650;
        distTermArray[26] = 14403;
        distTermArray[27] = -7003;
        distTermArray[29] = 10056;
        distTermArray[30] = 6322;
        distTermArray[31] = -9884;
        distTermArray[32] = 5751;
        distTermArray[34] = -4950;
        distTermArray[35] = 4130;
        distTermArray[37] = -3958;
        distTermArray[39] = 3258;
        distTermArray[40] = 2616;
        distTermArray[41] = -1897;
        distTermArray[42] = -2117;
        distTermArray[43] = 2354;
        distTermArray[46] = -1423;
        distTermArray[47] = -1117;
        distTermArray[48] = -1571;
        distTermArray[49] = -1739;
        distTermArray[51] = -4421;
        distTermArray[56] = 1165;
        distTermArray[59] = 8752;
        distanceTerms = distTermArray;

        // 42 entries are set, only to 1, 2 or 4. Eighteen indices stay 0, among them 0 to 2, 7 and
        // 9, so this table's zero pattern differs from dMultipliers.
        int[] latDArray = new int[60];
        latDArray[3] = 2;
        latDArray[4] = 2;
        latDArray[5] = 2;
        latDArray[6] = 2;
        latDArray[8] = 2;
        latDArray[10] = 2;
        latDArray[11] = 2;
        latDArray[12] = 2;
        latDArray[13] = 2;
        latDArray[14] = 2;
        latDArray[15] = 2;
        latDArray[16] = 2;
        latDArray[18] = 4;
        latDArray[22] = 1;
        latDArray[26] = 1;
        latDArray[28] = 4;
        latDArray[29] = 4;
        latDArray[31] = 4;
        latDArray[32] = 2;
        latDArray[33] = 2;
        latDArray[34] = 2;
        latDArray[35] = 2;
        latDArray[37] = 2;
        latDArray[38] = 2;
        latDArray[39] = 2;
        latDArray[40] = 2;
        latDArray[41] = 4;
        latDArray[42] = 2;
        latDArray[43] = 2;
        latDArray[45] = 2;
        latDArray[46] = 1;
        latDArray[47] = 1;
        latDArray[49] = 2;
        latDArray[50] = 1;
        latDArray[51] = 2;
        latDArray[53] = 4;
        latDArray[54] = 4;
        latDArray[55] = 1;
        latDArray[56] = 4;
        latDArray[57] = 1;
        latDArray[58] = 4;
        latDArray[59] = 2;
        latitudeDMultipliers = latDArray;

        // 26 entries are set, to -2, -1 or 1. The two -2 values sit at indices 43 and 59, and
        // indices 0 to 9 are all 0.
        int[] latSunArray = new int[60];
        latSunArray[10] = -1;
        latSunArray[13] = 1;
        latSunArray[14] = -1;
        latSunArray[15] = -1;
        latSunArray[16] = -1;
        latSunArray[17] = 1;
        latSunArray[19] = 1;
        latSunArray[21] = 1;
        latSunArray[23] = 1;
        latSunArray[24] = 1;
        latSunArray[25] = 1;
        latSunArray[34] = -1;
        latSunArray[39] = 1;
        latSunArray[40] = 1;
        latSunArray[42] = -1;
        latSunArray[43] = -2;
        latSunArray[45] = 1;
        latSunArray[46] = 1;
        latSunArray[47] = 1;
        latSunArray[48] = 1;
        latSunArray[49] = 1;
        latSunArray[51] = -1;
        latSunArray[52] = 1;
        latSunArray[54] = -1;
        latSunArray[58] = -1;
        latSunArray[59] = -2;
        latitudeSunAnomalyMultipliers = latSunArray;

        // 40 entries are set, ranging from -3 to 3. Indices 27 and 36 hold 3, index 38 holds -3,
        // and 20 indices, 0 and 59 among them, stay 0.
        int[] latMoonArray = new int[60];
        latMoonArray[1] = 1;
        latMoonArray[2] = 1;
        latMoonArray[4] = -1;
        latMoonArray[5] = -1;
        latMoonArray[7] = 2;
        latMoonArray[8] = 1;
        latMoonArray[9] = 2;
        latMoonArray[11] = -2;
        latMoonArray[12] = 1;
        latMoonArray[14] = -1;
        latMoonArray[16] = -1;
        latMoonArray[17] = -1;
        latMoonArray[18] = -1;
        latMoonArray[21] = -1;
        latMoonArray[23] = 1;
        latMoonArray[24] = 1;
        latMoonArray[27] = 3;
        latMoonArray[29] = -1;
        latMoonArray[30] = 1;
        latMoonArray[31] = -2;
        latMoonArray[33] = 2;
        latMoonArray[34] = 1;
        latMoonArray[35] = -2;
        latMoonArray[36] = 3;
        latMoonArray[37] = 2;
        latMoonArray[38] = -3;
        latMoonArray[39] = -1;
        latMoonArray[42] = 1;
        latMoonArray[44] = 1;
        latMoonArray[45] = 1;
        latMoonArray[48] = -2;
        latMoonArray[49] = -1;
        latMoonArray[50] = 1;
        latMoonArray[51] = -2;
        latMoonArray[52] = 2;
        latMoonArray[53] = -2;
        latMoonArray[54] = -1;
        latMoonArray[55] = 1;
        latMoonArray[56] = 1;
        latMoonArray[57] = -1;
        latitudeMoonAnomalyMultipliers = latMoonArray;

        // Written as a literal of exactly 60 values. It is the only small-integer table with no
        // zero entry: each value is 1, -1, 3 or -3, with the 3s at indices 20 and 44 and the -3s
        // at 30 and 32. Adding or dropping one value here would change the length away from the 60
        // shared by the other tables.
        latitudeFMultipliers = new int[]{1, 1, -1, -1, 1, -1, 1, 1, -1, -1, -1, -1, 1, -1, 1, 1, -1, -1, -1, 1, 3, 1, 1, 1, -1, -1, -1, 1, -1, 1, -3, 1, -3, -1, -1, 1, -1, 1, -1, 1, 1, 1, 1, -1, 3, -1, -1, 1, -1, -1, 1, -1, 1, -1, -1, -1, -1, -1, -1, 1};

        // Also exactly 60 literal values. Magnitudes never increase with the index, from 5128122
        // at index 0 to 107 at index 59, and indices 46 and 47 both hold 223.
        latitudeTerms = new int[]{5128122, 280602, 277693, 173237, 55413, 46271, 32573, 17198, 9266, 8822, 8216, 4324, 4200, -3359, 2463, 2211, 2065, -1870, 1828, -1794, -1749, -1565, -1491, -1475, -1410, -1344, -1335, 1107, 1021, 833, 777, 671, 607, 596, 491, -451, 439, 422, 421, -366, -351, 331, 315, 302, -283, -229, 223, 223, -220, -220, -185, 181, -177, 176, 166, -164, 132, -119, 115, 107};
    }
}
