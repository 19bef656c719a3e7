/*
 * Data-binding class for a layout with a button, a button row, an image and three text views, each
 * exposed as a final field after inflation. Both inflate overloads end in
 * ViewDataBinding.inflateInternal with this layout resource; the three-argument overload supplies
 * the default binding component itself.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.melvenix.fishingpoints.R;

public abstract class LayoutMoreInfoBinding extends ViewDataBinding {
    public final Button button;
    public final ConstraintLayout container;
    public final LinearLayout buttonRow;
    public final ImageView imageView;

    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;

    /**
     * Passes bindingComponent, root and localFieldCount up to ViewDataBinding and stores each view
     * reference; subclasses supply the views found in the inflated layout.
     */
    protected LayoutMoreInfoBinding(Object bindingComponent, View root, int localFieldCount, Button button, ConstraintLayout container, LinearLayout buttonRow, ImageView imageView, TextView titleText, TextView subtitleText, TextView detailText) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.container = container;
        this.buttonRow = buttonRow;
        this.imageView = imageView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
    }

    /**
     * Calls DataBindingUtil.getDefaultComponent(), then inflates with the component it returns.
     */
    public static LayoutMoreInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        Object component = androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, parent, attachToParent, component);
    }

    public static LayoutMoreInfoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        // The cast holds only if the layout resource is bound to this class; attachToParent
        // decides whether the inflated root is added to viewGroup.
        return (LayoutMoreInfoBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.layout_more_info_pf11a3, viewGroup, attachToParent, component);
    }

}
