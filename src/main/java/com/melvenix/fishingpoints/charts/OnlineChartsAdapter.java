/*
 * Lists online charts in a RecyclerView with name and formatted size, and reports a tapped chart
 * to OnlineChartListener. setCharts keeps a clone of the given FP_Charts, bindItem reads rows from
 * it by position, and findChartById searches it by ID. The constructor also creates a
 * ChartFileManager and records ExternalStorage's free space in MB.
 */
package com.melvenix.fishingpoints.charts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.fishingpoints.R;

import java.util.List;

import unnamed.ChartFileManager;
import unnamed.FileSizeFormatter;
import unnamed.ExternalStorage;

public class OnlineChartsAdapter extends RecyclerView.Adapter {

    FP_Charts charts;
    ChartFileManager loader;

    Context context;
    OnlineChartListener listener;

    /**
     * Starts at -1 and is replaced in the constructor by the free space in MB from
     * ExternalStorage.
     */
    long lastUpdate = -1;

    public OnlineChartsAdapter(Context c, OnlineChartListener l) {
        this.context = c;
        this.listener = l;
        this.loader = new ChartFileManager(context);
        lastUpdate = ExternalStorage.getFreeSpaceMb();
    }

    public FP_Chart findChartById(int ID) {
        // Returns null for missing or empty charts, and also when loader is null, before any
        // search.
        if (charts == null || charts.getChartCount() == 0 || loader == null)
            return null;

        List<FP_Chart> alllist = charts.getCharts();
        FP_Chart chart = null;

        // A linear scan that stops at the first match, so with IDs 4, 7, 7 a search for 7 returns
        // the chart at index 1; no match gives null.
        for (FP_Chart ochart : alllist) {
            if (ochart.getId() == ID) {
                chart = ochart;
                break;
            }
        }
        return chart;
    }

    public interface OnlineChartListener {
        void onChartSelected(FP_Chart chart);
    }


    public void bindItem(final OnlineChartViewHolder holder, final int position) {
        // A position past the chart count leaves the holder unchanged.
        if (charts != null && charts.getChartCount() > position) {
            FP_Chart d = charts.getChart(position);
            holder.bind(d.getName(), FileSizeFormatter.format(d.getSize()));
        }
    }

    @Override
    public OnlineChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_online_chart2, parent, false);
        OnlineChartViewHolder ovh = new OnlineChartViewHolder(view);
        return ovh;
    }

    public void setCharts(FP_Charts newcharts) {
        try {
            // Cloned so that later changes to the caller's object don't affect the rows; on
            // failure the previous charts remain and the list is still refreshed.
            charts = (FP_Charts) newcharts.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return charts != null ? charts.getChartCount() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OnlineChartViewHolder pvh = (OnlineChartViewHolder) holder;
        bindItem(pvh, position);
    }

    class OnlineChartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        protected TextView nameView;
        protected TextView sizeView;

        public OnlineChartViewHolder(View v) {
            super(v);
            nameView =  v.findViewById(R.id.tvChartName);
            sizeView =  v.findViewById(R.id.tvChartSize);
            v.findViewById(R.id.rlChartItem).setOnClickListener(this);
        }

        public void bind(String name, String size) {
            nameView.setText(name);
            sizeView.setText(size);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rlChartItem) {
                int position = getAdapterPosition();
                // Ignores taps while the row has no adapter position, such as mid-removal;
                // otherwise the chart at that position goes to the listener.
                if (listener != null && position != RecyclerView.NO_POSITION)
                    listener.onChartSelected(charts.getChart(position));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
}
