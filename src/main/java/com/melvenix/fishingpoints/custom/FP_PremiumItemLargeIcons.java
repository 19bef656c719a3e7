/*
 * The same attribute-driven icon, title and text row as FP_PremiumItem, inflated from
 * custom_premium_item_large_icons. It adds an optional premiumItemTextColor applied to both texts,
 * plus setters for the text, the text color and the icon.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.fishingpoints.R;

public class FP_PremiumItemLargeIcons extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView textView;

    public FP_PremiumItemLargeIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.custom_premium_item_large_icons, this);

        iconView = (ImageView) findViewById(R.id.ivIcon);
        titleView = (TextView) findViewById(R.id.tvTitle);
        textView = (TextView) findViewById(R.id.tvText);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PremiumItem,
                0, 0);

        try {
            titleView.setText(a.getString(R.styleable.PremiumItem_premiumItemTitle));
            textView.setText(a.getString(R.styleable.PremiumItem_premiumItemText));
            // A missing icon attribute yields resource 0.
            iconView.setImageResource(a.getResourceId(R.styleable.PremiumItem_premiumItemIcon,0));

            // The color is applied only when the attribute is present. So the Color.BLACK fallback
            // is never used, and otherwise the layout's own colors stay.
            if(a.hasValue(R.styleable.PremiumItem_premiumItemTextColor))
            {
                int color = a.getColor(R.styleable.PremiumItem_premiumItemTextColor, Color.BLACK);
                titleView.setTextColor(color);
                textView.setTextColor(color);
            }
        }
        finally {
            a.recycle();
        }
    }



    public void setTitle(String title) {

        titleView.setText(title);
    }

    public void setText(String text) {

        textView.setText(text);
    }

    /**
     * Changes only the body text; the title keeps its color.
     */
    public void setTextColor(int color) {

        textView.setTextColor(color);
    }

    /**
     * resId must be a drawable resource id; it replaces the icon set from XML.
     */
    public void setImage(int resId) {

        iconView.setImageResource(resId);
    }

}
