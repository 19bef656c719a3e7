/*
 * Feeds a RecyclerView with either a list of countries or the states of one country, each row
 * showing a name and a chart count followed by a localized label. Which list shows depends on two
 * fields: getItemCount checks country before countries, and setCountries and setCountry each reset
 * the other. Taps go from the row holder through onItemClicked to the CountryStateListener, with
 * the selected state or country.
 */
package com.melvenix.fishingpoints.charts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.fishingpoints.R;

public class CountryStateAdapter extends RecyclerView.Adapter {

    FP_Countries countries;
    FP_Country country;
    Context context;
    CountryStateListener listener;
    /**
     * Loaded once from resources and appended after each count, so a count of 12 shows as "12 "
     * plus the label.
     */
    String countLabel;

    public CountryStateAdapter(Context c, CountryStateListener l) {
        this.context = c;
        this.listener = l;
        this.countLabel = context.getString(R.string.string_charts_count);
    }

    public interface CountryStateListener {
        void onStateSelected(FP_State state);
        void onCountrySelected(FP_Country country);
    }

    public void bindItem(CountryStateViewHolder holder, int position) {
        // Picks the same source as getItemCount; a position past that list's size leaves the
        // holder untouched, still showing whatever it was bound to before.
        if (country == null && countries != null) {
            if (countries.getCountryCount() > position)
                holder.bind(countries.getCountry(position).getName(), countries.getCountry(position).getChartCount() + " " + countLabel);
        } else if (country != null && country.hasStates() && country.getStateCount() > position) {
            holder.bind(country.getStates().get(position).getName(), country.getStates().get(position).getChartCount() + " " + countLabel);
        }
    }

    @Override
    public CountryStateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_countrystate, parent, false);
        CountryStateViewHolder cvh = new CountryStateViewHolder(view);
        return cvh;
    }

    public void onItemClicked(int position) {
        if (listener != null) {
            // Checks the state list first, then the country list; each lookup runs only on a
            // non-null source and forwards only a non-null result.
            if (country != null) {
                FP_State state = country.getState(position);
                if (state != null)
                    listener.onStateSelected(state);
            }
            if (countries != null) {
                FP_Country country = countries.getCountry(position);
                if (country != null)
                    listener.onCountrySelected(country);
            }
        }
    }

    public void setCountries(FP_Countries newCountries) {
        try {
            // The adapter keeps its own copy, so later changes to the caller's object don't show
            // until the next call; if cloning fails, the previous list stays. Clearing country
            // switches the rows back to the country list.
            countries = (FP_Countries) newCountries.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        country = null;
        this.notifyDataSetChanged();
    }

    public void setCountry(FP_Country newcountry) {
        try {
            country = (FP_Country) newcountry.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the country list is emptied even when cloning fails; it stays
            // non-null, so if country is still null the adapter shows zero rows.
            if (countries != null)
                countries.clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (country != null)
            return country.getStateCount();
        else if (countries != null)
            return countries.getCountryCount();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CountryStateViewHolder cs = (CountryStateViewHolder)holder;
        bindItem(cs, position);
    }

    class CountryStateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        protected TextView nameView;
        protected TextView countView;

        public CountryStateViewHolder(View v) {
            super(v);
            nameView =  v.findViewById(R.id.tvCountryStateName);
            countView =  v.findViewById(R.id.tvChartCount);
            // Clicks on the row container go to onClick, which forwards the holder's current
            // adapter position.
            v.findViewById(R.id.rlCountryState).setOnClickListener(this);
        }

        public void bind(String name, String count) {
            nameView.setText(name);
            countView.setText(count);
        }

        @Override
        public void onClick(View v) {
            onItemClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
}
