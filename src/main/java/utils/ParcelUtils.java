/*
 * Static helpers that pair each write with a matching read on an Android Parcel, so a Parcelable
 * can store boxed fields that may be null. Each boxed write goes through flag first, and each
 * boxed read checks present first. A parcel holds no field names, so every field must be read back
 * with the matching read method and in the same order it was written.
 */
package utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel reads and writes that keep nulls: each boxed value is written after a presence flag,
 * and read back as null when it was null.
 */
public class ParcelUtils {
    private static boolean present(Parcel in) {
        return in.readByte() != 0;
    }

    /**
     * Writes the presence byte, 1 or 0, and tells the caller whether to write the value too. For
     * example, writeInteger(out, 5) writes byte 1 and then int 5, while writeInteger(out, null)
     * writes only byte 0.
     */
    private static boolean flag(Parcel out, Object value) {
        out.writeByte((byte) (value != null ? 1 : 0));
        return value != null;
    }

    public static void writeString(Parcel out, String value) {
        if (flag(out, value)) out.writeString(value);
    }

    public static String readString(Parcel in) {
        return present(in) ? in.readString() : null;
    }

    public static void writeFloat(Parcel out, Float value) {
        if (flag(out, value)) out.writeFloat(value);
    }

    public static Float readFloat(Parcel in) {
        return present(in) ? in.readFloat() : null;
    }

    public static void writeDouble(Parcel out, Double value) {
        if (flag(out, value)) out.writeDouble(value);
    }

    public static Double readDouble(Parcel in) {
        return present(in) ? in.readDouble() : null;
    }

    public static void writeLong(Parcel out, Long value) {
        if (flag(out, value)) out.writeLong(value);
    }

    public static Long readLong(Parcel in) {
        return present(in) ? in.readLong() : null;
    }

    /**
     * Writes the same bytes as writeLong, so either read method can decode them.
     */
    public static void writeNullableLong(Parcel out, Long value) {
        writeLong(out, value);
    }

    public static Long readNullableLong(Parcel in) {
        return readLong(in);
    }

    public static void writeInteger(Parcel out, Integer value) {
        if (flag(out, value)) out.writeInt(value);
    }

    public static Integer readInteger(Parcel in) {
        return present(in) ? in.readInt() : null;
    }

    public static void writeInt(Parcel out, Integer value) {
        writeInteger(out, value);
    }

    public static Integer readInt(Parcel in) {
        return readInteger(in);
    }

    /** A null value is written as false. */
    public static void writeBoolean(Parcel out, Boolean value) {
        // No presence byte is written here, so readBoolean returns primitive false for a written
        // null, and null can't be told apart from false.
        out.writeByte((byte) (Boolean.TRUE.equals(value) ? 1 : 0));
    }

    public static boolean readBoolean(Parcel in) {
        return in.readByte() != 0;
    }

    public static void writeParcelable(Parcel out, Parcelable value, int flags) {
        out.writeParcelable(value, flags);
    }

    /**
     * The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller uses
     * the result, not here.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T readParcelable(Parcel in, ClassLoader loader) {
        return (T) in.readParcelable(loader);
    }
}
