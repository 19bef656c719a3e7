package helpers;

import android.content.Context;

import settings.ChartPrefs;

/** The tides screen's tooltip and offer flags; they are the chart prefs' flags. */
public class TooltipPrefs extends ChartPrefs {
    public TooltipPrefs(Context context) {
        super(context);
    }
}
