package helpers;

/**
 * A side of a TextView's compound drawables, in the order TextView keeps them.
 */
public enum DrawableSide
{
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
