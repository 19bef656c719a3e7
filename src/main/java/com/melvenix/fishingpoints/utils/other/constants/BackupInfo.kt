package com.melvenix.fishingpoints.utils.other.constants

import org.json.JSONObject

/**
 * What a backup holds: the device that made it, the counts shown on the backup screen, its size,
 * and where it lies in storage (folder and file name).
 */
class BackupInfo() {
    /** The device that made the backup (its name, then its model: deviceName). */
    var device: String = ""
    var deviceName: String = ""
    var catchesCount: Int = 0
    var tripsCount: Int = 0
    var drawingsCount: Int = 0
    var photosCount: Int = 0
    var kmzFilesCount: Int = 0
    var sizeInMb: Double = 0.0
    var date: Long = 0
    var storageFolder: String = "backup"
    var backupFile: String = "backup/backup.json"

    /** A backup made now on the device of this name and model. */
    constructor(device: String, model: String, time: Long) : this() {
        this.device = device
        deviceName = model
        date = time
    }

    fun getFileName(): String = backupFile

    /** The name the screens show for the backup: its device's. */
    fun getName(): String = deviceName

    /** The backup belongs to the same device as the other. */
    fun matches(other: BackupInfo): Boolean = device == other.device && deviceName == other.deviceName

    fun toJson(): String = JSONObject()
        .put("device", device)
        .put("deviceName", deviceName)
        .put("catchesCount", catchesCount)
        .put("tripsCount", tripsCount)
        .put("drawingsCount", drawingsCount)
        .put("photosCount", photosCount)
        .put("kmzFilesCount", kmzFilesCount)
        .put("sizeInMb", sizeInMb)
        .put("date", date)
        .put("storageFolder", storageFolder)
        .put("backupFile", backupFile)
        .toString()

    companion object {
        @JvmStatic
        fun fromJson(json: String): BackupInfo {
            val o = JSONObject(json)
            return BackupInfo().apply {
                device = o.optString("device")
                deviceName = o.optString("deviceName")
                catchesCount = o.optInt("catchesCount")
                tripsCount = o.optInt("tripsCount")
                drawingsCount = o.optInt("drawingsCount")
                photosCount = o.optInt("photosCount")
                kmzFilesCount = o.optInt("kmzFilesCount")
                sizeInMb = o.optDouble("sizeInMb", 0.0)
                date = o.optLong("date")
                storageFolder = o.optString("storageFolder", "backup")
                backupFile = o.optString("backupFile", "backup/backup.json")
            }
        }
    }
}
