/*
 * Launches MainActivity under Robolectric, then polls the stored open count until it changes. The
 * polling is needed because the callbacks finish only after setup returns. The first test runs
 * with VideoServer listening and checks that registration happens only once. The second runs with
 * no server, so both calls fail.
 */
package com.pelmezo.rajasthani;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.pelmezo.rajasthani.util.Util;

import server.VideoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, against the stand-in on base_url's port; the calls come back on OkHttp's thread. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private int opens() {
        return context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE).getInt(Util.APP_OPEN_COUNT, 0);
    }

    private int launch() throws InterruptedException {
        int before = opens();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls every 25 ms for up to 400 tries, about 10 seconds. It returns as soon as the count
        // differs from its value before the launch, or returns the unchanged count after the last
        // try.
        for (int i = 0; i < 400 && opens() == before; i++) Thread.sleep(25);
        return opens();
    }

    @Test
    public void registersOnceThenLoadsTheSettingsAtEachLaunch() throws Exception {
        VideoServer server = new VideoServer(Uri.parse(context.getString(R.string.base_url)).getPort());
        try {
            assertEquals(1, launch());
            assertEquals("1", Util.getUserId(context));
            assertEquals("stand-in-key", Util.getYoutubeApiKey(context));
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "another device");
            assertEquals(2, launch());
            assertEquals("1", Util.getUserId(context));
        } finally {
            server.stop();
        }
    }

    @Test
    public void countsTheOpenWithoutAServer() throws Exception {
        assertEquals(1, launch());
        // With nothing listening, registration fails, so no id is saved and the key falls back to
        // the apiKey resource.
        assertEquals("", Util.getUserId(context));
        assertEquals(context.getString(R.string.apiKey), Util.getYoutubeApiKey(context));
    }
}
