/*
 * Shows one level of a menu hierarchy from the local database as a list, with ad slots mixed into
 * the rows, and lets the user go one level deeper or open a detail screen. onCreate reads the menu
 * id from the launching intent, styles text for the stored language and calls setAdapter.
 * setAdapter builds recyclerViewItems from menu entries plus LinearLayout placeholders at fixed
 * spacing, and RecyclerViewAdapter fills each placeholder position by starting a chain of ad
 * loaders. Row taps open the next screen directly or, on every sixth tap, through an interstitial
 * flow that shares the progressDialog field and the canLoadInterstitial flag with the lifecycle
 * callbacks. Drawer selections arrive through onDrawerItemSelected and cover exit, sharing, the
 * store page, the About screen and the language choice.
 */
package com.intuit.sdp.menu;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.gujjuhindi.motivation.R;
import com.intuit.sdp.Constant;
import com.intuit.sdp.FacebookAds;
import com.intuit.sdp.FragmentDrawer;
import com.intuit.sdp.activity.AboutActivity;
import com.intuit.sdp.activity.MainActivity;
import com.intuit.sdp.activity.SplashScreen;
import com.intuit.sdp.category.MenuDetailActivity;
import com.intuit.sdp.db.DatabaseHelper;
import com.intuit.sdp.util.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer listener so that drawer taps reach onDrawerItemSelected. Each nested menu
 * level is a separate instance of this activity with its own menuID.
 */
public class MenuActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    /**
     * Stays 0 unless the launching intent carries a menuID extra. The same value selects rows in
     * setAdapter and is passed to MenuDetailActivity for entries that have no children.
     */
    private int menuID;
    /**
     * Shown as the toolbar title. It stays null when the extras lack a menuID key, because both
     * extras are read together.
     */
    private String menuName;
    private TextView txtNoData;
    private RecyclerView recyclerView;
    /**
     * Menu rows from the database, without ad placeholders. The click handler looks up a tapped
     * item's index here, so the detail screen gets a position that ignores ads.
     */
    List<MenuItem_> menuItems;
    /**
     * Spacing of ad slots. addNativeAds inserts a placeholder at every index divisible by this
     * value, and getItemViewType uses the same test, so the two must agree.
     */
    private int ITEMS_PER_AD = 8;
    /**
     * Mixed list of MenuItem_ rows and LinearLayout ad placeholders. The adapter stores this same
     * list object, so clearing and refilling it changes what the adapter reads.
     */
    private List<Object> recyclerViewItems = new ArrayList<>();
    /**
     * True from construction and again in each onStart, and cleared in onPause, onStop and
     * onDestroy. The interstitial listeners show a loaded ad only while it is true; otherwise they
     * go straight to the target screen.
     */
    private boolean canLoadInterstitial = true;
    /**
     * Row taps since the last interstitial. Only the row click handler reads or changes it.
     */
    private int count =0;
    /**
     * Loading overlay for the interstitial flows. It is kept in a field so that the lifecycle
     * callbacks and intentAfterInterstitial can dismiss whichever dialog was created last.
     */
    private Dialog progressDialog;

    /**
     * The order matters here: txtNoData and recyclerView must be looked up before setAdapter runs,
     * because setAdapter toggles the first and installs an adapter on the second.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        Bundle extras = getIntent().getExtras();
        // Nested copies of this screen are launched by the row click handler with both of these
        // keys.
        if (extras != null && extras.containsKey("menuID")){
            menuID = extras.getInt("menuID");
            menuName = extras.getString("menuName");
        }

        txtNoData = findViewById(R.id.txtNoData);
        // Hidden until setAdapter finds no rows.
        txtNoData.setVisibility(View.GONE);
        // The stored language is lowercased and matched by substring. The three checks run
        // independently, and if none matches, the layout's own typeface and text remain.
        if (Constant.getLanguage(MenuActivity.this).toLowerCase().contains("english")) {
            txtNoData.setTypeface(Constant.font, Typeface.BOLD);
            txtNoData.setText(getString(R.string.no_data_english));
        }
        if (Constant.getLanguage(MenuActivity.this).toLowerCase().contains("hindi")) {
            txtNoData.setTypeface(Constant.fontHindi, Typeface.BOLD);
            txtNoData.setText(getString(R.string.no_data_hindi));
        }
        if (Constant.getLanguage(MenuActivity.this).toLowerCase().contains("gujarati")) {
            txtNoData.setTypeface(Constant.fontGujarati, Typeface.BOLD);
            txtNoData.setText(getString(R.string.no_data_gujarati));
        }
        recyclerView = findViewById(R.id.recycler_view);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // full relayouts.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        setAdapter(menuID);

        TextView txtTitle = findViewById(R.id.txtTitle);
        // Only the typeface differs between these branches; each sets menuName as the text. A
        // language matching none of them leaves the layout's title text in place.
        if (Constant.getLanguage(MenuActivity.this).toLowerCase().contains("english")) {
            txtTitle.setTypeface(Constant.font, Typeface.NORMAL);
            txtTitle.setText(menuName);
        }
        if (Constant.getLanguage(MenuActivity.this).toLowerCase().contains("hindi")) {
            txtTitle.setTypeface(Constant.fontHindi, Typeface.NORMAL);
            txtTitle.setText(menuName);
        }
        if (Constant.getLanguage(MenuActivity.this).toLowerCase().contains("gujarati")) {
            txtTitle.setTypeface(Constant.fontGujarati, Typeface.NORMAL);
            txtTitle.setText(menuName);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The cast and the setUp call need the layout to include the drawer fragment. setUp binds
        // it to the drawer layout and toolbar.
        FragmentDrawer drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(MenuActivity.this);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Loads the child entries of the given menu from the local database and rebuilds the shared
     * list in three steps: entries first, then ad placeholders woven in by addNativeAds, then a
     * fresh adapter over that list. A null or empty result only reveals the no-data text and
     * leaves any earlier adapter in place.
     */
    private void setAdapter(int menuID){
        menuItems = new DatabaseHelper(this).getMenuCategory(menuID);
        if (menuItems != null && menuItems.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            recyclerViewItems.clear();
            recyclerViewItems.addAll(menuItems);
            addNativeAds();
            RecyclerViewAdapter adapter = new RecyclerViewAdapter(recyclerViewItems);
            recyclerView.setAdapter(adapter);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the same kind of list from a remote service instead of the database. A translucent,
     * non-cancelable dialog blocks input while the form-encoded POST is in flight, and both
     * outcomes dismiss it before touching the views. This dialog is a local variable, separate
     * from the progressDialog field, so the lifecycle callbacks do not dismiss it.
     */
    private void getMenu() {
        final Dialog progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/android/api/getCategory", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // The body is parsed twice: first as a JSONObject to read status, then with
                    // Gson into MenuItem for its data list.
                    JSONObject jsonObject = new JSONObject(response);
                    // Status is compared case-insensitively. A status other than success or fail
                    // changes nothing, and a missing status or a malformed body raises
                    // JSONException, which shows the no-data text.
                    if ("success".equals(jsonObject.getString("status").toLowerCase())) {
                        MenuItem menuItem = new Gson().fromJson(response, MenuItem.class);
                        if (menuItem != null && menuItem.data.size() > 0) {
                            txtNoData.setVisibility(View.GONE);
                            recyclerViewItems.clear();
                            recyclerViewItems.addAll(menuItem.data);
                            addNativeAds();
                            RecyclerViewAdapter adapter = new RecyclerViewAdapter(recyclerViewItems);
                            recyclerView.setAdapter(adapter);
                        } else {
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                    } else if ("fail".equals(jsonObject.getString("status").toLowerCase())) {
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                txtNoData.setVisibility(View.VISIBLE);
                Toast.makeText(MenuActivity.this, "Internal Server Error...!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields sent with the request: the app name resource, the menu id as text,
                // the stored language and a fixed package string.
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_name", getString(com.preference.R.string.app_name));
                params.put("menu_id", menuID + "");
                params.put("lang", Constant.getLanguage(MenuActivity.this));
                params.put("package_name", "com.intuit.sdp");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return ("application/x-www-form-urlencoded; charset=UTF-8");
            }
        };
        // Uses the default timeout, retry count and backoff. A request that still fails ends in
        // onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call creates its own request queue.
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Inserts an empty LinearLayout at index 0, 8, 16 and so on, re-reading the size on each pass
     * because every insert grows the list. With 10 menu items, the insert at 0 gives 11 entries; 8
     * <= 11 inserts at 8, giving 12; 16 > 12 stops. Ads then sit at 0 and 8, with seven items
     * between. With 7 items, the second ad lands at index 8, the end of the list. The placeholder
     * objects are never displayed: they only occupy positions, and the adapter builds its own ad
     * container views.
     */
    private void addNativeAds() {
        for (int i = 0; i <= recyclerViewItems.size(); i += ITEMS_PER_AD) {
            LinearLayout adView = new LinearLayout(this);
            recyclerViewItems.add(i, adView);
        }
    }

    /**
     * Binds one AdMob native ad to its inflated template. Each asset view is first registered with
     * the UnifiedNativeAdView, then filled or hidden depending on whether the ad supplies that
     * asset, and only after that is setNativeAd called. All ad text uses Constant.font, whatever
     * language is chosen.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // The multiplication happens before the integer division. On a 1080 × 2000 px screen this
        // gives a width of 1080 px (the screen width) and a height of 600 px (30% of screen height).
        mediaView.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        mediaView.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels * 3/10;
        adView.setMediaView(mediaView);

        TextView adHead = adView.findViewById(R.id.ad_headline);
        adHead.setTypeface(Constant.font, Typeface.BOLD);
        adView.setHeadlineView(adHead);

        TextView adBody = adView.findViewById(R.id.ad_body);
        adBody.setTypeface(Constant.font, Typeface.BOLD);
        adView.setBodyView(adBody);

        Button adCallToAction = adView.findViewById(R.id.ad_call_to_action);
        adCallToAction.setTypeface(Constant.font, Typeface.BOLD);
        adView.setCallToActionView(adCallToAction);

        // The icon and star rating views are registered without any styling, since they show no
        // text.
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        TextView adPrice = adView.findViewById(R.id.ad_price);
        adPrice.setTypeface(Constant.font, Typeface.BOLD);
        adView.setPriceView(adPrice);

        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        TextView adStore = adView.findViewById(R.id.ad_store);
        adStore.setTypeface(Constant.font, Typeface.BOLD);
        adView.setStoreView(adStore);

        TextView adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        adAdvertiser.setTypeface(Constant.font, Typeface.BOLD);
        adView.setAdvertiserView(adAdvertiser);

        // Some assets are guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important
        // to check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        VideoController vc = nativeAd.getVideoController();

        // The registered callback only defers to the default onVideoEnd.
        if (vc.hasVideoContent()) {
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * First step of the ad fallback chain for one list slot: request an AdMob native ad with video
     * starting muted. On success, the inflated template replaces whatever the container holds. On
     * failure, the container is cleared and showBannerAds tries an AdMob banner, whose own failure
     * moves on to Facebook ads. The same Constant.nativeAds id is used here and in
     * showFBNativeAds.
     */
    private void showNativeAds(final LinearLayout adViewLayout){
        AdLoader.Builder builder = new AdLoader.Builder(this, Constant.nativeAds);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Inflated with a null parent, so the root's XML layout parameters are not
                // applied; addView below gives it the container's defaults.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateUnifiedNativeAdView(nativeAd, adView);
                // Clearing first keeps a single ad view in the container.
                adViewLayout.removeAllViews();
                adViewLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Fall back to a banner ad
                adViewLayout.removeAllViews();
                showBannerAds(adViewLayout);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Third step of the chain: loads a Facebook native banner ad into the slot. On error, the slot
     * is cleared and FacebookAds.showBannerAds takes over; on load, inflateAd builds the view.
     */
    private void showFBNativeAds(final LinearLayout adViewLayout){
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, Constant.nativeAds);

        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adViewLayout.removeAllViews();
                FacebookAds.showBannerAds(adViewLayout, MenuActivity.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores load callbacks that do not carry this exact ad object.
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

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        nativeBannerAd.loadAd();

    }

    /**
     * Builds the native banner layout inside adLayout and registers it for clicks and impressions.
     * It appends without clearing, since showBannerAds empties the container before starting this
     * step. Unregistering first detaches the ad from any views it was registered with earlier.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd, LinearLayout adLayout) {

        nativeBannerAd.unregisterView();
        LinearLayout adView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fb_native_banner_ad, adLayout, false);
        adLayout.addView(adView);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeBannerAd, true);
        // The AdChoices control goes at index 0, ahead of any children the container's layout
        // defines.
        adChoicesContainer.addView(adChoicesView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Only the title and the call-to-action respond to taps; the icon view is passed
        // separately as the ad's icon.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Second step of the chain: adds a standard-size AdMob banner to the slot and makes the
     * container visible once it loads. On failure, the slot is cleared and showFBNativeAds is
     * tried. Any exception while building the banner is printed and leaves the slot as it is.
     */
    private void showBannerAds(final LinearLayout adViewLayout) {
        try {
            final AdRequest adRequest = new AdRequest.Builder().build();

            final AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    adViewLayout.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    adViewLayout.removeAllViews();
                    showFBNativeAds(adViewLayout);
                    super.onAdFailedToLoad(i);
                }
            };

            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Constant.bannerIds);
            adViewLayout.addView(adView);

            // With an empty unit id, no request is sent, so no listener callback follows and the
            // empty banner view stays in the slot.
            if (!adView.getAdUnitId().equals("")) {
                adView.loadAd(adRequest);
            }
            adView.setAdListener(adListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-arms interstitial display whenever the activity becomes visible again.
     */
    @Override
    public void onStart() {
        canLoadInterstitial = true;
        super.onStart();
    }

    /**
     * Clears the flag and removes any overlay still showing before the activity goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Clearing the flag here makes an interstitial that finishes loading later skip straight to
     * its target screen. The overlay is dismissed so it does not outlive the visible window.
     */
    @Override
    public void onPause() {
        super.onPause();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Shows a blocking overlay and requests an AdMob interstitial. The target screen is opened
     * through intentAfterInterstitial in several cases: after the ad is closed, when the ad loads
     * while the flag is false, when the unit id is empty, or when setup throws. A load failure
     * hands over to showFacebookInterstitial, which repeats the flow with the Facebook SDK.
     */
    private void showInterstitial(final Intent intent){
        try {
            progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();

            final AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    // Only show the ad while the activity is visible to the user
                    if (interstitial.isLoaded() && canLoadInterstitial) {
                        interstitial.show();
                    } else {
                        intentAfterInterstitial(intent);
                    }
                }

                @Override
                public void onAdClosed() {
                    intentAfterInterstitial(intent);
                }

                public void onAdFailedToLoad(int errorCode) {
                    // Dismissed here because showFacebookInterstitial overwrites the field with a
                    // new dialog, after which this one could no longer be reached.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Fall back to a Facebook interstitial
                    showFacebookInterstitial(intent);
                }

                public void onAdOpened() {

                }
            });
            interstitial.setAdUnitId(Constant.fullScreenIds);
            // An empty unit id skips loading and opens the target at once.
            if (!interstitial.getAdUnitId().equals("")) {
                interstitial.loadAd(adRequest);
            } else {
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Facebook counterpart of showInterstitial, using Constant.fullScreenIds. A load error goes
     * straight to the target screen, so this is the last step of the interstitial fallback.
     */
    private void showFacebookInterstitial(final Intent intent){
        try {
            progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();

            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, Constant.fullScreenIds);
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Same visibility guard as the AdMob path.
                    if (interstitialAd.isAdLoaded() && canLoadInterstitial)
                        interstitialAd.show();
                    else
                        intentAfterInterstitial(intent);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };
            interstitialAd.setAdListener(interstitialAdListener);

            interstitialAd.loadAd();

        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Common exit of both interstitial flows: removes the overlay, then opens the target with
     * request code 100.
     */
    private void intentAfterInterstitial(Intent intent){
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        startActivityForResult(intent, 100);
    }

    /**
     * Renders recyclerViewItems with two row types, decided only by position and not by the object
     * stored there. Positions divisible by ITEMS_PER_AD become ad containers, and all others are
     * cast to MenuItem_.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Object> recyclerViewItems;
        private static final int MENU_ITEM_VIEW_TYPE = 0;
        private static final int BANNER_AD_VIEW_TYPE = 1;

        /**
         * Wraps banner_ad_container; its adViewLayout is the slot the ad chain fills.
         */
        class AdViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout adViewLayout;

            AdViewHolder(View view) {
                super(view);
                adViewLayout = view.findViewById(R.id.adViewLayout);
            }
        }

        class MenuItemViewHolder extends RecyclerView.ViewHolder {
            private TextView txtMenu;
            private CircleImageView ivIcon;
            private LinearLayout linearLayout;

            MenuItemViewHolder(View view) {
                super(view);
                linearLayout = view.findViewById(R.id.linearLayout);
                ivIcon = view.findViewById(R.id.ivIcon);
                // Square icon, one seventh of the screen width. A 1080 px wide screen gives 154
                // px, because integer division drops the remainder.
                ivIcon.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 7;
                ivIcon.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 7;
                txtMenu = view.findViewById(R.id.txtMenu);
                txtMenu.setTypeface(Constant.font, Typeface.BOLD);
                txtMenu.setSelected(true);
                // Fixing the text at two lines keeps rows the same height; longer names end with
                // an ellipsis.
                txtMenu.setMinLines(2);
                txtMenu.setMaxLines(2);
                txtMenu.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        RecyclerViewAdapter(List<Object> recyclerViewItems){
            this.recyclerViewItems = recyclerViewItems;
        }

        @Override
        public int getItemCount() {
            return recyclerViewItems.size();
        }

        /**
         * With ITEMS_PER_AD at 8, positions 0, 8 and 16 are ads and 1 to 7 are menu rows, which
         * matches where addNativeAds inserted placeholders.
         */
        @Override
        public int getItemViewType(int position) {
            return (position % ITEMS_PER_AD == 0 || position == 0) ? BANNER_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Here you create new view hoder whenever required
            switch (viewType) {
                case MENU_ITEM_VIEW_TYPE:
                    View ItemView= LayoutInflater.from(parent.getContext()). inflate(R.layout.list_item_menu, parent, false);
                    return new MenuItemViewHolder(ItemView);
                case BANNER_AD_VIEW_TYPE:
                    View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_container, parent, false);
                    return new AdViewHolder(adView);
                // Unknown types fall back to a menu row.
                default:
                    View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu, parent, false);
                    return new MenuItemViewHolder(defaultView);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Assiging the values.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case MENU_ITEM_VIEW_TYPE:
                    MenuItemViewHolder itemholder = (MenuItemViewHolder) holder;
                    // The cast depends on addNativeAds having placed placeholders exactly at the
                    // ad positions.
                    final MenuItem_ menuItem_ = (MenuItem_) recyclerViewItems.get(position);
                    // The typeface is set again on every bind because the holder's constructor
                    // uses the English font. A language that matches none of the three keeps that
                    // font.
                    if (Constant.getLanguage(MenuActivity.this).toLowerCase().contains("english")) {
                        itemholder.txtMenu.setTypeface(Constant.font, Typeface.BOLD);
                    } else if (Constant.getLanguage(MenuActivity.this).toLowerCase().contains("hindi")) {
                        itemholder.txtMenu.setTypeface(Constant.fontHindi, Typeface.BOLD);
                    } else if (Constant.getLanguage(MenuActivity.this).toLowerCase().contains("gujarati")) {
                        itemholder.txtMenu.setTypeface(Constant.fontGujarati, Typeface.BOLD);
                    }
                    itemholder.txtMenu.setText(menuItem_.getName_());
                    try {
                        // If an image load fails, or there is no logo, the launcher icon is shown
                        // instead.
                        Picasso.get().load(TextUtils.isEmpty(menuItem_.getLogo()) ? null : menuItem_.getLogo()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(itemholder.ivIcon);
                    } catch (Exception e) {
                    }
                    // Tapping the icon opens an enlarged view of the same logo.
                    itemholder.ivIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showImageDialog(menuItem_.getLogo());
                        }
                    });

                    itemholder.linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            // An entry with children in the database opens another MenuActivity
                            // one level deeper, with the entry's id as the new menuID. Otherwise,
                            // the detail screen gets the parent menuID and the entry's position.
                            if (new DatabaseHelper(MenuActivity.this).hasCategory(menuItem_.getId__())>0) {
                                intent = new Intent(MenuActivity.this, MenuActivity.class);
                                intent.putExtra("menuID", menuItem_.getId__());
                                intent.putExtra("menuName", menuItem_.getName_());
                                intent.putExtra("menuDescription", menuItem_.getDescription());
                            } else {
                                intent = new Intent(MenuActivity.this, MenuDetailActivity.class);
                                intent.putExtra("menuID", menuID);
                                // The index is taken from menuItems, not recyclerViewItems. The
                                // detail screen gets the position among menu items only, without
                                // the ad placeholders.
                                intent.putExtra("position", menuItems.indexOf(menuItem_));
                            }

                            // Row taps 1 to 5 open directly and increment count. The sixth goes
                            // through the interstitial flow and resets count to 0, so ads appear
                            // on taps 6, 12, 18 and so on.
                            if(count>=5) {
                                showInterstitial(intent);
                                count = 0;
                            } else {
                                startActivity(intent);
                                count++;
                            }

                        }
                    });
                    break;
                case BANNER_AD_VIEW_TYPE:
                    AdViewHolder adViewholder = (AdViewHolder) holder;
                    // A recycled ad holder that already contains an ad keeps it. Only an empty
                    // slot starts a new load, so scrolling does not request an ad on every bind.
                    if (adViewholder.adViewLayout.getChildAt(0) == null) {
                        showNativeAds(adViewholder.adViewLayout);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens a cancelable dialog with the image at full screen width and 70% of screen height; a
     * 2000 px tall screen gives 1400 px. Load errors show the launcher icon, and any exception
     * while building the dialog is printed.
     */
    private void showImageDialog(String image) {
        try {
            final Dialog dialog = new Dialog(MenuActivity.this, R.style.DialogSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_zoom_image);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(true);

            ImageView imageView = dialog.findViewById(R.id.imageView);
            imageView.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
            imageView.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels * 7 / 10;

            // display the image with Picasso
            try {
                Picasso.get().load(image).error(R.drawable.ic_launcher).placeholder(R.color.colorListViewBG).into(imageView);
            } catch (Exception ignored) {
            }

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }
    /**
     * Maps drawer positions 0 to 4 to actions; any other position does nothing.
     */
    private void displayView(int position) {
        switch (position){
            case 0:
                // Returns to MainActivity with CLEAR_TOP and an EXIT extra, then finishes this
                // screen.
                Intent exit= new Intent(MenuActivity.this, MainActivity.class);
                exit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                exit.putExtra("EXIT", true);
                startActivity(exit);
                finish();
                break;
            case 1:
                // Shares the app name and its store page link as plain text through a chooser.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Via");
                String mString = getString(com.preference.R.string.app_name) + ", To Download the App click the below link\n\n";
                mString += "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, mString);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                break;
            case 2:
                try {
                    // Opening the store page throws when nothing can handle the link; the
                    // exception is only printed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // The About screen is reached through the interstitial flow, but this path leaves
                // the tap count unchanged.
                showInterstitial(new Intent(MenuActivity.this, AboutActivity.class));
                break;
            case 4:
                showFontDialog();
                break;
        }
    }

    /**
     * Lets the user pick the display language. Each button is set in its own script's font, saves
     * the choice through Constant.setLanguage, then starts SplashScreen with CLEAR_TOP and an EXIT
     * extra and finishes this screen, so the app starts again from the splash screen under the new
     * setting.
     */
    private void showFontDialog(){
        final Dialog dialog = new Dialog(MenuActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_font);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(true);

        Button btnEnglish = dialog.findViewById(R.id.btnEnglish);
        btnEnglish.setTypeface(Constant.font, Typeface.BOLD);
        btnEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Constant.setLanguage(MenuActivity.this, "english");
                Intent i = new Intent(MenuActivity.this, SplashScreen.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXIT", true);
                startActivity(i);
                finish();
            }
        });

        Button btnHindi = dialog.findViewById(R.id.btnHindi);
        btnHindi.setTypeface(Constant.fontHindi, Typeface.BOLD);
        btnHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Constant.setLanguage(MenuActivity.this, "hindi");
                Intent i = new Intent(MenuActivity.this, SplashScreen.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXIT", true);
                startActivity(i);
                finish();
            }
        });

        Button btnGujarati = dialog.findViewById(R.id.btnGujarati);
        btnGujarati.setTypeface(Constant.fontGujarati, Typeface.BOLD);
        btnGujarati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Constant.setLanguage(MenuActivity.this, "gujarati");
                Intent i = new Intent(MenuActivity.this, SplashScreen.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXIT", true);
                startActivity(i);
                finish();
            }
        });

        dialog.show();
    }
}
