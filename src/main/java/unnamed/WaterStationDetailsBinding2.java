/*
 * Holds typed references to the views of the water station details layout as a data-binding class.
 * The constructor passes the binding component, root view and local field count to
 * ViewDataBinding, then stores each of forty-five views in a public final field. inflate looks up
 * the default binding component and calls inflateWithBindingComponent, which inflates the layout
 * through ViewDataBinding.inflateInternal and casts the result. The class is abstract, so every
 * instance is a subclass that passes the views in constructor order.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabItem;
import com.melvenix.fishingpoints.custom.BlurringView;
import com.melvenix.fishingpoints.custom.HourlyTabLayout;
import com.melvenix.fishingpoints.water.ui.chart.FP_WaterStationChartView;
import com.melvenix.fishingpoints.water.ui.views.WaterStationIntervalLabel;
import com.melvenix.fishingpoints.water.ui.views.WaterStationStateLabel;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class WaterStationDetailsBinding2 extends ViewDataBinding {
    /**
     * Each of the forty-five fields is public and final and is assigned once, in the constructor,
     * from the parameter of the same name, so the references never change for the life of the
     * binding.
     */
    public final ComposeView composeView;
    public final Button actionButton;
    /**
     * BlurringView, like HourlyTabLayout further down, is a custom view class; this binding only
     * stores the reference.
     */
    public final BlurringView blurringView;
    public final Guideline guideline;
    /**
     * Seven ConstraintLayout fields follow in a row. Because they share one type, swapping two of
     * them in the constructor call would still compile and bind the wrong view.
     */
    public final ConstraintLayout headerLayout;
    public final ConstraintLayout tideLayout;
    public final ConstraintLayout weatherLayout;
    public final ConstraintLayout temperatureLayout;
    public final ConstraintLayout windLayout;
    public final ConstraintLayout pressureLayout;
    public final ConstraintLayout detailsLayout;
    /**
     * firstDivider, secondDivider, thirdDivider and footerDivider are typed as plain View, so only
     * View methods are available on them without a cast.
     */
    public final View firstDivider;
    public final View secondDivider;
    /**
     * The chart view, like the interval and state labels below, is its own view class; the binding
     * keeps it only as a typed reference.
     */
    public final FP_WaterStationChartView stationChartView;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    /**
     * stationAvatar is a CircleImageView from the hdodenhof library, which is an ImageView
     * subclass.
     */
    public final CircleImageView stationAvatar;
    public final ImageView thirdIcon;
    public final NestedScrollView scrollView;
    /**
     * There are three ProgressBar fields, and like the layouts they are told apart only by their
     * position in the constructor.
     */
    public final ProgressBar firstProgress;
    public final ProgressBar secondProgress;
    public final ProgressBar thirdProgress;
    public final View thirdDivider;
    /**
     * Both TabItem fields come from Material Components and are held alongside hourlyTabs.
     */
    public final TabItem firstTab;
    public final TabItem secondTab;
    public final HourlyTabLayout hourlyTabs;
    public final TextView titleText;
    public final TextView subtitleText;
    public final WaterStationIntervalLabel firstIntervalLabel;
    public final WaterStationIntervalLabel secondIntervalLabel;
    public final WaterStationIntervalLabel thirdIntervalLabel;
    /**
     * Twelve TextView value fields run from firstValueText to twelfthValueText. Apart from
     * titleText and subtitleText, which share their type, only their place in the constructor
     * signature tells them apart.
     */
    public final TextView firstValueText;
    public final TextView secondValueText;
    public final TextView thirdValueText;
    public final TextView fourthValueText;
    public final TextView fifthValueText;
    public final TextView sixthValueText;
    public final TextView seventhValueText;
    public final TextView eighthValueText;
    public final TextView ninthValueText;
    public final TextView tenthValueText;
    public final TextView eleventhValueText;
    public final TextView twelfthValueText;
    public final WaterStationStateLabel stateLabel;
    public final View footerDivider;

    /**
     * Takes the three ViewDataBinding arguments followed by the forty-five views in field order.
     * The parameter list and the field list must stay aligned whenever a view is added or removed.
     */
    protected WaterStationDetailsBinding2(Object bindingComponent, View root, int localFieldCount, ComposeView composeView, Button actionButton, BlurringView blurringView, Guideline guideline,
            ConstraintLayout headerLayout, ConstraintLayout tideLayout, ConstraintLayout weatherLayout, ConstraintLayout temperatureLayout,
            ConstraintLayout windLayout, ConstraintLayout pressureLayout, ConstraintLayout detailsLayout, View firstDivider, View secondDivider,
            FP_WaterStationChartView stationChartView, ImageView firstIcon, ImageView secondIcon, CircleImageView stationAvatar, ImageView thirdIcon,
            NestedScrollView scrollView, ProgressBar firstProgress, ProgressBar secondProgress, ProgressBar thirdProgress, View thirdDivider,
            TabItem firstTab, TabItem secondTab, HourlyTabLayout hourlyTabs, TextView titleText, TextView subtitleText,
            WaterStationIntervalLabel firstIntervalLabel, WaterStationIntervalLabel secondIntervalLabel,
            WaterStationIntervalLabel thirdIntervalLabel, TextView firstValueText, TextView secondValueText, TextView thirdValueText,
            TextView fourthValueText, TextView fifthValueText, TextView sixthValueText, TextView seventhValueText, TextView eighthValueText,
            TextView ninthValueText, TextView tenthValueText, TextView eleventhValueText, TextView twelfthValueText,
            WaterStationStateLabel stateLabel, View footerDivider) {
        // The binding component, the root view and the local field count go to ViewDataBinding
        // before any field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.composeView = composeView;
        this.actionButton = actionButton;
        this.blurringView = blurringView;
        this.guideline = guideline;
        this.headerLayout = headerLayout;
        this.tideLayout = tideLayout;
        this.weatherLayout = weatherLayout;
        this.temperatureLayout = temperatureLayout;
        this.windLayout = windLayout;
        this.pressureLayout = pressureLayout;
        this.detailsLayout = detailsLayout;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.stationChartView = stationChartView;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.stationAvatar = stationAvatar;
        this.thirdIcon = thirdIcon;
        this.scrollView = scrollView;
        this.firstProgress = firstProgress;
        this.secondProgress = secondProgress;
        this.thirdProgress = thirdProgress;
        this.thirdDivider = thirdDivider;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.hourlyTabs = hourlyTabs;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.firstIntervalLabel = firstIntervalLabel;
        this.secondIntervalLabel = secondIntervalLabel;
        this.thirdIntervalLabel = thirdIntervalLabel;
        this.firstValueText = firstValueText;
        this.secondValueText = secondValueText;
        this.thirdValueText = thirdValueText;
        this.fourthValueText = fourthValueText;
        this.fifthValueText = fifthValueText;
        this.sixthValueText = sixthValueText;
        this.seventhValueText = seventhValueText;
        this.eighthValueText = eighthValueText;
        this.ninthValueText = ninthValueText;
        this.tenthValueText = tenthValueText;
        this.eleventhValueText = eleventhValueText;
        this.twelfthValueText = twelfthValueText;
        this.stateLabel = stateLabel;
        this.footerDivider = footerDivider;
    }

    /**
     * Inflates with the default binding component, as getDefaultComponent returns it.
     * attachToRoot is forwarded as given.
     */
    public static WaterStationDetailsBinding2 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // getDefaultComponent returns whatever was registered with
        // DataBindingUtil.setDefaultComponent, and that may be null.
        return inflateWithBindingComponent(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast requires the layout resource to inflate to this binding type; any other type throws
     * ClassCastException here. When attachToRoot is true, the views are attached to viewGroup.
     */
    public static WaterStationDetailsBinding2 inflateWithBindingComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {
        // The layout resource is fixed, so callers choose only the parent, the attach flag and the
        // component.
        return (WaterStationDetailsBinding2) ViewDataBinding.inflateInternal(layoutInflater, com.melvenix.fishingpoints.R.layout.layout_water_station_details, viewGroup, attachToRoot, bindingComponent);
    }
}
