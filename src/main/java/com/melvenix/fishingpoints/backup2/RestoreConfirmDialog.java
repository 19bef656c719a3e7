/*
 * Dialog asking how to restore a backup, by overwriting existing data or adding to it; the choice
 * is reported through RestoreChoiceListener. Premium users see a radio group, and the restore
 * button stays disabled until they pick an option. Others see a free-version notice, with the
 * group hidden and overwrite pre-selected, so overwrite is their only choice. onResume then widens
 * the window to 90% of the screen width, capped at 400dp.
 */
package com.melvenix.fishingpoints.backup2;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.R;

import utils.DeviceUtils;

public class RestoreConfirmDialog extends InjectedFragment implements View.OnClickListener
{
    RestoreChoiceListener choiceListener;
    RadioGroup restoreTypeGroup;
    TextView chooseText, freeVersionText;

    public interface RestoreChoiceListener
    {
        void onRestoreChosen(boolean overwrite);
    }

    /**
     * False when not attached to an activity, which selects the free layout.
     */
    private boolean hasPremium()
    {
        if (getActivity() == null)
            return false;
        else {
            AppClass appClass = (AppClass) getActivity().getApplication();
            return appClass.isPremium();
        }
    }

    public static RestoreConfirmDialog newInstance()
    {
        return new RestoreConfirmDialog();
    }
    public void setChoiceListener(RestoreChoiceListener listener) { choiceListener = listener; }
    @Override public int getTheme() { return R.style.RoundedDialog; }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bCancel) {
            dismiss();
        } else if (v.getId() == R.id.bRestore && choiceListener != null) {
            int selectedId;

            // getCheckedRadioButtonId gives -1 when nothing is checked; that falls into the empty
            // branch and keeps the dialog open.
            selectedId = restoreTypeGroup.getCheckedRadioButtonId();
            if (selectedId == R.id.rbRestoreOverwrite) {
                choiceListener.onRestoreChosen(true);
                dismiss();
            } else if (selectedId == R.id.rbRestoreAdd) {
                choiceListener.onRestoreChosen(false);
                dismiss();
            } else { //if user did not choose a restore type, do nothing
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A back press can dismiss the dialog, and that does not call the listener.
        setCancelable(true);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before content is added, which is why it is called right after
        // the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
    {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_restore_confirm, container, false);
        final Button bRestore = (Button) v.findViewById(R.id.bRestore);
        final Button bCancel = (Button) v.findViewById(R.id.bCancel);
        freeVersionText = (TextView)v.findViewById(R.id.tvRestoreFree);
        chooseText = (TextView)v.findViewById(R.id.tvRestoreChoose);
        restoreTypeGroup = (RadioGroup)v.findViewById(R.id.rgRestoreType);

        if (hasPremium()) {
            freeVersionText.setVisibility(View.GONE);
            chooseText.setVisibility(View.VISIBLE);
            restoreTypeGroup.setVisibility(View.VISIBLE);
            bRestore.setEnabled(false);
        }
        else {
            freeVersionText.setVisibility(View.VISIBLE);
            chooseText.setVisibility(View.GONE);
            restoreTypeGroup.setVisibility(View.GONE);
            // Checked before the change listener is attached, so the listener does not run for
            // this, and the extra-info text keeps its visibility from the layout.
            restoreTypeGroup.check(R.id.rbRestoreOverwrite);
            bRestore.setEnabled(true);
        }

        final TextView tvExtraInfo = (TextView) v.findViewById(R.id.tvRestoreTypeExtra);

        boolean isKitKat = DeviceUtils.isKitKatOrAbove();

        // Devices older than KitKat get explicit horizontal button padding from a dimension
        // resource.
        if (!isKitKat) {
            int dPadding = (int) getResources().getDimension(R.dimen.dialog_kitkat_button_padding);
            bRestore.setPadding(dPadding, 0, dPadding, 0);
            bCancel.setPadding(dPadding, 0, dPadding, 0);
        }

        bRestore.setOnClickListener(this);
        bCancel.setOnClickListener(this);

        // Any selection enables restore. The extra-info text is shown only for overwrite and is
        // INVISIBLE otherwise, so it keeps its space in the layout.
        restoreTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                bRestore.setEnabled(true);

                boolean visible = checkedId == R.id.rbRestoreOverwrite;
                tvExtraInfo.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });

        return v;
    }


    @Override
    public void onResume()
    {
        super.onResume();

        int width;
        int maxWidthDp = 400;

        // Converts the 400dp cap into pixels for this screen's density.
        int maxWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxWidthDp,  getResources().getDisplayMetrics());
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        Window w = getDialog().getWindow();

        // getWindow() can return null, and then nothing is resized.
        if (w == null)
            return;

        WindowManager.LayoutParams params = w.getAttributes();

        // Widen to 90% of the screen, capped at the maximum width; never shrink
        if ((screenWidth * 0.9) > params.width) {
            // A negative MATCH_PARENT or WRAP_CONTENT width also passes the check. On a 1080px
            // screen at density 2.625 the cap is 1050px, so 0.9 * 1080 = 972 is used; on a 2000px
            // screen at density 2 the 800px cap is used.
            width = (int) Math.min(screenWidth * 0.9, maxWidthPx);
            params.width = width;
        }

        w.setAttributes(params);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
}
