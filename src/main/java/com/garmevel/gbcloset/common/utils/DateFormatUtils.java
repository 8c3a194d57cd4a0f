package com.garmevel.gbcloset.common.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility to format Date Object
 *
 *
 */
public class DateFormatUtils {
    private static GBLogger LOG = new GBLogger(DateFormatUtils.class);

    /**
     * Get the date in desired readable form "June 18, 2015"
     * 
     * @param stringDate
     * @return
     */
    public static String getFormattedDateString(String stringDate) {
        LOG.debug("ClosetFragment >> inside getFormattedDateString() input date is : " + stringDate);
        // If parsing fails, the input comes back unchanged. A valid input changes form:
        // "2015-06-18" becomes "June 18, 2015".
        String formattedDateString = stringDate;
        try {
            // The fixed US English locale keeps month names in English whatever the device
            // language.
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en", "US"));
            SimpleDateFormat outputDateFormat = new SimpleDateFormat("MMMM' 'd',' yyyy", new Locale("en", "US"));

            Date inputDate = inputDateFormat.parse(stringDate);
            formattedDateString = outputDateFormat.format(inputDate);
        }
        catch (Exception e) {
        }
        return formattedDateString;
    }

    /**
     * Method to give formatted date in the general format
     * 
     * @param date
     * @return
     */
    public static String getSimpleFormatedDate(Date date) {
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("MMMM' 'd',' yyyy", new Locale("en", "US"));
        return outputDateFormat.format(date);
    }

    /**
     * A simple method to format date
     * 
     * @param givenDate
     * @return
     */
    public static String getDottedStyleSimpleFormatedDate(Date givenDate) {
        if (givenDate == null) {
            return null;
        }
        // 8 June 2015 gives "06.8.2015": the month is zero-padded, the day is not.
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM'.'d'.'yyyy", new Locale("en", "US"));
        return outputDateFormat.format(givenDate);
    }

    /**
     * This function converts a string into date object when the string is in format of "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
     * 
     * @param dateString
     * @return
     */
    public static Date getDateObject(String dateString) {
        // Stays null when the string is null or does not match the pattern.
        Date returnDate = null;
        DateFormat formatter = null;
        // The quoted 'Z' is matched as a literal, so the time is read in the device default zone.
        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        try {
            Date date = formatter.parse(dateString);
            returnDate = date;

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return returnDate;

    }

    /**
     * This function converts a string into date object based on provided format.
     * 
     * @param dateString
     * @param format - date format
     * @return
     */
    public static Date getDateObject(String dateString, String format) {
        Date returnDate = null;
        DateFormat formatter = null;
        formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        try {
            Date date = formatter.parse(dateString);
            returnDate = date;

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return returnDate;

    }

    /**
     * This function shift the date object from one time zone to new time zone.
     * 
     * @param date
     * @param timeZone
     * @param newTimeZone
     * @return
     */
    public static Date shiftTimeZone(Date date, TimeZone timeZone, TimeZone newTimeZone) {
        // Keeps the wall-clock reading and changes only the zone. 10:00 UTC on a June day becomes
        // 10:00 New York time, which is 14:00 UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setTimeZone(timeZone);
        Calendar newCalendar = Calendar.getInstance();
        int[] calendarFields = new int[] { Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
                Calendar.SECOND, Calendar.MILLISECOND };
        for (int field : calendarFields) {
            newCalendar.set(field, calendar.get(field));
        }
        // The copied fields are still pending here, so getTime interprets them in newTimeZone.
        newCalendar.setTimeZone(newTimeZone);
        return newCalendar.getTime();
    }

    /**
     * This function formats and returns a date on a given date and format
     * 
     * @param format
     * @param date
     * @return
     */
    public static String getFormattedDate(String format, Date date) {
        // Returns "" when the pattern is invalid or the date is null. The device default locale
        // applies.
        String formattedDate = "";
        DateFormat formatter = null;
        try {
            formatter = new SimpleDateFormat(format);
            formattedDate = formatter.format(date);

        }
        catch (Exception e) {
        }
        return formattedDate;
    }

}
