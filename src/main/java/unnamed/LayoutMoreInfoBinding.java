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

/**
 * Binding for the more-info layout. Views are handed in by the constructor and never reassigned.
 */
public abstract class LayoutMoreInfoBinding extends ViewDataBinding {
    public final Button button;
    public final ConstraintLayout container;
    public final LinearLayout buttonRow;
    public final ImageView imageView;

    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;

    /**
     * Callers must pass the three text views in title, subtitle, detail order, because they are
     * stored by position.
     */
    protected LayoutMoreInfoBinding(Object obj, View view, int localFieldCount, Button button, ConstraintLayout constraintLayout, LinearLayout linearLayout, ImageView imageView, TextView textView, TextView textView2, TextView textView3) {
        super(obj, view, localFieldCount);
        this.button = button;
        this.container = constraintLayout;
        this.buttonRow = linearLayout;
        this.imageView = imageView;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.detailText = textView3;
    }

    /**
     * Calls androidx.databinding.a.d(), then inflates with the component it returns.
     */
    public static LayoutMoreInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        Object component = androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, parent, attachToParent, component);
    }

    public static LayoutMoreInfoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object component) {
        return (LayoutMoreInfoBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.layout_more_info_pf11a3, viewGroup, attachToParent, component);
    }

}
