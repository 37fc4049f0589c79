/*
 * Shows the rows returned by getMenuCategory for the menu id in the launching intent as swipeable
 * full-screen pages, beside an ad container. onCreate reads the extras, starts the ad chain and
 * then builds the pager through setupJazziness, which loads menuItems before the adapter reads it.
 * Ads fall back in steps: first an AdMob banner, then on failure a Facebook native banner, and on
 * that failure the banner from FacebookAds. Each page, built by MainAdapter, shows a counter, the
 * title, and the description as text and as HTML, with buttons to move between pages and to copy
 * or share the text.
 */
package com.intuit.sdp.category;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.intuit.sdp.db.DatabaseHelper;
import com.intuit.sdp.jazzy_viewpager.JazzyViewPager;
import com.intuit.sdp.menu.MenuItem_;

import java.util.ArrayList;
import java.util.List;

public class MenuDetailActivity extends AppCompatActivity {

    /**
     * Filled once in setupJazziness and not changed afterwards, so getCount and instantiateItem
     * read the same list for the life of the activity.
     */
    List<MenuItem_> menuItems;
    private JazzyViewPager mJazzy;
    /**
     * Both default to 0 when the intent carries no menuID extra, and position 0 opens the first
     * page.
     */
    private int position = 0, menuId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_detail_);

        LinearLayout adView = findViewById(R.id.adView);
        showBannerAds(adView);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("menuID")) {
                menuId = bundle.getInt("menuID");
                // position is read only when menuID is present; getInt returns 0 for a missing
                // key, so a menuID without a position also opens page one.
                position = bundle.getInt("position");
            }
        }
        setupJazziness();
    }

    /**
     * Second step of the ad chain, reached when the AdMob banner fails; the placement id is the
     * one SplashScreen saved in Constant.nativeAds.
     */
    private void showFBNativeAds(final LinearLayout adView) {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, Constant.nativeAds);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            // On failure the container is emptied, and the last fallback,
            // FacebookAds.showBannerAds, fills it.
            @Override
            public void onError(Ad ad, AdError adError) {
                adView.removeAllViews();
                FacebookAds.showBannerAds(adView, MenuDetailActivity.this);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one created here, so only this
                // request's ad is inflated.
                if (nativeBannerAd != ad) {
                    return;
                }
                inflateAd(nativeBannerAd, adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading is asynchronous; the listener above decides what ends up in the container.
        nativeBannerAd.loadAd();
    }

    private void inflateAd(NativeBannerAd nativeBannerAd, LinearLayout adContainer) {
        // Clears any earlier view registration of this ad before the new views are registered at
        // the end of the method.
        nativeBannerAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false so the layout params come from adContainer, then added
        // by hand.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_ad, adContainer, false);
        adContainer.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices view is inserted at index 0, ahead of anything the layout already holds in
        // that container.
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeBannerAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        nativeAdSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Only the title and the button respond to clicks; the icon view is passed separately to
        // registerViewForInteraction.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);
    }

    /**
     * First step of the ad chain: an AdMob banner is added to the container, and onAdFailedToLoad
     * clears it and tries the Facebook native banner instead.
     */
    private void showBannerAds(final LinearLayout adView) {
        try {
            final AdRequest adRequest = new AdRequest.Builder().build();
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    adView.removeAllViews();
                    showFBNativeAds(adView);
                    super.onAdFailedToLoad(i);
                }
            };
            AdView adsView = new AdView(this);
            adsView.setAdSize(AdSize.BANNER);
            adsView.setAdUnitId(Constant.bannerIds);
            adView.addView(adsView);
            // When the saved banner id is empty, the AdView stays in the container without a load,
            // so neither listener method fires and no fallback runs.
            if (!adsView.getAdUnitId().equals("")) {
                adsView.loadAd(adRequest);
            }
            adsView.setAdListener(adListener);
        } catch (Exception e) {
            // Any exception while the banner is being set up is only logged; the container keeps
            // whatever was added before it.
            e.printStackTrace();
        }
    }

    private void setupJazziness() {
        DatabaseHelper db = new DatabaseHelper(this);
        // Loaded before setAdapter because the adapter's getCount reads this list as soon as the
        // adapter is attached.
        menuItems = db.getMenuCategory(menuId);
        mJazzy = findViewById(R.id.jazzy_pager);
        mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
        mJazzy.setAdapter(new MainAdapter());
        // The margin is in pixels, the unit ViewPager uses, so the gap between pages varies with
        // screen density.
        mJazzy.setPageMargin(30);
        // Called after the adapter is set so that the index can be checked against the page count;
        // ViewPager clamps an out-of-range value into 0 to count minus 1.
        mJazzy.setCurrentItem(position);
        mJazzy.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
            }
        });
    }

    /**
     * Builds one page view per row. The pager creates and removes pages as the user swipes, so
     * each call rebuilds the views and listeners from menuItems.
     */
    private class MainAdapter extends PagerAdapter {
        private LayoutInflater mLayoutInflater;

        MainAdapter() {
            mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        /**
         * Create the page for the given position. The adapter is responsible
         * for adding the view to the container given here, although it only
         * must ensure this is done by the time it returns from
         * {@link #finishUpdate(ViewGroup)}.
         *
         * @param container The containing View in which the page will be shown.
         * @param position  The page position to be instantiated.
         * @return Returns an Object representing the new page. This does not
         * need to be a View, but can be some other container of the page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflate a new layout from our resources
            View view = mLayoutInflater.inflate(R.layout.pager_item, container, false);
            TextView txtCount = view.findViewById(R.id.txtCount);
            // The counter is 1-based: position 2 of 10 rows reads "3/10".
            txtCount.setText(position + 1 + "/" + menuItems.size());
            // The default font is set first so that a language matching none of the three names
            // still gets Constant.font; the chain below then replaces it.
            txtCount.setTypeface(Constant.font, Typeface.BOLD);

            // Unlike the splash, these are else-ifs, so the first name found decides the font.
            if (Constant.getLanguage(MenuDetailActivity.this).toLowerCase().contains("english")) {
                txtCount.setTypeface(Constant.font, Typeface.BOLD);
            } else if (Constant.getLanguage(MenuDetailActivity.this).toLowerCase().contains("hindi")) {
                txtCount.setTypeface(Constant.fontHindi, Typeface.BOLD);
            } else if (Constant.getLanguage(MenuDetailActivity.this).toLowerCase().contains("gujarati")) {
                txtCount.setTypeface(Constant.fontGujarati, Typeface.BOLD);
            }
            TextView txtTitle = view.findViewById(R.id.txtTitle);
            if (Constant.getLanguage(MenuDetailActivity.this).toLowerCase().contains("english")) {
                txtTitle.setTypeface(Constant.font, Typeface.BOLD);
            } else if (Constant.getLanguage(MenuDetailActivity.this).toLowerCase().contains("hindi")) {
                txtTitle.setTypeface(Constant.fontHindi, Typeface.BOLD);
            } else if (Constant.getLanguage(MenuDetailActivity.this).toLowerCase().contains("gujarati")) {
                txtTitle.setTypeface(Constant.fontGujarati, Typeface.BOLD);
            }
            // The name is passed through Constant.fromHtml, so markup in it is rendered rather
            // than shown as text.
            txtTitle.setText(Constant.fromHtml(menuItems.get(position).getName_()));

            WebView webView = view.findViewById(R.id.webView);

            final AppCompatTextView txtDescription = view.findViewById(R.id.txtDescription);
            // This view holds the converted description; copy and share read their text from it,
            // not from the WebView.
            txtDescription.setText(Constant.fromHtml(menuItems.get(position).getDescription()));

            webView.setBackgroundColor(ContextCompat.getColor(MenuDetailActivity.this, R.color.colorBlack));

            // The raw description is wrapped in a minimal page that centres it in white on black,
            // matching the WebView background set just above.
            String htmlText = "<html><head><style type=\"text/css\">body{color: #fff; background-color: #000;}</style></head><body><center>" + menuItems.get(position).getDescription() + "</center></body></html>";

            webView.loadDataWithBaseURL("", htmlText, "text/html", "UTF-8", "");

            ImageView ivPrevious = view.findViewById(R.id.ivPrevious);
            // The previous and next icons are squares a sixth of the screen width, e.g. 180 px on
            // a 1080 px wide screen; copy and share below use an eighth, 135 px.
            ivPrevious.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 6;
            ivPrevious.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 6;
            ivPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first page this asks for -1, which ViewPager clamps, so the page
                    // stays put; next on the last page behaves the same way.
                    mJazzy.setCurrentItem(mJazzy.getCurrentItem() - 1);
                }
            });

            ImageView ivCopy = view.findViewById(R.id.ivCopy);
            ivCopy.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 8;
            ivCopy.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 8;
            ivCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The copied text is the description plus the app name and a store link built
                    // from this app's package name; share below sends the same text.
                    Constant.copyToClipboard(MenuDetailActivity.this,
                            txtDescription.getText().toString() + "\n\n" +
                                    getString(com.preference.R.string.app_name) + ", To Download the App click the below link\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                }
            });

            ImageView ivNext = view.findViewById(R.id.ivNext);
            ivNext.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 6;
            ivNext.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 6;
            ivNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mJazzy.setCurrentItem(mJazzy.getCurrentItem() + 1);
                }
            });

            ImageView ivShare = view.findViewById(R.id.ivShare);
            ivShare.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 8;
            ivShare.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 8;
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An ACTION_SEND text intent is shown through a chooser, so the user picks the
                    // target app each time.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Via");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, txtDescription.getText().toString() + "\n\n" +
                            getString(com.preference.R.string.app_name) + ", To Download the App click the below link\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                }
            });

            // Registers the page with JazzyViewPager under its position before it is added to the
            // container.
            mJazzy.setObjectForPosition(view, position);
            container.addView(view);
            return view;
        }

        /**
         * Remove a page for the given position. The adapter is responsible
         * for removing the view from its container, although it only must ensure
         * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
         *
         * @param container The containing View from which the page will be removed.
         * @param position  The page position to be removed.
         * @param object    The same object that was returned by
         *                  {@link #instantiateItem(ViewGroup, int)}.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Casts to RelativeLayout, so the root of pager_item must be a RelativeLayout; any
            // other root type throws ClassCastException here.
            container.removeView((RelativeLayout) object);
        }

        /**
         * Check whether the given View is associated with the object created for that
         * position. This indicates whether the object defines the visual representation
         * of the given position.
         *
         * @param view    View to check to determine whether it is associated with an position.
         * @param object  Object to compare as its current position.
         * @return true if view is associated with the given object
         * and thus represents the object's decor false otherwise.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }
    }
}
