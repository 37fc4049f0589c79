package com.intuit.sdp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Values shared by every screen: the fonts, the ad ids sent by the server and the chosen language,
 * which is kept in preferences so that it outlives a restart.
 */
public class Constant {

    /**
     * Null until something assigns them; a TextView given a null typeface falls back to the
     * default font.
     */
    public static Typeface font, fontHindi, fontGujarati;
    public static String fontName = "fonts/english.ttf";
    public static String fontNameHindi = "fonts/hindi.ttf";
    public static String fontNameGujarati = "fonts/gujarati.ttf";

    // Empty until the server sends them; the ad code skips an empty id.
    public static String bannerIds = "", fullScreenIds = "", nativeAds = "", videoAds = "", app_id = "", terms = "";

    /**
     * Renaming the file or the key loses the stored choice on existing installs, which then read
     * "english" again.
     */
    private static final String PREFERENCES = "settings";
    private static final String KEY_LANGUAGE = "language";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * One of "english", "hindi" or "gujarati", as the rows' language column holds it.
     */
    public static String getLanguage(Context context) {
        // "english" until setLanguage has been called once.
        return preferences(context).getString(KEY_LANGUAGE, "english");
    }

    public static void setLanguage(Context context, String language) {
        // apply() writes to disk in the background, but a getLanguage call right after already
        // returns the new value.
        preferences(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /**
     * Writes only the preferences; the static id fields above keep whatever value they had.
     */
    public static void saveAdsId(Context context, String banner, String interstitial, String nativeAd, String rewardVideo, String appId, String terms) {
        preferences(context).edit()
                .putString("banner", banner)
                .putString("interstitial", interstitial)
                .putString("native", nativeAd)
                .putString("reward_video", rewardVideo)
                .putString("app_id", appId)
                .putString("terms", terms)
                .apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; the tests go offline by setting
        // the active network to null.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static Spanned fromHtml(String html) {
        // The flags overload exists only from API 24; the older one-argument call parses the same
        // way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the copied content is the text argument.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
