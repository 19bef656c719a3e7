// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, not served on
// Maven Central). There is no config server: every key answers the default that the app set
// (setDefaultsAsync) or the library's in-code default (false, 0, ""), and fetches complete at once.
// A run or a test may give the values a config server would answer (serve): the next fetch
// activates them, and they then win over the defaults.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;
    /** What the config server answers, given by a run or a test (serve); none by default. */
    private static final Map<String, String> served = new ConcurrentHashMap<>();

    private final FirebaseApp app;
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> active = new ConcurrentHashMap<>();
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    @NonNull
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public boolean getBoolean(@NonNull String key) {
        String value = value(key);
        return value != null && TRUE.matcher(value).matches();
    }

    public long getLong(@NonNull String key) {
        String value = value(key);
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0L;
    }

    @NonNull
    public String getString(@NonNull String key) {
        String value = value(key);
        return value != null ? value : "";
    }

    @NonNull
    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    @NonNull
    public Task<Void> setConfigSettingsAsync(@NonNull FirebaseRemoteConfigSettings settings) {
        info.setConfigSettings(settings);
        return Tasks.forResult(null);
    }

    /** Reads a defaults XML resource: {@code <defaultsMap><entry><key/><value/></entry>...}. */
    @NonNull
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser xml = app.getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = xml.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = xml.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = xml.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(xml.getName())) {
                        if (key != null && value != null) {
                            defaults.put(key, value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Completes at once, activating what the server answers (true when that changed a value). */
    @NonNull
    public Task<Boolean> fetchAndActivate() {
        info.fetched(System.currentTimeMillis());
        boolean changed = !active.equals(served);
        active.clear();
        active.putAll(served);
        return Tasks.forResult(changed);
    }

    /** For a run or a test only: the values the config server answers from now on (activated at the next fetch). */
    public static void serve(@NonNull Map<String, String> values) {
        served.clear();
        served.putAll(values);
    }

    private String value(String key) {
        String value = active.get(key);
        return value != null ? value : defaults.get(key);
    }
}
