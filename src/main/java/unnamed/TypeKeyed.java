/*
 * Interface for objects that report the Class under which they are keyed.
 */
package unnamed;

public interface TypeKeyed {
    Class getKeyClass();
}
