/*
 * Kotlin extension forms of ParcelHelper's nullable writers and readers, one pair per type. A
 * Parcel is read back in the order it was written, so createFromParcel must call the matching
 * reader for every writer in the same order; a mismatched pair reads bytes that were written for
 * another value.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

// Parcel sugar for nullable values, in ParcelHelper's format: a marker byte, then the value when
// there is one.

fun Parcel.writeNullableDouble(value: Double?) = ParcelHelper.writeNullableDouble(this, value)

fun Parcel.writeNullableFloat(value: Float?) = ParcelHelper.writeNullableFloat(this, value)

fun Parcel.writeNullableInt(value: Int?) = ParcelHelper.writeNullableInt(this, value)

fun Parcel.writeNullableLong(value: Long?) = ParcelHelper.writeNullableLong(this, value)

fun Parcel.writeNullableString(value: String?) = ParcelHelper.writeNullableString(this, value)

fun Parcel.writeNullableParcelable(value: Parcelable?, flags: Int) =
    ParcelHelper.writeNullableParcelable(this, value, flags)

fun Parcel.readNullableDouble(): Double? = ParcelHelper.readNullableDouble(this)

fun Parcel.readNullableFloat(): Float? = ParcelHelper.readNullableFloat(this)

fun Parcel.readNullableInt(): Int? = ParcelHelper.readNullableInt(this)

fun Parcel.readNullableLong(): Long? = ParcelHelper.readNullableLong(this)

fun Parcel.readNullableString(): String? = ParcelHelper.readNullableString(this)

/**
 * The cast to T is unchecked because of type erasure, so a parcelable of another class passes here
 * and fails with ClassCastException only where the caller uses it as T.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Parcelable> Parcel.readNullableParcelable(classLoader: ClassLoader?): T? =
    ParcelHelper.readNullableParcelable(this, classLoader) as T?
