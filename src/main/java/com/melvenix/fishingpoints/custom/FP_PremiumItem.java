/*
 * A row with an icon, a title and a text, inflated from custom_premium_item and filled from the
 * PremiumItem XML attributes when built; setTitle and setText change the texts later.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.fishingpoints.R;

public class FP_PremiumItem extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView textView;

    public FP_PremiumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come first, because the lookups below search the inflated children.
        View.inflate(getContext(), R.layout.custom_premium_item, this);

        iconView = (ImageView) findViewById(R.id.ivIcon);
        titleView = (TextView) findViewById(R.id.tvTitle);
        textView = (TextView) findViewById(R.id.tvText);

        // With a zero default style and style resource, values come only from the XML attributes
        // and the theme.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PremiumItem,
                0, 0);

        // The indexes are positions in R.styleable.PremiumItem. A missing icon attribute
        // yields resource 0.
        try {
            // A missing string attribute yields null, which TextView shows as empty text.
            titleView.setText(a.getString(R.styleable.PremiumItem_premiumItemTitle));
            textView.setText(a.getString(R.styleable.PremiumItem_premiumItemText));
            iconView.setImageResource(a.getResourceId(R.styleable.PremiumItem_premiumItemIcon,0));
        } finally {
            // Placed in finally so the TypedArray is recycled even if a setter throws.
            a.recycle();
        }
    }



    public void setTitle(String title) {

        titleView.setText(title);
    }

    public void setText(String text) {

        textView.setText(text);
    }


}
