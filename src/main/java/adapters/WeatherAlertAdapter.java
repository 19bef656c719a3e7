/*
 * Feeds a RecyclerView from a replaceable list. setAlerts swaps the list and redraws every row,
 * onCreateViewHolder inflates one item layout per row, and onBindViewHolder fills a holder's two
 * text views and attaches the tap. The context and listener are fixed at construction, and the
 * list starts empty, so no rows show until setAlerts is called.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.weather.FP_WeatherAlert_Legacy;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the older weather alerts list: each alert's title and severity; a tap hands the
 * alert to the listener.
 */
public class WeatherAlertAdapter extends RecyclerView.Adapter<WeatherAlertAdapter.AlertHolder> {

    public interface AlertClickListener {
        void onAlertClick(FP_WeatherAlert_Legacy alert);
    }

    private final Context context;
    private final AlertClickListener listener;
    /**
     * Replaced whole by setAlerts and never edited here; getItemCount and onBindViewHolder both
     * read whichever list is current.
     */
    private List<FP_WeatherAlert_Legacy> alerts = new ArrayList<>();

    public WeatherAlertAdapter(Context context, AlertClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, not a copy, and notifyDataSetChanged rebinds every visible
     * row.
     */
    public void setAlerts(List<FP_WeatherAlert_Legacy> alerts) {
        this.alerts = alerts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AlertHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return new AlertHolder(LayoutInflater.from(context).inflate(R.layout.item_weather_alert, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlertHolder holder, int position) {
        FP_WeatherAlert_Legacy alert = alerts.get(position);
        holder.title.setText(alert.getTitle());
        holder.severity.setText(alert.getSeverity());
        // A fresh click listener is set on each bind, capturing this position's alert, so a
        // recycled holder reports the alert last bound to it.
        holder.itemView.setOnClickListener(v -> listener.onAlertClick(alert));
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    static class AlertHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView severity;

        AlertHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvAlertTitle);
            severity = view.findViewById(R.id.tvAlertDateRange);
        }
    }
}
