/*
 * A price button showing a price and an extra line of text or, while busy, a spinner in their
 * place. initViews inflates layout_purchase_button on its own and finds its children through that
 * view. It then adds the view as the only child and registers this as its own click listener.
 * Every touch is intercepted here, so the inner views never receive one and the button reacts as a
 * single area.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.fishingpoints.R;

public class FP_PurchaseButton extends RelativeLayout implements View.OnClickListener {

    private TextView priceView;
    private TextView extraTextView;
    private ProgressBar progressBar;

    Context context;
    DisplayMetrics displayMetrics;

    public interface PurchaseListener {
    }

    public FP_PurchaseButton(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViews(context);
    }

    public FP_PurchaseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }


    private void initViews(Context _context) {
        context = _context;

        displayMetrics = getResources().getDisplayMetrics();

        // Inflated without a root, so the lookups go through view until addView attaches it below.
        View view = View.inflate(getContext(), R.layout.layout_purchase_button, null);
        priceView = (TextView) view.findViewById(R.id.tvPrice);
        extraTextView = (TextView) view.findViewById(R.id.tvExtraText);
        progressBar = (ProgressBar) view.findViewById(R.id.pbProgress);

        // Registering a listener also makes this view clickable.
        setOnClickListener(this);
        addView(view);
    }

    public void setIsPurchasing(boolean bPurchasing) {
        // No flag is kept: the visibilities are the state, and setLoadingPrice changes them in the
        // same way.
        progressBar.setVisibility(bPurchasing?VISIBLE: GONE);
        priceView.setVisibility(bPurchasing? GONE:VISIBLE);
        extraTextView.setVisibility(bPurchasing? GONE:VISIBLE);
    }

    public void setLoadingPrice(boolean bLoading) {
        progressBar.setVisibility(bLoading?VISIBLE: GONE);
        priceView.setVisibility(bLoading? GONE:VISIBLE);
        extraTextView.setVisibility(bLoading? GONE:VISIBLE);
    }


    public void setListener(PurchaseListener li) {
    }

    public void setExtraText(String pexText) {
        if (extraTextView != null) extraTextView.setText(pexText);
    }

    public void setExtraTextSize(float fSize) {
        // fSize is in pixels, so 24 gives 24 px on any screen.
        if (extraTextView != null) extraTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize);
    }


    public void setPriceText(String pricetext) {
        if (priceView != null) priceView.setText(pricetext);
    }


    public void setTextColor(int textColorResource) {

        Resources resources = getResources();

        // textColorResource is a color resource id, and the spinner is tinted with the same color.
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
