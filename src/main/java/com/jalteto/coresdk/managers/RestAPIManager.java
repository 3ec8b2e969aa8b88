/*
 * Builds the appliance endpoint URLs from static, process-wide settings: protocol, domain, IP and
 * port. The setters filter and store these settings, and each endpoint method calls getBaseUrl at
 * call time, so a change applies to every URL built afterwards. Most paths are joined with
 * File.separator, and paging, language and filter values go into query strings. sasUrl and
 * isUrlValid deal with an ms3-scheme license address, which takes only the IP or domain, never the
 * port.
 */
package com.jalteto.coresdk.managers;

import android.net.Uri;

import com.jalteto.coresdk.validator.Validator;
import com.jalteto.foundation.utils.JaltetoUtils;
import com.jalteto.foundation.utils.Logger;

import java.io.File;

public class RestAPIManager {

    public static final String LOG_TAG = RestAPIManager.class.getName();

    /**
     * Host used whenever overrideIP is empty; URLs built from the domain never include
     * overridePort.
     */
    public static String overrideDomain = "media-appliance.example";
    /**
     * Empty means no override; a non-empty value takes precedence over overrideDomain in every
     * base URL and in sasUrl.
     */
    public static String overrideIP = "";
    public static String overridePort = "9443";
    public static String overrideProtocol = "https://";
    public String makeUrl = "";

    public static String getBaseUrl() {
        if (!overrideIP.isEmpty()) {
            if (overrideProtocol.equals("http://")) {
                return overrideProtocol + overrideIP + ":" + overridePort;
            } else {
                return overrideProtocol + overrideIP;
            }
        } else {
            return overrideProtocol + overrideDomain;
        }
    }

    public static String getHttpBaseUrl() {
        if (!overrideIP.isEmpty()) {
            if (overrideProtocol.equals("http://")) {
                return overrideProtocol + overrideIP + ":" + overridePort;
            } else {
                return overrideProtocol + overrideIP;
            }
        } else {
            return overrideProtocol + overrideDomain;
        }
    }

    public static String getBaseIP() {
        if (!overrideIP.isEmpty()) {
            return overrideProtocol + overrideIP;
        } else {
            return overrideProtocol + overrideDomain;
        }
    }

    public static void setOverrideDomain(String domainAddress) {
        // Input that JaltetoUtils.isEmpty reports as empty is ignored, leaving the previous domain
        // in place.
        if (!JaltetoUtils.isEmpty(domainAddress)) {
            RestAPIManager.overrideDomain = domainAddress;
        }
    }

    public static void setOverrideProtocol(String protocol) {

        RestAPIManager.overrideProtocol = (JaltetoUtils.isEmpty(protocol) || !protocol.equals("http")) ? "https://" : "http" + "://";
    }

    public static void setOverrideIP(String ip) {
        if (!JaltetoUtils.isEmpty(ip)) {
            // An invalid address is logged and the previous IP is kept, and empty input is
            // ignored, so this setter never clears an IP override.
            if (Validator.isValidAddress(ip)) {
                RestAPIManager.overrideIP = ip;
            } else {
                Logger.INSTANCE.e(LOG_TAG, "Entered IP address is not valid!");
            }
        }
    }

    public static void setOverridePort(String port) {
        // Empty input restores the default 9443, while an invalid port is logged and the current
        // one is kept.
        if (!JaltetoUtils.isEmpty(port)) {
            if (Validator.isValidPort(port)) {
                RestAPIManager.overridePort = port;
            } else {
                Logger.INSTANCE.e(LOG_TAG, "Entered Port is not valid!");
            }
        } else {
            RestAPIManager.overridePort = "9443";
        }
    }

    public static String appliance() {
        return getBaseUrl() + "/hotspot/v1/appliance";
    }

    public static String genreList(int page, int pageSize) {
        // Segments are joined with File.separator before the paging query; page 1 and size 50 end
        // in /content/movies/genres?page=1&pageSize=50 where the separator is /.
        String urlPath = getBaseUrl() + "/hotspot/v1/appliance" + File.separator + "content" + File.separator +
                "movies" + File.separator + "genres" + "?page=" + page + "&pageSize=" + pageSize;
        Logger.INSTANCE.d(LOG_TAG, urlPath);
        return urlPath;
    }

    public static String languageList(int page, int pageSize) {
        String urlPath = getBaseUrl() + "/hotspot/v1/appliance" + File.separator + "content" + File.separator +
                "movies" + File.separator + "audioLanguages" + "?page=" + page + "&pageSize=" + pageSize;
        Logger.INSTANCE.d(LOG_TAG, urlPath);
        return urlPath;
    }

    public static String moviesList(long page, long pageSize, String orderBy, String q,
                                    String filterName, String filterValue, String languageName) {
        // Values are URL-encoded; a null argument appears as the text "null".
        String urlPath = getBaseUrl() + "/hotspot/v1/appliance" + File.separator + "content" + File.separator +
                "movies" + "?page=" + page + "&pageSize=" + pageSize + "&orderBy=" + Uri.encode(orderBy) + "&q=" + Uri.encode(q) +
                "&filterName="+Uri.encode(filterName)+"&filterValue="+ Uri.encode(filterValue)+ "&language=" + Uri.encode(languageName);
        Logger.INSTANCE.d(LOG_TAG, urlPath);
        return urlPath;
    }

    public static String playList() {

        return getBaseUrl() + "/hotspot/v1/appliance" + File.separator + "playlist";
    }

    public static String marlinPersonality() {

        return getBaseUrl() + "/hotspot/v1/appliance" + File.separator + "marlinPersonality";
    }

    public static String getEvents() {
        // The events endpoint sits under /hotspot/v1/api rather than the appliance path; the URL
        // is built once for the log and again for the return value.
        Logger.INSTANCE.d(LOG_TAG, getBaseUrl() + "/hotspot/v1/api/events");
        return getBaseUrl() + "/hotspot/v1/api/events";
    }

    public static String marlinLicense() {

        return getBaseUrl() + "/hotspot/v1/appliance" + File.separator + "marlinLicense";
    }

    public static String customization() {
        return getBaseUrl() + "/hotspot/v1/appliance" + File.separator + "jaltetoCustomisation";
    }
    /**
     * movieId is embedded as is, so id 7 with size 10 gives .../movies/7/mlt?pageSize=10&language=
     * followed by the encoded language.
     */
    public static String moreLikeThis(int movieId, int pageSize, String language) {
        String urlPath = getBaseUrl() + "/hotspot/v1/appliance" + File.separator + "content" + File.separator +
                "movies" + File.separator + movieId + File.separator + "mlt" +
                "?pageSize=" + pageSize + "&language=" + Uri.encode(language);
        Logger.INSTANCE.d(LOG_TAG, urlPath);
        return urlPath;
    }

    /**
     * Joins the three values without encoding any of them; sasUrl encodes the whole string through
     * JaltetoUtils.encodeToString.
     */
    private static String movieData(String deviceId, String contentId, String title) {

        return "deviceId=" + deviceId + "&contentId=" + contentId + "&title=" +title;
    }

    /**
     * Uses the ms3 scheme with the IP override if one is set, otherwise the domain, and never uses
     * overrideProtocol or overridePort.
     */
    public static String sasUrl(String deviceId, String contentId, String title, String motionId) {

        String url = "";
        if (!overrideIP.isEmpty()) {
            url = "ms3://" + overrideIP + "/license/ms3/sas" + "?s-url=";
        } else {

            url = "ms3://" + overrideDomain + "/license/ms3/sas" + "?s-url=";
        }
        // The encoded movie data is followed by '#' and the motion id; all whitespace is stripped.
        url = url.trim() + JaltetoUtils.encodeToString(movieData(deviceId,contentId,title)).trim() + "#" + motionId;

        return url.replaceAll("\\s+", "");
    }

    /**
     * True only when the text after the last # is non-blank: a URL ending in #42 passes, while one
     * ending in #, in # followed by spaces, or with no # at all fails.
     */
    public static boolean isUrlValid(String url) {

        int hashIndex = url.lastIndexOf("#");
        if (hashIndex < 0)
            return false;
        String filename = url.substring(hashIndex + 1);
        if(!filename.trim().equals(""))
            return true;
        else
            return false;
    }

    /**
     * Blanks all four settings, after which getBaseUrl returns an empty string and each endpoint
     * URL is only its path until a protocol and a domain or IP are set again.
     */
    public static void resetUrl()
    {
        overrideProtocol = "";
        overrideIP = "";
        overridePort = "";
        overrideDomain = "";
    }
    /**
     * Unlike moviesList, this sends only nocIds and language as filters, both URL-encoded; an
     * empty nocIds yields a trailing nocIds= with no value.
     */
    public static String genericNocIdMovies(long page, long pageSize, String nocIds, String languageName) {
        String urlPath = getBaseUrl() + "/hotspot/v1/appliance" + File.separator + "content" + File.separator +
                "movies" + "?page=" + page + "&pageSize=" + pageSize  + "&language=" + Uri.encode(languageName) + "&nocIds=" + Uri.encode(nocIds);
        Logger.INSTANCE.d(LOG_TAG, urlPath);
        return urlPath;
    }
}
