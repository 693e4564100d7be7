/*
 * Keeps an ordered list of text overlays and places each by centring its bounds in the text area.
 * The same placement is used on screen, in the exported bitmap and for hit tests. The list order
 * is the stacking order: drawTexts paints from first to last, so the last is on top, and a tap
 * searches from the end. setInstaTextView must be called before any tap lands, because the tap
 * handler hands the hit overlay to it for editing.
 */
package com.brivatia.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.brivatia.lib.sticker.view.StickerCanvasView;

import unnamed.InstaTextView;
import unnamed.TextOverlay;

/**
 * The surface of InstaTextView: draws its text overlays, each centred in the text area (the whole
 * view until setTextSize), and renders them to a bitmap of the show size. A tap on a text edits it
 * in place.
 */
public class ShowTextStickerView extends View {
    private final List<TextOverlay> overlays = new ArrayList<>();
    private InstaTextView instaTextView;
    /**
     * Region exported by getResultBitmap, in view coordinates; it has no effect on drawing, so
     * setting it needs no redraw.
     */
    private RectF showSize;
    private RectF textSize;
    /** The host's sticker layer, hidden while a text is edited; shown again with this surface. */
    private StickerCanvasView stickerCanvasView;

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public void setShowSize(RectF showSize) {
        this.showSize = showSize;
    }

    public void setTextSize(RectF textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void addText(TextOverlay overlay) {
        overlays.add(overlay);
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public void setStickerCanvasView(StickerCanvasView stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    public void setSurfaceVisibility(int visibility) {
        setVisibility(visibility);
        if (stickerCanvasView != null) {
            stickerCanvasView.setVisibility(visibility);
        }
    }

    public void release() {
        // Resets each overlay and empties the list, so no text is left for later draws or exports.
        for (TextOverlay overlay : overlays) {
            overlay.reset();
        }
        overlays.clear();
    }

    public Bitmap getResultBitmap() {
        // Falls back to the whole view; Bitmap.createBitmap throws on a zero width or height, so
        // before layout a show size must be set first.
        RectF size = showSize != null ? showSize : new RectF(0, 0, getWidth(), getHeight());
        Bitmap result = Bitmap.createBitmap(Math.round(size.width()), Math.round(size.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Moves the show area's top-left to the bitmap origin: with a show size starting at (100,
        // 50), a text placed at (340, 490) lands at (240, 440) in the bitmap.
        canvas.translate(-size.left, -size.top);
        drawTexts(canvas);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTexts(canvas);
    }

    private void drawTexts(Canvas canvas) {
        for (TextOverlay overlay : overlays) {
            Rect place = placeOf(overlay);
            overlay.draw(canvas, place.left, place.top);
        }
    }

    private Rect placeOf(TextOverlay overlay) {
        RectF area = textSize != null ? textSize : new RectF(0, 0, getWidth(), getHeight());
        Rect bounds = overlay.getTextBounds2();
        // Centres the bounds in the area: in a 1080×1080 area a 400×100 text gets left 540 − 200 =
        // 340 and top 540 − 50 = 490.
        int left = Math.round(area.centerX() - bounds.width() / 2f);
        int top = Math.round(area.centerY() - bounds.height() / 2f);
        return new Rect(left, top, left + bounds.width(), top + bounds.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The topmost text under the finger.
            for (int i = overlays.size() - 1; i >= 0; i--) {
                // Uses the same placement as drawing, so a hit matches what is on screen; the
                // touch point is truncated to whole pixels.
                if (placeOf(overlays.get(i)).contains((int) event.getX(), (int) event.getY())) {
                    instaTextView.startEditText(overlays.get(i));
                    break;
                }
            }
        }
        // Claims every event, so the view also receives the ACTION_UP after an ACTION_DOWN, even
        // when no text was hit.
        return true;
    }
}
