package unnamed

import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.haroldadmin.cnradapter.NetworkResponse
import com.haroldadmin.cnradapter.NetworkResponseAdapterFactory
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData
import com.melvenix.fishingpoints.forecasts.tides.models.Constituent
import com.melvenix.fishingpoints.forecasts.tides.models.Constituents
import com.melvenix.fishingpoints.forecasts.tides.utils.TidalConstituent
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer
import kotlinx.coroutines.runBlocking
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.time.Instant
import kotlin.math.hypot

/**
 * The tide data path against the forecast server's local replacement, at the base URL the app's
 * forecast_server_url setting names: the station list through the app's TideRepository and
 * TideStationsApi, and a station's constituents as the app's JSON_TideData reads them.
 */
@RunWith(RobolectricTestRunner::class)
class TideDataPathTest {

    private lateinit var server: LocalForecastServer
    private lateinit var baseUrl: String

    @Before
    fun startServer() {
        server = LocalForecastServer.startDefault()
        server.failWith(0)
        baseUrl = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getString(R.string.forecast_server_url)
    }

    @After
    fun resetServer() {
        server.failWith(0)
    }

    private fun stationsApi(): TideStationsApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addCallAdapterFactory(NetworkResponseAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(TideStationsApi::class.java)

    private fun rawTides(latitude: Double, longitude: Double): Pair<Int, JSON_TideData> {
        val request = Request.Builder().url("${baseUrl}v1/tides/raw?latitude=$latitude&longitude=$longitude").build()
        OkHttpClient().newCall(request).execute().use { response ->
            return response.code to Gson().fromJson(response.body!!.charStream(), JSON_TideData::class.java)
        }
    }

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun repository() = TideRepository(context, stationsApi(), ConnectivityChecker(context))

    /** The station list is fetched, cached in files/ts.json and offered as state. */
    @Test
    fun repositoryFetchesAndCachesTheStationList() = runBlocking {
        context.deleteFile("ts.json")
        val repository = repository()

        repository.refreshTides()

        val state = repository.state.value
        assertEquals(FetchingState.Success, state.fetchingState)
        assertEquals(5, state.tideStations!!.size)
        assertTrue(repository.hasCacheFile())
        assertTrue(server.requests().any { it.startsWith("GET /other/tidestations_fp.json") })
    }

    /** A failed fetch with no cache drops the stations: Error when online, NoConnection when offline. */
    @Test
    fun repositoryReportsAServerErrorOrNoConnection() = runBlocking {
        context.deleteFile("ts.json")
        server.failWith(500)
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        val repository = repository()

        repository.refreshTides()
        assertEquals(FetchingState.Error, repository.state.value.fetchingState)
        assertEquals(null, repository.state.value.tideStations)

        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, null)
        repository.refreshTides()
        assertEquals(FetchingState.NoConnection, repository.state.value.fetchingState)
        assertFalse(repository.hasCacheFile())
    }

    @Test
    fun stationListComesFromTheForecastServer() = runBlocking {
        val response = stationsApi().fetchTideStations()

        assertTrue(response is NetworkResponse.Success)
        val stations = (response as NetworkResponse.Success).body.tideStations
        assertEquals(5, stations.size)
        val sanFrancisco = stations.first { it.id == "9414290" }
        assertEquals("San Francisco (Golden Gate)", sanFrancisco.tideStationName)
        assertEquals(37.80631, sanFrancisco.coordinates!!.latitude, 1e-6)
        assertEquals(-122.46589, sanFrancisco.coordinates!!.longitude, 1e-6)
    }

    @Test
    fun serverErrorReachesTheAppAsServerError() = runBlocking {
        server.failWith(500)

        val response = stationsApi().fetchTideStations()

        assertTrue(response is NetworkResponse.ServerError)
        assertEquals(500, (response as NetworkResponse.ServerError).code)
    }

    /** The nearest station's constants arrive as complex amplitudes with datums above station datum. */
    @Test
    fun nearestStationConstituentsAndDatums() {
        // A point in the Golden Gate, about 3 km from the San Francisco gauge.
        val (code, data) = rawTides(37.81, -122.50)

        assertEquals(200, code)
        assertEquals(37.80631f, data.responseLat, 1e-4f)
        assertEquals(8, data.constituents.size)
        val m2 = data.constituents.first { it.name == "m2" }
        // Published M2 at 9414290: 0.576 m, Greenwich phase 208.2 degrees.
        assertEquals(0.576f, hypot(m2.real.toDouble(), m2.imaginary.toDouble()).toFloat(), 1e-4f)
        assertEquals(208.2, Math.toDegrees(Math.atan2(-m2.imaginary.toDouble(), m2.real.toDouble())) + 360.0, 1e-3)
        // MLLW sits 0.951 m below mean sea level there (1.822 m and 2.773 m above station datum).
        assertEquals(-0.951f, data.getDatumOffset("mllw") - data.meanSeaLevelOffset, 1e-4f)
    }

    /**
     * The served constants, summed by the app's TidalConstituent as TideUtils.toTideData pairs them,
     * give San Francisco's high water of 2025-06-01 10:16 UT. By hand, f·A·cos(V0 + u + ωt − g):
     * M2 0.9635·0.576·cos(180.86° − 208.2°) = +0.4930, S2 1·0.137·cos(308.00° − 216.2°) = −0.0043,
     * N2 0.9635·0.122·cos(84.51° − 183.2°) = −0.0178, K2 1.3152·0.040·cos(90.19° − 206°) = −0.0229,
     * K1 1.1123·0.370·cos(315.03° − 225.4°) = +0.0026, O1 1.1818·0.230·cos(225.47° − 208.4°) = +0.2598,
     * P1 1·0.114·cos(353.84° − 222.1°) = −0.0759, Q1 1.1818·0.041·cos(129.12° − 202.4°) = +0.0139;
     * sum 0.6485 m above mean sea level (an independent predictor, @neaps/tide-predictor, gives
     * 0.650 m at 10:16:29).
     */
    @Test
    fun servedConstantsGiveTheHandComputedHighWater() {
        val (_, data) = rawTides(37.81, -122.50)
        val constituents = Constituents()
        val names = ArrayList<TidalConstituent>()
        for (c in data.constituents) {
            constituents.add(Constituent(c.real.toDouble(), c.imaginary.toDouble()))
            names.add(TidalConstituent.fromName(c.name)!!)
        }
        val highWater = Instant.parse("2025-06-01T10:16:00Z").toEpochMilli()

        val height = TidalConstituent.height(highWater, constituents, names, null)

        assertEquals(0.6485, height, 0.001)
        // It is a high water: lower a quarter of an hour on either side.
        assertTrue(TidalConstituent.height(highWater - 900_000, constituents, names, null) < height)
        assertTrue(TidalConstituent.height(highWater + 900_000, constituents, names, null) < height)
    }

    /** Far from every station the server has no tide station: 404, which the app takes as no tide data. */
    @Test
    fun pointWithoutStationIsNotFound() {
        val (code, data) = rawTides(39.74, -104.99)

        assertEquals(404, code)
        assertEquals(404, data.status)
        assertTrue(data.constituents.isEmpty())
    }
}
