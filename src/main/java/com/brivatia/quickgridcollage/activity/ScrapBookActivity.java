/*
 * Drives the scrapbook editing screen: it takes photo URIs from the launching intent and queued
 * sticker picks from SelectionCache, decodes the photos at a size derived from the screen and
 * photo count, and places them on a ScrapView using placements parsed from the chosen scrap
 * template's JSON. Bottom panels are swapped in and out of a few shared containers, and nullable
 * fields plus boolean flags record which panel is up, so taps and the back key can close them in
 * order. Text stickers live in the static ScrapView.textRootLayout and are edited through
 * TextActivity. Child activities for gallery picks, cropping and cutouts report back through
 * onActivityResult by request and result code, handing bitmaps over through BitmapPair statics or
 * a cached file. An accelerometer shake swaps the background, and several actions show a loaded
 * interstitial ad first and continue only when it closes.
 */
package com.brivatia.quickgridcollage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;
import com.brivatia.quickgridcollage.customtexteditor.TextActivity;
import com.brivatia.quickgridcollage.share.ShareActivity;
import com.brivatia.scrapbook.widget.ScrapView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.BackMenuBar;
import unnamed.BackgroundCatalog;
import unnamed.BackgroundItem;
import unnamed.BaseActivity;
import unnamed.BgImageAdapter;
import unnamed.BgImageItem;
import unnamed.BgPreset;
import unnamed.BgPresetAdapter;
import unnamed.BitmapCallback;
import unnamed.BitmapLoader2;
import unnamed.BitmapBatchLoader;
import unnamed.BitmapPair;
import unnamed.BitmapRecycler;
import unnamed.BlurCache;
import uz.shift.colorpicker.OnColorChangedListener;
import unnamed.DensityUtil;
import unnamed.DeviceUtils;
import unnamed.ImageBatchLoader;
import unnamed.ImageLoader2;
import unnamed.InstaTextView;
import unnamed.LocationParser;
import unnamed.Placement;
import unnamed.PrefsUtil;
import unnamed.ScrapAdjustBar;
import unnamed.ScrapBgImageView;
import unnamed.ScrapBorderView;
import unnamed.ScrapBottomBar;
import unnamed.ScrapBottomEditBar;
import unnamed.ScrapGroupBar;
import unnamed.ScrapManager;
import unnamed.ScrapScaleBar;
import unnamed.ScrapSinglePicBar;
import unnamed.SelectionCache;
import unnamed.SelectionListener;
import unnamed.ShapedImageView;
import unnamed.SoftKeyboardResizer;
import unnamed.StickerCategory;
import unnamed.StickerGroupItem;
import unnamed.StickerItem;
import unnamed.StickerPanel;
import unnamed.Sticker;
import unnamed.TextInfo;
import unnamed.TextOverlay;
import unnamed.TextStickerView;
import unnamed.TouchHandler;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Acts as its own listener for text-sticker touches, text selection, the main and edit bottom
 * bars, and the text seek bar, so most UI callbacks end up in methods of this class.
 */
public class ScrapBookActivity extends BaseActivity implements TouchHandler.TouchCallback,
        SelectionListener, ScrapBottomBar.BottomBarListener, ScrapBottomEditBar.EditBarListener,
        SeekBar.OnSeekBarChangeListener {

    public static int defaultCount = 3;
    FrameLayout scrapContainer;
    /**
     * Position of the chosen border preset; 0 means no border. It starts at 1 and is set back to 1
     * when the back key finishes the screen.
     */
    private int selectedBorderPos = 1;
    private ScrapView scrapView;
    private ScrapBottomBar bottomToolbar;
    private ScrapGroupBar groupBar;
    private ScrapBottomEditBar bottomEditBar;
    private ScrapScaleBar scaleBar;
    private ScrapBgImageView backgroundBar;
    private ScrapAdjustBar adjustBar;
    private ScrapBorderView selectBorderBar;
    private BackMenuBar backMenuBar;
    /**
     * 0 means no scale option has been chosen yet; showScaleBar turns that into 1 (fill). The
     * listener then keeps it in step with scaleMode: 1 fill, 2 one-to-one, 3 four-to-five.
     */
    private int selectedScalePos = 0;
    private RelativeLayout bottomMenuBar;
    private RelativeLayout groupBarContainer;
    private RelativeLayout secondaryMenu;
    private FrameLayout stickerPanelContainer;
    private ScrapSinglePicBar singlePicBar;
    private int screenWidth;
    private FrameLayout guideOverlay;
    private ImageView guideImage;

    private ImageView triangleImage;
    private View touchOverlay;
    private View groupOverlay;
    /**
     * Static, so it is shared by every instance of this screen and outlives any one of them;
     * onTouchCallback sets it to the last text sticker view that was touched.
     */
    private static TextStickerView lastTouchedView;
    private int imageNumber;
    /**
     * Public and static so code outside this instance can reach the text tool bar. resetSelection
     * and showBottomPanel change its visibility.
     */
    public static LinearLayout bottomBar;
    private Animation slideDownAnim;
    private Animation slideUpAnim;
    private Bitmap pendingBitmap;
    /**
     * Set once the user applies their own cropped photo as background, so showBackgroundBar does
     * not highlight the stored last texture as the current choice.
     */
    private boolean customBgSelected = false;
    /**
     * True from showGroupBar until the delayed removal in hideGroupBar runs, which is 300 ms after
     * the hide starts, so it still reads true during the hide animation.
     */
    private boolean groupBarShown = false;
    private boolean singlePicShown = false;
    /**
     * Placements parsed from the template JSON; entry i gives position, rotation and scale for the
     * photo decoded from imageUris entry i.
     */
    private List<Placement> stickerInfos;
    private SeekBar opacitySeekBar;
    private int seekProgress;
    private LineColorPicker colorPicker;
    private InstaTextView textEditor;
    private BackgroundCatalog backgroundManager;
    private BackgroundItem selectedBackground;
    private Animation tempAnimation;
    private InterstitialAd interstitialAd;

    /**
     * Where the last finger went down, in this window's coordinates; positionGroupBarAtTouch uses
     * it to anchor the group bar and its pointer triangle.
     */
    private float touchDownX;
    private float touchDownY;


    private FrameLayout scrapArea;

    public enum ScaleMode {FILL, ONETOONE, FOURTOFIVE}

    private ScaleMode scaleMode = ScaleMode.FILL;

    private Bitmap cutoutBitmap;

    /**
     * Page index passed to the sticker picker's pager. onCreate sets it to 1 when AdManager
     * already holds stickers and 0 otherwise, and a sticker pick sets it to that sticker's index.
     */
    private int stickerCount = 0;
    
    /**
     * Captures every ACTION_DOWN before the event reaches any child view, so the coordinates are
     * known even when a child consumes the touch. It always passes the event on to the normal
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            touchDownY = ev.getY();

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Forwards a color picked on the line picker to every text sticker whose border is showing,
     * which is how the selected text gets recolored.
     */
    class ColorChangeListener implements OnColorChangedListener {
        @Override
        public void onColorChanged(int i) {
            setTextColor2(i);
        }
    }





    /**
     * Palette for the line color picker; onCreate turns each string into an ARGB int with
     * Color.parseColor, and the first entry becomes the initial selection.
     */
    String[] colorHexes = new String[]{"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700", "#daa520", "#b8860b", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371", "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrapbook);

        // The ad is requested before any view setup so it has the longest possible time to load
        // before the first action that wants to show it.
        loadInterstitialAd();

        scrapContainer = (FrameLayout) findViewById(R.id.fl_scrap_view);
        bottomBar = (LinearLayout) findViewById(R.id.bottom);

        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);



        // Touching the shape layer clears every photo's color filter and hides all text borders.
        // Returning false lets the touch carry on to the views that handle dragging. The layout is
        // a static of ScrapView, so it exists before initViews runs.
        ScrapView.shapeRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetSelection("remove");
                hideAllBorders();
                return false;
            }
        });

        opacitySeekBar = (SeekBar) findViewById(R.id.seekBar2);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        // The tag is what onProgressChanged checks before acting, so the listener only affects
        // text stickers for this bar.
        opacitySeekBar.setTag("seek");
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing 0 clears the text color of the selected stickers to fully transparent
                // black.
                setTextColor2(0);
            }
        });


        colorPicker = (LineColorPicker) findViewById(R.id.picker);
        int[] integerColors = new int[colorHexes.length];

        for (int i = 0; i < integerColors.length; i++) {
            integerColors[i] = Color.parseColor(colorHexes[i]);
        }
        colorPicker.setColors(integerColors);
        colorPicker.setSelectedColor(integerColors[0]);
        colorPicker.getColor();
        colorPicker.setOnColorChangedListener(new ColorChangeListener());
        stickerPanelContainer = (FrameLayout) findViewById(R.id.bottom1);
        // Despite its name this holds the value from computeMaxBitmapSize; getScrapSize divides it
        // by the photo count to size each photo.
        screenWidth = DeviceUtils.computeMaxBitmapSize();
        // Initialize sensor manager
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //震动
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        Intent intent=getIntent();

        imageUriStrings = intent.getStringArrayListExtra("uris");

        imageUris = new ArrayList<Uri>();
        // Sticker names queued by the previous screen; each one is looked up in
        // SelectionCache.selectedStickers below.
        pendingKeys = SelectionCache.selectedNames;

        // Setup only runs when there are photos or queued stickers to show. Otherwise initViews
        // never runs, so scrapView, the bottom bars and the other views found there stay null.
        if((imageUriStrings!=null && imageUriStrings.size()>0) || (pendingKeys!=null && pendingKeys.size()>0))
        {
            if(imageUriStrings!=null && imageUriStrings.size()>0){
                for(int i = 0; i<imageUriStrings.size(); i++){
                    imageUris.add(Uri.parse(imageUriStrings.get(i)));
                }
            }

            // Which scrap template to use; it selects the template from ScrapManager and is also
            // the minimum photo count in getScrapSize. It defaults to 1 when the extra is absent.
            imageNumber = intent.getIntExtra("image_number", 1);


            initViews();

            // The placements must be parsed before loadScrapBitmaps, since the decode callback
            // indexes them by photo position.
            LocationParser parser = new LocationParser();
            stickerInfos = parser.parseLocations(ScrapManager.getInstance(getApplication()).getScrap(imageNumber)
                    .getJson());

            loadScrapBitmaps();

            if (pendingKeys != null && pendingKeys.size() > 0) {
                for (String key : pendingKeys) {
                    StickerItem item = SelectionCache.selectedStickers.get(key);
                    addSticker(item);

                }
                // Both statics are cleared after use so a later launch of this screen does not add
                // the same stickers again.
                SelectionCache.selectedNames = null;
                SelectionCache.selectedStickers = null;
            }
            if (AdManager.getInstance(this).getStickers().size() > 0)
                stickerCount = 1;
            else
                stickerCount = 0;
            // Attached last, after all views exist.
            SoftKeyboardResizer.attach(this);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The sensor is looked up again on every resume. A device without an accelerometer gets
        // null here and no listener is registered.
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
        }

        if (accelerometer != null) {
            sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }

        // isFirstLaunch records the launch as it checks, so the shake guide appears only on the
        // first resume ever, not on later resumes or later launches.
        if (isFirstLaunch()) {
            showShakeGuide();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // AdManager's sticker list is saved on every pause. The listener is unregistered here so
        // the accelerometer is not read while the screen is in the background.
        AdManager.getInstance(this).save();

        // Unregister sensor listener
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
        }
    }

    /**
     * The stored last background is set straight away so the page has a background before the
     * photos finish decoding on the batch loader.
     */
    private void loadScrapBitmaps() {
        backgroundManager = BackgroundCatalog.getInstance(this);
        scrapView.setBgBitmap(backgroundManager.getLastTexture().getBitmap());

        // The size is computed once for the whole batch, so every photo in it is decoded to the
        // same bound.
        int scrapSize = getScrapSize();


        if(imageUris != null && imageUris.size()>0){
            showProcessDialog();
            // The progress dialog shown above is dismissed in both onLoaded and onError, so a
            // failed decode does not leave it on screen.
            BitmapBatchLoader.start(this, imageUris, scrapSize, new ImageBatchLoader.Listener(){
                @Override
                public void onStart() {
                }

                @Override
                public void onLoaded(final List<Bitmap> bitmaps) {
                    dismissProcessDialog();
                    // The photos are sized from the page, so a decode that ends first waits for its layout.
                    if (scrapView.isLaidOut()) {
                        addBitmapsToScrap(bitmaps);
                    } else {
                        scrapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                                v.removeOnLayoutChangeListener(this);
                                addBitmapsToScrap(bitmaps);
                            }
                        });
                    }
                }

                @Override
                public void onError() {
                    dismissProcessDialog();
                }
            });
        }
    }

    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Add loaded bitmaps to scrapbook stickers
     */
    private void addBitmapsToScrap(List<Bitmap> bitmaps) {
        for (int i = 0; i < stickerInfos.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            Uri imgUri = imageUris.get(i);
            Placement info = stickerInfos.get(i);
            // Add scrapbook sticker
            scrapView.addScrapSticker(bitmap, Float.valueOf(info.getX().toString()), Float.valueOf(info.getY()
                    .toString()), info.getDegree(), Float.valueOf(info.getScale().toString()), 0, null, false, imgUri);
        }
    }

    private List<Uri> imageUris;
    /**
     * Initialize views
     */
    private void initViews() {
        guideOverlay = (FrameLayout) findViewById(R.id.scrapbook_content);
        cancelButton = findViewById(R.id.img_scrap_cancel);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        groupBarContainer = (RelativeLayout) findViewById(R.id.scrap_group_bar);
        bottomMenuBar = (RelativeLayout) findViewById(R.id.scrap_bottom_bar);
        triangleImage = (ImageView) findViewById(R.id.scrap_triangle);
        secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);
        scrapView = (ScrapView) findViewById(R.id.view_scrap);
        scrapArea = (FrameLayout) findViewById(R.id.fl_scrap_view);

        // Despite its name, the listener set here handles four ScrapView events: a photo
        // double-tap, a cleared selection, a text double-tap and a change of the active sticker.
        scrapView.setOnDoubleClickListener(new ScrapView.ScrapListener() {
            @Override
            public void onScrapDoubleClick() {
                // A double-tap while the photo panel is open closes it; otherwise it opens the
                // panel for the photo just tapped.
                if (singlePicShown) {
                    hideSinglePicPanel();
                    return;
                }
                showSinglePicPanel();

            }

            @Override
            public void onSelectionCleared() {
                // A cleared selection closes the photo panel if it is open. Otherwise it toggles
                // the group bar at the point of the last touch.
                if (scrapView.getPanelVisible()) {
                    hideSinglePicPanel();
                    return;
                }
                positionGroupBarAtTouch();
            }

            @Override
            public void onTextDoubleClick() {
                onSelected(scrapView.getTextSticker().getOverlay());
            }

            @Override
            public void onStickerChange(Sticker sticker) {
                if (singlePicBar != null) {
                    // Only ShapedImageView stickers, which are the photos, get the photo-panel
                    // buttons; other sticker kinds disable them.
                    if (sticker instanceof ShapedImageView) {
                        singlePicBar.enableButtons();
                    } else {
                        singlePicBar.disableButtons();
                    }
                }

            }
        });
        showBottomToolbar();

        // Small screens get shorter bottom bars.
        if (DeviceUtils.isSmallScreen()) {
            adjustBarLayout();
        }

    }

    private StickerCategory snapMode = StickerCategory.SNAP;


    /**
     * Get scrapbook size
     */
    public int getScrapSize() {
        int scrapCount;
        if (scrapView == null)
            scrapCount = imageNumber;
        else {
            if (imageNumber > scrapView.getStickerCount())
                scrapCount = imageNumber;
            else
                scrapCount = scrapView.getStickerCount();
        }
        int scrapSize;
        // With four or more photos the pieces are already small, so a larger factor (0.9 instead
        // of 0.8) is used.
        if (scrapCount >= 4)
            scrapSize = Math.round(screenWidth / scrapCount * 0.9f);
        else
            scrapSize = Math.round(screenWidth / scrapCount * 0.8f);

        Log.d("zzzz", "screen:" + DensityUtil.getScreenInfo(this));
        // Denser screens get a fixed pixel bonus (128 for xxhdpi, 64 for xhdpi) so the decoded
        // photos keep their detail at higher density.
        if (DeviceUtils.isXxhdpi()) {
            scrapSize += 128;
            Log.d("zzzz", "large");
        } else if (DeviceUtils.isXhdpi()) {
            scrapSize += 64;
            Log.d("zzzz", "middle");
        }

        Log.d("zzzz", "scrap_size:" + scrapSize);
        return scrapSize;
    }

    /**
     * Adjust bar layout for small screens
     */
    private void adjustBarLayout() {
        RelativeLayout.LayoutParams secondaryParams = (RelativeLayout.LayoutParams) secondaryMenu
                .getLayoutParams();
        secondaryParams.height = DensityUtil.dip2px(this, 86);
        secondaryMenu.setLayoutParams(secondaryParams);

        RelativeLayout.LayoutParams groupBarParams = new RelativeLayout.LayoutParams(-1, DensityUtil.dip2px(this, 50));
        groupBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomMenuBar.getLayoutParams();
        bottomParams.height = DensityUtil.dip2px(this, 42);
        bottomMenuBar.setLayoutParams(bottomParams);

    }

    private View cancelButton;

    /**
     * Bottom toolbar click listener
     */
    @Override
    public void onClick(ScrapBottomBar.BottomBarAction action) {

        if (action == ScrapBottomBar.BottomBarAction.EDIT) {
            enterEditMode();
        } else if (action == ScrapBottomBar.BottomBarAction.GROUP) {
            if(interstitialAd.isLoaded()){
                interstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        toggleGroupBar();
                    }
                });
                interstitialAd.show();
            }else {
                toggleGroupBar();
            }
        } else if (action == ScrapBottomBar.BottomBarAction.SAVE) {
            shareScrap();

        }
    }

    /**
     * Enter edit mode
     */
    private void enterEditMode() {
        if (groupBarShown) {
            bottomToolbar.setBtnGroupSelected(false);
            hideGroupBar();
        }
        if (bottomToolbar != null) {
            removeBottomToolbar();
        }
        showBottomEditBar();
        showScaleBar();
        bottomEditBar.selectScaleIcon();
        scrapView.setPanelVisible(false);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrapView.setScrapTouchResult(false);
                showCancelButton();
            }
        });
    }

    /**
     * Resizes scrapView inside scrapArea and centers it. Fill uses the whole area, or a 2:3
     * width-to-height box while the photo panel is open (a 1200 px tall area gives an 800 px wide
     * page). One-to-one is a square at the area's width. Four-to-five keeps the width and sets the
     * height to width times 5/4, so 1080 becomes 1350. The new height is passed on so ScrapView
     * can reset its default positions.
     */
    private void applyScaleMode(ScaleMode mode) {
        int viewWidth = scrapArea.getWidth();
        int viewHeight = scrapArea.getHeight();


        int newWidth = viewWidth;
        int newHeight = viewHeight;
        if(mode == ScaleMode.FILL){
            if (singlePicShown){
                newWidth = newHeight*2/3;
            }
        }else if(mode == ScaleMode.ONETOONE){
            newWidth = viewWidth;
            newHeight = viewWidth;
        }else if(mode == ScaleMode.FOURTOFIVE){
            newWidth = viewWidth;
            newHeight = viewWidth*5/4;
        }
        ViewGroup.LayoutParams params = scrapView.getLayoutParams();
        FrameLayout.LayoutParams layoutPrams = (FrameLayout.LayoutParams) params;
        layoutPrams.width = newWidth;
        layoutPrams.height = newHeight;
        layoutPrams.gravity = Gravity.CENTER;
        scrapView.setLayoutParams(layoutPrams);
        scrapView.setDefaultLocationToSmall(newHeight);

    }

    /**
     * Selection marks and text borders are removed first so they do not appear in the rendered
     * image. The export height keeps the view's aspect ratio: with an export width of 2048 and a
     * 1000 by 1250 view, the ratio is 0.8 and the height is 2560. The bitmap is handed over
     * through the static BitmapPair.first, not through the intent. In the ad branch the screen
     * also finishes after ShareActivity starts; in the branch without an ad it stays open.
     */
    private void shareScrap() {
        resetSelection("remove");
        hideAllBorders();
        if(interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    Intent intent = new Intent(ScrapBookActivity.this, ShareActivity.class);
                    int newHeight = (int) (DeviceUtils.exportSize / ((float) scrapView.getWidth() / scrapView
                            .getHeight()));
                    BitmapPair.first = scrapView.renderResultBitmap(DeviceUtils.exportSize, newHeight);
                    startActivity(intent);
                    if (groupBarShown) {
                        bottomToolbar.setBtnGroupSelected(false);
                        hideGroupBar();
                    }
                    if (bottomToolbar == null) {
                        showBottomToolbar();
                    } else {
                        removeBottomToolbar();
                        showBottomToolbar();
                        finish();
                    }
                }
            });
            interstitialAd.show();
        }else {
            Intent intent = new Intent(this, ShareActivity.class);

            int newHeight = (int) (DeviceUtils.exportSize / ((float) scrapView.getWidth() / scrapView.getHeight
                    ()));
            BitmapPair.first = scrapView.renderResultBitmap(DeviceUtils.exportSize, newHeight);

            startActivity(intent);
            if (groupBarShown) {
                bottomToolbar.setBtnGroupSelected(false);
                hideGroupBar();
            }
            if (bottomToolbar == null) {
                showBottomToolbar();
            } else {
                removeBottomToolbar();
                showBottomToolbar();
            }
        }

    }

    /**
     * Toggle group bar
     */
    private void toggleGroupBar() {

        if (groupBarShown) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideGroupBar();
                }
            }, 125);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    triangleImage.setBackgroundResource(R.mipmap.img_scrap_triangle_bottom);
                    RelativeLayout.LayoutParams triangleParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px
                            (CollageQuickApplication.appContext, 20), DensityUtil.dip2px(CollageQuickApplication
                            .appContext, 10));
                    triangleParams.addRule(RelativeLayout.ABOVE, R.id.scrap_bottom_bar);
                    triangleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    triangleImage.setLayoutParams(triangleParams);
                    RelativeLayout.LayoutParams groupBarParams = new RelativeLayout.LayoutParams(-2, -2);
                    groupBarParams.addRule(RelativeLayout.ABOVE, R.id.scrap_triangle);
                    groupBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    groupBarContainer.setLayoutParams(groupBarParams);
                    showGroupBar();
                }
            }, 125);
        }
    }

    /**
     * Edit bar click listener
     */
    @Override
    public void onClick(ScrapBottomEditBar.EditBarAction action) {
        if (action == ScrapBottomEditBar.EditBarAction.SCALE) {
            showScaleBar();
        } else if (action == ScrapBottomEditBar.EditBarAction.BLUR) {
            showBackgroundBar();
        } else if (action == ScrapBottomEditBar.EditBarAction.ADJUST) {
            if(interstitialAd.isLoaded()){
                interstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        showAdjustBar();
                    }
                });
                interstitialAd.show();
            }else {
                showAdjustBar();
            }
        } else if (action == ScrapBottomEditBar.EditBarAction.SHADOW) {
            scrapView.setAllScrapShadows(!scrapView.getScrapStcikerShadow());
        } else if (action == ScrapBottomEditBar.EditBarAction.BORDER) {
            if(interstitialAd.isLoaded()){
                interstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        showBorderBar();
                    }
                });
                interstitialAd.show();
            }else {
                showBorderBar();
            }
        }
    }

    /**
     * Leaves edit mode. The surface touch reset is posted to the next loop pass, and the back menu
     * is closed if the background list opened it, so the bottom area goes back to the main toolbar
     * alone.
     */
    private void closeEditPanels() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrapView.getSurfaceView().setTouchResult(false);
                scrapView.getSurfaceView().invalidate();
            }
        });

        if (bottomEditBar != null) {
            hideBottomEditBar();
        }
        hideSecondaryBars();
        showBottomToolbar();
        if (backMenuBar != null) {
            toggleBackMenuBar();
        }
    }

    /**
     * Show scale bar
     */
    private void showScaleBar() {
        // The return value of getDefaultY is not used.
        scrapView.getDefaultY();
        // Null means the scale bar is not showing, so tapping Scale again while it is open does
        // nothing. Opening it first removes any other secondary bar.
        if (scaleBar == null) {
            hideSecondaryBars();
            scaleBar = new ScrapScaleBar(this);
            if (selectedScalePos == 0) {
                selectedScalePos = 1;
                scaleBar.setScrapSelectScaleBtn(selectedScalePos);
            } else {
                scaleBar.setScrapSelectScaleBtn(selectedScalePos);
            }
            scaleBar.setScrapScaleBarListener(new ScrapScaleBar.ScaleBarListener() {
                @Override
                public void onScaleSelected(ScrapScaleBar.ScaleType scaleType) {
                    ScaleMode scaleNodeOld = scaleMode;
                    if (scaleType == ScrapScaleBar.ScaleType.SCALEFILL){
                        scaleMode = ScaleMode.FILL;
                        selectedScalePos = 1;
                    }else if(scaleType == ScrapScaleBar.ScaleType.SCALE11){
                        scaleMode = ScaleMode.ONETOONE;
                        selectedScalePos = 2;
                    }else if(scaleType == ScrapScaleBar.ScaleType.SCALE45){
                        scaleMode = ScaleMode.FOURTOFIVE;
                        selectedScalePos = 3;
                    }
                    // The page is only resized when the mode actually changes, so tapping the
                    // current option again leaves the layout alone.
                    if(scaleNodeOld != scaleMode){
                        applyScaleMode(scaleMode);
                    }

                }
            });
            secondaryMenu.addView(scaleBar);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
            scaleBar.clearAnimation();
            scaleBar.startAnimation(anim);
        }
    }

    /**
     * Show background bar
     */
    private void showBackgroundBar() {
        if (backgroundBar == null) {
            hideSecondaryBars();
            // Receives the photo URIs so the bar can build its blurred-photo backgrounds from
            // them.
            backgroundBar = new ScrapBgImageView(getApplicationContext(),imageUris);

            backgroundBar.setScrapBgImageListener(new ScrapBgImageView.OnBgTypeClickListener() {
                @Override
                public void onClick(ScrapBgImageView.ScrapBgType bgType) {
                    // Picking a photo for the background uses request code 1; onActivityResult
                    // then sends that photo on to the crop screen.
                    if (bgType == ScrapBgImageView.ScrapBgType.PHOTO) {
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media
                                .EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, 1);
                    }
                }
            });
            backgroundBar.setBlurOnItemClickListener(new BgImageAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // The tag is cast to both BackgroundItem and BgImageItem. The bitmap is
                    // fetched on a worker thread, and only setBgBitmap is done back on the UI
                    // thread.
                    selectedBackground = (BackgroundItem) view.getTag();
                    final BgImageItem bgImageItem = (BgImageItem)view.getTag();
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            showProcessDialog();
                            final Bitmap bitmap = bgImageItem.getBitmap();
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    dismissProcessDialog();
                                    scrapView.setBgBitmap(bitmap);
                                }
                            });
                        }
                    }).start();

                }
            });
            backgroundBar.setBgItemClickListener(new ScrapBgImageView.OnBgItemClickListener() {
                @Override
                public void onItemClick(BackgroundItem bgItem) {
                    selectedBackground = bgItem;
                    scrapView.setBgBitmap(bgItem.getBitmap());
                }
            });
            backgroundBar.setOnShowListListener(new ScrapBgImageView.OnShowListListener() {
                @Override
                public void onShow() {
                    toggleBackMenuBar();
                }
            });

            // The highlighted choice is restored in this order: the last background picked in this
            // session, then nothing if a custom photo was applied, then the stored last texture.
            if (selectedBackground != null) {
                backgroundBar.setSelectRes(selectedBackground);
            } else {
                if (!customBgSelected) {
                    backgroundBar.setSelectRes(backgroundManager.getLastTexture());
                }
            }
            secondaryMenu.addView(backgroundBar);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
            backgroundBar.clearAnimation();
            backgroundBar.startAnimation(anim);
        }
    }

    /**
     * Show adjustment bar
     */
    private void showAdjustBar() {
        // Seeded with scrapView's current progress so the slider opens where the page already is;
        // each change goes straight to setScrapStickerRound.
        if (adjustBar == null) {
            hideSecondaryBars();
            adjustBar = new ScrapAdjustBar(this);
            adjustBar.setSeekRoundBarProgress(scrapView.getProgress());
            adjustBar.setAdjustBarProgressListener(new ScrapAdjustBar.AdjustBarListener() {
                @Override
                public void onProgress(int progress) {
                    scrapView.setScrapStickerRound(progress);
                }
            });
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
            adjustBar.clearAnimation();
            adjustBar.setAnimation(anim);
            secondaryMenu.addView(adjustBar);
        }
    }

    /**
     * Show border bar
     */
    private void showBorderBar() {
        if (selectBorderBar == null) {
            hideSecondaryBars();
            selectBorderBar = new ScrapBorderView(this);
            selectBorderBar.setSelectPos(selectedBorderPos);
            selectBorderBar.setOnItemClickListener(new BgPresetAdapter.ItemSelectListener() {
                @Override
                public void onItemSelected(View view, int pos) {
                    selectedBorderPos = pos;
                    // Position 0 turns borders off; any other position applies the color of the
                    // BgPreset stored in the tapped view's tag.
                    if (pos != 0)
                        scrapView.setBorderColor(((BgPreset) view.getTag()).getColor());
                    else {
                        scrapView.setAddBorder(false);
                    }

                }
            });
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
            selectBorderBar.clearAnimation();
            selectBorderBar.setAnimation(anim);
            secondaryMenu.addView(selectBorderBar);
        }
    }

    /**
     * Removes whichever secondary bars are present and nulls their fields, keeping at most one in
     * secondaryMenu; the show methods use a null field to mean the bar is not showing. The
     * background bar is also released as it is removed.
     */
    private void hideSecondaryBars() {
        if (scaleBar != null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            scaleBar.clearAnimation();
            scaleBar.setAnimation(anim);
            secondaryMenu.removeView(scaleBar);
            scaleBar = null;
        }
        if (backgroundBar != null) {
            tempAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            backgroundBar.clearAnimation();
            backgroundBar.setAnimation(tempAnimation);
            secondaryMenu.removeView(backgroundBar);
            backgroundBar.release();
            backgroundBar = null;
        }
        if (adjustBar != null) {
            tempAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            adjustBar.clearAnimation();
            adjustBar.setAnimation(tempAnimation);
            secondaryMenu.removeView(adjustBar);
            adjustBar = null;
        }
        if (selectBorderBar != null) {
            tempAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            selectBorderBar.clearAnimation();
            selectBorderBar.setAnimation(tempAnimation);
            secondaryMenu.removeView(selectBorderBar);
            selectBorderBar = null;
        }
    }

    /**
     * Toggle back menu bar
     */
    private void toggleBackMenuBar() {
        if (backMenuBar == null) {
            backMenuBar = new BackMenuBar(this);
            backMenuBar.setOnBackMenuBarListener(new BackMenuBar.BackMenuBarListener() {
                @Override
                public void onFinish() {
                    if(backgroundBar!=null){
                        backgroundBar.showTypeSelector();
                    }
                    toggleBackMenuBar();
                }
            });
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.up_show_anim);
            backMenuBar.clearAnimation();
            backMenuBar.startAnimation(anim);
            bottomMenuBar.addView(backMenuBar);
        } else {
            tempAnimation = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
            backMenuBar.clearAnimation();
            backMenuBar.startAnimation(tempAnimation);
            bottomMenuBar.removeView(backMenuBar);
            backMenuBar = null;
        }
    }

    /**
     * Show main bottom toolbar
     */
    private void showBottomToolbar() {
        bottomToolbar = new ScrapBottomBar(this);
        bottomToolbar.setBottomBarListener(this);
        bottomMenuBar.addView(bottomToolbar);
    }

    /**
     * Remove main bottom toolbar
     */
    private void removeBottomToolbar() {
        if (bottomToolbar != null) {
            bottomMenuBar.removeView(bottomToolbar);
            bottomToolbar = null;
        }
    }

    /**
     * Show edit mode bottom bar
     */
    private void showBottomEditBar() {
        bottomEditBar = new ScrapBottomEditBar(this, scrapView);
        bottomEditBar.setBottomEditBarListener(this);
        bottomMenuBar.addView(bottomEditBar);
        touchOverlay = new View(this);
        touchOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEditPanels();
            }
        });
        scrapArea.addView(touchOverlay, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Hide edit mode bottom bar
     */
    private void hideBottomEditBar() {
        if (bottomEditBar != null) {
            bottomMenuBar.removeView(bottomEditBar);
            bottomEditBar = null;
        }
        if (touchOverlay != null) {
            scrapArea.removeView(touchOverlay);
        }
        cancelButton.clearAnimation();
        cancelButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Show group bar
     */
    private void showGroupBar() {
        if (groupBar == null) {
            groupBar = new ScrapGroupBar(this);
            groupBar.setGroupBarListener(new ScrapGroupBar.GroupBarListener() {
                public Intent pickIntent;

                @Override
                public void onClick(ScrapGroupBar.GroupBarAction groupAction) {
                    // Picking a photo sticker uses request code 4 and picking a photo for a cutout
                    // uses code 5; both results are handled in onActivityResult.
                    if (groupAction == ScrapGroupBar.GroupBarAction.STICKER) {
                        showStickerPicker();
                    } else if (groupAction == ScrapGroupBar.GroupBarAction.PIC) {
                        pickIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        pickIntent.setType("image/*");
                        startActivityForResult(pickIntent, 4);
                    } else if (groupAction == ScrapGroupBar.GroupBarAction.FONT) {
                       openTextEditor();
                    } else if (groupAction == ScrapGroupBar.GroupBarAction.CUT) {

                        pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        pickIntent.setType("image/*");
                        startActivityForResult(pickIntent, 5);

                    }
                    // After any action the main toolbar is rebuilt and the group bar is hidden.
                    if (groupBarShown && bottomToolbar != null) {
                        bottomToolbar.setBtnGroupSelected(false);
                        hideGroupBar();
                    }
                    if(bottomToolbar==null){
                        showBottomToolbar();
                    }else {
                        removeBottomToolbar();
                        showBottomToolbar();
                    }

                    if (groupBarShown) {
                        bottomToolbar.setBtnGroupSelected(false);
                        hideGroupBar();
                    }
                }
            });
            groupBarContainer.addView(groupBar);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
            groupBar.clearAnimation();
            groupBar.startAnimation(anim);
            triangleImage.setVisibility(View.VISIBLE);
            triangleImage.clearAnimation();
            triangleImage.startAnimation(anim);
            groupBarShown = true;
        }

        if (groupOverlay == null) {
            groupOverlay = new View(this);
            groupOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomToolbar != null) {
                        bottomToolbar.collapseGroup();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideGroupBar();
                            }
                        }, 125);
                    }
                }
            });
            scrapArea.addView(groupOverlay, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    /**
     * Hide group bar
     */
    private void hideGroupBar() {
        if (groupBar != null) {

            Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            groupBar.clearAnimation();
            groupBar.startAnimation(anim);
            triangleImage.clearAnimation();
            triangleImage.startAnimation(anim);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    groupBarContainer.removeView(groupBar);
                    groupBar = null;
                    triangleImage.setVisibility(View.INVISIBLE);
                    groupBarShown = false;
                }
            }, 300);
        }
        if (groupOverlay != null) {
            scrapArea.removeView(groupOverlay);
            groupOverlay = null;
        }
    }

    /**
     * Show single picture panel
     */
    private void showSinglePicPanel() {
        boolean needAnimation = true;

        singlePicShown = true;
        if (groupBarShown) {
            bottomToolbar.collapseGroup();
            hideGroupBar();
        }
        if (singlePicBar != null) {
            bottomMenuBar.removeView(singlePicBar);
            singlePicBar = null;
            needAnimation = false;
        }
        if (bottomEditBar != null) {
            hideBottomEditBar();
            needAnimation = false;
        }
        hideSecondaryBars();
        singlePicBar = new ScrapSinglePicBar(this);

        if (scrapView.isScrapActive()) {
            singlePicBar.enableButtons();
        } else {
            singlePicBar.disableButtons();

        }
        singlePicBar.setSinglePicListener(new ScrapSinglePicBar.SinglePicListener() {
            @Override
            public void onClick(ScrapSinglePicBar.SinglePicAction picAction) {
                if (picAction == ScrapSinglePicBar.SinglePicAction.BREAK) {
                    hideSinglePicPanel();
                }
                if (picAction == ScrapSinglePicBar.SinglePicAction.ZOOM_IN) {
                    scrapView.bringToFront();
                }
                if (picAction == ScrapSinglePicBar.SinglePicAction.ZOOM_OUT) {
                    scrapView.sendStickerBackward();
                }
                // Opens the cutout tool on the current photo with request code 6, so its result
                // replaces that photo instead of adding a new one. The panel is closed straight
                // away and the page returns to the main toolbar.
                if (picAction == ScrapSinglePicBar.SinglePicAction.PIC_CUT) {
                    Intent intent = new Intent(ScrapBookActivity.this, CutoutActivity.class);

                    if(scrapView.getCurrentStickerUri()!=null){
                        intent.putExtra("uri", scrapView.getCurrentStickerUri().toString());
                    }

                    intent.putExtra("isChange", true);
                    intent.putExtra("iconScrapCropSize", getScrapSize());
                    startActivityForResult(intent, 6);
                    if (singlePicBar != null) {
                        bottomMenuBar.removeView(singlePicBar);
                        singlePicBar = null;
                    }
                    scrapView.setPanelVisible(false);
                    scrapView.resetStickers();
                    singlePicShown = false;
                    if (bottomToolbar == null) {
                        showBottomToolbar();
                    } else {
                        if (groupBarShown) {
                            hideGroupBar();
                        }
                    }
                }
                if (picAction == ScrapSinglePicBar.SinglePicAction.MIRROR) {
                    scrapView.flipCurrentVertical();
                }
                if (picAction == ScrapSinglePicBar.SinglePicAction.FLIP) {
                    scrapView.flipCurrentHorizontal();
                }
                if (picAction == ScrapSinglePicBar.SinglePicAction.ROTATE) {
                    scrapView.rotateCurrentBy90();
                }
            }
        });

        if(needAnimation){
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.up_show_anim);
            singlePicBar.clearAnimation();
            singlePicBar.setAnimation(anim);
        }



        if (bottomToolbar != null) {
            removeBottomToolbar();
        }
        bottomMenuBar.addView(singlePicBar);
    }

    /**
     * Hide single picture panel
     */
    private void hideSinglePicPanel() {
        if (singlePicBar != null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
            singlePicBar.clearAnimation();
            singlePicBar.setAnimation(anim);
            bottomMenuBar.removeView(singlePicBar);
            singlePicBar = null;
        }
        scrapView.setPanelVisible(false);
        scrapView.resetStickers();
        singlePicShown = false;
        if (bottomToolbar == null) {
            showBottomToolbar();
        } else {
            if (groupBarShown) {
                bottomToolbar.collapseGroup();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideGroupBar();
                    }
                }, 125);
            }
        }
    }

    /**
     * Show the group bar next to the last touch point, keeping it on screen
     */
    private void positionGroupBarAtTouch() {
        if (singlePicBar != null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
            singlePicBar.clearAnimation();
            singlePicBar.setAnimation(anim);
            bottomMenuBar.removeView(singlePicBar);
            singlePicBar = null;
        }
        if (bottomToolbar == null) {
            showBottomToolbar();
        } else {
            if (groupBarShown) {
                bottomToolbar.collapseGroup();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideGroupBar();
                    }
                }, 125);
            } else {
                bottomToolbar.expandGroup();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int screenWidth1 = DensityUtil.getScreenWidth(CollageQuickApplication.appContext);
                        int groupBarTop = (int) touchDownY - DensityUtil.dip2px(CollageQuickApplication.appContext, 178);
                        int groupBarLeft = (int) touchDownX - DensityUtil.dip2px(CollageQuickApplication.appContext, 84);
                        int groupBarRight = (int) touchDownX + DensityUtil.dip2px(CollageQuickApplication.appContext, 84);
                        int triLeft = (int) touchDownX - DensityUtil.dip2px(CollageQuickApplication.appContext, 10);


                        // Off the top and the left: the bar goes 10 dp below the touch at a 10 dp
                        // left margin, the triangle points up, and the triangle is kept at least
                        // 40 dp from the left. Example: touching (100, 200) px with 178 dp = 356
                        // px and 84 dp = 168 px gives top -156 and left -68, so this branch runs
                        // and the bar top lands at 200 plus 10 dp.
                        if (groupBarTop < 0 && groupBarLeft < 0) {
                            triangleImage.setBackgroundResource(R.mipmap.img_scrap_triangle_top);
                            RelativeLayout.LayoutParams triangleParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px
                                    (CollageQuickApplication.appContext, 20), DensityUtil.dip2px(CollageQuickApplication
                                    .appContext, 10));
                            triangleParams.topMargin = (int) touchDownY;
                            if (triLeft < DensityUtil.dip2px(CollageQuickApplication.appContext, 40)) {
                                triangleParams.leftMargin = DensityUtil.dip2px(CollageQuickApplication
                                        .appContext, 40);
                            } else {
                                triangleParams.leftMargin = (int) touchDownX - DensityUtil.dip2px(CollageQuickApplication
                                        .appContext, 10);
                            }
                            triangleImage.setLayoutParams(triangleParams);
                            RelativeLayout.LayoutParams groupBarParams = new RelativeLayout.LayoutParams(-2, -2);
                            groupBarParams.topMargin = (int) touchDownY + DensityUtil.dip2px(CollageQuickApplication.appContext, 10);
                            groupBarParams.leftMargin = DensityUtil.dip2px(CollageQuickApplication
                                    .appContext, 10);
                            groupBarContainer.setLayoutParams(groupBarParams);
                        } else if (groupBarTop < 0 && groupBarLeft > 0) {
                            triangleImage.setBackgroundResource(R.mipmap.img_scrap_triangle_top);
                            if (groupBarRight < screenWidth1) {
                                RelativeLayout.LayoutParams triangleParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px
                                        (CollageQuickApplication.appContext, 20), DensityUtil.dip2px(CollageQuickApplication
                                        .appContext, 10));
                                triangleParams.topMargin = (int) touchDownY;
                                triangleParams.leftMargin = (int) touchDownX - DensityUtil.dip2px(CollageQuickApplication
                                        .appContext, 10);

                                triangleImage.setLayoutParams(triangleParams);
                                RelativeLayout.LayoutParams groupBarParams = new RelativeLayout.LayoutParams(-2, -2);
                                groupBarParams.topMargin = (int) touchDownY + DensityUtil.dip2px(CollageQuickApplication.appContext, 10);
                                groupBarParams.leftMargin = groupBarLeft;
                                groupBarContainer.setLayoutParams(groupBarParams);
                            } else {
                                RelativeLayout.LayoutParams triangleParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px
                                        (CollageQuickApplication.appContext, 20), DensityUtil.dip2px(CollageQuickApplication
                                        .appContext, 10));
                                triangleParams.topMargin = (int) touchDownY;
                                if (triLeft > screenWidth1 - DensityUtil.dip2px(CollageQuickApplication.appContext, 50)) {
                                    triangleParams.leftMargin = screenWidth1 - DensityUtil.dip2px(CollageQuickApplication
                                            .appContext, 60);
                                } else {
                                    triangleParams.leftMargin = (int) touchDownX
                                            - DensityUtil.dip2px(CollageQuickApplication.appContext, 10);
                                }
                                triangleImage.setLayoutParams(triangleParams);
                                RelativeLayout.LayoutParams groupBarParams = new RelativeLayout.LayoutParams(-2, -2);
                                groupBarParams.topMargin = (int) touchDownY + DensityUtil.dip2px(CollageQuickApplication.appContext, 10);
                                groupBarParams.leftMargin = screenWidth1 - DensityUtil.dip2px(CollageQuickApplication
                                        .appContext, 178);
                                groupBarContainer.setLayoutParams(groupBarParams);
                            }
                        } else if (groupBarTop > 0 && groupBarLeft < 0) {
                            triangleImage.setBackgroundResource(R.mipmap.img_scrap_triangle_bottom);
                            RelativeLayout.LayoutParams triangleParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px
                                    (CollageQuickApplication.appContext, 20), DensityUtil.dip2px(CollageQuickApplication
                                    .appContext, 10));
                            triangleParams.topMargin = (int) touchDownY - DensityUtil.dip2px(CollageQuickApplication.appContext, 10);
                            if (triLeft < DensityUtil.dip2px(CollageQuickApplication.appContext, 40)) {
                                triangleParams.leftMargin = DensityUtil.dip2px(CollageQuickApplication
                                        .appContext, 40);
                            } else {
                                triangleParams.leftMargin = (int) touchDownX - DensityUtil.dip2px(CollageQuickApplication
                                        .appContext, 10);
                            }
                            triangleImage.setLayoutParams(triangleParams);
                            RelativeLayout.LayoutParams groupBarParams = new RelativeLayout.LayoutParams(-2, -2);
                            groupBarParams.topMargin = groupBarTop;
                            groupBarParams.leftMargin = DensityUtil.dip2px(CollageQuickApplication
                                    .appContext, 10);
                            groupBarContainer.setLayoutParams(groupBarParams);
                        } else if (groupBarTop > 0 && groupBarLeft > 0) {
                            triangleImage.setBackgroundResource(R.mipmap.img_scrap_triangle_bottom);
                            if (groupBarRight >= screenWidth1) {
                                RelativeLayout.LayoutParams triangleParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px
                                        (CollageQuickApplication.appContext, 20), DensityUtil.dip2px(CollageQuickApplication
                                        .appContext, 10));
                                triangleParams.topMargin = (int) touchDownY - DensityUtil.dip2px(CollageQuickApplication.appContext, 10);
                                if (triLeft > screenWidth1 - DensityUtil.dip2px(CollageQuickApplication.appContext, 50)) {
                                    triangleParams.leftMargin = screenWidth1 - DensityUtil.dip2px(CollageQuickApplication
                                            .appContext, 60);
                                } else {
                                    triangleParams.leftMargin = (int) touchDownX
                                            - DensityUtil.dip2px(CollageQuickApplication.appContext, 10);
                                }
                                triangleImage.setLayoutParams(triangleParams);
                                RelativeLayout.LayoutParams groupBarParams = new RelativeLayout.LayoutParams(-2, -2);
                                groupBarParams.topMargin = groupBarTop;
                                groupBarParams.leftMargin = screenWidth1 - DensityUtil.dip2px(CollageQuickApplication
                                        .appContext, 178);
                                groupBarContainer.setLayoutParams(groupBarParams);
                            } else {
                                RelativeLayout.LayoutParams triangleParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px
                                        (CollageQuickApplication.appContext, 20), DensityUtil.dip2px(CollageQuickApplication
                                        .appContext, 10));
                                triangleParams.topMargin = (int) touchDownY - DensityUtil.dip2px(CollageQuickApplication.appContext, 10);
                                triangleParams.leftMargin = (int) touchDownX - DensityUtil.dip2px(CollageQuickApplication
                                        .appContext, 10);

                                triangleImage.setLayoutParams(triangleParams);
                                RelativeLayout.LayoutParams groupBarParams = new RelativeLayout.LayoutParams(-2, -2);
                                groupBarParams.topMargin = groupBarTop;
                                groupBarParams.leftMargin = groupBarLeft;
                                groupBarContainer.setLayoutParams(groupBarParams);
                            }
                        }
                        showGroupBar();
                    }
                }, 125);

            }
        }
        scrapView.setPanelVisible(false);
        scrapView.resetStickers();
        singlePicShown = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        if (seekBar.getTag().equals("seek")) {
            seekProgress = i;
            int count = ScrapView.textRootLayout.getChildCount();

            for (int j = 0; j < count; j++) {
                View view = ScrapView.textRootLayout.getChildAt(j);

                if (view instanceof TextStickerView) {
                    boolean visibility = (((TextStickerView) view).getBorderVisbilty());

                    if (visibility) {
                        ((TextStickerView) view).setShadowProgress(i);
                    }
                }
            }


        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onTouchCallback(View view) {
        lastTouchedView = (TextStickerView) view;
    }

    @Override
    public void onTouchUpCallback(View view) {
    }

    /**
     * With "remove" the pending bitmap is dropped and the text tool bar hidden; any other value
     * only clears filters. Each child of the shape layer is cast to FrameLayout and its first
     * child, if an ImageView, loses its color filter. The tool bar is shown again whenever any
     * such ImageView exists, even after "remove".
     */
    public void resetSelection(String whichCall) {
        if (whichCall.equals("remove")) {
            pendingBitmap = null;
            bottomBar.setVisibility(View.GONE);
        }
        int count = ScrapView.shapeRootLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            FrameLayout layout = (FrameLayout) ScrapView.shapeRootLayout.getChildAt(i);
            View view = layout.getChildAt(0);

            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(Color.TRANSPARENT);
                bottomBar.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Turning off every text border also deselects all text, since the color, shadow and seek-bar
     * code only touch stickers whose border is showing.
     */
    public void hideAllBorders() {
        int count = ScrapView.textRootLayout.getChildCount();
        for (int j = 0; j < count; j++) {
            View view = ScrapView.textRootLayout.getChildAt(j);

            if (view instanceof TextStickerView) {
                ((TextStickerView) view).setBorderVisibility(false);
            }
        }
    }


    /**
     * Recolors only text stickers whose border is showing, so with none selected the call has no
     * effect.
     */
    private void setTextColor2(int color) {

        int count = ScrapView.textRootLayout.getChildCount();

        for (int j = 0; j < count; j++) {
            View view = ScrapView.textRootLayout.getChildAt(j);
            if (view instanceof TextStickerView) {
                boolean visibility = (((TextStickerView) view).getBorderVisbilty());
                if (visibility) {
                    ((TextStickerView) view).setTextColor(color);
                }
            }
        }

    }
    /**
     * Opens the text editor for a new sticker, 200 dp square and centered on the page: on a 1080
     * px wide container with 100 dp = 300 px, X is 540 - 300 = 240. The remaining extras are
     * starting styles, and the result returns under request code 908.
     */
    private void openTextEditor(){

        Intent i = new Intent(this, TextActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("X", scrapContainer.getWidth() / 2 - DensityUtil.dip2px(this, 100));
        bundle.putInt("Y", scrapContainer.getHeight() / 2 - DensityUtil.dip2px(this, 100));
        bundle.putInt("wi", DensityUtil.dip2px(this, 200));
        bundle.putInt("he", DensityUtil.dip2px(this, 200));
        bundle.putString("text", "");
        bundle.putString("fontName", "");
        bundle.putInt("tColor", Color.WHITE);
        bundle.putInt("tAlpha", 100);
        bundle.putInt("shadowColor", Color.BLACK);
        bundle.putInt("shadowProg", 5);
        bundle.putString("bgDrawable", "0");
        bundle.putInt("bgColor", 0);
        bundle.putInt("bgAlpha", 255);
        bundle.putFloat("rotation", 0);
        i.putExtras(bundle);

        startActivityForResult(i, 908);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        Log.w("msg", "onActivityResult() CALL");
        if (resultCode == RESULT_OK) {
            Log.w("msg", "onActivityResult() CALL 123");

            if (requestCode == 908) {
                Log.w("msg", "onActivityResult() CALL :- 908");
                Bundle b = data.getExtras();

                TextInfo textInfo = new TextInfo();
                textInfo.setX(b.getInt("X", 0));
                textInfo.setY(b.getInt("Y", 0));
                textInfo.setWidth(b.getInt("wi", DensityUtil.dip2px(this, 200)));
                textInfo.setHeight(b.getInt("he", DensityUtil.dip2px(this, 200)));
                textInfo.setText(b.getString("text", ""));
                textInfo.setFontName(b.getString("fontName", ""));
                textInfo.setTextColor(b.getInt("tColor", Color.parseColor("#4149b6")));
                textInfo.setTextAlpha(b.getInt("tAlpha", 100));
                textInfo.setShadowColor(b.getInt("shadowColor", Color.parseColor("#7641b6")));
                textInfo.setShadowProgress(b.getInt("shadowProg", 5));
                textInfo.setBgColor(b.getInt("bgColor", 0));
                textInfo.setBgDrawable(b.getString("bgDrawable", "0"));
                textInfo.setBgAlpha(b.getInt("bgAlpha", 255));
                textInfo.setRotation(b.getFloat("rotation", 0));

                // A double-tap set this flag, and the edited values are written into the last
                // child of textRootLayout, the top-most text layer.
                if (editingExistingText) {
                    TextStickerView tempView;
                    tempView = (TextStickerView) ScrapView.textRootLayout
                            .getChildAt(ScrapView.textRootLayout.getChildCount() - 1);

                    tempView.setTextInfo(textInfo);

                    editingExistingText = false;
                } else {

                    // A new text sticker is draggable and gets the double-tap detector that
                    // reopens the editor; its border starts visible so it is selected, and the
                    // tool bar slides up.
                    final TextStickerView tempView = new TextStickerView(this);
                    ScrapView.textRootLayout.addView(tempView);

                    tempView.setTextInfo(textInfo);

                    tempView.setOnTouchListener(new TouchHandler().setDragEnabled(true)
                            .setTouchCallback(new TouchHandler.TouchCallback() {
                                @Override
                                public void onTouchCallback(View view) {
                                }

                                @Override
                                public void onTouchUpCallback(View view) {
                                }
                            }).setGestureDetector(createGestureDetector()));

                    tempView.setBorderVisibility(true);
                    showBottomPanel();

                    // Moves the seek bar to the text alpha of the text stickers. The layer is
                    // looped in order, so the last one decides. A changed value is reported to
                    // onProgressChanged, which applies it as shadow progress to the selected
                    // stickers.
                    syncOpacitySeekBar();
                }

            }
            switch (requestCode) {

                case 1:  //getFromGallery
                    Uri selectedImageUri = data.getData();

                    if (selectedImageUri != null) {
                        // The background photo goes through the crop screen, which receives the
                        // current ratio by its enum name. The crop comes back with result code 2.
                        Intent intent = new Intent(this, ScrapCutActivity.class);
                        intent.putExtra("uri", selectedImageUri.toString());
                        intent.putExtra("ratio", scaleMode.name());
                        startActivityForResult(intent, 2);
                    } else
                        Toast.makeText(CollageQuickApplication.appContext, "The image does not exist!",
                                Toast.LENGTH_LONG).show();


                    break;


                case 4://从相册选添加贴图
                    final Uri  imageUri = data.getData();


                    if(imageUri!=null){
                        // The URI is appended before the decode finishes, so the photo list grows
                        // even if the decode returns null. The new sticker is added only if a
                        // bitmap arrived and the page still exists.
                        imageUris.add(imageUri);
                        ImageLoader2.loadBitmap(getApplicationContext(), imageUri, getScrapSize(), new BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                if(bitmap!=null && scrapView != null)
                                    scrapView
                                            .addScrapSticker(bitmap, 0, 0, 0, 0, 1, null, false, imageUri);
                            }
                        });

                    }else
                        Toast.makeText(CollageQuickApplication.appContext, "The image does not exist!",
                            Toast.LENGTH_LONG).show();
                    break;
                case 5://点击加号添加抠图
                    final Uri  imageUri1 = data.getData();
                    if(imageUri1!=null){
                        // The cutout tool gets the photo and the decode size, and isChange false
                        // marks a new sticker. Its result comes back through the result-code 1
                        // branch.
                        Intent intent = new Intent(this, CutoutActivity.class);
                        intent.putExtra("uri", imageUri1.toString());
                        intent.putExtra("iconScrapCropSize", getScrapSize());
                        intent.putExtra("isChange", false);
                        startActivityForResult(intent, 1);

                    }else{
                        Toast.makeText(CollageQuickApplication.appContext, "The image does not exist!",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } else if (resultCode == 2) {
            // The crop screen hands its bitmap back through the static BitmapPair.second, which is
            // cleared once it is used. Marking the custom background clears the list highlight so
            // no preset shows as selected.
            if (BitmapPair.second != null) {
                if (scrapView == null)
                    return;
                Bitmap bitmap = BitmapPair.second;
                scrapView.setBgBitmap(bitmap);
                BitmapPair.second = null;
                if (backgroundBar != null) {
                    backgroundBar.setSelectRes(null);
                }
                customBgSelected = true;
                selectedBackground = null;
            }
        } else if (resultCode == 1) {

            // The cutout tool saves its bitmap to the cache file "cutout.png", and the clip path
            // and device flag arrive through application statics. The file is deleted once the
            // sticker is added, and the statics are reset in either case so they cannot leak into
            // the next cutout.
            cutoutBitmap = BlurCache.loadBitmap("cutout.png");
            if (cutoutBitmap != null) {
                if (!cutoutBitmap.isRecycled()) {
                    Uri uri = Uri.parse(data.getStringExtra("imageUri"));
                    scrapView.addScrapSticker(cutoutBitmap, 0, 0, 0, 0, 1, CollageQuickApplication.clipPath, CollageQuickApplication.isCompactDevice, uri);
                    BlurCache.deleteFile("cutout.png");
                }
            }
            CollageQuickApplication.clipPath = null;
            CollageQuickApplication.isCompactDevice = false;
        } else if (data != null && requestCode == 6) {

            // Same handoff as a new cutout, but replaceCurrentScrap swaps the bitmap of the active
            // photo instead of adding a sticker.
            cutoutBitmap = BlurCache.loadBitmap("cutout.png");


            if (cutoutBitmap != null) {
                if (!cutoutBitmap.isRecycled()) {
                    if (scrapView != null) {

                        Uri uri = Uri.parse(data.getStringExtra("imageUri"));

                        scrapView.replaceCurrentScrap(cutoutBitmap, CollageQuickApplication.clipPath,
                                CollageQuickApplication.isCompactDevice, uri);
                        BlurCache.deleteFile("cutout.png");
                    }
                }
            }
            CollageQuickApplication.clipPath = null;
            CollageQuickApplication.isCompactDevice = false;
        }else if (requestCode == 908) { // Handle text editor cancel
            editingExistingText = false;
        }
     

    }


    private boolean editingExistingText = false;

    /**
     * Double-tapping a text sticker reopens TextActivity with that sticker's current values. The
     * editor is seeded from the last child of textRootLayout, and the flag makes the result update
     * that child rather than add a new one.
     */
    private GestureDetector createGestureDetector() {
        return new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                editingExistingText = true;

                TextStickerView tempView = (TextStickerView) ScrapView.textRootLayout
                        .getChildAt(ScrapView.textRootLayout.getChildCount() - 1);
                TextInfo info = tempView.getTextInfo();
                Intent i = new Intent(ScrapBookActivity.this, TextActivity.class);

                Bundle bundle = new Bundle();
                bundle.putInt("X", (int) info.getX());
                bundle.putInt("Y", (int) info.getY());
                bundle.putInt("wi", info.getWidth());
                bundle.putInt("he", info.getHeight());
                // Placeholder text, either the hint resource or the default caption, is sent as an
                // empty string so the editor opens blank instead of with the placeholder.
                if (info.getText().equals(getResources().getString(R.string.hint_text))) {
                    bundle.putString("text", "");
                }else if(info.getText().equals("YOUR TEXT HERE")){
                    bundle.putString("text", "");
                }
                else
                    bundle.putString("text", info.getText());
                bundle.putString("fontName", info.getFontName());
                bundle.putInt("tColor", info.getTextColor());
                bundle.putInt("tAlpha",info.getTextAlpha());
                bundle.putInt("shadowColor", info.getShadowColor());
                bundle.putInt("shadowProg", info.getShadowProgress());
                bundle.putString("bgDrawable", info.getBgDrawable());
                bundle.putInt("bgColor", info.getBgColor());
                bundle.putInt("bgAlpha", info.getBgAlpha());
                bundle.putFloat("rotation", info.getRotation());

                i.putExtras(bundle);
                startActivityForResult(i, 908);

                return true;

            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Any touch going down on a text sticker clears the photo color filters without
                // hiding the text tool bar, since the argument is not "remove".
                resetSelection("");
                return true;
            }
        });
    }

    /**
     * The slide-up runs only when the bar was hidden, so repeated calls do not replay the
     * animation.
     */
    private void showBottomPanel() {
        if (bottomBar.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(slideUpAnim);
        }
    }

    public void syncOpacitySeekBar() {
        int count = ScrapView.textRootLayout.getChildCount();

        for (int j = 0; j < count; j++) {
            View view = ScrapView.textRootLayout.getChildAt(j);
            if (view instanceof TextStickerView) {

                opacitySeekBar.setProgress(((TextStickerView) view).getTextInfo().getTextAlpha());

            }
        }
    }


    /**
     * Add sticker to scrapbook
     */
    private void addSticker(StickerItem sticker) {
        int x = DensityUtil.getScreenWidth(this) / 2;
        int y = DensityUtil.getScreenHeight(this) / 2;
        if (sticker instanceof StickerGroupItem) {
            StickerGroupItem groupItem = (StickerGroupItem) sticker;
            List<StickerItem> items = groupItem.getStickers();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                placeSticker(items.get(i), x + getStickerOffsetX(i, size), y + getStickerOffsetY(i, size));
            }
        } else {
            placeSticker(sticker, x, y);
        }
        if (isFirstTimeFor("addSticker")) {
            stickerCount++;
        }
    }

    /**
     * Place single sticker
     */
    private void placeSticker(StickerItem sticker, float offsetX, float offsetY) {
        // Only the sticker's thumbnail bitmap is placed on the page.
        scrapView.addImageSticker(sticker.loadThumbnail(), offsetX, offsetY);
    }

    /**
     * Get sticker X offset
     */
    private int getStickerOffsetX(int index, int size) {
        int offset = 0;
        switch (index) {
            case 1:
                offset = DensityUtil.getScreenWidth(this) / 4;
                break;
            case 2:
                if (size <= 3) {
                    offset = DensityUtil.getScreenWidth(this) / 8;
                }
                break;
            case 3:
                offset = DensityUtil.getScreenWidth(this) / 4;
                break;
        }
        return offset;
    }

    /**
     * Get sticker Y offset
     */
    private int getStickerOffsetY(int index, int size) {
        int offset = 0;
        switch (index) {
            case 2:
                offset = DensityUtil.getScreenWidth(this) / 6;
                break;
            case 3:
                offset = DensityUtil.getScreenWidth(this) / 6;
                break;
        }
        return offset;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stickerPicker != null) {
                hideStickerPicker();
            } else if (bottomEditBar != null) {
                if (backMenuBar != null) {
                    if(backgroundBar!=null){
                        backgroundBar.showTypeSelector();
                    }
                    toggleBackMenuBar();
                } else {
                    closeEditPanels();
                }
            } else if (bottomToolbar != null && groupBarShown) {
                bottomToolbar.collapseGroup();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideGroupBar();
                    }
                }, 125);
            } else if (singlePicBar != null) {
                hideSinglePicPanel();
            } else {
                selectedBorderPos = 1;

                finish();
            }
        }
        return false;
    }






    @Override
    protected void onDestroy() {
        // The background bar is released here in case it is still showing when the screen is
        // destroyed.
        if (backgroundBar != null) {
            backgroundBar.release();
        }
        super.onDestroy();
    }

    private List<String> pendingKeys;
    private List<String> imageUriStrings = new ArrayList<>();

    private FrameLayout rootLayout;

    @Override
    public void onSelected(final TextOverlay stickerView) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                textEditor = new InstaTextView(getApplicationContext());
                textEditor.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        rootLayout.removeView(textEditor);
                        scrapView.applyTextSticker();
                        textEditor = null;
                    }
                });
                rootLayout.addView(textEditor);
                textEditor.startEditText(stickerView);
                textEditor.getShowTextView().setStickerCanvasView(scrapView.getSurfaceView());
                scrapView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });
    }


    // ===================== Device Sensor Functions =====================
    private long lastShakeTime;
    /**
     * Time of the last shake-driven switch; 0 means none yet, which lets the first strong shake
     * through at once.
     */
    private long lastBgSwitchTime = 0;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Vibrator vibrator;
    
    /**
     * Last accelerometer reading, updated only on samples that pass the 100 ms throttle.
     */
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;
    
    // Switches to a random background when the device is shaken
    private SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Samples less than 100 ms after the last one are ignored. The very first sample
            // follows a lastShakeTime of 0, so its huge interval makes the acceleration tiny and
            // it only seeds the last reading.
            long timeNow = System.currentTimeMillis();
            long timeInterval = timeNow - lastShakeTime;
            
            if (timeInterval < 100) {
                return;
            }
            
            lastShakeTime = timeNow;
            
            float accelX = event.values[0];
            float accelY = event.values[1];
            float accelZ = event.values[2];
            
            float deltaX = accelX - lastAccelX;
            float deltaY = accelY - lastAccelY;
            float deltaZ = accelZ - lastAccelZ;
            
            lastAccelX = accelX;
            lastAccelY = accelY;
            lastAccelZ = accelZ;
            
            // The change in acceleration across the interval, scaled by 100: a change of magnitude
            // 25 over 100 ms gives 25 and passes the threshold of 20, while the same change over
            // 200 ms gives 12.5 and does not.
            double acceleration = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 100;
            
            final long currentTime = System.currentTimeMillis();
            
            // At most one background switch per second: the device vibrates for 200 ms, picks a
            // random background, and updates the list highlight if the background bar is open. The
            // toast is posted through the activity's handler.
            if (acceleration >= 20 && (lastBgSwitchTime == 0 || currentTime - lastBgSwitchTime >= 1000)) {
                vibrator.vibrate(200);
                
                if (backgroundManager != null) {
                    selectedBackground = backgroundManager.getRandomItem();
                    scrapView.setBgBitmap(selectedBackground.getBitmap());
                    if(backgroundBar!=null){
                        backgroundBar.setSelectRes(selectedBackground);
                        backgroundBar.invalidate();
                    }

                }
                
                lastBgSwitchTime = System.currentTimeMillis();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CollageQuickApplication.appContext, "Background switched by shaking", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Show sticker picker panel
     */
    private void showStickerPicker() {
        // Builds the picker only once; while it is open, later calls do nothing. After a pick the
        // sticker is placed, recorded and saved in AdManager, and the picker is closed.
        if (stickerPicker == null) {
            stickerPicker = new StickerPanel(this);
            stickerPanelContainer.addView(stickerPicker);
            stickerPicker.setTitleTypeface(CollageQuickApplication.fontRegular);
            stickerPicker.setOnStickerSelectedListener(new StickerPanel.OnStickerSelectedListener() {
                @Override
                public void onStickerSelected(StickerItem stickerItem, int index, int type) {
                    stickerCount = index;
                    addSticker(stickerItem);
                    AdManager.getInstance(getApplication()).addSticker(stickerItem);
                    AdManager.getInstance(ScrapBookActivity.this).save();
                    hideStickerPicker();

                    if (AdManager.getInstance(ScrapBookActivity.this).isEmpty())
                        index++;
                }
            });
            // After the listener: r7's ViewPager builds the pages at once, and only the last page
            // built takes a listener set later.
            stickerPicker.setPagerItem(stickerCount);
            stickerPicker.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStickerPicker();
                }
            });
        }
    }
    
    private StickerPanel stickerPicker;
    
    /**
     * Hide sticker picker panel
     */
    private void hideStickerPicker() {
        // The picker is released as it is removed and the field is nulled, which is how onKeyDown
        // knows it is closed.
        if (stickerPicker != null) {
            stickerPanelContainer.removeView(stickerPicker);
            stickerPicker.release();
            stickerPicker = null;
        }
    }

    /**
     * Show shake guide (first launch only)
     */
    private void showShakeGuide() {
        // The guide image is decoded from an asset. Tapping the overlay hides it and recycles that
        // bitmap, so the image view must not be shown again without a new bitmap.
        Bitmap guideBitmap = BitmapLoader2.decodeAsset(getResources(), "scrapguide/img_yaoyiyao.png");
        guideImage = (ImageView) findViewById(R.id.guide_img);
        guideImage.setImageBitmap(guideBitmap);
        guideImage.setOnClickListener(null);
        if (guideOverlay != null) {
            guideOverlay.setVisibility(View.VISIBLE);
            guideOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideOverlay.setVisibility(View.GONE);
                    BitmapRecycler.recycleImageViewBitmap(guideImage);
                }
            });
        }
    }
    
    private Handler handler = new Handler();
    
    /**
     * Fade in the cancel button
     */
    private void showCancelButton() {
        cancelButton.setVisibility(View.VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
        alpha.setDuration(500);
        cancelButton.startAnimation(alpha);
    }
    
    private static final String PREF_SCRAPBOOK = "scrapbook";
    /**
     * The same string names both the preference file and the key for the first-launch flag.
     */
    private static final String MSG_FIRST_LAUNCH = "scrapfirst";
    
    /**
     * Check first launch
     * @return true if first launch
     */
    private boolean isFirstLaunch() {
        String value = PrefsUtil.getString2(getApplicationContext(), MSG_FIRST_LAUNCH, MSG_FIRST_LAUNCH);
        if ("1".equals(value)) {
            return false;
        }
        markFirstLaunch();
        return true;
    }
    
    /**
     * Mark first launch
     */
    private void markFirstLaunch() {
        PrefsUtil.saveString(getApplicationContext(), MSG_FIRST_LAUNCH, MSG_FIRST_LAUNCH, "1");
    }
    
    /**
     * Check if it's first time
     * @param key preference key
     * @return true if first time
     */
    private boolean isFirstTimeFor(String key) {
        String value = PrefsUtil.getString2(this, PREF_SCRAPBOOK, key);
        if ("1".equals(value)) {
            return false;
        }
        markFirstTimeShown(key);
        return true;
    }
    
    /**
     * Mark first time shown
     * @param key preference key
     */
    private void markFirstTimeShown(String key) {
        PrefsUtil.saveString(this, PREF_SCRAPBOOK, key, "1");
    }

}
