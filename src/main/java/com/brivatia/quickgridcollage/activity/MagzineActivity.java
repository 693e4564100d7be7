/*
 * Builds a magazine-style collage from image URI strings passed in the launching intent, places
 * them into a puzzle template looked up by id, and lets the user add text and image stickers,
 * filter one image or all of them, and share the result. onCreate sizes the display area and
 * builds the views; the first onResume parses the template and loads the images. Selecting or
 * leaving an image swaps the toolbar between the main bottom menu and a single-image menu with its
 * own filter bar. Text stickers live in CollageOperationView.txtTextLayout and are edited in
 * TextActivity under request code 908, and gallery replacement returns under request code 3. Back,
 * share and the sticker button first show an interstitial ad when one is loaded, then load a new
 * one after it closes.
 */
package com.brivatia.quickgridcollage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivatia.lib.collage.CollageView;
import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;
import com.brivatia.quickgridcollage.customtexteditor.TextActivity;
import com.brivatia.quickgridcollage.share.ShareActivity;
import com.brivatia.quickgridcollage.view.CollageOperationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.BackgroundCatalog;
import unnamed.BackgroundItem;
import unnamed.BaseActivity;
import unnamed.BaseTemplate;
import unnamed.BitmapCallback;
import unnamed.BitmapLoader;
import unnamed.BitmapLoader2;
import unnamed.BitmapPair;
import unnamed.BitmapScaler;
import unnamed.BottomBarView;
import uz.shift.colorpicker.OnColorChangedListener;
import unnamed.DensityHelper;
import unnamed.DensityUtil;
import unnamed.DeviceUtils;
import unnamed.FilterBarView;
import unnamed.FilterCallback;
import unnamed.FilterChain;
import unnamed.FilterOperation;
import unnamed.FilterProvider;
import unnamed.FilteredImage;
import unnamed.GpuFilterType;
import unnamed.ImageFilterHelper;
import unnamed.ImageLayout;
import unnamed.ImageLoader2;
import unnamed.ImageOptions;
import unnamed.ImageSourceFactory;
import unnamed.InstaTextView;
import unnamed.JsonPuzzleBuilder;
import unnamed.MagazineBottomBarView;
import unnamed.MagazineItem;
import unnamed.MagazineRepository;
import unnamed.PlaceholderImageSource;
import unnamed.PrefsUtil;
import unnamed.PuzzleLayout;
import unnamed.PuzzleParser;
import unnamed.SelectionFrameView;
import unnamed.SinglePicBar;
import unnamed.SoftKeyboardResizer;
import unnamed.StickerCategory;
import unnamed.StickerGroupItem;
import unnamed.StickerItem;
import unnamed.StickerPanel;
import unnamed.SystemUtil;
import unnamed.TextInfo;
import unnamed.TextOverlay;
import unnamed.TextStickerView;
import unnamed.TouchHandler;
import unnamed.AdManager;
import unnamed.ActionCallback;
import unnamed.FilterAdjustView;
import unnamed.SelectionListener;

import uz.shift.colorpicker.LineColorPicker;

/**
 * The activity is its own listener for sticker touches, collage image loading, text selection,
 * bottom-bar clicks and the text alpha seek bar, so the callbacks further down are all driven by
 * views built in initViews and onCreate.
 */
public class MagzineActivity extends BaseActivity implements TouchHandler.TouchCallback, ActionCallback, SelectionListener, BottomBarView.BottomBarListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Parsed from the "uris" string extra in onCreate. It stays null when that extra is missing,
     * and onResume then skips loadPuzzle.
     */
    private ArrayList<Uri> imageUriList;
    /**
     * Created during construction on the main thread. Dialog updates and the piece-by-piece filter
     * chains are posted through it.
     */
    private Handler mainHandler = new Handler();
    private TextView appLogoText;
    private FrameLayout collageFrame;
    private FrameLayout rootLayout;
    private CollageOperationView collageOperationView;
    private RelativeLayout secondaryMenu;
    /**
     * The last filter picked from either filter bar. applyFilter reads its type, so the adjust
     * panel only works after a filter has been selected.
     */
    private FilteredImage selectedFilter;
    /**
     * The index last picked in the per-image filter bar. Picking the same non-zero index again
     * opens the adjust panel instead of filtering again.
     */
    private int previousFilterIndex;
    private MagazineBottomBarView bottomMenu;
    private FilterBarView filterMenu;
    private SinglePicBar singlePicMenu;
    private RelativeLayout toolbarLayout;
    /**
     * Last value from the adjust panel's seek bar, 0 to 100. It is only applied when the thumb is
     * released.
     */
    private int adjustProgress;
    /**
     * True when the last choice came from the global filter bar, so adjustments go to every piece.
     * False when it came from the per-image bar, so only the selected piece changes.
     */
    private boolean isFilterPreview;
    /**
     * Same role as previousFilterIndex, but for the global filter bar.
     */
    private int previousFilterMode;
    private int gridType;
    /**
     * The sticker panel page to open. It starts at 1 when AdManager already holds saved stickers
     * and at 0 otherwise.
     */
    private int pagerPosition;
    /**
     * Pixels left for the collage after toolbars and any navigation bar. loadPuzzle compares it
     * with DensityHelper's show height to set isSmallScreen.
     */
    private float availableHeight;
    private StickerPanel stickerPager;
    private InstaTextView stickerEditor;
    /**
     * Set by a double tap so that the next 908 result updates the last text sticker instead of
     * adding a new one. Both result paths for 908 clear it.
     */
    private boolean pendingTextEdit = false;
    public static int layoutMode = 2;
    /**
     * The filter type last chosen in the global bar. It is reselected whenever that bar is
     * rebuilt.
     */
    private GpuFilterType currentFilter = GpuFilterType.NOFILTER;
    /**
     * Set in loadPuzzle from the height check, so it is separate from DeviceUtils.isSmallScreen().
     * When true, the global filter bar is opened and closed from the bottom menu, and a tap
     * overlay closes it.
     */
    private boolean isSmallScreen;
    /**
     * Makes sure the template and images are loaded only on the first onResume.
     */
    private boolean firstResume = true;
    private static TextStickerView lastTouchedView;
    private StickerCategory snapMode = StickerCategory.SNAP;
    private ArrayList<String> imageUris;
    private FrameLayout adContainer;

    private int magzineId = 0;
    FrameLayout collageContainer;
    private LineColorPicker colorPicker;
    private SeekBar seekBar;
    private int seekProgress;
    /**
     * The text tool bar holding the color picker and alpha seek bar. It is static so that code
     * outside this instance can reach it. clearSelectionState hides it, and showBottomBar reveals
     * it.
     */
    public static LinearLayout bottomBar;
    private Animation slideUpAnim, slideDownAnim;
    private Bitmap overlayBitmap;
        private FrameLayout contentLayout;
    /**
     * Replaced with a new instance on every loadInterstitialAd call. Each click path checks
     * isLoaded before calling show.
     */
    private InterstitialAd interstitialAd;

    /**
     * The interstitial is requested first, so interstitialAd is set before any click or key
     * handler set up below can read it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magzine);

        loadInterstitialAd();
        final Intent intent = getIntent();

        collageContainer = (FrameLayout) findViewById(R.id.collage_layout2);
        bottomBar = (LinearLayout) findViewById(R.id.bottom);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        // Touching the image-sticker layer deselects everything and hides text borders. Returning
        // false lets the touch go on to the stickers themselves.
        CollageOperationView.shapeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                clearSelectionState("remove");
                hideTextBorders();
                return false;
            }
        });
        seekBar = (SeekBar) findViewById(R.id.seekBar2);
        seekBar.setOnSeekBarChangeListener(MagzineActivity.this);
        // onProgressChanged checks this tag to tell this seek bar apart from the adjust panel's
        // bar.
        seekBar.setTag("seek");
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes 0 as the color to every text sticker whose border is showing, meaning the
                // selected ones.
                applyTextColor(0);

            }
        });
        colorPicker = (LineColorPicker) findViewById(R.id.picker);
        // Each palette entry is parsed with Color.parseColor, which throws
        // IllegalArgumentException on a malformed string, so every entry must stay a valid color
        // literal.
        int[] colors = new int[colorPalette.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(colorPalette[i]);
        }

        colorPicker.setColors(colors);
        // The first palette color is preselected so the picker never starts with no selection.
        colorPicker.setSelectedColor(colors[0]);
        colorPicker.getColor();
        colorPicker.setOnColorChangedListener(new ColorPickListener());
        contentLayout = (FrameLayout) findViewById(R.id.content_layout2);

        imageUris = intent.getStringArrayListExtra("uris");
        // When the "uris" extra is missing, none of the views are set up and imageUriList stays
        // null.
        if (imageUris != null) {

            imageUriList = new ArrayList<Uri>();
            // With an empty list, imageUriList is created but the views are never set up.
            if (imageUris != null && imageUris.size() > 0) {
                Log.w("msg", "" + imageUris);
                for (int i = 0; i < imageUris.size(); i++) {
                    imageUriList.add(Uri.parse(imageUris.get(i)));
                }
                magzineId = intent.getIntExtra("magzine_id", 0);

                gridType = DeviceUtils.computeMaxBitmapSize();

                // The bottom menu is 90dp on screens wider than 500dp and 50dp otherwise. For
                // example, a 360dp-wide phone at density 3 gets 150px.
                int bottomMenuHeight = DensityUtil.getScreenWidthDp(this) > 500 ? DensityUtil.dip2px(this, 90)
                        : DensityUtil.dip2px(CollageQuickApplication.appContext, 50);

                // The largest collage size is the screen width by the screen height minus a top
                // allowance (80dp on small devices, 90dp otherwise) and minus the bottom menu. For
                // example, 1920px high at density 3, not small: 1920 − 270 − 150 = 1500px.
                DensityHelper.setMaxShowSize(
                        DensityUtil.getScreenWidth(this),
                        DeviceUtils.isSmallScreen() ? DensityUtil.getScreenHeight(CollageQuickApplication.appContext)
                                - DensityUtil.dip2px(CollageQuickApplication.appContext, 80)
                                - bottomMenuHeight
                                : DensityUtil.getScreenHeight(CollageQuickApplication.appContext) - DensityUtil.dip2px(CollageQuickApplication.appContext, 90)
                                - bottomMenuHeight);
                // Larger allowances (153dp or 190dp) are subtracted here than for the show size.
                // Using the example above: 1920 − 570 − 150 = 1200px before the navigation bar is
                // taken off.
                if (DeviceUtils.isSmallScreen()) {
                    availableHeight = DensityUtil.getScreenHeight(CollageQuickApplication.appContext) - DensityUtil.dip2px(CollageQuickApplication.appContext, 153) - bottomMenuHeight;
                }else {
                    availableHeight = DensityUtil.getScreenHeight(CollageQuickApplication.appContext) - DensityUtil.dip2px(CollageQuickApplication.appContext, 190) - bottomMenuHeight;
                }

                /** 判断是否有虚拟按键 */
                float virtualBar = DensityUtil.hasNavigationBar(CollageQuickApplication.appContext)
                        ? DensityUtil.dip2px(CollageQuickApplication.appContext, 50) : 0;

                // With a navigation bar, 50dp more comes off. At density 3 the 1200px example
                // drops to 1050px.
                availableHeight -= virtualBar;

                initViews();
                loadBannerAd();

                SoftKeyboardResizer.attach(this);

                // Saved stickers make the panel open on page 1 instead of page 0.
                List<StickerItem> favGroup = AdManager.getInstance(this).getStickers();

                if (favGroup.size() > 0) {
                    pagerPosition = 1;
                } else {
                    pagerPosition = 0;
                }
            }
        }
    }

    /**
     * Wires the collage view, toolbar buttons and bottom menu. It runs only from onCreate after
     * the size limits are set.
     */
    private void initViews() {
        rootLayout = (FrameLayout) findViewById(R.id.root_layout2);
        toolbarLayout = (RelativeLayout) findViewById(R.id.toor_layout2);
        collageFrame = (FrameLayout) findViewById(R.id.collage_layout2);
        collageOperationView = (CollageOperationView) findViewById(R.id.collage_operation2);
        collageOperationView.setIsCreatePadding(false);
        collageOperationView.setIsHighLayoutSize(false);
        collageOperationView.setTextStickerInterface(this);
        collageOperationView.showSelectLayout();
        collageOperationView.setCollageImageLoadingListener(this);

        // Selecting an image swaps in the single-image menu and drops any open adjust panel.
        // Deselecting rebuilds the main bottom menu.
        collageOperationView.setSelectedEditListener(new CollageView.OnEditListener() {
            @Override
            public void onEditStateChanged(boolean isEditing) {
                if (isEditing) {
                    refreshSelectionMenu();
                    if (adjustPanel != null) {
                        hideAdjustPanel();
                    }
                } else {
                    resetToBottomMenu();
                }
            }
        });

        // Dialog changes are posted through mainHandler, so they run on the main thread whichever
        // thread reports loading.
        collageOperationView.setCollageLoadingListener(new CollageOperationView.CollageLoadingListener() {
            @Override
            public void onLoadStart() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProcessDialog();
                    }
                });
            }

            @Override
            public void onLoadEnd() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                    }
                });

            }
        });

        // When an interstitial is ready, finishing waits until it is closed. Otherwise the
        // activity finishes at once.
        findViewById(R.id.btn_back2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            finish();
                        }
                    });
                    interstitialAd.show();

                } else {
                    finish();
                }
            }
        });

        // Selection highlights and text borders are cleared before getResultBitmap, so they are
        // off when the result is rendered. The bitmap reaches ShareActivity through the static
        // BitmapPair.first, not through the intent.
        findViewById(R.id.btn_share2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelectionState("remove");
                hideTextBorders();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            Intent share = new Intent(MagzineActivity.this, ShareActivity.class);
                            BitmapPair.first = collageOperationView.getResultBitmap();
                            startActivity(share);
                            finish();
                        }
                    });
                    interstitialAd.show();

                } else {
                    Intent share = new Intent(MagzineActivity.this, ShareActivity.class);
                    BitmapPair.first = collageOperationView.getResultBitmap();
                    startActivity(share);
                    finish();
                }

            }
        });

        secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu2);
        // Toolbar content is swapped by removing and re-adding views. bottomMenu and singlePicMenu
        // are set to null whenever they leave toolbarLayout.
        bottomMenu = new MagazineBottomBarView(this);
        bottomMenu.setBottomBarListener(this);
        toolbarLayout.addView(bottomMenu);

        appLogoText = (TextView) findViewById(R.id.app_logo_txt2);
        appLogoText.setTypeface(CollageQuickApplication.fontRegular);

        /** 处理小屏幕手机ui */
        if (DeviceUtils.isSmallScreen()) {
            // Compact sizes are applied only on devices DeviceUtils reports as small.
            applyLayoutParams();
        }
    }

    /**
     * isSmallScreen is assigned only in loadPuzzle, which runs later on the first resume. So here
     * it still holds false and the collage gets the 122dp bottom margin; loadPuzzle lowers it to
     * 45dp when needed.
     */
    private void applyLayoutParams() {
        /** 小屏手机字体处理 */
        appLogoText.setTextSize(14);

        /** 调整第二工具条的高度 */
        RelativeLayout.LayoutParams rlp2;
        // The secondary menu becomes 90dp high and sits 38dp above the bottom, directly over the
        // 38dp toolbar set below.
        rlp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 90));
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp2.bottomMargin = DensityUtil.dip2px(this, 38);
        secondaryMenu.setLayoutParams(rlp2);

        /** 调整top bar的高度 */
        findViewById(R.id.magzine_top_bar2).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 38)));

        // The toolbar is shrunk to 38dp and pinned to the bottom of the parent.
        rlp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 38));
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        toolbarLayout.setLayoutParams(rlp2);

        findViewById(R.id.btn_back2).setLayoutParams(new FrameLayout.LayoutParams(DensityUtil.dip2px(this, 50), DensityUtil.dip2px(this, 38)));

        FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(DensityUtil.dip2px(this, 50), DensityUtil.dip2px(this, 38));
        flp2.gravity = Gravity.RIGHT;
        findViewById(R.id.btn_share2).setLayoutParams(flp2);

        // The ad strip is 50dp high and starts under the 38dp top bar.
        rlp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 50));
        rlp2.topMargin = DensityUtil.dip2px(this, 38);
        findViewById(R.id.collage_ad2).setLayoutParams(rlp2);

        rlp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlp2.bottomMargin = DensityUtil.dip2px(this, isSmallScreen ? 45 : 122);
        // The collage starts 90dp from the top, which is the 38dp top bar plus the 50dp ad strip
        // with 2dp to spare.
        rlp2.topMargin = DensityUtil.dip2px(this, 90);
        findViewById(R.id.collage_layout2).setLayoutParams(rlp2);
    }


    /**
     * The activity resumes after TextActivity and the gallery return too. The firstResume flag
     * stops those resumes from reloading the template and replacing the user's edits.
     */
    protected void onResume() {
        super.onResume();
        if (firstResume && imageUriList != null) {
            loadPuzzle();
            firstResume = false;
        }
    }

    /**
     * Parses the template's puzzle data through JsonPuzzleBuilder, sets the layout on the collage
     * view, applies any background, then loads imageUriList into the pieces.
     */
    private void loadPuzzle() {
        PuzzleParser parser = new PuzzleParser();
        MagazineItem puzzleConfig = MagazineRepository.getInstance(getApplication()).getItem(magzineId);

        JsonPuzzleBuilder builder = new JsonPuzzleBuilder(getApplication());

        // An id not found in the repository falls back to the item with id 0.
        if (puzzleConfig == null) {
            puzzleConfig = MagazineRepository.getInstance(getApplication()).getItem(0);
        }
        parser.parse(puzzleConfig.getPuzzleData(), builder);
        PuzzleLayout config = builder.getLayout();

        // isSmallScreen is true when availableHeight is at most the show height. For example,
        // 1050px against a 1500px show height gives true.
        if (!(availableHeight > DensityHelper.getInstance().getShowHeight())) {
            isSmallScreen = true;
        } else {
            isSmallScreen = false;
        }

        collageOperationView.setPuzzle(config);
        config.setPuzzleName(puzzleConfig.getName());
        ImageOptions opts = config.getExtras();
        // A selected background name is looked up first in BackgroundCatalog. Only when it is not
        // found there is it decoded from the assets under that same name.
        if (opts != null && opts.isSelected()) {
            String str = opts.getName();
            BaseTemplate item = BackgroundCatalog.getInstance(getApplicationContext()).findByName(str);
            if (item != null) {
                collageOperationView.applyBackgroundRes((BackgroundItem) item);
            } else {
                collageOperationView.setBackground(BitmapLoader2.decodeAsset(getResources(), str));
            }
        }
        // Every piece may be moved freely, not only within its cell.
        for (ImageLayout photo : config.getPieces()) {
            photo.setFreeMove(true);
        }
        // On short screens the collage bottom margin drops to 45dp and the secondary menu stays
        // visible, with the bottom-menu indicator hidden.
        if (isSmallScreen) {
            View collage = findViewById(R.id.collage_layout2);
            RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) collage.getLayoutParams();
            rlp2.bottomMargin = DensityUtil.dip2px(this, 45);
            collage.setLayoutParams(rlp2);
            bottomMenu.hideIndicator();
            secondaryMenu.setVisibility(View.VISIBLE);
        }

        // Images are set last, after the puzzle, its name and its background are configured.
        collageOperationView.setImages(imageUriList);
    }


    @Override
    protected void onDestroy() {
        if (collageOperationView != null) {
            collageOperationView.releaseResources();
        }
        if (filterMenu != null) {
            filterMenu.release();
        }
        if (stickerEditor != null) {
            stickerEditor.clearAll();
        }
        BottomBarView.shadowEnabled = false;
        super.onDestroy();
    }

    /**
     * Back closes the topmost open element in this order: sticker panel, single-image menu, text
     * editor, adjust panel. Only when none is open does it leave, through the interstitial if one
     * is loaded. super is not called for back, so the system's default back handling never runs
     * here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (stickerPager != null) {
                hideStickerPager();
            } else if (singlePicMenu != null) {
                collageOperationView.resetCollageSelection();
                resetToBottomMenu();
            } else if (stickerEditor != null) {
                // When dismissAll returns true, only the editor reference is cleared. When it
                // returns false, the activity finishes.
                if (stickerEditor.dismissAll()) {
                    stickerEditor = null;
                } else {
                    finish();
                }
            } else if (adjustPanel != null) {
                hideAdjustPanel();
            } else {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            finish();
                        }
                    });
                    interstitialAd.show();

                } else {
                    finish();
                }

            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress becomes the text alpha of every text sticker whose border is showing, meaning
        // the selected ones. Stickers without a border are left unchanged.
        if (seekBar.getTag().equals("seek")) {
            seekProgress = progress;
            int count = CollageOperationView.txtTextLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = CollageOperationView.txtTextLayout.getChildAt(i);
                if (view instanceof TextStickerView) {
                    if (((TextStickerView) view).getBorderVisbilty()) {
                        ((TextStickerView) view).setTextAlpha(progress);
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

    /**
     * Forwards each color picked in the palette to the selected text stickers.
     */
    class ColorPickListener implements OnColorChangedListener {

        @Override
        public void onColorChanged(int color) {
            applyTextColor(color);
        }
    }

    @Override
    public void onTouchCallback(View view) {
        lastTouchedView = (TextStickerView) view;
    }

    @Override
    public void onTouchUpCallback(View view) {

    }


    /**
     * With "remove" the overlay is dropped and the bottom bar hidden. The loop below shows the bar
     * again as soon as any image sticker holds an ImageView, so it stays hidden only when there is
     * none. Every child of shapeLayout must be a FrameLayout or the cast throws.
     */
    public void clearSelectionState(String message) {
        if (message.equals("remove")) {
            this.overlayBitmap = null;
            bottomBar.setVisibility(View.GONE);
        }

        int count = CollageOperationView.shapeLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            FrameLayout frameLayout = (FrameLayout) CollageOperationView.shapeLayout.getChildAt(i);
            View view = frameLayout.getChildAt(0);
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(0);
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hiding every border also deselects every sticker for the color and alpha controls, since
     * those act only on bordered stickers.
     */
    public void hideTextBorders() {
        int count = CollageOperationView.txtTextLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = CollageOperationView.txtTextLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                ((TextStickerView) view).setBorderVisibility(false);
            }
        }
    }

    /**
     * Only stickers with a visible border are recolored, so the picker affects just the selected
     * text.
     */
    private void applyTextColor(int color) {
        int count = CollageOperationView.txtTextLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = CollageOperationView.txtTextLayout.getChildAt(i);
            if ((view instanceof TextStickerView) && ((TextStickerView) view).getBorderVisbilty()) {
                ((TextStickerView) view).setTextColor(color);
            }
        }
    }

    /**
     * Opens TextActivity for a new 200dp-square sticker centered in the collage. For example, a
     * 1080px-wide container at density 3 gives X = 540 − 300 = 240. The result comes back under
     * request code 908.
     */
    private void openTextEditor() {
        Intent intent2 = new Intent(this, TextActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("X", (this.collageContainer.getWidth() / 2) - DensityUtil.dip2px(this, 100));
        extras.putInt("Y", (this.collageContainer.getHeight() / 2) - DensityUtil.dip2px(this, 100));
        extras.putInt("wi", DensityUtil.dip2px(this, 200));
        extras.putInt("he", DensityUtil.dip2px(this, 200));
        extras.putString("text", "");
        extras.putString("fontName", "");
        extras.putInt("tColor", -1);
        extras.putInt("tAlpha", 100);
        extras.putInt("shadowColor", -16777216);
        extras.putInt("shadowProg", 5);
        extras.putString("bgDrawable", "0");
        extras.putInt("bgColor", 0);
        extras.putInt("bgAlpha", 255);
        extras.putFloat("rotation", 0f);


        intent2.putExtras(extras);
        // Request code 908 is how onActivityResult tells this result apart from the gallery's code
        // 3.
        startActivityForResult(intent2, 908);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A gallery result is taken whenever data is present, whatever the result code. The chosen
        // URI replaces the selected piece's image.
        if (intent != null && requestCode == 3) {
            replaceImage(Uri.parse(intent.getStringExtra("select_single_result_key")));
        }
        if (resultCode == RESULT_OK) {
            Log.w("msg", "onActivityResult() CALL 123");
            if (requestCode == 908) {
                Log.w("msg", "onActivityResult() CALL :- 908");
                // Missing extras fall back to the defaults given here. Width and height default to
                // 200dp, the same as openTextEditor sends.
                Bundle extras = intent.getExtras();
                TextInfo textInfo = new TextInfo();
                textInfo.setX((float) extras.getInt("X", 0));
                textInfo.setY((float) extras.getInt("Y", 0));
                textInfo.setWidth(extras.getInt("wi", DensityUtil.dip2px(this, 200)));
                textInfo.setHeight(extras.getInt("he", DensityUtil.dip2px(this, 200)));
                textInfo.setText(extras.getString("text", ""));
                textInfo.setFontName(extras.getString("fontName", ""));
                textInfo.setTextColor(extras.getInt("tColor", Color.parseColor("#4149b6")));
                textInfo.setTextAlpha(extras.getInt("tAlpha", 100));
                textInfo.setShadowColor(extras.getInt("shadowColor", Color.parseColor("#7641b6")));
                textInfo.setShadowProgress(extras.getInt("shadowProg", 5));
                textInfo.setBgColor(extras.getInt("bgColor", 0));
                textInfo.setBgDrawable(extras.getString("bgDrawable", "0"));
                textInfo.setBgAlpha(extras.getInt("bgAlpha", 255));
                textInfo.setRotation(extras.getFloat("rotation", 0f));


                // An edit from a double tap updates the last child of txtTextLayout. This is the
                // same view the double-tap handler read its TextInfo from.
                if (pendingTextEdit) {
                    ((TextStickerView) CollageOperationView.txtTextLayout.getChildAt(CollageOperationView.txtTextLayout.getChildCount() - 1)).setTextInfo(textInfo);
                    this.pendingTextEdit = false;
                    return;
                }
                // A new sticker is draggable and uses the shared gesture detector. Its border
                // starts visible, so it counts as selected for color and alpha. The tool bar is
                // then shown and the seek bar synced to its alpha.
                TextStickerView textStickerView = new TextStickerView(this);
                CollageOperationView.txtTextLayout.addView(textStickerView);
                textStickerView.setTextInfo(textInfo);
                textStickerView.setOnTouchListener(new TouchHandler().setDragEnabled(true).setTouchCallback(new TouchHandler.TouchCallback() {
                    public void onTouchUpCallback(View view) {
                    }

                    public void onTouchCallback(View view) {
                    }
                }).setGestureDetector(createGestureDetector()));
                textStickerView.setBorderVisibility(true);
                showBottomBar();
                updateSeekBarProgress();
            }
        } else if (requestCode == 908) {
            this.pendingTextEdit = false;
        }
    }

    /**
     * Every new text sticker gets its own detector from here. Taps reset image color filters, and
     * double taps reopen the text editor.
     */
    private GestureDetector createGestureDetector() {
        return new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                super.onLongPress(motionEvent);
            }

            // Returning true from onDown is what lets the detector receive the rest of the gesture
            // and recognise a double tap.
            public boolean onDown(MotionEvent motionEvent) {
                clearSelectionState("");
                return true;
            }

            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return true;
            }

            // Opens the editor with the TextInfo of the last child of txtTextLayout and sets
            // pendingTextEdit, so the result updates that view. Either placeholder text is sent as
            // an empty string so the editor starts blank.
            public boolean onDoubleTap(MotionEvent motionEvent) {
                pendingTextEdit = true;
                TextInfo textInfo = ((TextStickerView) CollageOperationView.txtTextLayout.getChildAt(CollageOperationView.txtTextLayout.getChildCount() - 1)).getTextInfo();
                Intent intent = new Intent(MagzineActivity.this, TextActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("X", (int) textInfo.getX());
                extras.putInt("Y", (int) textInfo.getY());
                extras.putInt("wi", textInfo.getWidth());
                extras.putInt("he", textInfo.getHeight());
                if (textInfo.getText().equals(getResources().getString(R.string.hint_text))) {
                    extras.putString("text", "");
                } else if (textInfo.getText().equals("YOUR TEXT HERE")) {
                    extras.putString("text", "");
                } else {
                    extras.putString("text", textInfo.getText());
                }
                extras.putString("fontName", textInfo.getFontName());
                extras.putInt("tColor", textInfo.getTextColor());
                extras.putInt("tAlpha", textInfo.getTextAlpha());
                extras.putInt("shadowColor", textInfo.getShadowColor());
                extras.putInt("shadowProg", textInfo.getShadowProgress());
                extras.putString("bgDrawable", textInfo.getBgDrawable());
                extras.putInt("bgColor", textInfo.getBgColor());
                extras.putInt("bgAlpha", textInfo.getBgAlpha());
                extras.putFloat("rotation", textInfo.getRotation());

                intent.putExtras(extras);
                startActivityForResult(intent, 908);
                return true;
            }
        });
    }

    /**
     * The slide-up animation plays only when the bar was hidden, so repeated calls do not replay
     * it.
     */
    private void showBottomBar() {

        if (bottomBar.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(slideUpAnim);
        }

    }

    /**
     * progress seekBar during text selection
     */
    public void updateSeekBarProgress() {
        // The listener is detached while progress is set, so onProgressChanged does not write the
        // alpha back to the stickers. With several text stickers the bar ends on the alpha of the
        // last one.
        seekBar.setOnSeekBarChangeListener(null);
        int count = CollageOperationView.txtTextLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = CollageOperationView.txtTextLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                seekBar.setProgress(((TextStickerView) view).getTextInfo().getTextAlpha());
            }
        }
        seekBar.setOnSeekBarChangeListener(this);
    }






    /**
     * Replaces whatever is in the toolbar with a fresh single-image menu and builds a per-image
     * filter bar from the selected piece. performAnimation turns false when a single-image menu
     * was already showing, so moving between images skips the entry animations and does not hide
     * stickers again.
     */
    private void refreshSelectionMenu() {
        boolean performAnimation = true;

        if (bottomMenu != null) {
            toolbarLayout.removeView(bottomMenu);
            bottomMenu = null;
        }
        if (singlePicMenu != null) {
            toolbarLayout.removeView(singlePicMenu);
            singlePicMenu = null;
            performAnimation = false;
        }
        removeFilterMenu();
        singlePicMenu = new SinglePicBar(this);
        // The circular button is removed from this menu, so that action is not offered here.
        singlePicMenu.removeView2(R.id.btn_circular);
        singlePicMenu.setSinglePicListener(new SinglePicBar.ClickListener() {
            @Override
            public void onClick(SinglePicBar.ClickAction clickAction) {
                // Each action is forwarded to one CollageOperationView call. BREAK also brings
                // back the bottom menu, and REPLACE opens the gallery, whose result arrives under
                // request code 3.
                switch (clickAction) {
                    case BREAK:
                        collageOperationView.resetCollageSelection();
                        resetToBottomMenu();
                        break;
                    case REPLACE:
                        openGallery();
                        break;
                    case FLIP:
                        collageOperationView.flipSelectedImage();
                        break;
                    case MIRROR:
                        collageOperationView.resetCollage();
                        break;
                    case ROTATE:
                        collageOperationView.clearCollage();
                        break;
                    case CIRCULAR:
                        collageOperationView.refreshCollage();
                        break;
                    case ZOOM_IN:
                        collageOperationView.zoomInSelectedImage();
                        break;
                    case ZOOM_OUT:
                        collageOperationView.zoomOutSelectedImage();
                        break;
                    case TOP:
                        collageOperationView.moveSelectedByDirection(CollageView.Direction.TOP);
                        break;
                    case BOTTOM:
                        collageOperationView.moveSelectedByDirection(CollageView.Direction.BOTTOM);
                        break;
                    case LEFT:
                        collageOperationView.moveSelectedByDirection(CollageView.Direction.LEFT);
                        break;
                    case RIGHT:
                        collageOperationView.moveSelectedByDirection(CollageView.Direction.RIGHT);
                        break;
                }
            }
        });
        if (performAnimation) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.up_show_anim);
            singlePicMenu.clearAnimation();
            singlePicMenu.setAnimation(anim);
        }
        toolbarLayout.addView(singlePicMenu);
        if (filterMenu != null) {
            secondaryMenu.removeView(filterMenu);
            filterMenu.release();
            filterMenu = null;
        }
        ImageLayout layout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
        if (layout != null && layout.getOriImageUri() != null) {

            // The original image is decoded with 300 as the size argument to seed the preview bar.
            // The seed is recycled right after FilterBarView's constructor returns.
            Bitmap seedBitmap = BitmapScaler.decodeUri(this, layout.getOriImageUri(), 300);
            filterMenu = new FilterBarView(this, seedBitmap);

            if(seedBitmap != null && !seedBitmap.isRecycled()) {
                seedBitmap.recycle();
            }
            filterMenu.setmListener(new FilterSelectListener());
            secondaryMenu.addView(filterMenu);
            secondaryMenu.setVisibility(View.VISIBLE);
            if (performAnimation) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
                filterMenu.clearAnimation();
                filterMenu.setAnimation(anim);
            }
            // The bar preselects the filter already on this piece.
            filterMenu.selectFilter(layout.getGpuFilterType());
        }
        if (performAnimation) {
            collageOperationView.hideStickers();
        }
    }

    /**
     * Tears down the single-image menu and its filter bar, clears the selection, shows stickers
     * again and rebuilds the bottom menu. On tall screens toggleFilterPanel then finds filterMenu
     * null and opens the global filter bar.
     */
    private void resetToBottomMenu() {
        if (singlePicMenu != null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
            singlePicMenu.clearAnimation();
            singlePicMenu.setAnimation(anim);
            toolbarLayout.removeView(singlePicMenu);
            singlePicMenu = null;
        }
        if (filterMenu != null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            filterMenu.clearAnimation();
            filterMenu.setAnimation(anim);
            secondaryMenu.removeView(filterMenu);
            secondaryMenu.setVisibility(View.VISIBLE);
            filterMenu.release();
            filterMenu = null;
        }
        collageOperationView.resetCollageSelection();
        collageOperationView.showStickers();

        bottomMenu = new MagazineBottomBarView(this);
        bottomMenu.setBottomBarListener(this);
        toolbarLayout.addView(bottomMenu);

        if (isSmallScreen) {
            bottomMenu.hideIndicator();
        } else {
            toggleFilterPanel();
        }
    }

    /**
     * Removes and releases the per-image filter bar, then nulls it, so toggleFilterPanel or
     * refreshSelectionMenu can build a new one.
     */
    private void removeFilterMenu() {
        if (filterMenu != null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            filterMenu.clearAnimation();
            filterMenu.setAnimation(anim);
            secondaryMenu.removeView(filterMenu);
            filterMenu.release();
            filterMenu = null;
        }
    }

    /**
     * Code 3 goes both as the request code and as the "start_activity_key" extra. onActivityResult
     * reads the chosen URI from "select_single_result_key".
     */
    private void openGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 3);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onClick(BottomBarView.BottomBarItem action) {
        if (action == BottomBarView.BottomBarItem.STICKER) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        showStickerPager();
                        if (isSmallScreen && filterMenu != null) {
                            toggleFilterPanel();
                        }
                    }
                });
                interstitialAd.show();

            } else {
                showStickerPager();
                if (isSmallScreen && filterMenu != null) {
                    toggleFilterPanel();
                }
            }

        } else if (action == BottomBarView.BottomBarItem.FONT) {
            openTextEditor();
            if (isSmallScreen && filterMenu != null) {
                toggleFilterPanel();
            }
        } else if (action == BottomBarView.BottomBarItem.FLITER) {
            // The filter button only toggles on short screens. On tall screens the global bar is
            // opened by resetToBottomMenu and onSecondaryAction.
            if (isSmallScreen) {
                toggleFilterPanel();
            }
        }
    }

    @Override
    public void onLongPress(View view, BottomBarView.BottomBarItem action) {

    }


    /**
     * A full-size click-catching view placed over the collage on short screens while the filter
     * bar is open. Tapping it closes the bar.
     */
    private View overlayClickView;

    /**
     * Whether filterMenu is null decides the direction: a missing bar is built from the filter
     * icon resource with the global FilterAdjustListener, and an existing one is released. The
     * secondary menu stays visible in both cases.
     */
    private void toggleFilterPanel() {
        if (filterMenu == null) {
            Bitmap seedBitmap = BitmapLoader2.decodeResource(getResources(), R.mipmap.img_filter_icon);
            filterMenu = new FilterBarView(this, seedBitmap);

            if(seedBitmap != null && !seedBitmap.isRecycled()) {
                seedBitmap.recycle();
            }
            filterMenu.setmListener(new FilterAdjustListener());
            secondaryMenu.addView(filterMenu);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
            filterMenu.clearAnimation();
            filterMenu.setAnimation(anim);
            filterMenu.selectFilter(currentFilter);
            secondaryMenu.setVisibility(View.VISIBLE);
            bottomMenu.showIndicator();
            if (isSmallScreen) {
                // This overlay exists only on short screens, and only while the bar is open. The
                // close branch removes it again.
                overlayClickView = new View(this);
                overlayClickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isSmallScreen && filterMenu != null) {
                            toggleFilterPanel();
                        }
                    }
                });
                collageFrame.addView(overlayClickView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            secondaryMenu.setVisibility(View.VISIBLE);
            secondaryMenu.removeView(filterMenu);
            filterMenu.release();
            filterMenu = null;
            bottomMenu.hideIndicator();
            if (isSmallScreen && overlayClickView != null) {
                collageFrame.removeView(overlayClickView);
                overlayClickView = null;
            }
        }
    }

    @Override
    public void onSelected(final TextOverlay overlay) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stickerEditor = new InstaTextView(getApplicationContext());
                stickerEditor.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        rootLayout.removeView(stickerEditor);
                        collageOperationView.restoreTextSticker();
                        stickerEditor = null;
                    }
                });
                rootLayout.addView(stickerEditor);
                stickerEditor.startEditText(overlay);
                stickerEditor.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
                collageOperationView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });


    }

    /**
     * Places a sticker at a random point. x is in [80dp, screenWidth − 120dp) and y is in [initY,
     * initY + initY1). For example, 1080px wide at density 3 gives x from 240 to 719 and y from
     * 285 to 884. nextInt needs a positive bound, so the screen must be wider than 200dp.
     */
    private void addSticker(StickerItem sticker) {
        float posX, posY;
        Random random = new Random();
        float initX = DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 200);

        float initY;
        float initY1;

        if (DeviceUtils.isSmallScreen()) {
            initY = DensityUtil.dip2px(this, 86);
            initY1 = DensityUtil.dip2px(this, 150);
        } else {
            if(DensityUtil.getScreenWidth(this) > DensityUtil.dip2px(this, 590)) {
                initY = DensityUtil.dip2px(this, 135);
                initY1 = DensityUtil.dip2px(this, 200);
            } else {
                initY = DensityUtil.dip2px(this, 95);
                initY1 = DensityUtil.dip2px(this, 200);
            }
        }

        posX = random.nextInt((int) initX) + DensityUtil.dip2px(this, 80);
        posY = random.nextInt((int) initY1) + initY;


        // Group members spread from the random origin. Index 1 moves right a quarter width. Index
        // 2 moves down a sixth, plus right an eighth when the group has three or fewer items.
        // Index 3 moves right a quarter and down a sixth. Any later index lands on the origin.
        if (sticker instanceof StickerGroupItem) {
            List<StickerItem> list = ((StickerGroupItem) sticker).getStickers();
            for (int i = 0; i < list.size(); i++) {
                float stickerX = posX + stickerOffsetX(i, list.size());
                float stickerY = posY + stickerOffsetY(i, list.size());
                addStickerAt(list.get(i), stickerX, stickerY);
            }
        } else {
            addStickerAt(sticker, posX, posY);
        }
        // pagerPosition is advanced only the first time a sticker is ever added, because the flag
        // is persisted in preferences.
        if (isFirstTimeMenu("addSticker")) {
            pagerPosition++;
        }
    }

    private void addStickerAt(StickerItem sticker, float x, float y) {
        collageOperationView.addBitmapSticker(sticker.loadThumbnail(), x, y);
    }

    /**
     * Offsets depend only on screen width, so group spacing scales with the device. For example,
     * 1080px gives 270px for index 1.
     */
    private int stickerOffsetX(int index, int total) {
        switch (index) {
            case 1:
                return DensityUtil.getScreenWidth(this) / 4;
            case 2:
                return total > 3 ? 0 : DensityUtil.getScreenWidth(this) / 8;
            case 3:
                return DensityUtil.getScreenWidth(this) / 4;
            default:
                return 0;
        }
    }

    private int stickerOffsetY(int index, int total) {
        switch (index) {
            case 2:
                return DensityUtil.getScreenWidth(this) / 6;
            case 3:
                return DensityUtil.getScreenWidth(this) / 6;
            default:
                return 0;
        }
    }

    /**
     * Loads the picked image at the selected piece's size and puts it into the collage. It then
     * rebuilds the per-image filter bar using the new bitmap as its seed. Nothing happens when
     * there is no selection or no URI.
     */
    public void replaceImage(final Uri uri) {
        if (collageOperationView != null) {
            final BitmapLoader loader = new BitmapLoader();
            SelectionFrameView frame = collageOperationView.getSelectedLayout();
            if (frame != null) {
                final ImageLayout layout = frame.getSelectedImageLayout();
                if (uri != null && layout != null) {
                    loader.setSource(this, uri, layout.getImageSize());
                    loader.setListener(new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                collageOperationView.setLayoutImage(bitmap, uri);
                                if (filterMenu != null) {
                                    secondaryMenu.removeView(filterMenu);
                                    filterMenu.release();
                                }
                                filterMenu = new FilterBarView(MagzineActivity.this, bitmap);
                                filterMenu.setmListener(new FilterSelectListener());
                                secondaryMenu.addView(filterMenu);
                            }
                        }
                    });
                    loader.startLoading();
                }
            }
        }
    }


    @Override
    public void onPrimaryAction() {

    }

    @Override
    public void onSecondaryAction() {
        // Besides the System.gc hint, only tall screens react, by toggling the global filter bar.
        System.gc();
        if (!isSmallScreen) {
            toggleFilterPanel();
        }
    }


    /**
     * Filters the pieces one at a time. Each step reloads the original image, filters it and swaps
     * it in, then posts the next index 4ms later so other main-thread messages can run between
     * pieces. Stepping past the last index dismisses the progress dialog.
     */
    private void applyFilterToImages(final List<ImageLayout> layouts, final int index, final FilteredImage filteredImage) {
        if (layouts == null || index >= layouts.size()) {
            dismissProcessDialog();
            return;
        }
        final ImageLayout layout = layouts.get(index);
        if (layout != null) {
            ImageLoader2.loadBitmap(this, layout.getOriImageUri(), layout.getImageSize(), new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    ImageFilterHelper.applyFilter(MagzineActivity.this, bitmap, filteredImage.getFilterType(), new FilterCallback() {
                        @Override
                        public void onFiltered(Bitmap bitmap) {
                            Bitmap oldBitmap = layout.getmBitmap();
                            // The view drops its reference before the old bitmap is recycled, so
                            // it never draws a recycled bitmap.
                            layout.setImageBitmap(null);
                            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                                oldBitmap.recycle();
                            }
                            // The current matrix is kept, and zoom is limited to between 0.1 and
                            // 4.0.
                            layout.setImageBitmapWithZoom(bitmap, layout.getImageMatrix(), 0.1f, 4.0f);
                            layout.setGpuFilterType(filteredImage.getFilterType());
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    applyFilterToImages(layouts, index + 1, filteredImage);
                                }
                            }, 4);
                        }
                    });
                }
            });
        }
    }

    /**
     * Handles the per-image filter bar built in refreshSelectionMenu and replaceImage. Each choice
     * changes only the selected piece.
     */
    public class FilterSelectListener implements FilterBarView.FilterListener {

        protected FilterSelectListener() {
        }

        @Override
        public void onFilterSelected(BaseTemplate filter, String filterName, int openMode, int filterIndex) {
            isFilterPreview = false;
            // Index 0 closes any open adjust panel.
            if (filterIndex == 0) {
                if (adjustPanel != null) {
                    hideAdjustPanel();
                }
            }
            selectedFilter = (FilteredImage) filter;
            final int prevIndex = previousFilterIndex;
            previousFilterIndex = filterIndex;
            // The filter is applied when the index is 0 or has changed. Picking the same non-zero
            // index again opens the adjust panel instead. For example, picking index 3 filters the
            // image, and picking 3 again shows the slider.
            if (filterIndex == 0 || previousFilterIndex != prevIndex) {
                final FilteredImage filteredImage = (FilteredImage) filter;
                showProcessDialog();
                final ImageLayout layout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
                if (layout != null) {
                    ImageLoader2.loadBitmap(MagzineActivity.this, layout.getOriImageUri(), layout.getImageSize(), new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            ImageFilterHelper.applyFilter(MagzineActivity.this, bitmap, filteredImage.getFilterType(), new FilterCallback() {
                                @Override
                                public void onFiltered(Bitmap bitmap) {
                                    Bitmap oldBitmap = layout.getmBitmap();
                                    layout.setImageBitmap(null);
                                    if (oldBitmap != null && !oldBitmap.isRecycled()) {
                                        oldBitmap.recycle();
                                    }
                                    layout.setImageBitmapWithZoom(bitmap, layout.getImageMatrix(), 0.1f, 4.0f);
                                    layout.setGpuFilterType(filteredImage.getFilterType());
                                    dismissProcessDialog();
                                }
                            });
                        }
                    });
                }
            } else {
                if (adjustPanel == null) {
                    showAdjustPanel();
                }
            }
        }
    }

    /**
     * Null while hidden. hideAdjustPanel only clears it 300ms after the slide-out starts.
     */
    private FilterAdjustView adjustPanel;

    /**
     * Handles the global filter bar from toggleFilterPanel. Each choice is applied to every piece
     * in turn.
     */
    public class FilterAdjustListener implements FilterBarView.FilterListener {

        protected FilterAdjustListener() {
        }

        @Override
        public void onFilterSelected(BaseTemplate filter, String filterName, int openMode, int filterIndex) {
            isFilterPreview = true;
            if (filterIndex == 0) {
                if (adjustPanel != null) {
                    hideAdjustPanel();
                }
            }
            selectedFilter = (FilteredImage) filter;
           final int prevMode = previousFilterMode;
            previousFilterMode = filterIndex;
            if (filterIndex == 0 || previousFilterMode != prevMode) {

                // An empty or null filter skips the filter chain, but currentFilter is still
                // updated below when the filter is a FilteredImage.
                final List<ImageLayout> layouts = collageOperationView.getPuzzle().getPieces();
                if (layouts != null && filter != null) {
                    showProcessDialog();
                    applyFilterToImages(layouts, 0, (FilteredImage) filter);
                }
                if (filter instanceof FilteredImage) {
                    currentFilter = ((FilteredImage) filter).getFilterType();
                }
            } else {
                if (adjustPanel == null) {
                    showAdjustPanel();
                }
            }
        }
    }

    /**
     * The panel is added invisible, then made visible 10ms later and slid up from its own height.
     * A view has no height until it has been laid out, so the delay gives it one. Moving the
     * slider only stores the progress, and the filter runs when the thumb is released.
     */
    private void showAdjustPanel() {
        if (adjustPanel == null) {
            adjustPanel = new FilterAdjustView(this);
            adjustPanel.setVisibility(View.INVISIBLE);
            contentLayout.addView(adjustPanel);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustPanel.setVisibility(View.VISIBLE);
                    TranslateAnimation anim = new TranslateAnimation(0, 0, adjustPanel.getHeight(), 0);
                    anim.setDuration(300);
                    adjustPanel.startAnimation(anim);
                }
            }, 10);
            adjustPanel.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    adjustProgress = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    applyFilter(adjustProgress, isFilterPreview);
                }
            });
            adjustPanel.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAdjustPanel();
                }
            });
        }
    }

    /**
     * Expects adjustPanel to be non-null: every caller checks first, and the confirm button exists
     * only while the panel does. Removal waits the same 300ms as the slide-out animation.
     */
    private void hideAdjustPanel() {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, adjustPanel.getHeight());
        anim.setDuration(300);
        adjustPanel.startAnimation(anim);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentLayout.removeView(adjustPanel);
                adjustPanel = null;
            }
        }, 300);
    }

    /**
     * Reuses selectedFilter's type at the new strength. A preview applies it to all pieces,
     * otherwise only to the selected one.
     */
    private void applyFilter(int adjustProgress, boolean isPreview) {
        showProcessDialog();
        applyFilterRecursive(adjustProgress, collageOperationView.getPuzzle().getPieces(), 0, isPreview, selectedFilter.getFilterType());
    }

    /**
     * Rebuilds the filter chain on every call, with each operation's mix set from progress. For
     * example, 40 gives 0.4. In the non-preview branch the layouts and index arguments are
     * ignored.
     */
    private void applyFilterRecursive(final int progress, final List<ImageLayout> layouts, final int index, final boolean isPreview, final GpuFilterType filterType) {
        final FilterChain chain = new FilterChain();
        for (FilterOperation operation : ((FilterChain) FilterProvider.createFilter(this, filterType)).getFilters()) {
            operation.setMix(interpolate(progress, 0, 1));
            chain.addFilter(operation);
        }
        if (!isPreview) {
            final ImageLayout layout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if (layout != null) {
                int size = layout.getImageSize();
                ImageLoader2.loadBitmap(this, layout.getOriImageUri(), size, new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        ImageFilterHelper.applyFilterAsync(bitmap, chain, new FilterCallback() {
                            @Override
                            public void onFiltered(Bitmap bitmap) {
                                Bitmap oldBitmap = layout.getmBitmap();
                                layout.setImageBitmap(null);
                                if (oldBitmap != null && !oldBitmap.isRecycled()) {
                                    oldBitmap.recycle();
                                }
                                // Both branches here use a minimum zoom of 1.0, where the plain
                                // filter paths use 0.1.
                                layout.setImageBitmapWithZoom(bitmap, layout.getImageMatrix(), 1.0f, 4.0f);
                                dismissProcessDialog();
                            }
                        });
                    }
                });
            }
        } else {
            if (layouts == null || index >= layouts.size()) {
                dismissProcessDialog();
                return;
            }
            final ImageLayout layout = layouts.get(index);
            if (layout != null) {
                int size = layout.getImageSize();
                ImageLoader2.loadBitmap(this, layout.getOriImageUri(), size, new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        ImageFilterHelper.applyFilterAsync(bitmap, chain, new FilterCallback() {
                            @Override
                            public void onFiltered(Bitmap bitmap) {
                                Bitmap oldBitmap = layout.getmBitmap();
                                layout.setImageBitmap(null);
                                if (oldBitmap != null && !oldBitmap.isRecycled()) {
                                    oldBitmap.recycle();
                                }
                                layout.setImageBitmapWithZoom(bitmap, layout.getImageMatrix(), 1.0f, 4.0f);
                                mainHandler.postDelayed(new Runnable() {

                                    public void run() {
                                        applyFilterRecursive(progress, layouts, index + 1, isPreview, filterType);
                                    }
                                }, 4);
                            }
                        });
                    }
                });
            }
        }

    }

    /**
     * Linear mapping from 0–100 onto [min, max] with no clamping. For example, progress 25 over 0
     * to 1 gives 0.25.
     */
    protected float interpolate(int progress, float min, float max) {
        return min + (max - min) * progress / 100f;
    }

    /**
     * The panel is built only once while open. Picking a sticker remembers the page, places the
     * sticker, records and saves it through AdManager, then closes the panel.
     */
    private void showStickerPager() {
        if (stickerPager == null) {
            stickerPager = new StickerPanel(this);
            contentLayout.addView(stickerPager);
            stickerPager.setTitleTypeface(CollageQuickApplication.fontRegular);
            stickerPager.setOnStickerSelectedListener(new StickerPanel.OnStickerSelectedListener() {
                @Override
                public void onStickerSelected(StickerItem sticker, int pagerPosition, int tabPosition) {
                    MagzineActivity.this.pagerPosition = pagerPosition;
                    addSticker(sticker);
                    AdManager.getInstance(getApplication()).addSticker(sticker);
                    AdManager.getInstance(MagzineActivity.this).save();
                    hideStickerPager();
                    if (AdManager.getInstance(MagzineActivity.this).isEmpty()) {
                        pagerPosition ++;
                    }
                }

            });
            // Setting the page builds the pages at once, and the adapter hands a listener set
            // later to the last page built only, so the page is set after the listener.
            stickerPager.setPagerItem(pagerPosition);
            stickerPager.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStickerPager();
                }
            });
        }
    }

    /**
     * Safe to call when nothing is open. The panel is released and nulled so the next
     * showStickerPager builds a new one.
     */
    private void hideStickerPager() {
        if (stickerPager != null) {
            contentLayout.removeView(stickerPager);
            stickerPager.release();
            stickerPager = null;
        }
    }

    /**
     * The banner is skipped with no network or when the WebView cache check fails. Any exception
     * while setting it up is caught, so a failing banner does not stop the editor.
     */
    protected void loadBannerAd() {
        if (!SystemUtil.isNetworkAvailable(CollageQuickApplication.appContext) || SystemUtil.isWebViewCacheBroken(this)) {
            return;
        }
        try {
            adContainer = (FrameLayout) findViewById(R.id.admob_ad2);
            adContainer.setVisibility(View.VISIBLE);
            PlaceholderImageSource loader = (PlaceholderImageSource) ImageSourceFactory.create();
            loader.loadAd(this, adContainer,getString(R.string.banner));
            loader.getAdView().setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        } catch (Exception x) {
        }
    }


    private void markMenuShown(String name) {
        PrefsUtil.saveString(this, "menu", name, "1");
    }

    /**
     * Returns true only once for each name. It stores "1" under that name in the "menu"
     * preferences, and later calls then return false.
     */
    private boolean isFirstTimeMenu(String name) {
        if ("1".equals(PrefsUtil.getString2(this, "menu", name))) {
            return false;
        }
        markMenuShown(name);
        return true;
    }

    /**
     * Being an instance field initializer, it is filled when the activity is constructed, before
     * onCreate reads it to fill the color picker.
     */
    String[] colorPalette = new String[]{"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700", "#daa520", "#b8860b", "#b8860b",
            "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371", "#99cccc", "#66cccc", "#339999", "#669999",
            "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"};

    /**
     * A new InterstitialAd is made and requested on every call. The ad-closed listeners call this
     * again so another ad can be ready for the next action.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
