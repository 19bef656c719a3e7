/*
 * Returns its argument unchanged, typed as Object.
 */
package unnamed;

abstract class Identity3 {
    static Object identity(Object value) {
        return value;
    }
}
