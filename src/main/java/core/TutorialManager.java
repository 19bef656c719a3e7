package core;

import android.content.Context;

import unnamed.AppPreferences;

/** The purchase screen's introduction: once the screen was shown, it counts as seen ("prtrl"). */
public class TutorialManager {

    private final Context context;

    public TutorialManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void show() {
        new AppPreferences(context).setPrtrlSeen();
    }
}
