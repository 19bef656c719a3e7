/*
 * Wraps a fish identification outcome as one of two parcelable cases that share a location, a
 * prediction id and a regulation location. Predictions also carries the species list, the catch
 * location, the photo and the detection details, while Similar carries only the shared fields.
 * Each case writes its fields to a Parcel in a fixed order, and its own creator reads them back in
 * that same order. The parcel holds no marker of which case it is, so the reader must use the
 * creator that matches the case that was written.
 */
package com.melvenix.fishingpoints.fishid.domain

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.fishid.dto.FishIdSpeciesResultDTO
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation

/**
 * Parcelable result of a fish identification, either a list of species predictions or a
 * similar-species result for a location.
 */
sealed class FishIdResult : Parcelable {
    /**
     * Each subclass stores these as constructor properties and writes them to the parcel itself;
     * the sealed base adds no parcel data of its own.
     */
    abstract val location: LatLng?
    abstract val predictionId: String?
    abstract val regulationLocation: FP_RegulationLocation?

    data class Predictions(
        val predictions: List<FishIdSpeciesResultDTO>,
        override val location: LatLng?,
        override val predictionId: String?,
        override val regulationLocation: FP_RegulationLocation?,
        val catchLocation: LatLng?,
        val photoUri: String?,
        val detectionId: String?,
        val type: String?,
        val detectionBbox: List<Number>?,
        val detectionPolygon: List<Number>?,
    ) : FishIdResult() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(
            dest: Parcel,
            flags: Int,
        ) {
            // The species count goes first so the creator knows how many entries to read. Each
            // entry is then written by its own writeToParcel, with no per-entry null flag.
            dest.writeInt(predictions.size)
            predictions.forEach { it.writeToParcel(dest, flags) }
            dest.writeParcelable(location, flags)
            dest.writeString(predictionId)
            // regulationLocation is written inline rather than through writeParcelable, so a 0/1
            // presence flag tells the creator whether to call FP_RegulationLocation.CREATOR.
            if (regulationLocation == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                regulationLocation.writeToParcel(dest, flags)
            }
            dest.writeParcelable(catchLocation, flags)
            dest.writeString(photoUri)
            dest.writeString(detectionId)
            dest.writeString(type)

            // The bbox and the polygon use the same layout: a flag, a size, then each value
            // truncated by toInt, so 40.6 becomes 40.
            val bbox = detectionBbox
            if (bbox == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(bbox.size)
                bbox.forEach { dest.writeInt(it.toInt()) }
            }

            val polygon = detectionPolygon
            if (polygon == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(polygon.size)
                polygon.forEach { dest.writeInt(it.toInt()) }
            }
        }

        class PredictionsCreator : Parcelable.Creator<Predictions> {
            override fun createFromParcel(parcel: Parcel): Predictions {
                // The count must be read before any species entry, because the entries follow it
                // directly in the parcel; mapping over 0 until n reads them strictly in order.
                val n = parcel.readInt()
                return Predictions(
                    predictions = (0 until n).map { FishIdSpeciesResultDTO.CREATOR.createFromParcel(parcel) },
                    location = parcel.readParcelable(Predictions::class.java.getClassLoader()),
                    predictionId = parcel.readString(),
                    regulationLocation =
                        if (parcel.readInt() == 0) null else FP_RegulationLocation.CREATOR.createFromParcel(parcel),
                    catchLocation = parcel.readParcelable(Predictions::class.java.getClassLoader()),
                    photoUri = parcel.readString(),
                    detectionId = parcel.readString(),
                    type = parcel.readString(),
                    detectionBbox =
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            // Restored coordinates are Int values, so a list written as [10.5, 20]
                            // comes back as [10, 20].
                            List(parcel.readInt()) { parcel.readInt() }
                        },
                    detectionPolygon =
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            List(parcel.readInt()) { parcel.readInt() }
                        },
                )
            }

            override fun newArray(size: Int): Array<Predictions?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Predictions> = PredictionsCreator()
        }
    }

    data class Similar(
        override val location: LatLng?,
        override val predictionId: String?,
        override val regulationLocation: FP_RegulationLocation?,
    ) : FishIdResult() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(
            dest: Parcel,
            flags: Int,
        ) {
            // Similar writes the same sequence that follows the species list in Predictions: the
            // location, the prediction id, then the flagged regulation location.
            dest.writeParcelable(location, flags)
            dest.writeString(predictionId)
            if (regulationLocation == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                regulationLocation.writeToParcel(dest, flags)
            }
        }

        class SimilarCreator : Parcelable.Creator<Similar> {
            override fun createFromParcel(parcel: Parcel): Similar {
                return Similar(
                    location = parcel.readParcelable(Similar::class.java.getClassLoader()),
                    predictionId = parcel.readString(),
                    regulationLocation =
                        if (parcel.readInt() == 0) null else FP_RegulationLocation.CREATOR.createFromParcel(parcel),
                )
            }

            override fun newArray(size: Int): Array<Similar?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Similar> = SimilarCreator()
        }
    }
}
