package com.jalteto.kiorasdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalteto.coresdk.managers.JaltetoStorageManager;
import com.jalteto.coresdk.managers.StandIn;
import com.jalteto.coresdk.validator.RequiredFieldException;
import com.jalteto.kiorasdk.Answer;
import com.jalteto.kiorasdk.models.appliance.Appliance;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.MoviesListDTO;
import com.jalteto.kiorasdk.models.events.EventsDTO;
import com.jalteto.kiorasdk.models.languages.Language;
import com.jalteto.kiorasdk.models.languages.LanguageDTO;
import com.jalteto.kiorasdk.models.playlist.MoviePlaylistDTO;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import stubs.ApplianceServer;

/**
 * JaltetoAccess's appliance calls, as the app makes them, against the stand-in appliance.
 */
@RunWith(RobolectricTestRunner.class)
public class JaltetoAccessTest {

    private static ApplianceServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit 4 builds a new test instance for each method, so each test gets its own JaltetoAccess.
     */
    private final JaltetoAccess access = new JaltetoAccess(context);

    @BeforeClass
    public static void startAppliance() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopAppliance() {
        server.stop();
    }

    /**
     * Hands a new Answer to the call and waits up to 20 seconds for onSuccess. Any onError is not
     * checked here, and T is inferred from the caller's assignment.
     */
    private static <T> T ask(Consumer<Answer> call) throws InterruptedException {
        Answer answer = new Answer();
        call.accept(answer);
        return answer.value();
    }

    private static List<Long> ids(List<Movies> movies) {
        List<Long> ids = new ArrayList<>();
        for (Movies movie : movies) {
            ids.add(movie.getId());
        }
        return ids;
    }

    @Test
    public void initializationLoadsTheApplianceWithItsCustomisationAndMakesTheStorageDirectory() throws Exception {
        Appliance appliance = ask(access::initialization);
        assertEquals("SP-STANDIN-1", appliance.getServiceProviderId());
        assertEquals("Test Zone", appliance.getZoneName());
        assertEquals("support@appliance.example", appliance.getContactDetails().get(0).email);
        assertEquals("#1E3A5F", appliance.getJaltetoCustomisation().getColorPrimary());
        // The logo path is expected to come back with the current base URL in front, so the check
        // holds on whatever port StandIn chose.
        assertEquals(access.getBaseUrl() + "/media/logos/main.png", appliance.getJaltetoCustomisation().getMainLogo());
        Language portuguese = appliance.getJaltetoCustomisation().getLanguages().get(1);
        assertEquals("por", portuguese.getLanguage());
        assertEquals("Português", portuguese.getNativeName());
        // initialization must also have created the storage directory, which is checked through a
        // separate manager on the same context.
        assertTrue(new File(new JaltetoStorageManager(context).internalDirPath()).isDirectory());
    }

    @Test
    public void movieListsPutEachArgumentInItsSlotAndTheKidsHeaderNarrowsThem() throws Exception {
        // Sent as a header map. suitableForKids=Y must narrow the full list to movies 101, 102,
        // 107 and 110.
        Map<String, String> kids = Collections.singletonMap("suitableForKids", "Y");
        MoviesListDTO forKids = ask(a -> access.getMoviesList(0, 100, kids, a));
        assertEquals(Arrays.asList(101L, 102L, 107L, 110L), ids(forKids.getMovies()));

        // Each overload is expected to treat its strings differently. A single string acts as a
        // search, so "Lantern" finds only 101, while a pair acts as filter key and value.
        MoviesListDTO searched = ask(a -> access.getMoviesList(0, 100, "Lantern", a));
        assertEquals(Collections.singletonList(101L), ids(searched.getMovies()));

        MoviesListDTO action = ask(a -> access.getMoviesList(0, 100, "genre", "Action & Adventure", a));
        assertEquals(Arrays.asList(103L, 107L), ids(action.getMovies()));

        MoviesListDTO inSpanish = ask(a -> access.getMoviesList(0, 100, "genre", "Action & Adventure", "spa", kids, a));
        // Genre, language spa and the kids header together leave one movie, whose first metadata
        // entry carries the spa title.
        assertEquals("Capitana Marigold y la Flota de Nubes", inSpanish.getMovies().get(0).getMetadata().get(0).getTitle());
        assertEquals(1, inSpanish.getTotalCount());

        MoviesListDTO latest = ask(a -> access.getMoviesListOrderedBy(0, 3, "-releaseDate", "eng", a));
        assertEquals(Arrays.asList(107L, 106L, 110L), ids(latest.getMovies()));
        // A page of 3, newest release first, gives 107, 106 and 110 and a next page of "1", the
        // page index for the following call.
        assertEquals("1", latest.getNextPage());

        // Page 0, size 10, sorted by releaseDate, with the genre=Comedy filter, language eng and
        // the kids header: only 102 and 110 pass both filters.
        MoviesListDTO comedyForKids = ask(a -> access.getMoviesListGeneric(0, 10, "releaseDate", "", "genre", "Comedy", "eng", kids, a));
        assertEquals(Arrays.asList(102L, 110L), ids(comedyForKids.getMovies()));
    }

    @Test
    public void aSecondPageAddsOnlyItsOwnMoviesMetadataGenresTrailersAndLanguages() throws Exception {
        // Loads pages 0 and 1 of three movies each. The second page must append to
        // access.moviesList, not replace it.
        for (int page = 0; page < 2; page++) {
            int p = page;
            ask(a -> access.getMoviesListOrderedBy(p, 3, "-releaseDate", "eng", a));
            // The lists are filled after onSuccess, on the request's own thread: wait until this
            // page's movies and all that they hold are in, whatever else the shared pool runs.
            long end = System.currentTimeMillis() + 20000;
            // Polls every 10 ms until moviesList holds three movies per page loaded so far (3,
            // then 6) and every sibling list has caught up. The 20-second deadline fails the test
            // instead of letting it hang.
            while (access.moviesList.size() < 3 * (p + 1) || !filled()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
        }
        // The six ids follow page order: page 0 first, then page 1.
        assertEquals(Arrays.asList(107L, 106L, 110L, 102L, 104L, 101L), ids(access.moviesList));
        // Exact equality, unlike the at-least check in filled(), proves that page 1 added only its
        // own movies' items and did not add page 0's items again.
        assertEquals(heldByMovies(), listed());
    }

    /** What the movies listed so far hold: metadata, genres, trailers, audio and subtitle languages. */
    private List<Integer> heldByMovies() {
        // The counts are summed over every listed movie, in the same positions that listed() uses.
        int metadata = 0, genres = 0, trailers = 0, audio = 0, subtitles = 0;
        for (Movies movie : access.moviesList) {
            metadata += movie.getMetadata().size();
            genres += movie.getGenres().size();
            trailers += movie.getTrailers().size();
            audio += movie.getAudioLanguages().size();
            subtitles += movie.getSubtitleLanguages().size();
        }
        return Arrays.asList(metadata, genres, trailers, audio, subtitles);
    }

    /** The sizes of the lists that addMetadata fills, in the order of heldByMovies. */
    private List<Integer> listed() {
        return Arrays.asList(access.metadata.size(), access.genres.size(), access.trailers.size(),
                access.audioLanguages.size(), access.subtitleLanguages.size());
    }

    /** Whether each list that addMetadata fills has reached what the listed movies hold. */
    private boolean filled() {
        // With no movies listed yet, both sides are all zeros and this returns true, which is why
        // the polling loop also checks the movie count.
        List<Integer> held = heldByMovies(), listed = listed();
        for (int i = 0; i < held.size(); i++) {
            if (listed.get(i) < held.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void moviesComeBackByNocId() throws Exception {
        // nocIds 3 and 8 are expected to return movies 103 and 108, in that order.
        MoviesListDTO watchlist = ask(a -> access.getMoviesBasedOnNocId(0, 10, Arrays.asList(3, 8), "eng", a));
        assertEquals(Arrays.asList(103L, 108L), ids(watchlist.getMovies()));
    }

    @Test
    public void audioLanguagesComeWithTheirNames() throws Exception {
        LanguageDTO languages = ask(a -> access.getLanguageList(0, 50, a));
        assertEquals(Arrays.asList("eng", "por", "hin", "spa"), codes(languages.getLanguages()));
        assertEquals("Português", languages.getLanguages().get(1).getNativeName());
        assertEquals(4, languages.getTotalCount());
        // All four languages fit in a page of 50, so no next page is given.
        assertNull(languages.getNextPage());
    }

    private static List<String> codes(List<Language> languages) {
        List<String> codes = new ArrayList<>();
        for (Language language : languages) {
            codes.add(language.getLanguage());
        }
        return codes;
    }

    @Test
    public void playlistListsTheContentWithItsExpiry() throws Exception {
        // The playlist exposes its items as public fields. The first item carries a relative video
        // URL and an expiry in the same format that isExpiredContent takes.
        MoviePlaylistDTO playlist = ask(access::getPlayList);
        MoviePlaylistDTO.PlaylistItem first = playlist.playlist.get(0);
        assertEquals("content-101", first.contentId);
        assertEquals("The Lantern Keeper", first.title);
        assertEquals("/media/clear.mp4", first.videoUrl);
        assertEquals("2030-12-11 23:59:59", first.expiryTime);
        assertEquals(10, playlist.playlist.size());
    }

    @Test
    public void analyticsEventsArePosted() throws Exception {
        JSONObject event = new JSONObject().put("eventName", "PlayerPosition").put("eventValue", "42");
        EventsDTO posted = ask(a -> access.postAnalyticsEvents(event, a));
        assertEquals("PlayerPosition", posted.getEventName());
        assertNotNull(posted.getId());
        assertEquals("42", new JSONObject(server.events().get(server.events().size() - 1)).getString("eventValue"));
    }

    @Test
    public void aMovieListWithoutItsRequiredMoviesGivesOnErrorAfterOnSuccess() throws Exception {
        Answer answer = new Answer();
        access.getMoviesListOrderedBy(0, 10, "-rating", "eng", answer);
        MoviesListDTO refused = answer.value();
        assertNull(refused.getMovies());
        RequiredFieldException missing = (RequiredFieldException) answer.error();
        assertTrue(missing.fieldName.endsWith("MoviesListDTO.movies"));
        assertTrue(access.moviesList.isEmpty());
    }

    @Test
    public void serverDownReachesEveryController() throws Exception {
        // Stops the shared server so that calls through three different controller interfaces must
        // each reach onError.
        server.stop();
        try {
            Answer appliance = new Answer();
            access.initialization(appliance);
            assertNotNull(appliance.error());
            Answer like = new Answer();
            access.getMoreLikeMovies(103, 6, "eng", like);
            assertNotNull(like.error());
            Answer languages = new Answer();
            access.getLanguageList(0, 10, languages);
            assertNotNull(languages.error());
        } finally {
            // Restarting in finally keeps a server up for later tests. StandIn.start may pick a
            // new port and re-aims the overrides at it, and stopAppliance then stops this new
            // server.
            server = StandIn.start();
        }
    }
}
