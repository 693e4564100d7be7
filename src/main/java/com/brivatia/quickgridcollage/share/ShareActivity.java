/*
 * Shows a finished collage so it can be saved or shared, with an optional corner watermark and
 * ads. onCreate takes the bitmap handed over in BitmapPair.first, caches an unmarked copy in
 * BlurCache under bitmapKey, restores the remembered watermark and stamps it in. Each share button
 * sets shareTarget and then calls performShare, which dispatches on it; Instagram goes through the
 * caption dialog first. Picking another watermark reloads the cached copy and redraws it. The back
 * key closes the overlays in order (watermark panel, preview, clip history) before the screen is
 * left.
 */
package com.brivatia.quickgridcollage.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.lib.view.image.PathView;
import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.activity.MainActivity;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.HashMap;

import unnamed.BaseActivity;
import unnamed.BaseTemplate;
import unnamed.BitmapPair;
import unnamed.BlurCache;
import unnamed.ClipHistoryView;
import unnamed.ClipListAdapter;
import unnamed.DensityHelper;
import unnamed.DensityUtil;
import unnamed.FacebookShare;
import unnamed.GenericShare;
import unnamed.ImageSaveListener;
import unnamed.ImageSaver;
import unnamed.InstagramShare;
import unnamed.PackageNames;
import unnamed.PrefsUtil;
import unnamed.SaveLocation;
import unnamed.ShareCopyDialog;
import unnamed.ShareLauncher;
import unnamed.ShareTags;
import unnamed.WatermarkItem;
import unnamed.WatermarkListView;
import unnamed.WatermarkSource;

public class ShareActivity extends BaseActivity {

    /**
     * The destinations performShare switches on.
     */
    public static enum ShareTarget {
        SAVE, FACEBOOK, WHATSAPP, INS, MORE
    }

    /**
     * Holds clipHistoryView while it is shown; both close paths remove the view and set the
     * container to GONE.
     */
    public FrameLayout clipHistoryContainer;
    public ClipHistoryView clipHistoryView;

    private RelativeLayout rootLayout;
    private ShareCopyDialog tagDialog;
    /**
     * Non-null exactly while the full-screen preview is attached; togglePreview and onKeyDown
     * decide what to do from that.
     */
    private ImageView previewImage;
    /**
     * The bitmap shown, saved and shared. The watermark is drawn straight into its pixels, and
     * this activity recycles it in onDestroy and whenever the watermark changes.
     */
    private Bitmap collageBitmap;
    /**
     * Non-null from the moment the panel is added until its delayed removal has run.
     */
    private WatermarkListView watermarkPanel;
    private WatermarkSource watermarkStore;
    private WatermarkItem watermark;
    private ImageView saveImage;
    /**
     * Set by a successful save. While non-null, tapping the thumbnail opens the saved file instead
     * of the preview. Opening the watermark panel clears it, because any change made there is not
     * in that file.
     */
    private Uri savedUri;
    private String savedPath;
    private Handler handler = new Handler();
    private PathView saveProgress;
    /**
     * Null until a button sets it; performShare must not run before then.
     */
    private ShareTarget shareTarget;
    private boolean saveSucceeded;
    /**
     * BlurCache key under which the unmarked original is kept.
     */
    private String bitmapKey = "quickgrid_share_bitmap_key";
    /**
     * Static, so the count is shared by every instance of this activity; onSaved resets it to 0
     * once it reaches 2.
     */
    private static int saveCount = 0;
    private com.google.android.gms.ads.AdView bannerAd;
    private InterstitialAd interstitialAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_view);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        int bigWidth = (int) (DensityUtil.getScreenWidth(this) * 0.9111f);
        // Taking the bitmap and clearing the static slot leaves this activity as its only holder,
        // so the BitmapPair clean-up in onDestroy does not touch it.
        collageBitmap = BitmapPair.first;
        BitmapPair.first = null;
        if (collageBitmap == null || collageBitmap.isRecycled()) {
            this.finish();
        }

        bannerAd = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getResources().getString(R.string.test_device_id)).build();
        bannerAd.loadAd(adRequest);

        // An interstitial is requested up front because save and back only show one if isLoaded()
        // is already true at tap time.
        loadInterstitial();

        ((TextView) findViewById(R.id.app_tag)).setTypeface(CollageQuickApplication.fontRegular);

        // keep an untouched copy so the watermark can be redrawn later
        BlurCache.saveRaw(bitmapKey, collageBitmap);

        watermarkStore = new WatermarkSource(this);
        // The chosen watermark is stored by name under file "watermark_cache", key "watermark". If
        // no item matches, the first item is used and its name stored, so later launches find it.
        BaseTemplate stringById = watermarkStore.findByKey(PrefsUtil.getString2(this, "watermark_cache", "watermark"));
        if (stringById != null) {
            watermark = (WatermarkItem) stringById;
        } else {
            watermark = watermarkStore.getByIndex(0);
            PrefsUtil.saveString(this, "watermark_cache", "watermark", watermark.getName());
        }

        clipHistoryContainer = (FrameLayout) findViewById(R.id.clipHistory_layout);

        clipHistoryView = new ClipHistoryView(this);

        clipHistoryView.setBtnClipBckClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clipHistoryContainer.removeView(clipHistoryView);
                clipHistoryContainer.setVisibility(View.GONE);

            }
        });
        // Picking a history entry fills the caption field of the dialog, closes the history
        // overlay and reopens the dialog.
        clipHistoryView.setClipListViewOnItemClcikListener(new ClipListAdapter.OnClipClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same list that saveClipHistory writes to preferences.
                tagDialog.editText.setText(CollageQuickApplication.clipHistoryList.get(position));
                clipHistoryContainer.removeView(clipHistoryView);
                clipHistoryContainer.setVisibility(View.GONE);
                showTagDialog();
            }
        });

        findViewById(R.id.btn_share_save).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // With an ad ready, the save waits until the ad is closed. onAdClosed first
                // requests a new ad, since each InterstitialAd shows only once. Both saveSucceeded
                // branches call performShare, so every tap saves again.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            shareTarget = ShareTarget.SAVE;
                            if (!saveSucceeded) {
                                performShare();
                            } else {
                                performShare();
                            }
                        }
                    });
                    interstitialAd.show();
                } else {
                    shareTarget = ShareTarget.SAVE;
                    if (!saveSucceeded) {
                        performShare();
                    } else {
                        performShare();
                    }
                }
            }
        });

        findViewById(R.id.btn_share_ins).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Instagram takes no caption with the picture: the caption dialog copies it to the
                // clipboard first, and its copy button then shares.
                shareTarget = ShareTarget.INS;
                showTagDialog();
            }
        });

        findViewById(R.id.btn_share_facebook).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Facebook, WhatsApp and More skip the caption dialog and share at once.
                shareTarget = ShareTarget.FACEBOOK;
                performShare();
            }
        });

        findViewById(R.id.btn_share_whatsapp).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                shareTarget = ShareTarget.WHATSAPP;
                performShare();
            }
        });

        findViewById(R.id.btn_share_more).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                shareTarget = ShareTarget.MORE;
                performShare();
            }
        });

        findViewById(R.id.save_back).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });

        saveImage = (ImageView) findViewById(R.id.save_image);
        saveImage.setImageBitmap(collageBitmap);

        saveImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // After a successful save, the tap opens the saved file in an external viewer. It
                // passes a FileProvider content URI whose authority is the package name and grants
                // read permission. If no viewer can take the intent, the exception is printed and
                // the tap does nothing.
                if (savedUri != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName(), new File(savedPath));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "image/*");
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    togglePreview();
                }

            }
        });
        findViewById(R.id.watermark_layout).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                toggleWatermarkPanel();
            }
        });
        saveProgress = (PathView) findViewById(R.id.img_save_progressbar);

        // One dialog instance is reused for every showTagDialog call.
        tagDialog = new ShareCopyDialog(this, R.style.MyDialog);
        // This runs after saveRaw at the start of onCreate, so the cache holds unmarked pixels.
        // Reversing the order would make every later watermark land on top of this one.
        drawWatermark();

    }

    /**
     * Each call replaces the field with a new ad object. Callers attach their listener just before
     * showing it.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));
        AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device_id)).build();
        interstitialAd.loadAd(interstitialRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clip history is saved here as well as on every back key.
        saveClipHistory();
        if (collageBitmap != null && !collageBitmap.isRecycled()) {
            collageBitmap.recycle();
            collageBitmap = null;
        }
        // Also recycles whatever bitmaps are still parked in either BitmapPair slot.
        if (BitmapPair.second != null && !BitmapPair.second.isRecycled()) {
            BitmapPair.second.recycle();
            BitmapPair.second = null;
        }
        if (BitmapPair.first != null && !BitmapPair.first.isRecycled()) {
            BitmapPair.first.recycle();
            BitmapPair.first = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is fully handled below and returns false; other keys go to the base class.
        boolean superValue = false;

        // Back closes only the top-most layer: the watermark panel first, then the preview, then
        // clip history. Only when none is open does it leave the screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                saveClipHistory();
                if (watermarkPanel != null) {
                    toggleWatermarkPanel();
                } else if (previewImage != null) {
                    togglePreview();
                } else if (clipHistoryContainer.getVisibility() == View.VISIBLE) {
                    clipHistoryContainer.removeView(clipHistoryView);
                    clipHistoryContainer.setVisibility(View.GONE);
                } else {
                    onBackPressed();
                }
                break;
            default:
                superValue = super.onKeyDown(keyCode, event);
                break;
        }

        return superValue;
    }

    private void togglePreview() {
        // Opening adds a full-screen ImageView over the root layout showing the current
        // collageBitmap, and tapping it closes it again.
        if (previewImage == null) {
            previewImage = new ImageView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            previewImage.setImageBitmap(collageBitmap);
            previewImage.setBackgroundColor(Color.parseColor("#d83d3d3d"));
            // 5 dp of side padding, converted to pixels for this screen.
            int padding = DensityUtil.dip2px(this, 5);
            previewImage.setPadding(padding, 0, padding, 0);
            previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePreview();
                }
            });
            previewImage.clearAnimation();
            previewImage.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_share_dialog_anim));
            rootLayout.addView(previewImage, layoutParams);

        } else {
            previewImage.clearAnimation();
            previewImage.setAnimation(AnimationUtils.loadAnimation(this, R.anim.hide_share_dialog_anim));
            rootLayout.removeView(previewImage);
            previewImage = null;

        }
    }

    private void toggleWatermarkPanel() {
        // Any watermark change makes the saved file stale, so a thumbnail tap previews again
        // instead of opening that file.
        savedUri = null;
        if (watermarkPanel == null) {
            // The panel starts with the currently applied watermark selected, and each pick is
            // applied and stored at once.
            watermarkPanel = new WatermarkListView(this, watermarkStore, watermarkStore.findByItem(watermark));
            watermarkPanel.setImageBitmap(collageBitmap);
            watermarkPanel.setListener(new WatermarkListView.SelectListener() {

                public void onSelect(WatermarkItem item, int index) {
                    applyWatermark(item);
                    // The panel is given the new bitmap object, because applyWatermark recycled
                    // the one it was showing.
                    watermarkPanel.setImageBitmap(collageBitmap);
                    PrefsUtil.saveString(ShareActivity.this, "watermark_cache", "watermark", item.getName());
                }
            });
            watermarkPanel.setBackOnClcikListener(new OnClickListener() {

                public void onClick(View v) {
                    toggleWatermarkPanel();
                }
            });
            watermarkPanel.clearAnimation();
            watermarkPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_share_dialog_anim));
            rootLayout.addView(watermarkPanel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            watermarkPanel.clearAnimation();
            // Slides the panel down by its own height over 300 ms. Removal is posted with the same
            // delay so the slide can finish first.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, watermarkPanel.getHeight());
            translateAnimation.setDuration(300);
            watermarkPanel.startAnimation(translateAnimation);
            handler.postDelayed(new Runnable() {

                public void run() {
                    rootLayout.removeView(watermarkPanel);
                    // The guard covers the case where an earlier posted run has already set the
                    // field to null.
                    if (watermarkPanel != null) {
                        watermarkPanel.clear();
                    }
                    watermarkPanel = null;
                }
            }, 300);
        }
    }

    private void drawWatermark() {
        // Nothing is drawn if the bitmap is gone, if the item is named "w_0", or if the item has
        // no overlay.
        if (collageBitmap == null || collageBitmap.isRecycled()) {
            return;
        }
        if (watermark.getName().equals("w_0")) {
            return;
        }
        if (watermark.getOverlay() == null) {
            return;
        }
        // Drawing into collageBitmap needs a mutable bitmap; Canvas rejects an immutable one.
        Canvas canvas = new Canvas(collageBitmap);

        Bitmap watermarkImage = watermark.getBitmap();
        // Despite its name, padding is the target width of the watermark: 12.2% of the canvas
        // width.
        float padding = canvas.getWidth() * 0.122f;
        // The height keeps the image's aspect ratio. For a 1000-wide canvas and a 200x100 image,
        // the width is 122, the height 61 and the scale 0.61.
        float height = padding / ((float) watermarkImage.getWidth() / watermarkImage.getHeight());
        float xPadding = DensityHelper.scaleRatio(68, canvas.getWidth(), 1000);
        Matrix matrix = new Matrix();
        float scale = padding / (float) watermarkImage.getWidth();
        matrix.setScale(scale, scale);
        // Subtracting half the width and height puts the image's centre, not its corner, at
        // xPadding from the right and bottom edges.
        float tx = (canvas.getWidth() - xPadding) - padding / 2;
        float ty = (canvas.getHeight() - xPadding) - height / 2;
        matrix.postTranslate(tx, ty);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(watermarkImage, matrix, paint);
    }

    private void applyWatermark(WatermarkItem item) {

        watermark = item;
        if (collageBitmap != null && !collageBitmap.isRecycled()) {
            // The current bitmap is recycled and replaced with the cached original, a new bitmap
            // that BlurCache.loadRaw builds from the saved pixels.
            collageBitmap.recycle();
        }
        // saveImage must get the reloaded bitmap, because the object it displayed has just been
        // recycled.
        collageBitmap = null;
        collageBitmap = BlurCache.loadRaw(bitmapKey);
        saveImage.setImageBitmap(collageBitmap);
        ((ImageView) findViewById(R.id.save_image_mask)).setImageResource(R.mipmap.img_check_file);
        // For "w_0" the clean copy is left as it is.
        if (!item.getName().equals("w_0")) {
            drawWatermark();
        }
    }

    private void saveClipHistory() {
        // List entries are stored in preferences file "clip" under keys "0", "1" and so on, which
        // keeps their order; an empty list stores an empty map.
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < CollageQuickApplication.clipHistoryList.size(); i++) {
            map.put(String.valueOf(i), CollageQuickApplication.clipHistoryList.get(i));
        }
        PrefsUtil.saveAll(this, "clip", map);
    }

    public void performShare() {
        // Switching on a null shareTarget throws NullPointerException, so each caller sets it
        // first.
        switch (shareTarget) {
            case SAVE:
                saveBitmap();
                break;
            case FACEBOOK:
                shareFacebook();
                break;
            case WHATSAPP:
                shareWhatsapp();
                break;
            case INS:
                shareInstagram();
                break;
            case MORE:
                shareMore();
                break;

            default:
                break;
        }
    }

    public void saveBitmap() {
        saveCount++;
        // The progress view stays visible after a successful save; only the error path hides it.
        saveProgress.setVisibility(View.VISIBLE);
        saveProgress.startProgress();

        // The bitmap is written as PNG to the app directory. Both callbacks post their UI work to
        // handler, which belongs to the thread that created this activity.
        ImageSaver.save(this, collageBitmap, SaveLocation.APPDIR, Bitmap.CompressFormat.PNG, new ImageSaveListener() {

            public void onSaved(final String path, final Uri uri) {
                // These fields are set on the callback's thread, before the posted runnable reads
                // them.
                savedUri = uri;
                savedPath = path;
                handler.post(new Runnable() {

                    public void run() {
                        // On success the mask icon changes, a toast is shown and MainActivity is
                        // started on top. The progress then stops and saveSucceeded becomes true.
                        if (savedUri != null) {
                            ((ImageView) findViewById(R.id.save_image_mask)).setImageResource(R.mipmap.img_search);
                            Toast.makeText(ShareActivity.this, "Image Save", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(ShareActivity.this, MainActivity.class);
                            startActivity(intent);

                            saveProgress.stopProgress();
                            saveSucceeded = true;

                        }
                    }
                });
                // The counter therefore runs 1, 2, then back to 0.
                if (saveCount == 2) {
                    saveCount = 0;
                }


            }

            public void onError(Exception e) {
                // A failed save hides the progress and clears saveSucceeded, but keeps any earlier
                // savedUri.
                handler.post(new Runnable() {

                    public void run() {
                        saveProgress.stopProgress();
                        saveProgress.setVisibility(View.INVISIBLE);
                        saveSucceeded = false;
                    }
                });
            }
        });
    }

    public void showTagDialog() {
        // The dialog is given this activity each time it opens, so its copy button can call back
        // into performShare.
        tagDialog.setShareActivity(this);
        tagDialog.show();
    }

    public void shareInstagram() {

        InstagramShare.shareToInstagram(this, collageBitmap, true);
    }

    public void shareMore() {
        GenericShare.shareGeneric(this, collageBitmap);
    }

    public void shareFacebook() {
        FacebookShare.shareToFacebook(this, collageBitmap);
    }

    public void shareWhatsapp() {
        // The caption comes from ShareTags.buildShareTag.
        ShareLauncher.launch(this, PackageNames.whatsapp, "sharetw", ShareTags.buildShareTag(this), collageBitmap);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. finish() then follows right away, or after the
        // interstitial is closed if one was ready; in that case a fresh ad is requested before
        // finishing.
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

}
