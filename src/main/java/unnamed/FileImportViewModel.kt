/*
 * Runs an import screen: file URIs passed in through saved state, or picked later, are parsed off
 * the main thread into per-file results held in uiState, and importSelected saves every location
 * from those results to the database. One-shot navigation requests go out through a channel as
 * events, apart from the lasting state flow. importSelected reads only the current state, so
 * parsing must have filled parsedLocations first.
 */
package unnamed

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileImportViewModel(
	private val databaseController: FishingDataManager,
	private val importManager: ImportParser,
	private val fileManager: FileAccess,
	savedStateHandle: SavedStateHandle,
) : ViewModel() {

	private val _uiState = MutableStateFlow(value = ImportUiState())
	val uiState: StateFlow<ImportUiState> = _uiState.asStateFlow()

	/**
	 * Created with no capacity, so it is a rendezvous channel: each send suspends until a
	 * collector of events receives it.
	 */
	private val _events = Channel<ImportEvent>()
	val events: Flow<ImportEvent> = _events.receiveAsFlow()

	private val _types =
		MutableStateFlow<List<ImportFilter>>(value = ImportFilter.entries)
	val types: StateFlow<List<ImportFilter>> = _types

	val screen: String

	init {
		// A screen opened with file URIs starts on the details view; without that key it starts on
		// the tips view.
		screen = if (savedStateHandle.contains(key = "file_uris")) "import_details" else "tips"

		val uris = savedStateHandle.get<List<Uri>>(key = "file_uris")
		uris?.let { loadUris(uris = it) }
	}

	private fun loadUris(uris: List<Uri>) {
		viewModelScope.launch {
			_uiState.update { it.copy(isParsing = true, error = null) }

			try {
				val parsedFiles = mutableListOf<UriResult>()
				withContext(context = Dispatchers.IO) {
					for (uri in uris) {
						try {
							val result = importManager.parseImport(uri = uri)
							// A null parse result is dropped like a failed one, so the list holds
							// only files that gave a result.
							if (result != null) {
								parsedFiles += UriResult(fileName = fileManager.getFileName(uri = uri), parsed = result)
							}
						} catch (_: Exception) {
							// A file that fails to parse is skipped
						}
					}
				}
				// If every file threw or returned null, the state gets the reading error instead
				// of an empty list.
				_uiState.update { state ->
					if (parsedFiles.isNotEmpty()) state.copy(parsedLocations = parsedFiles, isParsing = false)
					else state.copy(isParsing = false, error = UiText.fromResource(R.string.string_import_error_reading))
				}
			} catch (_: Exception) {
				_uiState.update { it.copy(isParsing = false, error = UiText.fromText("An unknown error occurred")) }
			}
		}
	}

	fun importUris(uris: List<Uri>) {
		if (uris.isEmpty()) return
		loadUris(uris = uris)

		// loadUris has only launched its coroutine at this point, so the details event can go out
		// while parsing is still running.
		viewModelScope.launch {
			_events.send(element = ImportEvent.ShowDetails)
		}
	}

	fun onPickFilesClicked() {
		viewModelScope.launch {
			_events.send(
				element = ImportEvent.PickFiles(
					types = listOf(
						"application/vnd.google-earth.kml+xml",
						"application/vnd.google-earth.kmz",
						"application/gpx",
						"application/gpx+xml",
						"application/octet-stream"
					)
				)
			)
		}
	}

	fun onTipsBackClicked() {
		viewModelScope.launch {
			_events.send(element = ImportEvent.Finish)
		}
	}

	fun importSelected() {
		viewModelScope.launch {
			_uiState.update { it.copy(isImporting = true) }

			try {
				// Only ParsedImportFile results are kept and their locations flattened, so files
				// with 3 and 4 locations give 7 to save.
				val allLocations = _uiState.value.parsedLocations.map { it.parsed }.filterIsInstance<ImportParser.ParsedImportFile>().map {
					it.getAllLocations()
				}.flatten()
				if (allLocations.isNotEmpty()) {
					withContext(context = Dispatchers.IO) {
						databaseController.saveLocations(allLocations)
					}
				}
				// isImportFinished is set even when nothing was saved, with importedCount 0.
				_uiState.update { it.copy(isImporting = false, importedCount = allLocations.size, isImportFinished = true) }
			} catch (_: Exception) {
				_uiState.update { it.copy(isImporting = false, error = UiText.fromText("An unknown error occurred")) }
			}
		}
	}

}
