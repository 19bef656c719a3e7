package unnamed;

import android.content.Context;

/** Makes the map marker icons of the locations; one instance for the app, so icons are shared. */
public class IconFactory {
    private final Context context;

    public IconFactory(Context context) {
        this.context = context;
    }
}
