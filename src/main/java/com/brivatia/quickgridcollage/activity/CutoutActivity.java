/*
 * Lets the user cut a region out of one photo in one of three ways: freehand drawing, a shape
 * mask, or a free rectangular crop. The result is saved as "cutout.png" through BlurCache, and the
 * photo's URI is returned to the caller. onCreate takes the URI either from a share intent or from
 * a "uri" extra. It then sets up the views only once storage permission is granted, and onResume
 * loads the sampled bitmap into both editors. The cutout button builds the output bitmap on a
 * worker thread and posts message 1 to the main-thread handler, which closes the progress dialog
 * and finishes with a result. The mode buttons share the shapeView, resultBitmap and visibility
 * state, so the visible editor decides which output is produced.
 */
package com.brivatia.quickgridcollage.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivatia.cutoutlayout.view.CutoutView;
import com.brivatia.cutoutlayout.widget.CutoutLayout;
import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;

import unnamed.BaseActivity;
import unnamed.BitmapCallback;
import unnamed.BitmapLoader2;
import unnamed.BlurCache;
import unnamed.DeviceUtils;
import unnamed.ImageItem;
import unnamed.ImageLoader2;
import unnamed.PermissionChecker;
import unnamed.PermissionRequester;
import unnamed.PrefsUtil;
import unnamed.ShapeAdapter;
import unnamed.ShapeSelectorView;

public class CutoutActivity extends BaseActivity {

    private CutoutLayout cutoutLayout;
    private FrameLayout backButton;
    private FrameLayout cutoutButton;
    private FrameLayout drawButton;
    private FrameLayout shapeButton;
    private FrameLayout cropButton;
    private ShapeSelectorView shapeView;
    private CropImageView cropImageView;
    /**
     * Last output bitmap; it is recycled before each replacement and again in onDestroy, so at
     * most one result is kept.
     */
    private Bitmap resultBitmap;
    private int sampleSize;
    private Uri imageUri;
    private View cutoutLine1;
    private View cutoutLine2;
    private FrameLayout cutoutContent;

    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Set from the "isChange" extra; finishWithResult uses it to return result code 6 instead of
     * 1.
     */
    private boolean changeMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Starts loading the interstitial early, so it may already be loaded when the cutout or
        // back button checks isLoaded().
        loadInterstitialAd();
        // The load is sampled to half the screen width, for a shared image as for the others.
        sampleSize = DeviceUtils.getScreenWidth() / 2;
        // For a share, the URI comes from EXTRA_STREAM; a non-image share leaves imageUri null, so
        // onResume loads nothing.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    // finish() does not end onCreate, so the permission check and view setup below
                    // still run.
                    finish();
                }
            }
        } else {
            // Any other launch carries the URI as a string under "uri"; without it imageUri stays
            // null.
            if (intent != null) {
                String uri = intent.getStringExtra("uri");
                changeMode = intent.getBooleanExtra("isChange", false);
                if (uri != null) {
                    imageUri = Uri.parse(uri);
                }
            }
        }
        // Without permission the views stay unset here, and onRequestPermissionsResult calls
        // initViews once the grant arrives.
        if (checkStoragePermission()) {
            initViews();
        }
    }

    /**
     * Replaces the interstitial with a new instance each time; both ad-closed listeners call it
     * again, so a fresh ad is loading for the next show.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();

        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the photo is decoded again each time the activity comes back to
        // the foreground.
        if (imageUri != null) {
            showProcessDialog();
            ImageLoader2.loadBitmap(this, imageUri, sampleSize, new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    dismissProcessDialog();
                    // Both views are null until initViews has run; a bitmap that arrives before
                    // then is dropped for this resume.
                    if (cutoutLayout != null) {
                        cutoutLayout.setEditBitmap(bitmap);
                    }
                    if (cropImageView != null) {
                        cropImageView.setImageBitmap(bitmap);
                        // The crop frame starts at the full image size and any aspect ratio is
                        // allowed.
                        cropImageView.setInitialFrameScale(1.0f);
                        cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    }
                }
            });
        }
    }

    private void initViews() {
        //adbanner
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();

        adView.loadAd(adRequest);
        // Network state is checked once at setup; the banner does not react to later connectivity
        // changes.
        updateAdVisibility();
        cutoutContent = (FrameLayout) findViewById(R.id.cutout_content);
        // isFirstLaunch also stores the flag, so the guide overlay appears only on the first setup
        // after the preference is cleared.
        if (isFirstLaunch()) {
            showGuideOverlay();
        }
        cutoutLayout = (CutoutLayout) findViewById(R.id.layout_cutout);
        backButton = (FrameLayout) findViewById(R.id.btn_cutoutback);
        cutoutButton = (FrameLayout) findViewById(R.id.btn_cutout);
        drawButton = (FrameLayout) findViewById(R.id.btn_draw);
        shapeButton = (FrameLayout) findViewById(R.id.btn_shape);
        cropButton = (FrameLayout) findViewById(R.id.btn_crop);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cutoutLine1 = findViewById(R.id.cutout_line1);
        cutoutLine2 = findViewById(R.id.cutout_line2);

        // Ripple drawables need API 21, so older devices keep the layout's own backgrounds.
        if (Build.VERSION.SDK_INT >= 21) {
            backButton.setBackgroundResource(R.drawable.ripple_bg);
            cutoutButton.setBackgroundResource(R.drawable.ripple_bg);
            drawButton.setBackgroundResource(R.drawable.ripple_bg);
            shapeButton.setBackgroundResource(R.drawable.ripple_bg);
            cropButton.setBackgroundResource(R.drawable.ripple_bg);
        }
        // The starting highlight is the same as the draw button's click state, so the screen opens
        // in draw mode.
        drawButton.setBackgroundColor(getResources().getColor(R.color.bg_lite));
        cutoutLine1.setBackgroundColor(getResources().getColor(R.color.up_down));
        cutoutLine2.setBackgroundColor(getResources().getColor(R.color.bg_lite));
        // Draw mode turns on freehand drawing, takes the shape panel off the layout, and shows
        // cutoutLayout in place of the cropper.
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawButton.setBackgroundColor(getResources().getColor(R.color.bg_lite));
                cutoutLine1.setBackgroundColor(getResources().getColor(R.color.up_down));
                cropButton.setBackgroundColor(getResources().getColor(R.color.up_down));
                cutoutLine2.setBackgroundColor(getResources().getColor(R.color.bg_lite));
                shapeButton.setBackgroundColor(getResources().getColor(R.color.up_down));

                cutoutLayout.setDraw(true);
                if (shapeView != null) {
                    // Slides the panel from its place down by its own height over 200 ms.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, shapeView.getHeight());
                    animation.setDuration(200);
                    shapeView.startAnimation(animation);
                    cutoutLayout.removeView(shapeView);
                    shapeView = null;
                }
                cutoutLayout.setVisibility(View.VISIBLE);
                cropImageView.setVisibility(View.GONE);

            }
        });

        // Shape mode opens or re-shows the mask panel; showShapePanel turns drawing off when it
        // first creates the panel.
        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawButton.setBackgroundColor(getResources().getColor(R.color.up_down));
                cutoutLine1.setBackgroundColor(getResources().getColor(R.color.bg_lite));
                cropButton.setBackgroundColor(getResources().getColor(R.color.up_down));
                cutoutLine2.setBackgroundColor(getResources().getColor(R.color.up_down));
                shapeButton.setBackgroundColor(getResources().getColor(R.color.bg_lite));

                showShapePanel();
                cutoutLayout.setVisibility(View.VISIBLE);
                cropImageView.setVisibility(View.GONE);
            }
        });

        // Crop mode turns drawing off, removes the shape panel without animating it, and swaps
        // which editor is visible.
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawButton.setBackgroundColor(getResources().getColor(R.color.up_down));
                cutoutLine1.setBackgroundColor(getResources().getColor(R.color.up_down));
                cropButton.setBackgroundColor(getResources().getColor(R.color.bg_lite));
                shapeButton.setBackgroundColor(getResources().getColor(R.color.up_down));
                cutoutLine2.setBackgroundColor(getResources().getColor(R.color.up_down));

                cutoutLayout.setDraw(false);
                if (shapeView != null) {
                    cutoutLayout.removeView(shapeView);
                    shapeView = null;
                }
                cutoutLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.VISIBLE);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cutoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is shown only if it is already loaded; the cutout work below starts at
                // once and does not wait for the ad to close.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                        }
                    });
                    interstitialAd.show();
                }
                if (shapeView != null) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, shapeView.getHeight());
                    animation.setDuration(200);
                    shapeView.startAnimation(animation);
                    cutoutLayout.removeView(shapeView);
                    shapeView = null;
                }
                // Which editor is visible decides the output. Only one of cutoutLayout and
                // cropImageView is VISIBLE after any mode button. In draw or shape mode nothing
                // happens unless isCutoutMode() reports a selection, and the activity then stays
                // open.
                if (cutoutLayout.getVisibility() == View.VISIBLE) {
                    if (cutoutLayout.isCutoutMode()) {
                        // The bitmap is built off the UI thread; message 1 brings control back to
                        // the main thread to dismiss the dialog and finish.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                showProcessDialog();
                                // Frees the previous result first, so repeated presses do not hold
                                // two output bitmaps.
                                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                    resultBitmap.recycle();
                                    resultBitmap = null;
                                }
                                resultBitmap = cutoutLayout.getResultBitmap();
                                BlurCache.savePng("cutout.png", resultBitmap);
                                // Static fields passed on to later screens: the clip path of the
                                // cutout, and whether draw mode produced it.
                                CollageQuickApplication.clipPath = cutoutLayout.getPath();
                                CollageQuickApplication.isCompactDevice = cutoutLayout.isDraw();
                                handler.sendEmptyMessage(1);
                            }
                        }).start();

                    }
                } else if (cropImageView.getVisibility() == View.VISIBLE) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showProcessDialog();
                            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                                resultBitmap = null;
                            }
                            resultBitmap = cropImageView.getCroppedBitmap();
                            // Clearing clipPath keeps a path left from an earlier shape or draw
                            // cutout from being paired with a crop result.
                            CollageQuickApplication.clipPath = null;
                            BlurCache.savePng("cutout.png", resultBitmap);
                            handler.sendEmptyMessage(1);
                        }
                    }).start();
                }
            }
        });
        // Any pointer movement on the cutout view slides the shape panel down and makes it
        // INVISIBLE, without removing it, so showShapePanel can slide it back in.
        cutoutLayout.setOnPointerMoveListener(new CutoutView.OnPointerMoveListener() {
            @Override
            public void onPointerMove() {
                if (shapeView != null && shapeView.getVisibility() == View.VISIBLE) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, shapeView.getHeight());
                    animation.setDuration(200);
                    shapeView.startAnimation(animation);
                    shapeView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // setLocationParam is posted through the main-thread handler and runs 350 ms after
        // initViews returns, not during setup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cutoutLayout.setLocationParam(CutoutActivity.this);
            }
        }, 350);
    }

    ////ad banner visiblity and internet connect/////
    public void updateAdVisibility() {
        // The banner is GONE offline, so it takes no layout space while it cannot load.
        if (isNetworkConnected()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Only mobile and Wi-Fi connections count; any other network type is treated as disconnected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    // 0: hide progress; 1: hide progress and return the result
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismissProcessDialog();
                    break;
                case 1:
                    dismissProcessDialog();
                    finishWithResult();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The bitmap itself is not put in the intent; the caller gets only the URI, and the image is
     * read from "cutout.png". If imageUri is null, no result is set and the caller sees the
     * default RESULT_CANCELED.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        if (imageUri != null) {
            intent.putExtra("imageUri", imageUri.toString());
            if (changeMode) {
                setResult(6, intent);
            } else {
                setResult(1, intent);
            }
        }
        finish();
    }

    /**
     * The panel is created once and reused; the first creation adds it at the bottom of
     * cutoutLayout and loads the asset "shape/res/01.png" as mask index 1.
     */
    private void showShapePanel() {
        if (shapeView == null) {
            shapeView = new ShapeSelectorView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            cutoutLayout.addView(shapeView, params);
            cutoutLayout.setCutoutBitmap(BitmapLoader2.decodeAssetSampled(getResources(), "shape/res/01.png", 1), 1);
            cutoutLayout.setDraw(false);
        }
        // The panel stays hidden until the delayed slide-in; its height is read when the runnable
        // runs 100 ms later, not at this point.
        shapeView.setVisibility(View.INVISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation animation = new TranslateAnimation(0, 0, shapeView.getHeight(), 0);
                animation.setDuration(200);
                shapeView.startAnimation(animation);
                shapeView.setVisibility(View.VISIBLE);
            }
        }, 100);

        // The listener is set again on every call and replaces the previous one.
        shapeView.setOnShapeSelectedListener(new ShapeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions start at 0, and the index is the position plus 1, so the first
                // item uses index 1, matching the default mask above. Tapping the third item
                // passes index 3.
                cutoutLayout.setCutoutBitmap(((ImageItem) view.getTag()).getBitmap(), position + 1);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the last result when the activity is destroyed.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    /**
     * The overlay sits over the content with the guide image centred; a tap hides the whole
     * overlay, and the ImageView stays attached inside it.
     */
    private void showGuideOverlay() {
        cutoutContent.setVisibility(View.VISIBLE);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.guide);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        cutoutContent.addView(imageView, params);
        cutoutContent.setBackgroundColor(Color.parseColor("#99000000"));
        cutoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutoutContent.setVisibility(View.GONE);
            }
        });
    }

    private boolean isFirstLaunch() {
        // Any stored value other than "1", including no value, counts as a first launch; the flag
        // is written straight away, so the next call returns false.
        if (!"1".equals(PrefsUtil.getString2(getApplicationContext(), "first", "first"))) {
            markFirstLaunch();
            return true;
        }
        return false;
    }

    private void markFirstLaunch() {
        PrefsUtil.saveString(getApplicationContext(), "first", "first", "1");
    }

    /**
     * Returns true only when the permission is already granted. In the rationale case only a toast
     * appears and no request is made; otherwise request code 10 is sent. Both denial paths return
     * false, so onCreate does not set up the views.
     */
    public boolean checkStoragePermission() {
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //Tell the user why the permission is needed...
            if (PermissionRequester.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "please give me the permission", Toast.LENGTH_SHORT).show();
            } else {
                //Ask for permission...
                PermissionRequester.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        10);
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // If request 10 is refused, or the result is empty, the activity finishes. Granting it
            // sets the views up as onCreate does; onResume then loads the photo into them.
            case 10: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initViews();
                } else {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With a loaded ad, it is shown and the listener reloads it and finishes when it closes;
        // without one, the activity finishes at once.
        if(interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    finish();
                }
            });
            interstitialAd.show();
        }else {
            finish();
        }
    }
}
