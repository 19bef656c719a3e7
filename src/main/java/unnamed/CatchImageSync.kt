/*
 * Runs catch-photo downloads and uploads as two separate queues. Each queue is a map keyed by
 * image id, and each entry carries an integer status: 0 pending, 1 in flight, 2 done, 3 saved to
 * gallery (downloads only), -2 temporary failure and -1 lasting failure. startDownload or
 * startUpload loads records from FishingDataManager on a background coroutine, merges them into
 * the map, checks network rules and calls startDownloads or startUploads on the main thread. Those
 * hand one pending item at a time to a lazily built transfer manager, whose callbacks set its
 * status and call the same method again until nothing is pending and a summary is logged. release
 * must come last because it cancels the coroutine scope.
 */
package unnamed

import android.content.Context
import android.net.Uri
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Catch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registers itself as the listener of both transfer managers it builds, so their callbacks drive
 * the queues. For each run, the sync event is held in uploadSyncMode for downloads and in
 * downloadSyncMode for uploads.
 */
class CatchImageSync(
    val context: Context,
    private val settings: LoggingRepository,
    val analytics: AnalyticsManager,
    private val fileStore: TokenManager,
    private val photoRepository: FpJwtManager,
    private val apiService: AuthLock,
    val syncStatus: SyncManager,
    private val taskFactory: TokenAuthenticator,
    private val callbacks: ClientInfo.AppListener,
    val connectivity: NetworkMonitor
) :
    CatchPhotoUploadManager.UploadListener, CatchPhotoDownloadManager.Listener, SyncProvider {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope, so later start
     * calls and callbacks can still launch work until release() cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * addListener keeps this list free of duplicates.
     */
    private val listeners: MutableList<SyncListener> = mutableListOf()

    // Upload
    var uploading: Boolean = false
        private set
    /**
     * Set by the first step of an upload run and cleared after its summary, so start analytics and
     * listener calls happen once per run and the run's duration is measured from it.
     */
    private var uploadStartTime: Long? = null
    /**
     * Keyed by image id. After a run only successful entries are removed, so failed items keep
     * their status for the next startUpload merge.
     */
    private val uploadItems = hashMapOf<String, CatchPhoto2>()
    /**
     * Set by startDownload and read by startDownloads for the download run's analytics name and
     * listener events.
     */
    private var uploadSyncMode: SyncModel.SyncEvent? = null
    private var uploader: CatchPhotoUploadManager?=null
    /**
     * Set by startUpload and read by startUploads; the upload summary is skipped when it is null.
     */
    private var downloadSyncMode: SyncModel.SyncEvent? = null

    // Download
    var downloading: Boolean = false
        private set
    /**
     * Same role for downloads as uploadStartTime: null marks the first step of a run.
     */
    private var downloadStartTime: Long? = null
    /**
     * Keyed by image id; successful and gallery entries are removed after each run, while failed
     * ones stay.
     */
    private val downloadItems = hashMapOf<String, CatchPhoto>()
    /**
     * Built on the first startDownloads call and reused afterwards; reset() only cancels it.
     */
    private var downloader: CatchPhotoDownloadManager?=null
    /**
     * Catches whose images were uploaded in the current run; cleared by startUpload and passed to
     * removeCatchesSet when the run ends.
     */
    private val uploadedCatches = hashSetOf<FP_Catch>()
    // Shared
    private var cancelled: Boolean = false
    /**
     * Changed only through setSyncEnabled; both start methods refuse to run while it is false.
     */
    private var syncEnabled: Boolean = false
    /**
     * Copied into the downloader's saveToGallery before every single download.
     */
    private var initialSync: Boolean = true

    /**
     * Checked through isUserAllowed on every isActive call.
     */
    private val userState: AppSettings2=GsonJsonConverter()
    /**
     * Read here only through getBackupConnection for isQueueBusy.
     */
    private val uploadQueue: SyncStateStore=SyncStateStore(context)

    /**
     * A value of 1 lets transfers run on a connected network that is not Wi-Fi.
     */
    val isQueueBusy: Boolean
        get() = uploadQueue.getBackupConnection() == 1

    override fun addListener(listener: SyncListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /**
     * Reports CANCELLING for a direction that is running and IDLE otherwise, then empties both
     * queues. A later startDownloads or startUploads call, such as one from a transfer callback,
     * sees the flag and reports CANCELLED.
     */
    override fun cancel() {
        cancelled = true
        if (uploading) syncStatus.updateProgress(
            SyncModel.SyncDirection.IMAGE_UPLOAD,
			SyncModel.SyncOutcome.OutcomeState.CANCELLING
        ) else syncStatus.updateProgress(
            SyncModel.SyncDirection.IMAGE_UPLOAD,
			SyncModel.SyncOutcome.OutcomeState.IDLE
        )
        if (downloading) syncStatus.updateProgress(
            SyncModel.SyncDirection.IMAGE_DOWNLOAD,
			SyncModel.SyncOutcome.OutcomeState.CANCELLING
        ) else syncStatus.updateProgress(
            SyncModel.SyncDirection.IMAGE_DOWNLOAD,
			SyncModel.SyncOutcome.OutcomeState.IDLE
        )
        reset()
    }

    /**
     * Besides reset(), cancels the scope so no coroutine launched afterwards runs, and drops all
     * listeners; the object is not meant to be started again.
     */
    fun release() {
        reset()
        scope.cancel()
        listeners.clear()
    }

    override fun isUploading(): Boolean = uploading

    override fun isDownloading(): Boolean = downloading

    /**
     * True only when sync is enabled and the user has sync access or sync is forced.
     */
    fun isActive(): Boolean = syncEnabled && isUserAllowed(userState)

    /**
     * Gates both start methods: when false, listeners get onSyncIdle and no coroutine is launched.
     */
    override fun isReadyToSync(): Boolean = syncEnabled && isActive()

    override fun removeListener(listener: SyncListener) {
        if (listeners.contains(listener)) listeners.remove(listener)
    }

    fun setSyncEnabled(enabled: Boolean) {
        syncEnabled = enabled
    }

    fun setInitialSync(initial: Boolean) {
        initialSync = initial
    }

    /**
     * Starts a download run unless one is active. The records are merged into downloadItems, and
     * the chain begins only when at least one item is pending and the network rules allow it.
     */
    fun startDownload(pullFirst: Boolean, syncEvent: SyncModel.SyncEvent) {
        if (!isReadyToSync()) {
			for (listen in listeners) {
				listen.onSyncIdle()
			}
            return
        }
        if (!downloading) {
            cancelled = false
			scope.launch {
				uploadSyncMode = syncEvent
				// With pullFirst, downloading is set before the 7 second wait, so a second
				// startDownload in that window takes the onSyncDone branch instead of launching
				// again.
				if (pullFirst) {
					if (!downloading) {
						downloading = true
						delay(7000)
					}
				}

				val pendingData = loadPendingImages()

				if (pendingData.isNotEmpty()) {
					for (m in pendingData) {
						val key = m.getImage().getId()

						// An id already queued keeps its existing object and status, so an
						// in-flight or failed entry is not replaced by the fresh record; only new
						// ids are added.
						val existing: CatchPhoto? = if (downloadItems.containsKey(key)) {
							downloadItems[key]
						} else {
							downloadItems[key] = m
							m
						}

						existing ?: continue

						// Temporary failures are always reset for retry; lasting ones only on a
						// MANUAL event. For example, with items at -2 and -1 under any other
						// event, only the -2 item is reset.
						if (existing.getStatus() == -2 || (existing.getStatus() == -1 && syncEvent == SyncModel.SyncEvent.MANUAL)) {
							existing.reset()
						}
					}
				}

				// Only status-0 items count. If there are none, the whole queue is emptied, failed
				// entries included, and the run ends idle.
				val total = downloadItems.values.filter { it.getStatus() == 0 }.size
				val upload = total > 0

				if (!upload) {
					// Captured before the field is cleared so listeners still receive the run's
					// event.
					val syncEventCapture = uploadSyncMode!!
					downloadItems.clear()
					downloading = false
					uploadSyncMode = null
					withContext(Dispatchers.Main) {
						syncStatus.updateProgress(
							SyncModel.SyncDirection.IMAGE_DOWNLOAD,
							SyncModel.SyncOutcome.OutcomeState.IDLE
						)
						for (listen in listeners) {
							listen.onDownloadIdle(syncEventCapture)
						}

					}
					return@launch
				}
				// The chain starts when connected on Wi-Fi, or on another network when mobile sync is
				// allowed (the flag reads 1). Otherwise a failure event with error code 399 (no
				// internet or no Wi-Fi) is logged and the download ends idle.
				if (connectivity.isConnected() && (connectivity.isWifi() || isQueueBusy)) {
					withContext(Dispatchers.Main) { startDownloads() }
				} else {
					val eventCode = AnalyticsEvents
					val prefix = eventCode.failedSuffix()
					val desc = eventCode.downloadEvent() + " " + prefix
					var errAtt = EventLogger.createSingleObject(
						eventCode.syncTypeKey(),
						syncEvent.getAnalyticsName()
					)
					errAtt = EventLogger.addAttribute(errAtt, eventCode.totalKey(), downloadItems.size)
					errAtt = EventLogger.addAttribute(errAtt, eventCode.errorCodeKey(), 399)
					errAtt = EventLogger.addAttribute(errAtt, eventCode.noInternetKey(), !connectivity.isConnected())
					if (!connectivity.isConnected()) {
						errAtt = EventLogger.addAttribute(errAtt, eventCode.errorReasonKey(), "no internet")
					} else if (!connectivity.isWifi()) {
						errAtt = EventLogger.addAttribute(errAtt, eventCode.errorReasonKey(), "no wifi")
					}
					analytics.logEvent(desc, errAtt)
					// The download queue is kept here, so failed connectivity leaves the merged
					// items for the next start.
					downloading = false
					withContext(Dispatchers.Main) {
						syncStatus.updateProgress(
							SyncModel.SyncDirection.IMAGE_DOWNLOAD,
							SyncModel.SyncOutcome.OutcomeState.IDLE
						)
						for (listen in listeners) {
							listen.onDownloadIdle(syncEvent)
						}
					}
				}
			}

        } else {
			for (listen in listeners) {
				listen.onSyncDone()
			}
        }
    }

    /**
     * Mirrors startDownload for uploads, with no delay option. It also clears uploadedCatches and
     * takes its records from loadPendingDownloads.
     */
    override fun startUpload(syncEvent: SyncModel.SyncEvent) {
        if (!isReadyToSync()) {
			for (listen in listeners) {
				listen.onSyncIdle()
			}
            return
        }
        if (!uploading) {
            cancelled = false
			scope.launch {
				downloadSyncMode = syncEvent
				uploadedCatches.clear()
				val pendingData = loadPendingDownloads()

				if (pendingData.isNotEmpty()) {
					for (m in pendingData) {
						val key = m.getId()

						val existing: CatchPhoto2? = if (uploadItems.containsKey(key)) {
							uploadItems[key]
						} else {
							uploadItems[key] = m
							m
						}

						existing ?: continue

						if (existing.getStatus() == -2 || (existing.getStatus() == -1 && syncEvent == SyncModel.SyncEvent.MANUAL)) {
							existing.reset()
						}
					}
				}
				val total = uploadItems.values.filter { it.getStatus() == 0 }.size
				val upload = total > 0

				// No pending uploads: the queue is emptied and listeners get onUploadFinished with
				// false.
				if (!upload) {
					uploadItems.clear()
					uploading = false
					downloadSyncMode = null
					withContext(Dispatchers.Main) {
						syncStatus.updateProgress(
							SyncModel.SyncDirection.IMAGE_UPLOAD,
							SyncModel.SyncOutcome.OutcomeState.IDLE
						)
						for (listen in listeners) {
							listen.onUploadFinished(syncEvent, false)
						}
					}
					return@launch
				}
				// The same network rule as downloads; on failure listeners get onUploadFinished
				// with true, and uploading is left unchanged.
				if (connectivity.isConnected() && (connectivity.isWifi() || isQueueBusy)) {
					withContext(Dispatchers.Main) { startUploads() }
				} else {
					val eventCode = AnalyticsEvents
					val prefix = eventCode.failedSuffix()
					val desc = eventCode.uploadEvent() + " " + prefix
					var errAtt = EventLogger.createSingleObject(
						eventCode.syncTypeKey(),
						syncEvent.getAnalyticsName()
					)
					errAtt = EventLogger.addAttribute(errAtt, eventCode.totalKey(), uploadItems.size)
					errAtt = EventLogger.addAttribute(errAtt, eventCode.errorCodeKey(), 399)
					errAtt = EventLogger.addAttribute(errAtt, eventCode.noInternetKey(), !connectivity.isConnected())
					if (!connectivity.isConnected()) {
						errAtt = EventLogger.addAttribute(errAtt, eventCode.errorReasonKey(), "no internet")
					} else if (!connectivity.isWifi()) {
						errAtt = EventLogger.addAttribute(errAtt, eventCode.errorReasonKey(), "no wifi")
					}
					analytics.logEvent(desc, errAtt)
					withContext(Dispatchers.Main) {
						syncStatus.updateProgress(
							SyncModel.SyncDirection.IMAGE_UPLOAD,
							SyncModel.SyncOutcome.OutcomeState.IDLE
						)

						for (listen in listeners) {
							listen.onUploadFinished(syncEvent, true)
						}
					}
				}
			}
        } else {
            for (listen in listeners) {
				listen.onUploadDone()
            }
        }
    }

    /**
     * Clears both queues, both start times and downloadSyncMode, and cancels both managers.
     * Listeners and the cancelled flag are left as they are.
     */
    fun reset() {
        uploading = false
        uploadItems.clear()
        uploadStartTime = null
        downloadSyncMode = null
        uploader?.cancelUploads()
        downloading = false
        downloadItems.clear()
        downloadStartTime = null
        downloader?.cancel()
    }

    /**
     * Wraps each record from getPendingImages in a CatchPhoto; these feed the download queue.
     */
    suspend fun loadPendingImages(): ArrayList<CatchPhoto> {
        val localCatches = FishingDataManager.getInstance(context).getPendingImages()
        val catches = arrayListOf<CatchPhoto>()
        for (localCatch in localCatches) {
            catches.add(CatchPhoto(localCatch))
        }
        return catches
    }

    /**
     * Builds upload items from getFlaggedImages, skipping records whose file path is null; the
     * path is parsed as a Uri.
     */
    suspend fun loadPendingDownloads(): ArrayList<CatchPhoto2> {
        val localCatches = FishingDataManager.getInstance(context).getFlaggedImages()
        val catches = arrayListOf<CatchPhoto2>()
        for (localCatch in localCatches) {
            val remotePath = localCatch.getFilePath()
            val downloadItem = if (remotePath != null) CatchPhoto2(localCatch.getId(), localCatch.getCatchId(), Uri.parse(remotePath)) else null
            if (downloadItem != null) catches.add(downloadItem)
        }
        return catches
    }

    /**
     * Runs one step of the download chain. It is called by startDownload and again by each
     * downloader callback, so exactly one item is in flight at a time.
     */
    private fun startDownloads() {
        if (cancelled) {
			syncStatus.updateProgress(
				SyncModel.SyncDirection.IMAGE_DOWNLOAD,
				SyncModel.SyncOutcome.OutcomeState.CANCELLED
            )
            for (l in listeners) {
				l.onDownloadCancelled()
			}
			return
        }

        // Receives this object as listener and the shared scope, so its callbacks land in onSaved
        // and onDownloadPhotoError.
        if (downloader == null) downloader = CatchPhotoDownloadManager(context,
            settings,
            taskFactory,
            callbacks,
            fileStore,
            connectivity,
            this,
            scope
        )
        // First step of a run: the start time, start analytics, onDownloadStarted and the
        // "download start" message are emitted once.
        if (downloadStartTime == null) {
			downloadStartTime = System.currentTimeMillis()
			for (l in listeners) {
				l.onDownloadStarted(uploadSyncMode)
			}
			val eventCode=AnalyticsEvents
			val desc = eventCode.downloadEvent() + " " + eventCode.startSuffix()
			var errAtt = EventLogger.createSingleObject(
				eventCode.syncTypeKey(),
				uploadSyncMode?.getAnalyticsName()
			)
			errAtt = EventLogger.addAttribute(errAtt, eventCode.totalKey(), downloadItems.size)
			analytics.logEvent(desc, errAtt)
			for (listen in listeners) {
				listen.onSyncMessage("download start")
			}

		}

        // Picks the first status-0 entry in HashMap iteration order, so items are not processed in
        // any particular order.
        val toDownload = downloadItems.values.firstOrNull { it.getStatus() == 0 }
        if (toDownload != null) {
            downloading = true
            toDownload.setStatus(1)
            // Counts every item already started, including the one just set to 1. For example,
            // with five items at 2, 3, 1, 0, 0 the progress is 3 of 5.
            val downloadedCount = downloadItems.values.count { it.getStatus() == 1 || it.getStatus() == 2 || it.getStatus() == 3 || it.getStatus() == -1 || it.getStatus() == -2 }
            syncStatus.updateProgress(
                SyncModel.SyncDirection.IMAGE_DOWNLOAD,
				SyncModel.SyncOutcome.OutcomeState.IN_PROGRESS,
                downloadedCount,
                downloadItems.size
            )
			for (l in listeners) {
				l.onDownloadProgress(downloadedCount, downloadItems.size)
			}

			downloader?.saveToGallery = initialSync
			downloader?.startDownload(toDownload)
            syncStatus.refreshDownloadState()
        } else {
			// No pending item is left: the run is summarised on a background coroutine.
			scope.launch {
				val syncEventCapture = uploadSyncMode!!
				uploadSyncMode = null
				downloading = false
				syncStatus.loadPendingCatches()
				// Duration is in milliseconds as an Int and stays 0 if the run had no start time.
				var duration = 0
				if (downloadStartTime != null) duration =
					(System.currentTimeMillis() - downloadStartTime!!).toInt()
				val successful = downloadItems.filterValues { it.getStatus() == 2 }
				val successfulSize = successful.size
				val gallery = downloadItems.filterValues { it.getStatus() == 3 }
				val gallerySize = gallery.size
				val failed = downloadItems.values.filter { it.getStatus() == -1 || it.getStatus() == -2 }.size
				val eventCode = AnalyticsEvents
				// Reported as failed only when something failed and nothing succeeded. For
				// example, two failures and one gallery save still log the success suffix, and an
				// empty queue does too.
				val prefix =
					if (failed > 0 && successfulSize == 0 && gallerySize == 0)
						eventCode.failedSuffix()
				else
					eventCode.successSuffix()
				val desc = eventCode.downloadEvent() + " " + prefix
				var errAtt = EventLogger.createSingleObject(
					eventCode.syncTypeKey(),
					syncEventCapture.getAnalyticsName()
				)
				errAtt = EventLogger.addAttribute(errAtt, eventCode.durationKey(), duration)
				errAtt = EventLogger.addAttribute(errAtt, eventCode.totalKey(), downloadItems.size)
				errAtt = EventLogger.addAttribute(errAtt, eventCode.successKey(), successfulSize)
				errAtt = EventLogger.addAttribute(errAtt, eventCode.galleryKey(), gallerySize)
				errAtt = EventLogger.addAttribute(errAtt, eventCode.failedKey(), failed)
				errAtt = EventLogger.addAttribute(errAtt, eventCode.noInternetKey(), !connectivity.isConnected())

				val errAttUpdated = MediaSizeReader.appendStats(downloadItems.values.toList(), errAtt)

				analytics.logEvent(desc, errAttUpdated)
				withContext(Dispatchers.Main) {
					syncStatus.updateProgress(
						SyncModel.SyncDirection.IMAGE_DOWNLOAD,
						SyncModel.SyncOutcome.OutcomeState.IDLE
					)
					for (listen in listeners) {
						listen.onDownloadFinished(
							syncEventCapture,
							duration,
							successfulSize,
							gallerySize,
							failed
						)
					}
				}
				// Only done and gallery entries are dropped; failed ones, and any still at 1, stay
				// for the next run's merge.
				downloadStartTime = null
				for (key in successful.keys) downloadItems.remove(key)
				for (key in gallery.keys) downloadItems.remove(key)
			}
        }
    }

    /**
     * The upload counterpart of startDownloads, advanced by the uploader's callbacks.
     */
    private fun startUploads() {
        if (cancelled) {
			syncStatus.updateProgress(
				SyncModel.SyncDirection.IMAGE_UPLOAD,
				SyncModel.SyncOutcome.OutcomeState.CANCELLED
            )
            for (l in listeners) {
				l.onUploadCancelled()
			}
			return
        }

        if (uploader == null) {
			uploader = CatchPhotoUploadManager(context,
				settings,
				taskFactory,
				callbacks,
				fileStore,
				connectivity,
				this
			)
		}
        // Unlike downloads, the first step sets IN_PROGRESS without counts and calls
        // onUploadQueued.
        if (uploadStartTime == null) {
			uploadStartTime = System.currentTimeMillis()
			syncStatus.updateProgress(
				SyncModel.SyncDirection.IMAGE_UPLOAD,
				SyncModel.SyncOutcome.OutcomeState.IN_PROGRESS
            )
            for (l in listeners) {
				l.onUploadQueued(downloadSyncMode)
			}
			val eventCode = AnalyticsEvents
			val prefix = eventCode.uploadEvent() + " " + eventCode.startSuffix()
			var errAtt = EventLogger.createSingleObject(
				eventCode.syncTypeKey(),
				downloadSyncMode?.getAnalyticsName()
			)
			errAtt = EventLogger.addAttribute(errAtt, eventCode.totalKey(), uploadItems.size)
			analytics.logEvent(prefix, errAtt)
		}

        val toUpload = uploadItems.values.firstOrNull { it.getStatus() == 0 }
        if (toUpload != null) {
            uploading = true
            toUpload.setStatus(1)
            // Same counting as downloads, but without status 3, which uploads never use.
            val uploadedCount = uploadItems.values.count { it.getStatus() == 1 || it.getStatus() == 2 || it.getStatus() == -1 || it.getStatus() == -2 }
            syncStatus.updateProgress(
                SyncModel.SyncDirection.IMAGE_UPLOAD,
				SyncModel.SyncOutcome.OutcomeState.IN_PROGRESS,
                uploadedCount,
                uploadItems.size
            )
			for (l in listeners) {
				l.onUploadProgress(uploadedCount, uploadItems.size)
			}

			uploader?.upload(toUpload)
            syncStatus.refreshUploadState()
        } else {
            scope.launch {
				// After reset() has cleared the event, the coroutine ends here and sends no
				// summary.
				val syncEventCapture = downloadSyncMode ?: return@launch
				downloadSyncMode = null
				uploading = false
				// Catches collected by onPhotoUploaded during this run are passed to
				// removeCatchesSet before the statistics are built.
				FishingDataManager.getInstance(context).removeCatchesSet(uploadedCatches)
				syncStatus.loadPendingLocations()
				var duration = 0
				if (uploadStartTime != null) duration = (System.currentTimeMillis() - uploadStartTime!!).toInt()
				val successful = uploadItems.filterValues { it.getStatus() == 2 }
				val successfulSize = successful.size
				val failed = uploadItems.values.filter { it.getStatus() == -1 || it.getStatus() == -2 }.size
				val eventCode = AnalyticsEvents
				// Failed only when some uploads failed and none succeeded.
				val prefix = if (failed > 0 && successfulSize == 0) {
					eventCode.failedSuffix()
				} else {
					eventCode.successSuffix()
				}
				val desc = eventCode.uploadEvent() + " " + prefix
				var errAtt = EventLogger.createSingleObject(
					eventCode.syncTypeKey(),
					syncEventCapture.getAnalyticsName()
				)

				errAtt = EventLogger.addAttribute(errAtt, eventCode.durationKey(), duration)
				errAtt = EventLogger.addAttribute(errAtt, eventCode.totalKey(), uploadItems.size)
				errAtt = EventLogger.addAttribute(errAtt, eventCode.successKey(), successfulSize)
				errAtt = EventLogger.addAttribute(errAtt, eventCode.failedKey(), failed)
				errAtt = EventLogger.addAttribute(errAtt, eventCode.noInternetKey(), !connectivity.isConnected())

                val errAttUpdated = DownloadResultSource.appendStats(uploadItems.values.toList(), errAtt)

				analytics.logEvent(desc, errAttUpdated)
				withContext(Dispatchers.Main) {
					syncStatus.updateProgress(
						SyncModel.SyncDirection.IMAGE_UPLOAD,
						SyncModel.SyncOutcome.OutcomeState.IDLE
					)
					for (listen in listeners) {
						// Listeners receive the upload summary through onDownloadProgressUpdate.
						listen.onDownloadProgressUpdate(
							syncEventCapture,
							duration,
							successfulSize,
							failed
						)
					}
				}
				uploadStartTime = null
				for (key in successful.keys) uploadItems.remove(key)
			}
        }
    }

    /**
     * Downloader callback for a finished transfer. It records the result in the database, sets the
     * item's status and moves the chain on.
     */
    override fun onSaved(photo: CatchPhoto, savedToGallery: Boolean) {
        scope.launch {
			val key = photo.getImage().getId()
			val db = FishingDataManager.getInstance(context)

			val localData =
				if (photo.getImage().isDownloaded()) db.getCatchImage(key) else null

			// A photo that is not marked downloaded, or that has no local image record, counts as
			// a lasting failure.
			if (!photo.getImage().isDownloaded() || localData == null) {
				downloadItems[key]?.setStatus(-1)
			} else {
				// Update local record
				localData.setFilePath(photo.getImage().getFilePath()!!)

				// Set image on catch object
				val localCatch = db.saveDownloadedImage(localData)
				if (localCatch != null) {
					db.refreshCatches(hashSetOf(localCatch.getId()))
				}

				// Status 3 is counted separately as a gallery save in the summary; 2 is a plain
				// success.
				if (savedToGallery) {
					downloadItems[key]?.setStatus(3)
				} else {
					downloadItems[key]?.setStatus(2)
				}
			}

			// Always continues the chain, whatever the outcome, on the main thread.
			withContext(Dispatchers.Main) { startDownloads() }
		}
    }

    /**
     * When photo is null no status changes, so the in-flight item stays at 1: it is never picked
     * again, and the summary counts it as neither success nor failure.
     */
    override fun onDownloadPhotoError(photo: CatchPhoto?, temporary: Boolean, errorCode: Int, errorMessage: String?, errorFlag: Boolean) {
        syncStatus.refreshDownloadState()
        for (l in listeners) {
			l.onSyncError("download error $errorCode")
		}
		if (photo != null) {
            val key = photo.getImage().getId()
            // The temporary flag decides whether the next start retries the item automatically
            // (-2) or only on a MANUAL event (-1).
            downloadItems[key]?.setStatus(if (temporary) -2 else -1)
            downloadItems[key]?.setErrorCode(errorCode)
            downloadItems[key]?.setErrorMessage(errorMessage)
            downloadItems[key]?.setErrorFlag(errorFlag)
            downloadItems[key]?.setUrlError(false)
        }
        // Continues the chain on the caller's thread, without switching to Main.
        startDownloads()
    }

    /**
     * Uploader callback for a successful transfer. It stores the remote location on the local
     * image record and moves the chain on.
     */
    override fun onPhotoUploaded(photo: CatchPhoto2) {
        scope.launch {
			val remotePath = photo.getPresignedUrlResponse()!!.getUrl()!!
			val remoteUri = Uri.parse(remotePath)
			if (remoteUri == null) {
				uploadItems[photo.getId()]?.setStatus(-1)
			} else {
				val db = FishingDataManager.getInstance(context)

				// Find the local catch image record
				val localImage =
					db.getCatchImage(photo.getId())

				if (localImage == null) {
					uploadItems[photo.getId()]?.setStatus(-1)
				} else {
					// Store the uploaded path
					localImage.setRemotePath(remoteUri.path!!)

					// Set image on catch object
					val localCatch = db.saveUploadedImage(localImage)
					if (localCatch != null) {
						// Collected so the run's end can pass every updated catch to
						// removeCatchesSet at once.
						uploadedCatches.add(localCatch)
					}
					uploadItems[photo.getId()]?.setStatus(2)
				}
			}
			withContext(Dispatchers.Main) { startUploads() }
		}
    }

    /**
     * Treated as a missing local file: error 397 with status -1, so the item is retried only on a
     * MANUAL event.
     */
    override fun onUploadFinished(photo: CatchPhoto2) {
        syncStatus.refreshUploadState()
        for (l in listeners) {
			l.onSyncMessage("upload error file not found")
		}
		val key = photo.getId()
        uploadItems[key]?.setStatus(-1)
        uploadItems[key]?.setErrorCode(397)
        uploadItems[key]?.setErrorMessage("file not found")
        uploadItems[key]?.setErrorFlag(false)
        uploadItems[key]?.setUrlError(false)
        startUploads()
    }

    override fun onUploadPhotoError(photo: CatchPhoto2, temporary: Boolean, errorCode: Int, errorMessage: String?, errorFlag: Boolean) {
        syncStatus.refreshUploadState()
        for (l in listeners) {
			l.onSyncMessage("upload error $errorCode")
		}
		val key = photo.getId()
        uploadItems[key]?.setStatus(if (temporary) -2 else -1)
        uploadItems[key]?.setErrorCode(errorCode)
        uploadItems[key]?.setErrorMessage(errorMessage)
        uploadItems[key]?.setErrorFlag(errorFlag)
        uploadItems[key]?.setUrlError(false)
        startUploads()
    }

    override fun onPresignedUrlRequested() {
        for (l in listeners) {
			l.onSyncMessage("requesting url")
		}
	}

	/**
	 * Same handling as onUploadPhotoError, except that urlError is set true to mark failures at
	 * the presigned-URL step.
	 */
	override fun onPresignedUrlError(
		photo: CatchPhoto2,
		temporary: Boolean,
		errorCode: Int,
		errorMessage: String?,
		errorFlag: Boolean
	) {
        for (l in listeners) {
			l.onSyncMessage("requesting url error $errorCode")
		}
		val key = photo.getId()
        uploadItems[key]?.setStatus(if (temporary) -2 else -1)
        uploadItems[key]?.setErrorCode(errorCode)
        uploadItems[key]?.setErrorMessage(errorMessage)
        uploadItems[key]?.setErrorFlag(errorFlag)
        uploadItems[key]?.setUrlError(true)
        startUploads()
    }

    override fun onUploadStarted() {
        for (l in listeners) {
			l.onSyncMessage("upload start")
		}
	}

    /**
     * No-op callbacks; cancellation and start are tracked through the flags and statuses in this
     * class.
     */
    override fun onUploadCancelled() {}
    override fun onStarted() {}
    override fun onRejected() {}

    /**
     * Events sent to registered listeners. The download calls come from startDownload and
     * startDownloads, the upload calls from startUpload and startUploads, and the messages and
     * errors come from transfer callbacks.
     */
    interface SyncListener {
        fun onSyncIdle()
        fun onSyncDone()
        fun onSyncMessage(message: String?)
        fun onSyncError(errorType: String)
        fun onDownloadIdle(syncEvent: SyncModel.SyncEvent)
        fun onDownloadStarted(syncEvent: SyncModel.SyncEvent?)
        fun onDownloadFinished(
            syncEvent: SyncModel.SyncEvent,
            duration: Int?,
            downloaded: Int,
            gallery: Int,
            failed: Int
        )

        fun onDownloadCancelled()
        /**
         * Used by the upload summary, with no gallery count.
         */
        fun onDownloadProgressUpdate(
            syncEvent: SyncModel.SyncEvent,
            duration: Int?,
            downloaded: Int,
            failed: Int
        )

        fun onDownloadProgress(downloaded: Int, total: Int)
        fun onUploadQueued(syncEvent: SyncModel.SyncEvent?)
        /**
         * nothing is false when no upload was pending and true when network rules stopped the run.
         */
        fun onUploadFinished(syncEvent: SyncModel.SyncEvent, nothing: Boolean)
        fun onUploadCancelled()
        fun onUploadProgress(uploaded: Int, total: Int)
        fun onUploadDone()
    }

    companion object {
        /**
         * Forced sync overrides a user without sync access.
         */
        fun isUserAllowed(userState: AppSettings2): Boolean = userState.hasSyncAccess() || SyncManager.isSyncForced()
    }
}
