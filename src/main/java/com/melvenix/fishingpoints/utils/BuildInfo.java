package com.melvenix.fishingpoints.utils;

/** Part of the app's store key kept in this class; the key is not in this source tree. */
public final class BuildInfo {

    private BuildInfo() {
    }

    public static String getBuildKey() {
        return "";
    }
}
