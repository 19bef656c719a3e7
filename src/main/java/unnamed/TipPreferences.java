/*
 * Records which in-app tips have been shown, as boolean flags in the default SharedPreferences of
 * the given Context. Each isXxxTipShown getter reads one key with false as its default, and each
 * setXxxTipShown setter writes true to that key and commits synchronously. Four tips (FA_AM,
 * FA_CH, FA_NOTIF, CD_F) are also mirrored in a FeatureFlagStore: their setters set a store flag,
 * and their getters fall back to that flag when the preference is false. resetTips writes false to
 * the tracked keys in one batch, and two static helpers map boolean flags to a status label.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TipPreferences
{
    /**
     * Default shared preferences of the context; every getter and setter goes through this one
     * instance.
     */
    private SharedPreferences preferences;
    /**
     * Kept only so the four mirrored tips can create a new FeatureFlagStore on each call.
     */
    private Context context;


    public TipPreferences(Context context)
    {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Picks one of three fixed labels, each built from a byte array with the platform default
     * charset. preferredFlag wins over fallbackFlag, so (true, true) gives the same label as
     * (false, true), and only (false, false) reaches the last one.
     */
    public static String statusLabel(boolean fallbackFlag, boolean preferredFlag)
    {
        if (preferredFlag)
        {
            return new String(new byte[]{97, 100, 118, 97, 110, 99, 101, 100});
        }

        if (fallbackFlag)
        {
            return new String(new byte[]{98, 97, 115, 105, 99});
        }

        return new String(new byte[]{102, 114, 101, 101});
    }

    /**
     * Uses the same precedence as statusLabel, with two period checks placed before the last
     * label. With both flags false, isMonthly gives "monthly", otherwise isYearly gives "yearly",
     * and the final label is returned only when all four are false. If isMonthly and isYearly are
     * both true, "monthly" wins.
     */
    public static String statusLabelWithPeriod(boolean fallbackFlag, boolean preferredFlag, boolean isMonthly, boolean isYearly)
    {
        if (preferredFlag)
        {
            return new String(new byte[]{97, 100, 118, 97, 110, 99, 101, 100});
        }

        if (fallbackFlag)
        {
            return new String(new byte[]{98, 97, 115, 105, 99});
        }

        if (isMonthly)
        {
            return "monthly";
        }

        if (isYearly)
        {
            return "yearly";
        }

        return new String(new byte[]{102, 114, 101, 101});
    }

    public boolean isAnHTipShown()
    {
        // A missing key counts as not shown, as in every other getter here.
        return preferences.getBoolean("AN_H_TIP", false);
    }

    public boolean isAnTTipShown()
    {
        return preferences.getBoolean("AN_T_TIP", false);
    }

    public boolean isCameraModesTipShown()
    {
        return preferences.getBoolean("CAMERA_MODES_TIP", false);
    }

    public boolean isChangeFlTipShown()
    {
        return preferences.getBoolean("CHANGE_FL_TIP", false);
    }

    public boolean isChartsDnlTipShown()
    {
        return preferences.getBoolean("CHARTS_DNL_TIP", false);
    }

    public boolean isChartsManTipShown()
    {
        return preferences.getBoolean("CHARTS_MAN_TIP", false);
    }

    /**
     * Returns true as soon as the preference is set. Otherwise a new FeatureFlagStore is built
     * and, only if isAvailable reports true, its "fa_am" flag is returned; an unavailable store
     * leaves the result false.
     */
    public boolean isFaAmTipShown()
    {
        boolean showTip = preferences.getBoolean("FA_AM_TIP", false);

        if (!showTip)
        {
            FeatureFlagStore store = new FeatureFlagStore(context);

            if (store.isAvailable())
            {
                showTip = store.getFlag("fa_am");
            }
        }

        return showTip;
    }

    /**
     * Uses the same fallback as isFaAmTipShown, reading the "fa_ch" store flag.
     */
    public boolean isFaChTipShown()
    {
        boolean showTip = preferences.getBoolean("FA_CH_TIP", false);

        if (!showTip)
        {
            FeatureFlagStore store = new FeatureFlagStore(context);

            if (store.isAvailable())
            {
                showTip = store.getFlag("fa_ch");
            }
        }

        return showTip;
    }

    /**
     * Uses the same fallback, but the store key "wla_f_notif" differs in form from the preference
     * key FA_NOTIF_TIP; both must stay in step with setFaNotifTipShown.
     */
    public boolean isFaNotifTipShown()
    {
        boolean showTip = preferences.getBoolean("FA_NOTIF_TIP", false);

        if (!showTip)
        {
            FeatureFlagStore store = new FeatureFlagStore(context);

            if (store.isAvailable())
            {
                showTip = store.getFlag("wla_f_notif");
            }
        }

        return showTip;
    }


    public boolean isFlMapTipShown()
    {
        return preferences.getBoolean("FL_MAP_TIP", false);
    }

    public boolean isImportTipShown()
    {
        return preferences.getBoolean("IMPORT_TIP", false);
    }

    public boolean isLocationTipShown()
    {
        return preferences.getBoolean("LOCATION_TIP", false);
    }

    public boolean isNavigateTipShown()
    {
        return preferences.getBoolean("NAVIGATE_TIP", false);
    }

    /**
     * Uses the same fallback, with store key "cd_ft" for preference CD_F_TIP.
     */
    public boolean isCdFTipShown()
    {
        boolean showTip = preferences.getBoolean("CD_F_TIP", false);

        if (!showTip)
        {
            FeatureFlagStore store = new FeatureFlagStore(context);

            if (store.isAvailable())
            {
                showTip = store.getFlag("cd_ft");
            }
        }

        return showTip;
    }

    public boolean isNcTipShown()
    {
        return preferences.getBoolean("NC_TIP", false);
    }

    public boolean isRecenterTipShown()
    {
        return preferences.getBoolean("RECENTER_TIP", false);
    }

    public boolean isShareMoveZoomTipShown()
    {
        return preferences.getBoolean("SHARE_MOVE_ZOOM_TIP", false);
    }

    public boolean isTideOverDayTipShown()
    {
        return preferences.getBoolean("TIDE_OVER_DAY_TIP", false);
    }

    public boolean isTideViewTypeTipShown()
    {
        return preferences.getBoolean("TIDE_VIEW_TYPE_TIP", false);
    }

    public boolean isTrollingTipShown()
    {
        return preferences.getBoolean("TROLLING_TIP", false);
    }

    public boolean isTrotlineTipShown()
    {
        return preferences.getBoolean("TROTLINE_TIP", false);
    }

    public boolean isWindTypeTipShown()
    {
        return preferences.getBoolean("WIND_TYPE_TIP", false);
    }

    /**
     * Batches all resets into one editor so the flags change together in a single commit. Besides
     * the tip keys it also clears "settings_draw_open", "INTRO" and "PRECIP_TYPE_TIP", which have
     * no getter here. Store flags written by the four mirrored setters are not touched, so those
     * getters can still return true after a reset if the store is available and still holds the
     * flag.
     */
    public void resetTips()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("settings_draw_open", false);
        preferencesEditor.putBoolean("IMPORT_TIP", false);
        preferencesEditor.putBoolean("CAMERA_MODES_TIP", false);
        preferencesEditor.putBoolean("LOCATION_TIP", false);
        preferencesEditor.putBoolean("TROTLINE_TIP", false);
        preferencesEditor.putBoolean("TROLLING_TIP", false);
        preferencesEditor.putBoolean("INTRO", false);
        preferencesEditor.putBoolean("CHARTS_MAN_TIP", false);
        preferencesEditor.putBoolean("CHARTS_DNL_TIP", false);
        preferencesEditor.putBoolean("SHARE_MOVE_ZOOM_TIP", false);
        preferencesEditor.putBoolean("TIDE_VIEW_TYPE_TIP", false);
        preferencesEditor.putBoolean("TIDE_OVER_DAY_TIP", false);
        preferencesEditor.putBoolean("CHANGE_FL_TIP", false);
        preferencesEditor.putBoolean("FL_MAP_TIP", false);
        preferencesEditor.putBoolean("RECENTER_TIP", false);
        preferencesEditor.putBoolean("NAVIGATE_TIP", false);
        preferencesEditor.putBoolean("FA_AM_TIP", false);
        preferencesEditor.putBoolean("FA_CH_TIP", false);
        preferencesEditor.putBoolean("FA_NOTIF_TIP", false);

        preferencesEditor.putBoolean("PRECIP_TYPE_TIP", false);
        preferencesEditor.putBoolean("WIND_TYPE_TIP", false);
        preferencesEditor.putBoolean("NC_TIP", false);
        preferencesEditor.putBoolean("AN_H_TIP", false);
        preferencesEditor.putBoolean("AN_T_TIP", false);
        preferencesEditor.putBoolean("CD_F_TIP", false);


        // commit writes synchronously on the calling thread and returns a success value, which is
        // ignored here.
        preferencesEditor.commit();
    }

    /**
     * Every plain setter follows this pattern: open an editor, put true under the tip key, and
     * commit at once.
     */
    public void setAnHTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("AN_H_TIP", true);

        preferencesEditor.commit();
    }

    public void setAnTTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("AN_T_TIP", true);

        preferencesEditor.commit();
    }

    public void setCameraModesTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("CAMERA_MODES_TIP", true);

        preferencesEditor.commit();
    }

    public void setChangeFlTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("CHANGE_FL_TIP", true);

        preferencesEditor.commit();
    }

    public void setChartsDnlTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("CHARTS_DNL_TIP", true);

        preferencesEditor.commit();
    }

    public void setChartsManTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("CHARTS_MAN_TIP", true);

        preferencesEditor.commit();
    }

    public void setFaAmTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("FA_AM_TIP", true);

        // The store flag is written without checking isAvailable, unlike the getter, which reads
        // the store only when isAvailable is true.
        FeatureFlagStore store = new FeatureFlagStore(context);
        store.setFlag("fa_am");

        preferencesEditor.commit();
    }

    public void setFaChTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("FA_CH_TIP", true);

        FeatureFlagStore store = new FeatureFlagStore(context);
        store.setFlag("fa_ch");

        preferencesEditor.commit();
    }

    public void setFaNotifTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        // The preference key and the store key differ here, so renaming either one means updating
        // isFaNotifTipShown too.
        preferencesEditor.putBoolean("FA_NOTIF_TIP", true);

        FeatureFlagStore store = new FeatureFlagStore(context);
        store.setFlag("wla_f_notif");

        preferencesEditor.commit();
    }

    public void setFlMapTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("FL_MAP_TIP", true);

        preferencesEditor.commit();
    }

    public void setImportTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("IMPORT_TIP", true);

        preferencesEditor.commit();
    }

    /**
     * INTRO has a setter and is cleared by resetTips, but this class has no getter for it.
     */
    public void setIntroShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("INTRO", true);

        preferencesEditor.commit();
    }

    public void setLocationTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("LOCATION_TIP", true);

        preferencesEditor.commit();
    }

    public void setNavigateTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("NAVIGATE_TIP", true);

        preferencesEditor.commit();
    }

    public void setCdFTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("CD_F_TIP", true);

        // Mirrors CD_F_TIP into the store key "cd_ft", matching what isCdFTipShown reads.
        FeatureFlagStore store = new FeatureFlagStore(context);
        store.setFlag("cd_ft");

        preferencesEditor.commit();
    }

    public void setNcTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("NC_TIP", true);

        preferencesEditor.commit();
    }

    public void setRecenterTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("RECENTER_TIP", true);

        preferencesEditor.commit();
    }

    public void setShareMoveZoomTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("SHARE_MOVE_ZOOM_TIP", true);

        preferencesEditor.commit();
    }

    public void setTideOverDayTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("TIDE_OVER_DAY_TIP", true);

        preferencesEditor.commit();
    }

    public void setTideViewTypeTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("TIDE_VIEW_TYPE_TIP", true);

        preferencesEditor.commit();
    }

    public void setTrollingTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("TROLLING_TIP", true);

        preferencesEditor.commit();
    }

    public void setTrotlineTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("TROTLINE_TIP", true);

        preferencesEditor.commit();
    }

    public void setWindTypeTipShown()
    {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        // The key must match the one cleared in resetTips; a new tip needs a getter, a setter and
        // a resetTips entry.
        preferencesEditor.putBoolean("WIND_TYPE_TIP", true);

        preferencesEditor.commit();
    }
}
