package com.melvenix.fishingpoints.database.models;

import android.net.Uri;

import java.io.File;

/**
 * A photo of a saved catch (db_catch_images row): its file, when it was taken and where, and its
 * upload state.
 */
public class FP_CatchImage {
    private final String id;
    private final String catchId;
    private final String filename;
    private final long createDate;
    private String note;
    private String tag;
    private boolean uploaded;
    private Long timestamp;
    private Long latitude;
    private Long longitude;
    private boolean flagged;
    private boolean hidden;

    public FP_CatchImage(String id, String catchId, String filename, long createDate) {
        this.id = id;
        this.catchId = catchId;
        this.filename = filename;
        this.createDate = createDate;
    }

    public String getId() { return id; }
    public String getCatchId() { return catchId; }
    public String getFilename() { return filename; }
    /** The photo's file name is its name among the catch's images. */
    public String getImageName() { return filename; }
    public String getImageId() { return id; }
    /**
     * Where the photo is read from: this device's copy of a downloaded photo (tag), else the stored
     * file name, which holds its path or content uri.
     */
    public String getImageUri() { return tag != null ? tag : filename; }
    public long getCreateDate() { return createDate; }

    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }

    public boolean isUploaded() { return uploaded; }
    public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }

    public Long getTimestamp() { return timestamp; }
    public void setTimestamp(Long timestamp) { this.timestamp = timestamp; }

    public Long getLatitude() { return latitude; }
    public void setLatitude(Long latitude) { this.latitude = latitude; }

    public Long getLongitude() { return longitude; }
    public void setLongitude(Long longitude) { this.longitude = longitude; }

    public boolean isFlagged() { return flagged; }
    public void setFlagged(boolean flagged) { this.flagged = flagged; }

    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }

    /** The uri of the photo's file on this device (what an upload reads). */
    public String getFilePath() { return getImageUri(); }
    /** Where this device keeps the photo's file once downloaded (tag: the ci_image_local_uri column). */
    public void setFilePath(String path) { tag = path; }
    public void setLocalUri(Uri uri) { tag = uri.toString(); }
    public void setLocalFilePath(String path) { tag = path == null ? null : Uri.fromFile(new File(path)).toString(); }
    public boolean isDownloaded() { return tag != null; }

    /** The name the photo's file is saved under: the last part of its file name. */
    public String getFileName() {
        String name = Uri.parse(filename).getLastPathSegment();
        return name != null ? name : id + ".jpg";
    }

    /** The file is on the backend: its record keeps the path there (note: the ci_image_url column). */
    public boolean hasUrl() { return note != null && !note.isEmpty(); }
    public void setRemotePath(String path) { note = path; }
    /** The path on the backend relative to its storage's base address (what a download asks for). */
    public String getImagePath() { return hasUrl() ? note.replaceFirst("^/+", "") : null; }

    /** A photo whose catch is deleted is stored as deleted (flagged) too. */
    public void setParentDeleted(boolean parentDeleted) { if (parentDeleted) flagged = true; }

    /** The last sync's times on the device and on the server (kept in latitude and longitude). */
    public void setSyncTimestamps(Long localSyncTimestamp, Long serverSyncTimestamp) {
        latitude = localSyncTimestamp;
        longitude = serverSyncTimestamp;
    }

    public void setFileUploaded(boolean fileUploaded) { uploaded = fileUploaded; }

    /** The sync times of a photo whose file is on the server already. */
    public void setUploadTimestamps(Long localSyncTimestamp, Long serverSyncTimestamp) {
        setSyncTimestamps(localSyncTimestamp, serverSyncTimestamp);
    }
}
