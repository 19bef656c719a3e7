/*
 * A selectable subscription-plan card that inflates its layout, forwards taps on the inner root to
 * a Listener unless disabled, and keeps discounted, selected, disabled and purchasing flags that
 * drive its drawables, colours and visibility. setDiscount and setSelectedPlan both end in
 * updateBackground, which picks the selector drawable and badge colours from the current flags.
 * The showTrial and showMostPopularBadge flags remember the wanted visibility so the trial line
 * and badge can be restored when the loading state ends. Colours and drawables are held as
 * resource ids and resolved each time they are applied.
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

public class FP_PurchaseButton_CP extends CoordinatorLayout {
    /**
     * Public; it is both the tap target and the view whose background colour follows the disabled
     * state.
     */
    public ConstraintLayout container;
    Context context;
    DisplayMetrics displayMetrics;
    private TextView titleView;
    private TextView priceView;
    private TextView trialView;
    private TextView discountView;
    private View selectorView;
    private ProgressBar progressBar;
    private Listener listener;

    /**
     * The wanted visibility of the badge and trial line; applied at once unless purchasing is
     * true, and always reapplied when the loading state ends.
     */
    private boolean showMostPopularBadge = true;
    private boolean showTrial = true;
    private boolean purchasing = false;
    private boolean disabled = false;
    private boolean selected = false;
    private boolean discounted = false;

    /**
     * Colour resource ids, not colour values; setBackgroundColors and setDisabledUi resolve them
     * through getResources().getColor.
     */
    private int normalColor = R.color.white_100;
    private int disabledColor = R.color.disabled_color;

    /**
     * Public drawable ids read by updateBackground on every call; changing one takes effect at the
     * next setSelectedPlan or setDiscount.
     */
    public int selectedBackground = R.drawable.rounded_pbtn_cp_sel_yellow;
    public int unselectedBackground = R.drawable.rounded_pbtn_cp_sel_white;
    public int plainBackground = R.drawable.rounded_pbtn_cp_plain;

    /**
     * The "selected" pair colours the badge while the plan is selected, the "plain" pair
     * otherwise.
     */
    public int selectedDiscountColor = R.color.primaryColor;
    public int plainDiscountColor = R.color.textDangerousColor;
    public int selectedDiscountText = R.color.white_100;
    public int plainDiscountText = R.color.white_100;

    public FP_PurchaseButton_CP(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FP_PurchaseButton_CP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Trace: discounted and selected gives selectedBackground; not discounted but selected gives
     * unselectedBackground; unselected gives plainBackground in both cases. The badge colours
     * depend only on selected.
     */
    private void updateBackground() {
        if (discounted) {
            if (selected) {
                setBackgroundRes(selectorView, selectedBackground);

                discountView.setBackgroundColor(getResources().getColor(selectedDiscountColor));
                discountView.setTextColor(getResources().getColor(selectedDiscountText));
            } else {
                setBackgroundRes(selectorView, plainBackground);

                discountView.setBackgroundColor(getResources().getColor(plainDiscountColor));
                discountView.setTextColor(getResources().getColor(plainDiscountText));
            }
        } else {
            if (selected) {
                setBackgroundRes(selectorView, unselectedBackground);

                discountView.setBackgroundColor(getResources().getColor(selectedDiscountColor));
                discountView.setTextColor(getResources().getColor(selectedDiscountText));
            } else {
                setBackgroundRes(selectorView, plainBackground);

                discountView.setBackgroundColor(getResources().getColor(plainDiscountColor));
                discountView.setTextColor(getResources().getColor(plainDiscountText));
            }
        }
    }

    private void initViews(Context context) {
        this.context = context;
        displayMetrics = getResources().getDisplayMetrics();

        // Inflated with a null root and attached by addView below, so the layout root's own layout
        // parameters are replaced by this container's defaults.
        View view = inflate(getContext(), R.layout.layout_purchase_button_cp, null);

        container = view.findViewById(R.id.clRoot);
        selectorView = view.findViewById(R.id.vSelector);

        titleView = view.findViewById(R.id.tvTitle);
        priceView = view.findViewById(R.id.tvPrice);
        trialView = view.findViewById(R.id.tvTrialDisclaimer);
        discountView = view.findViewById(R.id.tvDiscountBadge);

        progressBar = view.findViewById(R.id.progressBar);

        addView(view);

        // The click listener sits on the container, not on this view, so the setEnabled and
        // setClickable calls in setDisabledUi do not block it; the disabled check inside does. A
        // null listener makes taps do nothing.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !disabled)
                    listener.onPlanClick(FP_PurchaseButton_CP.this);
            }
        });
    }

    private void setBackgroundRes(View view, int backgroundRes) {
        // Context.getDrawable needs API 21; older devices use the deprecated Resources path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            view.setBackground(context.getDrawable(backgroundRes));
        else
            view.setBackgroundDrawable(context.getResources().getDrawable(backgroundRes));
    }

    public boolean isUiEnabled() {
        return !disabled;
    }

    public boolean isPurchasing() {
        return purchasing;
    }

    public void setBackgroundColors(int normalColor, int disabledColor) {
        this.normalColor = normalColor;
        this.disabledColor = disabledColor;

        // The new ids are applied at once, choosing the one that matches the current disabled
        // flag.
        if (disabled)
            container.setBackgroundColor(getResources().getColor(disabledColor));
        else
            container.setBackgroundColor(getResources().getColor(normalColor));
    }

    public void setDiscount(boolean discount, String discountAmmount) {
        discounted = discount;
        // The badge serves two roles: with discount it shows the amount at 14sp, or "-30%" when
        // the amount is null; without it, the amount is ignored and the most-popular string is
        // shown at 11sp.
        if (discount) {
            if (discountAmmount == null)
                discountAmmount = "-30%";
            discountView.setText(discountAmmount);
            discountView.setTextSize(14);
        } else {
            discountView.setText(context.getString(R.string.string_premium_most_popular));
            discountView.setTextSize(11);
        }

        updateBackground();
    }

    public void setTrialText(String text) {
        if (trialView != null)
            trialView.setText(text);
    }

    public void setTrialVisible(boolean visible) {
        showTrial = visible;
        // While purchasing, only the flag is stored; the trial line appears at the next
        // setIsPurchasing(false) or setLoadingPrice(false).
        if (!purchasing && trialView != null)
            trialView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDisabledUi(boolean disabled) {
        this.disabled = disabled;

        // Toggles this view's own enabled, clickable and focusable state, then repaints the
        // container with disabledColor or normalColor.
        setEnabled(!disabled);
        setClickable(!disabled);
        setFocusable(!disabled);

        if (disabled)
            container.setBackgroundColor(getResources().getColor(disabledColor));
        else
            container.setBackgroundColor(getResources().getColor(normalColor));
    }

    public void setIsPurchasing(boolean bPurchasing) {
        purchasing = bPurchasing;

        // Example: with showTrial false and showMostPopularBadge true, setIsPurchasing(false)
        // shows the title, price and badge, hides the progress bar and keeps the trial line gone.
        progressBar.setVisibility(purchasing ? VISIBLE : GONE);

        titleView.setVisibility(purchasing ? GONE : VISIBLE);
        priceView.setVisibility(purchasing ? GONE : VISIBLE);

        if (purchasing) {
            trialView.setVisibility(GONE);
            discountView.setVisibility(GONE);
        } else {
            trialView.setVisibility(showTrial ? VISIBLE : GONE);
            discountView.setVisibility(showMostPopularBadge ? VISIBLE : GONE);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLoadingPrice(boolean loading) {
        // Same body as setIsPurchasing and writes the same flag, so the two states cannot be told
        // apart afterwards.
        purchasing = loading;

        progressBar.setVisibility(purchasing ? VISIBLE : GONE);

        titleView.setVisibility(purchasing ? GONE : VISIBLE);
        priceView.setVisibility(purchasing ? GONE : VISIBLE);

        if (purchasing) {
            trialView.setVisibility(GONE);
            discountView.setVisibility(GONE);
        } else {
            trialView.setVisibility(showTrial ? VISIBLE : GONE);
            discountView.setVisibility(showMostPopularBadge ? VISIBLE : GONE);
        }

    }

    public void setSelectedPlan(boolean selected) {
        this.selected = selected;
        updateBackground();
    }

    public void setPriceText(String priceText) {
        if (priceView != null)
            priceView.setText(priceText);
    }

    public void setShowMostPopularBadge(boolean visible) {
        showMostPopularBadge = visible;
        if (!purchasing && discountView != null)
            discountView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTextColor(int resource) {
        Resources res = getResources();

        // The badge is left out because updateBackground owns its text colour; the spinner is
        // tinted with SRC_IN.
        titleView.setTextColor(res.getColor(resource));
        priceView.setTextColor(res.getColor(resource));
        trialView.setTextColor(res.getColor(resource));
        progressBar.getIndeterminateDrawable().setColorFilter(res.getColor(resource), PorterDuff.Mode.SRC_IN);
    }

    public void setTitle(String title) {
        if (titleView != null)
            titleView.setText(title);
    }

    /**
     * Passes the tapped button back, so one listener can tell several plan buttons apart.
     */
    public interface Listener {
        void onPlanClick(FP_PurchaseButton_CP view);
    }

    /** The plan's trial line (the offer under its price) shows, or not. */
    public void setPurchaseEnabled(boolean enabled) {
        // Goes through setTrialVisible, so during a loading state the change waits until that
        // state ends.
        setTrialVisible(enabled);
    }

    public void setSaleBadge(boolean sale, String text) {
        // A null text gets the same "-30%" default as setDiscount.
        setDiscount(sale, text);
    }

    /** The plan can be chosen (it is not the user's current subscription). */
    public boolean isOfferAvailable() {
        // True when setDisabledUi has never been called or was last called with false.
        return isUiEnabled();
    }

    public boolean isPlanSelected() {
        // Reflects the last setSelectedPlan call; starts false.
        return selected;
    }
}
