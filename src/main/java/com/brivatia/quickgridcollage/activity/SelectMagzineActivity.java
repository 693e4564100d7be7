/*
 * Magazine template picker: a two-column staggered grid of MagazineItems, a tab strip indexed by
 * picture count, a banner ad and an interstitial. Tapping a tab smooth-scrolls the grid. Scrolling
 * the grid moves the tab highlight to the visible item's picture count. The scrollingToTab flag
 * stops these two from fighting while a tab-driven scroll is running. Tapping an item opens
 * ImagePickerActivity with the item's picture limit. The back button, back key and onBackPressed
 * show a loaded interstitial before finishing.
 */
package com.brivatia.quickgridcollage.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;
import com.brivatia.quickgridcollage.widget.MagzineTabStripView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.tedpicker.ImagePickerActivity;

import unnamed.BaseActivity;
import unnamed.ConnectionUtils;
import unnamed.DensityUtil;
import unnamed.MagazineAdapter;
import unnamed.MagazineItem;
import unnamed.MagazineRepository;

//..Select Pic for Magzine

public class SelectMagzineActivity extends BaseActivity {
    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private MagazineAdapter adapter;
    private MagzineTabStripView tabStrip;
    private View topBar;
    private View gradientHead;
    /**
     * The tab index currently highlighted. It is compared against the tapped index to choose the
     * scroll target and against an item's picture count on selection.
     */
    private int selectedTab;
    /**
     * Set when a tab is tapped and cleared when the grid next reports scroll state 0 (idle), so
     * selection callbacks during that scroll are ignored.
     */
    private boolean scrollingToTab = false;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_magzine);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();
        adView.loadAd(adRequest);
        updateAdVisibility();

        loadInterstitial();

        setupViews();
    }

    /**
     * Builds a new instance each time, because an interstitial that has been shown cannot be shown
     * again. The back handlers call this from onAdClosed.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));

        AdRequest adRequest1 = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();
        interstitialAd.loadAd(adRequest1);
    }

    public void updateAdVisibility() {
        if (isConnected()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Only mobile and wifi are checked; either being CONNECTED returns true.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile radio (or without wifi) return null here
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    private void setupViews() {
        TextView appLogo = (TextView) findViewById(R.id.app_logo_txt);
        appLogo.setTypeface(CollageQuickApplication.fontRegular);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            finish();
                        }
                    });
                    interstitialAd.show();

                } else {
                    finish();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.grid_view);
        layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MagazineAdapter(CollageQuickApplication.appContext);
        recyclerView.setAdapter(adapter);
        // Horizontal padding of 1.5% of screen width on each side. For example, a 1080 px screen
        // gives (int)16.2 = 16 px.
        int p = (int) (DensityUtil.getScreenWidth(this) * 0.015f);
        recyclerView.setPadding(p, 0, p, 0);
        topBar = findViewById(R.id.top_bar);
        gradientHead = findViewById(R.id.gradient_head);

        tabStrip = (MagzineTabStripView) findViewById(R.id.magzine_tab);
        tabStrip.setListener(new MagzineTabStripView.OnTabClickListener() {

            // first item position of each tab
            private int[] tabPositions = {1, 14, 24, 40, 48};

            @Override
            public void onClick(int index) {
                // Tab 1 scrolls to the top. A tab index i from 2 to 5 scrolls to tabPositions[i -
                // 1], plus 3 when moving to a later tab. For example, going from tab 2 to tab 4
                // targets 40 + 3 = 43, and going from tab 4 back to tab 2 targets 14. Index 0 or
                // above 5 would fall outside the array.
                scrollingToTab = true;
                if (index != 1) {
                    int position = tabPositions[index - 1];
                    if (selectedTab > index)
                        layoutManager.smoothScrollToPosition(recyclerView, null, position);
                    else layoutManager.smoothScrollToPosition(recyclerView, null, position + 3);
                } else layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                selectedTab = index;
            }
        });

        // The item comes from the repository at the clicked position.
        // ConnectionUtils.maxSelectCount is set to one more than the picture count passed in
        // max_select_pic_key. For example, a 3-picture template sets 4 and passes 3.
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            MagazineItem m = MagazineRepository.getInstance(CollageQuickApplication.appContext).getItem(position);
            Intent i = new Intent(CollageQuickApplication.appContext, ImagePickerActivity.class);
            i.putExtra("select_id_key", position);
            ConnectionUtils.maxSelectCount = m.getPicCount() + 1;
            i.putExtra("max_select_pic_key", m.getPicCount());
            i.putExtra("start_activity_key", 2);
            startActivity(i);
        });

        // Tabs are numbered by picture count, so an item with 4 pictures highlights tab 4. The
        // update is skipped while a tab-driven scroll is running, and when the tab is already
        // selected.
        adapter.setOnSelectListener(magzineItem -> {
            if (magzineItem == null) return;
            if (scrollingToTab) return;

            int selectTab = magzineItem.getPicCount();
            if (selectedTab != selectTab) {
                selectedTab = selectTab;
                tabStrip.selectTab(selectedTab);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int scrollOffset = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Within 20 px of the top, the top bar is shown and the gradient head hidden;
                // beyond that it is the reverse.
                scrollOffset = SelectMagzineActivity.this.recyclerView.computeVerticalScrollOffset();
                Animation show = AnimationUtils.loadAnimation(SelectMagzineActivity.this, R.anim.show_magzine_top_anim);
                Animation hide = AnimationUtils.loadAnimation(SelectMagzineActivity.this, R.anim.hide_magzine_top_anim);
                if (scrollOffset < 20) {
                    // The visibility checks keep the animation from restarting on every scroll
                    // event, since onScrolled fires repeatedly.
                    if (gradientHead.getVisibility() != View.INVISIBLE) {
                        gradientHead.clearAnimation();
                        gradientHead.setAnimation(hide);
                        gradientHead.setVisibility(View.INVISIBLE);
                    }
                    if (topBar.getVisibility() != View.VISIBLE) {
                        topBar.clearAnimation();
                        topBar.setAnimation(show);
                        topBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (gradientHead.getVisibility() != View.VISIBLE) {
                        gradientHead.clearAnimation();
                        gradientHead.setAnimation(show);
                        gradientHead.setVisibility(View.VISIBLE);
                    }
                    if (topBar.getVisibility() != View.INVISIBLE) {
                        topBar.clearAnimation();
                        topBar.setAnimation(hide);
                        topBar.setVisibility(View.INVISIBLE);
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A newState of 0 is the idle state, which ends the tab-driven scroll.
                if (scrollingToTab) {
                    if (newState == 0) scrollingToTab = false;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the adapter's images before the adapter and the RecyclerView reference are
        // dropped.
        if (adapter != null) {
            adapter.releaseImages();
        }
        adapter = null;
        recyclerView.setAdapter(null);
        if (recyclerView != null) {
            recyclerView = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitial();
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key goes through the interstitial path and returns false. All other keys are
        // passed to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    finish();
                }

                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
