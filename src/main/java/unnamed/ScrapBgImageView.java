/*
 * Builds a background picker panel with two stacked layers: a row of type buttons and a horizontal
 * RecyclerView that lists the items of one chosen type. Tapping most type buttons builds that
 * type's adapter on first use, marks the remembered selection in it, attaches it to the shared
 * RecyclerView, and swaps the list layer in for the type row. Item taps record the picked
 * BackgroundItem in selectRes and pass it to the host's listener, so reopening a list can
 * highlight it again. The photo button shows no list and only reports PHOTO to the host.
 * showTypeSelector brings the type row back, and release drops the cached adapters and button
 * images.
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

import java.util.List;

/**
 * A FrameLayout whose content comes entirely from view_scrap_bg_image_list. The fields below hold
 * references into that layout, so they are only valid after initViews has run in the constructor.
 */
public class ScrapBgImageView extends FrameLayout {
    /**
     * PHOTO is the only value, and only the photo button reports it.
     */
    public enum ScrapBgType {
        PHOTO
    }

    /**
     * Receives the BackgroundItem tapped in any preset list built by BackgroundAdapter. Blur taps
     * go to BgImageAdapter.ItemClickListener instead.
     */
    public interface OnBgItemClickListener {
        void onItemClick(BackgroundItem presetRes);
    }

    /**
     * Called at the start of every show*List method, before the new adapter is attached and the
     * list layer is animated in.
     */
    public interface OnShowListListener {
        void onShow();
    }

    public interface OnBgTypeClickListener {
        void onClick(ScrapBgType type);
    }

    /**
     * Static, so it is shared by every instance in the process. Once one view has played the
     * scroll hint, later instances skip it.
     */
    private static boolean shouldAutoScroll = true;
    /**
     * Created on the thread that constructs the view. It defers the small-screen resize and times
     * the two steps of the scroll hint.
     */
    private Handler handler = new Handler();
    /**
     * The type button row. At any time only one of this and bgSelectLayout is visible, and the two
     * animate* methods switch between them.
     */
    private View bgSelectTypeLayout;
    private View bgSelectLayout;
    private SelectorImageView colorBgButton;
    private SelectorImageView textureBgButton;
    private SelectorImageView tileBgButton;
    private SelectorImageView photoBgButton;
    private SelectorImageView blurBgButton;
    private SelectorImageView watercolorBgButton;
    private SelectorImageView kimoBgButton;
    private SelectorImageView loveBgButton;
    private SelectorImageView rushBgButton;
    private SelectorImageView triangleBgButton;
    private SelectorImageView mouthBgButton;
    private TextView colorBgText;
    private TextView tileBgText;
    private TextView blurBgText;
    private TextView photoBgText;
    private TextView textureBgText;
    private TextView watercolorBgText;
    private TextView loveBgText;
    private TextView kimoBgText;
    private TextView rushBgText;
    private TextView triangleBgText;
    private TextView mouthBgText;
    /**
     * One RecyclerView serves every list. Opening a type replaces its adapter, so only one list is
     * attached at a time.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The last picked background. Item taps, blur taps and setSelectRes set it, and each show*List
     * reads it to decide which row to highlight.
     */
    private BackgroundItem selectRes;
    /**
     * The adapters are created lazily on first open and kept until release sets them back to null.
     */
    private BackgroundAdapter colorAdapter;
    private BackgroundAdapter tileAdapter;
    private BackgroundAdapter textureAdapter;
    private BackgroundAdapter watercolorAdapter;

    private BackgroundAdapter loveAdapter;
    private BackgroundAdapter kimoAdapter;
    private BackgroundAdapter rushAdapter;
    private BackgroundAdapter triangleAdapter;
    private BackgroundAdapter mouthAdapter;
    private BgImageAdapter blurAdapter;
    /**
     * Source images for the blur list. When this is null, showBlurList never builds blurAdapter
     * and attaches a null adapter, so the list stays empty.
     */
    private List<Uri> imageUris;
    private BackgroundCatalog bgManager;
    private OnBgItemClickListener bgItemClickListener;
    private BgImageAdapter.ItemClickListener blurItemClickListener;
    private BlurBackgroundAdapter.UriListener clickBlurListener;
    private OnShowListListener onShowListListener;

    /**
     * Stays null on wide screens, and the scroll hint in onSizeChanged checks for that.
     */
    private HorizontalScrollView bottomBarScroll;
    private OnBgTypeClickListener scrapBgListener;
    private CollageOperationView.CollageLoadingListener loadingListener;

    /**
     * Builds the whole view hierarchy at once. The image list is kept only for the blur adapter,
     * which is created on demand.
     */
    public ScrapBgImageView(Context context, List<Uri> imageUris) {
        super(context);
        this.imageUris = imageUris;
        initViews();
    }

    /**
     * Inflates the layout, gives each type button its icon, label font and click action, and sets
     * up the horizontal list. It then decides from the screen width whether the type row can show
     * every button without scrolling.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout and
        // findViewById below can find its views.
        inflater.inflate(R.layout.view_scrap_bg_image_list, this, true);
        bgSelectTypeLayout = findViewById(R.id.bg_select_type_ll);
        bgSelectLayout = findViewById(R.id.bg_select_layout);
        colorBgButton = (SelectorImageView) findViewById(R.id.btn_color_bg);
        blurBgButton = (SelectorImageView) findViewById(R.id.btn_blur_bg);
        tileBgButton = (SelectorImageView) findViewById(R.id.btn_tile_bg);
        photoBgButton = (SelectorImageView) findViewById(R.id.btn_photo_bg);
        textureBgButton = (SelectorImageView) findViewById(R.id.btn_texture_bg);
        watercolorBgButton = (SelectorImageView) findViewById(R.id.btn_watercolor_bg);
        loveBgButton = (SelectorImageView) findViewById(R.id.btn_love_bg);
        kimoBgButton = (SelectorImageView) findViewById(R.id.btn_kimo_bg);
        rushBgButton = (SelectorImageView) findViewById(R.id.btn_rush_bg);
        triangleBgButton = (SelectorImageView) findViewById(R.id.btn_triangle_bg);
        mouthBgButton = (SelectorImageView) findViewById(R.id.btn_mouth_bg);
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
        photoBgButton.setImgPath("bg_icons/img_photo.png");
        photoBgButton.setImgPressedPath("bg_icons/img_photo.png");
        mouthBgButton.setImgPath("bg_icons/img_mouth.png");
        mouthBgButton.setImgPressedPath("bg_icons/img_mouth.png");
        // Each button loads its image only after both its normal and pressed paths are set above.
        colorBgButton.loadImage();
        blurBgButton.loadImage();
        tileBgButton.loadImage();
        photoBgButton.loadImage();
        textureBgButton.loadImage();
        watercolorBgButton.loadImage();
        loveBgButton.loadImage();
        kimoBgButton.loadImage();
        rushBgButton.loadImage();
        triangleBgButton.loadImage();
        mouthBgButton.loadImage();
        colorBgText = (TextView) findViewById(R.id.btn_color_text);
        blurBgText = (TextView) findViewById(R.id.btn_blur_text);
        tileBgText = (TextView) findViewById(R.id.btn_tile_text);
        photoBgText = (TextView) findViewById(R.id.btn_photo_text);
        textureBgText = (TextView) findViewById(R.id.btn_texture_text);
        watercolorBgText = (TextView) findViewById(R.id.btn_watercolor_text);
        loveBgText = (TextView) findViewById(R.id.btn_love_text);
        kimoBgText = (TextView) findViewById(R.id.btn_kimo_text);
        rushBgText = (TextView) findViewById(R.id.btn_rush_text);
        triangleBgText = (TextView) findViewById(R.id.btn_triangle_text);
        mouthBgText = (TextView) findViewById(R.id.btn_mouth_text);
        // Every label uses the typeface held statically by the application class.
        colorBgText.setTypeface(CollageQuickApplication.fontRegular);
        blurBgText.setTypeface(CollageQuickApplication.fontRegular);
        tileBgText.setTypeface(CollageQuickApplication.fontRegular);
        photoBgText.setTypeface(CollageQuickApplication.fontRegular);
        textureBgText.setTypeface(CollageQuickApplication.fontRegular);
        watercolorBgText.setTypeface(CollageQuickApplication.fontRegular);
        loveBgText.setTypeface(CollageQuickApplication.fontRegular);
        kimoBgText.setTypeface(CollageQuickApplication.fontRegular);
        rushBgText.setTypeface(CollageQuickApplication.fontRegular);
        triangleBgText.setTypeface(CollageQuickApplication.fontRegular);
        mouthBgText.setTypeface(CollageQuickApplication.fontRegular);
        // Each list button opens its own show*List method, which shares the same recycler and
        // selection state.
        colorBgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorList();
            }
        });
        blurBgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBlurList();
            }
        });
        tileBgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTileList();
            }
        });
        // Opens no list and does not touch selectRes. If no scrapBgListener is set, the tap does
        // nothing.
        photoBgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrapBgListener != null) {
                    scrapBgListener.onClick(ScrapBgType.PHOTO);
                }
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
        // The list scrolls horizontally, one row of items under the type bar.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The catalog turns adapter positions into items and items back into positions. Every list
        // and the blur click depend on it.
        bgManager = BackgroundCatalog.getInstance(getContext());
        // Example: a 1024 dp wide screen gives true, so the type row is stretched to the full
        // screen width and bottomBarScroll stays null. A 411 dp wide screen gives false, so the
        // scroll view is kept for the hint.
        boolean needShowAll = DensityUtil.getScreenWidthDp(getContext()) > 920;
        if (needShowAll) {
            // Width is the screen width in pixels, not dp, and height fills the parent.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    DensityUtil.getScreenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT);
            View ll = findViewById(R.id.bg_select_type_ll);
            ll.setMinimumWidth(DensityUtil.getScreenWidth(getContext()));
            ll.setLayoutParams(params);
        } else {
            bottomBarScroll = (HorizontalScrollView) findViewById(R.id.bottom_bar_scroll);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (DeviceUtils.isSmallScreen()) {
            // Posting moves the layout param changes out of the current size change, so the new
            // layout is requested after this pass instead of inside it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The 50 dp square size is converted to pixels for the device. For example, at
                    // density 2.0 that is about 100 px.
                    int size = DensityUtil.dip2px(getContext(), 50.0F);
                    // The cast requires each button's parent to be a FrameLayout. Any other parent
                    // would throw ClassCastException here.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)colorBgButton.getLayoutParams();
                    params.width = size;
                    params.height = size;
                    colorBgButton.setLayoutParams(params);
                    params = (FrameLayout.LayoutParams)blurBgButton.getLayoutParams();
                    params.width = size;
                    params.height = size;
                    blurBgButton.setLayoutParams(params);
                    params = (FrameLayout.LayoutParams)tileBgButton.getLayoutParams();
                    params.width = size;
                    params.height = size;
                    tileBgButton.setLayoutParams(params);
                    params = (FrameLayout.LayoutParams)photoBgButton.getLayoutParams();
                    params.width = size;
                    params.height = size;
                    photoBgButton.setLayoutParams(params);
                    params =  (FrameLayout.LayoutParams)textureBgButton.getLayoutParams();
                    params.width = size;
                    params.height = size;
                    textureBgButton.setLayoutParams(params);
                    params = (FrameLayout.LayoutParams)watercolorBgButton.getLayoutParams();
                    params.width = size;
                    params.height = size;
                    watercolorBgButton.setLayoutParams(params);
                    params = (FrameLayout.LayoutParams)loveBgButton.getLayoutParams();
                    params.width = size;
                    params.height = size;
                    loveBgButton.setLayoutParams(params);
                    params = (FrameLayout.LayoutParams)kimoBgButton.getLayoutParams();
                    params.width = size;
                    params.height = size;
                    kimoBgButton.setLayoutParams(params);
                    params = (FrameLayout.LayoutParams)rushBgButton.getLayoutParams();
                    params.width = size;
                    params.height = size;
                    rushBgButton.setLayoutParams(params);
                    params = (FrameLayout.LayoutParams)triangleBgButton.getLayoutParams();
                    params.width = size;
                    params.height = size;
                    triangleBgButton.setLayoutParams(params);
               }
            });
        }
        // Scroll the type bar forth and back once to hint that it is scrollable
        if (shouldAutoScroll && bottomBarScroll != null) {
            // The flag is cleared before posting, so further size changes, or other instances, do
            // not queue the hint again.
            shouldAutoScroll = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls right by 920 dp after one second. The scroll view clamps this to its
                    // content end, so a shorter row simply scrolls to its last button.
                    bottomBarScroll.smoothScrollBy(DensityUtil.dip2px(getContext(), 920.0F), 0);
                }
            }, 1000);
            // At 2.3 s, 1.3 s after the first scroll, it scrolls back by the same amount. The
            // clamp at zero returns the row to its start even if the first scroll stopped short.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomBarScroll.smoothScrollBy(-DensityUtil.dip2px(getContext(), 920.0F), 0);
                }
            }, 2300);
        }
    }

    public void setClickBlurListener(BlurBackgroundAdapter.UriListener listener) {
        this.clickBlurListener = listener;
    }

    public void setLoadingListener(CollageOperationView.CollageLoadingListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Shows the user's own images for blur backgrounds, built once from imageUris. Unlike the
     * preset lists, a tap does not look up the tapped item. It records catalog item 0 as the
     * selection and forwards the view and position unchanged.
     */
    private void showBlurList() {
        if (this.blurAdapter == null && imageUris != null) {
            this.blurAdapter = new BgImageAdapter(
                    getContext(),
                    imageUris
            );
            blurAdapter.setOnItemClickListener(new BgImageAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // This runs whether or not blurItemClickListener is set, so the selection is
                    // recorded even without a host listener.
                    selectRes = (BackgroundItem) bgManager.getItem(0);
                    if (blurItemClickListener != null) {
                        blurItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
        if (onShowListListener != null) {
            onShowListListener.onShow();
        }
        // This runs when nothing is selected or the selection is not an IMAGE background. reserved
        // is static, so the call acts on the BgImageAdapter class and not on the blurAdapter
        // instance.
        if (selectRes == null || selectRes.getType() != BackgroundType.IMAGE) {
            BgImageAdapter.reserved(-1);
        }
        // When imageUris was null, blurAdapter is still null here, and the recycler is left with
        // no adapter.
        recyclerView.setAdapter(blurAdapter);
        animateBgPanelIn();
    }

    public void setBlurOnItemClickListener(BgImageAdapter.ItemClickListener listener) {
        this.blurItemClickListener = listener;
    }

    /**
     * Opens the COLOR presets. The adapter is built once and its tap handler maps the position
     * back to a catalog item. selectRes is only updated when a bgItemClickListener is set, so with
     * no host listener a tap leaves the remembered selection unchanged.
     */
    private void showColorList() {
        if (colorAdapter == null) {
            colorAdapter = new BackgroundAdapter(getContext(), BackgroundType.COLOR);
            colorAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    BaseTemplate item = BackgroundCatalog.getInstance(getContext())
                            .getItem(position, BackgroundType.COLOR);
                    if (bgItemClickListener != null) {
                        // The cast requires the catalog to return a BackgroundItem for COLOR
                        // positions.
                        BackgroundItem presetRes = (BackgroundItem)item;
                        selectRes = presetRes;
                        bgItemClickListener.onItemClick(presetRes);
                    }
                }
            });
        }
        if (onShowListListener != null) {
            onShowListListener.onShow();
        }
        // Stays -1, meaning no highlight, unless the remembered item belongs to this type. For
        // example, with a TILE item selected, opening colors highlights nothing.
        int index = -1;
        if (selectRes != null && selectRes.getType() == BackgroundType.COLOR) {
            index = bgManager.indexOf(selectRes, BackgroundType.COLOR);
        }
        // The index is set before the adapter is attached, so the first bind already shows the
        // right row.
        colorAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(colorAdapter);
        animateBgPanelIn();
    }

    /**
     * Same flow as showColorList for TILE items. Here the lookup uses the cached bgManager.
     */
    private void showTileList() {
        if (this.tileAdapter == null) {
            this.tileAdapter = new BackgroundAdapter(
                    getContext(),
                    BackgroundType.TILE
            );
            tileAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    BaseTemplate item = bgManager.getItem(position, BackgroundType.TILE);
                    if (bgItemClickListener != null) {
                        BackgroundItem presetRes = (BackgroundItem)item;
                        selectRes = presetRes;
                        bgItemClickListener.onItemClick(presetRes);
                    }
                }
            });
        }
        if (onShowListListener != null) {
            onShowListListener.onShow();
        }
        // -1 unless the current selection is a TILE item, in which case it is that item's position
        // within the tile list.
        int index = -1;
        if (selectRes != null && selectRes.getType() == BackgroundType.TILE) {
            index = bgManager.indexOf(selectRes, BackgroundType.TILE);
        }
        this.tileAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(tileAdapter);
        animateBgPanelIn();
    }

    /**
     * Same flow as showColorList for TEXTURE items. Taps update selectRes only while a
     * bgItemClickListener is set.
     */
    private void showTextureList() {
        if (textureAdapter == null) {
            textureAdapter = new BackgroundAdapter(getContext(), BackgroundType.TEXTURE);
            textureAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    BaseTemplate item = bgManager.getItem(position, BackgroundType.TEXTURE);
                    if (bgItemClickListener != null) {
                        BackgroundItem presetRes = (BackgroundItem)item;
                        selectRes = presetRes;
                        bgItemClickListener.onItemClick(presetRes);
                    }
                }
            });
        }
        if (onShowListListener != null) {
            onShowListListener.onShow();
        }
        int index = -1;
        if (selectRes != null && selectRes.getType() == BackgroundType.TEXTURE) {
            index = bgManager.indexOf(selectRes, BackgroundType.TEXTURE);
        }
        textureAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(textureAdapter);
        animateBgPanelIn();
    }

    /**
     * Same flow as showColorList for WATERCOLOR items. The highlight comes from the item's index
     * within the watercolor list only.
     */
    private void showWatercolorList() {
        if (watercolorAdapter == null) {
            watercolorAdapter = new BackgroundAdapter(getContext(), BackgroundType.WATERCOLOR);
            watercolorAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    BaseTemplate item = bgManager.getItem(position, BackgroundType.WATERCOLOR);
                    if (bgItemClickListener != null) {
                        BackgroundItem presetRes = (BackgroundItem)item;
                        selectRes = presetRes;
                        bgItemClickListener.onItemClick(presetRes);
                    }
                }
            });
        }
        if (onShowListListener != null) {
            onShowListListener.onShow();
        }
        int index = -1;
        if (selectRes != null && selectRes.getType() == BackgroundType.WATERCOLOR) {
            index = bgManager.indexOf(selectRes, BackgroundType.WATERCOLOR);
        }
        watercolorAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(watercolorAdapter);
        animateBgPanelIn();
    }

    /**
     * Same flow as showColorList for LOVE items. The adapter is built on first open and reused
     * until release.
     */
    private void showLoveList() {
        if (loveAdapter == null) {
            loveAdapter = new BackgroundAdapter(getContext(), BackgroundType.LOVE);
            loveAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    BaseTemplate item = bgManager.getItem(position, BackgroundType.LOVE);
                    if (bgItemClickListener != null) {
                        BackgroundItem presetRes = (BackgroundItem)item;
                        selectRes = presetRes;
                        bgItemClickListener.onItemClick(presetRes);
                    }
                }
            });
        }
        if (onShowListListener != null) {
            onShowListListener.onShow();
        }
        int index = -1;
        if (selectRes != null && selectRes.getType() == BackgroundType.LOVE) {
            index = bgManager.indexOf(selectRes, BackgroundType.LOVE);
        }
        loveAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(loveAdapter);
        animateBgPanelIn();
    }

    /**
     * Same flow as showColorList for KIMO items. The selected index is recomputed on every open,
     * so a pick made elsewhere clears the highlight.
     */
    private void showKimoList() {
        if (kimoAdapter == null) {
            kimoAdapter = new BackgroundAdapter(getContext(), BackgroundType.KIMO);
            kimoAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    BaseTemplate item = bgManager.getItem(position, BackgroundType.KIMO);
                    if (bgItemClickListener != null) {
                        BackgroundItem presetRes = (BackgroundItem)item;
                        selectRes = presetRes;
                        bgItemClickListener.onItemClick(presetRes);
                    }
                }
            });
        }
        if (onShowListListener != null) {
            onShowListListener.onShow();
        }
        int index = -1;
        if (selectRes != null && selectRes.getType() == BackgroundType.KIMO) {
            index = bgManager.indexOf(selectRes, BackgroundType.KIMO);
        }
        kimoAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(kimoAdapter);
        animateBgPanelIn();
    }

    /**
     * Same flow as showColorList for RUSH items. The cast in the handler requires the catalog to
     * return BackgroundItem objects for this type.
     */
    private void showRushList() {
        if (rushAdapter == null) {
            rushAdapter = new BackgroundAdapter(getContext(), BackgroundType.RUSH);
            rushAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    BaseTemplate item = bgManager.getItem(position, BackgroundType.RUSH);
                    if (bgItemClickListener != null) {
                        BackgroundItem presetRes = (BackgroundItem)item;
                        selectRes = presetRes;
                        bgItemClickListener.onItemClick(presetRes);
                    }
                }
            });
        }
        if (onShowListListener != null) {
            onShowListListener.onShow();
        }
        int index = -1;
        if (selectRes != null && selectRes.getType() == BackgroundType.RUSH) {
            index = bgManager.indexOf(selectRes, BackgroundType.RUSH);
        }
        rushAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(rushAdapter);
        animateBgPanelIn();
    }

    /**
     * Same flow as showColorList for TRIANGLE items. onShow fires before the adapter swap, as in
     * every list.
     */
    private void showTriangleList() {
        if (triangleAdapter == null) {
            triangleAdapter = new BackgroundAdapter(getContext(), BackgroundType.TRIANGLE);
            triangleAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    BaseTemplate item = bgManager.getItem(position, BackgroundType.TRIANGLE);
                    if (bgItemClickListener != null) {
                        BackgroundItem presetRes = (BackgroundItem)item;
                        selectRes = presetRes;
                        bgItemClickListener.onItemClick(presetRes);
                    }
                }
            });
        }
        if (onShowListListener != null) {
            onShowListListener.onShow();
        }
        int index = -1;
        if (selectRes != null && selectRes.getType() == BackgroundType.TRIANGLE) {
            index = bgManager.indexOf(selectRes, BackgroundType.TRIANGLE);
        }
        triangleAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(triangleAdapter);
        animateBgPanelIn();
    }

    /**
     * Same flow as showColorList for MOUTH items. As in the color list, the tap handler asks
     * BackgroundCatalog.getInstance for the catalog.
     */
    private void showMouthList() {
        if (mouthAdapter == null) {
            mouthAdapter = new BackgroundAdapter(getContext(), BackgroundType.MOUTH);
            mouthAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    BaseTemplate item = BackgroundCatalog.getInstance(getContext())
                            .getItem(position, BackgroundType.MOUTH);
                    if (bgItemClickListener != null) {
                        BackgroundItem presetRes = (BackgroundItem)item;
                        selectRes = presetRes;
                        bgItemClickListener.onItemClick(presetRes);
                    }
                }
            });
        }
        if (onShowListListener != null) {
            onShowListListener.onShow();
        }
        int index = -1;
        if (selectRes != null && selectRes.getType() == BackgroundType.MOUTH) {
            index = bgManager.indexOf(selectRes, BackgroundType.MOUTH);
        }
        mouthAdapter.setSelectedIndex(index);
        recyclerView.setAdapter(mouthAdapter);
        animateBgPanelIn();
    }

    /**
     * Returns to the type row without changing selectRes or any adapter. The next list opened
     * highlights the same item again.
     */
    public void showTypeSelector() {
        animateTypeSelectorIn();
    }

    private void animateTypeSelectorIn() {
        // The animation is loaded fresh on each call, so it never shares timing with an earlier
        // run.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gallery_anim);
        // Clearing both layers first stops any transition still running, so only the incoming
        // layer animates.
        bgSelectLayout.clearAnimation();
        bgSelectTypeLayout.clearAnimation();
        // setAnimation plays from the first frame the view draws, and the visibility switch below
        // causes that draw.
        bgSelectTypeLayout.setAnimation(animation);
        bgSelectLayout.setVisibility(View.GONE);
        bgSelectTypeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of animateTypeSelectorIn: the list layer animates in and the type row is hidden.
     */
    private void animateBgPanelIn() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gallery_anim);
        bgSelectLayout.clearAnimation();
        bgSelectLayout.setAnimation(animation);
        bgSelectTypeLayout.clearAnimation();
        bgSelectLayout.setVisibility(View.VISIBLE);
        bgSelectTypeLayout.setVisibility(View.GONE);
    }

    /**
     * Frees each cached adapter it checks and sets the field to null, so a later show*List call
     * builds a new adapter. The listed buttons then recycle their loaded images.
     */
    public void release() {
        if (this.blurAdapter != null) {
            // The blur adapter frees its decoded images through releaseImages, while the preset
            // adapters use release.
            blurAdapter.releaseImages();
            blurAdapter = null;
        }
        if (this.tileAdapter != null) {
            tileAdapter.release();
            tileAdapter = null;
        }
        if (this.colorAdapter != null) {
            colorAdapter.release();
            colorAdapter = null;
        }
        if (this.textureAdapter != null) {
            textureAdapter.release();
            textureAdapter = null;
        }
        if (this.watercolorAdapter != null) {
            watercolorAdapter.release();
            watercolorAdapter = null;
        }
        if (this.loveAdapter != null) {
            loveAdapter.release();
            loveAdapter = null;
        }
        if (this.kimoAdapter != null) {
            kimoAdapter.release();
            kimoAdapter = null;
        }
        if (this.rushAdapter != null) {
            rushAdapter.release();
            rushAdapter = null;
        }
        if (this.triangleAdapter != null) {
            triangleAdapter.release();
            triangleAdapter = null;
        }
        blurBgButton.recycle();
        tileBgButton.recycle();
        colorBgButton.recycle();
        textureBgButton.recycle();
        watercolorBgButton.recycle();
        loveBgButton.recycle();
        kimoBgButton.recycle();
        rushBgButton.recycle();
        triangleBgButton.recycle();
        photoBgButton.recycle();
    }

    public void setBgItemClickListener(OnBgItemClickListener listener) {
        this.bgItemClickListener = listener;
    }

    public void setOnShowListListener(OnShowListListener listener) {
        this.onShowListListener = listener;
    }

    /**
     * Lets the host restore a selection. It only affects lists opened afterwards, because the
     * adapter on screen is not updated here.
     */
    public void setSelectRes(BackgroundItem res) {
        selectRes = res;
    }

    public void setScrapBgImageListener(OnBgTypeClickListener listener) {
        this.scrapBgListener = listener;
    }
}
