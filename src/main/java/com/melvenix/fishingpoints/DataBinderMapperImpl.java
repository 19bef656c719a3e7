/*
 * Lets the data binding library turn an inflated root view into its binding object for the twenty
 * layouts here. A layout id first becomes a case number through layoutIds. The root view's tag, a
 * String made of the resource folder and the layout name, then picks the binding class, choosing
 * between portrait and landscape classes where a layout has both. tagIds maps the other way, from
 * tag back to layout id. collectDependencies adds the library's base-adapters mapper so that its
 * bindings are looked up alongside these.
 */
package com.melvenix.fishingpoints;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.IpColorViewBindingImpl;
import unnamed.LayoutMapSettings4BindingImpl;
import unnamed.IpIconViewBindingImpl;
import unnamed.LayoutMapWaterOverlaySwitchBindingImpl;
import unnamed.DialogMoreInfo20BindingImpl;
import unnamed.LayoutPoiDetailsBindingImpl;
import unnamed.IconSelectionBinding;
import unnamed.LayoutImportCoordBindingImpl;
import unnamed.LayoutMoreInfo20BindingImpl;
import unnamed.ListitemAboutBindingImpl;
import unnamed.LayoutMoreInfo20FishBindingImpl;
import unnamed.LayoutMoreInfo20FishBindingLandImpl;
import unnamed.LayoutWaterStationDetailsBindingImpl;
import unnamed.LayoutMoreInfoPf11a1BindingImpl;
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
 * for it. The numbers in layoutIds must match the case labels of getDataBinder. DataBindingUtil
 * reaches it through androidx.databinding.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for a key that was never put, which is why every case number
     * starts at 1 and getDataBinder treats 0 as unmapped.
     */
    private static final SparseIntArray layoutIds;

    static {
        // The initial capacity of 20 matches the entry count, and adding more entries only makes
        // the array grow.
        SparseIntArray sparseIntArray = new SparseIntArray(20);
        layoutIds = sparseIntArray;
        // The first put goes through the local variable, which refers to the same array as
        // layoutIds.
        sparseIntArray.put(R.layout.dialog_fragment_share_locations, 1);
        layoutIds.put(R.layout.dialog_fragment_share_type2, 2);
        layoutIds.put(R.layout.dialog_more_info20, 3);
        layoutIds.put(R.layout.ip_color_view, 4);
        layoutIds.put(R.layout.ip_icon_view, 5);
        // Case 6 builds IconSelectionBinding, which does not follow the ...BindingImpl naming of
        // the other cases.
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
        // 20 is the highest case number here, so a new layout takes 21 and needs a matching case
        // label in getDataBinder.
        layoutIds.put(R.layout.listitem_about, 20);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity is 1 because exactly one dependency mapper is added.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Returns a binding for one root view, or null when the layout id is not mapped (or the case
     * number has no branch). A root view without a tag, or with the tag of another layout or folder,
     * throws.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int i) {
        // Looking up R.layout.layout_poi_details gives 18, which selects case 18. An id not put
        // above gives 0 and returns null.
        int type = layoutIds.get(i);
        // Only 0 can reach this branch, since every stored value lies between 1 and 20.
        if (type <= 0) {
            return null;
        }
        // The tag is matched with String.equals against constants, so a tag that is not a String
        // never matches and falls through to the throw of its case.
        Object tag = view.getTag();
        if (tag != null) {
            switch (type) {
                case 1:
                    // The "_0" suffix ends every tag this mapper accepts. The prefix names the
                    // resource folder the view was inflated from.
                    if ("layout/dialog_fragment_share_locations_0".equals(tag)) {
                        return new DialogFragmentShareLocationsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_fragment_share_locations is invalid. Received: " + tag);
                case 2:
                    if ("layout/dialog_fragment_share_type2_0".equals(tag)) {
                        return new DialogFragmentShareType2BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_fragment_share_type2 is invalid. Received: " + tag);
                case 3:
                    if ("layout/dialog_more_info20_0".equals(tag)) {
                        return new DialogMoreInfo20BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_more_info20 is invalid. Received: " + tag);
                case 4:
                    if ("layout/ip_color_view_0".equals(tag)) {
                        return new IpColorViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ip_color_view is invalid. Received: " + tag);
                case 5:
                    if ("layout/ip_icon_view_0".equals(tag)) {
                        return new IpIconViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ip_icon_view is invalid. Received: " + tag);
                case 6:
                    if ("layout/ip_picker_fragment_0".equals(tag)) {
                        return new IconSelectionBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ip_picker_fragment is invalid. Received: " + tag);
                case 7:
                    if ("layout/layout_import_coord_0".equals(tag)) {
                        return new LayoutImportCoordBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_import_coord is invalid. Received: " + tag);
                case 8:
                    if ("layout/layout_map_overlay_switch_0".equals(tag)) {
                        return new LayoutMapOverlaySwitchBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_map_overlay_switch is invalid. Received: " + tag);
                case 9:
                    if ("layout/layout_map_overlays_0".equals(tag)) {
                        return new LayoutMapOverlaysBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_map_overlays is invalid. Received: " + tag);
                case 10:
                    if ("layout/layout_map_poi_group_overlay_switch_0".equals(tag)) {
                        return new LayoutMapPoiGroupOverlaySwitchBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_map_poi_group_overlay_switch is invalid. Received: " + tag);
                case 11:
                    if ("layout/layout_map_settings3_0".equals(tag)) {
                        return new LayoutMapSettings3BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_map_settings3 is invalid. Received: " + tag);
                case 12:
                    if ("layout/layout_map_settings4_0".equals(tag)) {
                        return new LayoutMapSettings4BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_map_settings4 is invalid. Received: " + tag);
                case 13:
                    if ("layout/layout_map_water_overlay_switch_0".equals(tag)) {
                        return new LayoutMapWaterOverlaySwitchBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_map_water_overlay_switch is invalid. Received: " + tag);
                case 14:
                    if ("layout/layout_more_info20_0".equals(tag)) {
                        return new LayoutMoreInfo20BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_more_info20 is invalid. Received: " + tag);
                case 15:
                    // Layout 15 has two accepted tags. The portrait tag is checked first here,
                    // while cases 16 and 17 check the landscape tag first. The order does not
                    // change the result, because the two strings differ.
                    if ("layout/layout_more_info20_fish_0".equals(tag)) {
                        return new LayoutMoreInfo20FishBindingImpl(component, view);
                    }
                    // For example, a root inflated from the landscape folder carries
                    // "layout-land/layout_more_info20_fish_0" and gets the Land binding class.
                    if ("layout-land/layout_more_info20_fish_0".equals(tag)) {
                        return new LayoutMoreInfo20FishBindingLandImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_more_info20_fish is invalid. Received: " + tag);
                case 16:
                    // Case 16 returns LayoutMoreInfoPf11a1BindingLandImpl for a landscape tag and
                    // LayoutMoreInfoPf11a1BindingImpl for a portrait tag.
                    if ("layout-land/layout_more_info_pf11a1_0".equals(tag)) {
                        return new LayoutMoreInfoPf11a1BindingLandImpl(component, view);
                    }
                    if ("layout/layout_more_info_pf11a1_0".equals(tag)) {
                        return new LayoutMoreInfoPf11a1BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_more_info_pf11a1 is invalid. Received: " + tag);
                case 17:
                    if ("layout-land/layout_more_info_pf11a3_0".equals(tag)) {
                        return new LayoutMoreInfoPf11a3BindingLandImpl(component, view);
                    }
                    if ("layout/layout_more_info_pf11a3_0".equals(tag)) {
                        return new LayoutMoreInfoPf11a3BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_more_info_pf11a3 is invalid. Received: " + tag);
                case 18:
                    if ("layout/layout_poi_details_0".equals(tag)) {
                        return new LayoutPoiDetailsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_poi_details is invalid. Received: " + tag);
                case 19:
                    if ("layout/layout_water_station_details_0".equals(tag)) {
                        return new LayoutWaterStationDetailsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_water_station_details is invalid. Received: " + tag);
                case 20:
                    if ("layout/listitem_about_0".equals(tag)) {
                        return new ListitemAboutBindingImpl(component, view);
                    }
                    // The message names only the layout, not the folder, so the received tag is
                    // the part that shows which variant was inflated.
                    throw new IllegalArgumentException("The tag for listitem_about is invalid. Received: " + tag);
                // Not reached while every stored value from 1 to 20 has a case. A new entry
                // without a case would return null here.
                default:
                    return null;
            }
        } else {
            // A mapped layout id whose root view has no tag always ends here, whatever its case
            // number.
            throw new RuntimeException("view must have a tag");
        }
    }

    /**
     * Variant for several root views. No layout here builds a binding from several roots, so this
     * returns null; it throws for a missing tag when the array is non-empty and the id is mapped.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int i) {
        // The checks short-circuit in order. A null or empty array skips the rest, an unmapped id
        // skips the tag test, and only the first view's tag is read.
        if (views != null && views.length != 0 && layoutIds.get(i) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    /** The root views' tags ("<folder>/<layout name>_0") and their layouts. */
    private static final HashMap<String, Integer> tagIds = new HashMap<>();

    static {
        tagIds.put("layout/dialog_fragment_share_locations_0", R.layout.dialog_fragment_share_locations);
        tagIds.put("layout/dialog_fragment_share_type2_0", R.layout.dialog_fragment_share_type2);
        tagIds.put("layout/dialog_more_info20_0", R.layout.dialog_more_info20);
        tagIds.put("layout/ip_color_view_0", R.layout.ip_color_view);
        tagIds.put("layout/ip_icon_view_0", R.layout.ip_icon_view);
        tagIds.put("layout/ip_picker_fragment_0", R.layout.ip_picker_fragment);
        tagIds.put("layout/layout_import_coord_0", R.layout.layout_import_coord);
        tagIds.put("layout/layout_map_overlay_switch_0", R.layout.layout_map_overlay_switch);
        tagIds.put("layout/layout_map_overlays_0", R.layout.layout_map_overlays);
        tagIds.put("layout/layout_map_poi_group_overlay_switch_0", R.layout.layout_map_poi_group_overlay_switch);
        tagIds.put("layout/layout_map_settings3_0", R.layout.layout_map_settings3);
        tagIds.put("layout/layout_map_settings4_0", R.layout.layout_map_settings4);
        tagIds.put("layout/layout_map_water_overlay_switch_0", R.layout.layout_map_water_overlay_switch);
        tagIds.put("layout/layout_more_info20_0", R.layout.layout_more_info20);
        tagIds.put("layout/layout_more_info20_fish_0", R.layout.layout_more_info20_fish);
        tagIds.put("layout/layout_more_info_pf11a1_0", R.layout.layout_more_info_pf11a1);
        tagIds.put("layout/layout_more_info_pf11a3_0", R.layout.layout_more_info_pf11a3);
        tagIds.put("layout/layout_poi_details_0", R.layout.layout_poi_details);
        tagIds.put("layout/layout_water_station_details_0", R.layout.layout_water_station_details);
        tagIds.put("layout/listitem_about_0", R.layout.listitem_about);
        // The three landscape tags map to the same layout ids as their portrait tags, so
        // getLayoutId cannot tell the two folders apart.
        tagIds.put("layout-land/layout_more_info20_fish_0", R.layout.layout_more_info20_fish);
        tagIds.put("layout-land/layout_more_info_pf11a1_0", R.layout.layout_more_info_pf11a1);
        tagIds.put("layout-land/layout_more_info_pf11a3_0", R.layout.layout_more_info_pf11a3);
    }

    /** The layout id of a root view's tag, 0 for a tag of no layout here. */
    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0 without a lookup. For example,
        // "layout-land/layout_more_info_pf11a1_0" gives R.layout.layout_more_info_pf11a1, the same
        // id as the portrait tag.
        Integer layoutId = tag == null ? null : tagIds.get(tag);
        // The Integer is unboxed only after the null test, so an unknown tag returns 0 instead of
        // throwing.
        return layoutId == null ? 0 : layoutId;
    }

    /** The layouts bind no variables: the only BR id is 0, "_all". */
    @Override
    public String convertBrIdToString(int localId) {
        // Any nonzero id returns null, because no other BR name is known to this mapper.
        return localId == 0 ? "_all" : null;
    }
}
