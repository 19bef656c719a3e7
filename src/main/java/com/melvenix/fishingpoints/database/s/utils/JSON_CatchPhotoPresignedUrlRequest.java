package com.melvenix.fishingpoints.database.s.utils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/** Asks the backend where to upload a catch photo (POST v1/catches/presigned-url). */
@Keep
public class JSON_CatchPhotoPresignedUrlRequest {
    @SerializedName("file_name")
    private String fileName;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
}
