package extensions

import android.os.Parcel

/**
 * Writes that take nullable values for the plain reads of Parcel: a missing number is written
 * as NaN, a missing string as null.
 */
fun Parcel.writeDoubleOrNull(value: Double?) = writeDouble(value ?: Double.NaN)

fun Parcel.writeFloatOrNull(value: Float?) = writeFloat(value ?: Float.NaN)

fun Parcel.writeStringOrNull(value: String?) = writeString(value)
