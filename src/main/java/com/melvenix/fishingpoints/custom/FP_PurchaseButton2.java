/*
 * A purchase button with a title, an icon, a price and an extra text; while busy, it hides all of
 * them and shows a spinner instead. initViews inflates layout_purchase_button2 without a root,
 * finds the five views through it, adds it as the only child and makes this view its own click
 * listener. setIsPurchasing and setLoadingPrice set the same purchasing flag and give the same
 * result. When busy ends, the extra text returns only if extraTextVisible is true. All touches are
 * intercepted, so children never get them.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.melvenix.fishingpoints.R;

public class FP_PurchaseButton2 extends CoordinatorLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView priceView;
    private TextView extraTextView;
    private ImageView iconView;
    private ProgressBar progressBar;

    Context context;
    DisplayMetrics displayMetrics;

    /**
     * extraTextVisible starts true. purchasing holds the value of whichever busy setter ran last.
     */
    private boolean extraTextVisible = true;
    private boolean purchasing = false;

    public interface PurchaseButton2Listener {
    }

    public FP_PurchaseButton2(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViews(context);
    }

    public FP_PurchaseButton2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }


    private void initViews(Context _context) {
        context = _context;

        displayMetrics = getResources().getDisplayMetrics();

        // With no root, lookups go through view until addView attaches it.
        View view = View.inflate(getContext(), R.layout.layout_purchase_button2, null);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        priceView = (TextView) view.findViewById(R.id.tvPrice);
        extraTextView = (TextView) view.findViewById(R.id.tvExtraText);
        iconView = (ImageView) view.findViewById(R.id.ivPurchaseIcon);
        progressBar = (ProgressBar) view.findViewById(R.id.pbProgress);

        // Registering a listener also makes this view clickable.
        setOnClickListener(this);
        addView(view);
    }

    public void setIsPurchasing(boolean bPurchasing) {
        purchasing = bPurchasing;
        progressBar.setVisibility(purchasing?VISIBLE: GONE);
        priceView.setVisibility(purchasing? GONE:VISIBLE);

        // Busy always hides the extra text. When idle, the text is restored only if
        // extraTextVisible is true; otherwise it stays GONE.
        if(purchasing)
            extraTextView.setVisibility(GONE);
        else
            extraTextView.setVisibility(extraTextVisible?VISIBLE: GONE);

        titleView.setVisibility(purchasing? GONE:VISIBLE);
        iconView.setVisibility(purchasing? GONE:VISIBLE);
    }

    public void setLoadingPrice(boolean bLoading) {
        // Same steps as setIsPurchasing.
        purchasing = bLoading;
        progressBar.setVisibility(purchasing?VISIBLE: GONE);
        priceView.setVisibility(purchasing? GONE:VISIBLE);

        if(purchasing)
            extraTextView.setVisibility(GONE);
        else
            extraTextView.setVisibility(extraTextVisible?VISIBLE: GONE);
        titleView.setVisibility(purchasing? GONE:VISIBLE);
        iconView.setVisibility(purchasing? GONE:VISIBLE);
    }


    public void setListener(PurchaseButton2Listener li) {
    }

    public void setTitle(String title) {
        if (titleView != null) titleView.setText(title);
    }

    public void setExtraText(String pexText) {
        if (extraTextView != null) extraTextView.setText(pexText);
    }

    public void setExtraTextSize(float fSize) {
        // fSize is in pixels, not dp, so 24 is 24 px on any screen.
        if (extraTextView != null) extraTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize);
    }


    public void setPriceText(String pricetext) {
        if (priceView != null) priceView.setText(pricetext);
    }


    /**
     * Only the price, the extra text and the spinner take the color; the title keeps its own.
     */
    public void setTextColor(int textColorResource) {

        Resources resources = getResources();

        priceView.setTextColor(resources.getColor(textColorResource));
        extraTextView.setTextColor(resources.getColor(textColorResource));
        progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(textColorResource), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    public void setButtonBackgroud(int backgroundResource) {

        // Sets the background of this view itself. Context.getDrawable(int) exists from Lollipop
        // on.
        if (utils.ApiLevels.isAtLeastLollipop())
            setBackground(context.getDrawable(backgroundResource));
        else setBackgroundDrawable(context.getResources().getDrawable(backgroundResource));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always true, so each event goes to this view's onTouchEvent and never to a child.
        return true;
    }


    @Override
    public void onClick(View v) {
    }
}
