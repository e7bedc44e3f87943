package cn.brilelix.partybuild.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    /**
     * The date part of a "yyyy-MM-dd ..." value, e.g. "2001-7-1 08:00:00" gives "2001-07-01". A
     * value that does not start with a date is returned unchanged.
     */
    public static String getYMD(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return format.format(format.parse(dateTime));
        } catch (ParseException e) {
            return dateTime;
        }
    }
}
