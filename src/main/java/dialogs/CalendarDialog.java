/*
 * Builds a day picker on the base calendar fragment. create packs the start time and the default
 * time zone id into the arguments and sets the allowed range. The binding supplies the calendar,
 * title and buttons that the base class asks for. confirm hands the selected time to the listener
 * and then dismisses.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.joda.time.DateTimeZone;

import unnamed.BaseCalendarFragment;
import unnamed.CalendarDialogBinding;

/**
 * The tides screen's day picker: opens on a day, allows the pager's days (from the limits, or
 * setDateRange), and tells the listener the start of the day picked.
 */
public class CalendarDialog extends BaseCalendarFragment<CalendarDialogBinding> {

    public interface Listener {
        void onCalendarDateSelected(long dateMillis);
    }

    /**
     * Set through setListener and not kept in the arguments, so it is null after recreation until
     * the host sets it again; until then confirm only dismisses.
     */
    private Listener calendarListener;

    /** [limits]: the first and last day that may be picked, epoch ms. */
    public static CalendarDialog create(long date, long[] limits) {
        CalendarDialog dialog = new CalendarDialog();
        Bundle args = new Bundle();
        args.putLong("TIME", date);
        args.putString("DTZ", DateTimeZone.getDefault().getID());
        dialog.setArguments(args);
        // The range is applied only when limits has exactly two entries, first then last; null or
        // any other length leaves whatever range the base class has.
        if (limits != null && limits.length == 2) dialog.setDateRange(limits[0], limits[1]);
        return dialog;
    }

    public void setListener(@Nullable Listener listener) {
        calendarListener = listener;
    }

    public void setDateRange(long min, long max) {
        setRange(min, max);
    }

    @Override
    public CalendarDialogBinding createBinding(LayoutInflater inflater, @Nullable ViewGroup container) {
        return CalendarDialogBinding.inflate(inflater, container, false);
    }

    @Override
    public MaterialCalendarView getCalendarView() {
        return getBinding().calendarView;
    }

    @Override
    public TextView getTitleView() {
        return getBinding().titleText;
    }

    @Override
    public void bindCloseButton() {
        // Both the close and cancel buttons dismiss without telling the listener.
        getBinding().closeButton.setOnClickListener(v -> dismiss());
        getBinding().cancelButton.setOnClickListener(v -> dismiss());
    }

    @Override
    public void bindConfirmButton() {
        getBinding().confirmButton.setOnClickListener(v -> confirm());
        getBinding().okButton.setOnClickListener(v -> confirm());
    }

    private void confirm() {
        if (calendarListener != null) calendarListener.onCalendarDateSelected(getSelectedTime());
        dismiss();
    }

    @Override
    public void bindTodayButton() {
        // Moves the selection to the current instant but neither confirms nor dismisses.
        getBinding().todayButton.setOnClickListener(v -> onDateChanged(System.currentTimeMillis(), false));
    }
}
