/*
 * Serves as the callback for every controller interface that JaltetoAccess takes. Each onSuccess
 * overload funnels into succeed, and onError uses its own latch. The fields are volatile because
 * they are written by whichever thread delivers the callback and read by the waiting test. A test
 * can therefore call value() and error() on the same Answer, in either order.
 */
package com.jalteto.kiorasdk;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.jalteto.kiorasdk.controllers.IApplianceController;
import com.jalteto.kiorasdk.controllers.IEventsController;
import com.jalteto.kiorasdk.controllers.IGenreController;
import com.jalteto.kiorasdk.controllers.ILanguageController;
import com.jalteto.kiorasdk.controllers.IMoreLikeController;
import com.jalteto.kiorasdk.controllers.IMoviesController;
import com.jalteto.kiorasdk.controllers.IPersonalityController;
import com.jalteto.kiorasdk.controllers.IPlayListController;
import com.jalteto.kiorasdk.models.appliance.Appliance;
import com.jalteto.kiorasdk.models.content.MoreLikeResponse;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;
import com.jalteto.kiorasdk.models.events.EventsDTO;
import com.jalteto.kiorasdk.models.genres.GenresDTO;
import com.jalteto.kiorasdk.models.languages.LanguageDTO;
import com.jalteto.kiorasdk.models.playlist.MoviePlaylistDTO;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Any of JaltetoAccess's controllers: keeps the first success and the first error, each waited
 * for on its own, since a movie list can give onError after onSuccess.
 */
public final class Answer implements IApplianceController, IMoviesController, IGenreController, ILanguageController,
        IMoreLikeController, IPlayListController, IEventsController, IPersonalityController {

    /**
     * Each latch opens at most once. A repeated callback overwrites the stored field, so value()
     * or error() returns whatever was stored last before it reads.
     */
    private final CountDownLatch succeeded = new CountDownLatch(1);
    private final CountDownLatch failed = new CountDownLatch(1);
    private volatile Object value;
    public volatile Intent intent;
    public volatile Uri uri;
    private volatile Exception error;

    /**
     * The value is stored before countDown, so a waiter released by the latch sees it.
     */
    private void succeed(Object answer) {
        value = answer;
        succeeded.countDown();
    }

    @Override public void onSuccess(Appliance appliance) { succeed(appliance); }
    @Override public void onSuccess(MoviesListDTO moviesListDTO) { succeed(moviesListDTO); }
    @Override public void onSuccess(GenresDTO genresDTO) { succeed(genresDTO); }
    @Override public void onSuccess(LanguageDTO languageDTO) { succeed(languageDTO); }
    @Override public void onSuccess(MoreLikeResponse moreLikeResponse) { succeed(moreLikeResponse); }
    @Override public void onSuccess(MoviePlaylistDTO moviePlaylistDTO) { succeed(moviePlaylistDTO); }
    @Override public void onSuccess(EventsDTO eventsDTO) { succeed(eventsDTO); }

    @Override
    public void onSuccess(Intent intent, Uri uri) {
        this.intent = intent;
        this.uri = uri;
        // Both arguments are kept for tests that inspect the Intent, but value() hands back only
        // the Uri. The success latch opens even when that Uri is null, as it is when an error
        // intent is sent.
        succeed(uri);
    }

    @Override
    public void onError(Exception error) {
        this.error = error;
        failed.countDown();
    }

    /** Waits for onSuccess and returns what it was given (for the personality controller, the Uri). */
    @SuppressWarnings("unchecked")
    public <T> T value() throws InterruptedException {
        // The cast is unchecked and erased, so asking for the wrong type fails with
        // ClassCastException at the caller's assignment, not here.
        assertTrue("no onSuccess", succeeded.await(20, TimeUnit.SECONDS));
        return (T) value;
    }

    public Exception error() throws InterruptedException {
        // A test that expects an error fails with "no onError" if none arrives within 20 seconds.
        assertTrue("no onError", failed.await(20, TimeUnit.SECONDS));
        return error;
    }
}
