/*
 * Serializes a nullable list of nullable parcelable polygon elements into an Android Parcel and
 * rebuilds it through the nested creator, which reads the values back in exactly the order
 * writeToParcel writes them.
 */
package com.melvenix.fishingpoints.fishid.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * A parcelable detection overlay, written as a null flag followed by the size and the
 * parcelable elements of [polygon].
 */
data class FishIdDetectionOverlay(
    val polygon: List<Parcelable?>?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        val p = polygon
        // A 0 marks a null list, and a 1 is followed by the element count, so an empty list writes
        // 1 then 0 and reads back as an empty list rather than null.
        if (p == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(p.size)
            for (item in p) dest.writeParcelable(item, flags)
        }
    }

    class FishIdDetectionOverlayCreator : Parcelable.Creator<FishIdDetectionOverlay> {
        override fun createFromParcel(parcel: Parcel): FishIdDetectionOverlay {
            return FishIdDetectionOverlay(
                if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<Parcelable?>(size).apply {
                        // Each element is read with this class's loader, which resolves the
                        // concrete type that writeParcelable recorded; elements written as null
                        // come back as null.
                        repeat(size) { add(parcel.readParcelable(FishIdDetectionOverlay::class.java.getClassLoader())) }
                    }
                },
            )
        }

        override fun newArray(size: Int): Array<FishIdDetectionOverlay?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FishIdDetectionOverlay> =
            FishIdDetectionOverlayCreator()
    }
}
