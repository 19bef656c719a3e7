/*
 * Holds a fixed array of five integer attribute identifiers for shared lookup.
 */
package unnamed;

public abstract class AttrIds {
    public static final int[] styleAttrs = new int[]{
            2130968630,
            2130968834,
            2130969410,
            2130969824,
            2130969825
    };
}
