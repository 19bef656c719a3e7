package com.melvenix.fishingpoints.forecasts.calendartablayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.fishingpoints.R;

import java.util.HashMap;

import unnamed.MoonIcons;

/**
 * Day tabs of a forecast pager: day name and day number of each page, read from the pager's
 * adapter, and the moon's principal phase on the days that have one (setData).
 */
public class CalendarTabAdapter extends CalendarTabLayout.Adapter
{
    /**
     * What a tab shows for one page of the pager.
     */
    public interface DayLabels
    {
        CharSequence getDayName(int position);

        CharSequence getDayNumber(int position);

        boolean isToday(int position);
    }

    /** Phase fraction of each MoonPhase.getPhaseIndex index. */
    private static final float[] PHASE_FRACTIONS = {0f, 0.25f, 0.75f, 0.5f};

    private final int columns;
    private final int selectedColor;
    private final int unselectedColor;
    private final int todayColor;
    private HashMap data;
    private boolean showToday = true;

    /**
     * columns: how many tabs share the strip's width (7 on phones, 11 in two-pane layouts).
     */
    public CalendarTabAdapter(Context context, ViewPager pager, int columns)
    {
        super(pager);
        this.columns = columns;
        selectedColor = context.getResources().getColor(R.color.white_FA);
        unselectedColor = context.getResources().getColor(R.color.tab_unselected_color);
        todayColor = context.getResources().getColor(R.color.primaryColor);
    }

    /**
     * Page position → principal moon phase index as MoonPhase.getPhaseIndex gives it (0 new, 1 first
     * quarter, 2 last quarter, 3 full). Null clears the icons.
     */
    public void setData(HashMap data)
    {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Whether today's tab gets its own colour (the forecast screens that start at today don't). */
    public void setShowToday(boolean showToday)
    {
        this.showToday = showToday;
        notifyDataSetChanged();
    }

    /** The place the days are for: the tabs read their days again. */
    public void setLocation(Object location)
    {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_tab_item, parent, false);
        if (columns > 0 && parent.getWidth() > 0)
        {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) / columns;
            view.setLayoutParams(params);
        }
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        DayViewHolder h = (DayViewHolder) holder;
        PagerAdapter adapter = viewPager.getAdapter();
        CharSequence name = "";
        CharSequence number = "";
        boolean today = false;
        if (adapter instanceof DayLabels)
        {
            name = ((DayLabels) adapter).getDayName(position);
            number = ((DayLabels) adapter).getDayNumber(position);
            today = showToday && ((DayLabels) adapter).isToday(position);
        }
        int color = position == getSelectedPosition() ? selectedColor : (today ? todayColor : unselectedColor);
        h.dayName.setText(name);
        h.dayNumber.setText(number);
        h.dayName.setTextColor(color);
        h.dayNumber.setTextColor(color);
        // The selected day's light text stands on the app's main colour.
        h.itemView.setBackgroundColor(position == getSelectedPosition() ? todayColor : android.graphics.Color.TRANSPARENT);

        Object phase = data != null ? data.get(position) : null;
        if (phase instanceof Integer)
        {
            h.icon.setVisibility(View.VISIBLE);
            h.icon.setImageResource(MoonIcons.INSTANCE.getIconResId(PHASE_FRACTIONS[((Integer) phase) & 3]));
        } else
        {
            h.icon.setVisibility(View.GONE);
            h.icon.setImageDrawable(null);
        }
    }

    class DayViewHolder extends RecyclerView.ViewHolder
    {
        final TextView dayName;
        final TextView dayNumber;
        final ImageView icon;

        DayViewHolder(View itemView)
        {
            super(itemView);
            dayName = itemView.findViewById(R.id.tvDayName);
            dayNumber = itemView.findViewById(R.id.tvDayNumber);
            icon = itemView.findViewById(R.id.ivWeather);
            // The selection follows the pager, so a tap only moves the pager.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION)
                    viewPager.setCurrentItem(position, true);
            });
        }
    }
}
