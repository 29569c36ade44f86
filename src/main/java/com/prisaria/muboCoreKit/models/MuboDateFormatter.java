/*
 * Converts between Date and millisecond timestamps with a numeric offset, using one shared
 * SimpleDateFormat; the methods are synchronized because that class keeps mutable state.
 */
package com.prisaria.muboCoreKit.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MuboDateFormatter {

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);

    public static synchronized Date parse(String dateString) throws ParseException {
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.parse(dateString);
    }

    /**
     * Writes in the JVM default zone until parse has first set UTC.
     */
    public static synchronized String format(Date date) {
        return MuboDateFormatter.simpleDateFormat.format(date);
    }

}
