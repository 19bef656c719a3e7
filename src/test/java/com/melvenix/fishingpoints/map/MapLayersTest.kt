/*
 * Builds MapLayerViewModel over a real preferences DataStore, a layer API that always answers with
 * a network error, and remote settings whose every call returns one Boolean. The first two tests
 * switch layers on or off and read back what rebuildLayers lists, checking the enabled state,
 * opacity and sort index. The third checks that loading for a location with the feature off ends
 * in FeatureNotAvailable with loading false.
 */
package com.melvenix.fishingpoints.map

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import com.haroldadmin.cnradapter.NetworkResponse
import com.melvenix.fishingpoints.map.geo.dto.MapLayerDataDTO
import com.melvenix.fishingpoints.utils.api.ErrorResponse
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AnalyticsManager
import unnamed.AppSettings2
import unnamed.ConnectivityChecker
import unnamed.DateFormatter
import unnamed.GeoLayers.LayerType
import unnamed.LayerLoadState
import unnamed.LocationProvider
import unnamed.LoggingRepository
import unnamed.MapLayerApi
import unnamed.MapLayerRepository
import unnamed.MapLayerViewModel

/** The map layers: which layers are listed, with the visibility and opacity the user chose. */
@RunWith(RobolectricTestRunner::class)
class MapLayersTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** The layer data server can't be reached here. */
    private val noServer = object : MapLayerApi {
        override suspend fun fetchLayers(latitude: Double, longitude: Double): NetworkResponse<MapLayerDataDTO, ErrorResponse> =
            NetworkResponse.NetworkError(IOException("no layer server"))
    }

    /** Remote settings with the map layers feature on or off. */
    private fun feature(on: Boolean) = Proxy.newProxyInstance(
        AppSettings2::class.java.classLoader, arrayOf(AppSettings2::class.java)
    ) { _, _, _ -> on } as AppSettings2

    private fun viewModel(name: String, featureOn: Boolean): MapLayerViewModel {
        // Each test passes its own name, so each gets its own preferences file: saved choices
        // don't leak between tests, and DataStore allows only one active instance per file. The
        // same store goes to MapLayerRepository and to the view model.
        val store = PreferenceDataStoreFactory.create(produceFile = { File(context.filesDir, "$name.preferences_pb") })
        return MapLayerViewModel(
            LocationProvider(feature(featureOn)), MapLayerRepository(store), noServer, ConnectivityChecker(context),
            LoggingRepository(), DateFormatter(context), store, AnalyticsManager()
        )
    }

    @Test
    fun aLayerTheUserSwitchedOnIsListedWithItsOpacity() = runBlocking {
        val layers = viewModel("layers-switched", true)
        // Nothing chosen yet and no layer data: no layers.
        assertTrue(layers.rebuildLayers().isEmpty())

        layers.toggleLayer(LayerType.MANGROVES, true, true)
        layers.setLayerOpacity(LayerType.MANGROVES, 0.5f)

        val layer = layers.rebuildLayers().single()
        assertEquals(LayerType.MANGROVES, layer.getLayerType())
        assertTrue(layer.isEnabled())
        assertEquals(0.5f, layer.getOpacity(), 0f)
        // A switched-on layer sorts first.
        assertEquals(1, layer.getSortIndex())
        // fetchLayer reports true for the switched-on layer even though noServer fails every
        // request.
        assertTrue(layers.fetchLayer(LayerType.MANGROVES))
        // SEA_GRASS was never given an opacity, so 0.8 is what loadLayerSettings returns for an
        // unset layer, unlike the 0.5 stored for MANGROVES.
        assertEquals(0.8f, layers.loadLayerSettings(LayerType.SEA_GRASS), 0f)
    }

    @Test
    fun aLayerSwitchedOffStaysListedButOff() = runBlocking {
        val layers = viewModel("layers-off", true)
        layers.toggleLayer(LayerType.SEA_GRASS, true, true)
        // The first toggle stores a choice for SEA_GRASS and the second turns it off.
        // rebuildLayers therefore still has one entry, whereas a layer never chosen gives none, as
        // the first test shows.
        layers.toggleLayer(LayerType.SEA_GRASS, false, true)

        val layer = layers.rebuildLayers().single()
        assertFalse(layer.isEnabled())
        // An off layer keeps its type's own order.
        assertEquals(LayerType.SEA_GRASS.getSortOrder(), layer.getSortIndex())
    }

    @Test
    fun withTheFeatureOffNoLayersAreLoaded() = runBlocking {
        val layers = viewModel("layers-feature-off", false)
        // Both flows are read right after the call with no waiting, so the feature check has to
        // settle them before the call returns.
        layers.loadLayersForLocation(LatLng(27.9, -82.5))
        assertEquals(LayerLoadState.FeatureNotAvailable, layers.errorFlow().value)
        assertFalse(layers.loadingFlow.value)
    }
}
