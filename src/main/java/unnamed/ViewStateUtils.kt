/*
 * Supplies a reusable reset callback for ss0 and reports whether an ss0 is enabled.
 */
package unnamed

object ViewStateUtils {

    private val resetAction: (ss0) -> Unit = { it.O2() }
    private val clearAction: (ss0) -> Unit = { it.L2() }
    fun getResetAction(): (ss0) -> Unit = resetAction

    private val placeholder = object {}

    fun isEnabled(ss: ss0): Boolean = computeEnabled(ss)

    private fun computeEnabled(ss: ss0): Boolean {
        val node = vd4.q(ss).u0().p()
        // Throws ClassCastException when the looked-up node is not an hgf.
        return (node as hgf).J2()
    }
}
