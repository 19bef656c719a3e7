package com.melvenix.fishingpoints.database.s.utils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer to JSON_CatchPhotoPresignedUrlRequest: the address to PUT the photo's file
 * to (uploadUrl) and the address it is read from once uploaded (url, whose path the photo's record
 * keeps).
 */
@Keep
public class JSON_CatchPhotoPresignedUrlResponse {
    @SerializedName("upload_url")
    private String uploadUrl;
    @SerializedName("url")
    private String url;

    public String getUploadUrl() { return uploadUrl; }
    public String getUrl() { return url; }
}
