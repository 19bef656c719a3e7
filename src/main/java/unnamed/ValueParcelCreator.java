/*
 * Parcelable creator that reads a SafeParcel-encoded object field by field into a tm2. Field ids
 * 1, 2 and 5 are read as ints and ids 3 and 4 as strings. Fields missing from the parcel keep 0 or
 * null, and the reader must consume exactly up to the end offset given by the header.
 */
package unnamed;

import ads_mobile_sdk.tm2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ValueParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the end offset of this object's data, which bounds the
        // field loop.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int first = 0;
        int second = 0;
        int third = 0;
        String firstText = null;
        String secondText = null;

        while(parcel.dataPosition() < end) {
            // Each header packs a field id and a size; the id selects the target variable.
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            if (fieldId != 5) {
                                // Unknown ids are skipped by their encoded size, so extra fields
                                // do not stop the read.
                                SafeParcelReader.skipUnknownField(parcel, header);
                            } else {
                                third = SafeParcelReader.readInt(parcel, header);
                            }
                        } else {
                            secondText = SafeParcelReader.createString(parcel, header);
                        }
                    } else {
                        firstText = SafeParcelReader.createString(parcel, header);
                    }
                } else {
                    second = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                first = SafeParcelReader.readInt(parcel, header);
            }
        }

        // ensureAtEnd throws when the read position does not match the declared end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor arguments are given in field order 1, 2, 5, 3, 4.
        return new tm2(first, second, third, firstText, secondText);
    }

    @Override
    public final Object[] newArray(int size) {
        return new tm2[size];
    }
}
