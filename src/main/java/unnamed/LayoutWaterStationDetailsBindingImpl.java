/*
 * Binds the water-station details layout by looking each view up with findViewById rather than
 * through a prepared id table. The constructor does the whole job: it passes the found views to
 * the base class in parameter order, clears the root's tag and registers the binding on the root.
 * The layout declares no variables, so the remaining overrides do nothing.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.melvenix.fishingpoints.R;

/**
 * The data binding that DataBinderMapperImpl makes for layout/layout_water_station_details, bound
 * view by view. The layout binds no variables; its guideline and the tab items (which the tab
 * layout turns into tabs) are not views of the tree. Binding clears the root's layout tag.
 */
public class LayoutWaterStationDetailsBindingImpl extends WaterStationDetailsBinding2 {

    public LayoutWaterStationDetailsBindingImpl(DataBindingComponent component, View root) {
        // A missing id yields null rather than an error, and three positions are passed as null
        // outright. Each result is cast to its parameter's type, so a view of another type under
        // an id throws ClassCastException. Inserting or moving an argument shifts every later view
        // into the wrong field.
        super(component, root, 0,
                root.findViewById(R.id.composeView),
                root.findViewById(R.id.actionButton),
                root.findViewById(R.id.blurringView),
                null,
                root.findViewById(R.id.headerLayout),
                root.findViewById(R.id.tideLayout),
                root.findViewById(R.id.weatherLayout),
                root.findViewById(R.id.temperatureLayout),
                root.findViewById(R.id.windLayout),
                root.findViewById(R.id.pressureLayout),
                root.findViewById(R.id.detailsLayout),
                root.findViewById(R.id.firstDivider),
                root.findViewById(R.id.secondDivider),
                root.findViewById(R.id.stationChartView),
                root.findViewById(R.id.firstIcon),
                root.findViewById(R.id.secondIcon),
                root.findViewById(R.id.stationAvatar),
                root.findViewById(R.id.thirdIcon),
                root.findViewById(R.id.scrollView),
                root.findViewById(R.id.firstProgress),
                root.findViewById(R.id.secondProgress),
                root.findViewById(R.id.thirdProgress),
                root.findViewById(R.id.thirdDivider),
                null,
                null,
                root.findViewById(R.id.hourlyTabs),
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.subtitleText),
                root.findViewById(R.id.firstIntervalLabel),
                root.findViewById(R.id.secondIntervalLabel),
                root.findViewById(R.id.thirdIntervalLabel),
                root.findViewById(R.id.firstValueText),
                root.findViewById(R.id.secondValueText),
                root.findViewById(R.id.thirdValueText),
                root.findViewById(R.id.fourthValueText),
                root.findViewById(R.id.fifthValueText),
                root.findViewById(R.id.sixthValueText),
                root.findViewById(R.id.seventhValueText),
                root.findViewById(R.id.eighthValueText),
                root.findViewById(R.id.ninthValueText),
                root.findViewById(R.id.tenthValueText),
                root.findViewById(R.id.eleventhValueText),
                root.findViewById(R.id.twelfthValueText),
                root.findViewById(R.id.stateLabel),
                root.findViewById(R.id.footerDivider));
        root.setTag(null);
        setRootTag(root);
    }

    /**
     * Never has work to do, because the views are set only once, in the constructor.
     */
    @Override
    protected void executeBindings() {
    }

    /**
     * Does nothing: with no variables there is nothing to rebind, and the constructor never
     * requests a rebind either.
     */
    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, since nothing can ever be scheduled.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
