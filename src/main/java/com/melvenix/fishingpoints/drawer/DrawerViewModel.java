package com.melvenix.fishingpoints.drawer;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.fishingpoints.database.FishingDataManager;

/**
 * Counts of saved places (points, trotlines and trolling paths together) and of catches for the
 * side menu badges, as the data manager holds them.
 */
public class DrawerViewModel extends AndroidViewModel
{
    private final FishingDataManager database;
    private final LiveData<Integer> locationsCount;
    private final LiveData<Integer> catchesCount;

    public DrawerViewModel(@NonNull Application application)
    {
        super(application);
        database = FishingDataManager.Companion.getInstance(application);
        // The lists change together with these live values, so each change recounts all of them.
        locationsCount = Transformations.map(database.getLocationsLive(), locations -> getLocationsCount());
        catchesCount = Transformations.map(database.getCatchesLive(), catches -> getCatchesCount());
    }

    public int getLocationsCount()
    {
        return database.getLocations().size() + database.getTrotlines().size() + database.getTrollings().size();
    }

    public int getCatchesCount()
    {
        return database.getCatches().size();
    }

    public LiveData<Integer> locationsCountData()
    {
        return locationsCount;
    }

    public LiveData<Integer> catchesCountData()
    {
        return catchesCount;
    }

    public static class Factory implements ViewModelProvider.Factory
    {
        private final Application application;

        public Factory(Application application)
        {
            this.application = application;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass)
        {
            return (T) new DrawerViewModel(application);
        }
    }
}
