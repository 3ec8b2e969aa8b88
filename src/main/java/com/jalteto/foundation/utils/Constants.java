/*
 * Holds shared string and numeric constants for the library: URL schemes, ports, host and API
 * paths, HTTP method and header names, query-parameter prefixes, media file extensions, size and
 * time units, and log or error message texts. Nothing here has behaviour. JaltetoUtils reads
 * KILOBYTE when scaling byte counts and logs EMPTY_STRING when given null or blank input.
 */
package com.jalteto.foundation.utils;

/**
 * This class has the constant values for Jalteto library
 */
public final class Constants {

    /**
     * Entries ending in '=' are query-parameter prefixes: the caller appends the value, so
     * deviceId= followed by an id yields one key=value pair.
     */
    public static final String DEVICE_ID = "deviceId=";
    public static final String MAC_ADDRESS = "macAddress=";
    public static final String CONTENT = "content";
    public static final String CONNECT_HOTSPOT = "connect-hotspot";
    public static final String DISCONNECT_HOTSPOT = "disconnect-hotspot";
    public static final String GET_APPLIANCE_INFO = "/hotspot/v1/appliance";
    /**
     * The texts from here to EMPTY_STRING are messages for logging or display. JaltetoUtils logs
     * EMPTY_STRING when its decode and encode helpers receive null or blank input.
     */
    public static final String DIRECTORY_NEWLY_CREATED = "Directory is created";
    public static final String DIRECTORY_EXIST = "Directory is already exist";
    public static final String DOWNLOAD_START = "Downloading File started";
    public static final String DOWNLOAD_DONE = "Successfully Downloaded";
    public static final String DOWNLOAD_ERROR = "Error while downloading the file";
    public static final String NO_EXTERNAL_MEMORY = "External Memory is not available";
    public static final String WRONG_CONTENT_FORMAT = "Wrong content format, please try again";
    public static final String EMPTY_STRING = "Given input should not be null or empty";
    public static final String DEVICE_AD_ID = "device_ad_id";
    public static final String PLAYBACK_DETAILS = "play-back-details";
    public static final String MARLIN_PERSONALITY = "marlinPersonality";

    /**
     * Scheme prefixes include '://', so each can be joined directly to a host and port.
     */
    public static final String MS3_PORT = "8443";
    public static final String HTTPS = "https://";
    public static final String MS3 = "ms3://";
    public static final String HTTP = "http://";
    public static final String APPLICATION_JSON = "application/json";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String GET = "GET";
    public static final String EVENTS_PATH = "/hotspot/v1/api/events";

    public static final String APPLIANCE_PATH = "/hotspot/v1/appliance";
    public static final String IP_ADDRESS = "192.168.0.101";
    public static final String HTTP_PORT = "8080";
    public static final String HTTPS_PORT = "9443";
    /**
     * 1073741824 is 1024 × 1024 × 1024, so integer division of a byte count by it gives whole
     * gigabytes.
     */
    public static final int BYTE_TO_GB = 1073741824;
    public static final int MEGABYTE = 1024 * 1024;
    /**
     * sizeFormatter divides by this until the value is below 1024 or the unit reaches GB. For
     * example, 5,000,000 bytes becomes 4882, then 4, and prints as 4 MB.
     */
    public static final int KILOBYTE = 1024;
    /**
     * Both values are millisecond counts: 60000 is 60 × 1000, one minute, and 1000 is one second.
     */
    public static final int MINUTES = 60000;
    public static final int SECONDS = 1000;
    public static final String DOMAIN_NAME = "hotspot-portal.example";
    public static final String SAS_URL = "/license/ms3/sas?s-url=";

    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DASH = ".mpd";
    public static final String MP4 = ".mp4";
    public static final String HLS = ".m3u8";
    /**
     * The full version string matches MAJOR, MINOR and PATCH joined with dots.
     */
    public static final String SDK_VERSION = "1.0.0";
    public static final String PATCH = "0";
    /**
     * Unlike HTTPS, this is the bare scheme name without '://'.
     */
    public static final String HTTPS_STR = "https";
    public static final String CUSTOM_INTENT = "Intent-filter";
    public static final int MEMORY_THRESHOLD = 20;
    /**
     * HH is a 24-hour clock, MM is the month and mm is minutes, so swapping their case changes the
     * output.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String VALIDATE = "validate";
    public static final String PERSONALITY_FILE_EXT = "personality.dat";
    public static final String MARLIN_LICENSE = "marlinLicense";
    public static final String LICENSE = "licenses";
    public static final String SAS_URL_2_0 = "/ms3/sas?s-url=";
    public static final String MAJOR = "1";
    public static final String MINOR = "0";
    public static final String NOT_PROPER_RESPONSE = "Response is not proper";
    public static final String PAGE_SIZE = "pageSize=";
    public static final String PAGE = "page=";
    public static final String LANGUAGE = "language=";
    public static final String ORDER_BY = "orderBy=";
    public static final String NOC_IDs = "nocIds=";
    public static final String FILTER_NAME = "filterName=";
    public static final String FILTER_VALUE = "filterValue=";
    public static final String JALTETO_CUSTOMISATION = "jaltetoCustomisation";
    public static final String MOVIES = "movies";
    /**
     * These start with '&', so they only fit after an existing query parameter, not at the start
     * of the query.
     */
    public static final String CONTENT_ID = "&contentId=";
    public static final String CONTENT_TITLE = "&title=";
    public static final String PLAYLIST = "playlist";
    public static final String LOG_FILE_EXT = "logs_playlist";
    public static final String EMPTY_CONTEXT = "Application Context Should not be Empty";
    public static final String GET_EXTERNAL_DIR = "get_external_file_dir_root";
    public static final String GET_INTERNAL_DIR = "get_internal_file_dir_root";
    public static final String DIRECTORY_NOT_FOUND = "No Diretory found";
    public static final String FOLDER_PATH = "Jalteto";
    public static final String MORE_LIKE_THIS = "mlt";
    public static final String QUERY = "q=";
    public static final String GENRES = "genres";
    public static final String AUDIO_LANGUAGES = "audioLanguages";

}
