package unnamed

import java.net.InetAddress
import org.joda.time.DateTime
import org.joda.time.Days

class NetworkTimeSync(private val settings: AppSettings) {

  private val scope = CoroutineScopes.create(Dispatchers2.background() + CoroutineUtils.newJob())

  fun syncTime() {
    CoroutineLaunchers.launch(scope) {
      try {
        val timeClient = NTPUDPClient()
        timeClient.d(10000)
        val timeInfo = timeClient.f(InetAddress.getByName("time-a.nist.gov"))

        val returnTime = timeInfo.b().b().n()

        val networkDateTime = DateTime(returnTime)
        val now = DateTime()
        // Positive when the device date is after the network date.
        val days = Days.daysBetween(networkDateTime.toLocalDate(), now.toLocalDate()).days

        settings.putValue("date_offset", days)
      } catch (e: java.lang.Exception) {
        e.printStackTrace()
      }
    }
  }

}
