/*
 * Holds one movie's name and its expiry date as unparsed text; DateComparator parses the expiry
 * with the pattern yyyy-MM-dd HH:mm:ss when sorting.
 */
package com.jalteto.kiorasdk.fileutils;

public class DownloadedMovie {
    public String expDate;
    public String movieName;

    public String getExpDate() {
        return expDate;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }
}
