/*
 * Shows the details of one movie passed in the launching intent and lets the user play it, play
 * its first trailer, toggle it on the watchlist and download that trailer. initData reads the
 * movie and its last metadata entry, fills the text rows (hiding those with no data), and sets the
 * watchlist and download icons from their stores, using each icon's tag to hold its current state.
 * Clicks route through onClick. A started download reports back through the result receiver to
 * onResult, which swaps the spinner for the icon and requests a licence once the file is recorded.
 * onResume refreshes the watch button and progress from locally saved playback, and asks for
 * similar movies when the network is up.
 */
package com.jalteto.client.app.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.app.service.MovieDownloadService;
import com.jalteto.client.app.store.DownloadStore;
import com.jalteto.client.app.data.LocalMovieStore;
import com.jalteto.client.app.data.WatchlistStore;
import app.ui.adapter.MovieMoreAdapter;
import app.ui.base.BaseActivity;
import app.ui.listener.MovieInfoMoreLikeCallback;
import app.util.CallbackReceiver;
import app.util.CommonUtils;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.controllers.ILicenseController;
import com.jalteto.kiorasdk.controllers.IPlayListController;
import com.jalteto.kiorasdk.constants.DateTimeConstants;
import com.jalteto.kiorasdk.core.JaltetoAccess;
import com.jalteto.kiorasdk.dateutils.JaltetoDateUtils;
import com.jalteto.kiorasdk.helper.JaltetoStorageHelper;
import com.jalteto.kiorasdk.models.hotspot.LicenseDTO;
import com.jalteto.kiorasdk.models.playlist.MoviePlaylistDTO;
import com.jalteto.kiorasdk.models.content.MediaContentInfo;
import com.jalteto.kiorasdk.models.content.MediaPersonInfo;
import com.jalteto.kiorasdk.models.content.Metadata;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.genres.Genres;
import com.jalteto.kiorasdk.models.languages.Language;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import common.util.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as its own click listener for the four clickable views and as the listener of the download
 * receiver, so both click and download paths land in this class.
 */
public class MovieInfoActivity extends BaseActivity implements View.OnClickListener, CallbackReceiver.ResultListener {

    /**
     * Logging tag, the fully qualified class name.
     */
    public static final String TAG = MovieInfoActivity.class.getName();
    public TextView watchNowButton;
    public Movies movie;
    /**
     * Set in initData to the last entry of the movie's metadata list; the title, description and
     * people rows all read from it.
     */
    public Metadata metadata;
    /**
     * Each icon's tag holds its state: for the watchlist, 0 means on the list and 1 off it; for
     * the download, 0 means not downloaded and 2 downloaded.
     */
    public ImageView downloadIcon, watchlistIcon;
    public ConstraintLayout watchlistLayout;
    public FrameLayout downloadLayout;
    /**
     * Handed to the download service so that its progress and end codes come back to onResult.
     */
    public CallbackReceiver downloadReceiver;
    public ProgressBar continueWatchingProgress;
    /**
     * The movie's trailer list; only its first entry is used, for playback, download and the
     * licence request.
     */
    public List<MediaContentInfo> trailers;
    public RecyclerView moreLikeRecycler;
    public GridLayoutManager layoutManager;
    public List<Movies> moreLikeMovies;
    public MovieMoreAdapter moreLikeAdapter;
    public ConstraintLayout genreLayout, audioLayout, subtitleLayout, directorsLayout, starringLayout, producersLayout, trailerLayout,
            moreLikeThisLayout;
    /**
     * Used later for the licence, playlist and similar-movie requests.
     */
    public JaltetoAccess jaltetoAccess;

    @Override
    public int getLayoutId() {
        return R.layout.activity_movie_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        jaltetoAccess = new JaltetoAccess(this);
        // The whole Movies parcelable is read under the key "movie_id".
        movie = getIntent().getParcelableExtra("movie_id");
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Without a movie the method returns before any view is bound or any listener is set.
        if (movie == null) {
            return;
        } else {
            // the last metadata entry wins
            for (Metadata entry : movie.getMetadata()) {
                metadata = entry;
            }
        }
        // The action bar takes the shared primary color only when one is set; Color.parseColor
        // throws IllegalArgumentException on a string it cannot parse.
        if (CommonUtils.primaryColor != null && !CommonUtils.primaryColor.isEmpty()) {
            ColorDrawable startColor = new ColorDrawable(Color.parseColor(CommonUtils.primaryColor));
            getSupportActionBar().setBackgroundDrawable(startColor);
        }
        // Shows the up arrow with a custom icon; pressing it reaches onOptionsItemSelected as
        // android.R.id.home.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_btn);
        setTitle(metadata.getTitle());
        // This activity becomes the receiver's listener, so download results reach onResult. The
        // Handler is created here on the main thread, where initData runs.
        downloadReceiver = new CallbackReceiver(new Handler());
        downloadReceiver.listener = this;
        TextView titleTextView = findViewById(R.id.movie_title);
        TextView genreTextView = findViewById(R.id.text_genre_list);
        TextView audioTextView = findViewById(R.id.text_audio_list);
        TextView descTextView = findViewById(R.id.text_description);
        TextView subtitleTextView = findViewById(R.id.text_subtitles_list);
        TextView directorTextView = findViewById(R.id.text_directors_list);
        TextView starringTextView = findViewById(R.id.text_starring_list);
        TextView producerTextView = findViewById(R.id.text_producers_list);
        watchNowButton = findViewById(R.id.btn_watch_now);
        TextView releaseYearTextView = findViewById(R.id.release_date_rating);
        watchlistIcon = findViewById(R.id.ic_watchlist);
        watchlistLayout = findViewById(R.id.layout_watchlist);
        downloadIcon = findViewById(R.id.ic_download_content);
        downloadLayout = findViewById(R.id.download_progress_layout);
        genreLayout = findViewById(R.id.genre_layout);
        audioLayout = findViewById(R.id.audio_layout);
        subtitleLayout = findViewById(R.id.subtitle_layout);
        directorsLayout = findViewById(R.id.directors_layout);
        starringLayout = findViewById(R.id.starring_layout);
        producersLayout = findViewById(R.id.producers_layout);
        continueWatchingProgress = findViewById(R.id.progress_continue_watching);
        LinearLayout dummyLayout = findViewById(R.id.info_layout);
        moreLikeThisLayout = findViewById(R.id.more_like_this_layout);
        moreLikeRecycler = findViewById(R.id.more_like_recycler_view);

        // Large and extra-large screens get four columns of similar movies; all others get three.
        if (CommonUtils.getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_LARGE || CommonUtils.getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            layoutManager = new GridLayoutManager(this, 4);
        } else {
            layoutManager = new GridLayoutManager(this, 3);
        }
        moreLikeRecycler.setHasFixedSize(true);
        moreLikeRecycler.setLayoutManager(layoutManager);
        moreLikeAdapter = new MovieMoreAdapter(this, moreLikeMovies);
        moreLikeRecycler.setAdapter(moreLikeAdapter);


        // Each join call also hides its row when its source list is empty and then returns null,
        // which setText shows as empty text.
        String genres = joinGenres();
        String audioLanguages = joinAudioLanguages();
        String subtitleLanguages = joinSubtitleLanguages();
        String directors = joinDirectors();
        String castNames = joinCast();
        String producers = joinProducers();

        genreTextView.setText(genres);
        audioTextView.setText(audioLanguages);
        subtitleTextView.setText(subtitleLanguages);
        directorTextView.setText(directors);
        starringTextView.setText(castNames);
        producerTextView.setText(producers);
        titleTextView.setText(metadata.getTitle());
        MediaContentInfo video = movie.getVideo();
        // Builds the year, the rating with its issuer in parentheses, and the formatted runtime,
        // separated by " | ".
        releaseYearTextView.setText(movie.getYearProduced() + " | " + movie.getContentRating().getRating() +" ("+ movie.getContentRating().getIssuedBy()+") | " + CommonUtils.formatRuntime(video.getRunTime()));
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
        trailerLayout = findViewById(R.id.layout_trailer);
        trailers = new ArrayList<>();
        moreLikeMovies = new ArrayList<>();
        // The empty list made above is replaced by the movie's own list, which may be null.
        trailers = movie.getTrailers();
        if (trailers == null || trailers.isEmpty()) {
            trailerLayout.setVisibility(View.GONE);
            // The download fetches the first trailer, so its icon goes too.
            downloadIcon.setVisibility(View.GONE);
        }
        // A nocId of 0 leaves the watchlist icon as laid out, off the watchlist (tag 1).
        watchlistIcon.setTag(1);
        int nocId = movie.getNocId();
        if (nocId != 0) {
            // On the watchlist: tag 0 and the filled icon, so the next click removes it.
            if ((WatchlistStore.getInstance(context)).isInWatchlist(nocId)) {
                watchlistIcon.setTag(0);
                watchlistIcon.setImageResource(R.drawable.ic_added_watchlist);
            } else {
                watchlistIcon.setTag(1);
                watchlistIcon.setImageResource(R.drawable.ic_add_watchlist);
            }
        }
        // The id is narrowed to int, the same form DownloadStore and the download check in onClick
        // use. An id of 0 leaves the icon as laid out, not downloaded (tag 0).
        downloadIcon.setTag(0);
        int id = (int) movie.getId();
        if (id != 0) {

            // A downloaded movie also starts the expiry check, which may later delete the file and
            // reset the icon.
            if ((DownloadStore.getInstance(context)).isDownloaded(id)) {
                downloadIcon.setTag(2);
                downloadIcon.setImageResource(R.drawable.ic_success_download);
                deleteIfExpired();
            } else {
                downloadIcon.setTag(0);
                downloadIcon.setImageResource(R.drawable.ic_download);
            }
        }
        // A null or empty description hides the text view instead of showing blank space.
        if (((metadata.getDescription() == null || metadata.getDescription().isEmpty()))){
            descTextView.setVisibility(View.GONE);
        } else {
            descTextView.setText(metadata.getDescription());
        }
        ImageView posterImageView = findViewById(R.id.info_movie_image);
        // Glide loads the background image as a center-cropped bitmap and caches the decoded
        // resource on disk.
        RequestBuilder<Bitmap> thumbnailRequest = Glide.with(this).asBitmap()
                .load(movie.getVideo().getBackgroundImageUrl());
        thumbnailRequest.centerCrop();
        thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        thumbnailRequest.into(posterImageView);
        // Listeners are set last, after the icon tags hold the starting states that onClick reads.
        watchNowButton.setOnClickListener(this);
        watchlistLayout.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        trailerLayout.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        movie.getVideo();
        switch (view.getId()) {
            case R.id.btn_watch_now:
                // The button stays disabled after launching the player until onResume enables it
                // again, so a second tap cannot start a second player.
                if (watchNowButton.isEnabled()) {
                    watchNowButton.setEnabled(false);
                    Intent videoCheck = new Intent(context, ExoPlayerActivity.class);
                    videoCheck.putExtra("movies_data", movie);
                    startActivity(videoCheck);
                }
                break;

            case R.id.layout_watchlist:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // Tag 0 means on the watchlist: the movie is removed, the icon flips, and
                // REMOVE_WISHLISTDATA is broadcast with the movie so local listeners can drop it.
                // Adding sends no broadcast.
                if ((int) watchlistIcon.getTag() == 0) {
                    WatchlistStore.getInstance(context).removeFromWatchlist(movie.getNocId());
                    watchlistIcon.setTag(1);
                    watchlistIcon.setImageResource(R.drawable.ic_add_watchlist);
                    Intent intent = new Intent("REMOVE_WISHLISTDATA");
                    intent.putExtra("MovieInfo", movie);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                } else {
                    WatchlistStore.getInstance(context).addToWatchlist(Integer.valueOf(movie.getNocId()));
                    watchlistIcon.setTag(0);
                    watchlistIcon.setImageResource(R.drawable.ic_added_watchlist);
                }
                break;

            case R.id.ic_download_content:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // A download starts only when the store has no file for the int id and the icon is
                // in its tag-0 state; anything else shows the already-downloaded snackbar.
                if (!((DownloadStore.getInstance(context)).isDownloaded((int) movie.getId())) &&
                        (int) downloadIcon.getTag() == 0) {

                    // The target folder is a fixed name, a slash and the movie id; for example, id
                    // 42 ends the path with "/42".
                    String rootDir = "STREAMBOX_2.0".concat("/") + movie.getId();
                    // The service fetches the first trailer's video URL, not the movie itself, and
                    // reports through downloadReceiver.
                    Intent intent = MovieDownloadService.createIntent(this,
                            trailers.get(0).getVideoUrl(),
                            rootDir, downloadReceiver);
                    startService(intent);
                    // The icon hides and the progress layout shows until onResult gets code 2.
                    downloadIcon.setVisibility(View.INVISIBLE);
                    downloadLayout.setVisibility(View.VISIBLE);

                } else {
                    CommonUtils.showSnackbar(downloadIcon, getString(R.string.content_already_downloaded));
                }
                break;

            case R.id.layout_trailer:
                // Only reachable when trailers exist, since the trailer row is set to GONE
                // otherwise and a gone view takes no clicks.
                playTrailer();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enables the watch button again after it was disabled by its last click.
        watchNowButton.setEnabled(true);
        // Saved playback is looked up by nocId; any saved entry switches the button to continue
        // watching and shows the progress bar.
        Movies savedMovie = LocalMovieStore.getInstance(this).getMovie(movie.getNocId());
        if (savedMovie != null) {
            watchNowButton.setText(getString(R.string.continue_watching));
            // Multiplying by 100L keeps the product in long before dividing, e.g. 1,800,000 of
            // 7,200,000 gives 25. A zero or unknown total shows no progress.
            int progress = savedMovie.getTotalDuration() > 0 ? (int) ((savedMovie.getPlayerPosition() * 100L) / savedMovie.getTotalDuration()) : 0;
            continueWatchingProgress.setProgress(progress);
            continueWatchingProgress.setVisibility(View.VISIBLE);
            savedMovie.getPlayerPosition();
        } else {
            watchNowButton.setText(getString(R.string.watch_movie));
            continueWatchingProgress.setVisibility(View.GONE);
        }
        // Similar movies are requested only when a network is available: six of them for the int
        // movie id in the current language code, with the callback given this activity.
        if (AppHelper.isNetworkAvailable(this))
            jaltetoAccess.getMoreLikeMovies((int) movie.getId(), 6, CommonUtils.getLanguageCode(context), new MovieInfoMoreLikeCallback(this));
    }

    @Override
    public void onResult(int resultCode, Bundle bundle) {
        // Code 1 reports progress while the spinner shows; code 2 ends the download, and the store
        // tells whether its file was kept.
        if (resultCode == 2) {
            downloadLayout.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);
            // On success the icon gets tag 2, the state that onClick treats as already downloaded.
            if (DownloadStore.getInstance(context).isDownloaded((int) movie.getId())) {
                downloadIcon.setTag(2);
                downloadIcon.setImageResource(R.drawable.ic_success_download);
                // A licence for the first trailer's content id is then requested; both outcomes
                // are only logged.
                jaltetoAccess.getLicense(trailers.get(0).getContentId(), new ILicenseController() {
                    @Override
                    public void onSuccess(LicenseDTO licenseDTO) {
                        Log.i(TAG, "Licence saved for " + licenseDTO.getContentId());
                    }

                    @Override
                    public void onError(Exception error) {
                        Log.e(TAG, "Licence refused: " + error);
                    }
                });
            }
        }
    }

    /**
     * Deletes the download once the playlist's expiry for the movie has passed, and offers the
     * download again.
     */
    public void deleteIfExpired() {
        // The playlist is fetched on each call, and its items are matched against the movie's
        // video content id, not the trailer's.
        jaltetoAccess.getPlayList(new IPlayListController() {
            @Override
            public void onSuccess(MoviePlaylistDTO moviePlaylistDTO) {
                // The current time, formatted with the date formatter constant, is passed with
                // each expiry to the storage helper for comparison.
                String now = JaltetoDateUtils.getFormattedCurrentDate(DateTimeConstants.DATE_FORMATTER_1);
                JaltetoStorageHelper storageHelper = new JaltetoStorageHelper(context);
                for (MoviePlaylistDTO.PlaylistItem item : moviePlaylistDTO.playlist) {
                    // isExpiredContent is true while the expiry is still ahead.
                    if (item.contentId.equals(movie.getVideo().getContentId()) && item.expiryTime != null
                            && !storageHelper.isExpiredContent(item.expiryTime, now)) {
                        // Deletes the directory at the path of the file stored for the int movie
                        // id.
                        storageHelper.deleteExistDir(DownloadStore.getInstance(context).getFile((int) movie.getId()).getPath());
                        // The icon reset is posted to the UI thread because view changes must run
                        // on the main thread, whatever thread this callback uses.
                        runOnUiThread(() -> {
                            downloadIcon.setTag(0);
                            downloadIcon.setImageResource(R.drawable.ic_download);
                        });
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                // A failed playlist request is only logged, leaving the download and the icon as
                // they were.
                Log.e(TAG, error.toString());
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Broadcasts fragment_refresh before going back so that local listeners can reload;
            // the call then still falls through to the base handler.
            case android.R.id.home:
                Intent intent = new Intent("fragment_refresh");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Joins genre names with ", ". For example, "Drama, Comedy, " is 15 characters, and
     * deleteCharAt(13) removes the last comma, leaving "Drama, Comedy " with a trailing space. An
     * empty list hides the genre row and returns null.
     */
    public String joinGenres() {
        String genres = null;
        StringBuilder stringBuilder = new StringBuilder();
        if (!movie.getGenres().isEmpty()) {
            for (Genres genre : movie.getGenres()) {
                stringBuilder.append(genre.getGenre()).append(", ");
            }
            genres = stringBuilder.deleteCharAt(stringBuilder.length() - 2).toString();
        } else {
            genreLayout.setVisibility(View.GONE);
        }
        return genres;
    }

    /**
     * Same join as joinGenres over the audio language names; an empty list hides the audio row and
     * returns null.
     */
    public String joinAudioLanguages() {
        String languages = null;
        StringBuilder stringBuilder = new StringBuilder();
        if (!movie.getAudioLanguages().isEmpty()) {
            for (Language language : movie.getAudioLanguages()) {
                stringBuilder.append(language.getLanguage()).append(", ");
            }
            languages = stringBuilder.deleteCharAt(stringBuilder.length() - 2)
                    .toString();
        } else {
            audioLayout.setVisibility(View.GONE);
        }
        return languages;
    }

    /**
     * Same join as joinGenres over the subtitle language names; an empty list hides the subtitle
     * row and returns null.
     */
    public String joinSubtitleLanguages() {
        String languages = null;
        StringBuilder stringBuilder = new StringBuilder();
        if (!movie.getSubtitleLanguages().isEmpty()) {
            for (Language language : movie.getSubtitleLanguages()) {
                stringBuilder.append(language.getLanguage()).append(", ");
            }
            languages = stringBuilder.deleteCharAt(stringBuilder.length() - 2)
                    .toString();
        } else {
            subtitleLayout.setVisibility(View.GONE);
        }
        return languages;
    }

    /**
     * Joins only each director's first name, trimming the last comma as joinGenres does; an empty
     * list hides the directors row and returns null.
     */
    public String joinDirectors() {
        String directors = null;
        StringBuilder stringBuilder = new StringBuilder();
        List<MediaPersonInfo> mediaPersonList = metadata.getDirectors();
        if (!mediaPersonList.isEmpty()) {

            for (MediaPersonInfo mediaPersonInfo : mediaPersonList) {
                stringBuilder.append(mediaPersonInfo.getFirstName()).append(", ");
            }
            directors = stringBuilder.deleteCharAt(stringBuilder.length() - 2).toString();
        } else {
            directorsLayout.setVisibility(View.GONE);
        }
        return directors;
    }

    /**
     * Joins only each cast member's first name in the same way; an empty list hides the starring
     * row and returns null.
     */
    public String joinCast() {
        String castNames = null;
        StringBuilder stringBuilder = new StringBuilder();
        List<MediaPersonInfo> mediaPersonList = metadata.getCast();
        if (!mediaPersonList.isEmpty()) {
            for (MediaPersonInfo mediaPersonInfo : mediaPersonList) {
                stringBuilder.append(mediaPersonInfo.getFirstName()).append(", ");
            }
            castNames = stringBuilder.deleteCharAt(stringBuilder.length() - 2).toString();
        } else {
            starringLayout.setVisibility(View.GONE);
        }

        return castNames;
    }

    /**
     * Joins only each producer's first name in the same way; an empty list hides the producers row
     * and returns null.
     */
    public String joinProducers() {
        String producers = null;
        StringBuilder stringBuilder = new StringBuilder();
        List<MediaPersonInfo> mediaPersonList = metadata.getProducers();
        if (!mediaPersonList.isEmpty()) {
            for (MediaPersonInfo mediaPersonInfo : mediaPersonList) {
                stringBuilder.append(mediaPersonInfo.getFirstName()).append(", ");
            }
            producers = stringBuilder.deleteCharAt(stringBuilder.length() - 2).toString();
        } else {
            producersLayout.setVisibility(View.GONE);
        }
        return producers;
    }

    /**
     * Plays the first trailer in ExoPlayerActivity, passing its URL as the intent data and
     * is_trailer as true. The watch button instead passes the whole movie under movies_data.
     */
    public void playTrailer() {
        String videoUrl = trailers.get(0).getVideoUrl();
        String videoName = videoUrl.substring(videoUrl.lastIndexOf("."));
        String extension = videoName.toUpperCase();
        Intent videoCheck = new Intent(context, ExoPlayerActivity.class);
        videoCheck.putExtra("is_trailer", true);
        videoCheck.setData(Uri.parse(videoUrl));
        startActivity(videoCheck);
    }
}
