/*
 * Lists downloaded chart files in a RecyclerView with name, formatted size, map icon and a
 * visibility switch, plus position-based multi-selection. setCharts copies the list and resets the
 * selection. Two flags steer each row: editMode hides the switch and sends row taps to the
 * listener as item clicks, while visibilityToggleable enables the switch and lets row taps flip a
 * chart's visibility. Visibility changes update the chart object in the adapter's list and are
 * reported through onVisibilityChanged.
 */
package com.melvenix.fishingpoints.charts;

import com.melvenix.fishingpoints.custom.SafeSwitch;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.fishingpoints.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileSizeFormatter;

public class DownloadedChartsAdapter extends RecyclerView.Adapter {

    List charts;
    /**
     * Keys are adapter positions of selected rows. It stays null until setCharts or
     * getSelectedItems creates it, so clearSelections, getSelectedCount and toggleSelection need
     * one of those first.
     */
    private SparseBooleanArray selectedItems;

    boolean editMode = false;
    boolean visibilityToggleable = false;

    /**
     * Both colors are set in the constructor: active is black, inactive is the caption color.
     */
    int activeColor = 0;
    int inactiveColor = 0;

    Context context;
    DownloadedChartsListener listener;
    String sizeLabel;

    public DownloadedChartsAdapter(Context c, DownloadedChartsListener l) {
        this.context = c;
        this.listener = l;

        android.content.res.Resources res = context.getResources();
        activeColor = res.getColor(R.color.black);
        inactiveColor = res.getColor(R.color.textCaptionColor);

        sizeLabel = res.getString(R.string.string_charts_size);
    }

    public interface DownloadedChartsListener {
        void onItemClicked(int position);
        void onItemLongClicked(int position);
        void onVisibilityChanged(int position, boolean visible);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes from the adapter's own copy, so the caller's list is unchanged; notifyItemRemoved
     * updates just that row.
     */
    public void removeItem(int position) {
        if (charts == null)
            return;

        charts.remove(position);
        notifyItemRemoved(position);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public ArrayList getSelectedItems() {
        if (selectedItems == null)
            selectedItems = new SparseBooleanArray();

        // SparseBooleanArray keeps its keys sorted, so positions come out ascending: toggling rows
        // 5 then 2 returns [2, 5].
        ArrayList items = new ArrayList(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public void bindItem(final DownloadedChartViewHolder holder, final int position) {
        if (charts != null && charts.size() > position) {
            SupportedChartFile d = (SupportedChartFile) charts.get(position);
            holder.bind(d.getName(), sizeLabel + ": " + FileSizeFormatter.format(d.getSize()), d.isVisible());
            // selectedItems is non-null here because charts is set only by setCharts, which also
            // creates it; the activated state marks selected rows.
            holder.itemView.setActivated(selectedItems.get(position, false));

            boolean vis = d.isVisible();
            // In edit mode the switch is hidden but keeps its space; otherwise it is shown, and
            // usable only when visibility is toggleable.
            if (editMode) {
                holder.visibleSwitch.setVisibility(View.INVISIBLE);
                holder.visibleSwitch.setEnabled(false);
            } else {
                holder.visibleSwitch.setVisibility(View.VISIBLE);
            holder.visibleSwitch.setEnabled(visibilityToggleable);
        }

            // A row looks active only when the chart is visible and toggling is allowed; a visible
            // chart that can't be toggled still gets the caption color and the grey icon.
            holder.nameView.setTextColor(vis && visibilityToggleable ? activeColor : inactiveColor);
            holder.sizeView.setTextColor(vis && visibilityToggleable ? activeColor : inactiveColor);
            holder.thumbnail.setImageResource(vis && visibilityToggleable ? R.drawable.ic_map_blue_48dp : R.drawable.ic_map_grey_48dp);

            // Replaces the holder's previous listener, and reads getAdapterPosition when the event
            // fires rather than the position it was bound at.
            holder.visibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isShown is false for the invisible edit-mode switch, so only a visible
                    // switch changes the chart. The listener is told first, then the chart object
                    // is updated and the row is rebound.
                    if (buttonView.isShown()) {
                        if (listener != null)
                            listener.onVisibilityChanged(holder.getAdapterPosition(), isChecked);
                        ((SupportedChartFile) charts.get(holder.getAdapterPosition())).setVisible(isChecked);
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                }
            });

            holder.visibleSwitch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On touch down the parent is asked not to intercept, so dragging the switch
                    // is not taken as a scroll; returning false leaves the event to the switch.
                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                        holder.visibleSwitch.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (charts != null)
            return charts.size();
        return 0;
    }

    @Override
    public DownloadedChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_downloaded_chart, parent, false);
        DownloadedChartViewHolder pvh = new DownloadedChartViewHolder(view);
        return pvh;
    }

    public void setEditMode(boolean em) {
        editMode = em;
        this.notifyDataSetChanged();
    }

    public void setVisibilityToggleable(boolean vis) {
        visibilityToggleable = vis;
        this.notifyDataSetChanged();
    }

    public void setCharts(List nc) {
        charts = new ArrayList(nc);
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // Selected rows are deleted from the map rather than stored as false, so getSelectedCount
        // counts only selected rows.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownloadedChartsAdapter.DownloadedChartViewHolder pvh = (DownloadedChartsAdapter.DownloadedChartViewHolder) holder;
        bindItem(pvh, position);
    }

    class DownloadedChartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        protected ImageView thumbnail;
        protected TextView nameView;
        protected TextView sizeView;
        protected SafeSwitch visibleSwitch;

        public DownloadedChartViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.ivChartThumbnail);
            nameView =  v.findViewById(R.id.tvChartName);
            sizeView =  v.findViewById(R.id.tvChartSize);
            visibleSwitch = v.findViewById(R.id.sChartVisible);
            // Clicks and long clicks on the row container reach this holder; the switch gets its
            // own listeners in bindItem.
            v.findViewById(R.id.rlChartItem).setOnClickListener(this);
            v.findViewById(R.id.rlChartItem).setOnLongClickListener(this);
        }

        public void bind(String name, String size, boolean visible) {
            nameView.setText(name);
            sizeView.setText(size);
            visibleSwitch.setChecked(visible);

            nameView.setTextColor(visible && visibilityToggleable ? activeColor : inactiveColor);
            thumbnail.setImageResource(visible && visibilityToggleable ? R.drawable.ic_map_blue_48dp : R.drawable.ic_map_grey_48dp);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rlChartItem) {
                int position = getAdapterPosition();
                // Skips taps that arrive while the row has no adapter position, such as during a
                // removal animation.
                if (position == RecyclerView.NO_POSITION) return;
                if (!editMode) {
                    // Outside edit mode, a tap flips visibility only when toggling is allowed and
                    // is otherwise ignored. The row views are updated in place instead of being
                    // rebound, and the color test leaves out visibilityToggleable because it is
                    // already true here.
                    if (visibilityToggleable) {
                        ((SupportedChartFile)charts.get(position)).toggleVisible();
                        boolean visible = ((SupportedChartFile)charts.get(position)).isVisible();
                        visibleSwitch.setCheckedSilently(visible, false);
                        nameView.setTextColor(visible ? activeColor : inactiveColor);
                        sizeView.setTextColor(visible ? activeColor : inactiveColor);
                        thumbnail.setImageResource(visible ? R.drawable.ic_map_blue_48dp : R.drawable.ic_map_grey_48dp);

                        if (listener != null)
                            listener.onVisibilityChanged(getAdapterPosition(), visible);
                    }
                } else {
                    // In edit mode the tap is passed on as an item click with the row's position.
                    if (listener != null)
                        listener.onItemClicked(position);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.rlChartItem) {
                int position = getAdapterPosition();
                if (listener != null)
                    listener.onItemLongClicked(position);
            }
            // Consumes the long click, so no normal click follows it.
            return true;
        }
    }
}
