/*
 * Assigns dependencies directly to the fp-prefixed fields of a
 * PoiDetailsBottomSheetDialogFragment, with one static setter per dependency. Each setter only
 * stores the reference, so the fragment holds a value only after its setter has run, and a null
 * argument is stored as null.
 */
package unnamed;

import com.melvenix.fishingpoints.database.FishingDataManager;

public abstract class FieldInjector {
    public static void injectDatabase(PoiDetailsBottomSheetDialogFragment target, FishingDataManager database) {
        target.fpDatabaseController = database;
    }

    public static void injectOkHttpClient(PoiDetailsBottomSheetDialogFragment target, ApiConfig okHttpClient) {
        target.fpOkHttpClient = okHttpClient;
    }

    public static void injectPoiController(PoiDetailsBottomSheetDialogFragment target, PoiController poiController) {
        target.fpPoiController = poiController;
    }

    public static void injectUserDataManager(PoiDetailsBottomSheetDialogFragment target, TokenManager userDataManager) {
        target.fpUserDataManager = userDataManager;
    }

    public static void injectAnalytics(PoiDetailsBottomSheetDialogFragment target, LoggingRepository analytics) {
        target.fpAnalytics = analytics;
    }
}
