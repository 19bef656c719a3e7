/*
 * Static helpers for three jobs: checking runtime permissions through reflection, copying a JSON
 * object key by key, and normalizing lookup keys. Each helper stands alone. Only the JSON copy
 * writes to the shared logger, and it does so on its failure paths.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppUtils {
	private static final String logTag = "cng";
	private static AppLogger logger = AppLogger.getInstance();

	static boolean hasLocationPermission(Context context) {
		// True if either the coarse or the fine location permission is granted.
		return (checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION") || checkPermission(context, "android.permission.ACCESS_FINE_LOCATION"));
	}

	static boolean checkPermission(Context context, String permission) {
		try {
			// Any exception here yields false, so the permission is treated as not granted. That
			// covers a missing method, a failed invoke, or a result that cannot be parsed.
			Method checkMethod = Activity.class.getMethod("checkSelfPermission", String.class);
			Object result = checkMethod.invoke(context, permission);
			// The reflective call returns a boxed int, which is compared with PERMISSION_GRANTED
			// through its string form.
			return Integer.parseInt(result.toString()) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			return false;
		}
	}

	static JSONObject copyJsonObject(JSONObject jsonObj) {
		if (jsonObj == null) {
			return null;
		}
		if (jsonObj.length() == 0) {
			return new JSONObject();
		}

		String[] names; {
			JSONArray jsonNames = null;
			try {
				jsonNames = jsonObj.names();
			} catch (ArrayIndexOutOfBoundsException ex) {
				logger.log(logTag, ex.toString());
			}
			// If names() threw or returned null, names stays empty and the copy below holds no
			// keys.
			int count = jsonNames == null ? 0 : jsonNames.length();
			names = new String[count];
			for (int i = 0; i < count; i++) {
				names[i] = jsonNames.optString(i);
			}
		}
		try {
			return new JSONObject(jsonObj, names);
		} catch (JSONException ex) {
			logger.log(logTag, ex.toString());
			// Callers get null both for null input and for a failed copy.
			return null;
		}
	}

	public static boolean isNullOrEmpty(String string) {
		return (string == null) || (string.length() == 0);
	}

	static String normalizeKey (String key) {
		if (isNullOrEmpty(key)) {
			// A null or empty key becomes the default instance key. For example, "" gives
			// "$default_instance" and "Main" gives "main".
			key = "$default_instance";
		}
		return key.toLowerCase();
	}
}
