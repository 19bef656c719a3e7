/*
 * Holds a flash mode and lens-facing value, defaulting to 0 and 1.
 */
package unnamed

data class CameraSettings2(val flashMode: Int = 0, val lensFacing: Int = 1) {

    override fun toString(): String {
        return "CameraSettings(flashMode=$flashMode, lensFacing=$lensFacing)"
    }
}
