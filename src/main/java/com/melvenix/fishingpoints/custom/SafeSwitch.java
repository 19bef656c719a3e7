/*
 * A SwitchCompat that keeps its own copy of the checked-change listener, so setCheckedSilently can
 * detach it, change the state and reattach it, setting the switch without firing the callback.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class SafeSwitch extends SwitchCompat {
    private boolean suppressListener = false;
    /**
     * Kept in step by the override below so it can be reattached after a silent change; null until
     * a listener is set.
     */
    private OnCheckedChangeListener onCheckedChangeListener;

    public SafeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // When notify is false the stored listener is detached while the state changes
    public void setCheckedSilently(boolean checked, boolean notify) {
        // With notify true this is a plain setChecked, and the listener fires if the state
        // changes.
        if (notify) {
            super.setChecked(checked);
            return;
        }

        // Calls super directly, since the override would also null the stored copy and leave
        // nothing to reattach.
        super.setOnCheckedChangeListener(null);
        super.setChecked(checked);
        super.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        this.onCheckedChangeListener = l;
        super.setOnCheckedChangeListener(l);
    }
}
