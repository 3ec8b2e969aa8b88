package com.jalteto.kiorasdk.dateutils;

import com.jalteto.coresdk.logger.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/* ************************************************************************** *
 * This class is used in the SDK to provide the functionality related to
 * Date/Time.
 * ************************************************************************** */
public class JaltetoDateUtils {

    public static final String TAG = "JaltetoDateUtils";

    /* ---------------------------------------------------------------------- *
     * DATEFORMAT METHOD
     * ---------------------------------------------------------------------- */

    /* ---------------------------------------------------------------------- *
     * DESCRIPTION : This method will create a SimpleDateFormat object to parse
     *               the provided date string.
     * ---------------------------------------------------------------------- */
    public static SimpleDateFormat dateFormat(String pattern) {
        // A new SimpleDateFormat is built on each call, so no instance is shared between threads.
        // The device's default locale decides month and day names in the pattern.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /* ---------------------------------------------------------------------- *
     * Date & Time Methods
     * ---------------------------------------------------------------------- */

    /* ---------------------------------------------------------------------- *
     * DESCRIPTION : This method will calculate difference between current
     *               date and provided Date.
     * ---------------------------------------------------------------------- */
    public static long getDateDiffFromCurrentDate(Date date) {
        // Result is in milliseconds: positive while the date is still ahead and negative once it
        // has passed. A date one hour ahead gives about 3600000.
        return date.getTime() - Calendar.getInstance().getTimeInMillis();
    }

    /* ---------------------------------------------------------------------- *
     * DESCRIPTION : This method will create a java.util.Date object from
     *               provided date string pattern.
     * ---------------------------------------------------------------------- */
    public static Date getDateFromString(String dateInString, String pattern) {
        // If parsing fails, this initial value, the time of the call, is what comes back. The
        // method never returns null.
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            date = formatter.parse(dateInString);
            System.out.println(date);

        } catch (ParseException e) {
            LogUtils.e(TAG, e.toString());
        }
        return date;
    }
    /* ---------------------------------------------------------------------- *
     * DESCRIPTION : This method will return the current date formatted as
     *               yyyy-MM-dd HH:mm:ss. The pattern argument is not used.
     * ---------------------------------------------------------------------- */
    public static String getFormattedCurrentDate(String pattern) {


        DateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = Calendar.getInstance().getTime();
        return dateFormat.format(date);
    }

    /* ---------------------------------------------------------------------- *
     * DESCRIPTION : This method will create a string object from provided Date
     *               object.
     * ---------------------------------------------------------------------- */
    public static String getStringFromDate(Date dateInString, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            String formattedTime = simpleDateFormat.format(dateInString);
            System.out.println("Current Date Time : " + formattedTime);
            return formattedTime;
        } catch (Exception ex) {
            LogUtils.e(TAG, ex.toString());
        }
        // Reached only after formatting threw; null tells the caller that no string was produced.
        return null;
    }

    /* ---------------------------------------------------------------------- *
     * DESCRIPTION : This method will convert the date string to time in milli
     *               seconds.
     * ---------------------------------------------------------------------- */
    public static long getTimeInMIlliSeconds(String dateInString, String pattern) {
        // This takes on the fallback of getDateFromString, so text that cannot be parsed gives the
        // current time in milliseconds.
        Date currentDate = getDateFromString(dateInString, pattern);
        return currentDate.getTime();
    }

    /* ---------------------------------------------------------------------- *
     * DESCRIPTION : This method will return the current time in milli
     *               seconds.
     * ---------------------------------------------------------------------- */
    public static long getcurrentTimeStampMilliSeconds() {
        Date currentTime = Calendar.getInstance().getTime();
        return currentTime.getTime();
    }

    /* ---------------------------------------------------------------------- *
     * DESCRIPTION : This method will parse the timestamp from date string with
     *               provided pattern and return the time.
     * ---------------------------------------------------------------------- */
    public static long getTimeFromTimeStamp(String timeStamp, String pattern) {
        SimpleDateFormat format;
        // On a parse failure the current time in milliseconds is returned, not a time-of-day
        // value.
        Date date = new Date();
        try {
            Date parseDate = dateFormat(pattern).parse(timeStamp);
            format = dateFormat("HH:mm:ss");
            // Formatting to "HH:mm:ss" and parsing back drops the date part, leaving that time of
            // day on the epoch day in the default time zone. With a UTC zone, 01:30:00 gives
            // 5400000.
            date = format.parse(format.format(parseDate));
            LogUtils.d(TAG,String.valueOf(date.getTime()));
        } catch (ParseException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return date.getTime();
    }
}
