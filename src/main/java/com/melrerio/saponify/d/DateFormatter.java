/*
 * Turns an epoch-millisecond timestamp into text using the given SimpleDateFormat pattern and the
 * device's default locale and time zone.
 */
package com.melrerio.saponify.d;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String formatDate(long timeInMillis, String format) {
        Date date = new Date(timeInMillis);
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }
}
