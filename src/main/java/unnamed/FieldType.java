/*
 * Four field kinds; declaration order fixes each constant's ordinal.
 */
package unnamed;

public enum FieldType {
    AUTO,
    TEXT,
    BYTE,
    NUMERIC;

}
