// Stand-in for MaterialIntroView (co.mobiwise.materialintro.shape.Focus), which Maven Central doesn't serve.
package co.mobiwise.materialintro.shape;

/** How much of the target the focus covers. */
public enum Focus {
    ALL, MINIMUM, NORMAL, CUSTOM
}
