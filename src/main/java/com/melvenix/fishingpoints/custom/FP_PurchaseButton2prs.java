/*
 * A purchase button that inflates its layout, keeps references to the title, price, trial line,
 * badge, arrow and progress bar, and switches their visibility between a loading state and a
 * normal state. The sale flag is only stored by setSale and takes visible effect at the next
 * setIsPurchasing or setLoadingPrice call, which shows or hides the trial line and badge from it.
 * Because onInterceptTouchEvent returns true, the whole control acts as a single tap target for
 * this view's own click listener.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.melvenix.fishingpoints.R;

@SuppressWarnings("ALL")
public class FP_PurchaseButton2prs extends CoordinatorLayout implements View.OnClickListener
{
	/**
	 * Bound once in initViews from the inflated layout; most methods below use these without a
	 * null check, so they rely on the layout providing every id.
	 */
	private TextView titleView;
	private TextView priceView;
	private TextView trialView;
	private TextView badgeView;
	private ImageView arrowView;
	private ProgressBar progressBar;

	Context context;
	DisplayMetrics displayMetrics;
	/**
	 * Read only when visibility is recomputed in setIsPurchasing or setLoadingPrice; starts false,
	 * so the badge and trial line stay hidden until both a setSale(true) and one of those calls.
	 */
	private boolean sale = false;
	/**
	 * Written by both setIsPurchasing and setLoadingPrice, so whichever ran last decides the
	 * loading state.
	 */
	private boolean purchasing = false;
	/**
	 * Price text shown by setAlreadyPurchased; while null, that method shows "--" instead.
	 */
	private String fallbackPrice = null;

	private String extraText = null;

	public FP_PurchaseButton2prs(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}

	public FP_PurchaseButton2prs(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context)
	{
		this.context = context;
		displayMetrics = getResources().getDisplayMetrics();

		// Inflated with a null root, so the layout root's own layout parameters are not applied;
		// addView at the end gives it this container's default ones.
		View view = inflate(getContext(), R.layout.layout_purchase_button2_prs, null);

		titleView = view.findViewById(R.id.tvTitle);
		priceView = view.findViewById(R.id.tvPrice);
		trialView = view.findViewById(R.id.tvOfferTrial);
		badgeView = view.findViewById(R.id.tvMostPopular);
		arrowView = view.findViewById(R.id.ivNext);
		// The badge starts hidden whatever the layout declares, until a visibility update runs
		// with sale set.
		badgeView.setVisibility(GONE);

		progressBar = view.findViewById(R.id.progressBar);

		this.setOnClickListener(this);

		addView(view);
	}

	public void setTextColor(int resource)
	{
		Resources res = getResources();

		priceView.setTextColor(res.getColor(resource));
		trialView.setTextColor(res.getColor(resource));
		// The colour resource is resolved again for each view; the title keeps its colour, and the
		// spinner is tinted with SRC_IN so only its shape takes the new colour.
		progressBar.getIndeterminateDrawable().setColorFilter(res.getColor(resource), PorterDuff.Mode.SRC_IN);
	}

	public void setTitle(String s)
	{
		if(titleView != null)
			titleView.setText(s);
	}

	public void setListener(PurchaseListener listener)
	{

	}

	public void setButtonBackgroud(int resource)
	{
		// Context.getDrawable exists from API 21; older devices go through the deprecated
		// Resources.getDrawable.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			this.setBackground(context.getDrawable(resource));
		else
			this.setBackgroundDrawable(context.getResources().getDrawable(resource));
	}

	@Override
	public void onClick(View v)
	{

	}

	public interface PurchaseListener
	{

	}

	// Consume all touches so the child views never handle them
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return true;
	}

	public void hideArrow()
	{
		arrowView.setVisibility(GONE);
	}

	public void setSale(boolean bSale)
	{
		sale = bSale;
	}

	public void setIsPurchasing(boolean bPurchasing)
	{
		// Example: with sale true, setIsPurchasing(true) leaves only the progress bar and the
		// badge visible; setIsPurchasing(false) then shows title, price, arrow, trial line and
		// badge.
		purchasing = bPurchasing;

		progressBar.setVisibility(purchasing ? VISIBLE : GONE);
		priceView.setVisibility(purchasing ? GONE : VISIBLE);
		if (purchasing)
			trialView.setVisibility(GONE);
		else
			trialView.setVisibility(sale ? VISIBLE : GONE);

		titleView.setVisibility(purchasing ? GONE : VISIBLE);
		arrowView.setVisibility(purchasing ? GONE : VISIBLE);
		badgeView.setVisibility(sale ? VISIBLE : GONE);
	}

	public void setLoadingPrice(boolean loading)
	{
		// Same body as setIsPurchasing and shares its flag, so ending a price load also ends a
		// purchasing state.
		purchasing = loading;

		progressBar.setVisibility(purchasing ? VISIBLE : GONE);
		priceView.setVisibility(purchasing ? GONE : VISIBLE);
		if (purchasing)
			trialView.setVisibility(GONE);
		else
			trialView.setVisibility(sale ? VISIBLE : GONE);

		titleView.setVisibility(purchasing ? GONE : VISIBLE);
		arrowView.setVisibility(purchasing ? GONE : VISIBLE);
		badgeView.setVisibility(sale ? VISIBLE : GONE);
	}


	public void setAlreadyPurchased(String title)
	{
		// The purchasing flag is left as it was, so a later setIsPurchasing(false) makes the arrow
		// visible again and brings back the trial line when sale is true.
		titleView.setText(title);
		priceView.setText( (fallbackPrice!=null) ? fallbackPrice : "--" );
		trialView.setVisibility(GONE);
		hideArrow();

		if (badgeView != null)
			badgeView.setVisibility(GONE);
	}
}
