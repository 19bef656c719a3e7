/*
 * RecyclerView adapter that shows locations as rows with a thumbnail, name, detail text and type
 * label. setData swaps in the list, search query and flags, setSortType chooses what the detail
 * text shows, and onBindViewHolder fills each row through bindLocation. Labels, the square
 * thumbnail size and the formatters are read from the context once, in the constructor. The
 * setters don't notify the RecyclerView, so a refresh has to be triggered separately.
 */
package unnamed;

import android.content.Context;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

public final class LocationListAdapter extends RecyclerView.Adapter {

    private final ImageLoader2 imageBuilder;
    private Context context;
    /**
     * setData assigns the caller's list here directly, and rows are read from it on every bind.
     */
    private ArrayList<FP_BaseLocation> locations;
    private String searchQuery;
    private LocationSorter.SortType sortType;
    private String locationLabel;
    private String trotlineLabel;
    private String trollingLabel;
    private Size thumbnailSize;
    private final UnitFormatter distanceFormatter;
    private RelativeDateFormatter timeFormatter;
    private boolean selectable;
    private boolean showDistance;

    public LocationListAdapter(Context context, ImageLoader2 imageBuilder) {
        super();
        this.context = context;
        this.imageBuilder = imageBuilder;
        this.locations = new ArrayList();
        // The default sort is by distance, so until setSortType is called the detail text shows
        // accuracy.
        this.sortType = LocationSorter.SortType.BY_SORT_TYPE_DISTANCE;
        this.locationLabel = "";
        this.trotlineLabel = "";
        this.trollingLabel = "";
        // The single cell dimension is used as both the width and the height of the thumbnail.
        int size = (int)this.context.getResources().getDimension(R.dimen.loc_list_cell_size);
        this.thumbnailSize = new Size(size, size);
        this.distanceFormatter = new UnitFormatter(this.context);
        this.timeFormatter = new RelativeDateFormatter(this.context);
        String locationLabel = this.context.getString(R.string.string_type_location);
        this.locationLabel = locationLabel;
        String trotlineLabel = this.context.getString(R.string.string_type_trotline);
        this.trotlineLabel = trotlineLabel;
        String trollingLabel = this.context.getString(R.string.string_type_trolling);
        this.trollingLabel = trollingLabel;
    }

    /**
     * Chooses the type label from the location kind, with UNKNOWN shown as a plain location, and
     * the detail text from the sort type. It then binds the row and marks it activated when it
     * matches the search query.
     */
    public void bindLocation(LocationViewHolder2 holder, int position) {
        String typeLabel;
        FP_BaseLocation location = this.locations.get(position);
        switch (location.getLocationKind()) {
            case LOCATION:
                typeLabel = this.locationLabel;
                break;
            case TROTLINE:
                typeLabel = this.trotlineLabel;
                break;
            case TROLLING:
                typeLabel = this.trollingLabel;
                break;
            case UNKNOWN:
                typeLabel = this.locationLabel;
                break;
            // Any other kind throws, as Kotlin's exhaustive when does.
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The slash stays as the detail text when the sort shows distance but distance is off or
        // the location has no accuracy.
        String detailText = "/";
        switch (sortType) {
            case BY_SORT_TYPE_CREATED_DATE:
                // A created-date sort shows the creation date in place of distance.
                detailText = this.timeFormatter.formatNullableDateTime(location.getCreatedDate(), false);
                break;
            // Name sort and every other sort type show the accuracy, formatted as a distance.
            case BY_SORT_TYPE_NAME:
                  if (!this.showDistance || !location.hasAccuracy()){
                      break;
                  }
                    detailText = this.distanceFormatter.formatDistance(location.getAccuracy());
                    break;
            default:
                if (!this.showDistance || !location.hasAccuracy()){
                    break;
                }
                    detailText = this.distanceFormatter.formatDistance(location.getAccuracy());
                    break;
        }
        // The thumbnail is loaded at the cell size, keyed by location id, with the location's
        // icon.
        holder.bind(imageBuilder.loadBitmap(location.getLocationId(), location.getIcon(this.context), thumbnailSize, false), location.getName(), detailText, typeLabel);
        holder.setSelectable(selectable);
        // Activated only when a search query is set and equals the location id (ignoring case);
        // with a null query no row is activated.
        holder.itemView.setActivated(this.searchQuery != null && StringsKt.equals(location.getLocationId(), this.searchQuery, true) ? true : false);
    }

    @Override
    public LocationViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row to the parent itself.
        return new LocationViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_choose_locations, parent, false));
    }

    /**
     * The query is compared, ignoring case, with each location id when rows are bound, to decide
     * which row is activated.
     */
    public final void setData(String query, ArrayList<FP_BaseLocation> items, boolean selectable, boolean showDistance) {
        this.locations = items;
        this.searchQuery = query;
        this.selectable = selectable;
        this.showDistance = showDistance;

    }

    public final void setSortType(LocationSorter.SortType sortType) {
        this.sortType = sortType;
    }

    @Override
    public int getItemCount() {
        return this.locations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only LocationViewHolder2 rows.
        bindLocation((LocationViewHolder2) holder, position);
    }
}
