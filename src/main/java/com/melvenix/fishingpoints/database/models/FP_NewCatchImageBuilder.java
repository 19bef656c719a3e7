package com.melvenix.fishingpoints.database.models;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import unnamed.ParcelHelper;

/**
 * A photo being attached to a new catch (camera or gallery): where it is read from, the file name
 * it is stored under, and whether it is the catch's thumbnail.
 */
public class FP_NewCatchImageBuilder implements Parcelable {

    private Uri uri;
    private String fileName;
    private boolean thumbnail;

    public FP_NewCatchImageBuilder() {
    }

    protected FP_NewCatchImageBuilder(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        fileName = ParcelHelper.readNullableString(in);
        thumbnail = ParcelHelper.readBoolean(in);
    }

    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
    /** What the photo strip shows: the photo's uri. */
    public Uri getImage() { return uri; }
    /** A photo whose copy failed has no uri left to read. */
    public boolean isFailed() { return uri == null; }
    /** The photo dialog hands over finished photos only: none waits for a download here. */
    public boolean isPending() { return false; }

    public String getFileName() { return fileName; }

    public boolean getThumbnail() { return thumbnail; }
    public void setThumbnail(boolean thumbnail) { this.thumbnail = thumbnail; }

    /** Gives the photo the unique file name it is stored under in the catch's images. */
    public void dbName(Context context) {
        fileName = UUID.randomUUID().toString() + ".jpg";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        ParcelHelper.writeNullableString(dest, fileName);
        ParcelHelper.writeBoolean(dest, thumbnail);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Parcelable.Creator<FP_NewCatchImageBuilder> CREATOR = new Parcelable.Creator<FP_NewCatchImageBuilder>() {
        @Override
        public FP_NewCatchImageBuilder createFromParcel(Parcel in) { return new FP_NewCatchImageBuilder(in); }

        @Override
        public FP_NewCatchImageBuilder[] newArray(int size) { return new FP_NewCatchImageBuilder[size]; }
    };
}
