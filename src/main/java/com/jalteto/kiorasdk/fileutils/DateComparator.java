/*
 * Orders DownloadedMovie objects by expiry date, earliest first, by parsing both expiry strings
 * with one shared pattern and comparing the resulting Dates.
 */
package com.jalteto.kiorasdk.fileutils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public class DateComparator implements Comparator<DownloadedMovie> {
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    public int  compare(DownloadedMovie dateA, DownloadedMovie dateB){
        int value =0;
        try {

            // If either string fails to parse, value stays 0, so the pair counts as equal and
            // keeps its relative order under Collections.sort.
            value = dateFormat.parse(dateA.getExpDate()).compareTo(dateFormat.parse(dateB.getExpDate()));
        } catch (ParseException e) {
            Log.e("DateComparator",e.toString());

        }
        return value;
    }
}
