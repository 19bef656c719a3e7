/*
 * Enumerates the five kinds of update an edit can apply: name, length, weight, catch date and
 * notes.
 */
package unnamed;

public enum EditField {
    UPDATE_NAME,
    UPDATE_LENGTH,
    UPDATE_WEIGHT,
    UPDATE_CATCH_DATE,
    UPDATE_NOTES
}
