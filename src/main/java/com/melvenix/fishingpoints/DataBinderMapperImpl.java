package com.melvenix.fishingpoints;

import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.IpColorViewBindingImpl;
import unnamed.LayoutMapSettings4BindingImpl;
import unnamed.IpIconViewBindingImpl;
import unnamed.LayoutMapWaterOverlaySwitchBindingImpl;
import unnamed.evg;
import unnamed.DialogMoreInfo20BindingImpl;
import unnamed.Logger3;
import unnamed.LayoutPoiDetailsBindingImpl;
import unnamed.IconSelectionBinding;
import unnamed.LayoutImportCoordBindingImpl;
import unnamed.LayoutMoreInfo20BindingImpl;
import unnamed.ListitemAboutBindingImpl;
import unnamed.LayoutMoreInfo20FishBindingImpl;
import unnamed.LayoutMoreInfo20FishBindingLandImpl;
import unnamed.q04;
import unnamed.LayoutWaterStationDetailsBindingImpl;
import unnamed.r04;
import unnamed.LayoutMoreInfoPf11a1BindingImpl;
import unnamed.ErrorReporter;
import unnamed.DialogFragmentShareLocationsBindingImpl;
import unnamed.LayoutMapOverlaySwitchBindingImpl;
import unnamed.LayoutMoreInfoPf11a1BindingLandImpl;
import unnamed.DialogFragmentShareType2BindingImpl;
import unnamed.LayoutMapOverlaysBindingImpl;
import unnamed.LayoutMoreInfoPf11a3BindingImpl;
import unnamed.LayoutMoreInfoPf11a3BindingLandImpl;
import unnamed.LayoutMapPoiGroupOverlaySwitchBindingImpl;
import unnamed.LayoutMapSettings3BindingImpl;

/**
 * Maps each layout resource id to a case number from 1 to 20 and builds the matching binding class
 * for it. The numbers in layoutIds must match the case labels in b and the lookup in c.
 */
public class DataBinderMapperImpl extends q04 {
    /**
     * Keys are R.layout ids and values are the case numbers. A lookup of an id that was never put
     * returns 0, the SparseIntArray default, so 0 means "not a layout known here".
     */
    private static final SparseIntArray layoutIds;

    static {
        // Initial capacity 20 equals the number of entries put below, so the static fill does not
        // have to grow the array.
        SparseIntArray sparseIntArray = new SparseIntArray(20);
        layoutIds = sparseIntArray;
        sparseIntArray.put(R.layout.dialog_fragment_share_locations, 1);
        layoutIds.put(R.layout.dialog_fragment_share_type2, 2);
        layoutIds.put(R.layout.dialog_more_info20, 3);
        layoutIds.put(R.layout.ip_color_view, 4);
        layoutIds.put(R.layout.ip_icon_view, 5);
        layoutIds.put(R.layout.ip_picker_fragment, 6);
        layoutIds.put(R.layout.layout_import_coord, 7);
        layoutIds.put(R.layout.layout_map_overlay_switch, 8);
        layoutIds.put(R.layout.layout_map_overlays, 9);
        layoutIds.put(R.layout.layout_map_poi_group_overlay_switch, 10);
        layoutIds.put(R.layout.layout_map_settings3, 11);
        layoutIds.put(R.layout.layout_map_settings4, 12);
        layoutIds.put(R.layout.layout_map_water_overlay_switch, 13);
        layoutIds.put(R.layout.layout_more_info20, 14);
        layoutIds.put(R.layout.layout_more_info20_fish, 15);
        layoutIds.put(R.layout.layout_more_info_pf11a1, 16);
        layoutIds.put(R.layout.layout_more_info_pf11a3, 17);
        layoutIds.put(R.layout.layout_poi_details, 18);
        layoutIds.put(R.layout.layout_water_station_details, 19);
        layoutIds.put(R.layout.listitem_about, 20);
    }

    /**
     * Returns a new one-element list on every call, holding the mapper from the androidx data
     * binding base adapters library.
     */
    @Override
    public List a() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    /**
     * Returns a binding for one root view, or null in four cases: the layout id is not mapped, the
     * view has no tag, the tag names a different layout or folder, or the case number has no
     * branch.
     */
    @Override
    public evg b(r04 component, View view, int i) {
        int type = layoutIds.get(i);
        // Values below 1 never occur among the stored values, so this only rejects unmapped ids.
        if (type <= 0) {
            return null;
        }
        // The tag is matched with String.equals against constants, so a tag that is not a String
        // never matches and falls through to the log line of its case.
        Object tag = view.getTag();
        if (tag != null) {
            switch (type) {
                case 1:
                    // Expected tag form is "<folder>/<layout name>_0". For single-variant layouts
                    // only the plain "layout" folder is accepted.
                    if ("layout/dialog_fragment_share_locations_0".equals(tag)) {
                        return new DialogFragmentShareLocationsBindingImpl(component, view);
                    }
                    Logger3.log("The tag for dialog_fragment_share_locations is invalid. Received: ", tag);
                    return null;
                case 2:
                    if ("layout/dialog_fragment_share_type2_0".equals(tag)) {
                        return new DialogFragmentShareType2BindingImpl(component, view);
                    }
                    Logger3.log("The tag for dialog_fragment_share_type2 is invalid. Received: ", tag);
                    return null;
                case 3:
                    if ("layout/dialog_more_info20_0".equals(tag)) {
                        return new DialogMoreInfo20BindingImpl(component, view);
                    }
                    Logger3.log("The tag for dialog_more_info20 is invalid. Received: ", tag);
                    return null;
                case 4:
                    if ("layout/ip_color_view_0".equals(tag)) {
                        return new IpColorViewBindingImpl(component, view);
                    }
                    Logger3.log("The tag for ip_color_view is invalid. Received: ", tag);
                    return null;
                case 5:
                    if ("layout/ip_icon_view_0".equals(tag)) {
                        return new IpIconViewBindingImpl(component, view);
                    }
                    Logger3.log("The tag for ip_icon_view is invalid. Received: ", tag);
                    return null;
                case 6:
                    if ("layout/ip_picker_fragment_0".equals(tag)) {
                        return new IconSelectionBinding(component, view);
                    }
                    Logger3.log("The tag for ip_picker_fragment is invalid. Received: ", tag);
                    return null;
                case 7:
                    if ("layout/layout_import_coord_0".equals(tag)) {
                        return new LayoutImportCoordBindingImpl(component, view);
                    }
                    Logger3.log("The tag for layout_import_coord is invalid. Received: ", tag);
                    return null;
                case 8:
                    if ("layout/layout_map_overlay_switch_0".equals(tag)) {
                        return new LayoutMapOverlaySwitchBindingImpl(component, view);
                    }
                    Logger3.log("The tag for layout_map_overlay_switch is invalid. Received: ", tag);
                    return null;
                case 9:
                    if ("layout/layout_map_overlays_0".equals(tag)) {
                        return new LayoutMapOverlaysBindingImpl(component, view);
                    }
                    Logger3.log("The tag for layout_map_overlays is invalid. Received: ", tag);
                    return null;
                case 10:
                    if ("layout/layout_map_poi_group_overlay_switch_0".equals(tag)) {
                        return new LayoutMapPoiGroupOverlaySwitchBindingImpl(component, view);
                    }
                    Logger3.log("The tag for layout_map_poi_group_overlay_switch is invalid. Received: ", tag);
                    return null;
                case 11:
                    if ("layout/layout_map_settings3_0".equals(tag)) {
                        return new LayoutMapSettings3BindingImpl(component, view);
                    }
                    Logger3.log("The tag for layout_map_settings3 is invalid. Received: ", tag);
                    return null;
                case 12:
                    if ("layout/layout_map_settings4_0".equals(tag)) {
                        return new LayoutMapSettings4BindingImpl(component, view);
                    }
                    Logger3.log("The tag for layout_map_settings4 is invalid. Received: ", tag);
                    return null;
                case 13:
                    if ("layout/layout_map_water_overlay_switch_0".equals(tag)) {
                        return new LayoutMapWaterOverlaySwitchBindingImpl(component, view);
                    }
                    Logger3.log("The tag for layout_map_water_overlay_switch is invalid. Received: ", tag);
                    return null;
                case 14:
                    if ("layout/layout_more_info20_0".equals(tag)) {
                        return new LayoutMoreInfo20BindingImpl(component, view);
                    }
                    Logger3.log("The tag for layout_more_info20 is invalid. Received: ", tag);
                    return null;
                // Layouts 15 to 17 have a landscape variant. The folder prefix in the tag picks
                // which binding class is built. Tags are compared exactly, so the order of the two
                // checks does not change the result.
                case 15:
                    if ("layout/layout_more_info20_fish_0".equals(tag)) {
                        return new LayoutMoreInfo20FishBindingImpl(component, view);
                    }
                    if ("layout-land/layout_more_info20_fish_0".equals(tag)) {
                        return new LayoutMoreInfo20FishBindingLandImpl(component, view);
                    }
                    Logger3.log("The tag for layout_more_info20_fish is invalid. Received: ", tag);
                    return null;
                case 16:
                    if ("layout-land/layout_more_info_pf11a1_0".equals(tag)) {
                        return new LayoutMoreInfoPf11a1BindingLandImpl(component, view);
                    }
                    if ("layout/layout_more_info_pf11a1_0".equals(tag)) {
                        return new LayoutMoreInfoPf11a1BindingImpl(component, view);
                    }
                    Logger3.log("The tag for layout_more_info_pf11a1 is invalid. Received: ", tag);
                    return null;
                case 17:
                    if ("layout-land/layout_more_info_pf11a3_0".equals(tag)) {
                        return new LayoutMoreInfoPf11a3BindingLandImpl(component, view);
                    }
                    if ("layout/layout_more_info_pf11a3_0".equals(tag)) {
                        return new LayoutMoreInfoPf11a3BindingImpl(component, view);
                    }
                    Logger3.log("The tag for layout_more_info_pf11a3 is invalid. Received: ", tag);
                    return null;
                case 18:
                    if ("layout/layout_poi_details_0".equals(tag)) {
                        return new LayoutPoiDetailsBindingImpl(component, view);
                    }
                    Logger3.log("The tag for layout_poi_details is invalid. Received: ", tag);
                    return null;
                case 19:
                    if ("layout/layout_water_station_details_0".equals(tag)) {
                        return new LayoutWaterStationDetailsBindingImpl(component, view);
                    }
                    Logger3.log("The tag for layout_water_station_details is invalid. Received: ", tag);
                    return null;
                case 20:
                    if ("layout/listitem_about_0".equals(tag)) {
                        return new ListitemAboutBindingImpl(component, view);
                    }
                    Logger3.log("The tag for listitem_about is invalid. Received: ", tag);
                    return null;
                // Not reached while every stored value from 1 to 20 has a case. A new entry
                // without a case would return null here without logging.
                default:
                    return null;
            }
        } else {
            // A root view without a tag is reported, and null is returned instead of throwing.
            ErrorReporter.report("view must have a tag");
            return null;
        }
    }

    /**
     * Variant for several root views. No layout here builds a binding from several roots, so this
     * always returns null. It only reports a missing tag when the array is non-empty and the id is
     * mapped.
     */
    @Override
    public evg c(r04 component, View[] views, int i) {
        // Only views[0] is examined, and the tags of later elements are never read. A null first
        // element would throw a NullPointerException from getTag.
        if (views != null && views.length != 0 && layoutIds.get(i) > 0 && views[0].getTag() == null) {
            ErrorReporter.report("view must have a tag");
        }
        return null;
    }
}
