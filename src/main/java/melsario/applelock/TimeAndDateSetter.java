/*
 * Writes the current time and date into two TextViews when setTimeAndDate is called, and does
 * nothing if either view is null.
 */
package melsario.applelock;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class TimeAndDateSetter {

    private TextView tvTime;
    private TextView tvDate;

    public TimeAndDateSetter(TextView tvTime, TextView tvDate) {
        this.tvTime = tvTime;
        this.tvDate = tvDate;
    }

    public void setTimeAndDate() {
        if ((tvTime != null) && (tvDate != null)) {
            // Patterns use the default locale: "HH:mm" is a 24-hour clock, so 2:05 pm shows as
            // 14:05, and the date line joins the short weekday name with the day and short month.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");

            tvTime.setText(timeFormat.format(Calendar.getInstance().getTime()));
            tvDate.setText(
                    dayFormat.format(Calendar.getInstance().getTime()) + ", " +
                            dateFormat.format(new Date()));
        }
    }
}
