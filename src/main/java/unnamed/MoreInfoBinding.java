/*
 * Data binding for the layout_more_info20 layout: the constructor stores the thirteen child views
 * in public final fields, and both inflate overloads end in ViewDataBinding.inflateInternal, the
 * shorter one first looking up DataBindingUtil's default component.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.melvenix.fishingpoints.R;

public abstract class MoreInfoBinding extends ViewDataBinding {

    public final ConstraintLayout contentLayout;

    public final ConstraintLayout infoLayout;

    public final CardView cardView;

    public final FrameLayout imageFrame;

    public final LinearLayout detailsLayout;

    public final Button actionButton;

    public final ImageView primaryIcon;

    public final ImageView secondaryIcon;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView addressText;

    public final TextView valueText;

    public final View divider;

    /**
     * Views arrive by position, with actionButton ahead of contentLayout; since several share a
     * type (two ConstraintLayouts, two ImageViews, four TextViews), swapping parameters would
     * still compile but bind the wrong views.
     */
    protected MoreInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, Button actionButton, ConstraintLayout contentLayout, ConstraintLayout infoLayout, CardView cardView, FrameLayout imageFrame, LinearLayout detailsLayout, ImageView primaryIcon, ImageView secondaryIcon, TextView titleText, TextView subtitleText, TextView addressText, TextView valueText, View divider) {
        // The binding component, root and local field count go to ViewDataBinding unchanged.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.infoLayout = infoLayout;
        this.cardView = cardView;
        this.imageFrame = imageFrame;
        this.detailsLayout = detailsLayout;
        this.primaryIcon = primaryIcon;
        this.secondaryIcon = secondaryIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.addressText = addressText;
        this.valueText = valueText;
        this.divider = divider;
    }

    public static MoreInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The inflate overload without a component passes the default component.
        Object component = androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, component);
    }

    public static MoreInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal returns a ViewDataBinding for that layout, and the cast throws
        // ClassCastException if the layout's binding is not a MoreInfoBinding; with attachToRoot
        // true the inflated view is added to root.
        return ((MoreInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_more_info20, root, attachToRoot, component));
    }
}
