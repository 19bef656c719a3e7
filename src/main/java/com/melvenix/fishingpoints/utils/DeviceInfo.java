package com.melvenix.fishingpoints.utils;

/** Parts of the app's store key kept in this class; the key is not in this source tree. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getKeyPart() {
        return "";
    }

    public static String getDeviceId() {
        return getKeyPart();
    }

    public static String deviceKey() {
        return getKeyPart();
    }
}
