package com.melvenix.fishingpoints.drawer.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.DrawerItemState;

/**
 * A drawer row that shows its DrawerItemState: the title as its text, and the selected and enabled
 * flags as the view's own states.
 */
public class DrawerItemView extends AppCompatTextView {
    public DrawerItemView(Context context) {
        super(context);
    }

    public DrawerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedUI(boolean selected) {
        setSelected(selected);
    }

    public void setTitle(String title) {
        setText(title);
    }

    /** Shows the whole state. */
    public void showState(DrawerItemState state) {
        setTitle(state.getTitle());
        setSelectedUI(state.isSelected());
        setEnabled(state.isEnabled());
    }
}
