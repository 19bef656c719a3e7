/*
 * Static injection points that assign collaborators to MapOverlaysSettingsSheet fields. Each
 * setter writes exactly one field with no null check or other validation, so the caller decides
 * the order and whether a field is left unset.
 */
package unnamed;

public abstract class FieldSetters {
	public static void setPoiController(MapOverlaysSettingsSheet instance, PoiController value) {
		instance.fpPoiController = value;
	}

	public static void setSuperwallManager(MapOverlaysSettingsSheet instance, SuperwallManager value) {
		instance.superwallManager = value;
	}

	/**
	 * Stores an ApiConfig in the fpOkHttpClient field.
	 */
	public static void setOkHttpClient(MapOverlaysSettingsSheet instance, ApiConfig value) {
		instance.fpOkHttpClient = value;
	}

	public static void setAnalyticsManager(MapOverlaysSettingsSheet instance, AnalyticsManager value) {
		instance.analyticsManager = value;
	}

	/**
	 * Stores a TokenManager in the fpUserDataManager field.
	 */
	public static void setUserDataManager(MapOverlaysSettingsSheet instance, TokenManager value) {
		instance.fpUserDataManager = value;
	}

	public static void setLoggingRepository(MapOverlaysSettingsSheet instance, LoggingRepository value) {
		instance.loggingRepository = value;
	}

	public static void setWaterStationController(MapOverlaysSettingsSheet instance, WaterStationController value) {
		instance.fpWaterStationController = value;
	}

	public static void setZendeskUiHelper(MapOverlaysSettingsSheet instance, ZendeskHelpButton value) {
		instance.zendeskUiHelper = value;
	}
}
