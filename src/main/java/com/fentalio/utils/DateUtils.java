package com.fentalio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /** The date in the pattern; "" for null. */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Now, in the pattern. */
    public static String getCurrentTime(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /** Today as yyyy-MM-dd. */
    public static String currentDate() {
        return getCurrentTime("yyyy-MM-dd");
    }

    /**
     * Days from today to the date (both read in the pattern): negative for a past date, so a date
     * seven days ago gives -7. An unreadable date gives 0.
     */
    public static long daysOfTwo(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            long day = format.parse(date).getTime();
            long today = format.parse(format.format(new Date())).getTime();
            return Math.round((day - today) / (24 * 60 * 60 * 1000d));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
