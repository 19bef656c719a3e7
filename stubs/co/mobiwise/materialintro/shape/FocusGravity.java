// Stand-in for MaterialIntroView (co.mobiwise.materialintro.shape.FocusGravity), which Maven Central doesn't serve.
package co.mobiwise.materialintro.shape;

/** Where on the target the focus sits. */
public enum FocusGravity {
    LEFT, CENTER, RIGHT
}
