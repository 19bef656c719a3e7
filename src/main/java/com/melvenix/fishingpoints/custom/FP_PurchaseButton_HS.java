/*
 * A plan button that inflates its layout straight into itself and offers setters for the title,
 * trial text, text colour and container background, plus a loading state that swaps the title,
 * trial line and badge for a progress bar. The showTrial and showMostPopularBadge flags remember
 * the wanted visibility so the trial line and badge can be restored when loading ends.
 * setIsPurchasing and setLoadingPrice share the purchasing flag, and setShowMostPopularBadge
 * applies its flag at once only while that flag is false.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.melvenix.fishingpoints.R;

public class FP_PurchaseButton_HS extends CoordinatorLayout implements View.OnClickListener {
    Context context;
    DisplayMetrics displayMetrics;
    private ConstraintLayout container;
    private TextView titleView;
    private TextView trialView;
    private TextView badgeView;
    private ProgressBar progressBar;
    /**
     * Both start true, so once a loading state ends the trial line and badge show unless told
     * otherwise.
     */
    private boolean showMostPopularBadge = true;
    private boolean showTrial = true;
    private boolean purchasing = false;

    public FP_PurchaseButton_HS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        displayMetrics = getResources().getDisplayMetrics();

        // With this view as the root, the layout is attached directly and inflate returns this
        // view, so the lookups below search its own tree.
        View view = inflate(getContext(), R.layout.layout_purchase_button_hs, this);

        container = view.findViewById(R.id.clRoot);

        titleView = view.findViewById(R.id.tvTitle);
        trialView = view.findViewById(R.id.tvTrialDisclaimer);
        badgeView = view.findViewById(R.id.tvDiscountBadge);

        progressBar = view.findViewById(R.id.progressBar);
    }

    public void setTextColor(int resource) {
        Resources res = getResources();

        // The colour resource is resolved for each view; the badge keeps its colour, and the
        // spinner is tinted with SRC_IN.
        titleView.setTextColor(res.getColor(resource));
        trialView.setTextColor(res.getColor(resource));
        progressBar.getIndeterminateDrawable().setColorFilter(res.getColor(resource), PorterDuff.Mode.SRC_IN);
    }

    public void setTrialText(String text) {
        if (trialView != null)
            trialView.setText(text);
    }

    public void setTitle(String s) {
        if (titleView != null)
            titleView.setText(s);
    }

    public void setButtonBackgroud(int resource) {
        // The drawable goes on the inner container, not on this view; API 21 and later use
        // Context.getDrawable.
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

        // Example: setIsPurchasing(true) leaves only the progress bar visible;
        // setIsPurchasing(false) shows the title and sets the trial line and badge from their
        // stored flags.
        progressBar.setVisibility(purchasing ? VISIBLE : GONE);

        titleView.setVisibility(purchasing ? GONE : VISIBLE);

        if (purchasing) {
            trialView.setVisibility(GONE);
            badgeView.setVisibility(GONE);
        } else {
            trialView.setVisibility(showTrial ? VISIBLE : GONE);
            badgeView.setVisibility(showMostPopularBadge ? VISIBLE : GONE);
        }
    }

    public void setLoadingPrice(boolean loading) {
        // Same body as setIsPurchasing and the same flag, so either call ends the other's loading
        // state.
        purchasing = loading;

        progressBar.setVisibility(purchasing ? VISIBLE : GONE);

        titleView.setVisibility(purchasing ? GONE : VISIBLE);

        if (purchasing) {
            trialView.setVisibility(GONE);
            badgeView.setVisibility(GONE);
        } else {
            trialView.setVisibility(showTrial ? VISIBLE : GONE);
            badgeView.setVisibility(showMostPopularBadge ? VISIBLE : GONE);
        }

    }

    public void setShowMostPopularBadge(boolean visible) {
        showMostPopularBadge = visible;
        // During a loading state only the flag changes, and the badge follows it when the loading
        // state ends.
        if (!purchasing && badgeView != null)
            badgeView.setVisibility(visible ? VISIBLE : GONE);
    }
}
