/*
 * Holds the state of one navigation drawer entry and mirrors some changes onto its optional view.
 * setSelected and setTitle store the value and push it to the view at once. The other fields reach
 * the view only when refresh hands the whole object to showState. With a null view, every change
 * stays in the fields.
 */
package unnamed;

import com.melvenix.fishingpoints.drawer.ui.DrawerItemView;

public final class DrawerItemState {
    private DrawerItemView itemView;
    /**
     * Fixed at construction, since there is no setter for it.
     */
    private ItemType type;
    private boolean selected;
    private int position;
    private boolean enabled;
    private boolean hidden;
    private boolean expanded;
    private String title;

    public enum ItemType {
        UNKNOWN,
        MAPS,
        LOCATION_LIST,
        CATCH_LIST,
        SPECIES,
        FISH_ACTIVITY,
        MARINE,
        TIDES,
        WEATHER,
        SOLUNAR,
        SETTINGS,
        ABOUT,
        DEBUG,
        WATER_STATION_LIST;
    }

    /**
     * The view may be null. The constructor does not push selected to the view, so call refresh or
     * setSelected to make the view match.
     */
    public DrawerItemState(DrawerItemView view, ItemType type, boolean selected) {
        super();
        // The title starts empty rather than null, so getTitle returns a non-null string until
        // setTitle stores something else.
        this.title = "";
        itemView = view;
        this.type = type;
        this.selected = selected;
    }

    public final int getPosition() {
        return position;
    }

    public final ItemType getType() {
        return type;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final String getTitle() {
        return title;
    }

    public final void setPosition(int value) {
        position = value;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final void setSelected(boolean value) {
        selected = value;
        if (itemView != null) {
            itemView.setSelectedUI(value);
        }
    }

    public final void setTitle(String value) {
        title = value;
        if (itemView != null) {
            itemView.setTitle(value);
        }
    }

    /**
     * Lets the view read every field at once, including hidden and expanded, which have no setters
     * here.
     */
    public final void refresh() {
        if (itemView != null) {
            itemView.showState(this);
        }
    }
}
