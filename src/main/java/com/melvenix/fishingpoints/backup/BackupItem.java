package com.melvenix.fishingpoints.backup;

/**
 * One part of a Drive backup or restore (the app's settings, the database, the catches' data, the
 * KMZ files, the catch photos) and how far it got, out of 100.
 */
public class BackupItem {

    public enum Type {
        APP_SETTINGS, DATABASE, CATCH_DATA, KMZ_FILES, CATCH_PHOTOS
    }

    private final Type type;
    private int progress;

    public BackupItem(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    /** done of total files are through, e.g. 3 of 4 is 75. */
    public void setProgress(int done, int total) {
        progress = total > 0 ? done * 100 / total : 0;
    }

    public void setFinished() {
        progress = 100;
    }
}
