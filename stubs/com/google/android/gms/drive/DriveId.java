// Stand-in for com.google.android.gms.drive.DriveId (the Google Drive Android API of Play
// services), which Maven Central does not serve. No Drive file is ever reached, so none is made.
package com.google.android.gms.drive;

public final class DriveId {
    private DriveId() {
    }
}
