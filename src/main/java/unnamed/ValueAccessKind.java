/*
 * Three kinds of value access: always null, constant or dynamic.
 */
package unnamed;

public enum ValueAccessKind {
   ALWAYS_NULL,
   CONSTANT,
   DYNAMIC
}
