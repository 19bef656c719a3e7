/*
 * Keeps per-install session, experiment-bucket and attribution state in the default
 * SharedPreferences, and pushes matching user properties to analytics and crash reporting.
 * trackSession is the per-start entry point: it bumps the session counter. On the first session
 * only, it also stamps first-use time and version, seeds default analytics properties and draws
 * the amp bucket. Two random 1–100 buckets live under "user_ab" and "amp_p". The ab one is drawn
 * lazily on first read and scaled into N groups by getScaledAbBucket. The amp one is drawn only
 * during the first tracked session, so the isInFirst checks stay false until then. Static helpers
 * answer country and language questions from the device locale or from Remote Config.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.LocaleList;
import android.preference.PreferenceManager;

import com.melvenix.fishingpoints.AppClass;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Locale;

import analytics.Analytics;

public class AppPreferences
{
    /**
     * Context kept for the context-taking analytics calls and for the AppClass cast in
     * setDefaultProperties.
     */
    private Context c;
    /**
     * Default shared preferences of the given context; every key this class reads or writes lives
     * here.
     */
    private SharedPreferences sp;

    public AppPreferences(Context context)
    {
        c = context;
        sp = PreferenceManager.getDefaultSharedPreferences(c);
    }

    /**
     * True while the stored session count is 0 or 1, so it already holds before trackSession has
     * run once.
     */
    public boolean isFirstSession()
    {
        int sessionCount = getSessionCount();
        return sessionCount <= 1;
    }

    /**
     * A bucket of 0 means none has been drawn yet and fails the lower bound, so users without an
     * amp bucket are never included.
     */
    public boolean isInFirstTwoBuckets()
    {
        int bucket = getAmpBucket();
        return (bucket > 0 && bucket <= 2);
    }

    /**
     * Same test as isFirstSession: a count of 0 or 1 counts as new.
     */
    public boolean isNewUser()
    {
        int sessionCount = getSessionCount();
        return sessionCount <= 1;
    }

    /**
     * Overwrites any stored ab bucket. The value 1 + random×99 lies in [1, 100), so rounding
     * yields 1 to 100.
     */
    public int generateAbBucket()
    {
        //1-100
        int bucket = (int) Math.round(1 + (Math.random() * (100 - 1)));
        saveAbBucket(bucket);
        return bucket;
    }

    /**
     * Flags can only be set true here; getFlag reads them back with false as the default.
     */
    public void setFlagTrue(String f)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(f, true);
        editor.apply();
    }

    /**
     * The count is read before the increment is written, so a fresh install goes from 0 to 1 and
     * takes the first-session branch exactly once.
     */
    public void trackSession()
    {
        SharedPreferences.Editor editor = sp.edit();
        int count = getSessionCount();
        count++;

        editor.putInt("settings_session_count", count);

        // Only the first session stamps install time and version, seeds default analytics
        // properties and draws the amp bucket; the two helpers write through their own calls
        // before this editor is applied.
        if(count == 1)
        {
            //first version code
            editor.putLong("settings_session_first", System.currentTimeMillis());
            editor.putInt("settings_version", 413);
            editor.putString("settings_version_name", "4.8.2");

            setDefaultProperties();
            initAmpBucket();
        }

        // The last-session time is stamped on every call, not just the first.
        editor.putLong("settings_last", System.currentTimeMillis());
        editor.apply();

        EventLogger.Companion.logEventOnce("session count");
        FirebaseEventLogger.Companion.setIntegerPropertyWithContext(c, "session count", count);

        // Crash reports carry the new count as a custom key.
        FirebaseCrashlytics.getInstance().setCustomKey("session count", count);

        // The install system falls back to "and" when none was stored, for example by
        // saveInstallSettings; apply runs again because the earlier apply already went out.
        if(getInstallSystem() == null)
        {
            editor.putString("settings_inst_sys", "and");
            editor.apply();
        }

        // Users in amp buckets 1 and 2 drop the "session start" parameter; on a first session this
        // reads the bucket initAmpBucket has just written.
        if(isInFirstTwoBuckets())
            EventLogger.Companion.removeParam("session start");

    }

    /**
     * Flags never set read as false.
     */
    public boolean getFlag(String f)
    {
        return sp.getBoolean(f, false);
    }

    /**
     * The anchor alarm's distance threshold in metres, the same setting AppSettings.getAnchorRadius
     * reads.
     */
    public double getAnchorThreshold()
    {
        // Stored as a float and widened to double; it reads as 30 while unset.
        return sp.getFloat("settings_anchor_radius", 30f);
    }

    public void setAnchorThreshold(float threshold)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("settings_anchor_radius", threshold);
        editor.apply();
    }

    /** Whether the anchor card draws the boat's track around the anchor. */
    public void setAnchorHistoryEnabled(boolean enabled)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("settings_anchor_history", enabled);
        editor.apply();
    }

    public void saveAbBucket(int i)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("user_ab", i);
        editor.apply();
    }

    public void setPrtrlSeen()
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("prtrl", true);
        editor.apply();
    }

    /**
     * Returns false and writes nothing when both arguments are null or both ids are already
     * stored. Otherwise both keys are overwritten, so a lone stored id can be replaced; for
     * example, with only a customer stored, ("x", "y") writes both and returns true.
     */
    public boolean saveAppsFlyerIds(String customer, String media)
    {
        if(customer == null && media == null)
            return false;
        else if(getAppsFlyerCustomerId() != null && getAppsFlyerMediaSource() != null)
            return false;

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_af_c", customer);
        editor.putString("user_af_ms", media);
        editor.apply();
        return true;
    }

    public boolean isPrtrlSeen()
    {
        boolean seen = sp.getBoolean("prtrl", false);
        return seen;
    }

    /**
     * Each non-null argument overwrites its key and nulls leave stored values alone, so callers
     * can restore a partial set.
     */
    public void saveInstallSettings(String sys, Long firstTime, Integer sessionCount, Long lastSession, Boolean pReceiptViewed)
    {
        SharedPreferences.Editor editor = sp.edit();

        if(sys != null)
            editor.putString("settings_inst_sys", sys);

        if(firstTime != null)
            editor.putLong("settings_session_first", firstTime);

        if(sessionCount != null)
            editor.putInt("settings_session_count", sessionCount);

        if(lastSession != null)
            editor.putLong("settings_last", lastSession);

        // Any non-null value, true or false, marks prtrl as seen, written through setPrtrlSeen's
        // own editor.
        if(pReceiptViewed != null)
        {
            setPrtrlSeen();
        }

        editor.apply();
    }

    /**
     * Scales the raw bucket into two groups: raw 1–50 gives group 1 (true), and 51–100 gives group
     * 2.
     */
    public boolean isAbGroupA()
    {
        int result = getScaledAbBucket(2);

        if(result <= 1)
            return true;
        else
            return false;
    }

    /**
     * The variant index is the scaled bucket minus one; an empty array or an out-of-range group
     * returns the string "Error" instead of throwing. With three variants and raw bucket 50,
     * ceil(50 / 33.3) = 2, so variants[1] is returned.
     */
    public String pickAbVariant(String[] variants)
    {
        int numberOfChoices = variants.length;

        if(numberOfChoices < 1)
            return "Error";

        int groupNumber = getScaledAbBucket(numberOfChoices) - 1; //scaled bucket is 1 to num

        if(groupNumber < 0 || groupNumber > numberOfChoices-1)
        {
            return "Error";
        }

        return variants[groupNumber];
    }

    public String pickDefaultVariant()
    {
        String[] variants = new String[] {"A","B"};
        return pickAbVariant(variants);
    }

    /**
     * A stored -1 marks no bucket, and one is then drawn and saved on first use. For num > 0 the
     * raw 1–100 value becomes ceil(bucket / (100 / num)); for example, num 4 and bucket 26 give
     * ceil(1.04) = 2. For num ≤ 0 the raw bucket is returned.
     */
    public int getScaledAbBucket(int num)
    {
        int abBucket = sp.getInt("user_ab", -1);

        if(abBucket == -1) //no bucket generated
            abBucket = generateAbBucket();

        //scale bucket
        if(num > 0)
        {
            float nuBucketSize = 100f/num;
            abBucket = (int) Math.ceil(abBucket / (nuBucketSize));
        }
        return abBucket;
    }

    /**
     * -1 until the first trackSession, or until saveInstallSettings restores it.
     */
    public long getFirstSessionTime()
    {
        return sp.getLong("settings_session_first", -1);
    }

    public String getInstallSystem()
    {
        return sp.getString("settings_inst_sys", null);
    }

    /**
     * An unset key gives -1; a value stored under this key with another type makes getInt throw
     * ClassCastException, which also maps to -1.
     */
    public int getSettingsVersion()
    {
        try
        {
            int version = sp.getInt("settings_version", -1);
            return version;
        }
        catch(ClassCastException e)
        {
            return -1;
        }
    }

    /**
     * "/" when no version name was recorded.
     */
    public String getSettingsVersionName()
    {
        String versionName = sp.getString("settings_version_name", "/");
        return versionName;
    }

    /**
     * -1 until a session has been tracked or restored.
     */
    public long getLastSessionTime()
    {
        return sp.getLong("settings_last", -1);
    }

    /**
     * 0 while unset.
     */
    public int getPViewCount()
    {
        return sp.getInt("settings_p_view_cnt", 0);
    }

    public int getSessionCount()
    {
        return sp.getInt("settings_session_count", 0);
    }

    /**
     * Null when absent; saveAppsFlyerIds relies on this to decide whether to write.
     */
    public String getAppsFlyerCustomerId()
    {
        return sp.getString("user_af_c", null);
    }

    public String getAppsFlyerMediaSource()
    {
        return sp.getString("user_af_ms", null);
    }

    /**
     * Each country helper passes a two-letter region code to isCountry.
     */
    public static boolean isAustralia()
    {
        return isCountry("AU");
    }

    public static boolean isRussia()
    {
        return isCountry("RU");
    }

    public static boolean isMalaysia()
    {
        return isCountry("MY");
    }

    public static boolean isPhilippines()
    {
        return isCountry("PH");
    }

    public static boolean isTurkey()
    {
        return isCountry("TR");
    }

    public static boolean isItaly()
    {
        return isCountry("IT");
    }

    public static boolean isIndia()
    {
        return isCountry("IN");
    }

    public static boolean isIndonesia()
    {
        return isCountry("ID");
    }

    public static boolean isMaldives()
    {
        return isCountry("MV");
    }

    public static boolean isNewZealand()
    {
        return isCountry("NZ");
    }

    /**
     * Compares the default Locale's region case-insensitively, so the answer follows device
     * settings, not position or network.
     */
    public static boolean isCountry(String code)
    {
        String phoneCountry = Locale.getDefault().getCountry();
        return phoneCountry.equalsIgnoreCase(code);
    }

    /**
     * Read from Remote Config, so the answer follows the last activated config rather than the
     * device locale.
     */
    public static boolean isUsRemote()
    {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_us");
    }

    public static boolean isAustraliaRemote()
    {
        return FirebaseRemoteConfig.getInstance().getBoolean("is_aus");
    }

    /**
     * Language counterparts of the country helpers; through hasLocaleLanguage they look only at
     * the top locale.
     */
    public static boolean isIndonesiaLocale(Context c)
    {
        return hasLocaleLanguage(c, "id");
    }

    public static boolean isMalaysiaLocale(Context c)
    {
        return hasLocaleLanguage(c, "ms");
    }

    public static boolean isIndiaLocale(Context c)
    {
        return hasLocaleLanguage(c, "hi");
    }

    public static boolean isRussiaLocale(Context c)
    {
        return hasLocaleLanguage(c, "ru");
    }

    public static boolean hasLocaleLanguage(Context c, String langCode)
    {
        // Only the first, highest-priority locale is checked. The code goes through Locale, as the
        // locale's language does, so Indonesian's old code "in" and its new code "id" compare alike.
        LocaleList ll = c.getResources().getConfiguration().getLocales();

        if(ll == null || ll.isEmpty())
            return false;

        return ll.get(0).getLanguage().equalsIgnoreCase(new Locale(langCode).getLanguage());
    }

    /**
     * These wrappers just pick the matching Analytics.setUserProperty overload.
     */
    public static void logStringProperty(String p, String v)
    {
        Analytics.setUserProperty(p, v);
    }

    public static void logIntegerProperty(String p, int v)
    {
        Analytics.setUserProperty(p, v);
    }

    public static void logBooleanProperty(String p, boolean v)
    {
        Analytics.setUserProperty(p, v);
    }

    /**
     * Called only from the first-session branch of trackSession, it seeds counters with 0 and
     * flags with defaults across Analytics, EventLogger and FirebaseEventLogger. The map-type
     * lookup casts the application context to AppClass and throws ClassCastException under any
     * other application class.
     */
    private void setDefaultProperties()
    {
        // Boxed once because the FirebaseEventLogger integer setter is passed an Integer below.
        Integer zero = 0;

        logIntegerProperty("location count", 0);
        logIntegerProperty("catches count", 0);
        logStringProperty("map type", ((AppClass)c.getApplicationContext()).loaderHolder.getMapTypeName());
        logBooleanProperty("fish activity notifications", true);
        logBooleanProperty("iad", false);
        logBooleanProperty("sale", false);
        logBooleanProperty("drawer opened", false);
        EventLogger.Companion.setString("npa", "not determined");
        EventLogger.Companion.setBoolean("had regular sale", false);
        EventLogger.Companion.setString("install version", "4.8.2 - 413");

        FirebaseEventLogger.Companion.setIntegerPropertyWithContext(c, "location count", zero);
        FirebaseEventLogger.Companion.setIntegerPropertyWithContext(c, "catches count", zero);
        FirebaseEventLogger.Companion.setIntegerPropertyWithContext(c, "locations saved", zero);
        FirebaseEventLogger.Companion.setIntegerPropertyWithContext(c, "catches saved", zero);
        FirebaseEventLogger.Companion.setIntegerPropertyWithContext(c, "forecast location change count", zero);

        FirebaseEventLogger.Companion.setStringPropertyWithContext(c, "map type", ((AppClass)c.getApplicationContext()).loaderHolder.getMapTypeName());
        FirebaseEventLogger.Companion.setBooleanPropertyWithContext(c, "fish activity notifications", true);
        FirebaseEventLogger.Companion.setIntegerPropertyWithContext(c, "fish activity notification open count", zero);
        FirebaseEventLogger.Companion.setIntegerPropertyWithContext(c, "remote sale count", zero);
        FirebaseEventLogger.Companion.setIntegerPropertyWithContext(c, "iad count", zero);
        FirebaseEventLogger.Companion.setBooleanPropertyWithContext(c, "iad", false);
        FirebaseEventLogger.Companion.setBooleanPropertyWithContext(c, "sale", false);
        FirebaseEventLogger.Companion.setBooleanPropertyWithContext(c, "drawer opened", false);
        FirebaseEventLogger.Companion.setStringPropertyWithContext(c, "npa", "not determined");
        FirebaseEventLogger.Companion.setBooleanPropertyWithContext(c, "had regular sale", false);

        EventLogger.Companion.setBoolean("map overlay loc", true);
        EventLogger.Companion.setBoolean("map overlay trot", true);
        EventLogger.Companion.setBoolean("map overlay trol", true);
    }

    /**
     * True only for amp bucket 1.
     */
    public boolean isInFirstBucket()
    {
        int bucket = getAmpBucket();
        return (bucket > 0 && bucket <= 1);
    }

    /**
     * True for amp buckets 1 through 10.
     */
    public boolean isInFirstTenBuckets()
    {
        int bucket = getAmpBucket();
        return (bucket > 0 && bucket <= 10);
    }

    /**
     * Returns early when a positive bucket is stored, so repeated calls keep the first draw.
     * Otherwise it draws 1–100, saves it under "amp_p" and reports it as a user property.
     */
    private void initAmpBucket()
    {
        int bucket = getAmpBucket();

        if(bucket > 0)
            return;

        bucket = (int) Math.round(1 + (Math.random() * (100 - 1)));

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("amp_p", bucket);
        editor.apply();

        logIntegerProperty("amp_p", bucket);
    }

    /**
     * 0 while unset; every amp range check requires a value above 0.
     */
    private int getAmpBucket()
    {
        return sp.getInt("amp_p", 0);
    }
}
