package com.jaltetix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates as the server sends them ("2016-05-12 10:30:00") and as the screens show them.
 */
public class DateUtils {

    private static final String SERVER_DATE_PATTERN = "yyyy-MM-dd";
    private static final String FEATURED_DATE_PATTERN = "d MMMM yyyy";

    /**
     * "2016-05-12 10:30:00" gives "12 May 2016" in an English locale. A date in another form is
     * shown as it came, and a magazine without a date (null) shows none.
     */
    public static String featuredFormatDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(FEATURED_DATE_PATTERN, Locale.getDefault())
                    .format(new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
