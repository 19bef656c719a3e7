package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class WhatsNewViewModel(
    val whatsNewManager: WhatsNewController,
    private val analyticsManager: AnalyticsManager
) : ViewModel() {

    private val _pages = MutableStateFlow<List<WhatsNewItem>>(emptyList())
    val pages: StateFlow<List<WhatsNewItem>> = _pages

    /**
     * Rendezvous channel: send suspends until a collector takes the event, and receiveAsFlow hands
     * each event to one collector only.
     */
    private val _pageFlow = Channel<OpenEvent>()
    val pageFlow = _pageFlow.receiveAsFlow()

    private val _actionFlow = Channel<Unit>()
    val actionFlow = _actionFlow.receiveAsFlow()

    /**
     * -1 means no page is selected yet, so getOrNull returns null and the try/later handlers do
     * nothing until onPageSelected runs.
     */
    private var currentIndex = -1

    /**
     * Pages stay empty until fetchPages returns. A selection made before then stores the index but
     * logs nothing.
     */
    init {
        loadPages()
    }

    private fun loadPages() {
        viewModelScope.launch {
            val loadedPages = whatsNewManager.fetchPages()
            _pages.value = loadedPages
        }
    }

    fun onTryClicked() {
        logTryClick()

        viewModelScope.launch {
            val page = pages.value.getOrNull(currentIndex)
            page?.let { _pageFlow.send(it.openEvent) }
        }
    }

    fun onLaterClicked() {
        logLaterClick()

        viewModelScope.launch {
            _actionFlow.send(Unit)
        }
    }

    fun onPageSelected(index: Int) {
        // The index is stored even when it is out of range, so later clicks find no page rather
        // than a stale one.
        currentIndex = index
        val page = _pages.value.getOrNull(index) ?: return
        viewModelScope.launch {
            whatsNewManager.selectPage(page.pageId)
        }
        // Logged straight away, without waiting for selectPage to finish.
        logPageView(page)
    }

    fun onDismiss() {
        whatsNewManager.dismiss()
    }

    fun logTryClick() {
        val page = _pages.value.getOrNull(currentIndex) ?: return
        val targetJson = buildTargetJson("try button")

        analyticsManager.track("whats new click", addPageType(targetJson, page))
    }

    fun logLaterClick() {
        val page = _pages.value.getOrNull(currentIndex) ?: return
        analyticsManager.track("whats new click", addPageType(buildTargetJson("try later"), page))
    }

    fun logPageView(page: WhatsNewItem) {
        val json = JsonUtils.putValue(page.trackingInfo.json, "type", page.trackingInfo.type)
        analyticsManager.trackScreen("Whats New", json)
    }

    fun addPageType(json: JSONObject, page: WhatsNewItem): JSONObject {
        return JsonUtils.putValue(json, "type", page.trackingInfo.type)
    }

    fun buildTargetJson(button: String): JSONObject {
        return JsonUtils.createSingleObject("target", button)
    }

}
