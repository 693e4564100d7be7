/*
 * Builds a panel for picking a collage background: a row of category buttons and, in its place
 * once a button is tapped, one horizontal RecyclerView showing the items of that category. Each
 * category's adapter is created the first time its list is shown and kept until release(); showing
 * a list fires OnShowListener, swaps that adapter into the shared RecyclerView and animates the
 * list in, while showTypeLayout animates the button row back. The shared state is selectedRes:
 * item clicks record the clicked catalog item there and forward it to OnBgSelectListener, and each
 * later show turns it into a highlighted index, or -1 when it belongs to another category. The
 * blur list works differently: it is built from the pieces of the PuzzleLayout, reports picks as a
 * Uri through UriListener, and clears selectedRes. Because the blur adapter takes the loading
 * listener when it is built, setLoadingListener must be called before that list is first shown.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.brivatia.lib.instatextview.utils.SelectorImageView;
import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;
import com.brivatia.quickgridcollage.view.CollageOperationView;

public class BackgroundSelectorView extends FrameLayout {

    private SelectorImageView galleryBgButton;
    private SelectorImageView colorBgButton;
    private SelectorImageView blurBgButton;
    private SelectorImageView tileBgButton;
    /**
     * Catalog instance fetched once in initViews. It maps between a list position and a
     * BackgroundItem for each BackgroundType, in both directions.
     */
    private BackgroundCatalog resManager;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BackgroundAdapter tileAdapter;
    private BackgroundAdapter colorAdapter;
    private BlurBackgroundAdapter galleryAdapter;
    /**
     * Click handlers in the nine BackgroundAdapter lists drop the click while this is null. In
     * that case selectedRes is not updated either.
     */
    private OnBgSelectListener bgItemClickListener;
    /**
     * Last chosen background across all categories. Item clicks and setSelectRes set it, and a
     * blur pick clears it. It is read only when a list is shown, to decide which row to highlight.
     */
    private BackgroundItem selectedRes;
    /**
     * May be null. It is read only when the blur adapter is first built, to supply that adapter's
     * pieces.
     */
    private PuzzleLayout imageSource;
    private View bgSelectLayout;
    private OnShowListener showListener;
    private TextView galleryText;
    private TextView colorText;
    private TextView blurText;
    private TextView tileText;
    /**
     * Read when a blur item is picked, so it may be set or replaced at any time.
     */
    private BlurBackgroundAdapter.UriListener blurClickListener;
    /**
     * Passed into BlurBackgroundAdapter only when that adapter is constructed. A later change does
     * not reach an adapter that already exists.
     */
    private CollageOperationView.CollageLoadingListener loadingListener;

    /**
     * Stays null when the screen is wider than 820 dp. That null turns off the one-time scroll
     * hint in onSizeChanged.
     */
    private HorizontalScrollView bottomBarScroll;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this view. Both the resize and the scroll runnables run there.
     */
    private Handler handler = new Handler();
    /**
     * Static, so the value is shared by every instance in the process. Once any instance starts
     * the scroll hint, later instances and later size changes skip it.
     */
    private static boolean shouldAutoScroll = true;
    private View bgSelectTypeLayout;

    private SelectorImageView textureBgButton;
    private TextView textureText;
    private SelectorImageView watercolorBgButton;
    private TextView watercolorText;
    private SelectorImageView loveBgButton;
    private TextView loveText;
    private SelectorImageView kimoBgButton;
    private TextView kimoText;
    private SelectorImageView rushBgButton;
    private TextView rushText;
    private SelectorImageView triangleBgButton;
    private TextView triangleText;
    private SelectorImageView mouthBgButton;
    private TextView mouthText;

    private BackgroundAdapter textureAdapter;
    private BackgroundAdapter watercolorAdapter;
    private BackgroundAdapter loveAdapter;
    private BackgroundAdapter kimoAdapter;
    private BackgroundAdapter rushAdapter;
    private BackgroundAdapter triangleAdapter;
    private BackgroundAdapter mouthAdapter;

    /**
     * Inflates and wires every child view before returning, so all button and list fields are set
     * from here on. The source may be null.
     */
    public BackgroundSelectorView(Context context, PuzzleLayout source) {
        super(context);
        imageSource = source;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this frame (true) makes the findViewById calls below search the inflated
        // tree. They would return null if the layout lacked any of these ids.
        inflater.inflate(R.layout.view_bg_image_list, this, true);
        bgSelectTypeLayout = findViewById(R.id.bg_select_type_ll);
        bgSelectLayout = findViewById(R.id.bg_select_layout);
        galleryBgButton = (SelectorImageView) findViewById(R.id.btn_gallery_bg);
        colorBgButton = (SelectorImageView) findViewById(R.id.btn_color_bg);
        blurBgButton = (SelectorImageView) findViewById(R.id.btn_blur_bg);
        tileBgButton = (SelectorImageView) findViewById(R.id.btn_tile_bg);

        textureBgButton = (SelectorImageView) findViewById(R.id.btn_texture_bg);
        watercolorBgButton = (SelectorImageView) findViewById(R.id.btn_watercolor_bg);
        loveBgButton = (SelectorImageView) findViewById(R.id.btn_love_bg);
        kimoBgButton = (SelectorImageView) findViewById(R.id.btn_kimo_bg);
        rushBgButton = (SelectorImageView) findViewById(R.id.btn_rush_bg);
        triangleBgButton = (SelectorImageView) findViewById(R.id.btn_triangle_bg);
        mouthBgButton = (SelectorImageView) findViewById(R.id.btn_mouth_bg);

        // Every button gets its image paths first and loadImage is called only afterwards, in a
        // separate pass. A new category button needs both its paths and its loadImage call, in
        // that order.
        galleryBgButton.setImgPath("bg_icons/img_gallery.png");
        galleryBgButton.setImgPressedPath("bg_icons/img_gallery.png");
        colorBgButton.setImgPath("bg_icons/img_color.png");
        colorBgButton.setImgPressedPath("bg_icons/img_color.png");
        blurBgButton.setImgPath("bg_icons/img_blur.png");
        blurBgButton.setImgPressedPath("bg_icons/img_blur.png");
        tileBgButton.setImgPath("bg_icons/img_pattern.png");
        tileBgButton.setImgPressedPath("bg_icons/img_pattern.png");
        textureBgButton.setImgPath("bg_icons/img_texture.png");
        textureBgButton.setImgPressedPath("bg_icons/img_texture.png");
        watercolorBgButton.setImgPath("bg_icons/img_watercolor.png");
        watercolorBgButton.setImgPressedPath("bg_icons/img_watercolor.png");
        loveBgButton.setImgPath("bg_icons/img_love.png");
        loveBgButton.setImgPressedPath("bg_icons/img_love.png");
        kimoBgButton.setImgPath("bg_icons/img_kimo.png");
        kimoBgButton.setImgPressedPath("bg_icons/img_kimo.png");
        rushBgButton.setImgPath("bg_icons/img_rush.png");
        rushBgButton.setImgPressedPath("bg_icons/img_rush.png");
        triangleBgButton.setImgPath("bg_icons/img_triangle.png");
        triangleBgButton.setImgPressedPath("bg_icons/img_triangle.png");
        mouthBgButton.setImgPath("bg_icons/img_mouth.png");
        mouthBgButton.setImgPressedPath("bg_icons/img_mouth.png");

        galleryBgButton.loadImage();
        colorBgButton.loadImage();
        blurBgButton.loadImage();
        tileBgButton.loadImage();
        textureBgButton.loadImage();
        watercolorBgButton.loadImage();
        loveBgButton.loadImage();
        kimoBgButton.loadImage();
        rushBgButton.loadImage();
        triangleBgButton.loadImage();
        mouthBgButton.loadImage();


        galleryText = (TextView) findViewById(R.id.btn_gallery_text);
        colorText = (TextView) findViewById(R.id.btn_color_text);
        blurText = (TextView) findViewById(R.id.btn_blur_text);
        tileText = (TextView) findViewById(R.id.btn_tile_text);
        textureText = (TextView) findViewById(R.id.btn_texture_text);
        watercolorText = (TextView) findViewById(R.id.btn_watercolor_text);
        loveText = (TextView) findViewById(R.id.btn_love_text);
        kimoText = (TextView) findViewById(R.id.btn_kimo_text);
        rushText = (TextView) findViewById(R.id.btn_rush_text);
        triangleText = (TextView) findViewById(R.id.btn_triangle_text);
        mouthText = (TextView) findViewById(R.id.btn_mouth_text);

        // All eleven labels share the medium typeface held in a static field of the application
        // class.
        galleryText.setTypeface(CollageQuickApplication.fontMedium);
        colorText.setTypeface(CollageQuickApplication.fontMedium);
        blurText.setTypeface(CollageQuickApplication.fontMedium);
        tileText.setTypeface(CollageQuickApplication.fontMedium);
        textureText.setTypeface(CollageQuickApplication.fontMedium);
        watercolorText.setTypeface(CollageQuickApplication.fontMedium);
        loveText.setTypeface(CollageQuickApplication.fontMedium);
        kimoText.setTypeface(CollageQuickApplication.fontMedium);
        rushText.setTypeface(CollageQuickApplication.fontMedium);
        triangleText.setTypeface(CollageQuickApplication.fontMedium);
        mouthText.setTypeface(CollageQuickApplication.fontMedium);

        // Click handlers are attached here to ten buttons. The gallery button gets none in this
        // method; its handler comes only from setOnGalleryClickListener.
        colorBgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorList();
            }
        });
        // The blur button opens the list backed by galleryAdapter, which is a
        // BlurBackgroundAdapter.
        blurBgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGalleryList();
            }
        });
        tileBgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTileList();
            }
        });
        textureBgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextureList();
            }
        });
        watercolorBgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showWatercolorList();
            }
        });
        loveBgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoveList();
            }
        });
        kimoBgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKimoList();
            }
        });
        rushBgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRushList();
            }
        });
        triangleBgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTriangleList();
            }
        });
        mouthBgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMouthList();
            }
        });
        // One RecyclerView with a horizontal LinearLayoutManager serves every category. Each show
        // method swaps its own adapter into it, so only one list is attached at a time.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        resManager = BackgroundCatalog.getInstance(getContext());
        // On screens wider than 820 dp, the type row is stretched to the full screen width (both
        // minimum width and layout params) with match-parent height. bottomBarScroll is then never
        // looked up. For example, a 900 dp screen takes this branch and gets no scroll hint, while
        // exactly 820 dp takes the else branch.
        if (DensityUtil.getScreenWidthDp(getContext()) > 820) {
            FrameLayout.LayoutParams layoutParams = new LayoutParams(DensityUtil.getScreenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT);
            View tempBgTypeView = findViewById(R.id.bg_select_type_ll);
            tempBgTypeView.setMinimumWidth(DensityUtil.getScreenWidth(getContext()));
            tempBgTypeView.setLayoutParams(layoutParams);
        } else {
            bottomBarScroll = (HorizontalScrollView)findViewById(R.id.bottom_bar_scroll);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The new layout params are applied in a posted runnable rather than directly inside
        // onSizeChanged, so the setLayoutParams calls run after the current layout pass returns.
        if (DeviceUtils.isSmallScreen()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int dp50 = DensityUtil.dip2px(getContext(), 50.0F);
                    // The cast is to FrameLayout.LayoutParams. It throws ClassCastException unless
                    // each button listed here has a FrameLayout as its direct parent in the
                    // inflated layout.
                    LayoutParams layoutParams = (LayoutParams) galleryBgButton.getLayoutParams();
                    // Each button listed in this runnable is made a square with side dp50 pixels.
                    // The mouth button is not among them.
                    layoutParams.width = dp50;
                    layoutParams.height = dp50;
                    galleryBgButton.setLayoutParams(layoutParams);
                    layoutParams = (LayoutParams) colorBgButton.getLayoutParams();
                    layoutParams.width = dp50;
                    layoutParams.height = dp50;
                    colorBgButton.setLayoutParams(layoutParams);
                    layoutParams = (LayoutParams) blurBgButton.getLayoutParams();
                    layoutParams.width = dp50;
                    layoutParams.height = dp50;
                    blurBgButton.setLayoutParams(layoutParams);
                    layoutParams = (LayoutParams) tileBgButton.getLayoutParams();
                    layoutParams.width = dp50;
                    layoutParams.height = dp50;
                    tileBgButton.setLayoutParams(layoutParams);

                    layoutParams = (LayoutParams) textureBgButton.getLayoutParams();
                    layoutParams.width = dp50;
                    layoutParams.height = dp50;
                    textureBgButton.setLayoutParams(layoutParams);
                    layoutParams = (LayoutParams) watercolorBgButton.getLayoutParams();
                    layoutParams.width = dp50;
                    layoutParams.height = dp50;
                    watercolorBgButton.setLayoutParams(layoutParams);
                    layoutParams = (LayoutParams) loveBgButton.getLayoutParams();
                    layoutParams.width = dp50;
                    layoutParams.height = dp50;
                    loveBgButton.setLayoutParams(layoutParams);
                    layoutParams = (LayoutParams) kimoBgButton.getLayoutParams();
                    layoutParams.width = dp50;
                    layoutParams.height = dp50;
                    kimoBgButton.setLayoutParams(layoutParams);
                    layoutParams = (LayoutParams) rushBgButton.getLayoutParams();
                    layoutParams.width = dp50;
                    layoutParams.height = dp50;
                    rushBgButton.setLayoutParams(layoutParams);
                    layoutParams = (LayoutParams) triangleBgButton.getLayoutParams();
                    layoutParams.width = dp50;
                    layoutParams.height = dp50;
                    triangleBgButton.setLayoutParams(layoutParams);
                }
            });
        }

        // Scrolls the bottom bar forth and back once per process
        if (shouldAutoScroll && bottomBarScroll != null) {
            // The flag is cleared before the runnables are posted, so a second size change
            // arriving during the 2300 ms window does not queue another pair of scrolls.
            shouldAutoScroll = false;
            // At 1000 ms the bar scrolls right by 820 dp converted to pixels, and at 2300 ms it
            // scrolls left by the same amount. The two scrolls are 1300 ms apart.
            // HorizontalScrollView clamps smoothScrollBy to its scroll range, so a shorter bar
            // scrolls only to its end and then returns to the start.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomBarScroll.smoothScrollBy(DensityUtil.dip2px(getContext(), 820.0F), 0);
                }
            }, 1000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomBarScroll.smoothScrollBy(-DensityUtil.dip2px(getContext(), 820.0F), 0);
                }
            }, 2300);
        }

    }

    public void setClickBlurListener(BlurBackgroundAdapter.UriListener blurClickListener) {
        this.blurClickListener = blurClickListener;
    }

    /**
     * Must be set before the blur list is first shown, or after release() clears the adapter. The
     * adapter built then keeps whatever value this field holds at that moment.
     */
    public void setLoadingListener(CollageOperationView.CollageLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * This is the only click handler the gallery button receives, and each call replaces the
     * previous one.
     */
    public void setOnGalleryClickListener(OnClickListener l) {
        galleryBgButton.setOnClickListener(l);
    }

    /**
     * Shows the MOUTH list, following the same steps as the other BackgroundAdapter lists. The
     * adapter is built once, with a click handler that maps the clicked position back to a catalog
     * item. Each call then fires onShow, restores the highlight from selectedRes, attaches the
     * adapter and animates the list layout in.
     */
    private void showMouthList() {
        if (mouthAdapter == null) {
            mouthAdapter = new BackgroundAdapter(getContext(), BackgroundType.MOUTH);
            mouthAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is looked up by position in the MOUTH category, which assumes the
                    // adapter rows follow the catalog order for that type.
                    BaseTemplate item = BackgroundCatalog.getInstance(getContext()).getItem(position, BackgroundType.MOUTH);
                    if (bgItemClickListener != null) {
                        // The cast assumes the catalog returns a BackgroundItem for this type; any
                        // other BaseTemplate would throw ClassCastException.
                        selectedRes = (BackgroundItem) item;
                        bgItemClickListener.onBgSelected((BackgroundItem) item);
                    }
                }
            });
        }
        // The onShow callback runs before the adapter is swapped, so the listener sees the
        // previously attached list still in place.
        if (showListener != null) {
            showListener.onShow();
        }
        // The index is -1 unless the current selection is a MOUTH item. For example, if
        // selectedRes is a COLOR item, opening this list passes -1 and no row is highlighted.
        int index = -1;
        if (selectedRes != null && selectedRes.getType() == BackgroundType.MOUTH) {
            index = resManager.indexOf(selectedRes, BackgroundType.MOUTH);
        }
        mouthAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(mouthAdapter);
        animateToBgLayout();
    }

    /**
     * Builds the blur adapter once, from imageSource's pieces or from null when no source was
     * given. The loading listener set at that moment is passed in with them.
     */
    private void showGalleryList() {
        if (galleryAdapter == null) {
            if (imageSource != null) {
                galleryAdapter = new BlurBackgroundAdapter(getContext(), imageSource.getPieces(), loadingListener);
            } else {
                galleryAdapter = new BlurBackgroundAdapter(getContext(), null, loadingListener);
            }
            galleryAdapter.setUriSelectedListener(new BlurBackgroundAdapter.UriListener() {
                @Override
                public void onUriPicked(Uri uri) {
                    // selectedRes is cleared even when no blur listener is set. As a result, every
                    // BackgroundAdapter list opened afterwards shows no highlight.
                    selectedRes = null;
                    if (blurClickListener != null) {
                        blurClickListener.onUriPicked(uri);
                    }
                }
            });
        }
        if (showListener != null) {
            showListener.onShow();
        }
        // The blur highlight is reset to -1 only when selectedRes is an item of a type other than
        // IMAGE. When selectedRes is null, as after a blur pick, or is an IMAGE item, the adapter
        // keeps its own selected position.
        if (selectedRes != null && selectedRes.getType() != BackgroundType.IMAGE) {
            galleryAdapter.selectPosition(-1);
        }
        recyclerView.setAdapter(galleryAdapter);
        animateToBgLayout();
    }

    /**
     * Same flow as showMouthList, for COLOR items. The click handler fetches the catalog through
     * getInstance rather than the resManager field.
     */
    private void showColorList() {
        if (colorAdapter == null) {
            colorAdapter = new BackgroundAdapter(getContext(), BackgroundType.COLOR);
            colorAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BaseTemplate item = BackgroundCatalog.getInstance(getContext()).getItem(position, BackgroundType.COLOR);
                    if (bgItemClickListener != null) {
                        selectedRes = (BackgroundItem) item;
                        bgItemClickListener.onBgSelected((BackgroundItem) item);
                    }
                }
            });
        }
        if (showListener != null) {
            showListener.onShow();
        }
        int index = -1;
        if (selectedRes != null && selectedRes.getType() == BackgroundType.COLOR) {
            index = resManager.indexOf(selectedRes, BackgroundType.COLOR);
        }
        colorAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(colorAdapter);
        animateToBgLayout();
    }

    /**
     * Same flow as showMouthList, for TILE items, but looked up through resManager.
     */
    private void showTileList() {
        if (tileAdapter == null) {
            tileAdapter = new BackgroundAdapter(getContext(), BackgroundType.TILE);
            tileAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BaseTemplate item = resManager.getItem(position, BackgroundType.TILE);
                    if (bgItemClickListener != null) {
                        selectedRes = (BackgroundItem) item;
                        bgItemClickListener.onBgSelected((BackgroundItem) item);
                    }
                }
            });
        }
        if (showListener != null) {
            showListener.onShow();
        }
        int index = -1;
        if (selectedRes != null && selectedRes.getType() == BackgroundType.TILE) {
            index = resManager.indexOf(selectedRes, BackgroundType.TILE);
        }
        tileAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(tileAdapter);
        animateToBgLayout();
    }

    /**
     * Same flow as showMouthList, for TEXTURE items.
     */
    private void showTextureList() {
        if (textureAdapter == null) {
            textureAdapter = new BackgroundAdapter(getContext(), BackgroundType.TEXTURE);
            textureAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BaseTemplate item = resManager.getItem(position, BackgroundType.TEXTURE);
                    if (bgItemClickListener != null) {
                        selectedRes = (BackgroundItem) item;
                        bgItemClickListener.onBgSelected((BackgroundItem) item);
                    }
                }
            });
        }
        if (showListener != null) {
            showListener.onShow();
        }
        int index = -1;
        if (selectedRes != null && selectedRes.getType() == BackgroundType.TEXTURE) {
            index = resManager.indexOf(selectedRes, BackgroundType.TEXTURE);
        }
        textureAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(textureAdapter);
        animateToBgLayout();
    }

    /**
     * Same flow as showMouthList, for WATERCOLOR items.
     */
    private void showWatercolorList() {
        if (watercolorAdapter == null) {
            watercolorAdapter = new BackgroundAdapter(getContext(), BackgroundType.WATERCOLOR);
            watercolorAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BaseTemplate item = resManager.getItem(position, BackgroundType.WATERCOLOR);
                    if (bgItemClickListener != null) {
                        selectedRes = (BackgroundItem) item;
                        bgItemClickListener.onBgSelected((BackgroundItem) item);
                    }
                }
            });
        }
        if (showListener != null) {
            showListener.onShow();
        }
        int index = -1;
        if (selectedRes != null && selectedRes.getType() == BackgroundType.WATERCOLOR) {
            index = resManager.indexOf(selectedRes, BackgroundType.WATERCOLOR);
        }
        watercolorAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(watercolorAdapter);
        animateToBgLayout();
    }

    /**
     * Same flow as showMouthList, for LOVE items.
     */
    private void showLoveList() {
        if (loveAdapter == null) {
            loveAdapter = new BackgroundAdapter(getContext(), BackgroundType.LOVE);
            loveAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BaseTemplate item = resManager.getItem(position, BackgroundType.LOVE);
                    if (bgItemClickListener != null) {
                        selectedRes = (BackgroundItem) item;
                        bgItemClickListener.onBgSelected((BackgroundItem) item);
                    }
                }
            });
        }
        if (showListener != null) {
            showListener.onShow();
        }
        int index = -1;
        if (selectedRes != null && selectedRes.getType() == BackgroundType.LOVE) {
            index = resManager.indexOf(selectedRes, BackgroundType.LOVE);
        }
        loveAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(loveAdapter);
        animateToBgLayout();
    }

    /**
     * Same flow as showMouthList, for KIMO items.
     */
    private void showKimoList() {
        if (kimoAdapter == null) {
            kimoAdapter = new BackgroundAdapter(getContext(), BackgroundType.KIMO);
            kimoAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BaseTemplate item = resManager.getItem(position, BackgroundType.KIMO);
                    if (bgItemClickListener != null) {
                        selectedRes = (BackgroundItem) item;
                        bgItemClickListener.onBgSelected((BackgroundItem) item);
                    }
                }
            });
        }
        if (showListener != null) {
            showListener.onShow();
        }
        int index = -1;
        if (selectedRes != null && selectedRes.getType() == BackgroundType.KIMO) {
            index = resManager.indexOf(selectedRes, BackgroundType.KIMO);
        }
        kimoAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(kimoAdapter);
        animateToBgLayout();
    }

    /**
     * Same flow as showMouthList, for RUSH items.
     */
    private void showRushList() {
        if (rushAdapter == null) {
            rushAdapter = new BackgroundAdapter(getContext(), BackgroundType.RUSH);
            rushAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BaseTemplate item = resManager.getItem(position, BackgroundType.RUSH);
                    if (bgItemClickListener != null) {
                        selectedRes = (BackgroundItem) item;
                        bgItemClickListener.onBgSelected((BackgroundItem) item);
                    }
                }
            });
        }
        if (showListener != null) {
            showListener.onShow();
        }
        int index = -1;
        if (selectedRes != null && selectedRes.getType() == BackgroundType.RUSH) {
            index = resManager.indexOf(selectedRes, BackgroundType.RUSH);
        }
        rushAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(rushAdapter);
        animateToBgLayout();
    }

    /**
     * Same flow as showMouthList, for TRIANGLE items.
     */
    private void showTriangleList() {
        if (triangleAdapter == null) {
            triangleAdapter = new BackgroundAdapter(getContext(), BackgroundType.TRIANGLE);
            triangleAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BaseTemplate item = resManager.getItem(position, BackgroundType.TRIANGLE);
                    if (bgItemClickListener != null) {
                        selectedRes = (BackgroundItem) item;
                        bgItemClickListener.onBgSelected((BackgroundItem) item);
                    }
                }
            });
        }
        if (showListener != null) {
            showListener.onShow();
        }
        int index = -1;
        if (selectedRes != null && selectedRes.getType() == BackgroundType.TRIANGLE) {
            index = resManager.indexOf(selectedRes, BackgroundType.TRIANGLE);
        }
        triangleAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(triangleAdapter);
        animateToBgLayout();
    }


    /**
     * Public way back from any item list to the category buttons. The adapter stays attached to
     * the RecyclerView while it is hidden.
     */
    public void showTypeLayout() {
        animateToTypeLayout();
    }

    private void animateToTypeLayout() {
        // A fresh animation is loaded on each call, and any animation still set on either layout
        // is cleared first.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.gallery_anim);
        bgSelectLayout.clearAnimation();
        bgSelectTypeLayout.clearAnimation();

        // Only the type row gets the animation, and setAnimation does not start it at once. It
        // begins when that row is drawn after becoming visible below.
        bgSelectTypeLayout.setAnimation(anim);

        bgSelectLayout.setVisibility(GONE);
        bgSelectTypeLayout.setVisibility(VISIBLE);
    }

    /**
     * Mirror of animateToTypeLayout: the item list layout gets the animation and becomes visible,
     * and the type row is hidden.
     */
    private void animateToBgLayout() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.gallery_anim);
        bgSelectLayout.clearAnimation();
        bgSelectLayout.setAnimation(anim);

        bgSelectTypeLayout.clearAnimation();
        bgSelectLayout.setVisibility(VISIBLE);
        bgSelectTypeLayout.setVisibility(GONE);
    }

    /**
     * Releases each adapter that was created and sets its field to null, skipping categories never
     * opened. A later show call would then build a new adapter. All eleven buttons then have
     * recycle called on them.
     */
    public void release() {
        if (galleryAdapter != null) {
            galleryAdapter.release();
            galleryAdapter = null;
        }
        if (tileAdapter != null) {
            tileAdapter.release();
            tileAdapter = null;
        }
        if (colorAdapter != null) {
            colorAdapter.release();
            colorAdapter = null;
        }
        if (textureAdapter != null) {
            textureAdapter.release();
            textureAdapter = null;
        }
        if (watercolorAdapter != null) {
            watercolorAdapter.release();
            watercolorAdapter = null;
        }
        if (loveAdapter != null) {
            loveAdapter.release();
            loveAdapter = null;
        }
        if (kimoAdapter != null) {
            kimoAdapter.release();
            kimoAdapter = null;
        }
        if (rushAdapter != null) {
            rushAdapter.release();
            rushAdapter = null;
        }
        if (triangleAdapter != null) {
            triangleAdapter.release();
            triangleAdapter = null;
        }
        if (mouthAdapter != null) {
            mouthAdapter.release();
            mouthAdapter = null;
        }
        galleryBgButton.recycle();
        blurBgButton.recycle();
        tileBgButton.recycle();
        colorBgButton.recycle();
        textureBgButton.recycle();
        watercolorBgButton.recycle();
        loveBgButton.recycle();
        kimoBgButton.recycle();
        rushBgButton.recycle();
        triangleBgButton.recycle();
        mouthBgButton.recycle();
    }

    /**
     * While this is null, item clicks in the nine BackgroundAdapter lists are ignored and
     * selectedRes does not change.
     */
    public void setBgItemClickListener(OnBgSelectListener onBgSelectListener) {
        bgItemClickListener = onBgSelectListener;
    }

    /**
     * The listener is called at the start of each show method, whichever category is opened.
     */
    public void setOnShowListListener(OnShowListener onShowListener) {
        this.showListener = onShowListener;
    }

    /**
     * The new value only affects the highlight the next time a list is shown; a list already on
     * screen keeps its current selected index.
     */
    public void setSelectRes(BackgroundItem selectRes) {
        this.selectedRes = selectRes;
    }

    /**
     * Receives the catalog item clicked in any BackgroundAdapter list, after selectedRes has been
     * updated to that item.
     */
    public interface OnBgSelectListener {
        public void onBgSelected(BackgroundItem resItem);
    }

    public interface OnShowListener {
        public void onShow();
    }


}
