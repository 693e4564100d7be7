/*
 * Clips an ImageLayout's bitmap to the shape in the d attribute of the first path element of an
 * SVG asset. SvgPathParser parses it lazily on the first drawClip, and the path is scaled
 * uniformly so its bounds match the host's width. drawClip uses the stored path for on-screen
 * drawing, drawClipScaled for rendering at another size, and containsPoint for hit tests. Until
 * drawClip has run, clipPath is null, so containsPoint returns false and drawClipScaled draws
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Region;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class SvgPathClipper implements ClipRenderer {
    private Context context ;
    private ImageLayout 	hostView;
    private String assetPath;

    /**
     * Null until loaded; a failed or empty parse stores an empty Path, which stops further
     * loading.
     */
    private Path clipPath;

    public SvgPathClipper(ImageLayout hostView) {
        super();
        this.hostView = hostView;
        context = hostView.getContext();
    }


    public SvgPathClipper(ImageLayout hostView, String assetPath) {
        this(hostView);
        this.assetPath = assetPath;
    }

    /**
     * Any failure while opening or parsing the asset is caught and leaves pathData null, which
     * yields an empty Path. This includes a document with no path element or no d attribute, whose
     * null node access throws inside the try.
     */
    private void loadPathFromAsset() {
        String pathData = null;
        // With no asset path, clipPath stays null, so every drawClip calls back in here and draws
        // an empty path.
        if (this.assetPath == null || this.assetPath.equals("")) return;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(context.getAssets().open(this.assetPath));
            Element rootElement = doc.getDocumentElement();
            NodeList pathNodes = (NodeList) rootElement.getElementsByTagName("path");
            Node pathNode = pathNodes.item(0);
            pathData = pathNode.getAttributes().getNamedItem("d").getNodeValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SvgPathParser parser = new SvgPathParser();

        if (pathData!=null && pathData.length()>0) {
            Path path = null;
            try {
                path = parser.parse(pathData);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (path == null) {
                this.clipPath = new Path();
                return;
            }
            this.clipPath = path;
            //返回图形框大小
            RectF bounds = new RectF();
            this.clipPath.computeBounds(bounds, false);

            RectF dstRect = new RectF();
            hostView.getLocationRect(dstRect);

            Matrix matrix = new Matrix();
            // One ratio on both axes keeps the shape's aspect, and the path is not translated.
            // Example: bounds 200 wide and a host 400 wide give ratio 2.
            float ratio = dstRect.width()/bounds.width();
            matrix.setScale(ratio, ratio);
            this.clipPath.transform(matrix);
        } else {
            this.clipPath = new Path();
        }
    }

    /**
     * x and y are in the host's own coordinates. The point must lie within the host's width and
     * height, and is then tested against a Region built from the path, with both truncated to
     * ints.
     */
    public boolean containsPoint (float x, float y) {
        boolean isConstains = false;
        if (this.clipPath!=null) {
            RectF dstRect = new RectF();
            hostView.getLocationRect(dstRect);
            float l = dstRect.left;
            float t = dstRect.top;

            // 平移到以本view左上角为原点的坐标系
            dstRect.left-=l;
            dstRect.top-=t;
            dstRect.right-=l;
            dstRect.bottom-=t;

            Region clip = new Region();
            if (this.clipPath != null) {
                RectF bound = new RectF();
                if (dstRect.contains(x, y)) {
                    // The region is clipped to the path's exact bounds so setPath covers the whole
                    // shape.
                    this.clipPath.computeBounds(bound, true);
                    Region r = new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom);
                    clip.setPath(this.clipPath, r);
                    isConstains = clip.contains((int) x, (int) y);
                }
            }
        }
        return isConstains;
    }

    @Override
    public void drawClip(Canvas canvas) {
        // Loading happens here, so the host's location rect must already be set before the first
        // draw for the scaling to match.
        if (clipPath == null) loadPathFromAsset();
        Path drawPath = clipPath != null ? clipPath : new Path();

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // The offscreen layer isolates the blend. The bitmap is drawn, then the white path with
        // DST_IN keeps bitmap pixels only where the path is opaque, and restoreToCount composites
        // the result.
        int count = canvas.saveLayer(0, 0, hostView.getWidth(), hostView.getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        Bitmap img = hostView.getmBitmap();
        if (img != null && !img.isRecycled()) {
            canvas.drawBitmap(img, hostView.getImageMatrix(), paint);
        }

        paint.setXfermode(new PorterDuffXfermode (PorterDuff.Mode.DST_IN));
        canvas.drawPath(drawPath, paint);

        canvas.restoreToCount(count);
        // These overlays are drawn after the layer is restored, directly onto the canvas: a
        // semi-transparent black fill over the path, then the mask color over the whole canvas
        // rather than just the shape.
        if (hostView.isAvoidEnabled()) {
            Paint maskPaint = new Paint();
            maskPaint.setStyle(Paint.Style.FILL);
            maskPaint.setColor(Color.parseColor("#99000000"));
            canvas.drawPath(drawPath, maskPaint);
        }

        if (hostView.isMaskEnabled()) {
            canvas.drawColor(hostView.getMaskColor());
        }

    }

    @Override
    public void drawClipScaled(Canvas canvas, int pwidth, int pheight, int dwidth, int dheight) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        RectF dstRecto = new RectF();
        hostView.getLocationRect(dstRecto); //原始坐标
        DensityHelper.getInstance();

        float l = DensityHelper.scaleRatio(dstRecto.left, pwidth, dwidth);
        float t = DensityHelper.scaleRatio(dstRecto.top, pheight, dheight);
        float r = DensityHelper.scaleRatio(dstRecto.right, pwidth, dwidth);
        float b = DensityHelper.scaleRatio(dstRecto.bottom, pheight, dheight);

        RectF dstRect = new RectF(l,t,r,b); //放大坐标
        BitmapDrawable d = (BitmapDrawable) hostView.getDrawable();
        if (d != null) {
            Bitmap image =  hostView.getmBitmap();
            if (image != null && !image.isRecycled()) {
                Matrix matrix = hostView.getImageMatrix(); //原始
                Matrix calcMatrix = new Matrix();
                calcMatrix.set(matrix);

                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                RectF boundRect = new RectF();
                boundRect.set(dstRect);
                if (clipPath != null) {
                    RectF cb = new RectF();
                    float ratio;
                    clipPath.computeBounds(cb, false);
                    ratio = boundRect.width()/cb.width();
                    Path clip = new Path(clipPath);

                    Matrix clipMatrix = new Matrix();
                    clipMatrix.setScale(ratio, ratio);
                    clipMatrix.postTranslate(dstRect.left, dstRect.top);
                    clip.transform(clipMatrix);

                    // Example: pwidth 2000 and dwidth 1000 give ratio 2, which doubles the bitmap
                    // after it is moved to the host position.
                    ratio = pwidth*1.0f/dwidth;
                    calcMatrix.postTranslate(dstRecto.left, dstRecto.top);
                    calcMatrix.postScale(ratio, ratio);
                    // The layer bounds are the bitmap's corners, each inset by one pixel, mapped
                    // through the final matrix.
                    float[] pts ={1, 1, image.getWidth()-1, image.getHeight()-1};
                    calcMatrix.mapPoints(pts);
                    int saveCnt = canvas.saveLayer(pts[0], pts[1], pts[2], pts[3], null,
                            Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG  | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                    // Here the path is drawn first and the bitmap second with SRC_IN, the reverse
                    // order of drawClip, giving the same masking.
                    canvas.drawPath(clip, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(image, calcMatrix, paint);
                    paint.setXfermode(null);

                    canvas.restoreToCount(saveCnt);
                }
            }
        }
    }

}
