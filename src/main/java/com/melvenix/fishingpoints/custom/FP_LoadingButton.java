/*
 * A rounded button that shows either a title or, while busy, a progress spinner in its place. Both
 * constructors run initViews, which inflates the layout into this view, finds the container, title
 * and spinner, and applies the default background. setIsPurchasing and setLoadingPrice set the
 * same flag and swap the same two views.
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

import com.melvenix.fishingpoints.R;

public class FP_LoadingButton extends ConstraintLayout implements View.OnClickListener {

    private ConstraintLayout container;
    private TextView titleView;
    private ProgressBar progressBar;

    Context context;
    DisplayMetrics displayMetrics;

    private boolean titleVisible = true;
    private boolean purchasing = false;
    private int buttonBackground = R.drawable.rounded_loading_btn;

    public interface LoadingListener {
    }

    public FP_LoadingButton(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViews(context);
    }

    public FP_LoadingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }


    private void initViews(Context _context) {
        context = _context;

        displayMetrics = getResources().getDisplayMetrics();

        // Inflated with this as root, so its children are attached here and findViewById finds
        // them.
        View.inflate(getContext(), R.layout.layout_loading_button, this);
        container = (ConstraintLayout)  findViewById(R.id.container);
        titleView = (TextView)  findViewById(R.id.tvTitle);
        progressBar = (ProgressBar)  findViewById(R.id.pbProgress);

        // Needs container, so it must follow the lookups above.
        setButtonBackgroud(buttonBackground);
    }

    public void setTitle(String title) {
        if (titleView != null) titleView.setText(title);
    }


    public void setTextColor(int textColorResource) {

        Resources resources = getResources();

        // textColorResource is a color resource id, resolved here. The spinner is tinted with it
        // too, with SRC_IN keeping the spinner's shape and taking only the color.
        titleView.setTextColor(resources.getColor(textColorResource));
        progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(textColorResource), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    public void setButtonBackgroud(int backgroundResource) {
        buttonBackground = backgroundResource;

        // Context.getDrawable(int) exists from Lollipop on; older versions go through
        // Resources.getDrawable.
        if (utils.ApiLevels.isAtLeastLollipop())
            container.setBackground(context.getDrawable(backgroundResource));
        else
            container.setBackgroundDrawable(context.getResources().getDrawable(backgroundResource));
    }


    public void setListener(LoadingListener li) {
    }

    @Override
    public void onClick(View v) {
    }



    public void setIsPurchasing(boolean bPurchasing) {
        purchasing = bPurchasing;
        // The spinner and the title are never both visible.
        progressBar.setVisibility(purchasing?VISIBLE: GONE);

        titleView.setVisibility(purchasing? GONE:VISIBLE);
    }

    public void setLoadingPrice(boolean bLoading) {
        // Same state as setIsPurchasing, so whichever of the two calls came last decides.
        purchasing = bLoading;
        progressBar.setVisibility(purchasing?VISIBLE: GONE);

        titleView.setVisibility(purchasing? GONE:VISIBLE);
    }

}
