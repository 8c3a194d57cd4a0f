/*
 * Static helpers that convert between date strings and Date objects using fixed patterns. Locales
 * are fixed so month names do not follow the device language. The parsing methods catch every
 * exception. getFormattedDateString returns its input unchanged on failure, getDateObject returns
 * null, and getFormattedDate returns an empty string. Each call builds its own SimpleDateFormat,
 * so no formatter instance is shared between calls.
 */
package com.nordatix.components.productreviews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import platform.caastle.com.caastleinfa.debug.CaastleLogger;

public class DateFormatUtils {

    private static CaastleLogger LOG = new CaastleLogger(DateFormatUtils.class) ;
    public static String getFormattedDateString(String dateInput) {
        LOG.debug("ClosetFragment >> inside getFormattedDateString() input date is : "+dateInput);
        try{
            // Reads year-month-day with dashes and writes the full month name, an unpadded day, a
            // comma and the four-digit year.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en","US"));
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM' 'd',' yyyy", new Locale("en","US"));

            Date date = null;
            date = inputFormat.parse(dateInput);
            dateInput = outputFormat.format(date);
        }catch (Exception e){
            LOG.debug("Error parsing date");
            LOG.error(e.getMessage());
        }
        LOG.debug("ClosetFragment >> inside getFormattedDateString() output date is : "+dateInput);
        return dateInput;
    }

    public static String getSimpleFormatedDate(Date inputDate) {
        return new SimpleDateFormat("MMMM' 'd',' yyyy", new Locale("en", "US")).format(inputDate);
    }


    public static String getDottedStyleSimpleFormatedDate(Date date) {
        // A null date yields null instead of throwing.
        if (date != null) {
            SimpleDateFormat dottedFormat = new SimpleDateFormat("MM'.'d'.'yyyy", new Locale("en", "US"));
            return dottedFormat.format(date);
        }

        return null;
    }

    public static Date getDateObject(String date){
        // The trailing Z is matched as a literal character, so the time is read in the formatter's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    public static Date getDateObject(String date, String formatString){
        SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.ENGLISH);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Reads srcDate's clock fields as seen in srcZone and copies them into a second calendar, then
     * sets destZone on it before computing the time. The result keeps the same clock reading, e.g.
     * 10:00 in srcZone becomes 10:00 in destZone.
     */
    public static Date shiftTimeZone(Date srcDate, TimeZone srcZone, TimeZone destZone) {

        Calendar srcCal = Calendar.getInstance();
        srcCal.setTime(srcDate);
        srcCal.setTimeZone(srcZone);

        Calendar destCal = Calendar.getInstance();
        int [] fields = new int[] {Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
        for(int field: fields)
            destCal.set(field, srcCal.get(field));

        destCal.setTimeZone(destZone);
        return destCal.getTime();
    }


    public static String getFormattedDate(String pattern, Date orderDateObject) {
        String orderDateString = "";
        try {
            // Uses the default locale; a bad pattern or a null date is caught, leaving the empty
            // string.
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            orderDateString = dateFormat.format(orderDateObject);
        } catch (Exception e) {
        }
        return orderDateString;
    }

}
