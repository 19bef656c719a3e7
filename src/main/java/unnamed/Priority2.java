/*
 * Four constants in the order IMMEDIATE, HIGH, NORMAL, LOW, so their ordinals run from 0 to 3.
 */
package unnamed;

public enum Priority2 {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW;
}
