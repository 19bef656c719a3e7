/*
 * Asks an NTP server for the time on a background coroutine and stores in settings how many
 * calendar days the device date lies ahead of the server date. Any failure is printed and leaves
 * the stored value untouched, and the client is closed either way.
 */
package unnamed

import java.net.InetAddress
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.apache.commons.net.ntp.NTPUDPClient
import org.joda.time.DateTime
import org.joda.time.Days
import settings.AppSettings

class NetworkTimeSync(private val settings: AppSettings) {

  private val scope = CoroutineScope(Dispatchers.Default + Job())

  fun syncTime() {
    scope.launch {
      val timeClient = NTPUDPClient()
      try {
        timeClient.setDefaultTimeout(Duration.ofMillis(10000))
        val timeInfo = timeClient.getTime(InetAddress.getByName("time-a.nist.gov"))

        val returnTime = timeInfo.message.transmitTimeStamp.time

        val networkDateTime = DateTime(returnTime)
        val now = DateTime()
        // Counted from the network date to the local date, so a device one day ahead stores 1.
        val days = Days.daysBetween(networkDateTime.toLocalDate(), now.toLocalDate()).days

        settings.putValue("date_offset", days)
      } catch (e: java.lang.Exception) {
        e.printStackTrace()
      } finally {
        timeClient.close()
      }
    }
  }

}
