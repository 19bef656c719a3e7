/*
 * Holds one photo attached to a catch and keeps two forms of it in step: a path string and an
 * android Uri. It reads the photo's EXIF capture time and GPS position through the content
 * resolver. setImagePath derives the Uri from a file path or a provider-relative path, and setUri
 * derives the path from a Uri. getUriString rebuilds a missing Uri from the path when it is asked
 * for. The id, path, catch id, both flags and the Uri go into a Parcel in a fixed order.
 */
package com.melvenix.fishingpoints.database;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.LocalDateTime;

import com.google.gson.annotations.SerializedName;

import utils.ParcelUtils;

import androidx.exifinterface.media.ExifInterface;

public class FP_CatchImage_Legacy implements Parcelable
{
    /**
     * Stays -1 until a database id is given; FP_Catch_Legacy finds and removes images by comparing
     * this value.
     */
    @SerializedName("fpci_did")
    private int databaseId = -1;

    @SerializedName("fpci_ip")
    private String imagePath = "";

    @SerializedName("fpci_caid")
    private int catchId = -1;

    /**
     * Set only through the two-argument Uri constructor and restored from a parcel; it has no
     * serialized name.
     */
    private boolean local = false;

    @SerializedName("fpci_id")
    private boolean preview = false;

    @SerializedName("fpci_o1")
    private String info = "";

    @SerializedName("fpci_o2")
    private float value = 0f;

    private Uri uri;

    public FP_CatchImage_Legacy()
    {

    }

    public FP_CatchImage_Legacy(int iID)
    {
        setDatabaseId(iID);
    }

    public FP_CatchImage_Legacy(Uri u)
    {
        local = false;
        setUri(u);
    }

    public FP_CatchImage_Legacy(boolean bLocal, Uri u)
    {
        local = bLocal;
        setUri(u);
    }

    public void setInfo(String s) { info = s; }

    public void setOptional1(String optional1) { setInfo(optional1); }

    public String getInfo() { return info; }

    public void setValue(float f) { value = f; }

    public void setOptional2(float optional2) { setValue(optional2); }

    public float getValue() { return value; }

    /**
     * A null path clears imagePath and returns at once, leaving uri as it was. An existing file
     * sets uri to its file Uri. A path that is not an existing file and lacks the provider prefix
     * leaves uri unchanged, while imagePath still takes the new string.
     */
    public void setImagePath(String pathUri)
    {
        if (pathUri == null)
        {
            imagePath = "";
            return;
        }

        try
        {
            File file = new File(pathUri);
            if (file.exists())
                uri = Uri.fromFile(file);
        }
        catch (Exception e) {}

        // A provider-relative path becomes a content Uri: "/external_files/a.jpg" gets the
        // provider authority put in front and is parsed into uri.
        if (pathUri.startsWith("/external_files"))
        {
            pathUri = "content://com.example.fishingpoints.provider" + pathUri;
            uri = Uri.parse(pathUri);
        }

        imagePath = pathUri;
    }

    public void setPath(String path) { setImagePath(path); }

    /**
     * Returns epoch milliseconds from the EXIF DateTime tag. It returns null when the tag is
     * missing, when the text does not match the EXIF colon-separated pattern, or when the stream
     * cannot be opened or read.
     */
    public Long getExifTimestamp(Context context)
    {
        try (InputStream imageStream = context.getContentResolver().openInputStream(uri))
        {
            ExifInterface exif = new ExifInterface(imageStream);
            SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
            String dateTimeString = exif.getAttribute("DateTime");
            if (dateTimeString != null)
            {
                try
                {
                    // The parsed Date is treated as a zone-less local time and converted back with
                    // the device's default zone, so the result is the wall-clock capture time
                    // taken as local to this device.
                    LocalDateTime ldt = new LocalDateTime(df.parse(dateTimeString)); // no time zone
                    return ldt.toDate().getTime();
                }
                catch (ParseException ex) {}
            }
        }
        catch (IOException e) {}
        return null;
    }

    /**
     * ExifInterface.getLatLong gives latitude at index 0 and longitude at index 1 in decimal
     * degrees. It returns null when the photo has no GPS tags, and an IO failure also gives null.
     */
    public LatLng getLatLng(Context c)
    {
        try (InputStream imageStream = c.getContentResolver().openInputStream(uri))
        {
            ExifInterface exif = new ExifInterface(imageStream);
            double[] latLong = exif.getLatLong();
            if (latLong != null)
            {
                return new LatLng(latLong[0], latLong[1]);
            }
        }
        catch (IOException e) {}
        return null;
    }

    public boolean hasLocation(Context c)
    {
        return getLatLng(c) != null;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    /**
     * Returns the Uri as a percent-decoded string. When uri is unset it first tries to derive it
     * from imagePath, and it returns null when neither gives a Uri.
     */
    public String getUriString()
    {
        if (uri == null)
        {
            if (imagePath != null && imagePath.length() > 0) // imagePath could already be set
                setImagePath(imagePath);
            if (uri == null)
                return null;
        }

        try
        {
            return URLDecoder.decode(getUri().toString(), "UTF-8"); // decodes %20 etc to spaces and alike
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return getUri().toString().replace("%20", " "); // if failed return simple converted string
    }

    /**
     * Derives imagePath from the new Uri: a file-like Uri becomes an absolute file system path,
     * and anything else is stored as a content string.
     */
    public void setUri(Uri u)
    {
        uri = u;

        if (getUriString().contains("file") && !"content".equals(uri.getScheme())) imagePath = new File(uri.getPath()).getAbsolutePath();
        else
        {
            String uriString = getUriString();
            if (uriString.startsWith("content://"))
                imagePath = uriString;
            else imagePath = "content://" + uriString;
        }
    }

    public Uri getUri()
    {
        return uri;
    }

    public void setPreview(boolean b) { preview = b; }

    public void setDefault(boolean isDefault) { setPreview(isDefault); }

    public boolean isPreview() { return preview; }

    public void setCatchId(int ci) { catchId = ci; }

    public int getCatchId() { return catchId; }

    public int getDatabaseId() { return databaseId; }

    public void setDatabaseId(int id) { databaseId = id; }

    public boolean isLocal() { return local; }

    public int describeContents()
    {
        return 0;
    }

    /**
     * readFromParcel reads the same six values in this exact order. Adding or reordering a field
     * needs the same change there, or every later value is misread.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.databaseId);
        ParcelUtils.writeString(dest, this.imagePath);
        dest.writeInt(this.catchId);
        dest.writeInt(preview ? 1 : 0);
        dest.writeInt(local ? 1 : 0);
        ParcelUtils.writeParcelable(dest, uri, flags);
    }

    protected FP_CatchImage_Legacy(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        databaseId = in.readInt();
        imagePath = ParcelUtils.readString(in);
        catchId = in.readInt();
        preview = in.readInt() == 1;
        local = in.readInt() == 1;
        uri = (Uri) ParcelUtils.readParcelable(in, Uri.class.getClassLoader());
    }

    public static final Parcelable.Creator<FP_CatchImage_Legacy> CREATOR = new Parcelable.Creator<FP_CatchImage_Legacy>() {
        public FP_CatchImage_Legacy createFromParcel(Parcel source) {
            return new FP_CatchImage_Legacy(source);
        }

        public FP_CatchImage_Legacy[] newArray(int size) {
            return new FP_CatchImage_Legacy[size];
        }
    };
}
