package melsario.applelock;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats the current time and date into the two views given at construction.
 */
class TimeAndDateSetter {

    private TextView tvTime;
    private TextView tvDate;

    public TimeAndDateSetter(TextView tvTime, TextView tvDate) {
        this.tvTime = tvTime;
        this.tvDate = tvDate;
    }

    public void setTimeAndDate() {
        // Both views must be present, otherwise nothing is written.
        if ((tvTime != null) && (tvDate != null)) {
            // Patterns follow the default locale, so in English this gives "14:05" and "Mon, 03
            // Jun".
            SimpleDateFormat mSdf = new SimpleDateFormat("HH:mm");
            SimpleDateFormat mDay = new SimpleDateFormat("EEE");
            SimpleDateFormat mDate = new SimpleDateFormat("dd MMM");

            tvTime.setText(mSdf.format(Calendar.getInstance().getTime()));
            tvDate.setText(
                    mDay.format(Calendar.getInstance().getTime()) + ", " +
                            mDate.format(new Date()));
        }
    }
}
