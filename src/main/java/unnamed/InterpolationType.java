/*
 * Two interpolation modes, exponential and linear, with no data attached.
 */
package unnamed;

public enum InterpolationType
{
    EXPONENTIAL,
    LINEAR
}
