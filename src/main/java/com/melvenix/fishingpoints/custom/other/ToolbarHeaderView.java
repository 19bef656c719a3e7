/*
 * A header view that inflates a title and subtitle from a layout, sets their text sizes from XML
 * attributes, and scales each one toward a second size. The constructor applies the ratio
 * scaleSize / textSize. The setScale methods then move that ratio linearly to 1 as progress goes
 * from 0 to 1. The title scales about a point titleTextSize pixels below its top, and the subtitle
 * about its top edge.
 */
package com.melvenix.fishingpoints.custom.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.fishingpoints.R;

public class ToolbarHeaderView extends LinearLayout {

    /**
     * Sizes are in pixels. A zero text size makes every scale ratio below infinite or NaN, since
     * float division does not throw.
     */
    private float titleTextSize, titleScaleSize, subTitleTextSize, subTitleScaleSize;
    TextView titleView, subTitleView;
    /**
     * The constructor replaces these with dimension resources, cast down to whole pixels.
     */
    int supportEndX = 1, supportStartY = 1;


    public ToolbarHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.toolbar_header_view, this);


        // Defaults are 20sp for the title sizes and 12sp for the subtitle's.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToolbarHeaderView, 0, 0);
        try {
            titleTextSize = a.getDimension(R.styleable.ToolbarHeaderView_headerTitleTextSize, spToPixels(20));
            titleScaleSize = a.getDimension(R.styleable.ToolbarHeaderView_headerTitleScaleSize, spToPixels(20));
            subTitleTextSize = a.getDimension(R.styleable.ToolbarHeaderView_headerSubtitleTextSize, spToPixels(12));
            subTitleScaleSize = a.getDimension(R.styleable.ToolbarHeaderView_headerSubtitleScaleSize, spToPixels(12));
        } finally {
            a.recycle();
        }


        supportEndX = (int)context.getResources().getDimension(R.dimen.toolbar_support_end_x);
        supportStartY = (int)context.getResources().getDimension(R.dimen.toolbar_support_start_y);

        titleView = (TextView)findViewById(R.id.tvHeaderTitle);
        subTitleView = (TextView)findViewById(R.id.tvHeaderSubtitle);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleTextSize);


        titleView.setPivotY(titleTextSize);
        subTitleView.setPivotY(0);

        titleView.setScaleX(titleScaleSize / titleTextSize);
        titleView.setScaleY(titleScaleSize / titleTextSize);

        subTitleView.setScaleX(subTitleScaleSize / subTitleTextSize);
        subTitleView.setScaleY(subTitleScaleSize / subTitleTextSize);
    }

    private float spToPixels(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }


    public void setTitle(String title)
    {
        titleView.setText(title);

    }

    public void setSubTitle(String subtitle)
    {
        subTitleView.setText(subtitle);
    }

    public void setTitleTypeface(Typeface typeface)
    {
        titleView.setTypeface(typeface);
    }

    public void setSubTitleTypeface(Typeface typeface)
    {
        subTitleView.setTypeface(typeface);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        }catch ( IllegalArgumentException e ) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        }catch ( IllegalArgumentException e ) {
            return false;
        }
    }


    /**
     * Example: a text size of 20sp with a scale size of 30sp gives a ratio of 1.5. Progress 0
     * keeps 1.5, progress 0.5 gives 1.5 + (1 - 1.5) * 0.5 = 1.25, and progress 1 gives 1, the
     * plain text size. Progress outside 0..1 is not clamped.
     */
    public void setScaleXTitle(float progress){
        titleView.setScaleX(titleScaleSize/titleTextSize + (1-titleScaleSize/titleTextSize)*(progress));
    }

    public void setScaleYTitle(float progress){
        titleView.setScaleY(titleScaleSize/titleTextSize + (1-titleScaleSize/titleTextSize)*(progress));
        // The pivot is set again so the title keeps scaling about the same point the constructor
        // chose.
        titleView.setPivotY(titleTextSize);
    }

    public void setScaleXSubTitle(float progress){
        subTitleView.setScaleX(subTitleScaleSize/subTitleTextSize + (1-subTitleScaleSize/subTitleTextSize)*(progress));

    }
    public void setScaleYSubTitle(float progress){
        subTitleView.setScaleY(subTitleScaleSize/subTitleTextSize + (1-subTitleScaleSize/subTitleTextSize)*(progress));
        subTitleView.setPivotY(0);
    }
}
