package com.melvenix.fishingpoints.utils;

/** Parts of the app's store key kept in this class; the key is not in this source tree. */
public final class AppVersionInfo {

    private AppVersionInfo() {
    }

    public static String getKeyPart() {
        return "";
    }

    public static String versionKey() {
        return getKeyPart();
    }

    public static String getVersion() {
        return getKeyPart();
    }
}
