/*
 * Shows a dialog where the user picks an export format (KMZ, GPX or coordinates only) and edits a
 * file name. Its state (type, item count, one-file flag and name, coordinates-only flag) is read
 * from the arguments in onCreate, overridden by saved state, and written back in
 * onSaveInstanceState. onCreateView builds the initial name, and each radio change stores the new
 * type and rewrites the extension through updateFileNameExtension. onResume then caps the window
 * width.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melvenix.fishingpoints.R;
import util.AndroidVersion;

public class ShareDialogFragment extends BaseDialogFragment8 implements View.OnClickListener {

    AnalyticsManager shareHelper;
    EditText fileNameInput;
    private RadioGroup shareTypeGroup;
    private RadioButton kmzButton, gpxButton, coordinatesOnlyButton;

    /**
     * isValid relies on valueOf throwing IllegalArgumentException for an unknown name; matching is
     * case-sensitive, and a null name throws NullPointerException, which is not caught.
     */
    public enum ShareType {KMZ, GPX, COORDINATES_ONLY, LINK;
        public static boolean isValid(String name) {
            try {
                ShareType.valueOf(name);
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }}

    private int count = 0;
    /**
     * When oneFile is true, oneFileName with slashes turned into dashes seeds the file name
     * instead of the timestamp default.
     */
    boolean oneFile = false;
    String oneFileName = "";

    private ShareType shareType = ShareType.KMZ;
    private boolean coordinatesOnly = false;

    public int getTheme() {return R.style.RoundedDialog;}

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("COUNT"))
            count = getArguments().getInt("COUNT");

        if (getArguments() != null && getArguments().containsKey("CSC"))
            coordinatesOnly = getArguments().getBoolean("CSC");

        // Saved state is read last, so after recreation it overrides COUNT and CSC from the
        // arguments.
        if (savedInstanceState != null){
            shareType = (ShareType)savedInstanceState.getSerializable("TYPE");
            oneFileName = savedInstanceState.getString("ONE FILE NAME");
            oneFile = savedInstanceState.getBoolean("ONE FILE");
            count = savedInstanceState.getInt("COUNT");
            coordinatesOnly = savedInstanceState.getBoolean("CSC");
        }

        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Example: count 1 keeps the keyboard hidden; count 3 shows it.
        int softInputMode = (count > 1) ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        dialog.getWindow().setSoftInputMode(softInputMode);
        return dialog;
    }

    private void noOp() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater i = getActivity().getLayoutInflater();
        View v = i.inflate(R.layout.dialog_fragment_share_type2, container, false);

        shareTypeGroup = (RadioGroup) v.findViewById(R.id.rgShareType);
        kmzButton = (RadioButton) v.findViewById(R.id.rbKmz);
        gpxButton = (RadioButton) v.findViewById(R.id.rbGpx);
        coordinatesOnlyButton = (RadioButton) v.findViewById(R.id.rbCoordinatesOnly);
        fileNameInput = (EditText) v.findViewById(R.id.etSharedFileName);

        int smallMargin = 0;

        Button shareButton = (Button) v.findViewById(R.id.bShare);
        Button cancelButton = (Button) v.findViewById(R.id.bCancel);

        // Before KitKat both buttons get the dimension padding on left and right and zero on top
        // and bottom.
        if (!AndroidVersion.isKitKatOrLater()) {
            shareButton.setPadding((int)getResources().getDimension(R.dimen.dialog_kitkat_button_padding), smallMargin, (int)getResources().getDimension(R.dimen.dialog_kitkat_button_padding), smallMargin);
            cancelButton.setPadding((int)getResources().getDimension(R.dimen.dialog_kitkat_button_padding), smallMargin, (int)getResources().getDimension(R.dimen.dialog_kitkat_button_padding), smallMargin);
        }

        shareButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Every type except GPX, including COORDINATES_ONLY and LINK, starts with a .kmz
        // extension.
        boolean isKmz = (shareType != ShareType.GPX); //kmz is default

        if(oneFile)
            fileNameInput.setText(oneFileName.replace("/", "-") + (isKmz ? ".kmz" : ".gpx"));
        else
            fileNameInput.setText(defaultFileName() + (isKmz ? ".kmz" : ".gpx"));

        // The coordinates-only choice appears only when the CSC flag is set and a single file is
        // shared.
        coordinatesOnlyButton.setVisibility(coordinatesOnly && oneFile ? View.VISIBLE : View.GONE);

        fileNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On focus the name minus its four-character extension is selected; for "trip.kmz"
                // (length 8) that is characters 0 to 4, "trip". Names of 5 characters or fewer get
                // no selection.
                if(b) {
                    if(fileNameInput.getText().toString().length() > 5)
                        fileNameInput.setSelection(0, fileNameInput.getText().toString().length() - 4);
                }
            }
        });

        // An unknown id leaves shareType unchanged but still rewrites the file name.
        shareTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){           @Override             public void onCheckedChanged(RadioGroup group, int checkedId) {                 switch(checkedId) {
                case R.id.rbKmz:
                    setShareType(ShareType.KMZ);
                    break;
                case R.id.rbGpx:
                    setShareType(ShareType.GPX);
                    break;
                case R.id.rbCoordinatesOnly:
                    setShareType(ShareType.COORDINATES_ONLY);
                    break;
                default:
            } refreshFileName();         }         });
        // The listener is attached first, so checking a button here also runs it; LINK checks no
        // button.
        switch (shareType) {
            case KMZ:
                kmzButton.setChecked(true);
                break;
            case GPX:
                gpxButton.setChecked(true);
                break;
            case LINK:
                break;
            case COORDINATES_ONLY:
                coordinatesOnlyButton.setChecked(true);
                break;
            default:
        }

        // Runs the extension rewrite even when nothing was checked above, as for LINK.
        updateFileNameExtension();

        return v;

    }

    /**
     * For KMZ and GPX a trailing .kmz or .gpx is cut off as the last four characters and the new
     * extension appended, otherwise the extension is just added: "trip.gpx" becomes "trip.kmz" and
     * "trip" becomes "trip.kmz". Slashes become dashes in both paths. COORDINATES_ONLY and LINK
     * keep the text, disable the field and move the cursor to 0.
     */
    private void updateFileNameExtension() {
        switch (shareType) {
            case KMZ:
                if(!fileNameInput.getText().toString().endsWith(".kmz") && !fileNameInput.getText().toString().endsWith(".gpx"))
                    fileNameInput.setText(fileNameInput.getText().toString().replace("/", "-") + ".kmz");
                else
                    fileNameInput.setText(fileNameInput.getText().toString().substring(0, fileNameInput.getText().toString().length() - 4).replace("/", "-") + ".kmz");

                fileNameInput.setEnabled(true);
                if(fileNameInput.getText().toString().length() > 5)
                    fileNameInput.setSelection(0, fileNameInput.getText().toString().length() - 4);
                break;
            case GPX:
                if(!fileNameInput.getText().toString().endsWith(".kmz") && !fileNameInput.getText().toString().endsWith(".gpx"))
                    fileNameInput.setText(fileNameInput.getText().toString().replace("/", "-") + ".gpx");
                else
                    fileNameInput.setText(fileNameInput.getText().toString().substring(0, fileNameInput.getText().toString().length() - 4).replace("/", "-") + ".gpx");

                fileNameInput.setEnabled(true);
                if(fileNameInput.getText().toString().length() > 5)
                    fileNameInput.setSelection(0, fileNameInput.getText().toString().length() - 4);
                break;
            case COORDINATES_ONLY:
                fileNameInput.setEnabled(false);
                fileNameInput.setSelection(0);
                break;
            case LINK:
                fileNameInput.setEnabled(false);
                fileNameInput.setSelection(0);
                break;
            default:
        }
    }

    private void setShareType(ShareType type) {
        shareType = type;
    }
    private String defaultFileName() {
        return RelativeDateFormatter.formatNowStamp("");
    }

    private void refreshFileName() {
        updateFileNameExtension();
    }

    public void onShareRequested() {
        noOp();
    }

    private void onShareClicked() {
        noOp();
    }

    /**
     * Clicks from any other view are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bCancel) {
            dismiss();
        } else if (view.getId() == R.id.bShare) {
            onShareClicked();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a 1080 px screen at density 2.625 gives 400 dp = 1050 px and 90% = 972 px, so
        // the width becomes 972.
        int widthInDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
        int width = getResources().getDisplayMetrics().widthPixels; int height = getResources().getDisplayMetrics().heightPixels;
        // The width changes only when 90% of the screen exceeds the current params width;
        // MATCH_PARENT and WRAP_CONTENT are negative, so they always pass. The new width is the
        // smaller of that 90% and 400 dp.
        Window window = getDialog().getWindow(); if (window == null) {return;}; WindowManager.LayoutParams params = window.getAttributes();  if ((double) width * 0.9 > (double) params.width) {if ((double) width * 0.9 < (double) widthInDP) {params.width = (int) ((double) width * 0.9);} else {params.width = widthInDP;}}   window.setAttributes(params);
    }

    /**
     * Saves under the same five keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {super.onSaveInstanceState(outState); outState.putSerializable("TYPE", shareType); outState.putString("ONE FILE NAME", oneFileName); outState.putBoolean("ONE FILE", oneFile); outState.putInt("COUNT", count); outState.putBoolean("CSC", coordinatesOnly);
    }
}
