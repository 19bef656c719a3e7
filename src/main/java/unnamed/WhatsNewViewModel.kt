/*
 * Drives a What's New pager: pages are loaded once, asynchronously, from whatsNewManager when the
 * view model is created, and the screen reports the selected index through onPageSelected. The
 * button handlers log an analytics click for the page at that index and then emit a one-shot event
 * on pageFlow (the page's openAction) or actionFlow (Unit). currentIndex starts at -1, so until a
 * page is selected the click logs and the try event are skipped.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import util.JsonUtils

class WhatsNewViewModel(
    val whatsNewManager: WhatsNewController,
    private val analyticsManager: AnalyticsManager
) : ViewModel() {

    private val _pages = MutableStateFlow<List<WhatsNewItem>>(emptyList())
    val pages: StateFlow<List<WhatsNewItem>> = _pages

    /**
     * These channels are unbuffered, so send suspends until a collector receives, and
     * receiveAsFlow hands each event to one collector only.
     */
    private val _pageFlow = Channel<OpenEvent>()
    val pageFlow = _pageFlow.receiveAsFlow()

    private val _actionFlow = Channel<Unit>()
    val actionFlow = _actionFlow.receiveAsFlow()

    private var currentIndex = -1

    init {
        loadPages()
    }

    private fun loadPages() {
        viewModelScope.launch {
            val loadedPages = whatsNewManager.getUnseenItems()
            _pages.value = loadedPages
        }
    }

    fun onTryClicked() {
        logTryClick()

        viewModelScope.launch {
            val page = pages.value.getOrNull(currentIndex)
            page?.let { _pageFlow.send(it.openAction) }
        }
    }

    fun onLaterClicked() {
        logLaterClick()

        // Unlike onTryClicked, this emits even when no page is selected.
        viewModelScope.launch {
            _actionFlow.send(Unit)
        }
    }

    fun onPageSelected(index: Int) {
        currentIndex = index
        // The index is stored before the range check, so an out-of-range index also turns off
        // later click logging and the try event.
        val page = _pages.value.getOrNull(index) ?: return
        viewModelScope.launch {
            whatsNewManager.markSeen(page.TAG)
        }
        logPageView(page)
    }

    private var viewTracked = false

    /** The screen is on view: logged once for this view model, though the screen calls it on each recomposition. */
    fun onTrackView() {
        if (viewTracked) return
        viewTracked = true
        analyticsManager.logEvent("whats new screen")
    }

    fun onDismiss() {
        whatsNewManager.markShown()
    }

    fun logTryClick() {
        val page = _pages.value.getOrNull(currentIndex) ?: return
        val targetJson = buildTargetJson("try button")

        analyticsManager.logEvent("whats new click", addPageType(targetJson, page))
    }

    fun logLaterClick() {
        val page = _pages.value.getOrNull(currentIndex) ?: return
        analyticsManager.logEvent("whats new click", addPageType(buildTargetJson("try later"), page))
    }

    fun logPageView(page: WhatsNewItem) {
        // The page's event name is added to its params under "type" before the screen event is
        // logged.
        val json = JsonUtils.put(page.analyticsEvent.params, "type", page.analyticsEvent.name)
        analyticsManager.logScreenEvent("Whats New", json)
    }

    fun addPageType(json: JSONObject, page: WhatsNewItem): JSONObject {
        return JsonUtils.put(json, "type", page.analyticsEvent.name)
    }

    fun buildTargetJson(button: String): JSONObject {
        return JsonUtils.createSingle("target", button)
    }

}
