/*
 * Shows one catch as a line of text above a share button and sends that same text through a
 * chooser, with one of its photos attached when one is chosen. The text holds the species or a
 * placeholder, the weight when it is positive, and the spot name when one is found. setCatch must
 * be called before the fragment is used: it fills the fields and stores the catch id and photo
 * index in the arguments. After recreation, onCreate reads the catch back from the database by
 * that id, so buildText and share work either way.
 */
package sharing;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Catch;

import unnamed.AppSettingsStore;
import unnamed.CatchConverter;

/**
 * The share screen of one catch: a summary of the catch (species, weight, spot) and a button that
 * hands it to the apps the user picks; a chosen photo goes with it.
 */
public class ShareCatchFragment extends Fragment {

    public static final String FRAGMENT_TAG = "SHARE CATCH FRAGMENT";

    private FP_Catch fpCatch;
    /**
     * Null means no photo is sent; it stays null after recreation when the arguments have no
     * PHOTO_ID.
     */
    private Integer photoIndex;

    /** The catch to share and the index of its photo to send along (null: no photo). */
    public void setCatch(FP_Catch fpCatch, Integer photoIndex) {
        this.fpCatch = fpCatch;
        this.photoIndex = photoIndex;
        Bundle args = new Bundle();
        // Only the id is stored, because the catch is read from the database again. PHOTO_ID is
        // left out when there is no photo, so containsKey can tell the two cases apart.
        args.putString("CATCH_ID", fpCatch.getCatchId());
        if (photoIndex != null) args.putInt("PHOTO_ID", photoIndex);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the catch is looked up again by the id kept in the arguments.
        Bundle args = getArguments();
        // The fields are already set when setCatch ran on this instance; only a recreated
        // fragment, which has arguments but empty fields, looks the catch up.
        if (fpCatch == null && args != null) {
            fpCatch = FishingDataManager.getInstance(requireContext()).getCatch(args.getString("CATCH_ID"));
            if (args.containsKey("PHOTO_ID")) photoIndex = args.getInt("PHOTO_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView summary = new TextView(requireContext());
        summary.setId(R.id.tvShareCatchSummary);
        // The summary is built once, when the view is created.
        summary.setText(buildText());
        root.addView(summary);
        Button share = new Button(requireContext());
        share.setId(R.id.bShareCatch);
        share.setText(R.string.string_share_with);
        share.setOnClickListener(v -> share());
        root.addView(share);
        return root;
    }

    private String buildText() {
        // Without a catch the summary is empty.
        if (fpCatch == null) return "";
        StringBuilder text = new StringBuilder();
        String name = fpCatch.getName();
        text.append(name != null && !name.isEmpty() ? name : getString(R.string.catch_list_no_species));
        // The weight is in grams and is formatted with the app's settings; zero or below means no
        // weight and is left out. For example, species "Pike", 2500 g and spot "North Bay" give
        // "Pike, <formatted weight> @ North Bay".
        if (fpCatch.getWeight() > 0) {
            CatchConverter converter = new CatchConverter(requireContext(), new AppSettingsStore(requireContext()));
            text.append(", ").append(converter.formatWeightFromGrams(fpCatch.getWeight()));
        }
        FP_BaseLocation spot = FishingDataManager.getInstance(requireContext()).findAnyLocation(fpCatch.getLocationId());
        // If no location matches the catch's location id, or the spot has no name, the " @ " part
        // is dropped.
        if (spot != null && spot.getName() != null) text.append(" @ ").append(spot.getName());
        return text.toString();
    }

    private void share() {
        // Without a catch the button does nothing.
        if (fpCatch == null) return;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_TEXT, buildText());
        send.setType("text/plain");
        if (photoIndex != null && photoIndex >= 0 && photoIndex < fpCatch.getImages().size()) {
            send.putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse(fpCatch.getImages().get(photoIndex).getImageUri()));
            send.setType("image/*");
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The chooser is titled with the same share-with string as the button.
        startActivity(Intent.createChooser(send, getString(R.string.string_share_with)));
    }
}
