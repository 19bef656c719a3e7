/*
 * View model exposing map-state LiveData from the MapRepository that Companion.getInstance returns
 * for the application context, together with a factory that builds it.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;


public final class MapViewModel extends BaseAndroidViewModel {
    private com.melvenix.fishingpoints.map.utils.MapRepository mapRepository;

    public MapViewModel(Application application) {
        super(application);
        com.melvenix.fishingpoints.map.utils.MapRepository.Companion companion = com.melvenix.fishingpoints.map.utils.MapRepository.Companion;
        Context applicationContext = application.getApplicationContext();
        mapRepository = companion.getInstance(applicationContext);
    }

    /**
     * Returns the repository's LiveData object itself, so observers see whatever the repository
     * posts.
     */
    public final LiveData getMapState() {
        return this.mapRepository.getMapState();
    }

    public static final class MapViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
        private final Application application;

        public MapViewModelFactory(Application application) {
            super(application);
            this.application = application;
        }

        /**
         * modelClass is ignored; every call returns a new MapViewModel built with the stored
         * application.
         */
        @Override
        public ViewModel create(Class modelClass) {
            return new MapViewModel(this.application);
        }
    }
}
