/*
 * Holds one integer layout resource identifier as a shared constant.
 */
package unnamed;

public abstract class LayoutResIds {
    public static final int layoutResId = 2131430064;
}
