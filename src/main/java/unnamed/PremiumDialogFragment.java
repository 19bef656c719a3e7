/*
 * Shows a rounded premium information dialog whose layout, text and button behavior depend on a
 * PremiumType and a numeric reason passed through newInstance. onCreate restores both from the
 * arguments Bundle. onCreateView picks the layout, adjusts the sale-related views and installs the
 * info button's click handler, and onResume caps the window width. A click on the info button
 * either calls the listener or posts a PremiumInfoEvent on the default EventBus, then dismisses
 * the dialog.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.fishingpoints.R;
import org.greenrobot.eventbus.EventBus;

public class PremiumDialogFragment extends BaseDialogFragment {

    public enum PremiumType {
        PREMIUM_SAVING_EXCEEDED,
        PREMIUM_IMPORT,
        PREMIUM_SAVED,
        PREMIUM_SALE,
        PREMIUM_CHART_DOWNLOAD,
        PREMIUM_FISH_ACTIVITY,
        PREMIUM_TIDES,
        PREMIUM_MARINE,
        PREMIUM_WEATHER,
        PREMIUM_SOLUNAR,
        PREMIUM_CHARTS_MANAGER,
    }

    public interface PremiumDialogListener {
        void onInfoClicked(PremiumType premiumType);
    }

    private PremiumDialogListener listener;
    int itemCount = 0;
    int maxItems = 3;
    int exceededReason = 0;
    boolean premiumFlag = false;
    private ImageView saleBadge;
    private TextView saleMessage;

    PremiumType premiumType = PremiumType.PREMIUM_SAVING_EXCEEDED;

    public static PremiumDialogFragment newInstance(PremiumType premiumType, int exceededReason) {
        PremiumDialogFragment frag = new PremiumDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("TYPE", premiumType);
        args.putInt("T", exceededReason);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getTheme() {
        return R.style.RoundedDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so the fragment has to be created with arguments such
        // as those from newInstance. Bundle.getInt returns 0 for a missing key, and newInstance
        // writes no L or M, so with its Bundle itemCount and maxItems both become 0, replacing
        // maxItems' default of 3.
        premiumType = (PremiumType) getArguments().getSerializable("TYPE");
        itemCount = getArguments().getInt("L");
        maxItems = getArguments().getInt("M");
        exceededReason = getArguments().getInt("T");

        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to be called before the window's content is set, which is why the
        // title is removed here on the freshly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only five of the eleven PremiumType values get a layout; the rest leave mainLayout null
        // and fall back to the superclass view.
        View mainLayout = null;

        if (premiumType == PremiumType.PREMIUM_SAVING_EXCEEDED) {
            mainLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_saving_exceeded, container, false);
        } else if (premiumType == PremiumType.PREMIUM_IMPORT) {
            mainLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_import_premium, container, false);
        } else if (premiumType == PremiumType.PREMIUM_SAVED) {
            mainLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_saved_left, container, false);
        } else if (premiumType == PremiumType.PREMIUM_SALE) {
            mainLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_sale, container, false);
        } else if (premiumType == PremiumType.PREMIUM_CHART_DOWNLOAD) {
            mainLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_chart_download_premium, container, false);
            ((TextView) mainLayout.findViewById(R.id.tvText)).setText(R.string.string_premium_dialog_charts_download_after_adv);
        }

        if (mainLayout == null)
            return super.onCreateView(inflater, container, savedInstanceState);


        ((Button) mainLayout.findViewById(R.id.bPremiumInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener the event is tagged unknown. This handler remains only for
                // IMPORT, SAVED and CHART_DOWNLOAD, because SAVING_EXCEEDED and SALE replace it
                // below and setOnClickListener keeps only the last listener set.
                if (listener != null)
                    listener.onInfoClicked(premiumType);
                else {
                    EventBus.getDefault().post(new PremiumInfoEvent("unknown", premiumFlag));
                }

                dismiss();
                return;
            }
        });

        saleBadge = mainLayout.findViewById(R.id.ivSaleBadge);
        saleMessage = mainLayout.findViewById(R.id.tvSaleMessage);

        boolean isSaleWeek = new settings.AppSettings(requireContext()).hasRegularSale();

        if (saleBadge != null)
            saleBadge.setVisibility(isSaleWeek ? View.VISIBLE : View.GONE);

        if (saleMessage != null) {
            if (isSaleWeek) {
                saleMessage.setVisibility(View.VISIBLE);
            } else {
                // Without the sale message, tvText gets its top padding from
                // more_info_no_sale_top_padding; getDimension returns pixels, truncated to int
                // here.
                saleMessage.setVisibility(View.GONE);
                TextView text = (TextView) mainLayout.findViewById(R.id.tvText);
                if (text != null) {
                    text.setPadding(0, (int) getResources().getDimension(R.dimen.more_info_no_sale_top_padding), 0, 0);
                }
            }
        }

        if (premiumType == PremiumType.PREMIUM_SAVING_EXCEEDED) {
            String hint;
            // Reason 0 selects the location text, 1 the trotline text, and any other value,
            // negatives included, the trolling text.
            if (exceededReason == 0)
                hint = getString(R.string.string_premium_dialog_saving_exceeded_loc);
            else if (exceededReason == 1)
                hint = getString(R.string.string_premium_dialog_saving_exceeded_trot);
            else
                hint = getString(R.string.string_premium_dialog_saving_exceeded_troll);

            TextView text = (TextView) mainLayout.findViewById(R.id.tvText);
            text.setText(hint);

            ((Button) mainLayout.findViewById(R.id.bPremiumInfo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = "locations exceeded";
                    // Only 1 and 2 change the event label, so every other reason keeps locations
                    // exceeded.
                    if (exceededReason == 1)
                        str = "trotlines exceeded";
                    else if (exceededReason == 2)
                        str = "trollings exceeded";

                    EventBus.getDefault().post(new PremiumInfoEvent(str, premiumFlag));

                    dismiss();
                }
            });
        }

        if (premiumType == PremiumType.PREMIUM_SALE) {
            ((Button) mainLayout.findViewById(R.id.bPremiumInfo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new PremiumInfoEvent("sale dialog", premiumFlag));

                    dismiss();
                }
            });
        }

        return mainLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        int MAX_WIDTH_DP = 400;
        int mMaxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH_DP, getResources().getDisplayMetrics());

        int mWidth = getResources().getDisplayMetrics().widthPixels;
        int mHeight = getResources().getDisplayMetrics().heightPixels;

        Window w = getDialog().getWindow();
        if (null == w)
            return;

        WindowManager.LayoutParams lp = w.getAttributes();
        // Sets the width to the smaller of 90% of the screen width and 400dp, but only when that
        // 90% exceeds the current width. MATCH_PARENT and WRAP_CONTENT are negative, so they are
        // always replaced. Example: a 1080-pixel screen at density 2.625 gives 972 against 1050,
        // so 972 is used; a 1600-pixel screen at density 2 gives 1440 against 800, so 800 is used.
        if (0.9 * mWidth > lp.width) {
            double currentWidth = 0.9 * mWidth;
            lp.width = (currentWidth < mMaxWidth) ? (int) currentWidth : mMaxWidth;
        }

        w.setAttributes(lp);
    }

    /**
     * Static accessor for the private listener, so other code in the package can read it.
     */
    static PremiumDialogListener getListener(PremiumDialogFragment _this) {
        return _this.listener;
    }
}
