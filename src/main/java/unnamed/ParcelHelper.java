/*
 * Static helpers that pair each writer with a matching reader, so Parcelable classes can store
 * booleans, nullable boxed numbers, strings and parcelables. The nullable writers emit a flag byte
 * first: 1 followed by the value, or 0 on its own. The readers consume that byte before deciding
 * whether to read further. Each field must therefore be read with the helper of the same type and
 * in the same order it was written, or every later field shifts. readParcelable and
 * writeParcelable only forward to their nullable versions.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads and writes nullable values to a Parcel, each preceded by a byte that marks whether a value follows
 */
public abstract class ParcelHelper {
    /**
     * Sugar to read boolean values
     */
    public static boolean readBoolean(Parcel parcel) {
        byte aByte = parcel.readByte();
        // Any byte other than 1 reads as false, including the -1 that writeNullableBoolean writes
        // for null.
        return aByte == 1;
    }
    /**
     * Sugar to store boolean values
     */
    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeByte((byte)(value ? 1 : 0));
    }

    /**
     * Sugar to read nullable primitives
     */
    public static Double readNullableDouble(Parcel parcel) {
        byte aByte = parcel.readByte();
        // Only a flag of 1 means a value follows; any other flag returns null after consuming just
        // that one byte. The other nullable readers below follow the same rule.
        if (aByte == 1) {
            return parcel.readDouble();
        }else {
            return null;
        }
    }
    public static Float readNullableFloat(Parcel parcel) {
        byte aByte = parcel.readByte();
        if (aByte == 1) {
            return parcel.readFloat();
        }else {
            return null;
        }
    }
    public static Integer readNullableInt(Parcel parcel) {
        byte aByte = parcel.readByte();
        if (aByte == 1) {
            return parcel.readInt();
        }else {
            return null;
        }
    }
    public static Long readNullableLong(Parcel parcel) {
        byte aByte = parcel.readByte();
        if (aByte == 1) {
            return parcel.readLong();
        }else {
            return null;
        }
    }
    public static String readNullableString(Parcel parcel) {
        byte aByte = parcel.readByte();
        if (aByte == 1) {
            // Example: writing null emits a single 0 byte, which reads back as null; writing "a"
            // emits 1 and then the string, which readString returns.
            return parcel.readString();
        }else {
            return null;
        }
    }

    /**
     * Sugar to write nullable primitives
     */
    public static void writeNullableDouble(Parcel parcel, Double value) {
        boolean hasValue = value != null;
        // The flag must come before the value because the readers decide from it whether to read
        // any further.
        parcel.writeByte((byte)(hasValue ? 1 : 0));
        if (value != null) {
            double d = value.doubleValue();
            parcel.writeDouble(d);
        }
    }
    public static void writeNullableFloat(Parcel parcel, Float value) {
        boolean hasValue = value != null;
        parcel.writeByte((byte)(hasValue ? 1 : 0));
        if (value != null) {
            float f = value.floatValue();
            parcel.writeFloat(f);
        }
    }
    public static void writeNullableInt(Parcel parcel, Integer value) {
        boolean hasValue = value != null;
        parcel.writeByte((byte)(hasValue ? 1 : 0));
        if (value != null) {
            int i = value.intValue();
            parcel.writeInt(i);
        }
    }
    public static void writeNullableLong(Parcel parcel, Long value) {
        boolean hasValue = value != null;
        parcel.writeByte((byte)(hasValue ? 1 : 0));
        if (value != null) {
            long i = value.longValue();
            parcel.writeLong(i);
        }
    }
    public static void writeNullableString(Parcel parcel, String value) {
        boolean hasValue = value != null;
        parcel.writeByte((byte)(hasValue ? 1 : 0));
        if (value != null) {
            parcel.writeString(value);
        }}
    public static void writeNullableParcelable(Parcel parcel, Parcelable value, int flags) {
         boolean hasValue = value!=null;
         parcel.writeByte((byte)(hasValue ? 1 : 0));
         if(value!=null) {
            // Parcel.writeParcelable stores the class name ahead of the contents; on reading,
            // readNullableParcelable resolves that name with its classLoader.
            parcel.writeParcelable(value,flags);
        } }

    /**
     * Tri-state nullable boolean
     */
    public static void writeNullableBoolean(Parcel parcel, Boolean value) {
        // Writes a single byte with no value after it: -1 for null, 1 for true and 0 for false.
        if(value == null) {
            parcel.writeByte((byte)-1);
            return;
        } parcel.writeByte((byte)(value?1:0)); } public static Parcelable readNullableParcelable(Parcel parcel, ClassLoader classLoader) {
            // Reads the flag written by writeNullableParcelable and, only when it is 1, the
            // parcelable that follows.
            byte aByte = parcel.readByte();
            if (aByte == 1) {
                return parcel.readParcelable(classLoader);
            } else {
                return null;
            }
        }

    public static Parcelable readParcelable(Parcel parcel, ClassLoader classLoader) {
        // Uses the same format as readNullableParcelable, so it must be paired with
        // writeParcelable or writeNullableParcelable.
        return readNullableParcelable(parcel, classLoader);
    }

    public static void writeParcelable(Parcel parcel, Parcelable value, int flags) {
        writeNullableParcelable(parcel, value, flags);
    }
}
