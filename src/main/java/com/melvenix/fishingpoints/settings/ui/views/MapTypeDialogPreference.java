/*
 * List-style dialog preference for choosing a map type from parallel entry and value arrays given
 * in XML. setSelectedValue is the one path that changes the selection: it persists the value,
 * refreshes the cached index and notifies listeners. getSummary fills the XML summary, used as a
 * format string, with the selected entry's label. When the preference is not persistent, the
 * selected value also travels through SavedState across instance-state save and restore.
 */
package com.melvenix.fishingpoints.settings.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import com.melvenix.fishingpoints.R;

public class MapTypeDialogPreference extends DialogPreference {

    /**
     * Labels shown to the user; index i is assumed to match entryValues[i].
     */
    private CharSequence[] entries;
    private CharSequence[] entryValues;

    private String selectedValue;
    /**
     * Cached by updateSummary; getSelectedEntry recomputes the index rather than reading this.
     */
    private int selectedIndex;

    private String summaryFormat;

    /**
     * False until the first setSelectedValue call, which forces that first write even if the value
     * is unchanged.
     */
    private boolean valueSet;

    public MapTypeDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setDialogLayoutResource(R.layout.dialog_fragment_map_type_dialog);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MapTypeDialogPreference);
        entries = a.getTextArray(R.styleable.MapTypeDialogPreference_android_entries);
        entryValues = a.getTextArray(R.styleable.MapTypeDialogPreference_android_entryValues);
        a.recycle();

        // The summary from XML is kept as a format string, which getSummary() fills with the selected
        // entry.
        summaryFormat = getSummary().toString();
    }


    private int findSelectedIndex() {
        return findIndexOfValue(selectedValue);
    }

    private void updateSummary() {
        // Caches the index for the new value and asks the framework to redraw, which calls
        // getSummary again.
        selectedIndex = findSelectedIndex();
        notifyChanged();
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);

        // Keeps summaryFormat in step with the summary. Null clears it, and any other new text
        // becomes the format used by getSummary().
        if (summary == null && summaryFormat != null) {
            summaryFormat = null;
        } else if (summary != null && !summary.equals(summaryFormat)) {
            summaryFormat = summary.toString();
        }
    }

    @Override
    public CharSequence getSummary() {
        final CharSequence entry = getSelectedEntry();

        if (summaryFormat == null) {
            return super.getSummary();
        } else {
            // Example: format "Map: %s" with entry "Satellite" gives "Map: Satellite"; with no
            // match it becomes "Map: ".
            return String.format(summaryFormat, entry == null ? "" : entry);
        }
    }

    public int findIndexOfValue(String value) {
        // Scans from the end, so with duplicate values the last match wins: values a, b, a looking
        // for a gives 2. A null value or array gives -1.
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public CharSequence getSelectedEntry() {
        final int selectedIndex = findSelectedIndex();
        // Returns null when the value has no match or entries was not set in XML.
        if (selectedIndex >= 0 && entries != null) {
            return entries[selectedIndex];
        }

        return null;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    public void setSelectedValue(String selectedValue) {
        // The first call persists even an unchanged value, so the initial value is written once.
        // notifyChanged() runs only when the value really changes.
        boolean isSame = TextUtils.equals(this.selectedValue, selectedValue);
        // Skips all work when the same value is set again after the first call.
        if (!isSame || !valueSet) {
            this.selectedValue = selectedValue;
            valueSet = true;
            persistString(selectedValue);

            if (!isSame)
                notifyChanged();

            updateSummary();
        }
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState carries a value; any other state goes straight to the
        // superclass.
        if (state != null && state.getClass().equals(SavedState.class)) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());

            setSelectedValue(savedState.value);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // When isPersistent() is true, only the super state is returned and the selection is not saved.
        if (isPersistent()) {
            return superState;
        }

        SavedState savedState = new SavedState(superState);
        savedState.value = getSelectedValue();

        return savedState;
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // On restore, the current selectedValue, null on first set-up, is the fallback when
        // nothing is persisted.
        setSelectedValue(restorePersistedValue ? getPersistedString(selectedValue) :
                (String) defaultValue);
    }

    /**
     * Parcels the selected value after the superclass state; the reading constructor must use the
     * same order.
     */
    private static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        String value;

        public SavedState(Parcel source) {
            super(source);
            // Read after super(source) consumed the superclass fields, mirroring writeToParcel.
            value = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
