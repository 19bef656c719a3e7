/*
 * Holds the chart files as a raw list that is cast to SupportedChartFile at bind time, and keeps
 * the selection as a sparse set of adapter positions. setPremium and setSelectionMode change how
 * every row is drawn: the thumbnail colour and whether the visibility switch can be used. Clicks,
 * long clicks and switch changes go to the listener, which calls back into toggleSelection,
 * clearSelection and removeItem. Replacing the list drops the selection, and removing one item
 * shifts the selected positions so they still point at the same charts.
 */
package adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.charts.SupportedChartFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the chart files on the device with a switch that shows a chart on the map. The switch
 * works for premium users only. A tap or long tap goes to the listener, which drives selection.
 */
public class ChartListAdapter extends RecyclerView.Adapter<ChartListAdapter.ChartViewHolder> {

    /**
     * Of these callbacks, the adapter itself calls only onItemClick, onItemChecked and
     * onItemLongClick.
     */
    public interface SelectionListener {
        void onItemClick(int position);
        void onItemChecked(int position, boolean isChecked);
        void onItemLongClick(int position);
        void onDataChanged();
        void onDownloadsChanged(boolean downloads);
        void onAuthChanged(boolean signedin);
        void onConnectionChanged(boolean connected);
        void onSubscriptionChanged(boolean changed);
        void onPurchaseChanged(boolean changed);
    }

    private final Context context;
    private final SelectionListener listener;
    /**
     * Raw list; every element must be a SupportedChartFile, or onBindViewHolder throws
     * ClassCastException.
     */
    private List charts = new ArrayList<>();
    /**
     * Keys are adapter positions; only selected positions are stored, so size() is the selected
     * count.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private boolean premium = false;
    private boolean selectionMode = false;

    public ChartListAdapter(Context context, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Copies the list. Selection is reset because old positions no longer apply. */
    public void setCharts(List charts) {
        this.charts = new ArrayList(charts);
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void setPremium(boolean premium) {
        // Rebinds only when the value really changes.
        if (this.premium != premium) {
            this.premium = premium;
            notifyDataSetChanged();
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // A deselected key is deleted rather than set to false, which keeps getSelectedCount and
        // getSelectedPositions limited to selected rows.
        if (selectedItems.get(position, false))
            selectedItems.delete(position);
        else
            selectedItems.put(position, true);
        notifyItemChanged(position);
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /** Selected positions in ascending order. */
    public List<Integer> getSelectedPositions() {
        // SparseBooleanArray keeps its keys sorted, so reading them by index gives ascending
        // positions.
        List<Integer> positions = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++)
            positions.add(selectedItems.keyAt(i));
        return positions;
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored, with no exception and no notify.
        if (position < 0 || position >= charts.size()) return;
        charts.remove(position);
        // Rebuilds the selection: the removed key is dropped and keys above it move down one.
        // Example: selected {1, 3, 5}, remove 3, result {1, 4}.
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            int key = selectedItems.keyAt(i);
            if (key < position) shifted.put(key, selectedItems.valueAt(i));
            else if (key > position) shifted.put(key - 1, selectedItems.valueAt(i));
        }
        selectedItems = shifted;
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return charts == null ? 0 : charts.size();
    }

    @Override
    public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_chart, parent, false);
        return new ChartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChartViewHolder holder, int position) {
        SupportedChartFile chart = (SupportedChartFile) charts.get(position);
        holder.nameView.setText(chart.getFileName());
        holder.sizeView.setText(context.getString(R.string.string_charts_size) + ": " + chart.getSize() + " MB");
        // The blue icon needs both a chart switched on and a premium user; otherwise it is grey.
        holder.thumbnail.setImageResource(chart.isEnabled() && premium ? R.drawable.ic_map_blue_48dp : R.drawable.ic_map_grey_48dp);
        holder.itemView.setActivated(selectedItems.get(position, false));
        // Selected rows get a light translucent tint, and unselected rows get a transparent
        // background, which clears the tint on recycled rows.
        holder.itemView.setBackgroundColor(selectedItems.get(position, false) ? 0x22000000 : 0);

        // The old listener is removed before setChecked so that binding a recycled row does not
        // report a change the user never made.
        holder.visibleSwitch.setOnCheckedChangeListener(null);
        holder.visibleSwitch.setChecked(chart.isEnabled());
        // The switch is disabled for free users and while selection mode is on.
        holder.visibleSwitch.setEnabled(premium && !selectionMode);
        holder.visibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read when the switch changes, not taken from bind time, because
                // rows may have moved since.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                if (listener != null) listener.onItemChecked(pos, isChecked);
                // Rebinds the row so the thumbnail and switch are read from the chart again.
                notifyItemChanged(pos);
            }
        });
    }

    class ChartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView thumbnail;
        final TextView nameView;
        final TextView sizeView;
        final SwitchCompat visibleSwitch;

        ChartViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.ivChartThumbnail);
            nameView = v.findViewById(R.id.tvChartName);
            sizeView = v.findViewById(R.id.tvChartSize);
            visibleSwitch = v.findViewById(R.id.sChartVisible);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) listener.onItemClick(pos);
        }

        @Override
        public boolean onLongClick(View v) {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) listener.onItemLongClick(pos);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }
}
