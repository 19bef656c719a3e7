package com.melvenix.fishingpoints.settings.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import com.melvenix.fishingpoints.R;

import uc.Styleable;

/** A {@link Preference} that displays a list of map types as a dialog and allows a single selection
 *  <p>
 *  This preference will store a string into the SharedPreferences. This string will be the value
 *  selected from the entry values array.
 *  </p>
 */
public class MapTypeDialogPreference extends DialogPreference {


    /**
     * value holds the chosen entry value from entryValues, not the shown entry text.
     */
    private String value;
    private int selectedIndex;

    private boolean valueSet;
    private String summaryFormat;

    /** The list of entries to be shown in the list in subsequent dialogs. */
    private CharSequence[] entries;
    /** The list of entry values to be saved. */
    private CharSequence[] entryValues;

    // ------------------------------------------------------------------------------------------

    public MapTypeDialogPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        super.Y0(R.layout.dialog_fragment_map_type_dialog);


        TypedArray a = context.obtainStyledAttributes(
                attrs, Styleable.MAP_TYPE_DIALOG_PREFERENCE);
        entries = a.getTextArray(0);
        entryValues = a.getTextArray(1);
        a.recycle();

        // summaryFormat is still null here, so the overridden N() falls through to the base
        // result. That result becomes the starting format.
        summaryFormat = N().toString();
    }

    /**
     * Returns the index of the current value in the entry values array.
     *
     */
    private int getValueIndex()
    {
        return findIndexOfValue(value);
    }

    private void updateSummaryFromIndex()
    {
        selectedIndex = getValueIndex();
        X();
    }

    @Override
    public void J0(CharSequence summary)
    {
        super.J0(summary);
        if (summary == null && summaryFormat != null)
        {
            summaryFormat = null;
        }
        else if (summary != null && !summary.equals(summaryFormat))
        {
            summaryFormat = summary.toString();
        }
    }

    @Override
    public CharSequence N()
    {
        final CharSequence entry = getEntryText();
        if (summaryFormat == null)
        {
            return super.N();
        }

        // The summary is used as a format string. For example, "%s" with entry "Satellite" yields
        // "Satellite". Text without specifiers is returned unchanged, and an unset or unknown
        // value formats as "".
        return String.format(summaryFormat, entry == null ? "" : entry);
    }

    /**
     * Returns the index of the given value in the entry values array, or -1 if it is not there.
     */
    public int findIndexOfValue(String value)
    {
        if (value != null && entryValues != null)
        {
            // The scan runs from the end, so when entry values repeat, the last match wins.
            for (int i = entryValues.length - 1; i >= 0; i--)
            {
                if (entryValues[i].equals(value))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    public CharSequence getEntryText()
    {
        int i = getValueIndex();
        // The index is -1 when value is null or not among entryValues, and then null is returned.
        if (i >= 0 && entries != null)
        {
            return entries[i];
        }
        return null;
    }

    /**
     * Returns the saved value.
     *
     * @return The saved value.
     */
    public String getValue()
    {
        return value;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        return a.getString(index);
    }

    /**
     * Sets the selected value, persists it and updates the summary.
     *
     * @param value The entry value you want to set to be selected.
     */
    public void setValue(final String value)
    {
        // The first condition will be true if the values have changed.
        // The second will fire on the very first startup.
        final boolean changed = !TextUtils.equals(this.value, value);
        // The value is stored on a real change and also on the first call even if unchanged. The
        // extra call below runs only on a real change.
        if (changed || !valueSet)
        {
            this.value = value;
            valueSet = true;
            t0(value);
            if (changed)
            {
                X();
            }
            updateSummaryFromIndex();
        }
    }

    /**
     * Overridden to allow storing the saved values of this Preference as the instance state that can be saved.
     */
    @Override
    protected Parcelable m0()
    {
        final Parcelable superState = super.m0();
        if (U())
        {
            // Suppress save if the Preference is persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = getValue();
        return myState;
    }

    /**
     * Overridden to allow restoring of the saved values of this Preference as the state of this instance.
     */
    @Override
    protected void onRestoreInstanceState(final Parcelable state)
    {
        // The exact class must match, so any other state, including a subclass's, goes straight to
        // the base class.
        if (state == null || !state.getClass().equals(SavedState.class))
        {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // The restored value goes through setValue, so it is stored again and the summary
        // refreshed.
        setValue(myState.value);
    }

    @Override
    protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue)
    {
        // On the non-restore path, defaultValue is cast directly. A non-String default throws
        // ClassCastException.
        setValue(restoreValue ? I(value) : (String)defaultValue);
    }


    /*
     *  Private classes
     */

    static private class SavedState extends Preference.BaseSavedState
    {
        /**
         * Parcelable requires this CREATOR to rebuild the state.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
        {
            @Override
            public SavedState createFromParcel(Parcel source)
            {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };

        String value;

        public SavedState(Parcel source)
        {
            super(source);
            // Read order must match writeToParcel: superclass state first, then value.
            value = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }

        public SavedState(Parcelable superState)
        {
            super(superState);
        }
    }
}
