/*
 * Maps a string to a Resolution through a single resolve method.
 */
package unnamed;

public interface Resolver {
    Resolution resolve(String s);
}
