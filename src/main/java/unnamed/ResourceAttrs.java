/*
 * Groups of integer ids kept as public static arrays, with int constants giving the position of an
 * entry inside its array, so code that reads values in array order can pick out one entry by
 * index. Every index constant equals its own position number, and some arrays share all or part of
 * their contents.
 */
package unnamed;

// Attribute id arrays and the positions of single attributes inside them.
public abstract class ResourceAttrs
{
    /**
     * Two entries; only position 0 has a named index.
     */
    public static final int[] ATTRS_1 = {16843534, 2130969991};
    public static final int ATTRS_1_INDEX_0 = 0;
    /**
     * Six entries, with an index constant for every position.
     */
    public static final int[] ATTRS_2 = {16843247,16843248,16843249,2130969134,2130970104,2130970105};
    public static final int ATTRS_2_INDEX_0 = 0;
    public static final int ATTRS_2_INDEX_1 = 1;
    public static final int ATTRS_2_INDEX_2 = 2;
    public static final int ATTRS_2_INDEX_3 = 3;
    public static final int ATTRS_2_INDEX_4 = 4;
    public static final int ATTRS_2_INDEX_5 = 5;
    /**
     * Twelve entries over two source lines; indices 0 to 11 cover all of them.
     */
    public static final int[] ATTRS_3 = {16843250,16843251,16843252,16843253,16843254,16843255,2130969127,2130969128,2130969129,
            2130969133,2130969791,2130969896};
    public static final int ATTRS_3_INDEX_0 = 0;
    public static final int ATTRS_3_INDEX_1 = 1;
    public static final int ATTRS_3_INDEX_2 = 2;
    public static final int ATTRS_3_INDEX_3 = 3;
    public static final int ATTRS_3_INDEX_4 = 4;
    public static final int ATTRS_3_INDEX_5 = 5;
    public static final int ATTRS_3_INDEX_6 = 6;
    public static final int ATTRS_3_INDEX_7 = 7;
    public static final int ATTRS_3_INDEX_8 = 8;
    public static final int ATTRS_3_INDEX_9 = 9;
    public static final int ATTRS_3_INDEX_10 = 10;
    public static final int ATTRS_3_INDEX_11 = 11;
    /**
     * One-entry array whose only value is also the last entry of ATTRS_5.
     */
    public static final int[] ATTRS_4 = {2130970327};
    public static final int ATTRS_4_INDEX_0 = 0;
    /**
     * Same first four entries as ATTRS_6 plus one more at position 4, so indices 0 to 3 pick the
     * same values in both arrays.
     */
    public static final int[] ATTRS_5 = {16842930,16843256,2130969199,2130969200,2130970327};
    public static final int ATTRS_5_INDEX_0 = 0;
    public static final int ATTRS_5_INDEX_1 = 1;
    public static final int ATTRS_5_INDEX_2 = 2;
    public static final int ATTRS_5_INDEX_3 = 3;
    public static final int ATTRS_5_INDEX_4 = 4;
    /**
     * Four entries, all with named indices.
     */
    public static final int[] ATTRS_6 = {16842930,16843256,2130969199,2130969200};
    public static final int ATTRS_6_INDEX_0 = 0;
    public static final int ATTRS_6_INDEX_1 = 1;
    public static final int ATTRS_6_INDEX_2 = 2;
    public static final int ATTRS_6_INDEX_3 = 3;
    /**
     * Thirty-six entries over three source lines, each covered by one of ATTRS_7_INDEX_0 to
     * ATTRS_7_INDEX_35; inserting an entry shifts every later position, so the constants after it
     * must shift too.
     */
    public static final int[] ATTRS_7 = {16842754,16842765,16842766,16842994,16843233,16843238,16843240,16843241,16843242,16843243,16843244,16843245,
            16843246,16843491,16844124,16844129,2130968625,2130968627,2130969120,2130969123,2130969184,2130969186,2130969338,2130969378,
            2130969383,2130969417,2130969466,2130969482,2130969807,2130969841,2130969990,2130970008,2130970029,2130970103,2130970245,2130970346};
    public static final int ATTRS_7_INDEX_0 = 0;
    public static final int ATTRS_7_INDEX_1 = 1;
    public static final int ATTRS_7_INDEX_2 = 2;
    public static final int ATTRS_7_INDEX_3 = 3;
    public static final int ATTRS_7_INDEX_4 = 4;
    public static final int ATTRS_7_INDEX_5 = 5;
    public static final int ATTRS_7_INDEX_6 = 6;
    public static final int ATTRS_7_INDEX_7 = 7;
    public static final int ATTRS_7_INDEX_8 = 8;
    public static final int ATTRS_7_INDEX_9 = 9;
    public static final int ATTRS_7_INDEX_10 = 10;
    public static final int ATTRS_7_INDEX_11 = 11;
    public static final int ATTRS_7_INDEX_12 = 12;
    public static final int ATTRS_7_INDEX_13 = 13;
    public static final int ATTRS_7_INDEX_14 = 14;
    public static final int ATTRS_7_INDEX_15 = 15;
    public static final int ATTRS_7_INDEX_16 = 16;
    public static final int ATTRS_7_INDEX_17 = 17;
    public static final int ATTRS_7_INDEX_18 = 18;
    public static final int ATTRS_7_INDEX_19 = 19;
    public static final int ATTRS_7_INDEX_20 = 20;
    public static final int ATTRS_7_INDEX_21 = 21;
    public static final int ATTRS_7_INDEX_22 = 22;
    public static final int ATTRS_7_INDEX_23 = 23;
    public static final int ATTRS_7_INDEX_24 = 24;
    public static final int ATTRS_7_INDEX_25 = 25;
    public static final int ATTRS_7_INDEX_26 = 26;
    public static final int ATTRS_7_INDEX_27 = 27;
    public static final int ATTRS_7_INDEX_28 = 28;
    public static final int ATTRS_7_INDEX_29 = 29;
    public static final int ATTRS_7_INDEX_30 = 30;
    public static final int ATTRS_7_INDEX_31 = 31;
    public static final int ATTRS_7_INDEX_32 = 32;
    public static final int ATTRS_7_INDEX_33 = 33;
    public static final int ATTRS_7_INDEX_34 = 34;
    public static final int ATTRS_7_INDEX_35 = 35;
    /**
     * Holds the same four values in the same order as ATTRS_9 but has no index constants of its
     * own; the ATTRS_9 indices select the same values here.
     */
    public static final int[] ATTRS_8 = {16842994,16843049,16843050,2130968626};
    public static final int[] ATTRS_9 = {16842994,16843049,16843050,2130968626};
    public static final int ATTRS_9_INDEX_0 = 0;
    public static final int ATTRS_9_INDEX_1 = 1;
    public static final int ATTRS_9_INDEX_2 = 2;
    public static final int ATTRS_9_INDEX_3 = 3;
    /**
     * Three entries; named indices exist only for positions 1 and 2.
     */
    public static final int[] ATTRS_10 = {16843239,2130969409,2130969808};
    public static final int ATTRS_10_INDEX_1 = 1;
    public static final int ATTRS_10_INDEX_2 = 2;
    /**
     * Four entries, with named indices only for positions 2 and 3.
     */
    public static final int[] ATTRS_11 = {16843039,16843040,2130969650,2130969656};
    public static final int ATTRS_11_INDEX_2 = 2;
    public static final int ATTRS_11_INDEX_3 = 3;
    /**
     * Seventeen entries and no index constants.
     */
    public static final int[] ATTRS_12 = {2130968785,2130969130,2130969169,2130969174,2130969897,2130969898,2130969899,2130969900,2130969901,2130969902,
            2130969903,2130969904,2130969905,2130969906,2130969988,2130970109,2130970110};
    /**
     * Seven entries; position 0 has no named index, positions 1 to 6 do.
     */
    public static final int[] ATTRS_13 = {16842994,16843062,2130968620,2130969723,2130969987,2130970017,2130970322};
    public static final int ATTRS_13_INDEX_1 = 1;
    public static final int ATTRS_13_INDEX_2 = 2;
    public static final int ATTRS_13_INDEX_3 = 3;
    public static final int ATTRS_13_INDEX_4 = 4;
    public static final int ATTRS_13_INDEX_5 = 5;
    public static final int ATTRS_13_INDEX_6 = 6;
    /**
     * Ten entries, the same as ATTRS_15 in the same order. Its first three entries and its entries
     * at positions 5 to 7 match ATTRS_2, so a shared value sits at different indices:
     * ATTRS_2_INDEX_3 and ATTRS_14_INDEX_5 both point at 2130969134.
     */
    public static final int[] ATTRS_14 = {16843247,16843248,16843249,16843627,16843628,2130969134,2130970104,2130970105,2130970113,2130970114};
    public static final int ATTRS_14_INDEX_0 = 0;
    public static final int ATTRS_14_INDEX_1 = 1;
    public static final int ATTRS_14_INDEX_2 = 2;
    public static final int ATTRS_14_INDEX_3 = 3;
    public static final int ATTRS_14_INDEX_4 = 4;
    public static final int ATTRS_14_INDEX_5 = 5;
    public static final int ATTRS_14_INDEX_6 = 6;
    public static final int ATTRS_14_INDEX_7 = 7;
    public static final int ATTRS_14_INDEX_8 = 8;
    public static final int ATTRS_14_INDEX_9 = 9;
    /**
     * Its index constants carry the same numbers as those of ATTRS_14.
     */
    public static final int[] ATTRS_15 = {16843247,16843248,16843249,16843627,16843628,2130969134,2130970104,2130970105,2130970113,2130970114};
    public static final int ATTRS_15_INDEX_0 = 0;
    public static final int ATTRS_15_INDEX_1 = 1;
    public static final int ATTRS_15_INDEX_2 = 2;
    public static final int ATTRS_15_INDEX_3 = 3;
    public static final int ATTRS_15_INDEX_4 = 4;
    public static final int ATTRS_15_INDEX_5 = 5;
    public static final int ATTRS_15_INDEX_6 = 6;
    public static final int ATTRS_15_INDEX_7 = 7;
    public static final int ATTRS_15_INDEX_8 = 8;
    public static final int ATTRS_15_INDEX_9 = 9;

    /**
     * Public constructor on an abstract class; only a subclass can create an instance, and the
     * class holds no instance state.
     */
    public ResourceAttrs()
    {
    }
}
