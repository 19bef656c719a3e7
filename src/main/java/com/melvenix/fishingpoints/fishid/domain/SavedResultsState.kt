/*
 * Holds the Fish ID results state that must survive being written to a Parcel: the cached photo
 * name, the detection overlays and models, the locations, the selection and the progress flags.
 * writeToParcel and the creator walk the fields in one fixed order. Nested overlays and detection
 * models are written and read back through their own writeToParcel and CREATOR calls, and each of
 * these lists is prefixed by its count.
 */
package com.melvenix.fishingpoints.fishid.domain

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

/**
 * Grouping structure for the saved state of the Fish ID results.
 *
 * Note: Nested parcelables are written through their own creators rather than as arrays.
 */
data class SavedResultsState(
    val photoCacheFileName: String,
    val photoSource: String?,
    val detectionOverlays: List<FishIdDetectionOverlay>,
    val location: LatLng?,
    val catchLocation: LatLng?,
    val selectedDetectionIndex: Int?,
    val revealPlayed: Boolean,
    val failedStepName: String?,
    val currentDetections: List<FishIdDetectionUIModel>,
    val currentDetectionId: String?,
    val wasProcessing: Boolean,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // photoCacheFileName is non-null and is read back with !!, so this first string must
        // always hold a real value.
        dest.writeString(photoCacheFileName)
        dest.writeString(photoSource)

        dest.writeInt(detectionOverlays.size)
        detectionOverlays.forEach { it.writeToParcel(dest, flags) }

        dest.writeParcelable(location, flags)
        dest.writeParcelable(catchLocation, flags)

        // A 0/1 flag distinguishes a null selection from index 0; without it, a stored 0 would be
        // ambiguous.
        if (selectedDetectionIndex == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(selectedDetectionIndex)
        }

        // Booleans are stored as ints, 1 for true and 0 for false, and the creator treats any
        // nonzero value as true.
        dest.writeInt(if (revealPlayed) 1 else 0)
        dest.writeString(failedStepName)

        dest.writeInt(currentDetections.size)
        currentDetections.forEach { it.writeToParcel(dest, flags) }

        dest.writeString(currentDetectionId)
        dest.writeInt(if (wasProcessing) 1 else 0)
    }

    class SavedResultsStateCreator : Parcelable.Creator<SavedResultsState> {
        override fun createFromParcel(parcel: Parcel): SavedResultsState {
            val fileName = parcel.readString()!!
            val source = parcel.readString()

            // The overlay count must be read before the overlays, because
            // FishIdDetectionOverlay.CREATOR decodes each one inline from the data that follows.
            val overlayCount = parcel.readInt()
            val overlays =
                ArrayList<FishIdDetectionOverlay>(overlayCount).apply {
                    repeat(overlayCount) {
                        add(
                            FishIdDetectionOverlay.CREATOR.createFromParcel(
                                parcel
                            )
                        )
                    }
                }

            // Named arguments are evaluated in the order written here, which matches the write
            // order; moving one of these arguments would shift every later read.
            return SavedResultsState(
                photoCacheFileName = fileName,
                photoSource = source,
                detectionOverlays = overlays,
                location = parcel.readParcelable(SavedResultsState::class.java.getClassLoader()),
                catchLocation = parcel.readParcelable(SavedResultsState::class.java.getClassLoader()),
                selectedDetectionIndex = if (parcel.readInt() == 0) null else parcel.readInt(),
                revealPlayed = parcel.readInt() != 0,
                failedStepName = parcel.readString(),
                currentDetections =
                    parcel.readInt().let { count ->
                        buildList(count) {
                            // buildList sizes the list to count and fills it with count detection
                            // models, read one after another.
                            repeat(count) {
                                add(
                                    FishIdDetectionUIModel.CREATOR.createFromParcel(
                                        parcel
                                    )
                                )
                            }
                        }
                    },
                currentDetectionId = parcel.readString(),
                wasProcessing = parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<SavedResultsState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedResultsState> = SavedResultsStateCreator()
    }
}
