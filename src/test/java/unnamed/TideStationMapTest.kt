/*
 * A single test runs the chain in order: it fetches stations through TideRepository from the local
 * forecast server, hosts a SupportMapFragment in a Robolectric activity and waits for its map. It
 * then puts one marker per station on that map, and finally grants location permission and pushes
 * a GPS fix. Each stage needs the one before it: the markers need both the map and the stations,
 * and the last check reads the app's lastLatLng.
 */
package unnamed

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The tide station map as the app joins it: stations fetched through the app's TideRepository are
 * placed on the Google map by TideStationMarkers, a tapped marker is found again among them, and a
 * fix fed to the device's location manager reaches the app.
 */
@RunWith(RobolectricTestRunner::class)
class TideStationMapTest {

    @Test
    fun stationsLandOnTheMapAndAFedFixReachesTheApp() = runBlocking {
        LocalForecastServer.startDefault().failWith(0)
        val app = ApplicationProvider.getApplicationContext<AppClass>()
        // Removes the app file ts.json before the refresh, so no copy left by an earlier run is
        // present.
        app.deleteFile("ts.json")
        val api = retrofit2.Retrofit.Builder()
            .baseUrl(app.getString(com.melvenix.fishingpoints.R.string.forecast_server_url))
            .addCallAdapterFactory(com.haroldadmin.cnradapter.NetworkResponseAdapterFactory())
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .build().create(TideStationsApi::class.java)
        val repository = TideRepository(app, api, ConnectivityChecker(app))
        repository.refreshTides()
        // The !! fails the test if the refresh left no station list in the repository state.
        val stations = repository.state.value.tideStations!!

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SupportMapFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        var map: GoogleMap? = null
        fragment.getMapAsync { map = it }
        // getMapAsync hands the map over through the main looper, and idling the looper runs that
        // callback so map is set before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(map)

        val markers = TideStationMarkers()
        markers.attachMap(map!!)
        stations.forEach { markers.addMarker(it, map!!) }
        assertEquals(stations.size, markers.getMarkers().size)
        // Index 1 needs at least two stations, so with fewer the test fails here.
        val second = markers.getMarkers()[1]
        assertEquals(1, markers.indexOfMarker(second.marker!!))
        // A marker is mapped back both to its position and to its station, whose id must match the
        // station list at the same index.
        assertEquals(stations[1].id, markers.findMarker(second.marker!!)!!.station!!.id)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 37.806; longitude = -122.465; time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java))
            .simulateLocation(fix)
        assertEquals(37.806, app.lastLatLng.latitude, 1e-6)
    }
}
