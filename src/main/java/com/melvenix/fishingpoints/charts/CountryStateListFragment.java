/*
 * Shows a country or state list in a RecyclerView through CountryStateAdapter and keeps that data
 * across recreation. Data comes from the newInstance arguments, or from saved state, which
 * overrides them in onCreate. onCreateView builds the adapter and pushes the data into it through
 * updateAdapters, and setCountry or setCountries push new data later. The listener comes from the
 * host activity when it implements CountryStateListener, and the adapter receives it when the view
 * is created.
 */
package com.melvenix.fishingpoints.charts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.fishingpoints.R;

import java.util.Arrays;

import unnamed.DividerDecoration;
import unnamed.EdgeSide;
import unnamed.InsetsHelper;

public class CountryStateListFragment extends Fragment {

    boolean stateLevel = false;

    FP_Country country;
    FP_Countries countries;

    CountryStateAdapter adapter;
    CountryStateAdapter.CountryStateListener listener;

    public CountryStateListFragment() {
    }

    /**
     * The keys "data", "datas" and "state" must match those read in onCreate and written in
     * onSaveInstanceState.
     */
    public static CountryStateListFragment newInstance(FP_Countries countries, FP_Country country, boolean stateLevel) {
        Bundle args = new Bundle();
        args.putParcelable("data", country);
        args.putParcelable("datas", countries);
        args.putBoolean("state", stateLevel);
        CountryStateListFragment fragment = new CountryStateListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses adapter, so it works only once onCreateView has run. When both fields are set,
     * setCountries runs last and the adapter clears its country, so the country list is what
     * shows.
     */
    private void updateAdapters() {
        if (country != null)
            adapter.setCountry(country);

        if (countries != null) {
            // Sorts the fragment's own copy in place; the adapter then clones the sorted copy.
            countries.sort();
            adapter.setCountries(countries);
        }
    }

    public void setCountries(FP_Countries newcountries) {
        try {
            // A failed clone keeps the previous value, and updateAdapters still runs with it.
            countries = (FP_Countries) newcountries.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        updateAdapters();
    }

    public void setCountry(FP_Country newcountry) {
        try {
            country = (FP_Country) newcountry.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        updateAdapters();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Otherwise listener stays null and the adapter ignores taps.
        if (context instanceof CountryStateAdapter.CountryStateListener) {
            listener = (CountryStateAdapter.CountryStateListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().getParcelable("data") != null)
                country = getArguments().getParcelable("data");
            if (getArguments().getParcelable("datas") != null)
                countries = getArguments().getParcelable("datas");
            if (getArguments().get("state") != null)
                stateLevel = getArguments().getBoolean("state");
        }

        // Runs after the argument block, so on recreation the saved values replace the arguments,
        // including nulls that the argument block would have skipped.
        if (savedInstanceState != null) {
            country = savedInstanceState.getParcelable("data");
            countries = savedInstanceState.getParcelable("datas");
            stateLevel = savedInstanceState.getBoolean("state");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = (ViewGroup) inflater.inflate(R.layout.fragment_countrystate_list, container, false);
        // Created here and not in onCreate, so it gets the listener set in onAttach, which
        // precedes onCreateView.
        adapter = new CountryStateAdapter(getActivity(), listener);
        RecyclerView rv = view.findViewById(R.id.rvCountryState);

        final DividerDecoration dividerItemDecoration = new DividerDecoration(getActivity(), false, true);
        rv.addItemDecoration(dividerItemDecoration);

        RecyclerView.LayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setAdapter(adapter);

        InsetsHelper.doOnApplyInsets(view, Arrays.asList(new EdgeSide[]{}), false, (left, top, right, bottom) -> {
            InsetsHelper.applyInsetPadding(rv, false, 0, bottom, right, top);
            return null;
        });


        updateAdapters();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title changes only while a country is held; otherwise the activity keeps its current
        // title.
        if (country != null)
            requireActivity().setTitle(country.getTitle());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("state", stateLevel);
        outState.putParcelable("data", country);
        outState.putParcelable("datas", countries);
    }
}
