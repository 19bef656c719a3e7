/*
 * Builds and launches Android share choosers for app info, free text, bare coordinates and saved
 * locations, and reports progress to an optional ShareListener. Each share is an ACTION_SEND
 * intent of plain text, wrapped in a chooser titled from a string resource. Location shares build
 * a link from the coordinates (and, for saved locations, the name, icon and color) and place it
 * after the readable text. Only the shared shareWithSubject path catches failures; it calls
 * onShareFailed and shows a toast that depends on network state.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.database.models.FP_Location;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kotlin.text.StringsKt;

public final class ShareController {

    private Activity activity;
    /**
     * May be null, and every callback site checks for null first.
     */
    private ShareListener listener;

    public ShareController(Activity activity, ShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Looks up the connectivity service by name; a missing service or one of another type counts
     * as offline.
     */
    private final boolean isNetworkAvailable() {
        Object systemService = this.activity.getSystemService("connectivity");
        ConnectivityManager manager = (ConnectivityManager) ((systemService instanceof ConnectivityManager) ? systemService : null);
        if (manager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI, so a connected network
        // of any other type counts as unavailable.
        return activeNetworkInfo != null && (activeNetworkInfo.getType() == 0 || activeNetworkInfo.getType() == 1) && activeNetworkInfo.isConnected();
    }

    /**
     * The text and the link are joined by a blank line, so text "Spot" with link L gives
     * "Spot\n\nL". A NullPointerException while building or starting the intent is reported as a
     * failure instead of propagating, and otherwise onShareCompleted runs once startActivity
     * returns.
     */
    private final void shareWithSubject(String link, String subject, String text) {
        try {
            // Never runs; keeps the checked exception in the catch clause below valid.
            if (false) {
                throw (UnsupportedEncodingException) null;
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            intent.putExtra("android.intent.extra.TEXT", new StringBuilder(text).append("\n\n").toString() + link);
            this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(R.string.string_share_with)));
        } catch (UnsupportedEncodingException | NullPointerException unused) {
            // On failure, onShareFailed fires before the toast. The early return keeps
            // onShareCompleted from also firing.
            ShareListener listener = this.listener;
            if (listener != null) {
                listener.onShareFailed();
            }
            showErrorToast();
            return;
        }
        ShareListener listener2 = this.listener;
        if (listener2 != null) {
            listener2.onShareCompleted();
        }
    }

    private final void showErrorToast() {
        // Shows the localized no-internet message when offline, and otherwise the fixed text
        // "Error".
        String message = !isNetworkAvailable() ? this.activity.getString(R.string.string_loading_no_internet) : "Error";
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Nothing here is caught, so an exception from startActivity reaches the caller after
     * onShareStarted, with no onShareFailed.
     */
    public final void shareAppInfo() {
        ShareListener listener = this.listener;
        if (listener != null) {
            listener.onShareStarted();
        }
        // The message is three localized paragraphs followed by the fixed short link, each
        // separated by a blank line.
        String opening = ((this.activity.getString(R.string.about_share_msg_hey) + "\n\n") + this.activity.getString(R.string.about_share_msg_1)) + "\n\n";
        String paragraphs = (opening + this.activity.getString(R.string.about_share_msg_2)) + "\n\n";
        String message = paragraphs + "https://link.example/4XVE1";
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", this.activity.getString(R.string.about_share_subject));
        intent.putExtra("android.intent.extra.TEXT", message);
        this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(R.string.string_share_with)));
        ShareListener listener2 = this.listener;
        if (listener2 != null) {
            listener2.onShareCompleted();
        }
    }

    /**
     * The coordinates are written in Java's default double text, followed by the fixed src and
     * source parameters.
     */
    public final void shareLocationCoordinates(double lat, double lng) {
        String url;
        String link = null;
        try {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://spots.example/location/save?lat=");
            urlBuilder.append(lat);
            urlBuilder.append("&lon=");
            urlBuilder.append(lng);
            urlBuilder.append("&src=android&source=dl");
            link = URLEncoder.encode(urlBuilder.toString(), "UTF-8");
            urlBuilder = new StringBuilder();
            urlBuilder.append("https://spots.example/location/save?lat=");
            urlBuilder.append(lat);
            urlBuilder.append("&lon=");
            urlBuilder.append(lng);
            urlBuilder.append("&src=android&source=dl");
            url = urlBuilder.toString();
            // The shared link is this plain URL with spaces turned into %20. For lat 1.5 and lng
            // -2.0, the query reads lat=1.5&lon=-2.0.
            link = url.replace(" ", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The coordinates are narrowed to float and formatted in the user's chosen coordinate
        // format. Element 0 is shown under the latitude caption and element 1 under the longitude
        // caption.
        String[] latLon = CoordinateFormatter.formatCoordinate(new AppSettingsStore(this.activity).getCoordinateFormat(), (float) lat, (float) lng);
        String latText = latLon[0];
        String lngText = latLon[1];
        // The text is the add-location title, then a latitude line and a longitude line, each
        // written as caption, colon, space and value.
        StringBuilder textBuilder = new StringBuilder();
        textBuilder.append(this.activity.getString(R.string.string_tips_add_location_title));
        textBuilder.append("\n");
        textBuilder.append(this.activity.getString(R.string.string_import_caption_latitude));
        textBuilder.append(": ");
        textBuilder.append(latText);
        textBuilder.append("\n");
        textBuilder.append(this.activity.getString(R.string.string_import_caption_longitude));
        textBuilder.append(": ");
        textBuilder.append(lngText);
        String text = textBuilder.toString();
        ShareListener listener = this.listener;
        if (listener != null) {
            listener.onShareStarted();
        }
        // If encoding threw, link stays null and nothing is shared, and no completion or failure
        // callback follows the onShareStarted already sent.
        if (link != null) {
            String subject = this.activity.getString(R.string.string_add_location_coordinates);
            shareWithSubject(link, subject, text);
        }
    }

    public final void shareText(String text) {
        ShareListener listener = this.listener;
        if (listener != null) {
            listener.onShareStarted();
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", text);
        this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(R.string.string_share_with)));
        ShareListener listener2 = this.listener;
        if (listener2 != null) {
            listener2.onShareCompleted();
        }
    }

    /**
     * No onShareStarted is sent here; only the shareWithSubject callbacks report this share.
     */
    public final void shareLocation(FP_Location location) {
        LocationRef icon = location.getIcon(this.activity);
        String iconName = MarkerIcons.IconLookup.getIconName(location.getIconId(), null, icon);
        String icon2 = icon.getIconName();
        String color = icon.getIconColor();
        String link = null;
        try {
            // Never runs; keeps the checked exception in the catch clause below valid.
            if (false) {
                throw (UnsupportedEncodingException) null;
            }
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://spots.example/location/save?lat=");
            urlBuilder.append(location.getCoordinate().getLatitude());
            urlBuilder.append("&lon=");
            urlBuilder.append(location.getCoordinate().getLongitude());
            urlBuilder.append("&name=");
            // The name is percent-encoded as UTF-8, with spaces as %20. A null name
            // appends "null".
            urlBuilder.append(URLEncoder.encode(String.valueOf(location.getName()), "UTF-8").replace("+", "%20"));
            urlBuilder.append("&icon=");
            // A null icon name, secondary icon or color becomes an empty value, so all three keys
            // are always present, as in icon=&icon2=&color=.
            if (iconName == null) {
                iconName = "";
            }
            urlBuilder.append(iconName);
            urlBuilder.append("&icon2=");
            if (icon2 == null) {
                icon2 = "";
            }
            urlBuilder.append(icon2);
            urlBuilder.append("&color=");
            if (color == null) {
                color = "";
            }
            urlBuilder.append(color);
            urlBuilder.append("&src=android&source=dl");
            String url = urlBuilder.toString();
            // Only the name is percent-encoded. Icon, icon2 and color go in raw, apart from spaces
            // becoming %20.
            link = url.replace(" ", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String[] latLon = CoordinateFormatter.formatCoordinates(new AppSettingsStore(this.activity).getCoordinateFormat(), location.getCoordinate().getLatitude(), location.getCoordinate().getLongitude());
        String latText = latLon[0];
        String lngText = latLon[1];
        // The first line of the text is the name, which prints "null" for a null name, while the
        // subject below falls back to "-".
        String text = (((location.getName() + "\n") + this.activity.getString(R.string.string_import_caption_latitude)) + ": " + latText + "\n") + this.activity.getString(R.string.string_import_caption_longitude) + ": " + lngText;
        if (link != null) {
            String name = location.getName();
            if (name == null) {
                name = "-";
            }
            shareWithSubject(link, name, text);
        }
    }

    public interface ShareListener {

        void onShareCompleted();

        void onShareFailed();

        void onShareStarted();
    }
}
