/*
 * A compound view that inflates a layout holding an icon, a main text and an extra text, styles
 * them from XML attributes, and reports taps to a listener. The constructor reads the styled
 * attributes once, applies sizes, styles, colors and visibility through the same setters used
 * later, then recycles the attribute array. Each setter hides its child view on null, empty or
 * zero input. spToPx turns scaled pixels into whole pixels for both text sizes and icon margins.
 */
package com.melvenix.icontextview;

import android.content.Context;
import android.content.res.Resources;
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

// TODO: icontextviewlistener

public class IconTextView extends RelativeLayout
{

    private ImageView iconView;
    private TextView textView;
    private TextView extraTextView;

    private RelativeLayout container;

    private IconTextViewListener listener;

    public IconTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Passing this as the root attaches the layout's children to this view, so the
        // findViewById lookups below only work after this call.
        View.inflate(context, R.layout.icon_text_view, this); // inflate the layout

        iconView = (ImageView) findViewById(R.id.itv_icon);
        textView = (TextView) findViewById(R.id.itv_text);
        extraTextView = (TextView) findViewById(R.id.itv_extra_text);

        container = (RelativeLayout) findViewById(R.id.itv_container);

        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IconTextView, 0, 0);
        try
        {
            // Defaults: main text is opaque black and extra text is black with alpha 138 of 255.
            int textColor = styledAttributes.getColor(R.styleable.IconTextView_textColor, Color.rgb(0, 0, 0));
            int extraTextColor = styledAttributes.getColor(R.styleable.IconTextView_extraTextColor, Color.argb(138, 0, 0, 0));

            int textStyle = styledAttributes.getInt(R.styleable.IconTextView_textStyle, Typeface.NORMAL);
            int extraTextStyle = styledAttributes.getInt(R.styleable.IconTextView_extraTextStyle, Typeface.NORMAL);

            int extraTextBgResId = styledAttributes.getResourceId(R.styleable.IconTextView_extraTextBackground, 0);

            int iconResId = styledAttributes.getResourceId(R.styleable.IconTextView_icon, 0);
            boolean iconVCenter = styledAttributes.getBoolean(R.styleable.IconTextView_centerIcon, true);

            boolean hasIcon = iconResId != 0;

            // The main text size is clamped to at least 14sp: a 10sp attribute is raised to 14sp,
            // while 18sp is kept; the extra text size below has no such floor.
            int textSizePx = styledAttributes.getDimensionPixelSize(R.styleable.IconTextView_textSize, spToPx(14));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSizePx < spToPx(14) ? spToPx(14) : textSizePx));
            textView.setTypeface(textView.getTypeface(), textStyle);

            extraTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, styledAttributes.getDimensionPixelSize(R.styleable.IconTextView_extraTextSize, spToPx(12)));
            extraTextView.setTypeface(extraTextView.getTypeface(), extraTextStyle);


            // getString returns null when the attribute is absent, which makes these setters hide
            // the text views.
            setText(styledAttributes.getString(R.styleable.IconTextView_text));
            setExtraText(styledAttributes.getString(R.styleable.IconTextView_extraText));

            textView.setTextColor(textColor);
            extraTextView.setTextColor(extraTextColor);

            // A missing icon attribute yields id 0, so the icon is removed from layout rather than
            // left as empty space.
            if (hasIcon)
            {
                iconView.setImageResource(iconResId);
                iconView.setVisibility(View.VISIBLE);
            }
            else
                iconView.setVisibility(View.GONE);

            // With the default id 0 this clears any background on the extra text.
            extraTextView.setBackgroundResource(extraTextBgResId);

            setIconVerticalCenter(iconVCenter);
        }
        finally
        {
            // Recycling in finally returns the array even if a lookup throws; it must not be read
            // after this.
            styledAttributes.recycle();
        }

        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // The container fills this view, so it receives the taps and passes them to the listener.
        container.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps before a listener is set, or after it is set to null, are ignored.
                if (listener != null)
                    listener.onClicked();
            }
        });


    }

    /**
     * The cast truncates toward zero: 14sp at a scale of 1.5 gives 21.0, so 21 px.
     */
    private int spToPx(float sp)
    {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
        return (int) (px);
    }

    private void setIconVerticalCenter(boolean doVCenter)
    {
        // The cast requires the icon's parent in the inflated layout to be a RelativeLayout;
        // otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iconView.getLayoutParams();

        if(doVCenter)
        {
            // Centered icons get 8sp margins above and below.
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.topMargin = spToPx(8);
            lp.bottomMargin = spToPx(8);
            // Setting the params back requests a new layout, so the rule and margin changes take
            // effect.
            iconView.setLayoutParams(lp);
        }
        else
        {
            // Passing 0 as the subject removes the centering rule, and the margins drop to zero so
            // the icon sits without padding.
            lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            lp.topMargin = spToPx(0);
            lp.bottomMargin = spToPx(0);
            iconView.setLayoutParams(lp);
        }
    }


    /**
     * Set Extra Text. If text length is greater than zero, set the text and make extra text view visible. Else, set not visible.
     * @param et Extra Text to set
     */
    public void setExtraText(String et)
    {
        if(et != null && et.length()> 0)
        {
            extraTextView.setText(et);
            extraTextView.setVisibility(View.VISIBLE);
        }
        else
            extraTextView.setVisibility(View.GONE);
    }

    /**
     * Set Text. If text length is greater than zero, set the text and make text view visible. Else, set not visible.
     * @param text Text to set
     */
    public void setText(String text)
    {
        if(text != null && text.length()> 0)
        {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
        else
        textView.setVisibility(View.GONE);
    }

    /**
     * Set new icon for the icon in icontextview. If the resource is 0, remove the icon.
     * @param ir Resource identifier for new icon
     */
    public void setIcon(int ir)
    {
        // An id of 0 also clears the drawable on the next line, so hiding and clearing happen
        // together.
        if(ir == 0)
            iconView.setVisibility(View.GONE);
        else
            iconView.setVisibility(View.VISIBLE);

        iconView.setImageResource(ir);
    }


    //interface for this view
    public interface IconTextViewListener
    {
        void onClicked();
    }

    /**
     * Replaces any earlier listener; passing null stops tap reports.
     */
    public void setIconTextViewListener(IconTextViewListener listener)
    {
        this.listener = listener;
    }


}
