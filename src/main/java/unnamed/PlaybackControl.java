/*
 * Two no-argument commands, pause and play, with no return value or state exposed.
 */
package unnamed;

public interface PlaybackControl {
    void pause();

    void play();
}
