/*
 * Keeps app-wide state in one private SharedPreferences file named by SHARED_PREFS, with static
 * helpers that read and write its keys, plus small helpers for fonts, clipboard and text sharing.
 * Every write goes through apply(), which queues it asynchronously instead of committing before
 * return. The open count under APP_OPEN_COUNT is raised by updateAppOpenCount and by saveSetting,
 * and read by the rate-dialog and local-ad-dialog checks, which fire on multiples of a step.
 * saveSetting stores values that the link, type, frequency and visibility getters later read, each
 * falling back to a default when its key was never written.
 */
package com.pelmezo.rajasthani.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.Toast;

import com.pelmezo.rajasthani.R;
import com.pelmezo.rajasthani.model.Setting;

public class Util {


    /**
     * Each key below names an entry in that one preferences file; renaming a key leaves values
     * already stored under the old name unreadable.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String USER_ID = "userid";
    public static final String APP_OPEN_COUNT = "appOpencount";
    public static final String YOUTUBE_API_KEY = "youtubeApi";
    public static final String EXIT_IMAGE_LINK = "exitImage";
    public static final String EXIT_IMAGE_CLICK_LINK = "exitImageClick";
    //local ad image
    public static final String LOCAL_AD_IMG_LINK = "adImgLink";
    public static final String LOCAL_AD_IMG_CLICK_LINK = "adImgClickLink";
    public static final String LOCAL_AD_IMG_TYPE = "adImgType";

    public static final String VIDEO_SHARE_COUNT = "videoShare";
    public static final String VIDEO_FB_SHARE_COUNT = "videoFbShare";

    public static final String IS_APP_RATED = "isAppRated";
    public static final String ADS_VISIBILITY = "adsVisibility";

    public static final String LOCAL_AD_IMG_FREQUENCY = "adImgFreq";

    /**
     * Asset file names under the fonts folder, meant to be passed to getTypeface.
     */
    public static final String MUKTAVANI_BOLD = "MuktaVaani-Bold.ttf";
    public static final String MUKTAVANI_MEDIUM = "MuktaVaani-Medium.ttf";
    public static final String MUKTAVANI_SEMIBOLD = "MuktaVaani-SemiBold.ttf";


    /**
     * Builds the path as fonts/ plus the given file name and loads it from the app's assets; a
     * name with no matching asset makes createFromAsset fail.
     */
    public static Typeface getTypeface(Context context, String font){
        String path = "fonts/" + font;

        return Typeface.createFromAsset(context.getAssets(), path);
    }

    public static void saveUserId(Context context, String id){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_ID, id);
        editor.apply();
    }

    public static String getUserId(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Returns an empty string until saveUserId has run.
        return preferences.getString(USER_ID, "");
    }

    /**
     * A missing key reads as 0 and count+1 is written, so the first call stores 1. The read and
     * the write are separate steps, so two concurrent callers can both store the same value.
     */
    public static void updateAppOpenCount(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int count = preferences.getInt(APP_OPEN_COUNT, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(APP_OPEN_COUNT, count+1);
        editor.apply();
    }

    public static void saveYoutubeApiKey(Context context, String key){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(YOUTUBE_API_KEY, key);
        editor.apply();
    }

    public static int getAppOpenCount(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // A missing key reads as 1 here, the same value the first updateAppOpenCount call stores.
        return preferences.getInt(APP_OPEN_COUNT, 1);
    }

    public static String getYoutubeApiKey(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Falls back to the string resource only when nothing is saved, so a value from
        // saveSetting or saveYoutubeApiKey overrides the bundled one.
        return preferences.getString(YOUTUBE_API_KEY, context.getResources().getString(R.string.apiKey));
    }

    /**
     * Null text is ignored: nothing is copied and no toast appears.
     */
    public static void copyText(Context context, String text){
        if (text != null){
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareIntent(Context context, String subject, String text){
        if (text != null){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            // Wrapping in a chooser makes the user pick the target app each time.
            context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_via)));
        }
    }

    public static String getExitImageLink(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return preferences.getString(EXIT_IMAGE_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getExitImageClickLink(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return preferences.getString(EXIT_IMAGE_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    public static String getLocalAdImageLink(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Falls back to the exit-image default resource, so both ad images share one default until
        // saveSetting stores a local link.
        return preferences.getString(LOCAL_AD_IMG_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getLocalAdImageClickLink(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return preferences.getString(LOCAL_AD_IMG_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    public static String getLocalAdImageType(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return preferences.getString(LOCAL_AD_IMG_TYPE, "app");
    }

    /**
     * Ads show only when all three hold: the stored visibility flag (true if never set), the
     * share-count check below, and the bundled ADS_VISIBILITY resource being exactly "YES". Stored
     * values cannot turn ads on when that resource says otherwise.
     */
    public static boolean shouldShowAds(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int shareCount = preferences.getInt(VIDEO_SHARE_COUNT, 10);
        int fbShareCount = preferences.getInt(VIDEO_FB_SHARE_COUNT, 1);
        boolean adsVisible = preferences.getBoolean(ADS_VISIBILITY, true);
        boolean adsEnabled = context.getString(R.string.ADS_VISIBILITY).equals("YES");

        // False only when both share counts are stored as 0. A missing key gives 10 or 1, which
        // makes it true.
        boolean hasShareCount = shareCount != 0 || fbShareCount != 0;

        return adsVisible && hasShareCount && adsEnabled;
    }

    public static boolean shouldShowRateDialog(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        boolean isAppRated = preferences.getBoolean(IS_APP_RATED, false);
        // Once the app is marked rated, the dialog never shows again, whatever the count.
        if (isAppRated) return false;

        int openCount = preferences.getInt(APP_OPEN_COUNT, 1);
        // Fires on every third open: counts 3, 6 and 9 return true, counts 1, 2 and 4 return
        // false. A missing count reads as 1 and returns false.
        if (openCount % 3 == 0) return true;
        return false;
    }

    public static boolean shouldShowLocalAdsDialog(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int freq = preferences.getInt(LOCAL_AD_IMG_FREQUENCY, 0);
        // A frequency of 0, including a missing key, turns the dialog off and keeps the modulo
        // below from dividing by zero.
        if (freq == 0) return false;
        int openCount = preferences.getInt(APP_OPEN_COUNT, 1);
        // With frequency 4, opens 4 and 8 show the dialog and open 5 does not.
        return openCount % freq == 0;
    }

    public static void saveAppRatedToTrue(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_APP_RATED, true);
        editor.apply();
    }

    /**
     * All settings go through one editor and land together on apply(). A null string passed to
     * putString acts as a removal, so the matching getter then returns its default.
     */
    public static void saveSetting(Context context, Setting setting){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(EXIT_IMAGE_LINK, setting.getExit_image_link());
        editor.putString(EXIT_IMAGE_CLICK_LINK, setting.getExit_image_click_link());
        editor.putString(YOUTUBE_API_KEY, setting.getYoutube_api_key());
        editor.putString(LOCAL_AD_IMG_CLICK_LINK, setting.getLocal_ad_click_link());
        editor.putInt(LOCAL_AD_IMG_FREQUENCY, setting.getLocal_ad_frequency());
        editor.putString(LOCAL_AD_IMG_TYPE, setting.getLocal_ad_img_type());
        editor.putString(LOCAL_AD_IMG_LINK, setting.getLocal_ad_img_link());
        // Any positive value turns ads on; zero or a negative value turns them off.
        if (setting.isAds_visibility() > 0)
            editor.putBoolean(ADS_VISIBILITY, true);
        else editor.putBoolean(ADS_VISIBILITY, false);

        // Also raises the open count by one, as updateAppOpenCount does, so a run that calls both
        // adds two to the count.
        int open_count = preferences.getInt(APP_OPEN_COUNT, 0);
        editor.putInt(APP_OPEN_COUNT,open_count+1);
        editor.apply();
    }
}
