/*
 * Runs the launch screen: it stores the ad unit ids, starts loading an interstitial, and then does
 * one of two things. Online, it posts the package name to the ad server in AdsFetchTask; offline,
 * it waits three seconds. A fetched feed, or a random bundled asset when the request fails, is
 * saved through AdsDatabaseHelper, arms a reminder, and is parsed into the parallel AdsConfig
 * lists and three random picks held in static fields. Both paths end in showSplashAd, which shows
 * the interstitial when it can, then opens MainActivity and finishes. A back press cancels the
 * pending timer and sets backPressed, so a later showSplashAd does nothing.
 */
package com.brivatia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.activity.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdFormatProvider;
import unnamed.AdSdkCallbacks;
import unnamed.AdsInitializer;
import unnamed.AdsConfig;
import unnamed.AdsDatabaseHelper;

public class SplashScreenActivity extends Activity {

    InterstitialAd interstitialAd;
    /**
     * Starts true so the first showSplashAd waits for the load already under way. The listener set
     * in loadInterstitialAd sets it false on a failed load and true on success; once it is false,
     * showSplashAd opens MainActivity without waiting.
     */
    public boolean interstitialReady = true;
    /**
     * Set to this activity in onCreate and kept statically, so it still refers to the splash
     * screen after that screen finishes.
     */
    public static Context appContext;
    /**
     * Set by onBackPressed; showSplashAd checks it first so neither the timer nor the fetch task
     * can open MainActivity after the user has left.
     */
    boolean backPressed;
    /**
     * Created only on the offline path of onCreate; on the online path both this and handler stay
     * null.
     */
    Runnable adTimeoutRunnable;
    Handler handler;
    AdsDatabaseHelper adHelper;

    /**
     * Writes one string into the preferences file named by AdsConfig.prefsName in private mode
     * (0); apply() saves to disk in the background.
     */
    public void savePreference(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences(AdsConfig.prefsName, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Reads from the same file as savePreference; reps is returned when the key has never been
     * written.
     */
    public String getPreference(String key, String reps) {
        SharedPreferences sharedPreferences = getSharedPreferences(AdsConfig.prefsName, 0);
        return sharedPreferences.getString(key, reps);
    }

    /**
     * Rebuilds the five AdsConfig lists from a feed, so each call drops the previous data. The
     * top-level object maps names to objects whose every value is an array of app entries. Each
     * entry appends its pkg_name, app_name, icon_url, app_desc and banner_url, one to each list.
     * An empty string leaves the lists empty and picks nothing.
     */
    public void parseAdsJson(String jsonStr) {
        AdsConfig.packageNames = new ArrayList<String>();
        AdsConfig.appNames = new ArrayList<String>();
        AdsConfig.iconUrls = new ArrayList<String>();
        AdsConfig.appDescriptions = new ArrayList<String>();
        AdsConfig.bannerUrls = new ArrayList<String>();
        if (jsonStr.length() != 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int pos2;
                int pos;
                // Starts at 1, so the value under the first name in names() is not read as a group
                // of apps.
                for (pos2 = 1; pos2 < jsonObject.length(); pos2++) {
                    JSONObject json = new JSONObject(jsonObject.get(jsonObject.names().getString(pos2)).toString());
                    for (pos = 0; pos < json.length(); pos++) {
                        JSONArray jsonarr = json.getJSONArray(json.names().getString(pos));
                        for (int jsonPos = 0; jsonPos < jsonarr.length(); jsonPos++) {
                            JSONObject jsonRes = new JSONObject(jsonarr.get(jsonPos).toString());
                            // A missing field throws here, and the catch drops the rest of that
                            // entry; fields already added stay, and the loop goes on with the next
                            // entry.
                            try {
                                AdsConfig.packageNames.add(jsonRes.get("pkg_name").toString());
                                AdsConfig.appNames.add(jsonRes.get("app_name").toString());
                                AdsConfig.iconUrls.add(jsonRes.get("icon_url").toString());
                                AdsConfig.appDescriptions.add(jsonRes.get("app_desc").toString());
                                AdsConfig.bannerUrls.add(jsonRes.get("banner_url").toString());
                            } catch (Exception e) {
                            }

                        }
                    }

                }
                int maxIconsCount = AdsConfig.iconUrls.size();
                Log.w("msg", "Icon max length :- " + maxIconsCount);
                // nextInt(maxIconsCount - 1) + 1 yields 1 to maxIconsCount - 1, so index 0 is
                // never chosen: with 10 icons it picks from 1 to 9. With one icon or none, nextInt
                // gets a non-positive bound and throws, and the catch below then falls back to a
                // bundled feed.
                int firstPos = new Random().nextInt(maxIconsCount - 1) + 1;
                randomIconUrl1 = AdsConfig.iconUrls.get(firstPos);
                randomAppName1 = AdsConfig.appNames.get(firstPos);
                randomPkgName1 = AdsConfig.packageNames.get(firstPos);
                // Each pick draws on its own, so two or all three picks can land on the same app.
                int secondPos = new Random().nextInt(maxIconsCount - 1) + 1;
                randomIconUrl2 = AdsConfig.iconUrls.get(secondPos);
                randomAppName2 = AdsConfig.appNames.get(secondPos);
                randomPkgName2 = AdsConfig.packageNames.get(secondPos);
                int thirdPos = new Random().nextInt(maxIconsCount - 1) + 1;
                randomIconUrl3 = AdsConfig.iconUrls.get(thirdPos);
                randomAppName3 = AdsConfig.appNames.get(thirdPos);
                randomPkgName3 = AdsConfig.packageNames.get(thirdPos);
                Log.w("sbg1", "My URL path 0:- " + firstPos + " URL :-" + AdsConfig.packageNames.get(firstPos));
                Log.w("sbg1", "My URL path 1:- " + secondPos + " URL :-" + AdsConfig.packageNames.get(secondPos));
                Log.w("sbg1", "My URL path 2:- " + thirdPos + " URL :-" + AdsConfig.packageNames.get(thirdPos));
            } catch (JSONException e) {
                e.printStackTrace();
                // Invalid JSON, or any other failure while reading or picking, is retried with one
                // of the bundled asset feeds.
                parseAdsJson(loadLocalAdsJson());
            } catch (Exception e) {
                e.printStackTrace();
                parseAdsJson(loadLocalAdsJson());
            }
        }

    }

    /**
     * Only checks that an active network exists, not that it is connected; isNetworkConnected
     * below is the stricter test used once the ad is due.
     */
    private boolean hasNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * Chooses one of five feeds bundled under the serverAds asset folder at random, so offline
     * launches do not always show the same apps. Returns null when the asset cannot be opened or
     * read.
     */
    public String loadLocalAdsJson() {
        String json = null;
        String[] localJSONs = {"json1.json", "json2.json", "json3.json", "json4.json", "json5.json"};
        Random random = new Random();
        try {
            // The index expression reduces to random.nextInt(5), giving 0 to 4.
            InputStream is = getAssets().open("serverAds/" + localJSONs[random.nextInt(localJSONs.length - 0 + 0) + 0]);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * Runs the feed request off the main thread and hands the text back on the main thread in
     * onPostExecute. Raw Object types are used, so the URL array and the result are cast by hand.
     */
    class AdsFetchTask extends AsyncTask {

        private AdsFetchTask() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchAdsData((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult(((String) o));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * POSTs pkg_id, set to this app's package name, to uri[0] and returns the trimmed response
         * body. A missing entity, a malformed URL or any IOException, timeouts included, yields a
         * random bundled feed instead, so the result is null only when that asset read fails as
         * well.
         */
        protected String fetchAdsData(String... uri) {
            String jsonData;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(uri[0]);
                // setSoTimeout limits each wait for data on the socket to 5000 ms; making the
                // connection is not limited by this setting.
                int timeoutConnection = 5000;
                HttpConnectionParams.setSoTimeout(httpclient.getParams(), timeoutConnection);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("pkg_id", "" + getPackageName()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    jsonData = EntityUtils.toString(entity);
                    jsonData = jsonData.trim();
                    Log.v("msg", "Response: " + jsonData);
                } else {
                    jsonData = loadLocalAdsJson();
                }

            } catch (MalformedURLException ex) {
                ex.printStackTrace();
                jsonData = loadLocalAdsJson();
            } catch (IOException ex) {
                ex.printStackTrace();
                jsonData = loadLocalAdsJson();
            }
            return jsonData;
        }

        /**
         * Runs on the main thread with the fetch result. A non-null feed is stored and parsed
         * before showSplashAd, so the AdsConfig lists and the random picks are filled before
         * MainActivity can open. With null it goes straight to the ad.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            if (result != null) {
                adHelper.saveServerData(result);
                // A feed is stored: arm the first reminder (the next hour); ReminderReceiver re-arms itself.
                new ReminderReceiver().scheduleNextReminder(SplashScreenActivity.this);
                parseAdsJson(result);
                showSplashAd();
            } else {
                showSplashAd();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // handler is null when the feed was fetched online, so this call can throw; the empty
            // catch lets the back press go on in that case.
            handler.removeCallbacks(adTimeoutRunnable);
        } catch (Exception e) {
        }

        backPressed = true;
        super.onBackPressed();
    }

    public static String randomIconUrl1, randomIconUrl2, randomIconUrl3;
    public static String randomAppName1, randomAppName2, randomAppName3;
    public static String randomPkgName1, randomPkgName2, randomPkgName3;

    /**
     * Decides how the splash ends. Offline, or once loading has failed, it opens MainActivity at
     * once. A loaded interstitial is shown, and MainActivity opens when it closes. Otherwise the
     * listener is replaced so the ad shows as soon as it loads, or MainActivity opens if the load
     * fails.
     */
    public void showSplashAd() {
        if (backPressed) {
            return;
        }
        if (isNetworkConnected()) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // A fresh interstitial is requested before leaving; the listener of that
                        // new load updates interstitialReady.
                        loadInterstitialAd();
                        openMainActivity();
                    }
                });
                interstitialAd.show();
            } else {
                if (interstitialReady) {
                    // Overwrites the readiness listener from loadInterstitialAd, so
                    // interstitialReady is no longer updated. Waiting here relies on the load
                    // started in onCreate still being under way.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            openMainActivity();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            openMainActivity();
                        }
                    });
                } else {
                    openMainActivity();
                }
            }
        } else {
            openMainActivity();
        }
    }

    public void openMainActivity() {
        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        startActivity(intent);
        // finish() removes the splash from the back stack, so Back in MainActivity does not return
        // here.
        finish();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network, or it is not connected.
        return ni != null && ni.isConnected();
    }

    public void loadInterstitialAd() {
        // Each call creates a new InterstitialAd in the field, so listeners set on the previous
        // instance no longer take part.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialReady = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialReady = true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // The ad SDK setup runs before any ad is requested below.
        AdsInitializer.initialize(SplashScreenActivity.this, new AdSdkCallbacks(), new AdFormatProvider());
        appContext = SplashScreenActivity.this;
        loadInterstitialAd();
        adHelper = new AdsDatabaseHelper(SplashScreenActivity.this);
        savePreference("BannerAds", "" + getString(R.string.banner));
        savePreference("IntAds", "" + getString(R.string.interestial));
        savePreference("RewordAds", "" + getString(R.string.reword_ads));
        // An unset key reads as 0, which logs the same as Yes; any other stored value logs
        // stopped. Nothing but logging depends on it.
        if (getPreference("SmartLockEnable", "0").equalsIgnoreCase("Yes") || getPreference("SmartLockEnable", "0").equalsIgnoreCase("0")) {
            Log.e("service", "started");
        } else {
            Log.e("service", "stopped");
        }
        // Online, the fetch task ends the splash through handleResult. Offline, the ad decision is
        // delayed three seconds; showSplashAd then finds no network and opens MainActivity.
        if (hasNetworkConnection())
            new AdsFetchTask().execute(new String[]{"http://adserver.example/www/serverdata/getadsdata.php"});
        else {
            handler = new Handler();
            adTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    showSplashAd();
                }
            };
            handler.postDelayed(adTimeoutRunnable, 3000);
        }
    }
}
