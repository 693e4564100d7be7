/*
 * Runs a template-based photo collage editor: it reads image URIs and a template choice from the
 * launching intent, sizes the collage area from the screen, parses the chosen template's puzzle
 * data into a layout and hands it and the images to the collage view. onStart builds a horizontal
 * thumbnail list of every template in the same image-count group, and picking one re-runs
 * refreshCollage. Bottom bar items open panels that are added to the shared secondary menu
 * container; a panel's field is non-null only while it is shown, and hideMenus releases and nulls
 * them. Text stickers live in CollageOperationView's static text layer and are created or edited
 * through TextActivity round trips told apart by request code. Back, share, adjust, background and
 * frame first show a ready interstitial and act only once it closes, then load a fresh ad.
 */
package com.brivatia.quickgridcollage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.lib.collage.CollageView;
import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;
import com.brivatia.quickgridcollage.customtexteditor.TextActivity;
import com.brivatia.quickgridcollage.share.ShareActivity;
import com.brivatia.quickgridcollage.view.CollageOperationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.tedpicker.ImagePickerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.PrefsUtil;
import unnamed.DensityUtil;
import unnamed.SystemUtil;
import unnamed.StickerPanel;
import unnamed.StickerGroupItem;
import unnamed.StickerItem;
import unnamed.StickerCategory;
import unnamed.AdManager;
import unnamed.DeviceUtils;
import unnamed.TextStickerView;
import unnamed.TouchHandler;
import unnamed.TextInfo;
import unnamed.BackgroundCatalog;
import unnamed.BackgroundItem;
import unnamed.FrameItem;
import unnamed.TemplateCatalog;
import unnamed.MagazineItem;
import unnamed.BitmapBatchLoader;
import unnamed.BitmapDecoder;
import unnamed.SelectionListener;
import unnamed.AdjustBarView;
import unnamed.FilterAdjustView;
import unnamed.BackMenuBar;
import unnamed.BackgroundSelectorView;
import unnamed.BottomBarView;
import unnamed.FilterBarView;
import unnamed.FrameBarView;
import unnamed.SinglePicBar;
import unnamed.BlurBackgroundAdapter;
import unnamed.BgThumbAdapter;
import unnamed.PuzzleAdapter;
import uz.shift.colorpicker.OnColorChangedListener;
import unnamed.SelectionHost;
import unnamed.ImageFilterHelper;
import unnamed.FilteredImage;
import unnamed.BaseActivity;
import unnamed.ImageSourceFactory;
import unnamed.PlaceholderImageSource;
import unnamed.BitmapLoader;
import unnamed.ImageLoader2;
import unnamed.BitmapScaler;
import unnamed.BitmapCallback;
import unnamed.ImageBatchLoader;
import unnamed.DensityHelper;
import unnamed.ImageOptions;
import unnamed.ImageLayout;
import unnamed.JsonPuzzleBuilder;
import unnamed.PuzzleParser;
import unnamed.PuzzleLayout;
import unnamed.PuzzleBuilder2;
import unnamed.FilterProvider;
import unnamed.GpuFilterType;
import unnamed.FilterOperation;
import unnamed.FilterChain;
import unnamed.FilterCallback;
import unnamed.TextOverlay;
import unnamed.InstaTextView;
import unnamed.BaseTemplate;
import unnamed.BitmapPair;

import uz.shift.colorpicker.LineColorPicker;

/**
 * The activity registers itself as the listener for touch, selection, bottom bar, template page,
 * seek bar and index callbacks, so those components call straight back into the methods below.
 */
public class TemplateCollageActivity extends BaseActivity
		implements TouchHandler.TouchCallback,SelectionListener,BottomBarView.BottomBarListener,
		PuzzleAdapter.OnPageSelectListener, SeekBar.OnSeekBarChangeListener, SelectionHost.IndexSelectListener {

	/**
	 * Holds the view last reported through onTouchCallback, cast to TextStickerView; being static,
	 * it is shared by every instance of the activity.
	 */
	private static TextStickerView lastTouchedView;
	/**
	 * Adapter for the template thumbnail list; created in onStart and kept in step with
	 * templateIndex by onPageSelected.
	 */
	private PuzzleAdapter templateAdapter;
	private CollageOperationView collageView;
	private RecyclerView recyclerView;
	/**
	 * Panel fields here are non-null only while their panel is attached; hideMenus,
	 * restoreBottomMenu and the hide methods release them and set them back to null, and each show
	 * method rebuilds its panel only from null.
	 */
	private FilterBarView filterBar;
	private BackgroundSelectorView backgroundBar;
	private FrameBarView frameBar;
	/**
	 * Non-null while the back menu sits in the toolbar; toggleBackMenu and onKeyDown use null as
	 * the hidden state.
	 */
	private BackMenuBar backMenu;
	private BottomBarView bottomBar;
	/**
	 * Strength slider panel; set by showProgressPanel and cleared only when hideProgressPanel's
	 * 300 ms removal step runs.
	 */
	private FilterAdjustView progressPanel;
	/**
	 * Overlay text editor opened by onSelected; null when none is open, which onKeyDown uses to
	 * pick what back closes.
	 */
	private InstaTextView textEditView;
	/**
	 * Static text-tool bar holding the colour picker and opacity slider; deselectStickers and
	 * showBottomBar switch its visibility.
	 */
	public static LinearLayout bottomLayout;
	private LineColorPicker colorPicker;
	private SeekBar opacitySeekBar;

	/**
	 * Filter last picked in the collage-wide filter bar; showFilterMenu preselects it whenever
	 * that bar is rebuilt.
	 */
	private GpuFilterType filterType = GpuFilterType.NOFILTER;
	private RelativeLayout toolbarLayout;
	public static int modeFlag =1;
	/**
	 * Latest value of the strength slider, applied only when the user releases it.
	 */
	private int progressValue;
	/**
	 * True after the filter bottom item is tapped (filters act on every cell), false once a cell
	 * enters edit mode (filters act on the selected cell only); applyFilterSequence branches on
	 * it.
	 */
	private boolean filterMode;
	private ArrayList<String> imageUris;
	/**
	 * Position of the current template inside the group for imageCount; starts from the intent and
	 * changes in onPageSelected.
	 */
	private int templateIndex;
	/**
	 * Number of images, used as the key of the template group in TemplateCatalog; defaults to 1
	 * when the intent lacks it.
	 */
	private int imageCount;
	/**
	 * Filter index last picked in the single-cell filter bar; picking the same non-zero index
	 * twice opens the strength panel instead of filtering again.
	 */
	private int selectedImageIndex;
	/**
	 * When the intent sets this flag, onStart preselects templateIndex in the thumbnail list and
	 * scrolls to it.
	 */
	private boolean funnyTemplate;
	/**
	 * Created during construction on the main thread, so work posted through it runs there; it
	 * also spaces filter steps and panel animations.
	 */
	private Handler handler = new Handler();
	private RelativeLayout secondaryMenu;
	private FrameLayout rootLayout;
	private FrameLayout contentLayout;
	private Animation downShowAnim;
	/**
	 * Replaced by every loadInterstitialAd call; isLoaded decides whether an action waits for the
	 * ad to close.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * True after a blurred background is picked, false after a plain background item; while true,
	 * showBlurMenu skips preselecting the collage's background resource.
	 */
	private boolean backgroundChosen = false;
	/**
	 * Set once a blurred background is picked and never cleared here; refreshCollage then leaves
	 * the background alone on template changes.
	 */
	private boolean blurEnabled = false;
	/**
	 * Makes the thumbnail build in onStart and the refresh in onResume run once; onResume clears
	 * it after its first refresh.
	 */
	private boolean firstResume = true;
	private TextView appLogoText;
	private Bitmap selectedBitmap;
	/**
	 * Its measured size centres new text boxes in openTextEditor.
	 */
	FrameLayout collageLayout;
	private FrameLayout admobLayout;
	/**
	 * Filter index last picked in the collage-wide filter bar, compared by CellFilterListener the
	 * way selectedImageIndex is for a single cell.
	 */
	private int adjustMode;
	private Animation hideBarAnim;

	public ArrayList<String> selectedPaths =ImagePickerActivity.d;
	public int maxSelectable =ImagePickerActivity.e;
	/**
	 * Last value of the text opacity slider.
	 */
	private int seekProgress;
	private Animation slideDownAnim;
	private Animation slideUpAnim;
	/**
	 * Non-null while a cell is in edit mode and the single-picture menu replaces the bottom bar.
	 */
	private SinglePicBar singlePicMenu;
	/**
	 * Filter item last picked in either filter bar; the strength slider reads its filter type.
	 */
	private FilteredImage currentFilterItem;
	/**
	 * Becomes true once the user toggles shadow from the bottom bar; from then on refreshCollage
	 * takes the shadow state from BottomBarView.shadowEnabled instead of the template's extras.
	 */
	private boolean shadowEnabled  = false;
	private StickerCategory snapMode = StickerCategory.SNAP;
	private AdjustBarView adjustBar;
	/**
	 * Request code for the system image picker opened from the background panel; its result
	 * becomes the collage background.
	 */
	public static int PICK_IMAGE_REQUEST_CODE =6;
	/**
	 * Display size for the collage, computed in onCreate and passed to
	 * DensityHelper.setMaxShowSize there and again on every onStart.
	 */
	private int collageWidth;
	private int collageHeight;
	/**
	 * One small layout per template in the group, in catalog order, so a list position equals a
	 * templateIndex.
	 */
	private ArrayList<PuzzleLayout> puzzleThumbnails;
	/**
	 * True while TextActivity is open for an existing sticker after a double tap; its result then
	 * updates that sticker instead of adding one, and a cancelled result clears the flag.
	 */
	private boolean pendingTextEdit= false;
	/**
	 * Non-null while the sticker panel is shown; onKeyDown closes it first on back.
	 */
	private StickerPanel stickerPager;
	/**
	 * Page the sticker panel opens on: 1 when AdManager already holds stickers, otherwise 0, then
	 * the page of the last picked sticker.
	 */
	private int stickerPagerPosition;
	private AdView adView;
	/**
	 * Device-dependent size budget from DeviceUtils, split among images by computeStickerSpacing.
	 */
	private int maxBitmapSize;
	/**
	 * Parsed image URIs; stays null when the intent has no "uris" list, and onStart and onResume
	 * skip building the collage while it is null.
	 */
	private ArrayList<Uri> selectedUris;

	/**
	 * Hex colours offered by the text colour picker, parsed in this order by initViews; the first
	 * entry is preselected.
	 */
	String [] colorPalette = new String[]{

			"#ffffff","#cccccc","#999999","#666666","#333333","#000000",
			"#ffee90","#ffd700","#daa520","#b8860b","#b8860b","#ccff66",
			"#adff2f","#00fa9a","#00ff7f","#00ff00","#32cd32","#3cb371","#99cccc",
			"#66cccc","#339999","#669999","#006666","#336666","#ffcccc","#ff9999",
			"#ff6666","#ff3333","#ff0033","#cc0033"
	};
	/**
	 * Inflates the layout, wires views and ads, then reads the launch extras and computes sizes;
	 * the collage itself is built later, in onStart and onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_template_collage);
		initViews();
		loadInterstitialAd();

		// Banner declared in the layout; the request registers the emulator and a device id from
		// resources as test devices.
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(getResources().getString(R.string.test_device_id))
				.build());

		Intent intent = getIntent();

		// URIs arrive as strings; without the extra, everything below is skipped and selectedUris
		// stays null.
		imageUris =  intent.getStringArrayListExtra("uris");
		Log.w("msg_uri", imageUris +"");
		if(imageUris!=null)
		{
			selectedUris = new ArrayList<Uri>();
			// With an empty list, selectedUris is left empty rather than null, so onResume still
			// runs refreshCollage while onStart skips the thumbnail build.
			if(imageUris!=null && imageUris.size()>0){

				Log.w("msg :", imageUris+"");
				Log.w("msg Size :", imageUris.size()+"");
				for(int i = 0 ; i < imageUris.size() ;  i++){
					selectedUris.add(Uri.parse(imageUris.get(i)));
				}

				// Group key and template position default to 1 and 0 when the launcher omits them.
				imageCount = intent.getIntExtra("image_Number",
						1);
				templateIndex = intent.getIntExtra("templateNumber",
						0);
				funnyTemplate = intent.getBooleanExtra(
						"isFunnyTemplate", false);

				maxBitmapSize = DeviceUtils.computeMaxBitmapSize();

				// Height reserved for the banner ad
				int mSpacing=0;
				// Screens wider than 500 dp reserve the pixel size of 90 dp, others of 50 dp.
				if (DensityUtil.getScreenWidthDp(this) > 500) {
					mSpacing = DensityUtil.dip2px(this, 90);
				} else {
					mSpacing = DensityUtil.dip2px(CollageQuickApplication.appContext,
							50);
				}
				collageWidth = DensityUtil.getScreenWidth(this);
				// Collage height is the screen height minus fixed chrome and the ad space; on a
				// normal phone that removes 190 + 50 = 240 dp, and with
				// DeviceUtils.isSmallScreen() true 153 + 50 = 203 dp.
				if (DeviceUtils.isSmallScreen()) {

					collageHeight = DensityUtil.getScreenHeight(CollageQuickApplication.appContext)
							- DensityUtil.dip2px(CollageQuickApplication.appContext, 153)- mSpacing ;
				} else {

					collageHeight = DensityUtil.getScreenHeight(CollageQuickApplication.appContext)
							- DensityUtil.dip2px(CollageQuickApplication.appContext, 190)- mSpacing ;
				}
				// DensityHelper holds this cap in a static setting, which is why onStart sets it
				// again each time the activity starts.
				DensityHelper.setMaxShowSize(collageWidth, collageHeight);
				// initViews runs a second time here; it removes the bottom bar from the first call
				// before adding a new one, so one bar remains.
				initViews();
				loadAdmobBanner();
				// A non-empty saved sticker list makes the sticker panel open on page 1 instead of
				// page 0.
				if (AdManager.getInstance(this).getStickers().size() > 0) {
					stickerPagerPosition = 1;
				} else {
					stickerPagerPosition = 0;
				}
			}
		}

	}

	/**
	 * Rebuilds the collage from the template at templateIndex in the imageCount group: parses its
	 * puzzle data into a layout, sets it and the images on the collage view, then settles
	 * background and shadow. Shadow is set alike in every branch: the user's toggle state once
	 * shadowEnabled is true, otherwise the template's extras, mirrored on the bottom bar icon.
	 * Backgrounds change only when no blur was picked: with no current background, a template
	 * whose options are selected gets its named item and others get catalog item 0; an existing
	 * background is applied again.
	 */
	private void refreshCollage() {
		PuzzleParser parser = new PuzzleParser();
		// The template group for imageCount must hold more than templateIndex entries, or the list
		// lookup throws.
		MagazineItem magazine = (MagazineItem) TemplateCatalog.getInstance(getApplication()).getGroup(imageCount).get(templateIndex);
		JsonPuzzleBuilder da = new JsonPuzzleBuilder(getApplication());
		parser.parse(magazine.getPuzzleData(), da);
		PuzzleLayout puzzleLayout = da.getLayout();
		collageView.setPuzzle(puzzleLayout);
		puzzleLayout.setPuzzleName(magazine.getName());
		ImageOptions imageOptions = puzzleLayout.getExtras();
		BackgroundCatalog cat = BackgroundCatalog.getInstance(getApplicationContext());
		collageView.setImages(selectedUris );
		if (blurEnabled) {
			// With blur active only the shadow is set, whatever background option the template
			// carries.
			if (collageView != null && bottomBar != null && collageView.getcurBackgroundRes() == null) {
				if (imageOptions != null && imageOptions.isSelected()) {
					if (shadowEnabled) {
						collageView.setShadow(BottomBarView.shadowEnabled);
					} else {
						collageView.setShadow(puzzleLayout.getExtras().isClickable());
						if (puzzleLayout.getExtras().isClickable()) {
							bottomBar.setShadowImage(true);
						} else {
							bottomBar.setShadowImage(false);
						}
					}
				} else {
					if (shadowEnabled) {
						collageView.setShadow(BottomBarView.shadowEnabled);
					} else {
						collageView.setShadow(puzzleLayout.getExtras().isClickable());
						if (puzzleLayout.getExtras().isClickable()) {
							bottomBar.setShadowImage(true);
						} else {
							bottomBar.setShadowImage(false);
						}
					}
				}
			} else if (collageView != null && bottomBar != null) {
				if (shadowEnabled) {
					collageView.setShadow(BottomBarView.shadowEnabled);
				} else {
					collageView.setShadow(puzzleLayout.getExtras().isClickable());
					if (puzzleLayout.getExtras().isClickable()) {
						bottomBar.setShadowImage(true);
					} else {
						bottomBar.setShadowImage(false);
					}
				}
			}
		} else {
			if (collageView != null && bottomBar != null && collageView.getcurBackgroundRes() == null) {
				if (imageOptions != null && imageOptions.isSelected()) {
					// The template names its own background; it is looked up by that name in
					// BackgroundCatalog.
					collageView.applyBackgroundRes((BackgroundItem) cat.findByName(imageOptions.getName()));
					if (shadowEnabled) {
						collageView.setShadow(BottomBarView.shadowEnabled);
					} else {
						collageView.setShadow(puzzleLayout.getExtras().isClickable());
						if (puzzleLayout.getExtras().isClickable()) {
							bottomBar.setShadowImage(true);
						} else {
							bottomBar.setShadowImage(false);
						}
					}
				} else {
					// Templates without a selected background option fall back to the first
					// catalog item.
					collageView.applyBackgroundRes((BackgroundItem) cat.getItem(0));
					if (shadowEnabled) {
						collageView.setShadow(BottomBarView.shadowEnabled);
					} else {
						collageView.setShadow(puzzleLayout.getExtras().isClickable());
						if (puzzleLayout.getExtras().isClickable()) {
							bottomBar.setShadowImage(true);
						} else {
							bottomBar.setShadowImage(false);
						}
					}
				}
			} else if (collageView != null && bottomBar != null) {
				// Applying the current background again keeps it across the template change.
				collageView.setBackground(collageView.getcurBackgroundRes());
				if (shadowEnabled) {
					collageView.setShadow(BottomBarView.shadowEnabled);
				} else {
					collageView.setShadow(puzzleLayout.getExtras().isClickable());
					if (puzzleLayout.getExtras().isClickable()) {
						bottomBar.setShadowImage(true);
					} else {
						bottomBar.setShadowImage(false);
					}
				}
			}
		}
	}
	/**
	 * Finds views and wires listeners; because it removes any existing bottom bar before adding a
	 * new one, calling it again leaves a single bar.
	 */
	private void initViews() {
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel sets bordered text stickers to colour 0, which as an Android colour int
				// is fully transparent.
				setSelectedTextColor(0);
			}
		});
		collageLayout = (FrameLayout) findViewById(R.id.collage_layout);
		colorPicker = (LineColorPicker) findViewById(R.id.picker);
		int[] colors = new int[colorPalette.length];

		// Each palette string is parsed into a colour int; Color.parseColor throws on a malformed
		// entry.
		for (int i = 0; i < colors.length; i++) {
			colors[i] = Color.parseColor(colorPalette[i]);
		}
		colorPicker.setColors(colors);
		colorPicker.setSelectedColor(colors[0]);
		colorPicker.getColor();
		colorPicker.setOnColorChangedListener(new ColorPickerListener());
		// Touching the shape layer unselects image stickers, hides the text bar and clears text
		// borders; returning false leaves the event unconsumed for other handlers.
		CollageOperationView.shapeLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				deselectStickers("remove");
				clearBorders();
				return false;
			}
		});
		bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
		opacitySeekBar = (SeekBar) findViewById(R.id.seekBar2);
		// The "seek" tag is how onProgressChanged recognises this bar.
		opacitySeekBar.setOnSeekBarChangeListener(this);
		opacitySeekBar.setTag("seek");
		rootLayout = (FrameLayout) findViewById(R.id.root_layout);
		contentLayout = (FrameLayout) findViewById(R.id.content_layout);
		collageView = (CollageOperationView) findViewById(R.id.collage_operation);
		collageView.setTextStickerInterface(this);
		// Entering edit mode on a cell clears sticker selection, switches filters to single-cell
		// mode, swaps in the single-picture menu and closes the strength panel; leaving edit mode
		// brings back the normal bottom bar.
		collageView.setSelectedEditListener(new CollageView.OnEditListener() {
			@Override
			public void onEditStateChanged(boolean editMode) {
				if (editMode) {
					deselectStickers("remove");
					clearBorders();
					filterMode = false;
					showSinglePicMenu();
					if (progressPanel != null) {
						hideProgressPanel();
					}
				} else {
					restoreBottomMenu();
				}
			}
		});
		// Dialog changes go through the main-thread handler, so they run on the UI thread
		// whichever thread reports the load.
		collageView.setCollageLoadingListener(new CollageOperationView.CollageLoadingListener() {
			@Override
			public void onLoadStart() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showProcessDialog();

					}
				});
			}
			@Override
			public void onLoadEnd() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						dismissProcessDialog();
					}
				});
			}
		});
		toolbarLayout = (RelativeLayout) findViewById(R.id.toor_layout);
		secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);
		// Removes the bar from an earlier call before a new one is created, so only one is
		// attached.
		if (bottomBar != null) {
			toolbarLayout.removeView(bottomBar);
		}
		bottomBar = new BottomBarView(this);
		bottomBar.setBottomBarListener(this);
		toolbarLayout.addView(bottomBar);
		// With an interstitial ready, back waits until it closes, loads the next ad, then finishes
		// with RESULT_CANCELED; without one it finishes at once.
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdListener(){
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							loadInterstitialAd();
							setResult(RESULT_CANCELED);
							finish();

						}
					});
					interstitialAd.show();
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sticker selection and text borders are cleared before getResultBitmap renders
				// the collage; the bitmap travels to ShareActivity in the static BitmapPair.first
				// field, not in the intent.
				if(interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdListener(){
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							loadInterstitialAd();
							deselectStickers("remove");
							clearBorders();
							Intent intent = new Intent(TemplateCollageActivity.this, ShareActivity.class);
							BitmapPair.first = collageView.getResultBitmap();
							startActivity(intent);
							finish();

						}
					});
					interstitialAd.show();
				} else {
					deselectStickers("remove");
					clearBorders();
					Intent intent = new Intent(TemplateCollageActivity.this, ShareActivity.class);
					BitmapPair.first = collageView.getResultBitmap();
					startActivity(intent);
					finish();
				}
			}
		});
		appLogoText = (TextView) findViewById(R.id.app_logo_txt);
		appLogoText.setTypeface(CollageQuickApplication.fontRegular);
		recyclerView = (RecyclerView) findViewById(R.id.icon_list_view);
		// When DeviceUtils.isSmallScreen() is true, fixed compact sizes replace those from the
		// layout file.
		if (DeviceUtils.isSmallScreen()) {
			applyTabletLayout();
		}
	}

	/**
	 * Sets fixed sizes in code: 38 dp top bar and toolbar, an 86 dp secondary menu raised 38 dp
	 * above the bottom, a 50 dp ad strip below the top bar, and the collage inset 86 dp from the
	 * top and 122 dp from the bottom.
	 */
	private void applyTabletLayout() {
		appLogoText.setTextSize(14);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				-1, DensityUtil.dip2px(this, 86));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		layoutParams.bottomMargin = DensityUtil.dip2px(this, 38);
		secondaryMenu.setLayoutParams(layoutParams);
		View squareTopBar = findViewById(R.id.square_top_bar);
		RelativeLayout.LayoutParams squareTopBarLayoutParams = new RelativeLayout.LayoutParams(
				-1, DensityUtil.dip2px(this, 38));
		squareTopBar.setLayoutParams(squareTopBarLayoutParams);
		RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(
				-1, DensityUtil.dip2px(this, 38));
		toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		toolbarLayout.setLayoutParams(toolbarParams);
		View backIcon = findViewById(R.id.btn_back);
		LinearLayout.LayoutParams backIconParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 50), DensityUtil.dip2px(this, 38));
		backIcon.setLayoutParams(backIconParams);
		View shareIcon = findViewById(R.id.btn_share);
		FrameLayout.LayoutParams shareIconParams = new FrameLayout.LayoutParams(
				DensityUtil.dip2px(this, 50), DensityUtil.dip2px(this, 38));
		shareIconParams.gravity = Gravity.RIGHT;
		shareIcon.setLayoutParams(shareIconParams);
		View adLayout = findViewById(R.id.collage_ad);
		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
				-1,
				DensityUtil.dip2px(this, 50));
		adLayoutParams.topMargin = DensityUtil.dip2px(this, 38);
		adLayout.setLayoutParams(adLayoutParams);
		View collageSurface = findViewById(R.id.collage_layout);
		RelativeLayout.LayoutParams collageSurfaceParams = new RelativeLayout.LayoutParams(
				-1, -1);
		collageSurfaceParams.bottomMargin = DensityUtil.dip2px(this, 122);
		collageSurfaceParams.topMargin = DensityUtil.dip2px(this, 86);
		collageSurface.setLayoutParams(collageSurfaceParams);
	}


	/**
	 * Builds the collage once, on the first resume, after onStart has set up the thumbnail list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (firstResume && selectedUris != null) {
			refreshCollage();
			firstResume = false;
		}
	}

	/**
	 * On the first start with images, builds one thumbnail layout per template in the group,
	 * attaches the list, and decodes the photos at a reduced size for the thumbnails; the display
	 * cap is set first on every start.
	 */
	@Override
	protected void onStart() {
		DensityHelper.setMaxShowSize(collageWidth, collageHeight);
		if (firstResume && selectedUris != null && !selectedUris.isEmpty()) {
			List<MagazineItem> puzzleItems = TemplateCatalog.getInstance(getApplication()).getGroup(imageCount);
			puzzleThumbnails = new ArrayList<PuzzleLayout>();
			Iterator<MagazineItem> iterator = puzzleItems.iterator();
			PuzzleParser parser = new PuzzleParser();
			while (iterator.hasNext()) {
				MagazineItem item = (MagazineItem) iterator.next();
				// The thumbnail builder gets 90, or 55 when DeviceUtils reports a small screen.
				int limit= 90;
				if(DeviceUtils.isSmallScreen()){
					limit = 55;
				}
				PuzzleBuilder2 builder = new PuzzleBuilder2(getApplication(),limit);
				parser.parse(item.getPuzzleData(), builder);
				puzzleThumbnails.add(builder.getLayout());
			}
			templateAdapter = new PuzzleAdapter(this, puzzleThumbnails);
			if (recyclerView == null) {
				return;
			}
			recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
			templateAdapter.setOnPageSelectListener( this);
			recyclerView.setAdapter(templateAdapter);
			// A template chosen before launch is highlighted and scrolled into view.
			if (funnyTemplate) {
				templateAdapter.setSelectedIndex(templateIndex);
				recyclerView.scrollToPosition(templateIndex);
			}
			// Per-image decode size from computeStickerSpacing, e.g. 4 images and a budget of
			// 1200000 give 100000.
			int collageSize = computeStickerSpacing(maxBitmapSize, selectedUris.size());
			Log.d("zzzz", "collage_size:" + collageSize);
			// Decoded bitmaps go to the adapter through applyBitmaps; start and error callbacks do
			// nothing.
			BitmapBatchLoader.start(this, selectedUris, collageSize ,new ImageBatchLoader.Listener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onLoaded(List<Bitmap> list) {
					if (null != templateAdapter) {
						templateAdapter.applyBitmaps(list);
					}
				}

				@Override
				public void onError() {
				}
			});
		}
		super.onStart();
	}

	/**
	 * Applies the slider value as text alpha to each text sticker whose border is visible, the
	 * mark this activity uses for a selected text sticker.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {

		if (seekBar.getTag().equals("seek")) {
			seekProgress = progress;
			int txtLayoutCount = CollageOperationView.txtTextLayout.getChildCount();
			for (int i = 0; i < txtLayoutCount; i++) {
				View v = CollageOperationView.txtTextLayout.getChildAt(i);
				if (v instanceof TextStickerView) {
					TextStickerView t = (TextStickerView) v;
					boolean valueDefault = t.getBorderVisbilty();
					if (valueDefault) {
						TextStickerView textStickerView = t;
						textStickerView.setTextAlpha(progress);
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
	 * The view must be a TextStickerView; any other view makes the cast throw ClassCastException.
	 */
	@Override
	public void onTouchCallback(View view) {

		lastTouchedView = (TextStickerView) view;

	}

	@Override
	public void onTouchUpCallback(View view) {
	}

	/**
	 * With "remove" the text-tool bar is hidden first; then each shape layer child, which must be
	 * a FrameLayout or the cast throws, has an ImageView first child cleared of its colour filter,
	 * and that sets the bar visible.
	 */
	public void deselectStickers(String s) {
		if( s.equals("remove") ) {
			 selectedBitmap = null;
			bottomLayout.setVisibility(View.GONE);
		}
		int childCount = CollageOperationView.shapeLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View framLayout = CollageOperationView.shapeLayout.getChildAt(i);
			FrameLayout frameLayout = (FrameLayout) framLayout;

			View image = frameLayout.getChildAt(0);
			if (image instanceof ImageView) {
				ImageView mCloseButton = (ImageView) image;
				mCloseButton.setColorFilter(0);
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
	}




	/**
	 * Hiding every border also takes all text stickers out of what the colour and opacity controls
	 * act on.
	 */
	public void clearBorders() {
		int size = CollageOperationView.txtTextLayout.getChildCount();
		for (int i = 0; i < size; ++i) {
			View view = CollageOperationView.txtTextLayout.getChildAt(i);
			if (view instanceof TextStickerView) {
				((TextStickerView) view).setBorderVisibility(false);
			}
		}
	}


	/**
	 * Acts only on bordered stickers, so with none selected a colour change does nothing.
	 */
	private void setSelectedTextColor(final int selectedColor) {
		int childCount = CollageOperationView.txtTextLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = CollageOperationView.txtTextLayout.getChildAt(i);
			if (v instanceof TextStickerView) {
				TextStickerView t = (TextStickerView) v;
				boolean valueDefault = t.getBorderVisbilty();
				if (valueDefault) {
					((TextStickerView) t).setTextColor(selectedColor);
				}
			}
		}
	}
	/**
	 * Request code that routes TextActivity results into the text sticker branch of
	 * onActivityResult.
	 */
	static final int EDIT_TEXT_REQUEST_CODE = 908;
	/**
	 * Opens TextActivity for a new 200 dp square text box centred in the collage, with default
	 * style extras; onActivityResult reads the same keys back.
	 */
	private void openTextEditor() {
		Intent mIntent = new Intent(TemplateCollageActivity.this, TextActivity.class);
		Bundle extras = new Bundle();
		int sourceWidth = collageLayout.getWidth();
		int sourceHeight = collageLayout.getHeight();
		// Half of 200 dp is subtracted from the centre; for a 1080 px wide layout at density 3.0,
		// 100 dp is 300 px, so X is 540 − 300 = 240.
		int han = (sourceWidth / 2) - (DensityUtil.dip2px(this, 200 / 2));
		int han1 = (sourceHeight / 2) - (DensityUtil.dip2px(this, 200 / 2));
			extras.putInt("X", han);
			extras.putInt("Y", han1);
			extras.putInt("wi", DensityUtil.dip2px(this, 200));
			extras.putInt("he", DensityUtil.dip2px(this, 200));

		extras.putString("text", "");
		extras.putString("fontName", "");
		extras.putInt("tColor", Color.WHITE);
		extras.putInt("tAlpha", 100);
		extras.putInt("shadowColor", Color.BLACK);
		extras.putInt("shadowProg", 5);
		extras.putString("bgDrawable", "0");
		extras.putInt("bgColor", 0);
		extras.putInt("bgAlpha", 255);
		extras.putFloat("rotation", 0.0f);
		mIntent.putExtras(extras);
		startActivityForResult(mIntent, EDIT_TEXT_REQUEST_CODE);
	}

	/**
	 * Handles three request codes: 3 replaces the selected cell's photo, PICK_IMAGE_REQUEST_CODE
	 * turns a picked photo into the background, and EDIT_TEXT_REQUEST_CODE adds or updates a text
	 * sticker; the first two test only for a non-null intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.w("msg", "onActivityResult() CALL");

		if(intent!=null && requestCode== 3){
			replaceImage(Uri.parse(intent.getStringExtra("select_single_result_key")));

		}
		else if(intent != null && requestCode == PICK_IMAGE_REQUEST_CODE){
			Uri data = intent.getData();
			if(data !=null){
				showProcessDialog();
            // The background photo is decoded at the same per-image size as the collage photos;
            // the return skips the text branch below.
            ImageLoader2.loadBitmap(this, data, computeStickerSpacing(maxBitmapSize, selectedUris.size()), new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap result) {
                    collageView.setBackground(result);
                    dismissProcessDialog();
						}
					});
				return;
			}
			else {


				Toast.makeText(CollageQuickApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
			}

		}
		// A text result is applied only on RESULT_OK; any other result for that code just clears
		// pendingTextEdit.
		if (resultCode == RESULT_OK) {
			if (requestCode == EDIT_TEXT_REQUEST_CODE) {
				// Default values apply only to keys missing from the returned bundle.
				Bundle bb = intent.getExtras();
				TextInfo info = new TextInfo();
				info.setX((float) bb.getInt("X", 0));
				info.setY((float) bb.getInt("Y", 0));
				info.setWidth(bb.getInt("wi", DensityUtil.dip2px(this, 200)));
				info.setHeight(bb.getInt("he", DensityUtil.dip2px(this, 200)));
				info.setText(bb.getString("text",""));
				info.setFontName(bb.getString("fontName",""));
				info.setTextColor(bb.getInt("tColor", Color.parseColor("#4149b6")));
				info.setTextAlpha(bb.getInt("tAlpha", 100));
				info.setShadowColor(bb.getInt("shadowColor", Color.parseColor("#7641b6")));
				info.setShadowProgress(bb.getInt("shadowProg", 5));
				info.setBgColor(bb.getInt("bgColor", 0));
				info.setBgDrawable(bb.getString("bgDrawable","0"));
				info.setBgAlpha(bb.getInt("bgAlpha", 255));

				info.setRotation(bb.getFloat("rotation", 0.0f));
				if (pendingTextEdit) { // for editing
					// Edits target the last child of the text layer, the same sticker onDoubleTap
					// read its values from.
					TextStickerView tsv = (TextStickerView) CollageOperationView.txtTextLayout.getChildAt(CollageOperationView.txtTextLayout.getChildCount() - 1);
					tsv.setTextInfo(info);
					pendingTextEdit = false;

				} else {
					// A new sticker gets its own drag-enabled TouchHandler with the double-tap
					// gesture detector, starts with its border shown so it is selected, and the
					// opacity slider is synced.
					TextStickerView tsv = new TextStickerView(TemplateCollageActivity.this);
					CollageOperationView.txtTextLayout.addView(tsv);
					tsv.setTextInfo(info);
					tsv.setOnTouchListener(
                        new TouchHandler()
                                .setDragEnabled(true)
                                .setTouchCallback(new TouchHandler.TouchCallback() {
                                    @Override
                                    public void onTouchCallback(View view) {

                                    }

                                    @Override
                                    public void onTouchUpCallback(View view) {

                                    }
                                })
                                .setGestureDetector(createGestureDetector()));

					tsv.setBorderVisibility(true);
					showBottomBar();
					syncOpacitySeekBar();
				}
			}
		}
		else if (requestCode == EDIT_TEXT_REQUEST_CODE) {
			pendingTextEdit = false;
		}
	}



    /**
     * Double tap reopens TextActivity with the last sticker's values, sending an empty text when
     * it still holds the hint string or "YOUR TEXT HERE"; a press down unselects image stickers
     * without hiding the text bar.
     */
    private GestureDetector createGestureDetector() {
        return new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Set before launch so the result updates this sticker rather than adding
                        // a new one.
                        pendingTextEdit = true;

                        TextStickerView tsvQ = (TextStickerView) CollageOperationView.txtTextLayout.getChildAt(CollageOperationView.txtTextLayout.getChildCount() - 1);
                        TextInfo anInfo = tsvQ.getTextInfo();
                        Intent mIntent = new Intent(TemplateCollageActivity.this, TextActivity.class);
                        Bundle extras = new Bundle();

                        extras.putInt("X", (int) anInfo.getX());
                        extras.putInt("Y", (int) anInfo.getY());
                        extras.putInt("wi", anInfo.getWidth());
                        extras.putInt("he", anInfo.getHeight());

                        if (anInfo.getText().equals(getResources().getString(R.string.hint_text))) {
                            extras.putString("text", "");
                        } else if (anInfo.getText().equals("YOUR TEXT HERE")) {
                            extras.putString("text", "");
                        } else {
                            extras.putString("text", anInfo.getText());
                        }
                        extras.putString("fontName", anInfo.getFontName());
                        extras.putInt("tColor", anInfo.getTextColor());
                        extras.putInt("tAlpha", anInfo.getTextAlpha());
                        extras.putInt("shadowColor", anInfo.getShadowColor());
                        extras.putInt("shadowProg", anInfo.getShadowProgress());
                        extras.putString("bgDrawable", anInfo.getBgDrawable());
                        extras.putInt("bgColor", anInfo.getBgColor());
                        extras.putInt("bgAlpha", anInfo.getBgAlpha());
                        extras.putFloat("rotation", anInfo.getRotation());
                        mIntent.putExtras(extras);
                        startActivityForResult(mIntent, EDIT_TEXT_REQUEST_CODE);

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
                        deselectStickers("");
                        return true;
                    }
                });
	}

	/**
	 * Shows and slides up the text bar only if it is hidden, so repeated calls do not restart the
	 * animation.
	 */
	private void showBottomBar()
	{
		if(bottomLayout.getVisibility()!=View.VISIBLE){
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.startAnimation(slideUpAnim);
		}
	}
	/**
	 * Sets the slider from each text sticker in turn, so it ends at the last sticker's alpha; with
	 * no stickers it keeps its value.
	 */
	public void syncOpacitySeekBar(){

		int txtLayoutCount = CollageOperationView.txtTextLayout.getChildCount();
		for (int i = 0; i < txtLayoutCount; i++) {
			View v = CollageOperationView.txtTextLayout.getChildAt(i);
			if (v instanceof TextStickerView) {
				TextStickerView t = (TextStickerView) v;
				int opacity = t.getTextInfo().getTextAlpha();
				opacitySeekBar.setProgress(opacity);
			}
		}
	}

	// Size budget per image, smaller for larger collages
	public int computeStickerSpacing(int mSpacing, int imageCount) {
		int mImageCount = imageCount;
		// Four or more images divide the budget by count × 3, fewer by count × 5: a budget of 6000
		// gives 500 for 4 images and 600 for 2; integer division truncates, and a count of 0
		// throws ArithmeticException.
		if (mImageCount >= 4) {
			return mSpacing / mImageCount / 3;
		} else {
			return mSpacing / mImageCount / 5;
		}
	}
	/**
	 * Opens the app gallery with 3 as both the start key and the request code, the code
	 * onActivityResult treats as a cell replacement.
	 */
	private void openGallery() {
		Intent intent = new Intent(TemplateCollageActivity.this, GalleryActivity.class);
		intent.putExtra("start_activity_key", 3);
		startActivityForResult(intent, 3);
	}
	/**
	 * Loads the new photo at the selected cell's size, puts it in that cell, then rebuilds the
	 * single-cell filter bar from the loaded bitmap; nothing happens without a selected cell or a
	 * uri.
	 */
	public void replaceImage(final Uri uri){
		final BitmapLoader imageLoader = new BitmapLoader();

		if(collageView!=null && collageView.getSelectedLayout() !=null && collageView.getSelectedLayout().getSelectedImageLayout() !=null){

			final ImageLayout imageLayout = collageView.getSelectedLayout().getSelectedImageLayout();

			if(uri!=null &&  imageLayout!=null){

				imageLoader.setSource(this, uri , imageLayout.getImageSize());
				imageLoader.setListener(new BitmapCallback() {
					@Override
					public void onBitmapReady(final Bitmap result) {
						// A null or recycled bitmap leaves the cell unchanged.
						if(result ==null || result.isRecycled() )
						{
							return;
						}
						collageView.setLayoutImage(result, uri);
						if(filterBar !=null){

							secondaryMenu.removeView(filterBar);
							// The old bar is detached and released before its replacement is
							// built.
							filterBar.release();
						}
						filterBar = new FilterBarView(TemplateCollageActivity.this  ,result);

						filterBar.setmListener(new FilterSelectListener());
						secondaryMenu.addView(filterBar);
					}
				});

				imageLoader.startLoading();
			}
		}
	}
	@Override
	public void onCollageDone() {

	}


	/**
	 * Returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, after the interstitial closes when one
	 * is ready; this method does not call finish itself.
	 */
	@Override
	public void onBackPressed() {

		if (interstitialAd.isLoaded()) {
			interstitialAd.setAdListener(new AdListener(){
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					loadInterstitialAd();
					Intent intent = new Intent(TemplateCollageActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
			interstitialAd.show();
		} else {
			Intent intent = new Intent(TemplateCollageActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	/**
	 * Persists the sticker list held by AdManager each time the activity pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AdManager.getInstance(this).save();
	}
	/**
	 * Releases resources of the collage view, the adapter and any open panels, and resets the
	 * static BottomBarView.shadowEnabled so the next editor starts with it off.
	 */
	@Override
	protected void onDestroy() {
		collageView.releaseResources();
		if (templateAdapter != null) {
			templateAdapter.releaseResources();
		}
		if (filterBar != null) {
			filterBar.release();
		}
		if (backgroundBar != null) {
			backgroundBar.release();
		}
		if (frameBar != null) {
			frameBar.release();
			frameBar = null;
		}
		if (textEditView != null) {
			textEditView.clearAll();
		}
		BottomBarView.shadowEnabled = false;
		super.onDestroy();
	}
	/**
	 * Places one sticker at a point half the screen width from the left and the top, or spreads a
	 * group's members around that point; the first sticker ever added also advances
	 * stickerPagerPosition.
	 */
	private void addStickerItem(StickerItem sticker) {
		float centerX = DensityUtil.getScreenWidth(this) / 2;
		float centerY = DensityUtil.getScreenWidth(this) / 2;
		if (sticker instanceof StickerGroupItem) {
			List<StickerItem> children = ((StickerGroupItem)sticker).getStickers();
			for (int i = 0; i < children.size(); i++) {
				StickerItem item = (StickerItem)children.get(i);
				// For a 1080 px wide screen and a group of 3, member 0 lands at (540, 540), member
				// 1 at (540 + 270, 540) and member 2 at (540 + 135, 540 + 180).
				placeSticker(item,
						((float) stickerOffsetX(i, children.size())) + centerX,
						((float) stickerOffsetY(i, children.size())) + centerY);
			}
		} else {
			placeSticker(sticker, centerX, centerY);
		}
		// markFirstUse returns true only the first time "addSticker" is recorded.
		if(markFirstUse("addSticker"))
		{
			stickerPagerPosition++;
		}
	}

	private void placeSticker(StickerItem item, float x, float y) {
		collageView.addBitmapSticker(item.loadThumbnail(), x, y);
	}

	/**
	 * Members 1 and 3 shift right by a quarter of screen width, member 2 by an eighth only in
	 * groups of up to three, all others not at all.
	 */
	private int stickerOffsetX(int index, int count) {
		switch (index) {
			case 1:
				return DensityUtil.getScreenWidth(this) / 4;
			case 2:
				if (count <= 3) {
					return DensityUtil.getScreenWidth(this) / 8;
				}
				return 0;
			case 3:
				return DensityUtil.getScreenWidth(this) / 4;
		}
		return 0;
	}

	/**
	 * Members 2 and 3 move down by a sixth of screen width; count is not read.
	 */
	private int stickerOffsetY(int index, int count) {
		switch (index) {
			case 2:
				return DensityUtil.getScreenWidth(this) / 6;
			case 3:
				return DensityUtil.getScreenWidth(this) / 6;
		}
		return 0;
	}

	/**
	 * Back closes the innermost open layer in this order: sticker panel, single-picture menu, text
	 * overlay, background sub-menu; only with none open does it finish with RESULT_CANCELED.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (stickerPager != null) {
			hideStickerMenu();
		} else if (singlePicMenu != null) {
			collageView.resetCollageSelection();
			restoreBottomMenu();
		} else if (textEditView != null) {
			// When dismissAll returns false, the whole activity finishes.
			if (textEditView.dismissAll()) {
				textEditView = null;
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		} else if (backMenu != null) {
			// The background panel goes back to its type list before the back menu is removed.
			if (backgroundBar != null) {
				backgroundBar.showTypeLayout();
			}
			toggleBackMenu();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
		return false;
	}

	/**
	 * Keeps the adapter highlight and templateIndex in step before rebuilding, since
	 * refreshCollage reads templateIndex.
	 */
	@Override
	public void onPageSelected(int index) {
		templateIndex = index;
		templateAdapter.setSelectedIndex(index);
		refreshCollage();

	}


	/**
	 * Adjust, background and frame wait behind a ready interstitial and open their panel when it
	 * closes, after loading the next ad; the other items act at once.
	 */
	@Override
	public void onClick(BottomBarView.BottomBarItem barItem) {
		if (barItem == BottomBarView.BottomBarItem.TEMPLATE) {
			// Shown only when hidden; hideMenus first closes the other panels.
			if (recyclerView.getVisibility() == View.GONE) {
				hideMenus();
				Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
				recyclerView.clearAnimation();
				recyclerView.setAnimation(slideUpAnimation);
				recyclerView.setVisibility(View.VISIBLE);

			}
		} else if (barItem == BottomBarView.BottomBarItem.ADJUST) {


			if(interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener(){
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAd();
						showAdjustMenu();

					}
				});
				interstitialAd.show();
			} else {
				showAdjustMenu();
			}

		} else if (barItem == BottomBarView.BottomBarItem.BLUR) {

			if(interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener(){
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAd();
						showBlurMenu();

					}
				});
				interstitialAd.show();
			} else {
				showBlurMenu();
			}

		} else if (barItem == BottomBarView.BottomBarItem.SCALE) {
			// Scale has no action here

		} else if (barItem == BottomBarView.BottomBarItem.STICKER) {

			showStickerMenu();


		} else if (barItem == BottomBarView.BottomBarItem.FLITER) {
			filterMode = true;
			showFilterMenu();


		} else if (barItem == BottomBarView.BottomBarItem.FONT) {
			openTextEditor();

		} else if (barItem == BottomBarView.BottomBarItem.SHADOW) {
			// Flips the collage's current shadow and records that the user chose it, which
			// refreshCollage follows on later template changes.
			collageView.setShadow(!collageView.isShadowEnabled());
			shadowEnabled = true;

		} else if (barItem == BottomBarView.BottomBarItem.FRAME) {

			if(interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener(){
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAd();
						showFrameMenu();

					}
				});
				interstitialAd.show();
			} else {
				showFrameMenu();
			}

		}
	}

	@Override
	public void onLongPress(View v, BottomBarView.BottomBarItem barItem) {
		// Items without a case, FRAME and SCALE, leave the label null.
		String item = null;
		switch (barItem) {
			case TEMPLATE:
				item = "Template";
				break;
			case ADJUST:
				item = "Adjust";
				break;
			case BLUR:
				item = "Background";
				break;

			case STICKER:
				item = "Sticker";
				break;
			case FLITER:
				item = "Filter";
				break;
			case FONT:
				item = "Font";
				break;
			case SHADOW:
				item = "Shadow";
				break;

			default:
				break;
		}
		trackClick(v, item);
	}


	/**
	 * Acts only while no frame bar exists: closes other panels, preselects the collage's current
	 * frame, and applies each tapped frame at once.
	 */
	private void showFrameMenu() {
		if (frameBar == null) {
			hideMenus();
			frameBar = new FrameBarView(getApplicationContext());
			if (collageView.getFrameImageViewRes() != null) {
				frameBar.setSelectRes(collageView.getFrameImageViewRes());
			}
			frameBar.setFrameOnItemClickListener(new BgThumbAdapter.ThumbClickListener() {
				@Override
				public void onClick(BaseTemplate item) {
					collageView.setFrameImageViewRes((FrameItem)item);
				}
			});
			secondaryMenu.addView(frameBar);
			Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
			frameBar.clearAnimation();
			frameBar.startAnimation(slideUpAnimation);
		}
	}


	/**
	 * Slider values map to view values as inner spacing = progress × 0.4 and corner round =
	 * progress / 200, and the starting positions invert them, e.g. spacing 20 shows as 50 and
	 * round 0.25 as 50.
	 */
	private void showAdjustMenu() {
		if (adjustBar == null) {
			hideMenus();
			adjustBar = new AdjustBarView(this);
			adjustBar.setAdjustBarProgressListener(new AdjustBarView.AdjustBarListener() {
				@Override
				public void onInnerProgressChanged(int progress) {
					collageView.setAllpadding(((float)progress)*0.4f);
				}

				@Override
				public void onRoundProgressChanged(int progress) {
					float val = ((float)progress)/200f;
					collageView.setLayoutRound(val);
				}

				@Override
				public void onPaddingModelChanged(boolean paddingOn) {
					if (paddingOn) {
						collageView.enablePadding();
					} else {
						collageView.disablePadding();
					}
				}
			});
			adjustBar.setSeekBarInProgress((int) (collageView.getPaddingLayout() /0.4f));
			adjustBar.setSeekRoundBarProgress((int) ((float)collageView.getLayoutRound() *200));
			Animation slideUpAnimation = AnimationUtils.loadAnimation(this,R.anim.gallery_anim);
			adjustBar.clearAnimation();
			adjustBar.setAnimation(slideUpAnimation);
			adjustBar.setSelectPaddingModel(collageView .paddingOn);
			secondaryMenu.addView(adjustBar);
		}
	}

	/**
	 * Builds the background panel once: the gallery button opens the system picker, a blur pick
	 * sets blurEnabled and backgroundChosen, and a plain item clears only backgroundChosen.
	 */
	private void showBlurMenu() {
		if (backgroundBar == null) {
			hideMenus();
			backgroundBar = new BackgroundSelectorView(getApplicationContext(), collageView.getPuzzle());
			backgroundBar.setOnGalleryClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A failure to start the picker, such as no app handling ACTION_PICK, is
					// caught and printed.
					try {

						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			backgroundBar.setClickBlurListener(new BlurBackgroundAdapter.UriListener() {

				@Override
				public void onUriPicked(Uri uri) {
					collageView.setBlurBackground(uri);
					blurEnabled = true;
					backgroundChosen = true;
				}
			});
			backgroundBar.setLoadingListener(new CollageOperationView.CollageLoadingListener() {
				@Override
				public void onLoadStart() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProcessDialog();

						}
					});

				}
				@Override
				public void onLoadEnd() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dismissProcessDialog();
						}
					});
				}
			});
			backgroundBar.setBgItemClickListener(new BackgroundSelectorView.OnBgSelectListener() {
				@Override
				public void onBgSelected(BackgroundItem bgItem) {
					collageView.setBackground(bgItem);
					backgroundChosen = false;
				}
			});
			backgroundBar.setOnShowListListener(new BackgroundSelectorView.OnShowListener() {
				@Override
				public void onShow() {
					toggleBackMenu();
				}
			});
			// After a blur pick, the current background resource is not preselected.
			if (!backgroundChosen) {
				backgroundBar.setSelectRes(collageView.getBackgroundRes());
			}
			secondaryMenu.addView(backgroundBar);
			Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
			backgroundBar.clearAnimation();
			backgroundBar.startAnimation(slideUpAnimation);
		}
	}

	/**
	 * Adds the back menu when absent and removes it when present, so each call flips it; null
	 * marks it hidden.
	 */
	private void toggleBackMenu() {
		if (backMenu == null) {
			backMenu = new BackMenuBar(this);
			backMenu.setOnBackMenuBarListener(new BackMenuBar.BackMenuBarListener() {
				@Override
				public void onFinish() {
					if (backgroundBar != null) {
						backgroundBar.showTypeLayout();
					}
					toggleBackMenu();
				}
			});
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_show_anim);
			backMenu.clearAnimation();
			backMenu.startAnimation(animation);
			toolbarLayout.addView(backMenu);
		} else {
			downShowAnim = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
			backMenu.clearAnimation();
			backMenu.startAnimation(downShowAnim);
			toolbarLayout.removeView(backMenu);
			backMenu = null;
		}
	}


	/**
	 * Posts creation of the overlay editor; it draws onto the collage's sticker surface, which is
	 * hidden while editing, and on finish the overlay is removed and restoreTextSticker is called.
	 */
	@Override
	public void onSelected(final TextOverlay overlay) {

		new Handler().post(new Runnable() {

			@Override
			public void run() {
				textEditView = new InstaTextView(getApplicationContext());
				textEditView
						.setFinishEditTextCall(
								new InstaTextView.FinishEditTextCall() {

									@Override
									public void onStart() {
									}

									@Override
									public void onFinish() {
										rootLayout.removeView(textEditView);
										collageView.restoreTextSticker();
										textEditView = null;
									}
								});

				rootLayout.addView(textEditView);
				textEditView.startEditText(overlay);
				textEditView
						.getShowTextView()
						.setStickerCanvasView(
								collageView.getSurfaceView());
				collageView.getSurfaceView().setVisibility(View.INVISIBLE);
			}
		});

	}

	/**
	 * Builds the collage-wide filter bar from a 400-size decode of the first photo, which needs at
	 * least one image; that bitmap is recycled right after the bar is constructed.
	 */
	private void showFilterMenu() {
		if (filterBar == null) {
			hideMenus();
			Bitmap bitmap = BitmapDecoder.decodeBitmap(this, selectedUris.get(0), 400);
			filterBar = new FilterBarView(this,bitmap);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			filterBar.setmListener(new CellFilterListener());
			secondaryMenu.addView(filterBar);
			Animation slideUpAnimation = AnimationUtils.loadAnimation(this,R.anim.gallery_anim);
			filterBar.clearAnimation();
			filterBar.setAnimation(slideUpAnimation);
			filterBar.selectFilter(filterType);
		}
	}


	/**
	 * Hides the template list and releases each secondary panel, nulling its field so the matching
	 * show method rebuilds it; the sticker panel, back menu and strength panel are left alone.
	 */
	private void hideMenus() {
		if (recyclerView.getVisibility() == View.VISIBLE) {
			recyclerView.setVisibility(View.GONE);
		}

		if (adjustBar != null) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
			adjustBar.clearAnimation();
			adjustBar.setAnimation(animation);
			secondaryMenu.removeView(adjustBar);
			adjustBar = null;
		}

		if (filterBar != null) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
			filterBar.clearAnimation();
			filterBar.setAnimation(animation);
			secondaryMenu.removeView(filterBar);
			filterBar.release();
			filterBar = null;
		}

		if (backgroundBar != null) {
			hideBarAnim = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
			backgroundBar.clearAnimation();
			backgroundBar.setAnimation(hideBarAnim);
			secondaryMenu.removeView(backgroundBar);
			backgroundBar.release();
			backgroundBar = null;
		}


		if (frameBar != null) {
			hideBarAnim = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
			frameBar.clearAnimation();
			frameBar.setAnimation(hideBarAnim);
			secondaryMenu.removeView(frameBar);
			frameBar.release();
			frameBar = null;
		}
	}

	/**
	 * Replaces the bottom bar with the single-picture menu, rebuilding it without animations if it
	 * was already up, and builds a filter bar from a 300-size decode of the selected cell's
	 * original photo with that cell's filter preselected.
	 */
	private void showSinglePicMenu() {
		boolean animate = true;
		if (bottomBar != null) {
			toolbarLayout.removeView(bottomBar);
			bottomBar = null;
		}
		if (singlePicMenu != null) {
			toolbarLayout.removeView(singlePicMenu);
			singlePicMenu = null;
			animate = false;
		}
		hideMenus();
		singlePicMenu = new SinglePicBar(this);
		singlePicMenu
				.setSinglePicListener(new SinglePicBar.ClickListener() {
					@Override
					public void onClick(SinglePicBar.ClickAction operationType) {
						// Actions call the collage methods written here; MIRROR runs resetCollage,
						// ROTATE clearCollage and CIRCULAR refreshCollage.
						switch (operationType) {
							case BREAK:
								collageView.resetCollageSelection();
								restoreBottomMenu();
								break;
							case REPLACE:
								openGallery();
								break;
							case FLIP:
								collageView.flipSelectedImage();
								break;
							case MIRROR:
								collageView.resetCollage();
								break;
							case ROTATE:
								collageView.clearCollage();
								break;
							case CIRCULAR:
								collageView.refreshCollage();
								break;
							case ZOOM_IN:
								collageView.zoomInSelectedImage();
								break;
							case ZOOM_OUT:
								collageView.zoomOutSelectedImage();
								break;
							case TOP:
								collageView.moveSelectedByDirection(CollageView.Direction.TOP);
								break;
							case BOTTOM:
								collageView.moveSelectedByDirection(CollageView.Direction.BOTTOM);
								break;
							case LEFT:
								collageView.moveSelectedByDirection(CollageView.Direction.LEFT);
								break;
							case RIGHT:
								collageView.moveSelectedByDirection(CollageView.Direction.RIGHT);
								break;
							default:
								break;

						}
					}

				});
		if (animate) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_show_anim);
			singlePicMenu.clearAnimation();
			singlePicMenu.setAnimation(animation);
		}
		toolbarLayout.addView(singlePicMenu);
		if (filterBar != null) {
			secondaryMenu.removeView(filterBar);
			filterBar.release();
			filterBar = null;
		}

		// getSelectedLayout() must not return null here; only the image layout inside it is
		// checked.
		final ImageLayout layoutImage = collageView.getSelectedLayout().getSelectedImageLayout();
		if (layoutImage != null && layoutImage.getOriImageUri() != null) {
			Bitmap bitmap = BitmapScaler.decodeUri(this, layoutImage.getOriImageUri(), 300);
			filterBar = new FilterBarView(this,bitmap);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			filterBar.setmListener(new FilterSelectListener());
			secondaryMenu.addView(filterBar);
			if (animate) {
				Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
				filterBar.clearAnimation();
				filterBar.setAnimation(slideUpAnimation);
			}
			filterBar.selectFilter(layoutImage.getGpuFilterType());
		}

		if (animate) {
			collageView.showSelectLayout();
		}
	}

	/**
	 * Reverses showSinglePicMenu: shows the template list, removes the single-picture menu and
	 * filter bar, clears cell selection, hides stickers and adds a new bottom bar.
	 */
	private void restoreBottomMenu() {
		if (recyclerView != null) {
			Animation slideUpAnimation = AnimationUtils.loadAnimation(this,
					R.anim.gallery_anim);
			recyclerView.clearAnimation();
			recyclerView.setAnimation(slideUpAnimation);
			recyclerView.setVisibility(View.VISIBLE);
		}
		if (singlePicMenu != null) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.down_show_anim);
			singlePicMenu.clearAnimation();
			singlePicMenu.setAnimation(animation);
			toolbarLayout.removeView(singlePicMenu);
			singlePicMenu = null;
		}
		if (filterBar != null) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.hide_bar_anim);
			filterBar.clearAnimation();
			filterBar.setAnimation(animation);
			secondaryMenu.removeView(filterBar);
			filterBar.release();
			filterBar = null;
		}
		collageView.resetCollageSelection();
		collageView.hideStickers();
		bottomBar = new BottomBarView(this);
		bottomBar.setBottomBarListener(this);
		toolbarLayout.addView(bottomBar);
	}

	/**
	 * For one selected cell: a new index reloads the cell's original photo at cell size, filters
	 * it, swaps it in and stores the filter type; the same non-zero index again opens the strength
	 * panel, and index 0 closes it.
	 */
	public class FilterSelectListener implements FilterBarView.FilterListener {

		protected FilterSelectListener() {
		}

		@Override
		public void onFilterSelected(BaseTemplate item, String filterName,
									 int filterMode, int selectedIndex) {
			if (selectedIndex == 0 && progressPanel != null) {
				hideProgressPanel();
			}
			currentFilterItem = (FilteredImage)item;
			int originIndex = selectedImageIndex;
			selectedImageIndex = selectedIndex;
			// selectedImageIndex was just set to selectedIndex, so this holds only when the same
			// non-zero index is picked twice in a row: 3 then 3 opens the panel, 3 then 5 filters
			// again.
			if (selectedIndex != 0 && selectedImageIndex == originIndex) {
				if (progressPanel == null) {
					showProgressPanel();
				}
				return;
			}
			final FilteredImage filter = (FilteredImage)item;
			showProcessDialog();
			final ImageLayout cell = collageView.getSelectedLayout().getSelectedImageLayout();
			if (cell != null) {
				ImageLoader2.loadBitmap(TemplateCollageActivity.this, cell.getOriImageUri(), cell.getImageSize(), new BitmapCallback() {
					@Override
					public void onBitmapReady(Bitmap bitmap) {
						ImageFilterHelper.applyFilter(TemplateCollageActivity.this, bitmap, filter.getFilterType(), new FilterCallback() {
							@Override
							public void onFiltered(Bitmap bitmap) {
								// The old bitmap is cleared from the cell before it is recycled,
								// and the filtered one keeps the cell's matrix with a zoom range
								// of 1 to 4.
								Bitmap originBitmap = cell.getmBitmap();
								cell.setImageBitmap(null);
								if (originBitmap != null && !originBitmap.isRecycled()) {
									originBitmap.recycle();
								}
								cell.setImageBitmapWithZoom(bitmap, cell.getImageMatrix(), 1.0f, 4.0f);
								cell.setGpuFilterType(filter.getFilterType());
								dismissProcessDialog();
							}
						});
					}
				});
			}

		}

	}

	/**
	 * For all cells: a new index, or index 0, filters every cell in turn through applyFilterToCell
	 * and stores the type in filterType; a repeated non-zero index opens the strength panel.
	 */
	public class CellFilterListener implements FilterBarView.FilterListener {

		protected CellFilterListener() {
		}

		@Override
		public void onFilterSelected(BaseTemplate item, String filterName,
									 int filterMode, int selectedIndex) {
			if (selectedIndex == 0 && progressPanel != null) {
				hideProgressPanel();
			}
			currentFilterItem = (FilteredImage)item;
			int originIndex = adjustMode;
			adjustMode = selectedIndex;
			// adjustMode already holds the new pick, so this compares old and new: 2 then 2 opens
			// the panel, 2 then 0 or 2 then 4 filters again.
			if (selectedIndex == 0 || adjustMode != originIndex) {
				final List<ImageLayout> cells = collageView.getPuzzle().getPieces();
				if (cells != null && item != null) {
					showProcessDialog();
					applyFilterToCell(cells, 0, (FilteredImage)item);
				}
				if (item instanceof FilteredImage) {
					filterType = ((FilteredImage)item).getFilterType();
				}
			} else if (progressPanel == null) {
				showProgressPanel();
			}
		}
	}


	/**
	 * Filters cells one at a time: each is reloaded from its original URI, filtered, swapped in,
	 * and the next index is posted 4 ms later; past the last cell the progress dialog is
	 * dismissed.
	 */
	private void applyFilterToCell(final List<ImageLayout> cells, final int index, final FilteredImage filter) {
		if (cells == null || index >= cells.size()) {
			dismissProcessDialog();
			return;
		}
		final ImageLayout cell = cells.get(index);
		if (cell != null) {
			ImageLoader2.loadBitmap(this, cell.getOriImageUri(), cell.getImageSize(), new BitmapCallback() {
				@Override
				public void onBitmapReady(Bitmap bitmap) {
					ImageFilterHelper.applyFilter(TemplateCollageActivity.this, bitmap, filter.getFilterType(), new FilterCallback() {
						@Override
						public void onFiltered(Bitmap bitmap) {
							Bitmap originBitmap = cell.getmBitmap();
							cell.setImageBitmap(null);
							if (originBitmap != null && !originBitmap.isRecycled()) {
								originBitmap.recycle();
							}
							cell.setImageBitmapWithZoom(bitmap, cell.getImageMatrix(), 1.0f, 4.0f);
							cell.setGpuFilterType(filter.getFilterType());
							// The next cell starts from the handler, after this callback returns,
							// rather than being called inside it.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									applyFilterToCell(cells, index + 1, filter);
								}
							}, 4L);
						}
					});
				}
			});
		}
	}


	/**
	 * Adds the panel invisible and shows it 10 ms later, after layout has given it a height for
	 * the slide-in distance; releasing the slider applies its value, and confirm hides the panel.
	 */
	private void showProgressPanel() {
		if (progressPanel == null) {
			progressPanel = new FilterAdjustView(this);
			progressPanel.setVisibility(View.INVISIBLE);
			contentLayout.addView(progressPanel);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressPanel.setVisibility(View.VISIBLE);
					TranslateAnimation ani = new TranslateAnimation(0, 0, progressPanel.getHeight(), 0);
					ani.setDuration(300);
					progressPanel.startAnimation(ani);
				}
			}, 10L);
			progressPanel.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					progressValue = progress;
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Reads the activity's filterMode field, choosing all cells or only the
					// selected one.
					applyFilterToAll(progressValue, filterMode);
				}
			});
			progressPanel.setOnConfirmClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideProgressPanel();
				}
			});
		}
	}

	/**
	 * Slides the panel down by its height over 300 ms and removes it when 300 ms have passed;
	 * callers check progressPanel is non-null before calling.
	 */
	private void hideProgressPanel() {
		TranslateAnimation ani = new TranslateAnimation(0, 0, 0, progressPanel.getHeight());
		ani.setDuration(300);
		progressPanel.startAnimation(ani);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				contentLayout.removeView(progressPanel);
				progressPanel = null;
			}
		}, 300L);
	}

	/**
	 * Opens the sticker panel on stickerPagerPosition; a pick places the sticker, records it in
	 * AdManager, saves, and closes the panel.
	 */
	private void showStickerMenu() {
		if (stickerPager == null) {
			stickerPager = new StickerPanel(this);
			contentLayout.addView(stickerPager);
			stickerPager.setTitleTypeface(CollageQuickApplication.fontRegular);
			stickerPager.setOnStickerSelectedListener(new StickerPanel.OnStickerSelectedListener() {
				@Override
				public void onStickerSelected(StickerItem sticker, int position, int onlineType) {
					stickerPagerPosition = position;
					addStickerItem(sticker);
					AdManager.getInstance(getApplication()).addSticker(sticker);
					AdManager.getInstance(TemplateCollageActivity.this).save();
					hideStickerMenu();
					if (AdManager.getInstance(TemplateCollageActivity.this).isEmpty()) {
						int nextPosition = position + 1;
					}
				}
			});
			// Setting the page builds the pages at once, and the adapter hands a listener set
			// later to the last page built only, so the page is set after the listener.
			stickerPager.setPagerItem(stickerPagerPosition);
			stickerPager.setBackClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideStickerMenu();
				}
			});
		}
	}

	/**
	 * Null after this call, so the next showStickerMenu builds a new panel.
	 */
	private void hideStickerMenu() {
		if (stickerPager != null) {
			contentLayout.removeView(stickerPager);
			stickerPager.release();
			stickerPager = null;
		}
	}

	/**
	 * currentFilterItem is set by both filter listeners before either can open the strength panel.
	 */
	private void applyFilterToAll(int value, boolean filterMode) {
		showProcessDialog();
		applyFilterSequence(value, collageView.getPuzzle().getPieces(), 0, filterMode, currentFilterItem.getFilterType());
	}

	/**
	 * Builds a new chain from the filter type's operations with each mix set from the slider, e.g.
	 * 40 gives 0.4, then filters only the selected cell, or every cell in turn when filterMode is
	 * true, posting each next cell 4 ms after the previous one is swapped in.
	 */
	private void applyFilterSequence(final int value, final List<ImageLayout> cells, final int cellIndex, final boolean filterMode, final GpuFilterType type) {
		final FilterChain chain = new FilterChain();
		// The provider's result is cast to FilterChain, so every type used here has to map to a
		// chain.
		for (FilterOperation fop : ((FilterChain) FilterProvider.createFilter(this, type)).getFilters()) {
			fop.setMix(interpolate(value, 0.0f, 1.0f));
			chain.addFilter(fop);
		}
		if (!filterMode) {
			final ImageLayout cell = collageView.getSelectedLayout().getSelectedImageLayout();
			if (cell != null) {
				int size = cell.getImageSize();
				ImageLoader2.loadBitmap(this, cell.getOriImageUri(), size, new BitmapCallback() {
					@Override
					public void onBitmapReady(Bitmap bitmap) {
						ImageFilterHelper.applyFilterAsync(bitmap, chain, new FilterCallback() {
							@Override
							public void onFiltered(Bitmap bitmap) {
								Bitmap cellBitmap = cell.getmBitmap();
								cell.setImageBitmap(null);
								if (cellBitmap != null && !cellBitmap.isRecycled()) {
									cellBitmap.recycle();
								}
								cell.setImageBitmapWithZoom(bitmap, cell.getImageMatrix(), 1.0f, 4.0f);
								dismissProcessDialog();
							}
						});
					}
				});
			}
		} else if (cells != null && cellIndex < cells.size()) {
			final ImageLayout cell = cells.get(cellIndex);
			if (cell != null) {
				int size = cell.getImageSize();
				ImageLoader2.loadBitmap(this, cell.getOriImageUri(), size, new BitmapCallback() {
					@Override
					public void onBitmapReady(Bitmap bitmap) {
						ImageFilterHelper.applyFilterAsync(bitmap, chain, new FilterCallback() {
							@Override
							public void onFiltered(Bitmap bitmap) {
								Bitmap cellBitmap = cell.getmBitmap();
								cell.setImageBitmap(null);
								if (cellBitmap != null && !cellBitmap.isRecycled()) {
									cellBitmap.recycle();
								}
								cell.setImageBitmapWithZoom(bitmap, cell.getImageMatrix(), 1.0f, 4.0f);

								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										applyFilterSequence(value, cells, cellIndex + 1, filterMode, type);
									}
								}, 4L);
							}
						});
					}
				});
			}
		} else {
			dismissProcessDialog();
		}
	}

	/**
	 * Linear map of a 0–100 percentage onto start..end: p = 40 with 0..1 gives 0.4, and values
	 * outside 0..100 fall outside the range.
	 */
	protected float interpolate(int p, float start, float end) {
		return (((end - start) * ((float) p)) / 100.0f) + start;
	}

	/**
	 * Forwards each picked colour to the selected text stickers.
	 */
	class ColorPickerListener implements OnColorChangedListener {


		@Override
		public void onColorChanged(int color) {
			setSelectedTextColor(color);

		}


	}

	/**
	 * Skips the banner when offline or when SystemUtil reports a broken WebView cache; an
	 * exception during setup is caught so it does not stop the editor.
	 */
	protected void loadAdmobBanner() {
		if (!SystemUtil.isNetworkAvailable(CollageQuickApplication.appContext) || SystemUtil.isWebViewCacheBroken(this)) {
			return;
		}
		try {
			admobLayout = (FrameLayout) findViewById(R.id.admob_ad);
			admobLayout.setVisibility(View.VISIBLE);
			final PlaceholderImageSource admobBanner = (PlaceholderImageSource) ImageSourceFactory.create();
			admobBanner.loadAd(this, admobLayout, getString(R.string.banner));
			admobBanner.getAdView().setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}
			});

		} catch (Exception e) {
		}
	}

	private void logMenuEvent(final String actionName) {
		// Records "1" under the action name in the "menu" group of PrefsUtil.
		PrefsUtil.saveString(this, "menu", actionName, "1");
	}

	/**
	 * Returns true only the first time an action name is seen, recording it so later calls return
	 * false.
	 */
	private boolean markFirstUse(final String actionName) {
		final String value = PrefsUtil.getString2(this, "menu", actionName);
		if ("1".equals(value)) {
			return false;
		} else {
			logMenuEvent(actionName);
			return true;
		}
	}

	private void trackClick(final View v, final String item) {
	}

	/**
	 * Each call puts a new InterstitialAd in the field and starts loading it; a listener set on
	 * the previous object does not carry over.
	 */
	public void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interestial));
		AdRequest interstialtAd = new AdRequest.Builder().build();
		interstitialAd.loadAd(interstialtAd);
	}

}
