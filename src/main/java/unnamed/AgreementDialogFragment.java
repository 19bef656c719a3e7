/*
 * Shows a dialog asking the user to accept a chart user agreement, or a nautical-charts notice,
 * and reports the choice through listener callbacks. Factory methods pack the chart and two flags
 * into the fragment arguments under keys "t", "n" and "g". onCreate reads them back, preferring
 * saved state, and onSaveInstanceState writes them again under the same keys. onCreateView binds
 * the views and then either shows the nautical notice or calls updateAgreementView, so listeners
 * must already be set when the view is created to hear onMissingChart or an immediate onAgreed.
 * Button clicks and cancellation end in onAgreed or onDismissed and close the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.charts.FP_Chart;

import util.AndroidVersion;

public class AgreementDialogFragment extends BaseDialogFragment5 implements View.OnClickListener {

    /**
     * Both flags are overwritten in onCreate. agreeRequired decides whether Cancel is shown and
     * whether Agree reports onAgreed; nauticalCharts picks the fixed notice and the
     * privacy-acceptance path.
     */
    boolean agreeRequired = false, nauticalCharts = false;

    FP_Chart chart;

    Button agreeButton;
    TextView titleView, messageView, urlView;
    FrameLayout loadingLayout;

    /**
     * Listeners are not kept in instance state, so after the fragment is recreated they are null
     * until set again; every callback site checks for null.
     */
    AgreementListener listener;
    FallbackListener fallbackListener;

    /**
     * Nautical variant with no chart and agreement required, so Agree stores privacy acceptance
     * and reports onAgreed(null).
     */
    public static AgreementDialogFragment create() {
        return createWithOptions(null, true, true);
    }

    /**
     * Chart variant with agreement required and the nautical flag off, so onCreateView goes
     * through updateAgreementView for this chart.
     */
    public static AgreementDialogFragment createForChart(FP_Chart fpChart) {
        return createWithOptions(fpChart, true, false);
    }

    public static AgreementDialogFragment createWithOptions(FP_Chart chart, boolean agreeRequired, boolean nauticalCharts) {
        AgreementDialogFragment f = new AgreementDialogFragment();

        Bundle b = new Bundle();
        // These keys must match onCreate and onSaveInstanceState; "n" holds agreeRequired and "g"
        // holds nauticalCharts.
        b.putParcelable("t", chart);
        b.putBoolean("n", agreeRequired);
        b.putBoolean("g", nauticalCharts);
        f.setArguments(b);

        return f;
    }

    /**
     * Replaces the loading state with the fixed nautical message and hides the link, leaving Agree
     * enabled when it finishes.
     */
    private void showNauticalChartsNotice() {
        agreeButton.setEnabled(false);
        urlView.setVisibility(View.GONE);
        urlView.setOnClickListener(null);
        messageView.setText(getString(R.string.string_nautical_charts_ua));
        loadingLayout.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        agreeButton.setEnabled(true);
    }

    public void updateAgreementView() {
        // With a chart, the dialog first shows the loading layout and keeps Agree disabled while
        // agreement is required, then fills in the message and the link.
        if (chart != null) {
            messageView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            agreeButton.setEnabled(!agreeRequired);

            String CHART_AGREEMENT = getString(R.string.noaa_user_agreement);

            String agr_url = getString(R.string.noaa_url);
            SpannableString text = new SpannableString(agr_url);

            // If applying the colored spans throws IllegalStateException, for example when
            // getResources is called on a detached fragment, the URL text is still set with
            // whatever spans were applied before the failure.
            try {
                text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primaryColor)), 0, agr_url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new UnderlineSpan(), 0, agr_url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                urlView.setText(text, TextView.BufferType.SPANNABLE);
            } catch (IllegalStateException e) {
                urlView.setText(text, TextView.BufferType.SPANNABLE);
            }

            urlView.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(agr_url));
                startActivity(intent);
            });

            urlView.setVisibility(View.VISIBLE);

            // An empty agreement string leaves nothing to accept, so the chart is reported as
            // agreed at once and the dialog closes without waiting for a click, even while
            // onCreateView is still running.
            if (!CHART_AGREEMENT.isEmpty()) {
                messageView.setText(CHART_AGREEMENT);

                loadingLayout.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                agreeButton.setEnabled(true);
            } else {
                if (listener != null)
                    listener.onAgreed(chart);

                dismiss();
            }
        } else {
            if (listener != null)
                listener.onMissingChart();

            if (fallbackListener != null)
                fallbackListener.onMissingChart();
        }
    }

    public void setFallbackListener(FallbackListener fallbackListener) {
        this.fallbackListener = fallbackListener;
    }

    public void setListener(AgreementListener agreementListener) {
        listener = agreementListener;
    }

    /**
     * A back press or a touch outside the dialog ends up here and is reported the same way as the
     * Cancel button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (listener != null)
            listener.onDismissed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bCancel) {
            if (listener != null)
                listener.onDismissed();

            dismiss();
        } else if (view.getId() == R.id.bAgree) {
            // When agreement is not required, Agree works as a plain OK: no callback is made and
            // the dialog is only dismissed.
            if (listener != null && agreeRequired) {
                if (nauticalCharts) {
                    new AppSettingsStore(getContext()).markNoaaPrivacyAccepted();
                    listener.onAgreed(null);
                } else {
                    // When the chart is missing, no onAgreed is sent, but the dialog still closes
                    // below.
                    if (chart != null)
                        listener.onAgreed(chart);
                }
            }

            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chart = getArguments().getParcelable("t");
        agreeRequired = getArguments().getBoolean("n");
        nauticalCharts = getArguments().getBoolean("g");

        // When saved state exists it overrides the arguments, so the values last written by
        // onSaveInstanceState are the ones restored.
        if (savedInstanceState != null) {
            chart = savedInstanceState.getParcelable("t");
            agreeRequired = savedInstanceState.getBoolean("n");
            nauticalCharts = savedInstanceState.getBoolean("g");
        }

        this.setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog content is set, so it is requested
        // here on the newly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_agreement, container, false);

        agreeButton = v.findViewById(R.id.bAgree);
        Button cancelButton = v.findViewById(R.id.bCancel);
        agreeButton.setText(getString(R.string.string_dialog_chart_ua_agree));

        titleView = v.findViewById(R.id.tvTitle);
        messageView = v.findViewById(R.id.tvMessage);
        urlView = v.findViewById(R.id.tvUrl);
        loadingLayout = v.findViewById(R.id.flLoadingAgreement);

        // When isAboveKitKat is false, both buttons get horizontal padding from a dimension
        // resource.
        if (!AndroidVersion.isAboveKitKat()) {
            agreeButton.setPadding((int) getResources().getDimension(R.dimen.dialog_kitkat_button_padding), 0, (int) getResources().getDimension(R.dimen.dialog_kitkat_button_padding), 0);
            cancelButton.setPadding((int) getResources().getDimension(R.dimen.dialog_kitkat_button_padding), 0, (int) getResources().getDimension(R.dimen.dialog_kitkat_button_padding), 0);
        }

        agreeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        if (agreeRequired) {
            agreeButton.setText(getString(R.string.string_dialog_chart_ua_agree));
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            agreeButton.setText(getString(R.string.string_dialog_ok));
            cancelButton.setVisibility(View.GONE);
        }

        titleView.setText(getString(R.string.string_dialog_chart_ua_agree_title));

        // Only one content path runs; updateAgreementView can call listeners and even dismiss the
        // dialog during view creation.
        if (nauticalCharts)
            showNauticalChartsNotice();
        else
            updateAgreementView();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Worked example: on a 1080px-wide screen at density 2.625, 400dp is 1050px and 90% of the
        // width is 972px, so the width becomes 972. On a 2000px screen at density 2, 90% is
        // 1800px, but the 800px cap wins.
        int biggestWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                400, getResources().getDisplayMetrics());
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        final Window window = getDialog().getWindow();
        if (window == null)
            return;

        WindowManager.LayoutParams params = window.getAttributes();

        // Widen to 90% of the screen, capped at 400dp
        if (width * .9 > params.width)
            params.width = (int) (width * .9 < biggestWidth ? width * .9 : biggestWidth);

        window.setAttributes(params);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same keys as the arguments, so onCreate can read either source the same way.
        outState.putParcelable("t", chart);
        outState.putBoolean("n", agreeRequired);
        outState.putBoolean("g", nauticalCharts);
    }

    /**
     * onAgreed receives the chart, or null from the nautical path. onDismissed follows Cancel or
     * cancellation. onMissingChart comes from updateAgreementView when there is no chart.
     */
    public interface AgreementListener {
        void onMissingChart();

        void onAgreed(FP_Chart chart);

        void onDismissed();
    }

    /**
     * A second receiver for the missing-chart case only, called after the main listener.
     */
    public interface FallbackListener {
        void onMissingChart();
    }
}
