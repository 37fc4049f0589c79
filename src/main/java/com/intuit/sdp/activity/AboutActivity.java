/*
 * Shows the about screen: a header in the user's language, a banner ad area and a selectable body
 * text fetched from the server. onCreate styles the views from the language stored in Constant,
 * starts the ad chain and then calls getAbout. getAbout posts the app name, language and package
 * name with Volley and fills txtMessage from the JSON reply. The ad chain tries a Google banner
 * first, falls back to a Facebook native banner when that fails, and hands over to FacebookAds if
 * the native banner fails too. progressDialog and requestQueue are kept as fields so onDestroy can
 * reach them.
 */
package com.intuit.sdp.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gujjuhindi.motivation.R;
import com.intuit.sdp.Constant;
import com.intuit.sdp.FacebookAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {
    private TextView txtMessage;
    private Dialog progressDialog;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about);
        showBannerAds(findViewById(R.id.adView), this);
        TextView txtHeader = findViewById(R.id.txtHeader);
        // Header height is one twelfth of the screen height in pixels, e.g. 1920 / 12 = 160 px.
        txtHeader.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels / 12;
        txtHeader.setEllipsize(TextUtils.TruncateAt.END);
        // Unlike the drawer adapter, these are else-if chains, so the first match wins in the
        // order English, Hindi, Gujarati. With no match, the header keeps the layout's text and
        // typeface.
        if (Constant.getLanguage(this).toLowerCase().contains("english")) {
            txtHeader.setTypeface(Constant.font, Typeface.BOLD);
            txtHeader.setText(getString(R.string.english_about));
        } else if (Constant.getLanguage(this).toLowerCase().contains("hindi")) {
            txtHeader.setTypeface(Constant.fontHindi, Typeface.BOLD);
            txtHeader.setText(getString(R.string.hindi_about));
        } else if (Constant.getLanguage(this).toLowerCase().contains("gujarati")) {
            txtHeader.setTypeface(Constant.fontGujarati, Typeface.BOLD);
            txtHeader.setText(getString(R.string.gujarati_about));
        }
        txtMessage = findViewById(R.id.txtMessage);
        // Together these flags let the user select and copy the fetched text with a long press.
        txtMessage.setEnabled(true);
        txtMessage.setTextIsSelectable(true);
        txtMessage.setFocusable(true);
        txtMessage.setLongClickable(true);
        if (Constant.getLanguage(AboutActivity.this).toLowerCase().contains("english")) {
            txtMessage.setTypeface(Constant.font, Typeface.NORMAL);
        } else if (Constant.getLanguage(AboutActivity.this).toLowerCase().contains("hindi")) {
            txtMessage.setTypeface(Constant.fontHindi, Typeface.NORMAL);
        } else if (Constant.getLanguage(AboutActivity.this).toLowerCase().contains("gujarati")) {
            txtMessage.setTypeface(Constant.fontGujarati, Typeface.NORMAL);
        }
        // Called last, after txtMessage is assigned, because the success callback writes into it.
        getAbout();
    }

    /**
     * Builds the AdView in code and adds it to the container straight away, then requests an ad
     * only when the unit id from Constant is non-empty. An exception while building it is printed,
     * and the container keeps whatever it already held.
     */
    private void showBannerAds(final LinearLayout adViewLayout, Context context) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdListener listener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    adViewLayout.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The failed AdView is removed first so the native banner added by the
                    // fallback becomes the container's only content.
                    adViewLayout.removeAllViews();
                    showFBNativeAds(adViewLayout);
                    super.onAdFailedToLoad(errorCode);
                }
            };

            AdView mAdView = new AdView(context);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(Constant.bannerIds);
            adViewLayout.addView(mAdView);

            if (!mAdView.getAdUnitId().equals("")) {
                mAdView.loadAd(adRequest);
            }
            mAdView.setAdListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFBNativeAds(final LinearLayout adViewLayout) {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, Constant.nativeAds);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Final fallback: a native banner failure hands the same container to
                // FacebookAds.showBannerAds.
                FacebookAds.showBannerAds(adViewLayout, AboutActivity.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Skips load events for any other ad instance, so only the ad created here is
                // bound.
                if (nativeBannerAd != ad) {
                    return;
                }
                inflateAd(nativeBannerAd, adViewLayout);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();
    }

    /**
     * Clears any earlier view binding of this ad before building a new row for it. The row is then
     * filled from the ad's text and registered, so the title and the call-to-action button take
     * clicks and the icon view shows the ad's icon.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd, LinearLayout adContainer) {
        nativeBannerAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and added explicitly; this way inflate returns the row
        // itself, which is what the LinearLayout cast needs, and not the container.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_ad, adContainer, false);
        adContainer.addView(adView);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeBannerAd, true);
        // Index 0 puts the AdChoices view ahead of anything else in its holder.
        adChoicesContainer.addView(adChoicesView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    private void getAbout() {
        // A non-cancelable translucent progress dialog. Both the success and error callbacks
        // dismiss it, so it never stays open once the request finishes; onDestroy dismisses it
        // when the screen goes first.
        progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();
        // A POST carrying the form fields from getParams. The reply must be a JSON object with a
        // status field and, on success, an HTML description.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://server.example/android/api/about_us", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status is compared case-insensitively. A missing status or description
                    // throws JSONException, which is only printed and leaves the text empty. Any
                    // status other than success or fail shows nothing.
                    if ("success".equals(jsonObject.getString("status").toLowerCase())) {
                        txtMessage.setText(Constant.fromHtml(jsonObject.getString("description")));
                    } else if ("fail".equals(jsonObject.getString("status").toLowerCase())) {
                        Toast.makeText(AboutActivity.this, "Nothing to display..!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Reached on network failure, timeout or an error status code; the user sees one
                // fixed message and the VolleyError details are not shown.
                Toast.makeText(AboutActivity.this, "Internal Server Error...!", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley encodes this map as the URL-encoded POST body, matching the content type
            // declared below. lang carries the stored language string unchanged, not the
            // lowercased form used in the checks.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_name", getString(com.preference.R.string.app_name));
                params.put("lang", Constant.getLanguage(AboutActivity.this));
                params.put("package_name", "com.intuit.sdp");
                return params;
            }

            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Passes the library's own default timeout, retry count and backoff multiplier, so the
        // resulting policy matches Volley's default one.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call creates a new request queue, stopped with the screen.
        requestQueue = Volley.newRequestQueue(AboutActivity.this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (requestQueue != null) {
            // Stopping halts the cache and network dispatcher threads that newRequestQueue started
            // for this screen.
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
