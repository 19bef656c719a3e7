/*
 * A data-binding base that holds direct references to a layout's views: two layout containers,
 * four map-type tiles, a divider and three text views. The constructor forwards the binding
 * component, root view and local field count to ViewDataBinding, then stores each view.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

import com.melvenix.fishingpoints.map.maptype.SquareMapTypeView;

public abstract class MapTypeViewsBinding extends ViewDataBinding {
    public final LinearLayout leftLayout;
    public final LinearLayout rightLayout;
    public final SquareMapTypeView mapTypeView1;
    public final SquareMapTypeView mapTypeView2;
    public final SquareMapTypeView mapTypeView3;
    public final SquareMapTypeView mapTypeView4;
    public final View divider;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView descriptionText;

    /**
     * Every view field is final and is assigned only here, so a binding's view references stay
     * fixed for its whole life.
     */
    protected MapTypeViewsBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout leftLayout, LinearLayout rightLayout, SquareMapTypeView mapTypeView1, SquareMapTypeView mapTypeView2, SquareMapTypeView mapTypeView3, SquareMapTypeView mapTypeView4, View divider, TextView titleText, TextView subtitleText, TextView descriptionText) {
        super(bindingComponent, root, localFieldCount);
        
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.mapTypeView1 = mapTypeView1;
        this.mapTypeView2 = mapTypeView2;
        this.mapTypeView3 = mapTypeView3;
        this.mapTypeView4 = mapTypeView4;
        this.divider = divider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
    }
}
