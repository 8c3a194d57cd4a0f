/*
 * Converts between date strings and Date objects. The methods here are independent static helpers
 * that share only the logger. Each call builds its own SimpleDateFormat, and most formatting uses
 * the en-US locale. Parse failures do not throw: callers get the input string back, null, or an
 * empty string, depending on the method.
 */
package platform.caastle.com.caastleinfa.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import platform.caastle.com.caastleinfa.debug.CaastleLogger;

public class DateFormatUtils {

    private static CaastleLogger LOG = new CaastleLogger(DateFormatUtils.class);

    /**
     * Reformats a yyyy-MM-dd string as full month name, unpadded day, comma and four-digit year.
     */
    public static String getFormattedDateString(String inputDate) {
        LOG.debug("ClosetFragment >> inside getFormattedDateString() input date is : " + inputDate);

        String formattedDate;
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en", "US"));
            SimpleDateFormat outFormat = new SimpleDateFormat("MMMM' 'd',' yyyy", new Locale("en", "US"));
            Date date = inFormat.parse(inputDate);
            formattedDate = outFormat.format(date);
        } catch (Exception e) {
            formattedDate = inputDate;
            LOG.debug("Error parsing date");
            LOG.error(e.getMessage());
        }
        LOG.debug("ClosetFragment >> inside getFormattedDateString() output date is : " + formattedDate);

        return formattedDate;
    }

    public static String getSimpleFormatedDate(Date inputDate)
    {
        // This is the same output pattern as getFormattedDateString, applied directly to a Date.
        SimpleDateFormat outFormat = new SimpleDateFormat("MMMM' 'd',' yyyy", new Locale("en", "US"));
        return outFormat.format(inputDate);
    }

    public static String getDottedStyleSimpleFormatedDate(Date date)
    {
        if(date == null)
            return null;

        // Month is two digits and day is unpadded, so single-digit days give a shorter string.
        SimpleDateFormat outFormat = new SimpleDateFormat("MM'.'d'.'yyyy", new Locale("en", "US"));
        return outFormat.format(date);
    }

    public static Date getDateObject(String dateString) {
        // The trailing Z is a quoted literal, so it is matched as text rather than read as a zone
        // offset. The fields are therefore interpreted in the formatter's default zone.
        String incomingPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        DateFormat df = new SimpleDateFormat(incomingPattern, java.util.Locale.ENGLISH);

        Date rv = null;
        try {
            rv = df.parse(dateString);
        } catch (Exception e) {
            // An unparseable string, or a mismatched pattern, yields null after the stack trace is
            // printed.
            e.printStackTrace();
        }

        return rv;
    }

    public static Date getDateObject(String dateString, String format) {

        DateFormat df = new SimpleDateFormat(format, java.util.Locale.ENGLISH);

        Date rv = null;
        try {
            rv = df.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rv;
    }

    /**
     * Reads the wall-clock fields of the date in the source zone and
     * interprets the same fields in the target zone.
     */
    public static Date shiftTimeZone(java.util.Date inDate, java.util.TimeZone from, java.util.TimeZone to) {
        Calendar giventime = java.util.Calendar.getInstance();
        giventime.setTime(inDate);
        giventime.setTimeZone(from);

        // This calendar takes its fields from the source zone's view. Its zone is switched before
        // getTime, so the copied fields are resolved in the target zone.
        Calendar finalTime = Calendar.getInstance();

        int[] fieldsToSet = {java.util.Calendar.YEAR, java.util.Calendar.MONTH, java.util.Calendar.DATE, java.util.Calendar.HOUR_OF_DAY, java.util.Calendar.MINUTE, java.util.Calendar.SECOND, java.util.Calendar.MILLISECOND};
        for (int i : fieldsToSet) {
            finalTime.set(i, giventime.get(i));
        }

        finalTime.setTimeZone(to);

        return finalTime.getTime();
    }

    public static String getFormattedDate(String format, Date date) {
        try {
            // Unlike the other formatters, this one uses the default locale. A bad pattern or a
            // null date returns an empty string.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            return dateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }
}
