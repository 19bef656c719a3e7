/*
 * Data-binding class for the layout_poi_details layout that exposes the layout's views as final
 * fields. The constructor receives views that are already found and stores each one. The inflate
 * methods pass the layout id to ViewDataBinding.inflateInternal and cast what it builds to this
 * type. The shorter inflate form supplies DataBindingUtil's default component and delegates to the
 * longer one, so both produce a binding the same way.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.melvenix.fishingpoints.R;

public abstract class LayoutPoiDetailsBinding extends ViewDataBinding {
    public final TextView addressText;
    public final LinearLayout contentLayout;
    public final TextView detailsText;
    public final View divider;
    public final ImageView photoView;
    public final ProgressBar progressBar;
    public final ConstraintLayout rootLayout;
    public final NestedScrollView scrollView;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * The first three arguments go to ViewDataBinding. Each view argument is stored once, and
     * because the fields are final the references never change for the life of the binding.
     */
    protected LayoutPoiDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, ImageView photoView, LinearLayout contentLayout, NestedScrollView scrollView, ProgressBar progressBar, View divider, TextView titleText, TextView subtitleText, TextView addressText, TextView detailsText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.photoView = photoView;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.progressBar = progressBar;
        this.divider = divider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.addressText = addressText;
        this.detailsText = detailsText;
    }

    /**
     * When attachToRoot is true, the inflated hierarchy is added to root as part of inflation.
     */
    public static LayoutPoiDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        Object component = androidx.databinding.DataBindingUtil.getDefaultComponent();
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, component);
    }

    public static LayoutPoiDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast relies on inflateInternal returning a binding for this layout id. Passing any
        // other layout id would fail here with ClassCastException.
        return (LayoutPoiDetailsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_poi_details, root, attachToRoot, component);
    }
}
