// Stand-in for com.google.android.gms.drive.DriveId (the Google Drive Android API of Play
// services), which Maven Central does not serve: the id of a file on Drive, which only a listing of
// a connected Drive hands out.
package com.google.android.gms.drive;

public abstract class DriveId {
    public abstract DriveFile asDriveFile();
}
