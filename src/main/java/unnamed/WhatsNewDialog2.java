/*
 * Cancelable rounded dialog fragment that logs a view event, fades in its image, title, message
 * and dismiss button one after another, and caps its window width on resume. Cancelling, for
 * example with the back button, and pressing the dismiss button both call the optional
 * DismissListener. Touches outside the dialog do not close it.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melvenix.fishingpoints.R;

public class WhatsNewDialog2 extends ContextInjectedFragment implements View.OnClickListener
{
    public DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener)
    {
        this.dismissListener = dismissListener;
    }

    @Override
    public int getTheme()
    {
        return R.style.RoundedDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Only cancel paths reach this method. A direct dismiss() does not call onCancel, which is
        // why onClick notifies the listener itself.
        if(dismissListener != null)
            dismissListener.onDismissed();
    }

    @Override
    public void onClick(View v)
    {
        int i = v.getId();

        if (i == R.id.bDismiss)
        {
            dismiss();

            if(dismissListener != null)
                dismissListener.onDismissed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle paramBundle)
    {
        Dialog localDialog = super.onCreateDialog(paramBundle);
        // Window features must be requested before content is set, so this runs on the freshly
        // created dialog.
        localDialog.getWindow().requestFeature(1);
        localDialog.setCanceledOnTouchOutside(false);
        return localDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates through the activity's inflater rather than the inflater passed in.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_new, container, false);

        EventLogger.Companion.logEvent("Whats New view");

        v.findViewById(R.id.bDismiss).setOnClickListener(this);

        // All four views start fully transparent so that the staggered animations below reveal
        // them.
        v.findViewById(R.id.ivImage).setAlpha(0f);
        v.findViewById(R.id.tvNewTitle).setAlpha(0f);
        v.findViewById(R.id.tvNewMsg).setAlpha(0f);
        v.findViewById(R.id.bDismiss).setAlpha(0f);

        // Start delays step by 400 ms and each fade lasts 700 ms, so each view starts fading in
        // before the previous one finishes. The button is fully visible at 1500 + 700 = 2200 ms.
        v.findViewById(R.id.ivImage).animate().alpha(1f).setStartDelay(300).setDuration(700).start();
        v.findViewById(R.id.tvNewTitle).animate().alpha(1f).setStartDelay(700).setDuration(700).start();
        v.findViewById(R.id.tvNewMsg).animate().alpha(1f).setStartDelay(1100).setDuration(700).start();
        v.findViewById(R.id.bDismiss).animate().alpha(1f).setStartDelay(1500).setDuration(700).start();

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Converts 400 dp to pixels at the current density, for example 1200 px at density 3.
        int iMaxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
        int iWidth = getResources().getDisplayMetrics().widthPixels;
        int iHeight = getResources().getDisplayMetrics().heightPixels;

        Window window = getDialog().getWindow();

        if (window == null)
        {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();

        // Widens the window only when 90% of the screen is larger than the current width.
        // MATCH_PARENT and WRAP_CONTENT are negative, so they always qualify. The new width is the
        // smaller of 90% of the screen and 400 dp: a 1080 px screen at density 3 gives min(972,
        // 1200) = 972.
        if ((double) iWidth * 0.9d > (double) params.width)
        {
            params.width = (double) iWidth * 0.9d < (double) iMaxWidth ? (int) ((double) iWidth * 0.9d) : iMaxWidth;
        }

        window.setAttributes(params);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    public interface DismissListener
    {
        void onDismissed();
    }
}
