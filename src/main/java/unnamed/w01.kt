/*
 * Searches outward from node, starting at node.c().n2(), for the nearest dk6 element, then calls
 * T2().q0 with a u01.b.a value mapped from direction and with block. The search uses the mask from
 * uka.a(1024). A level is scanned only when its g2() bits overlap the mask, and an element is
 * examined only when its l2() bits do. A yd4 element is expanded through its K2()/h2() chain, and
 * an m8a stack holds pending branches when more than one link matches. The result is null when the
 * match shares node's T2(), when T2() is null, or when direction is unsupported.
 */
package unnamed

import kotlin.jvm.functions.Function1

abstract class w01 {
    companion object {
        @JvmStatic
        fun a(node: dk6, direction: Int, block: Function1<Any?, Any?>): Any? {
            val mask = uka.a(1024)
            // i28.b receives the message when c().q2() is false; the walk continues only if i28.b
            // returns.
            if (!node.c().q2()) {
                i28.b("visitAncestors called on an unattached node")
            }

            // Walk up the ancestors to find the nearest matching node
            var current: c2a.c? = node.c().n2()
            var layoutNode: xr8? = vd4.q(node)
            var found: c2a.c? = null
            ancestors@ while (layoutNode != null) {
                // A level whose g2() shares no bit with the mask is skipped whole, but the walk
                // still moves on to the next level below.
                if ((layoutNode.u0().k().g2() and mask) != 0) {
                    while (current != null) {
                        if ((current.l2() and mask) != 0) {
                            var candidate: c2a.c? = current
                            var stack: m8a? = null
                            // Finding a dk6 ends every loop at once through the ancestors label.
                            while (candidate != null) {
                                if (candidate is dk6) {
                                    found = candidate
                                    break@ancestors
                                }
                                // In the K2()/h2() chain, the first matching link becomes the
                                // candidate directly. From the second match on, the pending
                                // candidate and each further match are pushed onto the stack.
                                // Example: with matches A then B, A becomes the candidate, then A
                                // and B are pushed and the candidate is cleared.
                                if ((candidate.l2() and mask) != 0 && candidate is yd4) {
                                    var delegate: c2a.c? = candidate.K2()
                                    var count = 0
                                    while (delegate != null) {
                                        if ((delegate.l2() and mask) != 0) {
                                            count++
                                            if (count == 1) {
                                                candidate = delegate
                                            } else {
                                                if (stack == null) {
                                                    stack = m8a(arrayOfNulls<c2a.c>(16), 0)
                                                }
                                                if (candidate != null) {
                                                    stack.b(candidate)
                                                    candidate = null
                                                }
                                                stack.b(delegate)
                                            }
                                        }
                                        delegate = delegate.h2()
                                    }
                                    // With exactly one match, that link is examined next without
                                    // touching the stack.
                                    if (count == 1) {
                                        continue
                                    }
                                }
                                // Otherwise the next candidate comes from vd4.b(stack), and the
                                // inner walk ends when that yields null.
                                candidate = vd4.b(stack)
                            }
                        }
                        current = current.n2()
                    }
                }
                layoutNode = layoutNode.A0()
                // The next level restarts from A0()'s u0().p(); when A0() is null, layoutNode is
                // null and the search ends.
                current = layoutNode?.u0()?.p()
            }

            val foundNode = found as dk6?
            if (foundNode != null && foundNode.T2() == node.T2()) {
                return null
            }

            val layout = node.T2()
            if (layout != null) {
                val directions = ii6.b
                val layoutDirection: Int
                // Six directions from ii6.b are mapped to u01.b.a values: h to a, a to d, d to e,
                // g to f, e to b and f to c. For example, a direction equal to directions.d()
                // yields u01.b.a.e().
                if (ii6.l(direction, directions.h())) {
                    layoutDirection = u01.b.a.a()
                } else if (ii6.l(direction, directions.a())) {
                    layoutDirection = u01.b.a.d()
                } else if (ii6.l(direction, directions.d())) {
                    layoutDirection = u01.b.a.e()
                } else if (ii6.l(direction, directions.g())) {
                    layoutDirection = u01.b.a.f()
                } else if (ii6.l(direction, directions.e())) {
                    layoutDirection = u01.b.a.b()
                } else {
                    // Any other direction calls qsd.a with the message and returns null without
                    // calling q0.
                    if (!ii6.l(direction, directions.f())) {
                        qsd.a("Unsupported direction for beyond bounds layout")
                        return null
                    }
                    layoutDirection = u01.b.a.c()
                }
                return layout.q0(layoutDirection, block)
            }
            return null
        }
    }
}
