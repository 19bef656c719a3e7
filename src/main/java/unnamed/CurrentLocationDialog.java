/*
 * Dialog fragment that shows a Location's latitude, longitude and accuracy, with save and share
 * buttons that hand the location to a listener and then close the dialog. The location starts from
 * the "LOC" argument set by newInstance and is replaced by the saved-state copy on recreation.
 * setLocation can change it later and redraws the views. refreshViews formats coordinates in the
 * user's chosen coordinate format and disables both buttons when there is nothing to show.
 * onResume limits the window width to the smaller of 400dp and 90% of the screen.
 */
package unnamed;

import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.fishingpoints.R;
import settings.AppSettings;

public class CurrentLocationDialog extends HiltInjectedFragment implements View.OnClickListener {
    private TextView latitudeText, longitudeText, accuracyText;
    private Location location;
    private Button saveButton, shareButton;
    private CurrentLocationListener listener;

    private UnitFormatter accuracyFormatter;

    /**
     * The "LOC" key is the same one onCreate reads and onSaveInstanceState writes, so all three
     * must stay in step.
     */
    public static CurrentLocationDialog newInstance(Location loc) {
        CurrentLocationDialog fragment = new CurrentLocationDialog();
        Bundle args = new Bundle();
        args.putParcelable("LOC", loc);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is not kept in saved state; after recreation it must be set again, or the
     * buttons will only dismiss the dialog.
     */
    public void setListener(CurrentLocationListener listener) {
        this.listener = listener;
    }

    public void refreshViews() {
        // Returns early while the fragment is not attached; the refreshViews call at the end of
        // onCreateView draws whatever location is current once the views exist.
        if (!isAdded())
            return;

        if (location == null) {
            latitudeText.setText("--");
            longitudeText.setText("--");
            accuracyText.setText("");

            saveButton.setEnabled(false);
            shareButton.setEnabled(false);
            return;
        }

        // The settings are read again on each refresh, so a changed coordinate format shows on the
        // next call. The coordinates are narrowed to float before formatting.
        String[] latLon = CoordinateFormatter.formatCoordinate(new AppSettings(getContext()).getCoordinateFormat(), (float) location.getLatitude(), (float) location.getLongitude());
        if (latLon != null) {
            latitudeText.setText(latLon[0]);
            longitudeText.setText(latLon[1]);

            saveButton.setEnabled(true);
            shareButton.setEnabled(true);
        } else {
            latitudeText.setText("--");
            longitudeText.setText("--");

            saveButton.setEnabled(false);
            shareButton.setEnabled(false);
        }

        // accuracyFormatter is created in onCreateView, so this line relies on the views having
        // been built.
        if (location.hasAccuracy())
            accuracyText.setText(getString(R.string.string_import_caption_accuracy) + ": " + accuracyFormatter.formatDistance(location.getAccuracy()));
        else
            accuracyText.setText(getString(R.string.string_no_accuracy));
    }

    public void setLocation(Location location) {
        this.location = location;
        refreshViews();
    }

    @Override
    public int getTheme() {
        return R.style.RoundedDialog;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog even when no listener is set.
        if (v.getId() == R.id.bSaveLocation) {
            if (listener != null) listener.onSaveLocation(location);
            dismiss();
        } else if (v.getId() == R.id.bShareCoordinates) {
            if (listener != null) listener.onShareLocation(location);
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved state, when present, overrides the arguments, so a location passed later
        // through setLocation survives recreation.
        location = getArguments().getParcelable("LOC");

        if (savedInstanceState != null) {
            location = savedInstanceState.getParcelable("LOC");
        }

        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_fragment_current_location, container, false);

        latitudeText = (TextView) view.findViewById(R.id.tvLatitude);
        longitudeText = (TextView) view.findViewById(R.id.tvLongitude);
        accuracyText = (TextView) view.findViewById(R.id.tvGPSAccuracy);
        saveButton = (Button) view.findViewById(R.id.bSaveLocation);
        shareButton = (Button) view.findViewById(R.id.bShareCoordinates);

        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        accuracyFormatter = new UnitFormatter(getContext());
        refreshViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 400dp is turned into pixels by display density; at density 2.0 that is 800 px.
        int width_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int displayHeight = getResources().getDisplayMetrics().heightPixels;

        Window window = getDialog().getWindow();
        if (window == null)
            return;
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so this condition holds for them.
        // On a 1080 px screen at density 2.0, 90% is 972, so the width becomes 800. On a 720 px
        // screen at density 2.0, 90% is 648, which is under 800, so the width becomes 648.
        if (displayWidth * 0.9 > layoutParams.width) {
            int dialogWindowWidth = (int) (displayWidth * 0.9);
            if (dialogWindowWidth < width_px)
                layoutParams.width = dialogWindowWidth;
            else
                layoutParams.width = width_px;
        }

        window.setAttributes(layoutParams);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current location, including one set after creation, under the key onCreate
        // reads back.
        outState.putParcelable("LOC", location);
    }

    /**
     * Each callback receives the location held when the button is clicked, which can be null when
     * the dialog had no location.
     */
    public interface CurrentLocationListener {
        void onSaveLocation(Location location);

        void onShareLocation(Location location);

    }
}
