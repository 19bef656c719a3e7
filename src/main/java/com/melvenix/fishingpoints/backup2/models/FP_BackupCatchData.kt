package com.melvenix.fishingpoints.backup2.models

import com.google.gson.Gson

/**
 * A forecast kept for a backed-up place (the weather .fpw, tides .fpt or marine weather .fpm
 * payload of its cache), as one file of the backup's catch data folder. locationIndex is the
 * place's index in the backup; prepare() names the file after it ("wfp_3_..." for weather).
 */
class FP_BackupCatchData() {
    var locationIndex: Int? = null
    var extension: String? = null
    var metadata: String? = null
    var name: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var timestamp: Long? = null
    var json: String? = null
    var fileName: String? = null

    constructor(
        locationIndex: Int, extension: String, metadata: String, name: String,
        latitude: Double, longitude: Double, timestamp: Long?, json: String
    ) : this() {
        this.locationIndex = locationIndex
        this.extension = extension
        this.metadata = metadata
        this.name = name
        this.latitude = latitude
        this.longitude = longitude
        this.timestamp = timestamp
        this.json = json
    }

    /** Names the file: kind, place index, time and content, e.g. "tfp_3_0_1a2b3c.fpt". */
    fun prepare() {
        val prefix = when (extension) {
            ".fpw" -> "w"
            ".fpt" -> "t"
            ".fpm" -> "m"
            else -> "tz"
        }
        fileName = prefix + "fp_" + locationIndex + "_" + (timestamp ?: 0L) + "_" +
            Integer.toHexString((json ?: "").hashCode()) + extension
    }

    fun clearMetadata() {
        metadata = null
    }

    /** The file's content. */
    fun toJson(): String = Gson().toJson(this)

    /** The file's name. */
    fun fileNameOrEmpty(): String = fileName ?: ""

    companion object {
        fun fromJson(json: String): FP_BackupCatchData = Gson().fromJson(json, FP_BackupCatchData::class.java)
    }
}
