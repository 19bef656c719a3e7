/*
 * Holds typed references to the views of layout_more_info_pf11a1 and creates instances by
 * inflating that layout through data binding. Both inflate overloads end in
 * ViewDataBinding.inflateInternal; the three-argument overload first fetches DataBindingUtil's
 * default component. The constructor only stores the views it is handed, after the superclass
 * setup.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.FP_PremiumItemTick;

public abstract class MoreInfoItemBinding extends ViewDataBinding {
    /**
     * Parameter order differs from the field declaration order. Each view is assigned to the field
     * of the same name, so callers must follow this parameter order, not the order of the fields
     * below.
     */
    protected MoreInfoItemBinding(Object _bindingComponent, View _root, int _localFieldCount, Button purchaseButton, ConstraintLayout rootLayout, LinearLayout featuresContainer, FP_PremiumItemTick premiumTickOne, FP_PremiumItemTick premiumTickTwo, FP_PremiumItemTick premiumTickThree, ImageView iconImage, LinearLayout footerLayout, TextView titleText, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.purchaseButton = purchaseButton;
        this.rootLayout = rootLayout;
        this.featuresContainer = featuresContainer;
        this.premiumTickOne = premiumTickOne;
        this.premiumTickTwo = premiumTickTwo;
        this.premiumTickThree = premiumTickThree;
        this.iconImage = iconImage;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public final Button purchaseButton;
    public final LinearLayout featuresContainer;
    public final FP_PremiumItemTick premiumTickOne;
    public final FP_PremiumItemTick premiumTickThree;
    public final FP_PremiumItemTick premiumTickTwo;
    public final LinearLayout footerLayout;
    public final ImageView iconImage;
    public final ConstraintLayout rootLayout;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * Same as the four-argument overload with the default component.
     */
    public static MoreInfoItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // This is whatever default component was set globally, and it is passed on as is.
        Object component = DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, component);
    }

    public static MoreInfoItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast throws ClassCastException if the binding produced for this layout is not a
        // MoreInfoItemBinding.
        return (MoreInfoItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_more_info_pf11a1, root, attachToRoot, component);
    }
}
