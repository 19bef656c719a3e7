package com.melvenix.fishingpoints;

/** Injects the map screen (the activity component implements it). */
public interface MapsInjector {
    void injectMaps(Maps maps);
}
