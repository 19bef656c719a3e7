/*
 * A premium row with an icon that shows either a title above a text, or one single title in their
 * place. The constructor inflates custom_premium_item_tick and fills all three texts and the icon
 * from the PremiumItem attributes. It colors every text if premiumItemTextColor is given, then
 * picks the mode from premiumItemShowSingleTitle, which is false by default. Later setters change
 * the texts, the single title's style and the mode.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.fishingpoints.R;

public class FP_PremiumItemTick extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView singleTitleView;

    private TextView textView;

    public FP_PremiumItemTick(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.custom_premium_item_tick, this);

        iconView = (ImageView) findViewById(R.id.ivIcon);
        titleView = (TextView) findViewById(R.id.tvTitle);
        singleTitleView = (TextView) findViewById(R.id.tvSingleTitle);
        textView = (TextView) findViewById(R.id.tvText);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PremiumItem,
                0, 0);

        try {
            titleView.setText(a.getString(R.styleable.PremiumItem_premiumItemTitle));
            // Both title forms are filled whatever the mode, so switching later shows text that is
            // already set.
            singleTitleView.setText(a.getString(R.styleable.PremiumItem_premiumItemSingleTitle));
            textView.setText(a.getString(R.styleable.PremiumItem_premiumItemText));
            iconView.setImageResource(a.getResourceId(R.styleable.PremiumItem_premiumItemIcon,0));

            if(a.hasValue(R.styleable.PremiumItem_premiumItemTextColor))
            {
                int color = a.getColor(R.styleable.PremiumItem_premiumItemTextColor, Color.BLACK);
                titleView.setTextColor(color);
                textView.setTextColor(color);
                singleTitleView.setTextColor(color);
            }

            // Runs after the texts are set. Without the attribute, the title and text are shown.
            setShowSingleTitle(a.getBoolean(R.styleable.PremiumItem_premiumItemShowSingleTitle,false));
        }
        finally {
            a.recycle();
        }
    }

    /**
     * Hidden views are GONE, so they take no space in the row.
     */
    public void setShowSingleTitle(boolean b) {
        if (b) {
            singleTitleView.setVisibility(VISIBLE);
            titleView.setVisibility(GONE);
            textView.setVisibility(GONE);
        }
        else {
            singleTitleView.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
            textView.setVisibility(VISIBLE);
        }
    }

    public void setTitle(String title) {

        titleView.setText(title);
    }

    public void setSingleTitle(String title) {
        singleTitleView.setText(title);
    }
    public void setSingleTitleColor(int color) {
        singleTitleView.setTextColor(color);
    }
    public void setSingleTitleFont(Typeface tf) {
        singleTitleView.setTypeface(tf);
    }
    public void setSingleTitleTextSize(float fSize) {
        // fSize is in dp and is not scaled by the user's font size: 16 gives 32 pixels on a
        // density-2 screen.
        singleTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fSize);
    }

    public void setText(String text) {

        textView.setText(text);
    }

    /**
     * Returns the live icon view, so changes made through it show directly.
     */
    public ImageView getImageView() {
        return iconView;
    }
}
