package unnamed

/** Whether the weather day page shows its rain radar map (the remote setting "radar_avail"). */
class RadarController(private val remoteSettings: AppSettings2) {

    fun isRadarEnabled(): Boolean = remoteSettings.isRadarAvail()
}
