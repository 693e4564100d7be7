/*
 * Hosts the collage editor surface by stacking child views from one inflated layout: a background
 * image, an optional shadow layer, the collage of image pieces, a texture mask, a sticker canvas,
 * a frame overlay and a text layer. A puzzle template is applied with setPuzzle. setImages then
 * sizes each piece and loads the bitmaps one at a time through a callback chain. That chain ends
 * by applying the initial padding, the template mask and the loading listeners. Padding, rounding
 * and aspect-ratio effects go to both the collage and the shadow view so the two stay aligned.
 * getResultBitmap redraws the layers onto one export-sized bitmap in the same stacking order, and
 * the class also handles sticker canvas events as its SelectionCallback.
 */
package com.brivatia.quickgridcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivatia.lib.collage.CollageView;
import com.brivatia.lib.sticker.view.MyStickerCanvasView;
import com.brivatia.lib.sticker.view.StickerCanvasView;
import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionCallback;
import unnamed.BackgroundCatalog;
import unnamed.BackgroundItem;
import unnamed.BitmapBlur;
import unnamed.BitmapCallback;
import unnamed.BitmapLoader;
import unnamed.BitmapLoader2;
import unnamed.BitmapScaler;
import unnamed.Controller;
import unnamed.DensityHelper;
import unnamed.DensityUtil;
import unnamed.DeviceUtils;
import unnamed.FrameItem;
import unnamed.ImageLayout;
import unnamed.ImageOptions;
import unnamed.ToolOptions;
import unnamed.LandscapeFourFiveResizer;
import unnamed.LandscapeThreeFourResizer;
import unnamed.PathOutlineView;
import unnamed.PortraitFourFiveResizer;
import unnamed.PortraitThreeFourResizer;
import unnamed.PuzzleLayout;
import unnamed.ResizerDelegate;
import unnamed.SelectionCallback;
import unnamed.SelectionFrameView;
import unnamed.SelectionListener;
import unnamed.SquareResizer;
import unnamed.Sticker;
import unnamed.StickerItem2;
import unnamed.TextShadowLayer;
import unnamed.ToggleItem;

/**
 * 特效操作view
 */
public class CollageOperationView extends FrameLayout implements SelectionCallback {

    /**
     * Side length in pixels passed to each aspect-ratio resizer. It is set once, from
     * DensityHelper's show width, on the first onSizeChanged, so an effect applied before that
     * receives 0.
     */
    private int canvasSize;

    /**
     * These are static, so they hold the views of whichever instance inflated last. captureView
     * and getResultBitmap read txtTextLayout through the class, not through the instance.
     */
    public static RelativeLayout txtTextLayout, shapeLayout;
    /**
     * Bitmap drawn behind the collage, both in bgImageView and in exports. This view recycles it
     * whenever it is replaced or cleared, including bitmaps that came from a BackgroundItem.
     */
    private Bitmap blurBackground;
    // 容器
    private CollageView collageView;

    /**
     * The sticker layer. Its events come back through the SelectionCallback methods below, and its
     * rendered bitmap is stretched over the export.
     */
    private MyStickerCanvasView stickerCanvas;
    // 背景View
    private ImageView bgImageView, maskImageView;
    // 阴影view
    private ShadowBackgroundView shadowView;

    // 背景特效处理器
    private ResizerDelegate backgroundEffect;
    private RelativeLayout selectLayoutCan;
    private Controller imageTransformPanel;
    private Handler handler = new Handler();
    private boolean firstLayout = true;
    // 标记是否调用设置全部边距
    private boolean paddingEnabled = true;
    /**
     * After checkAspectRatio, at most one of these is true. setPuzzle uses it to re-run the
     * matching resizer once a new template has been swapped in.
     */
    private boolean pendingSquare = false, pendingRatio4x3 = false, pendingRatio3x4 = false, pendingRatio4x5 = false, pendingRatio5x4 = false;
    /**
     * Number of the last effect applied, from 1 to 5, or 0 if none has run yet.
     */
    public int effectType;
    /**
     * Selected background item. It starts as catalogue entry 0 and is replaced only by
     * setBackground(BackgroundItem); applyBackgroundRes changes the picture without touching it.
     */
    private BackgroundItem background;
    /**
     * The bitmap sticker most recently added or selected. It is set back to null when that sticker
     * is removed.
     */
    private ToggleItem currentBitmapSticker;
    /**
     * Text sticker last selected, used by onStickerClicked and restoreTextSticker; cleared when a
     * text sticker is removed.
     */
    private TextShadowLayer currentTextSticker;
    /**
     * Remembered so that the shadow can be shown again at the end of an image load, because
     * setPuzzle always hides it.
     */
    private boolean shadowEnabled = false;
    private PuzzleLayout puzzle;
    private ImageOptions puzzleInfo;
    private ArrayList<Uri> imageUris;
    /**
     * allPadding is the last value passed to setAllpadding, kept so enablePadding and a later
     * setPuzzle can restore it. layoutRound is the last scale given to setLayoutRound.
     */
    private float allPadding, layoutRound;
    /**
     * Export dimensions set by getResultBitmap and read again by mergeBitmaps, so mergeBitmaps
     * depends on an earlier getResultBitmap call. The output height is outputWidth times
     * outputRatio.
     */
    int outputWidth;
    float outputRatio;
    /**
     * When false, setAllpadding still rescales the collage and the shadow, but does not pass the
     * padding to the collage itself.
     */
    public boolean paddingOn = true;
    private SelectionListener textStickerListener;

    /**
     * Optional listener, checked for null: it gets onPrimaryAction when setImages starts and
     * onSecondaryAction after the last piece has loaded.
     */
    private ActionCallback imageLoadingListener;

    /**
     * setImages and loadImagesIntoLayouts check it for null, but both setBlurBackground overloads
     * call it directly, so it must be set before either of them runs.
     */
    private CollageLoadingListener collageLoadingListener;

    /**
     * 页面中可用高度
     */
    private int availableHeight;

    /**
     * Transparent margin in pixels added on each side of a bitmap sticker: a 100 by 80 image
     * becomes 110 by 90.
     */
    private int borderWidth = 5;

    public CollageOperationView(Context context) {
        super(context);
        initView();
    }

    public CollageOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Shared by both constructors. It inflates the layout into this view, binds the child views,
     * prepares the sticker canvas with this object as its callback, and picks the first catalogue
     * background as the default.
     */
    private void initView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_collage_operation, this, true);
        txtTextLayout = findViewById(R.id.txt_text_rel);
        shapeLayout = findViewById(R.id.shape_rel);
        collageView = (CollageView) findViewById(R.id.collage_view);

        bgImageView = (ImageView) findViewById(R.id.bg_image);

        maskImageView = (ImageView) findViewById(R.id.mask_image);

        shadowView = (ShadowBackgroundView) findViewById(R.id.shadow_view);
        frameImageView = findViewById(R.id.frame_view);
        // view 容器
        selectLayoutCan = findViewById(R.id.select_layout_can);
        stickerCanvas = (MyStickerCanvasView)
                findViewById(R.id.surface_view);
        stickerCanvas.initCanvas();
        stickerCanvas.setStickerCallBack(this);
        stickerCanvas.setVisibility(VISIBLE);
        BackgroundCatalog catalog = BackgroundCatalog.getInstance(getContext());
        //默认背景
        background = (BackgroundItem) catalog.getItem(0);

        // The shadow is a separate view drawn from the same puzzle, so it is redrawn whenever the
        // collage reports a move.
        collageView.setOnMoveListener(new CollageView.OnMoveListener() {
            @Override
            public void onMove() {
                shadowView.invalidate();
            }
        });

    }

    /**
     * 应用拼图模板
     *
     * @param puzzleView 拼图模板
     */
    public void setPuzzle(PuzzleLayout puzzleView) {
        // The shadow stays hidden until loadImagesIntoLayouts finishes, which shows it again only
        // if shadowEnabled is set. The template's extras are kept for the bordered background and
        // the mask that setImages uses later.
        puzzle = puzzleView;
        shadowView.setVisibility(GONE);
        collageView.setLayoutPuzzle(puzzleView);
        puzzleInfo = puzzleView.getExtras();

        // firstLayout becomes false only in onSizeChanged, so this block runs only when a template
        // is swapped after the view has been sized. For the first template, the initial sizing
        // comes from onSizeChanged and the padding from loadImagesIntoLayouts.
        if (!firstLayout) {
            // This must run before the layout params below are overwritten. It reads the current
            // ratio from bgImageView's params, and those lines reset the params to a square.
            checkAspectRatio();
            DensityHelper density = DensityHelper.getInstance();

            FrameLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
            lp.width = (int) density.getShowWidth();
            lp.height = (int) density.getShowHeight();

            // The background and the collage are reset to a square of the show width. The posted
            // resizer then reshapes them to the ratio recorded above.
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
            lp2.width = (int) density.getShowWidth();
            lp2.height = (int) density.getShowWidth();

            lp2 = (RelativeLayout.LayoutParams) collageView.getLayoutParams();
            lp2.width = (int) density.getShowWidth();
            lp2.height = (int) density.getShowWidth();
            requestLayout();


            // The matching resizer is posted rather than run here, so it runs after this call
            // returns, starting from the square params just set.
            if (pendingSquare) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyEffectType1();
                    }
                });
            }
            if (pendingRatio4x5) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyEffectType2();
                    }
                });
            }
            if (pendingRatio5x4) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyEffectType3();
                    }
                });
            }
            if (pendingRatio4x3) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyEffectType4();
                    }
                });
            }
            if (pendingRatio3x4) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyEffectType5();
                    }
                });
            }

            // Padding is applied again 200 ms later, after the posted resizer, because
            // setAllpadding works out its scale from the measured sizes of the background and the
            // collage.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAllpadding(allPadding);
                }
            }, 200);
        }

        shadowView.useSoftwareLayer(shadowView);
        shadowView.setPuzzle(puzzleView);

        // 切换布局样式时，同步布局样式
        if (collageView.getLayoutRoundScale() != 0) {
            // A zero scale is not synced, so rounding is passed on to the shadow only after it has
            // been set to a nonzero value.
            setLayoutRound(collageView.getLayoutRoundScale());
        }
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // availableHeight is the screen height minus a fixed dp allowance (smaller on large
        // screens), minus the ad height, and minus a further 50 dp when a navigation bar exists.
        int adHeight = (int) getResources().getDimension(R.dimen.ad_height);
        // 获取虚拟键的高度，若有的话
        int virtualNavigationHeight = 0;
        if (DensityUtil.hasNavigationBar(getContext())) {
            virtualNavigationHeight = DensityUtil.dip2px(getContext(), 50);
        }
        // 页面中可用的高度
        if (DeviceUtils.isLargeScreen()) {
            availableHeight = DensityUtil.getScreenHeight(getContext()) - DensityUtil.dip2px(getContext(), 153) - adHeight;
        } else {
            availableHeight = DensityUtil.getScreenHeight(getContext()) - DensityUtil.dip2px(getContext(), 190) - adHeight;
        }
        availableHeight = availableHeight - virtualNavigationHeight;

        // This runs once. The view sizes itself to DensityHelper's show width and height and
        // records canvasSize. Clearing firstLayout is what lets later setPuzzle calls resize the
        // views and restore effects.
        if (firstLayout) {
            DensityHelper density = DensityHelper.getInstance();
            canvasSize = (int) density.getShowWidth();

            FrameLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
            lp.width = (int) density.getShowWidth();
            lp.height = (int) density.getShowHeight();
            setLayoutParams(lp);

            firstLayout = false;
        }

    }

    /**
     * 特效5  3：4
     */
    public void applyEffectType5() {
        // Each applyEffectType method installs one resizer strategy in backgroundEffect, resizes
        // bgImageView and collageView against canvasSize, and records its number in effectType.
        // setPuzzle reaches this one when pendingRatio3x4 is set.
        backgroundEffect = new ResizerDelegate(new LandscapeThreeFourResizer());
        backgroundEffect.resize(bgImageView, canvasSize, collageView, this);
        effectType = 5;
    }

    /**
     * 特效4  4：3
     */
    public void applyEffectType4() {
        // setPuzzle reaches this method when pendingRatio4x3 is set.
        backgroundEffect = new ResizerDelegate(new PortraitThreeFourResizer());
        backgroundEffect.resize(bgImageView, canvasSize, collageView, this);
        effectType = 4;
    }

    /**
     * 特效3  5:4
     */
    public void applyEffectType3() {
        // setPuzzle reaches this method when pendingRatio5x4 is set.
        backgroundEffect = new ResizerDelegate(new LandscapeFourFiveResizer());
        backgroundEffect.resize(bgImageView, canvasSize, collageView, this);
        effectType = 3;
    }

    /**
     * 特效2  4:5
     */
    public void applyEffectType2() {
        // setPuzzle reaches this method when pendingRatio4x5 is set.
        backgroundEffect = new ResizerDelegate(new PortraitFourFiveResizer());
        backgroundEffect.resize(bgImageView, canvasSize, collageView, this);
        effectType = 2;
    }

    /**
     * 特效1
     */
    public void applyEffectType1() {
        // setPuzzle reaches this method when pendingSquare is set.
        backgroundEffect = new ResizerDelegate(new SquareResizer());
        backgroundEffect.resize(bgImageView, canvasSize, collageView, this);
        effectType = 1;
    }

    /**
     * 检测当前布局的宽高比
     */
    public void checkAspectRatio() {
        // The background's layout param sizes are compared by exact integer cross-multiplication,
        // so only exact ratios match. For example, 800 by 1000 gives 800*5 = 1000*4 and sets
        // pendingRatio4x5, while 800 by 1001 matches nothing. When nothing matches, no flag is
        // cleared, so a flag set by an earlier call stays set.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        if (layoutParams.width == layoutParams.height) {
            clearPendingFlags();
            pendingSquare = true;
        } else if ((layoutParams.width * 5) == (layoutParams.height * 4)) {
            clearPendingFlags();
            pendingRatio4x5 = true;
        } else if ((layoutParams.width * 4) == (layoutParams.height * 5)) {
            clearPendingFlags();
            pendingRatio5x4 = true;
        } else if ((layoutParams.width * 4) == (layoutParams.height * 3)) {
            clearPendingFlags();
            pendingRatio4x3 = true;
        } else if ((layoutParams.width * 3) == (layoutParams.height * 4)) {
            clearPendingFlags();
            pendingRatio3x4 = true;
        }
    }

    /**
     * Resets all five flags, so each branch of checkAspectRatio leaves exactly one set.
     */
    public void clearPendingFlags() {
        pendingSquare = false;
        pendingRatio4x5 = false;
        pendingRatio5x4 = false;
        pendingRatio4x3 = false;
        pendingRatio3x4 = false;
    }

    /**
     * Forwards to the collage's rotateSelected for the current selection.
     */
    public void clearCollage() {
        collageView.rotateSelected();
    }

    /**
     * Cycles the selected piece's layout drawing, then redraws the shadow so that it matches.
     */
    public void refreshCollage() {
        collageView.cycleSelectedLayoutDraw();
        shadowView.invalidate();
    }

    /**
     * Forwards to the collage's mirrorSelected.
     */
    public void resetCollage() {
        collageView.mirrorSelected();
    }

    /**
     * Forwards to the collage's resetSelected.
     */
    public void applyCollageChangeC() {
        collageView.resetSelected();
    }

    public void flipSelectedImage() {
        collageView.flipSelected();
    }

    public void zoomOutSelectedImage() {
        collageView.zoomOutSelected();
    }

    public void zoomInSelectedImage() {
        collageView.zoomInSelected();
    }

    /**
     * 获取最终效果图
     *
     * @return
     */
    public Bitmap getResultBitmap() {
        //输出的宽
        outputWidth = DeviceUtils.exportSize;
        //根据宽高比例计算的高度
        outputRatio = (float) bgImageView.getHeight() / bgImageView.getWidth();

        // Allocation steps down on each OutOfMemoryError. For example, with exportSize 1080 and a
        // 600 by 750 background (ratio 1.25), it tries 1080 by 1350 in ARGB_8888, then 540 by 675
        // in ARGB_8888, then 270 by 337 in ARGB_4444, and finally 10 by 12. outputWidth keeps each
        // halved value for the layers drawn later.
        Bitmap outBitmap = null;
        try {
            outBitmap = Bitmap.createBitmap(outputWidth, (int) (outputWidth * outputRatio), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // 如果内存不足 则缩小1/2处理
            try {
                outputWidth = outputWidth / 2;
                outBitmap = Bitmap.createBitmap(outputWidth, (int) (outputWidth * outputRatio), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e1) {
                // 如果内存再次不足，则再缩小1/2
                try {
                    outputWidth = outputWidth / 2;
                    outBitmap = Bitmap.createBitmap(outputWidth, (int) (outputWidth * outputRatio), Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e2) {
                    outBitmap = Bitmap.createBitmap(10, (int) (10 * outputRatio), Bitmap.Config.ARGB_4444);
                }
            }
        }

        // Reached only if createBitmap returned null without throwing. The caller then gets a
        // blank 10 by 10 bitmap with none of the layers.
        if (outBitmap == null) {
            outBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_4444);
            return outBitmap;
        }
        Canvas canvas = new Canvas(outBitmap);

        // The filter adds anti-aliasing and bitmap filtering to every draw on this canvas,
        // including the stretched background, mask and sticker layers.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The white base shows wherever the background is missing or transparent.
        canvas.drawColor(Color.WHITE);
        // background
        if (blurBackground != null && !blurBackground.isRecycled()) {
            // The background is stretched across the whole output, whatever its own size.
            canvas.drawBitmap(blurBackground, null, new Rect(0, 0, outBitmap.getWidth(), outBitmap.getHeight()), null);
        }

        collageView.getPaddingLayout();

        // These factors shrink the collage to its share of the background on screen, where it is
        // centred. For example, a 1000-wide background with a 960-wide collage gives 0.96.
        float scaleWidth = (float) collageView.getWidth() / bgImageView.getWidth();
        float scaleHeight = (float) collageView.getHeight() / bgImageView.getHeight();

        // draw shadow
        if (shadowView.getVisibility() == VISIBLE) {
            // The shadow is drawn into its own offscreen layer and then composited. Any blend
            // modes used inside drawPuzzle therefore act on that layer, not directly on the
            // background already drawn.
            int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            shadowView.useSoftwareLayer(shadowView);

            // drawPuzzle receives the scale factors, the padding, the output size and the
            // on-screen collage size, so it can place the shadow where the collage will land.
            shadowView.drawPuzzle(canvas, scaleWidth, scaleHeight, allPadding, outputWidth,
                    (int) (outputWidth * outputRatio), collageView.getWidth(), collageView.getHeight());
            canvas.restoreToCount(sc);
        }

        // collage content
        canvas.save();
        // The collage is drawn at its share of the output, centred, so the margin left by the
        // scale factors is split equally between opposite edges.
        canvas.translate(outBitmap.getWidth() * (1 - scaleWidth) / 2f, outBitmap.getHeight() * (1 - scaleHeight) / 2f);
        // The collage renders into its scaled share of the output. For example, a 1080 by 1350
        // output with both factors at 0.96 gives a 1036 by 1296 area, offset by about 21.6 and 27
        // pixels.
        collageView.drawCollage(canvas, (int) (outputWidth * scaleWidth), (int) (outputWidth * outputRatio * scaleHeight));
        canvas.restore();

        // 画纹理图
        Drawable maskDr = maskImageView.getDrawable();
        // Only a BitmapDrawable mask is drawn, stretched over the whole output. A recycled mask
        // bitmap is skipped.
        if (maskDr instanceof BitmapDrawable) {
            Bitmap maskBitmap = ((BitmapDrawable) maskDr).getBitmap();
            if (maskBitmap != null && !maskBitmap.isRecycled())
                canvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        }

        // 绘制贴图
        // 是否有贴图
        if (getStickerCount() != 0) {
            // The sticker canvas renders its own bitmap, which is stretched to the output size.
            // Its recycle is posted to the handler, so it runs after this method returns.
            final Bitmap stickerBitmap = stickerCanvas.getResultBitmap();
            canvas.drawBitmap(stickerBitmap, new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight()),
                    new Rect(0, 0, outputWidth, (int) (outputWidth * outputRatio)), null);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        stickerBitmap.recycle();
                    }
                }
            });
        }
        // 绘制边框
        if (frameImageView.getBitmapList() == null) {
            Log.w("msg", "frameImageView.getBitmapList :- " + outBitmap);
            return mergeBitmaps(outBitmap, captureView(CollageOperationView.txtTextLayout));
        } else {
            frameImageView.drawBitmaps(canvas);
        }
        return mergeBitmaps(outBitmap, captureView(CollageOperationView.txtTextLayout));
    }

    /**
     * Copies the first bitmap unchanged into a new bitmap of the same size and config, then
     * stretches the second over outputWidth by outputWidth times outputRatio, so it relies on the
     * fields set by getResultBitmap. Neither input is recycled here.
     */
    public Bitmap mergeBitmaps(Bitmap firstBitmap, Bitmap secondBitmap) {

        Bitmap mergedBitmap = Bitmap.createBitmap(firstBitmap.getWidth(),
                firstBitmap.getHeight(), firstBitmap.getConfig());

        Canvas canvas = new Canvas(mergedBitmap);

        Matrix matrix = new Matrix();

        canvas.drawBitmap(firstBitmap, matrix, null);

        canvas.drawBitmap(secondBitmap, new Rect(0, 0, secondBitmap.getWidth(), secondBitmap.getHeight()), new Rect(0, 0, outputWidth, (int) (outputWidth * outputRatio)), null);

        return mergedBitmap;

    }

    /**
     * Renders the given view into a new ARGB_8888 bitmap sized from txtTextLayout, and the caller
     * in this class passes txtTextLayout itself. If that layout has not been laid out yet, its
     * zero size makes createBitmap throw.
     */
    public static Bitmap captureView(View view) {

        Bitmap bitmap = Bitmap.createBitmap(txtTextLayout.getWidth(), txtTextLayout.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        view.draw(canvas);

        return bitmap;

    }

    /**
     * 设置布局的边缘间距
     *
     * @param newPadding 间距
     */
    public void setAllpadding(float newPadding) {
        // The padding is stored even when paddingOn is false, so enablePadding can restore it
        // later.
        this.allPadding = newPadding;
        DensityHelper density = DensityHelper.getInstance();
        if (paddingOn)
            collageView.setAllpadding(newPadding);

        // The collage is scaled to fill the background minus the scaled padding on each side. For
        // example, if scaleValue turns the padding into 9, a 1000-high background and a 900-high
        // collage give a height factor of (1000 - 18) / 900, about 1.09. Before layout the sizes
        // are 0, so callers here post or delay this call.
        float curScaleHeight = (bgImageView.getHeight() - (density.scaleValue(newPadding) * 2)) / collageView.getHeight();
        float curScaleWidth = (bgImageView.getWidth() - (density.scaleValue(newPadding) * 2)) / collageView.getWidth();
        collageView.scaleWidth(curScaleWidth);
        collageView.scaleHeight(curScaleHeight);
        int paddingDispaly = (int) (density.scaleValue(newPadding));
        shadowView.useSoftwareLayer(shadowView);
        // The shadow view is inset by the same scaled padding, which keeps its drawing aligned
        // with the resized collage.
        shadowView.setPadding(paddingDispaly, paddingDispaly, paddingDispaly, paddingDispaly);
        // The stroke width takes the unscaled padding, and is set only once a template exists.
        if (puzzle != null) {
            shadowView.setPathStrokeWidth(newPadding);
        }
        requestLayout();
    }

    /**
     * 设置相框的圆角
     *
     * @param scale
     */
    public void setLayoutRound(float scale) {
        // The shadow and the collage get the same scale so their corners match. The value is kept
        // for getLayoutRound.
        shadowView.useSoftwareLayer(shadowView);
        shadowView.setLayoutRound(scale);
        collageView.setLayoutRound(scale);
        layoutRound = scale;
    }

    /**
     * 获取相框圆角设置的相
     *
     * @return
     */
    public float getLayoutRound() {
        return layoutRound;
    }

    /**
     * 获取相框间距
     *
     * @return
     */
    public float getPaddingLayout() {
        return allPadding;
    }

    /**
     * 设置毛玻璃背景，如果已加载过图片
     */
    public void setBlurBackground(int index) {
        // Needs imageUris from setImages, and index must lie within that list. With no images the
        // call does nothing, and no loading notification is sent.
        if (imageUris != null && imageUris.size() > 0) {
            // 通知开始加载了
            collageLoadingListener.onLoadStart();

            final int reqWidth = 400;
            final BitmapLoader loader = new BitmapLoader();
            // 加载图片
            loader.setSource(getContext(), imageUris.get(index), reqWidth);
            loader.setListener(new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap load) {
                    // A null or recycled result ends the callback without calling onLoadEnd.
                    if (load != null && !load.isRecycled()) {
                        if (blurBackground != null && !blurBackground.isRecycled()) {
                            blurBackground.recycle();
                            blurBackground = null;
                        }
                        // 高斯模糊前压缩
                        Bitmap shrinkBitmap = BitmapScaler.cropCenter(load, reqWidth, reqWidth);
                        if (load != null && !load.isRecycled()) {
                            load.recycle();
                        }
                        //高斯模糊
                        try {
                            // If the blur throws, blurBackground is null, and the setImageBitmap
                            // call below clears the background view.
                            blurBackground = BitmapBlur.stackBlur(shrinkBitmap, 18, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            blurBackground = null;
                        }

                        if (blurBackground != null && !blurBackground.isRecycled()) {
                            // A translucent white wash is painted over the blurred pixels in
                            // place. bgImageView and exports both show the lightened result.
                            Canvas canvas = new Canvas(blurBackground);
                            canvas.drawColor(Color.argb(51, 255, 255, 255));
                        }

                        bgImageView.setImageBitmap(blurBackground);

                        // 通知加载结束
                        collageLoadingListener.onLoadEnd();
                    }
                }
            });
            loader.startLoading();
        }
    }

    public void setBlurBackground(Uri uri) {

        // Same pipeline as the index overload, but for any given image. A null uri does nothing.
        if (uri != null) {
            // 通知开始加载了
            collageLoadingListener.onLoadStart();

            final int reqWidth = 400;
            final BitmapLoader loader = new BitmapLoader();
            // 加载图片
            loader.setSource(getContext(), uri, reqWidth);
            loader.setListener(new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap load) {
                    if (load != null && !load.isRecycled()) {
                        if (blurBackground != null && !blurBackground.isRecycled()) {
                            blurBackground.recycle();
                            blurBackground = null;
                        }
                        // 高斯模糊前压缩
                        Bitmap shrinkBitmap = BitmapScaler.cropCenter(load, reqWidth, reqWidth);
                        if (load != null && !load.isRecycled()) {
                            load.recycle();
                        }
                        //高斯模糊
                        try {
                            blurBackground = BitmapBlur.stackBlur(shrinkBitmap, 18, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            blurBackground = null;
                        }

                        if (blurBackground != null && !blurBackground.isRecycled()) {
                            Canvas canvas = new Canvas(blurBackground);
                            canvas.drawColor(Color.argb(51, 255, 255, 255));
                        }

                        bgImageView.setImageBitmap(blurBackground);

                        // 通知加载结束
                        collageLoadingListener.onLoadEnd();
                    }
                }
            });
            loader.startLoading();
        }
    }

    private void clearBackground() {
        // The view is cleared first, so it no longer references the bitmap when the bitmap is
        // recycled.
        bgImageView.setImageBitmap(null);

        if (blurBackground != null && !blurBackground.isRecycled()) {
            blurBackground.recycle();
            blurBackground = null;
        }
    }

    /**
     * 通过系统背景id应用背景
     *
     * @param background 背景
     */
    public void applyBackgroundRes(BackgroundItem background) {
        // Unlike setBackground, this leaves background and curBackground unchanged. The item with
        // id bg_blur switches to blurring the first loaded image.
        clearBackground();

        if ("bg_blur".equals(background.getId()))

            setBlurBackground(0);
        else {
            // The item's bitmap becomes blurBackground, so the next clearBackground or
            // releaseResources call recycles the item's bitmap.
            blurBackground = background.getBitmap();
            bgImageView.setImageBitmap(blurBackground);
        }

    }

    /**
     * 设置背景
     *
     * @param bkRes 背景资源
     */
    public void setBackground(BackgroundItem bkRes) {
        // Records the item as both background and curBackground; apart from that it follows the
        // same path as applyBackgroundRes.
        clearBackground();

        background = bkRes;
        curBackground = bkRes;
        if ("bg_blur".equals(bkRes.getId()))
            setBlurBackground(0);
        else {
            blurBackground = bkRes.getBitmap();
            bgImageView.setImageBitmap(blurBackground);
        }


    }

    /**
     * 设置背景图片
     *
     * @param bitmap 背景
     */
    public void setBackground(Bitmap bitmap) {
        // The identity check keeps the incoming bitmap from being recycled when it is already the
        // current background. Otherwise the old background is recycled and this view takes over
        // the new one.
        if (bitmap != blurBackground) {
            clearBackground();

            blurBackground = bitmap;

        }
        bgImageView.setImageBitmap(blurBackground);
    }

    /**
     * 显示蒙版
     *
     * @param maskName 蒙版名称
     */
    private void setMaskImage(String maskName) {
        // The old mask bitmap is released through recycleImageView before the new one is decoded,
        // so the two are never held together.
        if (maskImageView.getVisibility() != VISIBLE) {
            maskImageView.setVisibility(VISIBLE);
        }

        BitmapLoader2.recycleImageView(maskImageView);

        Bitmap image = null;
        // Masks are decoded at full size on high-memory devices, at 1/2 on mid and at 1/4 on low
        // ones.
        if (CollageQuickApplication.isHighMemoryDevice)
            image = BitmapLoader2.decodeAsset(getResources(), maskName);
        else if (CollageQuickApplication.isMidMemoryDevice)
            image = BitmapLoader2.decodeAssetSampled(getResources(), maskName, 2);
        else if (CollageQuickApplication.isLowMemoryDevice)
            image = BitmapLoader2.decodeAssetSampled(getResources(), maskName, 4);

        // If none of the three memory-tier flags is set, image stays null and the mask view is
        // cleared.
        maskImageView.setImageBitmap(image);
    }


    /**
     * 展示边框颜色选择layout
     */
    public void showSelectLayout() {
        if (selectLayoutCan.getVisibility() != VISIBLE) {
            selectLayoutCan.setVisibility(VISIBLE);
        }

        collageView.setSelectedLayoutCan(selectLayoutCan);
    }

    /**
     * 获取当前背景资源
     *
     * @return
     */
    public BackgroundItem getBackgroundRes() {
        return background;
    }

    /**
     * Set only by setBackground(BackgroundItem). It is cleared to null on the first padding pass
     * after images load and in releaseResources, so callers can tell whether a background was
     * picked since then.
     */
    private BackgroundItem curBackground;

    public BackgroundItem getcurBackgroundRes() {
        return curBackground;
    }

    /**
     * 设置布局中的图片
     *
     * @param uris
     */
    public void setImages(final ArrayList<Uri> uris) {
        // The list is kept for later blur backgrounds. Listeners are told that loading has started
        // before any bitmap work begins.
        this.imageUris = uris;

        if (imageLoadingListener != null)
            imageLoadingListener.onPrimaryAction();
        if (collageLoadingListener != null)
            collageLoadingListener.onLoadStart();

        // 如果使用模板自带背景
        if (puzzleInfo != null && puzzleInfo.isBordered()) {
            // The template's getRotation value names the source image, counting from 1, so a value
            // of 2 blurs the second uri. A value of 0, or one past the end of the list, skips the
            // bordered background.
            int bgIndex = puzzleInfo.getRotation() - 1;
            if (bgIndex >= 0 && bgIndex < uris.size()) {
                BitmapLoader loader2 = new BitmapLoader();
                loader2.setSource(getContext(), uris.get(bgIndex), 400);
                loader2.setListener(new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap load) {
                        if (load != null && !load.isRecycled()) {
                            if (blurBackground != null && !blurBackground.isRecycled()) {
                                blurBackground.recycle();
                                blurBackground = null;
                            }

                            // This path passes 16 to stackBlur where setBlurBackground passes 18,
                            // adds no white wash, and does not notify collageLoadingListener.
                            Bitmap shrinkBitmap = BitmapScaler.cropCenter(load, 400, 400);
                            if (load != null && !load.isRecycled()) {
                                load.recycle();
                            }
                            blurBackground = BitmapBlur.stackBlur(shrinkBitmap, 16, true);
                            bgImageView.setImageBitmap(blurBackground);

                        }
                    }
                });
                loader2.startLoading();
            }
        }
        final RectF pieceBounds = new RectF();
        float totalWidth = 0f;
        // Each piece contributes its longer side. The sum becomes the divisor that shares the size
        // budget among the pieces.
        for (ImageLayout piece : puzzle.getPieces()) {
            // 获取图片的边框
            piece.getLocationRect(pieceBounds);
            // 统计所有图片边框的宽高的较大值之和
            totalWidth += Math.max(pieceBounds.width(), pieceBounds.height());
        }

        // 设置图片最大尺寸（边框的宽或高)
        int maximumWidth;
        // 根据图片数量为其设置适合的尺寸，然后再根据不同的像素屏幕再进行微调
        if (highLayoutSize) {
            // The size budget grows with the piece count and the memory tier. For example, with
            // getMaxImageSize 1000 and three pieces in high mode, it is 700; on a high-memory device
            // that becomes 1120.
            if (puzzle.getPieces().size() <= 3) {
                maximumWidth = Math.round(DeviceUtils.getMaxImageSize() * 0.7f);
            } else if (puzzle.getPieces().size() == 4) {
                maximumWidth = Math.round(DeviceUtils.getMaxImageSize() * 0.85f);
            } else
                maximumWidth = DeviceUtils.getMaxImageSize();
            if (CollageQuickApplication.isMidMemoryDevice) {
                maximumWidth = (int) ((float) maximumWidth * 1.2f);
            } else if (CollageQuickApplication.isHighMemoryDevice) {
                maximumWidth = (int) ((float) maximumWidth * 1.6f);
            }
        } else {
            // Standard mode uses smaller fractions of getMaxImageSize, and mid-memory devices keep
            // the value unchanged.
            if (puzzle.getPieces().size() <= 3) {
                maximumWidth = Math.round(DeviceUtils.getMaxImageSize() * 0.55f);
            } else if (puzzle.getPieces().size() == 4) {
                maximumWidth = Math.round(DeviceUtils.getMaxImageSize() * 0.65f);
            } else
                maximumWidth = Math.round(DeviceUtils.getMaxImageSize() * 0.75f);
            if (CollageQuickApplication.isMidMemoryDevice) {
                maximumWidth = (int) ((float) maximumWidth * 1.0f);
            } else if (CollageQuickApplication.isHighMemoryDevice) {
                maximumWidth = (int) ((float) maximumWidth * 1.4f);
            }
        }

        // Each piece's image size is its longer side times this factor. For example, three 300 by
        // 200 pieces sum to 900, so a budget of 700 gives about 0.78 and an image size of 233
        // each. With no pieces the factor is infinite, but then no piece uses it.
        final float scaleImage = (float) maximumWidth / totalWidth;
        List<Uri> loadUris = new ArrayList<>();
        // 调整图片尺寸
        int index = 0;
        for (ImageLayout pv : puzzle.getPieces()) {
            ToolOptions extras = pv.getImageExtras();
            // getLevel names this piece's uri, counting from 1. Pieces without it take the next
            // value of a separate counter, so mixing the two styles can give two pieces the same
            // uri.
            int imageIndex = extras.getLevel() - 1;
            // 如果没设置
            if (imageIndex < 0)
                imageIndex = index++;

            // Out-of-range indices add nothing, so loadUris can be shorter than the piece list.
            // loadImagesIntoLayouts then wraps around it.
            if (imageIndex < uris.size())
                loadUris.add(uris.get(imageIndex));
            pv.getLocationRect(pieceBounds);
            pv.setImageSize((int) (Math.max(pieceBounds.width(), pieceBounds.height()) * scaleImage));
        }

        // Loading starts at piece 0 and uri 0. Each later piece is started from the previous
        // piece's callback.
        loadImagesIntoLayouts(0, 0, puzzle.getPieces(), loadUris);
    }

    /**
     * 加载图片
     *
     * @param idx
     * @param uriIdx
     * @param layouts
     * @param uris
     */
    public void loadImagesIntoLayouts(final int idx, final int uriIdx, final List<ImageLayout> layouts,
                                      final List<Uri> uris) {
        // Recursion over idx runs one load at a time. Each callback starts idx + 1, and the else
        // branch runs once, after the last piece. uriIdx wraps to 0 after the final uri, so four
        // pieces with three uris use uris 0, 1, 2, 0.
        if (idx < layouts.size()) {
            final BitmapLoader loader = new BitmapLoader();

            final ImageLayout layout = layouts.get(idx);


            // 先设置invisible
            layout.setVisibility(INVISIBLE);
            // Decoding targets the per-piece size worked out in setImages.
            loader.setSource(getContext(), uris.get(uriIdx), layout.getImageSize());
            loader.setListener(new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    ToolOptions extras = layout.getImageExtras();
                    // A failed load leaves the piece invisible, but the chain below still moves on
                    // to the next piece.
                    if (bitmap != null && extras != null && !bitmap.isRecycled()) {
                        // flip_horizontal
                        if (extras.getVisible()) {
                            // The flip flags come from the piece's ToolOptions. getVisible selects
                            // flipVertical and getLocked selects flipAndRotate180; both can apply,
                            // in that order.
                            bitmap = BitmapLoader2.flipVertical(bitmap, true);
                        }

                        // flip_vertical
                        if (extras.getLocked()) {
                            bitmap = BitmapLoader2.flipAndRotate180(bitmap, true);
                        }

                        // 设置图片
                        layout.setOriImageUri(uris.get(uriIdx));
                        layout.setImageBitmap(bitmap);

                        System.gc();
                        // Path-outline pieces are shown 100 ms later; other pieces are shown on
                        // the next handler turn.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout.setVisibility(VISIBLE);
                                layout.clearAnimation();
                                AlphaAnimation anim = new AlphaAnimation(0.1f, 1);
                                anim.setDuration(300);
                                layout.startAnimation(anim);
                            }
                        }, layout instanceof PathOutlineView ? 100 : 0);
                    }

                    int newUriIdx = uriIdx < uris.size() - 1 ? uriIdx + 1 : 0;
                    loadImagesIntoLayouts(idx + 1, newUriIdx, layouts, uris);
                }
            });
            loader.startLoading();
        } else {
            // 如果之前有阴影状态，现在显示
            if (shadowEnabled) {
                shadowView.useSoftwareLayer(shadowView);
                shadowView.setVisibility(VISIBLE);
            }

            // paddingEnabled makes the initial padding of 3 happen once after each
            // setIsCreatePadding(true). It is cleared here, so later loads do not reset the
            // padding, and curBackground is cleared on that same pass.
            if (paddingEnabled) {
                // 设置初始化间距为3
                // Posted, so it runs after the layout that gives the collage the size onSizeChanged set.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setAllpadding(3f);
                    }
                });
                paddingEnabled = false;
                curBackground = null;
            }

            // 如有蒙版则加载
            if (puzzleInfo != null && puzzleInfo.isHidden())
                setMaskImage(puzzleInfo.getText());

            // Listeners hear the end only after the shadow, padding and mask steps have run,
            // although the posted padding may still be pending.
            if (imageLoadingListener != null)
                imageLoadingListener.onSecondaryAction();
            if (collageLoadingListener != null)
                collageLoadingListener.onLoadEnd();
        }
    }

    /**
     * 设置是否显示阴影
     *
     * @param bool
     */
    public void setShadow(boolean bool) {
        if (bool) {
            shadowView.useSoftwareLayer(shadowView);
            shadowView.setVisibility(VISIBLE);

        } else {
            shadowView.setVisibility(GONE);

        }

        shadowEnabled = bool;
    }

    /**
     * 获取当前阴影状态
     *
     * @return
     */
    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    /**
     * 设置是否调用 setting allpadding
     */
    public void setIsCreatePadding(boolean isFirst) {
        // Passing true makes the next completed image load apply the initial padding of 3 again.
        paddingEnabled = isFirst;
    }

    public void setLayoutImage(Bitmap draw, Uri imageUri) {
        // Replaces the bitmap of the selected piece only when both a selection frame and its image
        // layout exist; otherwise nothing happens. The previous bitmap is not recycled here.
        SelectionFrameView selectedLayout = collageView.getSelectedLayout();

        if (selectedLayout != null) {
            ImageLayout imageLayout = selectedLayout.getSelectedImageLayout();

            if (imageLayout != null) {
                imageLayout.setImageBitmap(draw);
                imageLayout.setOriImageUri(imageUri);
            }
        }
    }

    /**
     * 设置编辑监听
     *
     * @param listener
     */
    public void setSelectedEditListener(CollageView.OnEditListener listener) {
        collageView.setSelectedEditListener(listener);
    }

    /**
     * 释放资源
     */
    public void releaseResources() {
        // Each piece's bitmap is detached from its layout before it is recycled. The background,
        // mask and frame bitmaps are then released in turn.
        if (puzzle != null) {
            for (ImageLayout layout : puzzle.getPieces()) {
                Bitmap bitmap = layout.getmBitmap();
                layout.setImageBitmap(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();

                }
            }
        }

        bgImageView.setImageBitmap(null);

        if (blurBackground != null && !blurBackground.isRecycled()) {
            blurBackground.recycle();
            blurBackground = null;
        }
        //释放遮罩
        BitmapLoader2.recycleImageView(maskImageView);
        curBackground = null;
        //邊框
        if (frameImageView != null)
            frameImageView.recycleBitmaps();

    }

    /**
     * 添加图片贴图
     *
     * @param bitmap   外部传入的贴图
     * @param centerX  贴图展示中心位置x
     * @param centerY  贴图展示中心位置y
     */
    public void addBitmapSticker(Bitmap bitmap, float centerX, float centerY) {
        pauseImageTransform();

        try {
            // 贴图应全部为不选择状态
            List<StickerItem2> stickers = stickerCanvas.getStickers();
            // Every existing bitmap sticker is unchecked, so the new sticker ends up as the only
            // checked one.
            for (StickerItem2 item : stickers) {
                Sticker sticker = item.getSticker();
                if (sticker instanceof ToggleItem) {
                    ((ToggleItem) sticker).setChecked(false);
                }
            }

            ToggleItem stickerItem = new ToggleItem(getWidth());
            stickerItem.setChecked(true);

            // 重新创建bitmap，增加宽度
            Bitmap stickerBitmap = Bitmap.createBitmap(bitmap.getWidth() + 2 * borderWidth, bitmap.getHeight() + 2 * borderWidth, Bitmap.Config.ARGB_8888);
            // stickerBitmap becomes the sticker's own bitmap, and onStickerRemoved recycles it
            // when the sticker is deleted.
            Canvas sCanvas = new Canvas(stickerBitmap);
            sCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            sCanvas.drawBitmap(bitmap, borderWidth, borderWidth, null);
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap.recycle();
            }

            stickerItem.setBitmap(stickerBitmap);

            // 缩放
            float scale;
            // The sticker is scaled to a third of this view's height on large screens and a fifth
            // otherwise. For example, a 900-high view and a 90-high sticker on a small screen give
            // 900 / 5 / 90 = 2.
            if (DeviceUtils.isLargeScreen()) {
                scale = getHeight() / 3f / stickerItem.getStickerHeight();
            } else {
                scale = getHeight() / 5f / stickerItem.getStickerHeight();
            }

            // The sticker matrix centres the unpadded image's size on centerX, centerY; the canvas
            // matrix stays the identity.
            Matrix canvasMatrix = new Matrix();
            Matrix stickerMatrix = new Matrix();
            Matrix scaleMatrix = new Matrix();

            scaleMatrix.postScale(scale, scale);

            // 居中
            stickerMatrix.postTranslate(centerX - bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2);

            currentBitmapSticker = stickerItem;

            // 初始进入贴图模式
            stickerCanvas.addSticker(stickerItem, canvasMatrix, stickerMatrix, scaleMatrix);

            if (stickerCanvas.getVisibility() != VISIBLE) {
                stickerCanvas.setVisibility(VISIBLE);
            }

            stickerCanvas.refreshStickers();

            // Focus, selection and the touch result are set on the next handler turn, after
            // addSticker and refreshStickers have run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                    stickerCanvas.findFocus();
                    stickerCanvas.setSelected(true);
                    stickerCanvas.setTouchResult(true);
                }
            });
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * 还原之前编辑的文字贴图
     */
    public void restoreTextSticker() {
        // Re-renders the current text sticker and resizes the canvas's sticker to match. Does
        // nothing when no text sticker is current.
        try {
            if (null != currentTextSticker) {
                currentTextSticker.renderShadow();
                stickerCanvas.updateStickerSize(currentTextSticker.getWidth(), currentTextSticker.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 外部再设置加载图片时通知,
     *
     * @param listener 回调
     */
    public void setCollageLoadingListener(CollageLoadingListener listener) {
        this.collageLoadingListener = listener;
    }

    /**
     * 加载图片完成时通知
     *
     * @param listener 回调
     */
    public void setCollageImageLoadingListener(ActionCallback listener) {
        this.imageLoadingListener = listener;
    }

    /**
     * 设置viewcollageView颜色
     *
     * @param color 颜色
     */
    public void setSeletLayoutColor(int color) {
        collageView.setSeletLayoutColor(color);
    }

    /**
     * 重置选择框
     */
    public void resetCollageSelection() {
        collageView.hideSelectedLayout();
    }

    /**
     * 加载图片资源 - 加载中
     */
    public interface CollageLoadingListener {
        /**
         * 开始加载
         */
        void onLoadStart();

        /**
         * 加载结束
         */
        void onLoadEnd();
    }

    /**
     * 获取当前选中的布局
     *
     * @return SelectionFrameView
     */
    public SelectionFrameView getSelectedLayout() {
        return collageView.getSelectedLayout();
    }

    /**
     * 获取当前贴图数量
     *
     * @return int
     */
    public int getStickerCount() {
        // Returns 0 when the canvas is absent, so callers such as getResultBitmap and hideStickers
        // need no null check.
        return null == stickerCanvas ? 0 : stickerCanvas.getStickersCount();
    }

    /**
     * 贴图监听事件
     *
     * @param listener SelectionListener
     */
    public void setTextStickerInterface(SelectionListener listener) {
        this.textStickerListener = listener;
    }

    /**
     * stickerCanvas监听回调 - 移除
     */
    @Override
    public void onStickerRemoved() {
        // The sticker being removed is read from the canvas. A bitmap sticker's bitmap is recycled
        // before the canvas drops it, and the remaining bitmap stickers are then unchecked; a text
        // sticker is released instead.
        Sticker tempSticker = stickerCanvas.getCurRemoveSticker();
        if (tempSticker instanceof ToggleItem) {
            currentBitmapSticker = (ToggleItem) tempSticker;
            Bitmap bitmap = currentBitmapSticker.getBitmap();

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            stickerCanvas.removeCurSticker();
            currentBitmapSticker = null;

            List<StickerItem2> stickers = stickerCanvas.getStickers();
            for (StickerItem2 item : stickers) {
                Sticker sticker = item.getSticker();
                if (sticker instanceof ToggleItem) {
                    ((ToggleItem) sticker).setChecked(false);
                }
            }
        } else if (tempSticker instanceof TextShadowLayer) {
            if (tempSticker != null)
                ((TextShadowLayer) tempSticker).release();
            currentTextSticker = null;

            stickerCanvas.removeCurSticker();
        }

        // The touch result is reset on the next handler turn, and then this view redraws.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.setTouchResult(false);
                invalidate();
            }
        });
    }

    /**
     * stickerCanvas监听回调 - 选中
     *
     * @param sticker
     */
    @Override
    public void onStickerSelected(Sticker sticker) {
        // Tapping a bitmap sticker that is already checked clears every check and the canvas
        // selection. Tapping an unchecked one makes it the only checked sticker. isSelected is
        // read before the loop clears all checks, which is what lets the two cases be told apart.
        if (sticker instanceof ToggleItem) {
            currentBitmapSticker = (ToggleItem) sticker;

            boolean isSelected = currentBitmapSticker.getChecked();
            List<StickerItem2> stickers = stickerCanvas.getStickers();

            for (StickerItem2 item : stickers) {
                Sticker s = item.getSticker();
                if (s instanceof ToggleItem) {
                    ((ToggleItem) s).setChecked(false);
                }
            }

            if (isSelected) {
                stickerCanvas.clearSelection();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerCanvas.setTouchResult(false);
                    }
                });
            } else {
                currentBitmapSticker.setChecked(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerCanvas.setTouchResult(true);
                    }
                });
            }
        } else {
            // Any sticker that is not a ToggleItem is treated as a text sticker and remembered for
            // onStickerClicked and restoreTextSticker.
            currentTextSticker = (TextShadowLayer) sticker;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.setTouchResult(true);
                }
            });
        }
    }

    /**
     * stickerCanvas监听回调 - 取消所有贴图的选中状态
     */
    @Override
    public void onStickerDeselected() {
        // Unchecks all bitmap stickers, then clears the touch result 200 ms later.
        List<StickerItem2> stickers = stickerCanvas.getStickers();
        for (StickerItem2 item : stickers) {
            if (item.getSticker() instanceof ToggleItem)
                ((ToggleItem) item.getSticker()).setChecked(false);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.setTouchResult(false);
            }
        }, 200);
    }

    /**
     * stickerCanvas监听回调 - 点击
     */
    @Override
    public void onStickerClicked() {
        // Passes the overlay to textStickerListener only when the remembered text sticker is also
        // the canvas's current sticker.
        if (null != textStickerListener && null != currentTextSticker && currentTextSticker == stickerCanvas.getCurRemoveSticker()) {
            textStickerListener.onSelected(currentTextSticker.getOverlay());
        }


    }

    @Override
    public void onStickerChanged(Sticker sticker) {
    }

    public PuzzleLayout getPuzzle() {
        return puzzle;
    }

    public StickerCanvasView getSurfaceView() {
        return stickerCanvas;
    }

    @Override
    public void onStickerTouched() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.setTouchResult(true);
            }
        });
    }

    /**
     * 设置是否为大尺寸
     *
     * @param isHigh 高尺寸为true
     */
    public void setIsHighLayoutSize(boolean isHigh) {
        // Chooses between the larger and smaller size budgets in setImages, so it must be called
        // before setImages to affect that load.
        this.highLayoutSize = isHigh;
    }

    /**
     * Defaults to the larger budget.
     */
    private boolean highLayoutSize = true;

    private FrameImageView frameImageView;

    /**
     * 隐藏贴图层
     */
    public void hideStickers() {
        // The sticker canvas is animated out only when it holds stickers. showStickers makes it
        // visible with no animation and no count check.
        if (getStickerCount() > 0) {
            Animation hideBar = AnimationUtils.loadAnimation(
                    getContext(), R.anim.hide_bar_anim);
            stickerCanvas.clearAnimation();
            stickerCanvas.setAnimation(hideBar);
            stickerCanvas.setVisibility(INVISIBLE);
        }
    }

    /**
     * 显示贴图层
     */
    public void showStickers() {
        stickerCanvas.setVisibility(VISIBLE);
    }

    /**
     * 设置无边框
     */
    public void disablePadding() {
        // The stored allPadding is kept so enablePadding can restore it. The collage scale from
        // the last setAllpadding stays as it was.
        paddingOn = false;
        collageView.setAllpadding(0);
        this.requestLayout();
        collageView.requestLayout();

    }

    /**
     * 恢复边框设置
     */
    public void enablePadding() {
        paddingOn = true;
        collageView.setAllpadding(allPadding);
        this.requestLayout();
        collageView.requestLayout();
    }

    private void pauseImageTransform() {
        // Fetches the canvas's transform panel each time and deactivates it before a bitmap
        // sticker is added.
        imageTransformPanel = stickerCanvas.getImageTransformPanel();
        imageTransformPanel.setActive(false);
    }

    /**
     * @param direction 方向
     */
    public void moveSelectedByDirection(CollageView.Direction direction) {
        collageView.moveSelectedByDirection(direction);
    }

    /**
     * 设置边框花样
     *
     * @param resId 资源
     */
    public void setFrameImageViewRes(FrameItem resId) {
        // The chosen frame is drawn on screen by frameImageView, and getResultBitmap draws it into
        // exports through drawBitmaps.
        frameImageView.setFrameImageRes(resId);
        frameImageView.invalidate();
    }

    public FrameItem getFrameImageViewRes() {
        return frameImageView.getFrameImageRes();
    }
}
