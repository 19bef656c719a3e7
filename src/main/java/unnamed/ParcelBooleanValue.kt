package unnamed

import android.os.Parcel

// Boolean sugar for Parcel in ParcelHelper's format (one byte, 1 for true).

fun Parcel.writeBooleanValue(value: Boolean) = ParcelHelper.writeBoolean(this, value)

fun Parcel.readBooleanValue(): Boolean = ParcelHelper.readBoolean(this)
