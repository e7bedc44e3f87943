/*
 * Shows a dialog with a date picker, a time picker or both, and writes the chosen value into a
 * TextView. The two flags pick which pickers are visible and, through getPattern, one
 * SimpleDateFormat. That format both parses initDateTime to seed the pickers and formats the
 * result, so a value this dialog wrote can be passed back in as the next starting value. Each
 * button reads the listener only when it is clicked, so the listener may be set before or after
 * the dialog is shown.
 */
package cn.brilelix.partybuild.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.brilelix.partybuild.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and/or time picker dialog that writes its value into a TextView: "yyyy-MM-dd",
 * "yyyy-MM-dd HH:mm:ss" or "HH:mm". "确定" reports the value with type 1, "清空" clears the view
 * and reports "" with type 0.
 */
public class ViewDateTimePickDialog {
    private Activity activity;
    private boolean showDate;
    private boolean showTime;
    /**
     * Must match the pattern getPattern returns for the same flags, or it fails to parse and the
     * pickers start at the current time.
     */
    private String initDateTime;
    /**
     * May stay null: both buttons check it before calling it.
     */
    private ConfirmClickListener mClickListener;

    /**
     * With both flags false, both pickers are hidden and getPattern still falls back to the date
     * pattern.
     */
    public ViewDateTimePickDialog(Activity activity, boolean showDate, boolean showTime, String initDateTime) {
        this.activity = activity;
        this.showDate = showDate;
        this.showTime = showTime;
        this.initDateTime = initDateTime;
    }

    public void setClickListener(ConfirmClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Starts from initDateTime, or from now when it does not parse.
     */
    public void dateTimePicKDialog(final TextView target) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_date_time_pick, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_pick);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_pick);
        // A hidden picker is still read on confirm, but its fields drop out of the result because
        // the pattern omits them.
        datePicker.setVisibility(showDate ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);

        // Locale.CHINA keeps the digits and layout of the output fixed, whatever the device locale
        // is.
        final SimpleDateFormat format = new SimpleDateFormat(getPattern(), Locale.CHINA);
        final Calendar calendar = Calendar.getInstance();
        try {
            // Fields missing from the pattern take the defaults of SimpleDateFormat: with "HH:mm",
            // "08:30" parses to 08:30 on 1970-01-01, and the hidden date picker starts at that
            // date.
            calendar.setTime(format.parse(initDateTime));
        } catch (ParseException e) {
            // keeps the current time
        }
        // Calendar.MONTH and the DatePicker month are both zero-based, so no offset is added; the
        // null listener means no change callbacks.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        // A 24-hour view matches the HH in the patterns, so the hour the picker shows is the hour
        // that is written.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This sets only the year to the minute, so with "yyyy-MM-dd HH:mm:ss" the
                        // seconds come from the parsed start value, or from the current time when
                        // parsing failed.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        String time = format.format(calendar.getTime());
                        target.setText(time);
                        // Type 1 marks a confirmed value; the clear button reports type 0.
                        if (mClickListener != null)
                            mClickListener.onConfirmClickListener(time, 1);
                    }
                })
                .setNeutralButton("清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing leaves the calendar untouched; only the view and the listener
                        // see the empty value. Cancel has no listener, so it closes without
                        // writing anything.
                        target.setText("");
                        if (mClickListener != null)
                            mClickListener.onConfirmClickListener("", 0);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Both flags give the full pattern, time alone gives "HH:mm", and any other case, including
     * neither flag, gives the date-only pattern.
     */
    private String getPattern() {
        if (showDate && showTime)
            return "yyyy-MM-dd HH:mm:ss";
        if (showTime)
            return "HH:mm";
        return "yyyy-MM-dd";
    }

    /**
     * time is the formatted text, or "" after a clear; type is 1 for confirm and 0 for clear.
     */
    public interface ConfirmClickListener {
        void onConfirmClickListener(String time, int type);
    }
}
