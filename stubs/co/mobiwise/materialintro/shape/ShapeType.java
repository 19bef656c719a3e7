// Stand-in for MaterialIntroView (co.mobiwise.materialintro.shape.ShapeType), which Maven Central doesn't serve.
package co.mobiwise.materialintro.shape;

/** The focus's shape. */
public enum ShapeType {
    CIRCLE, RECTANGLE
}
