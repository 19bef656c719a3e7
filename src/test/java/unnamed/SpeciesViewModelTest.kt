/*
 * Builds a SpeciesViewModel over real repositories, with the two network interfaces replaced by
 * objects that return fixed answers or throw on any call the tests must not make. The region is
 * set on RegulationLocationRepository before the view model exists, so the species list is fetched
 * for a fixed region id. State changes pass through the main looper, so every setter is followed
 * by idle() before uiState.value is read. names() reduces the items to species names in list order
 * and drops info and missing rows.
 */
package unnamed

import android.app.Application
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.R
import com.google.android.gms.maps.model.LatLng
import com.haroldadmin.cnradapter.NetworkResponse
import com.melvenix.fishingpoints.species.dto.SpeciesListDTO
import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation
import kotlinx.coroutines.MainScope
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The species list's rows: the tabs' water types (brackish species in both fresh and salt), the
 * search text, and the favourites tab after a species is made a favourite; with no species for the
 * region the list says so.
 */
@RunWith(RobolectricTestRunner::class)
class SpeciesViewModelTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Each species has a different water type (fw, sw, mx), and only eel has a synonym, which lets
     * the search test match on synonyms.
     */
    private val pike = SpeciesListDTO(specie_id = "1", list_name = "Pike", water_type = "fw")
    private val cod = SpeciesListDTO(specie_id = "2", list_name = "Cod", water_type = "sw")
    private val eel = SpeciesListDTO(specie_id = "3", list_name = "Eel", water_type = "mx", synonyms = arrayListOf("Anguilla"))

    /**
     * Each call throws through error(), so any region lookup would fail the test; the region set
     * at construction means none is expected.
     */
    private val regionsApi = object : RegionsApi {
        override suspend fun getRegions(lat: Double, lon: Double) = error("no region lookup here")
        override suspend fun fetchRegions(ids: List<*>) = error("no region lookup here")
    }

    /** The species server's answer for the region: these species. */
    private fun speciesApi(species: List<SpeciesListDTO>) = object : SpeciesRegionApi {
        // Every region id gets the same list, used both as the body and as the Retrofit response.
        override suspend fun getSpeciesList(regionId: String) = NetworkResponse.Success<List<SpeciesListDTO>, Any?>(species, Response.success(species))
        override suspend fun getSpeciesDetails(speciesId: String?, lat: Double?, lon: Double?, language: String) = error("no details here")
        override suspend fun getSpeciesDetails(slug: String) = error("no details here")
        override suspend fun getRegulations(speciesId: String?, regionId: String?, lat: Double?, lon: Double?) = error("no regulations here")
        override suspend fun getSpeciesRegions(regionIds: List<String>) = error("no regions here")
        override suspend fun sendReport(fields: Map<String, String>) = error("no reports here")
        // Adding a favourite is the only write that succeeds, answering with an empty JSON body;
        // removeFavourite throws, so the tests only ever add favourites.
        override suspend fun addFavourite(speciesId: String) = NetworkResponse.Success<ResponseBody, Any?>(taken, Response.success(taken))
        override suspend fun removeFavourite(speciesId: String) = error("no removal here")
    }

    /**
     * This is declared below speciesApi but is only read when addFavourite runs, after the test
     * object is fully built.
     */
    private val taken = "{}".toResponseBody()

    /**
     * Each call builds fresh repositories, but the default shared preferences and the application
     * context are shared. That shared storage is how a second view model can see the first one's
     * state.
     */
    private fun viewModel(species: List<SpeciesListDTO>) = SpeciesViewModel(
        app,
        SpeciesListRepository(speciesApi(species), ConnectivityChecker(app)),
        RegulationLocationRepository(PreferenceManager.getDefaultSharedPreferences(app), regionsApi,
            ConnectivityChecker(app), AnalyticsManager()).apply {
            // The region id "fl-gulf" is set up front; the species API object ignores it and
            // returns its fixed list.
            setRegulationLocation(FP_RegulationLocation(latLng = LatLng(27.95, -82.46), dto = SpeciesRegionDataDTO(region_id = "fl-gulf")), false)
        },
        AnalyticsManager(),
        AppSettingsStore(app),
        SpeciesFavouritesRepository(speciesApi(species), MainScope()),
        ConnectivityChecker(app),
        null,
    )

    /**
     * Runs everything posted to the main looper, so results from the view model's asynchronous
     * steps are in uiState.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun SpeciesViewModel.names() =
        uiState.value.items.filterIsInstance<FavouritesState.Specie>().map { it.data.list_name }

    @Test
    fun tabsSearchAndFavouritesFilterTheSpecies() {
        val vm = viewModel(listOf(pike, cod, eel))
        idle()
        // The names come out in alphabetical order, not the pike, cod, eel input order, and a
        // Missing row closes the list.
        assertEquals(listOf("Cod", "Eel", "Pike"), vm.names())
        assertEquals(FavouritesState.Missing, vm.uiState.value.items.last())

        // Tab 1 keeps fw pike and mx eel; tab 2 below keeps sw cod and eel, so the brackish
        // species appears in both.
        vm.setWaterType(1)
        idle()
        assertEquals(listOf("Eel", "Pike"), vm.names())
        vm.setWaterType(2)
        idle()
        assertEquals(listOf("Cod", "Eel"), vm.names())

        vm.setWaterType(0)
        // "anguil" matches no list name but does match eel's synonym "Anguilla" despite the
        // different case.
        vm.setSearchQuery("anguil")
        idle()
        assertEquals(listOf("Eel"), vm.names())
        // With no match, the no-results view shows and the list is hidden.
        vm.setSearchQuery("trout")
        idle()
        assertTrue(vm.uiState.value.searchNoResultsVisible)
        assertFalse(vm.uiState.value.listVisible)

        vm.setSearchQuery("")
        // With the search cleared, tab 3 shows favourites, and none exist yet.
        vm.setWaterType(3)
        idle()
        assertTrue(vm.uiState.value.emptyFavouritesVisible)
        // This goes through the stubbed addFavourite, which succeeds, so pike becomes the only
        // favourite.
        vm.toggleFavourite(pike)
        idle()
        assertEquals(listOf("Pike"), vm.names())
        assertFalse(vm.uiState.value.emptyFavouritesVisible)
        // The list opens again on the tab it was left on.
        val reopened = viewModel(listOf(pike, cod, eel))
        idle()
        assertEquals(3, reopened.uiState.value.waterTypeFilter)
    }

    @Test
    fun noSpeciesForTheRegionSaysSo() {
        // An empty species list yields a single Info item with the resource string and no Missing
        // row.
        val vm = viewModel(emptyList())
        idle()
        assertEquals(listOf(FavouritesState.Info(ErrorInfo.Factory.fromRes(R.string.string_species_not_available_for_current_location))),
            vm.uiState.value.items)
    }
}
