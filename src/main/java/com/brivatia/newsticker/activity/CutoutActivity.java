/*
 * Lets the user cut a piece out of one image, either by drawing freehand or by picking a shape,
 * and hands the piece back to the caller as a sticker. The image URI comes either from an
 * ACTION_SEND share with an image type or from a "uri" string extra. onResume loads it into
 * cutoutLayout on every resume. The draw and shape buttons switch the layout's draw mode and
 * attach or remove the shape panel. The cutout button renders and saves a PNG on a worker thread,
 * records it in stickerNames and stickerMap, then messages the handler, which publishes both
 * through SelectionCache and finishes with result code 4097.
 */
package com.brivatia.newsticker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivatia.cutoutlayout.view.CutoutView;
import com.brivatia.cutoutlayout.widget.CutoutLayout;
import com.brivatia.quickgridcollage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseActivity;
import unnamed.BaseTemplate;
import unnamed.BitmapCallback;
import unnamed.BitmapLoader2;
import unnamed.BlurCache;
import unnamed.AppFolderNames;
import unnamed.ImageItem;
import unnamed.ImageLoader2;
import unnamed.PrefsUtil;
import unnamed.SelectionCache;
import unnamed.ShapeAdapter;
import unnamed.ShapeSelectorView;
import unnamed.StickerItem;

/**
 * 图片抠取界面
 *
 */
public class CutoutActivity extends BaseActivity {

    private CutoutLayout cutoutLayout;
    /**
     * Null whenever no shape panel is attached; the draw and cutout handlers detach it and reset
     * this to null, while a pointer move only hides it and keeps it attached.
     */
    private ShapeSelectorView shapeSelector;
    private FrameLayout btnDraw, btnShape;
    /**
     * Latest cut-out bitmap; it is recycled before each new cutout and again in onDestroy.
     */
    private Bitmap resultBitmap;
    /**
     * Full path of the most recently saved PNG, built as the folder plus "/" plus the generated
     * file name.
     */
    private String savedPath;

    /**
     * Sticker names in the order they were saved; each one is also a key in stickerMap, and the
     * two are handed to returnResult together.
     */
    private List<String> stickerNames = new ArrayList<String>();

    /**
     * Overlay container that holds the guide image shown on first launch.
     */
    private FrameLayout guideLayout;
    /**
     * 存储动态贴纸数据
     */
    private Map<String, StickerItem> stickerMap = new HashMap<String, StickerItem>();
    /**
     * Stays null when neither launch path supplies a URI, and onResume then loads nothing.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);

        Intent intent = getIntent();
        String action = intent.getAction();
        // Despite its name, scheme holds the MIME type from getType(), which is why it is matched
        // against the "image/" prefix.
        String scheme = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && scheme != null) {
            if (scheme.startsWith("image/")) {
                imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // A share with no EXTRA_STREAM shows a warning and finishes, but finish() does not
                // end this method, so initViews still runs.
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image,
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else if (intent != null) {
            // Any other launch reads the URI from a "uri" string extra, and a missing extra leaves
            // imageUri null.
            String uri = intent.getStringExtra("uri");
            if (uri != null) {
                imageUri = Uri.parse(uri);
            }
        }

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        // This runs on every resume, so coming back to the screen reloads the image and calls
        // setEditBitmap again.
        if (null != imageUri) {
            showProcessDialog();
            ImageLoader2.loadBitmap(this, imageUri,
                    800, new BitmapCallback() {

                        @Override
                        public void onBitmapReady(Bitmap loaded) {
                            dismissProcessDialog();
                            // The load completes asynchronously, so the layout reference is
                            // checked before the bitmap is handed over.
                            if (null != cutoutLayout) {
                                cutoutLayout.setEditBitmap(loaded);
                            }
                        }
                    });
        }
    }

    private void initViews() {
        guideLayout = (FrameLayout) findViewById(R.id.cutout_content);
        // isFirstLaunch also stores the flag, so the guide overlay appears only on the first
        // launch.
        if (isFirstLaunch()) {
            showGuide();
        }
        cutoutLayout = (CutoutLayout) findViewById(R.id.layout_cutout);
        final FrameLayout back = (FrameLayout) findViewById(R.id.btn_cutoutback);
        final FrameLayout btnCutout = (FrameLayout) findViewById(R.id.btn_cutout);
        btnDraw = (FrameLayout) findViewById(R.id.btn_draw);
        btnShape = (FrameLayout) findViewById(R.id.btn_shape);

        // Ripple drawables exist only from API 21, so older devices keep the layout's own
        // backgrounds.
        if (Build.VERSION.SDK_INT >= 21) {
            back.setBackgroundResource(R.drawable.ripple_bg);
            btnCutout.setBackgroundResource(R.drawable.ripple_bg);
            btnDraw.setBackgroundResource(R.drawable.ripple_bg);
            btnShape.setBackgroundResource(R.drawable.ripple_bg);
        }

        // Freehand is the starting mode, so its button starts highlighted. setBackgroundColor
        // replaces whatever background drawable was set above.
        btnDraw.setBackgroundColor(Color.parseColor("#4285f4"));

        /**
         * 手绘
         */
        btnDraw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnDraw.setBackgroundColor(Color.parseColor("#4285f4"));
                btnShape.setBackgroundColor(Color.parseColor("#00000000"));
                // Turning drawing on puts the layout back into freehand mode after shape mode
                // turned it off.
                cutoutLayout.setDraw(true);
                // Slides the panel down by its own height over 200 ms and detaches it. Nulling the
                // field makes showShapePanel build a fresh panel next time.
                if (null != shapeSelector) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0,
                            0, shapeSelector.getHeight());
                    animation.setDuration(200);
                    shapeSelector.startAnimation(animation);
                    cutoutLayout.removeView(shapeSelector);
                    shapeSelector = null;
                }
            }
        });

        /**
         * 形状
         */
        btnShape.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnDraw.setBackgroundColor(Color.parseColor("#00000000"));
                btnShape.setBackgroundColor(Color.parseColor("#4285f4"));
                showShapePanel();
            }
        });

        /**
         * 返回
         */
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 抠取
         */
        btnCutout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 如果抠取前形状选择面板已经出现了，则先动画移除
                if (null != shapeSelector) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0,
                            0, shapeSelector.getHeight());
                    animation.setDuration(200);
                    shapeSelector.startAnimation(animation);
                    cutoutLayout.removeView(shapeSelector);
                    shapeSelector = null;
                }

                // 开始抠图
                if (cutoutLayout.isCutoutMode()) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The work runs on a worker thread. showProcessDialog is called from
                            // that thread, while dismissProcessDialog runs on the main thread
                            // through the handler.
                            showProcessDialog();
                            // The previous result is recycled before it is replaced, so only one
                            // result bitmap stays alive.
                            if (null != resultBitmap
                                    && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                                resultBitmap = null;
                            }
                            // 获得最终抠取图
                            resultBitmap = cutoutLayout.getResultBitmap();
                            // The target folder is the external storage root plus a folder name
                            // derived from the package. mkdir creates only this last level and
                            // does not create any parent folders.
                            String dir = Environment.getExternalStorageDirectory().getPath() + "/" + AppFolderNames.getAppShortName(getApplicationContext().getPackageName());
                            File file = new File(dir);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // The millisecond timestamp makes each saved file name distinct from
                            // earlier saves.
                            String name = "diy_" + System.currentTimeMillis() + ".png";
                            savedPath = dir + "/" + name;
                            BlurCache.savePngToPath(savedPath, resultBitmap);

                            StickerItem stickerItem = new StickerItem();
                            stickerItem.setName(name);
                            // The thumbnail and the full sticker both point at the same saved PNG,
                            // and both are marked as CACHE items.
                            stickerItem.setKind(BaseTemplate.ItemKind.CACHE);
                            stickerItem.setThumbKind(BaseTemplate.ItemKind.CACHE);
                            stickerItem.setThumbPath(savedPath);
                            stickerItem.setFilePath(savedPath);
                            stickerNames.add(stickerItem.getName());
                            stickerMap.put(stickerItem.getName(), stickerItem);
                            // Message 1 asks the main-thread handler to close the dialog and
                            // return the collected stickers.
                            handler.sendEmptyMessage(1);
                        }
                    }).start();
                }
            }
        });

        /**
         * 切换到编辑模式，隐藏形状选择面板
         */
        cutoutLayout
                .setOnPointerMoveListener(new CutoutView.OnPointerMoveListener() {

                    @Override
                    public void onPointerMove() {
                        if (null != shapeSelector
                                && shapeSelector.getVisibility() == View.VISIBLE) {
                            TranslateAnimation animation = new TranslateAnimation(
                                    0, 0, 0, shapeSelector.getHeight());
                            animation.setDuration(200);
                            shapeSelector.startAnimation(animation);
                            shapeSelector.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        // The freehand magnifier reads the window around the finger, so the cutout view needs the
        // activity and its place in the window, taken once the layout has been measured.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cutoutLayout.setLocationParam(CutoutActivity.this);
            }
        }, 350);
    }

    /**
     * A Handler built with no Looper binds to the thread that creates it, which is the main thread
     * for an activity field, so these cases can touch the UI.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Case 0 only closes the progress dialog, while case 1 also returns the result and
                // finishes.
                case 0:
                    dismissProcessDialog();
                    break;
                case 1:
                    dismissProcessDialog();
                    returnResult(stickerNames, stickerMap);
                    break;
            }
        }
    };

    /**
     * 保存选中的贴纸并返回结果
     */
    public void returnResult(List<String> stickers,
                             Map<String, StickerItem> stickersMap) {
        // The intent carries no extras. The selection travels through static fields of
        // SelectionCache instead.
        Intent intent = new Intent();
        // Copies are stored, so later changes to this activity's list and map do not reach the
        // cache.
        SelectionCache.selectedNames = new ArrayList<String>(stickers);
        SelectionCache.selectedStickers = new HashMap<String, StickerItem>(
                stickersMap);
        setResult(4097, intent);
        finish();
    }

    private void showShapePanel() {
        // A panel is built and the default shape applied only when none is attached. A hidden but
        // still attached panel is reused as it is.
        if (null == shapeSelector) {
            shapeSelector = new ShapeSelectorView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            cutoutLayout.addView(shapeSelector, params);

            // 默认选中第一个形状
            cutoutLayout.setCutoutBitmap(
                    BitmapLoader2.decodeAssetSampled(getResources(),
                            "shape/res/01.png", 1), 1);
            // 此时切换到形状抠取模式，不能接受手绘
            cutoutLayout.setDraw(false);
        }
        // 为了确保形状面板已经处于不可见状态
        shapeSelector.setVisibility(View.INVISIBLE);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The panel may have been detached by the draw or cutout button during the delay.
                if (null == shapeSelector) {
                    return;
                }
                // 出现动画
                TranslateAnimation animation = new TranslateAnimation(0, 0,
                        shapeSelector.getHeight(), 0);
                animation.setDuration(200);
                shapeSelector.startAnimation(animation);
                shapeSelector.setVisibility(View.VISIBLE);
            }
        }, 100);

        // The listener is set again on every call, replacing the one set before on the same panel.
        shapeSelector
                .setOnShapeSelectedListener(new ShapeAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View v, int pos) {
                        // Each shape item's tag holds an ImageItem whose bitmap becomes the cutout
                        // shape, and grid position pos is sent as shape number pos + 1.
                        cutoutLayout.setCutoutBitmap(((ImageItem) v.getTag())
                                .getBitmap(), pos + 1);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last cut-out bitmap if the worker thread produced one that was not yet
        // recycled.
        if (null != resultBitmap && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    private void showGuide() {
        // Shows a translucent dark overlay with the guide image centred on it. A tap hides the
        // overlay but leaves the image inside it.
        guideLayout.setVisibility(View.VISIBLE);
        ImageView img = new ImageView(this);
        img.setImageResource(R.drawable.guide);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        guideLayout.addView(img, params);
        guideLayout.setBackgroundColor(Color.parseColor("#99000000"));
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
            }
        });
    }

    private boolean isFirstLaunch() {

        // Reads the "first" key of the "diy" preferences. Any value other than "1", including a
        // missing one, counts as a first launch.
        String value = PrefsUtil.getString2(getApplicationContext(), "diy", "first");
        if ("1".equals(value)) {
            return false;
        } else {
            // The flag is written as soon as a first launch is detected, before the guide is even
            // shown.
            markFirstLaunchDone();
            return true;
        }
    }

    private void markFirstLaunchDone() {
        PrefsUtil.saveString(getApplicationContext(), "diy", "first", "1");
    }
}
