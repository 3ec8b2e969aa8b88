/*
 * Holds shared date and time pattern strings plus a one-minute duration in milliseconds.
 */
package com.jalteto.kiorasdk.constants;

public class DateTimeConstants {

    public static final String DATE_FORMATTER_1 = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMATTER_DD_MM_YYYY = "dd-MM-yyyy";
    public static final String DATE_FORMATTER_YY_MM_DD = "yyyy-MM-dd";
    /**
     * The quoted 'T' is a literal separator between the date and the time.
     */
    public static final String APPLIANCE_TIME_FORMATTER = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String TIME_T_FOUR = "HH:mm:ss";
    public static final String TWENTY_FOUR_PATTERN = "HH:mm";
    public static final String FORMAT_AM_PM = "hh:mm:ss a";
    /**
     * 60 seconds times 1000 milliseconds.
     */
    public static final long ONE_MIN_IN_MILLI_SEC = 60000;
    public static final String DATE_FORMATTER_TIME = "hh:mm aa";
}
