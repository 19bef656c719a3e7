package com.melvenix.fishingpoints;

/**
 * Callbacks that a screen's parts use to reach the screen.
 */
public final class Callbacks {

    private Callbacks() {
    }

    /** A part of the screen asks the screen to close. */
    public interface CloseListener {
        void onCloseRequested();
    }
}
