/*
 * Checks Util's stored counters, flags and fallbacks under Robolectric, which gives each test
 * fresh shared preferences, so each test starts from Util's defaults.
 */
package com.pelmezo.rajasthani.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelmezo.rajasthani.R;
import com.pelmezo.rajasthani.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Parses JSON so a test can leave fields out; the missing fields arrive as null or 0, as from
     * a partial server reply.
     */
    private void saveSetting(String json) {
        Util.saveSetting(context, new Gson().fromJson(json, Setting.class));
    }

    @Test
    public void showsTheRateDialogOnEveryThirdOpenUntilRated() {
        // A fresh install reads 1, and two updates bring it to 2. At 2 the dialog stays off, one
        // more update turns it on, and marking the app rated turns it off again.
        assertEquals(1, Util.getAppOpenCount(context));
        Util.updateAppOpenCount(context);
        Util.updateAppOpenCount(context);
        assertEquals(2, Util.getAppOpenCount(context));
        assertFalse(Util.shouldShowRateDialog(context));
        Util.updateAppOpenCount(context);
        assertTrue(Util.shouldShowRateDialog(context));
        Util.saveAppRatedToTrue(context);
        assertFalse(Util.shouldShowRateDialog(context));
    }

    @Test
    public void showsTheLocalAdOnEveryFrequencythOpenButNeverAtZero() {
        // With nothing saved, and with frequency 0, the dialog stays off. Each saveSetting also
        // counts an open, as the last check of the settings test shows. So with frequency 2 the
        // first save gives true and the second, one open later, gives false.
        assertFalse(Util.shouldShowLocalAdsDialog(context));
        saveSetting("{\"local_ad_frequency\":0}");
        assertFalse(Util.shouldShowLocalAdsDialog(context));
        saveSetting("{\"local_ad_frequency\":2}");
        assertTrue(Util.shouldShowLocalAdsDialog(context));
        saveSetting("{\"local_ad_frequency\":2}");
        assertFalse(Util.shouldShowLocalAdsDialog(context));
    }

    @Test
    public void hidesAdsOnlyWhenBothShareCountsAreZero() {
        assertTrue(Util.shouldShowAds(context));
        SharedPreferences preferences = context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);
        // The counts are written straight under Util's keys. apply() updates the in-memory
        // preferences at once, so the next read sees the new value.
        preferences.edit().putInt(Util.VIDEO_SHARE_COUNT, 0).apply();
        assertTrue(Util.shouldShowAds(context));
        preferences.edit().putInt(Util.VIDEO_FB_SHARE_COUNT, 0).apply();
        assertFalse(Util.shouldShowAds(context));
    }

    @Test
    public void savesSettingsWithResourceDefaultsAndCountsAnOpen() {
        // A field missing from the JSON is stored as its string resource. The click link falls
        // back when only the image is sent; the image link falls back when nothing is sent.
        saveSetting("{\"exit_image_link\":\"exit.png\"}");
        assertEquals("exit.png", Util.getExitImageLink(context));
        assertEquals(context.getString(R.string.exit_ad_image_click_default_link), Util.getExitImageClickLink(context));
        saveSetting("{}");
        assertEquals(context.getString(R.string.exit_ad_image_default_link), Util.getExitImageLink(context));
        assertEquals(2, Util.getAppOpenCount(context));
    }

    @Test
    public void keepsTheYoutubeKeyWithTheResourceAsFallback() {
        assertEquals(context.getString(R.string.apiKey), Util.getYoutubeApiKey(context));
        Util.saveYoutubeApiKey(context, "key");
        assertEquals("key", Util.getYoutubeApiKey(context));
    }

    @Test
    public void copiesAndSharesTextButNotNull() {
        // The activity is built but not started, which is enough for its shadow to record started
        // activities.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        // Null text leaves the clipboard empty and starts no activity.
        Util.copyText(context, null);
        Util.shareIntent(activity, "Video", null);
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Util.copyText(context, "watch this");
        assertEquals("watch this", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        Util.shareIntent(activity, "Video", "watch this");
        // The share text is wrapped in a chooser titled "Share via".
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
    }

    @Test
    public void loadsEachFont() {
        // Fails if any of the three font names gives a null typeface.
        for (String font : new String[]{Util.MUKTAVANI_BOLD, Util.MUKTAVANI_MEDIUM, Util.MUKTAVANI_SEMIBOLD})
            assertNotNull(Util.getTypeface(context, font));
    }
}
