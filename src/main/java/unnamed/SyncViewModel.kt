package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.melvenix.fishingpoints.database.FishingDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The sync screen's state: the signed-in account changing, and the check of the catch photos
 * ("repair"): a photo whose file is gone from the device is found again when its file is on the
 * account (the next sync brings it back), else it is lost.
 */
class SyncViewModel(application: Application) : AndroidViewModel(application), FirebaseAuth.AuthStateListener {

    private val _accountChanged = MutableLiveData<String?>()

    /** The signed-in account's id each time it changes (null: signed out). */
    val accountChanged: LiveData<String?> = _accountChanged

    private val _repairingState = MutableStateFlow(false)
    val repairingState: StateFlow<Boolean> = _repairingState

    private val _repairResults = MutableSharedFlow<RepairResult>(extraBufferCapacity = 1)
    val repairResults: SharedFlow<RepairResult> = _repairResults

    private var lastUid: String? = FirebaseAuth.getInstance().currentUser?.uid

    init {
        FirebaseAuth.getInstance().addAuthStateListener(this)
    }

    override fun onAuthStateChanged(auth: FirebaseAuth) {
        val uid = auth.currentUser?.uid
        if (uid != lastUid) {
            lastUid = uid
            _accountChanged.value = uid
        }
    }

    fun repairCatchPhotos() {
        if (_repairingState.value) return
        _repairingState.value = true
        viewModelScope.launch {
            val fdm = FishingDataManager.getInstance(getApplication())
            val result = withContext(Dispatchers.IO) {
                val missing = fdm.database.getCatchDao().getActiveImages(fdm.userId).filter { !File(it.filename).exists() }
                RepairResult(missing.count { it.isFileUploaded() }, missing.count { !it.isFileUploaded() })
            }
            _repairingState.value = false
            _repairResults.emit(result)
        }
    }

    override fun onCleared() {
        FirebaseAuth.getInstance().removeAuthStateListener(this)
    }
}
