/*
 * A selectable option card that inflates a title and a selector view into itself and swaps the
 * selector's drawable when setSelectedBtn changes the selected flag. Because touches are
 * intercepted at the card, taps reach handlers on the card rather than on its children.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvenix.fishingpoints.R;

@SuppressWarnings("ALL")
public class IntroSurOptBtn extends CardView {
    private ConstraintLayout container;
    private View selectorView;
    private TextView titleView;
    private Context context;
    private DisplayMetrics displayMetrics;

    /**
     * Decides which border drawable updateBackground applies; starts false, though the layout's
     * initial drawable stays until setSelectedBtn first runs.
     */
    private boolean selected = false;

    private int normalColor = R.color.white_100;
    private int disabledColor = R.color.disabled_color;
    public int selectedBackground = R.drawable.rounded_pbtn_cp_sel_yellow;
    /**
     * Public drawable ids read by updateBackground; changing one takes effect at the next
     * setSelectedBtn call.
     */
    public int selectedBorder = R.drawable.rounded_pbtn_cp_sel_white;
    public int plainBorder = R.drawable.rounded_pbtn_cp_plain;

    public IntroSurOptBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IntroSurOptBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void updateBackground() {
        if (selected) {
            setBackgroundRes(selectorView, selectedBorder);
        } else {
            setBackgroundRes(selectorView, plainBorder);
        }
    }

    private void initViews(Context context) {
        this.context = context;
        displayMetrics = getResources().getDisplayMetrics();

        // With this card as the root, the layout is attached directly and the lookups below search
        // its own tree.
        View view = inflate(getContext(), R.layout.layout_intro_sur_opt_btn, this);

        container = view.findViewById(R.id.clRoot);
        selectorView = view.findViewById(R.id.vSelector);

        titleView = view.findViewById(R.id.tvTitle);

        // Lets children draw past this card's bounds instead of being clipped to them.
        setClipChildren(false);

    }

    private void setBackgroundRes(View view, int backgroundRes) {
        // Context.getDrawable needs API 21; older devices use the deprecated Resources path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            view.setBackground(context.getDrawable(backgroundRes));
        else
            view.setBackgroundDrawable(context.getResources().getDrawable(backgroundRes));
    }


    public void setSelectedBtn(boolean sel) {
        // The drawable is reapplied even when the flag does not change, and a drawable is loaded
        // again on each call.
        selected = sel;
        updateBackground();
    }

    public void setTextColor(int resource) {
        Resources res = getResources();
        // The argument is a colour resource id, resolved here; only the title is recoloured.
        titleView.setTextColor(res.getColor(resource));
    }

    public void setTitle(String title) {
        if (titleView != null)
            titleView.setText(title);
    }

    // Consume all touches so the child views never handle them
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
