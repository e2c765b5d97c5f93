package sipl.pafex.basehelper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date and the time of day, in the device's local time.
 * <p>
 * Both constructors give the same strings: the MeterReading row is inserted with one and matched
 * on EntryDate with the other, and the date is compared with the one kept in the preferences.
 */
public class CustomDatePicker {

    public CustomDatePicker() {
    }

    public CustomDatePicker(Context context) {
        this();
    }

    /**
     * Date only, e.g. 05-03-2024, the same form as the dates in the local database.
     */
    public String getCurrentDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
    }

    /**
     * 24-hour time, e.g. 14:05:09.
     */
    public String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
