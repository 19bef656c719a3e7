/*
 * A plan button with a title, savings text, trial line, billing line and arrow, inflated directly
 * into itself. setIsPurchasing and setLoadingPrice share one purchasing flag and hide the title,
 * billing line, arrow and trial line behind a progress bar. When the loading state ends, the trial
 * line follows showTrial and the others are shown again. The savings text is not touched by either
 * call, so it keeps whatever visibility it had.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.melvenix.fishingpoints.R;

public class FP_PurchaseButton_TN extends CoordinatorLayout implements View.OnClickListener {
    Context context;
    DisplayMetrics displayMetrics;
    private ConstraintLayout container;
    private TextView titleView;
    private TextView saveView;
    private TextView trialView;
    private TextView billedView;
    private ImageView arrowView;
    private ProgressBar progressBar;
    private boolean showMostPopularBadge = true;
    /**
     * Read only when a loading state ends; it starts true, so the trial line then shows.
     */
    private boolean showTrial = true;
    private boolean purchasing = false;

    public FP_PurchaseButton_TN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        displayMetrics = getResources().getDisplayMetrics();

        // With this view as the root, the layout is attached directly and inflate returns this
        // view, so the lookups below search its own tree.
        View view = inflate(getContext(), R.layout.layout_purchase_button_tn, this);

        container = view.findViewById(R.id.clRoot);

        titleView = view.findViewById(R.id.tvTitle);
        saveView = view.findViewById(R.id.tvSave);
        trialView = view.findViewById(R.id.tvTrialDisclaimer);
        billedView = view.findViewById(R.id.tvBilled);
        arrowView = view.findViewById(R.id.ivNext);
        progressBar = view.findViewById(R.id.progressBar);
    }

    public void setTextColor(int resource) {
        Resources res = getResources();

        // Title, trial and billing text take the colour, the spinner and the arrow are tinted with
        // SRC_IN, and the savings text keeps its own colour.
        titleView.setTextColor(res.getColor(resource));
        trialView.setTextColor(res.getColor(resource));
        billedView.setTextColor(res.getColor(resource));
        progressBar.getIndeterminateDrawable().setColorFilter(res.getColor(resource), PorterDuff.Mode.SRC_IN);
        arrowView.setColorFilter(ContextCompat.getColor(context, resource), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    public void setTrialText(String text) {
        if (trialView != null)
            trialView.setText(text);
    }

    public void setBilledText(String text) {
        if (billedView != null)
            billedView.setText(text);
    }

    public void setTitle(String s) {
        if (titleView != null)
            titleView.setText(s);
    }

    public void setSaveText(String text) {
        if (saveView != null)
            saveView.setText(text);
    }

    public void setArrowVisible(boolean visible) {
        // A loading state overrides this: setIsPurchasing(false) or setLoadingPrice(false) makes
        // the arrow visible even after setArrowVisible(false).
        if (arrowView != null)
            arrowView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setButtonBackgroud(int resource) {
        // The drawable goes on the inner container; API 21 and later use Context.getDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            container.setBackground(context.getDrawable(resource));
        else
            container.setBackgroundDrawable(context.getResources().getDrawable(resource));
    }

    @Override
    public void onClick(View v) {

    }

    public void setIsPurchasing(boolean bPurchasing) {
        purchasing = bPurchasing;

        // Example: setIsPurchasing(true) hides the title, billing line, arrow and trial line and
        // shows the spinner; setIsPurchasing(false) brings all back, with the trial line only if
        // showTrial is true.
        progressBar.setVisibility(purchasing ? VISIBLE : GONE);

        titleView.setVisibility(purchasing ? GONE : VISIBLE);
        billedView.setVisibility(purchasing ? GONE : VISIBLE);
        arrowView.setVisibility(purchasing ? GONE : VISIBLE);

        if (purchasing) {
            trialView.setVisibility(GONE);
        } else {
            trialView.setVisibility(showTrial ? VISIBLE : GONE);
        }
    }

    public void setLoadingPrice(boolean loading) {
        // Same body as setIsPurchasing and the same flag, so either call ends the other's loading
        // state.
        purchasing = loading;

        progressBar.setVisibility(purchasing ? VISIBLE : GONE);

        titleView.setVisibility(purchasing ? GONE : VISIBLE);
        billedView.setVisibility(purchasing ? GONE : VISIBLE);
        arrowView.setVisibility(purchasing ? GONE : VISIBLE);

        if (purchasing) {
            trialView.setVisibility(GONE);
        } else {
            trialView.setVisibility(showTrial ? VISIBLE : GONE);
        }

    }
}
