package com.pelmezo.rajasthani.services;

import static org.junit.Assert.*;

import android.app.Application;

import com.pelmezo.rajasthani.model.Video;
import com.pelmezo.rajasthani.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;
import retrofit2.Call;
import server.VideoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's calls, through ApiClient, against the server's stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private static final String PACKAGE = "com.pelmezo.rajasthani";
    private final Application context = RuntimeEnvironment.getApplication();
    private VideoServer server;
    private ApiService api;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and getPort reads the one actually bound.
        server = new VideoServer(0);
        api = ApiClient.getApiService("http://localhost:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Joins a page's video ids with commas, so a whole page is compared as one string, in order.
     */
    private static String ids(Call<ArrayList<Video>> call) throws IOException {
        return call.execute().body().stream().map(Video::getId).collect(Collectors.joining(","));
    }

    /**
     * Reads the raw body of calls typed ResponseBody, and closes it through try-with-resources.
     */
    private static String text(Call<ResponseBody> call) throws IOException {
        try (ResponseBody body = call.execute().body()) {
            return body.string();
        }
    }

    @Test
    public void registersTheUser() throws IOException {
        String id = api.getUserId("device").execute().body();
        assertEquals(id, api.getUserId("device").execute().body());
        assertNotEquals(id, api.getUserId("other device").execute().body());
    }

    @Test
    public void pagesTheFeeds() throws IOException {
        // Home is the catalogue in order: offset 0 gives 1 to 4, and offset 4 gives the remaining
        // 5 and 6.
        assertEquals("1,2,3,4", ids(api.getHomeVideos("u", 0, "all")));
        assertEquals("5,6", ids(api.getHomeVideos("u", 4, "all")));
        // Latest is newest first (6 to 1); the hd filter drops 6, 3 and 2, which are not HD,
        // leaving 5,4,1.
        assertEquals("5,4,1", ids(api.getLatestVideos(0, "hd")));
        api.insertUserVideo("u", "6", "2").execute();
        // One watch puts 6 first. The others tie at zero and keep catalogue order because
        // List.sort is stable.
        assertEquals("6,1,2,3", ids(api.getTrendingVideos(0, "all")));
        assertEquals("1,4,5", ids(api.getHDVideos(0)));
        // Notifications are the newest unwatched videos; 6 was just watched, so the page is
        // 5,4,3,2.
        assertEquals("5,4,3,2", ids(api.getNotificationVideos("u", 0, "all")));
        assertEquals("5", api.getNotificationVideo("u").execute().body().getId());
    }

    @Test
    public void listsCategoriesAndTheirVideos() throws IOException {
        var categories = api.getCategories().execute().body();
        assertEquals("Music", categories.get(0).getName());
        // Index 2 is Dance, whose id is 11.
        assertEquals(11, categories.get(2).getId());
        assertEquals(categories.size(), api.getCategories2().execute().body().size());
        assertEquals(categories.size(), api.getCategories3().execute().body().size());
        assertEquals("4,5,6", ids(api.getHomeVideosByCategoryId(0, 2, "all")));
        // Subcategory 21 holds videos 4 and 6, and the hd filter keeps only 4.
        assertEquals("4", ids(api.getHomeVideosBySubCategoryId(0, 21, "hd")));
    }

    @Test
    public void searchesByKeyword() throws IOException {
        // Both sides are lowercased, so "FORT" matches the two titles with "fort".
        assertEquals("4,6", ids(api.getSearchVideos("u", "FORT", 0)));
    }

    @Test
    public void keepsTheWatchHistory() throws IOException {
        assertEquals("1", api.insertUserVideo("u", "2", "1").execute().body());
        api.insertUserVideo("u", "3", "1").execute();
        // History lists the most recent watch first.
        assertEquals("3,2", ids(api.getHistoryVideos("u", 0, PACKAGE)));
        assertEquals("1", text(api.removeHistory("u", "3", PACKAGE)));
        assertEquals("2", ids(api.getHistoryVideos("u", 0, PACKAGE)));
    }

    @Test
    public void togglesAddsAndRemovesFavourites() throws IOException {
        // The first toggle adds video 4, so the reply's flag is true; the second toggle removes
        // it.
        assertTrue(api.setFavouriteVideo("u", "4").execute().body().isFavourite());
        assertEquals("1", text(api.addFavouriteVideo("u", PACKAGE, "1")));
        // Favourites come back in the order they were added.
        assertEquals("4,1", ids(api.getFavouriteVideos("u", PACKAGE)));
        assertFalse(api.setFavouriteVideo("u", "4").execute().body().isFavourite());
        assertEquals("1", text(api.removeFavouriteVideo("u", PACKAGE, "1")));
    }

    @Test
    public void suggestsVideosWithTheFavouriteFlag() throws IOException {
        api.setFavouriteVideo("u", "1").execute();
        // Suggestions are the videos of category 1 other than video 1, so 2 and 3.
        var suggested = api.getSuggestedVideos("u", "1", 1, PACKAGE).execute().body();
        assertTrue(suggested.isFavourite());
        assertEquals("Folk songs live", suggested.getVideos().get(0).getTitle());
        assertEquals(2, suggested.getVideos().size());
    }

    @Test
    public void savesTheServersSettings() throws IOException {
        // This user has not gone ad-free, so the settings carry ads_visibility 1.
        Util.saveSetting(context, api.getSettings("u", 1).execute().body());
        assertEquals("stand-in-key", Util.getYoutubeApiKey(context));
        assertTrue(Util.shouldShowAds(context));
    }

    @Test
    public void hidesAdsOnceTheUserMadeThemFree() throws IOException {
        assertEquals("1", api.updateOnServerThatUserMadeAdFree("u").execute().body());
        Util.saveSetting(context, api.getSettings("u", 1).execute().body());
        assertFalse(Util.shouldShowAds(context));
    }

    @Test
    public void sendsAboutReviewAndErrorReport() throws IOException {
        // Comes back as plain text through the scalars converter.
        assertTrue(api.aboutUs().execute().body().contains("Rajasthan"));
        assertEquals("1", api.saveReview("u", "Good videos").execute().body());
        assertEquals("1", api.updateVideoError("does not play", "2", "u").execute().body());
    }

    @Test
    public void servesAndMarksAds() throws IOException {
        // Ad 1 is served first as none is seen; after it is marked seen, ad 2 is next.
        var ad = api.getAds("u", PACKAGE).execute().body();
        assertEquals("1", ad.getId());
        assertEquals("1", text(api.updateAdsSeen("u", PACKAGE, ad.getId())));
        assertEquals("2", api.getAds("u", PACKAGE).execute().body().getId());
        assertEquals("1", text(api.updateBackAdsSeen("u", PACKAGE, "2")));
    }
}
