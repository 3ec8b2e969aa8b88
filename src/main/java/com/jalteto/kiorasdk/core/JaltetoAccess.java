/*
 * Wraps a content server client and a DRM/playback helper behind one object. Most requests go
 * through the NetworkManager singleton with an anonymous callback that turns the JSON reply into a
 * model with the shared Gson, keeps it in a public field, runs ModelValidator on it and reports to
 * the caller's controller. Movie pages fetched here pile up in flat lists (movies, metadata,
 * trailers, genres, languages). The single-id getContentUrl searches those lists, so it finds
 * nothing until a movie page has been loaded. The resolved URL then goes through WasabiSDK
 * personalization, fetching a personality from the server first when the SDK lacks one.
 */
package com.jalteto.kiorasdk.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalteto.coresdk.integration.CoreConfig;
import com.jalteto.coresdk.logger.LogUtils;
import com.jalteto.coresdk.managers.AnalyticsManager;
import com.jalteto.coresdk.managers.INetworkController;
import com.jalteto.coresdk.managers.JaltetoStorageManager;
import com.jalteto.coresdk.managers.NetworkManager;
import com.jalteto.coresdk.managers.RestAPIManager;
import com.jalteto.coresdk.utils.Utils;
import com.jalteto.coresdk.validator.ModelValidator;
import com.jalteto.coresdk.validator.RequiredFieldException;
import com.jalteto.kiorasdk.controllers.IApplianceController;
import com.jalteto.kiorasdk.controllers.IEventsController;
import com.jalteto.kiorasdk.controllers.IGenreController;
import com.jalteto.kiorasdk.controllers.ILanguageController;
import com.jalteto.kiorasdk.controllers.ILicenseController;
import com.jalteto.kiorasdk.controllers.IMoreLikeController;
import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.controllers.IPersonalityController;
import com.jalteto.kiorasdk.controllers.IPlayListController;
import com.jalteto.kiorasdk.fileutils.MPDParser;
import com.jalteto.kiorasdk.models.appliance.Appliance;
import com.jalteto.kiorasdk.models.content.MediaContentInfo;
import com.jalteto.kiorasdk.models.content.Metadata;
import com.jalteto.kiorasdk.models.content.MoreLikeResponse;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;
import com.jalteto.kiorasdk.models.content.SubtitleModel;
import com.jalteto.kiorasdk.models.events.EventsDTO;
import com.jalteto.kiorasdk.models.genres.Genres;
import com.jalteto.kiorasdk.models.genres.GenresDTO;
import com.jalteto.kiorasdk.models.hotspot.LicenseDTO;
import com.jalteto.kiorasdk.models.hotspot.PersonalityDTO;
import com.jalteto.kiorasdk.models.languages.Language;
import com.jalteto.kiorasdk.models.languages.LanguageDTO;
import com.jalteto.kiorasdk.models.playlist.MoviePlaylistDTO;
import com.jalteto.sdklayer.expressplay.WasabiSDK;
import com.jalteto.sdklayer.personagraph.PlayerAnalytics;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JaltetoAccess {

    /**
     * The class's canonical name, used as the tag for every log line written here.
     */
    public static final String LOG_TAG = JaltetoAccess.class.getCanonicalName();
    public Object List;
    public Appliance applianceInfo;
    public MoviesListDTO moviesListDTO;
    public EventsDTO mEventsDTO;
    public MoviePlaylistDTO mMoviePlaylistDTO;

    public WasabiSDK wasabiSDK;
    public MPDParser mMpdParser;
    public JaltetoStorageManager mJaltetoStorageManager;
    public AnalyticsManager analyticsManager;
    public PlayerAnalytics mPlayerAnalytics;
    public GenresDTO genresDTO;
    public LanguageDTO languageDTO;
    /**
     * These lists only grow: addMetadata appends each loaded page, and nothing in this class
     * clears them, so they hold every movie page fetched by this instance.
     */
    public List<Movies> moviesList = new ArrayList<>();
    public List<Metadata> metadata = new ArrayList<>();
    public List<Language> audioLanguages = new ArrayList<>();
    public List<Language> subtitleLanguages = new ArrayList<>();
    public List<Genres> genres = new ArrayList<>();
    public List<MediaContentInfo> trailers = new ArrayList<>();
    public PersonalityDTO personalityDTO;
    /**
     * Shared by every callback to turn responses into models; set once in the constructor.
     */
    public Gson gson;

    /**
     * Builds the Gson and the helpers but sends no request, so a network call has to be started
     * separately, for example through the initialization overload that takes a controller.
     */
    public JaltetoAccess(Context context) {
        //gson initialisation
        // GsonBuilder's defaults otherwise: the default excluder, no instance creators or added
        // type adapter factories, HTML-safe output.
        gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .setLongSerializationPolicy(LongSerializationPolicy.DEFAULT)
                .setDateFormat(DateFormat.DEFAULT, DateFormat.DEFAULT)
                .setPrettyPrinting()
                .create();

        // Each helper needs the context, and each is created once per JaltetoAccess instance.
        this.wasabiSDK = new WasabiSDK(context);
        this.mJaltetoStorageManager = new JaltetoStorageManager(context);
        analyticsManager = new AnalyticsManager(context);
        this.mPlayerAnalytics = new PlayerAnalytics(context);
        // The only helper built without the context.
        mMpdParser = new MPDParser();
    }

    /**
     * Only prepares the storage directory. The overload with a controller also fetches the
     * appliance before doing the same.
     */
    public void initialization() {
        mJaltetoStorageManager.createDirectory();
    }

    /**
     * Goes to static CoreConfig, so the switch applies process-wide and not just to this instance.
     */
    public void setAnalyticsEnable(boolean param) {
        CoreConfig.setPGSDKEnable(param);
    }

    public void setAnalyticsParams(Object player, String key, String value) {
        mPlayerAnalytics.getPlayerInformation(player, key, value);
    }

    /**
     * Finds the content among the collected movie lists. If nothing matches, for example because
     * no movie page has loaded yet, it returns without calling the controller at all.
     */
    public void getContentUrl(String contentId, IPersonalityController iPersonalityController) {
        MediaContentInfo metadata = getMovieMetadata(contentId);
        if (metadata != null) {
            String url = metadata.getVideoUrl();
            // Uses the entry's own encryption mode and video URL, with the title from
            // getMovieTitle as the third string.
            getContentUrl(metadata.getIsEncrypted(), contentId, getMovieTitle(contentId), url, iPersonalityController);
        }
    }

    /**
     * Turns the encryption mode into a flag and hands the strings to checkPersonalized by
     * position. The hashed MAC comes first, then cId, contentId and contentURL, filling
     * checkPersonalized's cId, contentId, licenseURL and contentURL in that order.
     */
    public void getContentUrl(String encryptionMode, String cId, String contentId, String contentURL, IPersonalityController iPersonalityController) {
        boolean isTransactionId = false;
        // The match is exact and case-sensitive. "DASH" or "HLS" sets the flag, while null, "dash"
        // or "NONE" leave it false.
        if (encryptionMode != null){
            if ( encryptionMode.equals("DASH") || encryptionMode.equals("HLS")) {
                isTransactionId = true;
            }
        }
        checkPersonalized(isTransactionId, getHashMac(), cId, contentId, contentURL, iPersonalityController);
    }

    /**
     * Creates the URL right away when the SDK is already personalized. Otherwise getPersonality
     * fetches a personality first and creates the URL in its own callback.
     */
    private void checkPersonalized(final boolean isTransactionId, final String cId, final String contentId,
                                   final String licenseURL, final String contentURL,
                                   final IPersonalityController iPersonalityService) {
        // This try only covers the synchronous steps. Exceptions thrown later in getPersonality's
        // network callback are not caught here.
        try {
            if (!wasabiSDK.isPersonalized()) {
                getPersonality(isTransactionId, cId, contentId, licenseURL, contentURL, iPersonalityService);
            } else {
                // runtimeProperty is called before createUrl on the already-personalized path. The
                // first argument of onSuccess is null here, which signals there is no personality
                // error.
                wasabiSDK.runtimeProperty();
                iPersonalityService.onSuccess(null,
                        wasabiSDK.createUrl(isTransactionId, cId, contentId, licenseURL, contentURL));
            }
        } catch (Exception e) {
            iPersonalityService.onError(e);
        }
    }

    /**
     * Decodes the reply straight into MoreLikeResponse. It does no validation and keeps nothing in
     * a field.
     */
    public void getMoreLikeMovies(int movieId, int pageSize, String language, final IMoreLikeController iMoreLikeController) {
        try {
            NetworkManager.getInstance().getMoreLikeMovies(movieId, pageSize, language, new INetworkController() {
                @Override
                public void onSuccess(JSONObject response) {
                    MoreLikeResponse moreLikeResponse = gson.fromJson(response.toString(), MoreLikeResponse.class);
                    iMoreLikeController.onSuccess(moreLikeResponse);
                }

                @Override
                public void onError(Exception exception) {
                    iMoreLikeController.onError(exception);
                    onErrorLog(exception);
                }
            });
        } catch (MalformedURLException malformedURLException) {
            iMoreLikeController.onError(malformedURLException);
            onErrorLog(malformedURLException);
        }
    }


    /**
     * Asks the appliance for the download licence of the content and saves it in the DRM licence
     * store under the content id. A refused licence has no license field and fails validation.
     */
    public void getLicense(final String contentId, final ILicenseController iLicenseController) {
        // personalityDTO is only set by getPersonality. Until a personality has been fetched in
        // this instance, the request goes out with a null personality id.
        String personalityId = personalityDTO == null ? null : personalityDTO.getPersonalityId();
        try {
            NetworkManager.getInstance().getLicense(analyticsManager.getMacAddress(), personalityId, contentId, new INetworkController() {
                @Override
                public void onSuccess(JSONObject response) {
                    LicenseDTO licenseDTO = gson.fromJson(response.toString(), LicenseDTO.class);
                    try {
                        // Validation runs before the save, so a reply that fails it stores no
                        // licence. onSuccess is only called once the save has returned.
                        new ModelValidator(licenseDTO).validateModel();
                        wasabiSDK.saveLicense(licenseDTO.getLicense(), contentId);
                        iLicenseController.onSuccess(licenseDTO);
                    } catch (Exception exception) {
                        iLicenseController.onError(exception);
                        onErrorLog(exception);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    iLicenseController.onError(exception);
                    onErrorLog(exception);
                }
            });
        } catch (MalformedURLException malformedURLException) {
            iLicenseController.onError(malformedURLException);
            onErrorLog(malformedURLException);
        }
    }

    /**
     * The public overloads fill unused slots with empty strings. This one and the query and filter
     * overloads go through the private getMoviesList, which always sends an empty orderBy.
     * getMoviesListOrderedBy and the language overload go through getMoviesListGeneric instead.
     */
    public void getMoviesList(int page, int limit, Map<String, String> headers, final IMoviesController iMoviesController) {
        getMoviesList(page, limit, "", "", "", "", headers, iMoviesController);
    }

    public void getMoviesList(int page, int limit, String query, final IMoviesController iMoviesController) {
        getMoviesList(page, limit, query, "", "", "", null, iMoviesController);
    }

    public void getMoviesListOrderedBy(int page, int limit, String orderBy, String language, final IMoviesController iMoviesController) {
        getMoviesListGeneric(page, limit, orderBy, "", "", "", language, null, iMoviesController);
    }

    public void getMoviesList(int page, int limit, String filterName, final String filterValue, final IMoviesController iMoviesController) {
        getMoviesList(page, limit, "", filterName, filterValue, "", null, iMoviesController);
    }

    public void getMoviesList(int page, int limit, String filterName, final String filterValue, final String language, Map<String, String> headers, final IMoviesController iMoviesController) {
        getMoviesListGeneric(page, limit, "", "", filterName, filterValue, language, headers, iMoviesController);
    }

    /**
     * The controller gets onSuccess before validation. A page that then fails validation produces
     * a second callback, onError, for the same request.
     */
    private void getMoviesList(final int page, final int limit, final String query, final String filterName, final String filterValue, final String language, Map<String, String> headers, final IMoviesController iMoviesController) {
        try {
            NetworkManager.getInstance().getMoviesList(page, limit, "", query, filterName, filterValue, language, headers, new INetworkController() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Each page replaces moviesListDTO, but addMetadata appends its movies to the
                    // cumulative lists.
                    moviesListDTO = gson.fromJson(response.toString(), MoviesListDTO.class);
                    iMoviesController.onSuccess(moviesListDTO);
                    try {
                        ModelValidator moviesValidator = new ModelValidator(moviesListDTO);
                        moviesValidator.validateModel();
                        addMetadata(moviesListDTO);
                    } catch (RequiredFieldException | IllegalAccessException exception) {
                        iMoviesController.onError(exception);
                        onErrorLog(exception);
                    }

                }

                @Override
                public void onError(Exception exception) {
                    iMoviesController.onError(exception);
                    onErrorLog(exception);
                }
            });
        } catch (MalformedURLException malformedURLException) {
            iMoviesController.onError(malformedURLException);
            onErrorLog(malformedURLException);
        }
    }


    /**
     * Works like the private getMoviesList, except the caller's orderBy is passed through instead
     * of an empty string.
     */
    public void getMoviesListGeneric(final int page, final int limit, final String orderBy, final String query, final String filterName, final String filterValue, final String language, Map<String, String> headers, final IMoviesController iMoviesController) {
        try {
            NetworkManager.getInstance().getMoviesList(page, limit, orderBy, query, filterName, filterValue, language, headers, new INetworkController() {
                @Override
                public void onSuccess(JSONObject response) {
                    moviesListDTO = gson.fromJson(response.toString(), MoviesListDTO.class);
                    iMoviesController.onSuccess(moviesListDTO);
                    try {
                        ModelValidator moviesValidator = new ModelValidator(moviesListDTO);
                        moviesValidator.validateModel();
                        addMetadata(moviesListDTO);
                    } catch (RequiredFieldException | IllegalAccessException exception) {
                        iMoviesController.onError(exception);
                        onErrorLog(exception);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    iMoviesController.onError(exception);
                    onErrorLog(exception);
                }
            });
        } catch (MalformedURLException malformedURLException) {
            iMoviesController.onError(malformedURLException);
            onErrorLog(malformedURLException);
        }
    }

    /**
     * The reply is kept in mEventsDTO and reported with onSuccess before validation. A failed
     * check then calls onError as well.
     */
    public void postAnalyticsEvents(JSONObject data, final IEventsController iEventsController) {
        try {
            NetworkManager.getInstance().postAnalyticsEventsData(data, new INetworkController() {
                @Override
                public void onSuccess(JSONObject response) {
                    mEventsDTO = gson.fromJson(response.toString(), EventsDTO.class);
                    iEventsController.onSuccess(mEventsDTO);
                    try {
                        ModelValidator moviesValidator = new ModelValidator(mEventsDTO);
                        moviesValidator.validateModel();
                    } catch (RequiredFieldException | IllegalAccessException exception) {
                        iEventsController.onError(exception);
                        onErrorLog(exception);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    iEventsController.onError(exception);
                    onErrorLog(exception);
                }
            });
        } catch (MalformedURLException malformedURLException) {
            iEventsController.onError(malformedURLException);
            onErrorLog(malformedURLException);
        }
    }

    /**
     * Each override sets static state on RestAPIManager, so it applies across the process rather
     * than to this instance.
     */
    public void overrideProtocol(String protocol) {
        RestAPIManager.setOverrideProtocol(protocol);
    }

    public void overrideDomain(String domain) {
        RestAPIManager.setOverrideDomain(domain);
    }

    public void overridePort(String port) {
        RestAPIManager.setOverridePort(port);
    }

    public void overrideIP(String IP) {
        RestAPIManager.setOverrideIP(IP);
    }

    public void resetUrl() {
        RestAPIManager.resetUrl();
    }

    /**
     * Fetches the appliance info into applianceInfo. A MalformedURLException at request time is
     * only logged and the controller is not called.
     */
    public void initialization(final IApplianceController iApplianceController) {
        try {
            NetworkManager.getInstance().getAppliance(new INetworkController() {
                @Override
                public void onSuccess(JSONObject response) {
                    applianceInfo = gson.fromJson(response.toString(), Appliance.class);
                    iApplianceController.onSuccess(applianceInfo);
                }

                @Override
                public void onError(Exception exception) {
                    iApplianceController.onError(exception);
                    onErrorLog(exception);
                }

            });
        } catch (MalformedURLException malformedURLException) {
            onErrorLog(malformedURLException);
        }
        // Runs once the request has been handed off, whatever the outcome of building it.
        mJaltetoStorageManager.createDirectory();
    }

    public void getPlayList(final IPlayListController iPlayListController ) {
        try {
            NetworkManager.getInstance().getPlayList(new INetworkController() {
                @Override
                public void onSuccess(JSONObject response) {
                    mMoviePlaylistDTO = gson.fromJson(response.toString(), MoviePlaylistDTO.class);
                    iPlayListController.onSuccess(mMoviePlaylistDTO);
                }

                @Override
                public void onError(Exception exception) {
                    iPlayListController.onError(exception);
                    onErrorLog(exception);
                }
            });
        } catch (MalformedURLException malformedURLException) {
            iPlayListController.onError(malformedURLException);
            onErrorLog(malformedURLException);
        }
    }

    public void getGenresList(int page, int limit, final IGenreController iGenreController) {
        try {
            // A new local list for each call, filled from the reply. The genres field, which
            // addMetadata fills, is not touched, but the genresDTO field is replaced.
            final List<Genres> genresList = new ArrayList<>();
            NetworkManager.getInstance().getGenres(page, limit, new INetworkController() {
                @Override
                public void onSuccess(JSONObject response) {
                    genresDTO = gson.fromJson(response.toString(), GenresDTO.class);
                    iGenreController.onSuccess(genresDTO);
                    // The genre list is copied and validated after the controller has already
                    // received genresDTO.
                    genresList.addAll(genresDTO.getGenres());
                    try {
                        ModelValidator moviesValidator = new ModelValidator(genresList);
                        moviesValidator.validateModel();
                    } catch (RequiredFieldException | IllegalAccessException exception) {
                        iGenreController.onError(exception);
                        onErrorLog(exception);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    iGenreController.onError(exception);
                    onErrorLog(exception);
                }
            });
        } catch (MalformedURLException malformedURLException) {
            iGenreController.onError(malformedURLException);
            onErrorLog(malformedURLException);
        }
    }

    public void getLanguageList(int page, int limit, final ILanguageController iLanguageController) {
        try {
            // Same pattern as getGenresList: a local list for each call, validated after
            // onSuccess, with languageDTO replaced.
            final List<Language> languageList = new ArrayList<>();
            NetworkManager.getInstance().getLanguages(page, limit, new INetworkController() {
                @Override
                public void onSuccess(JSONObject response) {
                    languageDTO = gson.fromJson(response.toString(), LanguageDTO.class);
                    iLanguageController.onSuccess(languageDTO);
                    languageList.addAll(languageDTO.getLanguages());
                    try {
                        ModelValidator moviesValidator = new ModelValidator(languageList);
                        moviesValidator.validateModel();
                    } catch (RequiredFieldException | IllegalAccessException exception) {
                        iLanguageController.onError(exception);
                        onErrorLog(exception);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    iLanguageController.onError(exception);
                    onErrorLog(exception);
                }
            });
        } catch (MalformedURLException malformedURLException) {
            iLanguageController.onError(malformedURLException);
            onErrorLog(malformedURLException);
        }
    }

    /**
     * Like the other movie list calls, it stores the page in moviesListDTO and appends it through
     * addMetadata. A network error here is passed to the controller without being logged.
     */
    public void getMoviesBasedOnNocId(int page, int limit, List<Integer> nocId, final String language, final IMoviesController iMoviesController){
        try {
            NetworkManager.getInstance().getMoviesBasedOnNocId(page, limit, nocId, language, new INetworkController() {
                @Override
                public void onSuccess(JSONObject response) {
                    moviesListDTO = gson.fromJson(response.toString(), MoviesListDTO.class);
                    iMoviesController.onSuccess(moviesListDTO);
                    try {
                        ModelValidator moviesValidator = new ModelValidator(moviesListDTO);
                        moviesValidator.validateModel();
                        addMetadata(moviesListDTO);
                    } catch (RequiredFieldException | IllegalAccessException exception) {
                        iMoviesController.onError(exception);
                        onErrorLog(exception);
                    }

                }

                @Override
                public void onError(Exception exception) {
                    iMoviesController.onError(exception);
                }
            });
        } catch (MalformedURLException e) {
            iMoviesController.onError(e);
            onErrorLog(e);
        }
    }

    /**
     * Returns whatever base URL RestAPIManager reports, including any override set above.
     */
    public String getBaseUrl() {
        return RestAPIManager.getBaseUrl();
    }

    /**
     * Appends the new page to moviesList and the new page's metadata, genres, trailers and
     * languages to their lists, so earlier pages are not added again. Each validateModel call
     * throws on the first failure, which leaves the lists partly filled.
     */
    private void addMetadata(MoviesListDTO moviesListDTO) throws RequiredFieldException, IllegalAccessException {
        moviesList.addAll(moviesListDTO.getMovies());
        // The whole cumulative list is checked each time, not just the new page. After two pages
        // of 20 movies, this validates all 40.
        ModelValidator validator = new ModelValidator(moviesList);
        validator.validateModel();
        for (Movies mov : moviesListDTO.getMovies()) {
            metadata.addAll(mov.getMetadata());
            genres.addAll(mov.getGenres());
            trailers.addAll(mov.getTrailers());
            audioLanguages.addAll(mov.getAudioLanguages());
            subtitleLanguages.addAll(mov.getSubtitleLanguages());
            MediaContentInfo video = mov.getVideo();
            // Checked inside the loop, so a bad video stops the method before later movies'
            // metadata, genres and the rest are appended.
            ModelValidator videoValidator = new ModelValidator(video);
            videoValidator.validateModel();
        }

        ModelValidator metaDataValidator = new ModelValidator(metadata);
        metaDataValidator.validateModel();

        ModelValidator genresValidator = new ModelValidator(genres);
        genresValidator.validateModel();

        ModelValidator audioLanguagesValidator = new ModelValidator(audioLanguages);
        audioLanguagesValidator.validateModel();

        ModelValidator subtitleLanguagesValidator = new ModelValidator(subtitleLanguages);
        subtitleLanguagesValidator.validateModel();

        ModelValidator trailersValidator = new ModelValidator(trailers);
        trailersValidator.validateModel();

        // Goes over all collected metadata, earlier pages included, and checks the language of
        // each entry.
        for (Metadata meta : metadata) {
            Language lang = meta.getLanguage();
            ModelValidator langValidator = new ModelValidator(lang);
            langValidator.validateModel();
        }

    }

    /**
     * Feeds mMpdParser. getAudioTracks, getSubtitleTracks and totalDuration all read from that
     * same parser.
     */
    public void manifestParser(String manifest) throws IOException {
        mMpdParser.mpdParser(manifest);
    }

    public List<String> getAudioTracks() {
        return mMpdParser.getAudioTracks();
    }

    public List<SubtitleModel> getSubtitleTracks() {
        return mMpdParser.getSubtitleTracks();
    }

    /**
     * Both track changes are delegated to WasabiSDK. The audio change returns the Uri that
     * WasabiSDK.changeAudioTrack produces.
     */
    public void changeSubtitleTrack(DefaultTrackSelector trackSelectionOverrides, int rendererIndex) {
        wasabiSDK.changeSubtitleTrack(trackSelectionOverrides, rendererIndex);
    }

    public Uri changePlaybackTracks(String audioTrack) {
        return wasabiSDK.changeAudioTrack(audioTrack);
    }

    public long totalDuration() {
        return mMpdParser.totalDuration();
    }

    /**
     * Null is skipped. Only the exception's toString, meaning its class and message, is logged at
     * error level, without a stack trace.
     */
    public void onErrorLog(Exception exception) {
        if (exception != null) {
            LogUtils.e(LOG_TAG, exception.toString());
        }
    }

    private void getPersonality(final boolean isTransactionId, final String cId, final String contentId, final String licenseURL, final String contentURL,
                                final IPersonalityController iPersonalityController) {
        // Sends the raw MAC address, while getContentUrl passes a hash of it in the cId position.
        String macAddress = analyticsManager.getMacAddress();
        try {
            NetworkManager.getInstance().getPersonality(macAddress, new INetworkController() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Kept in personalityDTO so that getLicense can later send its personality id.
                    personalityDTO = gson.fromJson(String.valueOf(response), PersonalityDTO.class);

                    // A nonzero error code is reported through onSuccess, not onError. The first
                    // argument is an Intent with action "personality_error_response" carrying the
                    // code and message, and the Uri is null. Callers have to check the Intent to
                    // tell this case apart from a real URL.
                    if (personalityDTO.getErrorCode() != 0) {
                        Intent personalityIntent = new Intent("personality_error_response");
                        personalityIntent.putExtra("personality_code", personalityDTO.getErrorCode());
                        personalityIntent.putExtra("personality_message", personalityDTO.getErrorMessage());
                        iPersonalityController.onSuccess(personalityIntent, null);
                    } else {
                        try {
                            ModelValidator moviesValidator = new ModelValidator(personalityDTO);
                            moviesValidator.validateModel();
                        } catch (RequiredFieldException | IllegalAccessException exception) {
                            // A failed validation is only logged at debug level, and
                            // personalization goes ahead with the same DTO.
                            LogUtils.d(LOG_TAG, exception.toString());
                        }
                        String personality = personalityDTO.getPersonality();
                        // Personalizes the SDK first so createUrl can work. On later calls
                        // checkPersonalized then skips this fetch.
                        wasabiSDK.personalize(personality);
                        Uri url = wasabiSDK.createUrl(isTransactionId, cId, contentId, licenseURL, contentURL);
                        iPersonalityController.onSuccess(null, url);
                    }

                }

                @Override
                public void onError(Exception exception) {
                    iPersonalityController.onError(exception);
                    onErrorLog(exception);
                }
            });
        } catch (MalformedURLException malformedURLException) {
            onErrorLog(malformedURLException);
        }
    }

    /**
     * Returns null when the hash algorithm is unavailable, and that null is passed on as the first
     * string to checkPersonalized.
     */
    private String getHashMac() {
        String macHash = null;
        try {
            macHash = Utils.getHashValue(analyticsManager.getMacAddress());
        } catch (NoSuchAlgorithmException noSuchAlgoExc) {
            onErrorLog(noSuchAlgoExc);
        }
        return macHash;
    }

    /**
     * The first metadata title of the movie whose video or one of whose trailers has this id, as
     * the player passes it for the SAS token; null if no collected movie has it.
     */
    private String getMovieTitle(String contentId) {
        // Looks at the movie's own video and every trailer of that movie. The first movie that
        // matches in either way wins, and a match needs at least one metadata entry for get(0).
        for (Movies mov : moviesList) {
            boolean match = contentId.equals(mov.getVideo().getContentId());
            for (MediaContentInfo trailer : mov.getTrailers()) {
                match |= contentId.equals(trailer.getContentId());
            }
            if (match) {
                return mov.getMetadata().get(0).getTitle();
            }
        }
        return null;
    }

    /**
     * Looks up the playable entry for an id. The trailer list it scans is the flat list of all
     * collected trailers, and it scans it again for every movie. Since later assignments overwrite
     * earlier ones, the result is the last movie's video if it matches, or else a matching
     * trailer, or else an earlier matching video. With an empty moviesList it returns null even
     * when trailers holds a match.
     */
    private MediaContentInfo getMovieMetadata(String contentId) {
        MediaContentInfo mediaContent = null;
        for (Movies mov : moviesList) {
            for (MediaContentInfo trailerUrl : trailers) {
                if (contentId.equals(trailerUrl.getContentId())) {
                    // Matched ids are logged at error level.
                    LogUtils.e(LOG_TAG, trailerUrl.getContentId());
                    mediaContent = trailerUrl;
                    break;
                }
            }
            MediaContentInfo video = mov.getVideo();
            if (contentId.equals(video.getContentId())) {
                LogUtils.e(LOG_TAG, video.getContentId());
                mediaContent = video;
            }

        }
        return mediaContent;
    }
}
