/*
 * Shows a grid of promoted apps fetched as JSON from a remote service, with a banner ad and an
 * interstitial ad on the same screen. onCreate starts the interstitial load, the banner ad request
 * and a BannerLoadTask. The task downloads and parses the list on a background thread into the
 * shared banners field, then binds the grid on the main thread when the fetch succeeded. The back
 * and home buttons show a loaded interstitial first and open MainActivity once it closes;
 * otherwise they open MainActivity straight away.
 */
package com.brivatia.quickgridcollage.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdItem;
import unnamed.AppBaseActivity;
import unnamed.MoreAdsAdapter;

//..More Ad's

public class MoreAds extends AppBaseActivity {

    /**
     * Written by parseBanners on the background thread and read by showBanners and the item click
     * handler. Each successful parse replaces the whole list.
     */
    private ArrayList<AdItem> banners;
    private InterstitialAd interstitialAd;
    private GridView adsGrid;
    private TextView loadingText;
    private AdView adView;

    /**
     * Checks only the mobile and wifi network types, so a device on any other connection type
     * counts as offline. Either of the two being CONNECTED is enough to return true.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile radio (or without wifi) return null here
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * The banner ad is hidden when offline; this runs once from onCreate and does not react to
     * later connectivity changes.
     */
    public void updateAdVisibility() {
        if (isConnected()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_ad);

        // Starts the interstitial load early so it has time to be ready before the user taps back
        // or home.
        loadInterstitial();

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();
        adView.loadAd(adRequest);
        updateAdVisibility();

        // The task's onPostExecute runs on the main thread only after onCreate returns, so adsGrid
        // is assigned below before showBanners can use it.
        new BannerLoadTask().execute("http://ads-service.example/www/CustomBannerService/bannerService.php");

        loadingText = (TextView) findViewById(R.id.ad_load_text);
        adsGrid = (GridView) findViewById(R.id.ads_holder);

        // The loading text is shown only when there is no connection.
        if (isConnected()) {
            loadingText.setVisibility(View.GONE);
        } else {
            loadingText.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the interstitial is ready, navigation waits for onAdClosed, which also loads
                // a fresh ad because a shown interstitial cannot be shown again. If it is not
                // ready, the user goes to MainActivity with no ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();

                            Intent i = new Intent(MoreAds.this, MainActivity.class);
                            startActivity(i);
                        }
                    });
                    interstitialAd.show();

                } else {
                    Intent i = new Intent(MoreAds.this, MainActivity.class);
                    startActivity(i);
                }


            }
        });


        findViewById(R.id.iv_Home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            Intent i = new Intent(MoreAds.this, MainActivity.class);
                            startActivity(i);
                        }
                    });
                    interstitialAd.show();

                } else {
                    Intent i = new Intent(MoreAds.this, MainActivity.class);
                    startActivity(i);
                }
            }
        });
    }


    /**
     * Replaces the interstitialAd field with a new instance each time. The click listeners read
     * the field at click time, so they always use the latest instance.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));

        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);
    }


    /**
     * Returns 1 on a successful fetch and 0 otherwise. That result decides in showBanners whether
     * the grid is bound.
     */
    public class BannerLoadTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Integer result) {
            showBanners(result);
        }

        @Override
        protected Integer doInBackground(String... params) {
            return fetchBanners(params);
        }

        /**
         * Reads the first URL argument, joins the response lines without separators, and parses
         * them. Returns 1 only for HTTP 200. JSON errors are caught inside parseBanners, so a 200
         * with a bad body still returns 1. Any other exception is logged and returns 0.
         */
        protected Integer fetchBanners(String... bannerUrl) {
            int result = 0;

            try {
                URL serviceUrl = new URL(bannerUrl[0]);
                HttpURLConnection connection =
                        (HttpURLConnection) serviceUrl.openConnection();
                if (connection.getResponseCode() == 200) {
                    BufferedReader is = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));

                    StringBuilder response = new StringBuilder();
                    String line;

                    while ((line = is.readLine()) != null) {
                        response.append(line);
                    }

                    parseBanners(response.toString());

                    result = 1;
                }
            } catch (Exception e) {

                Log.w("msg", String.valueOf(e.getLocalizedMessage()));
            }

            return result;
        }

        /**
         * Does nothing on 0, leaving the grid empty.
         */
        protected void showBanners(Integer result) {
            if (result == 1) {

                new MoreAdsAdapter(getApplicationContext(), banners);

                adsGrid.setAdapter(new MoreAdsAdapter(getApplicationContext(), banners));

                adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        try {
                            // The description field holds the package name (see parseBanners). If
                            // no app handles market: URIs, the ActivityNotFoundException is
                            // swallowed and the tap does nothing.
                            Uri uri = Uri.parse("market://details?id=" + banners.get(position).getDescription());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException anfe) {

                        }

                    }
                });

            }
        }

        /**
         * Maps JSON keys onto AdItem setters as follows: id to title, app_name to image URL,
         * banner_url to link, pkg_name to description. optString yields an empty string for any
         * missing key.
         */
        private void parseBanners(String result) {
            try {
                JSONObject obj = new JSONObject(result);
                Log.w("msg", "response :- " + obj);
                JSONArray json_banners = obj.optJSONArray("result");

                banners = new ArrayList<AdItem>();
                for (int i = 0; i < json_banners.length(); i++) {
                    JSONObject json_banner = json_banners.optJSONObject(i);

                    AdItem bn = new AdItem();

                    bn.setTitle(json_banner.optString("id"));
                    bn.setImageUrl(json_banner.optString("app_name"));
                    bn.setLink(json_banner.optString("banner_url"));
                    bn.setDescription(json_banner.optString("pkg_name"));

                    Log.w("msg", "response app_name :- " + json_banner.optString("app_name"));

                    banners.add(bn);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
