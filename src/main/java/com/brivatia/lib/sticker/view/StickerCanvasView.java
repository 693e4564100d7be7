package com.brivatia.lib.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import unnamed.Board;
import unnamed.Controller;
import unnamed.GestureListener;
import unnamed.SelectionCallback;
import unnamed.SelectionView;
import unnamed.Sticker;
import unnamed.StickerItem2;

/**
 * A clear layer over a picture that holds stickers: it draws them in order (the last on top) with
 * the controller's frame and handles around the selected one, and hands touches to its
 * SelectionView, which selects, moves, turns, sizes and deletes them. initCanvas must run before
 * stickers are added or touches arrive.
 */
public abstract class StickerCanvasView extends View {

    private final SelectionView selectionView = new SelectionView();
    private Controller controller;
    /** Whether touches that miss every sticker are kept from the views below. */
    private boolean touchResult;
    private boolean panelVisible = true;
    /** Whether the gesture under way began on a sticker or a handle. */
    private boolean grabbed;

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The board is 0 by 0 until onSizeChanged gives the view's real size.
        selectionView.setBoard(new Board(0, 0));
    }

    public abstract Controller createController();

    public void initCanvas() {
        // Each call makes a fresh controller. addSticker, setPanelVisible, updateStickerSize and
        // onTouchEvent all use it, so they need this to have run.
        controller = createController();
        selectionView.setController(controller);
        selectionView.enable();
    }

    /** The host hears of taps, double taps, deletes and touches on empty space. */
    public void setStickerCallBack(final SelectionCallback callback) {
        selectionView.setListener(new GestureListener() {
            @Override
            public void onItemHit(Sticker hit) {
                callback.onStickerSelected(hit);
            }

            @Override
            public void onEmptyAreaTouched() {
                callback.onStickerRemoved();
            }

            @Override
            public void onItemDown(Sticker model) {
                callback.onStickerTouched();
            }

            @Override
            public void onEmptyAreaPressed() {
                callback.onStickerDeselected();
            }

            @Override
            public void onItemDoubleTapped() {
                callback.onStickerClicked();
            }
        });
    }

    /** The host takes the selection view's events as they are. */
    public void setStickerCallBack(GestureListener listener) {
        selectionView.setListener(listener);
    }

    /** Adds the sticker on top and selects it. */
    public void addSticker(Sticker sticker, Matrix rotate, Matrix translate, Matrix scale) {
        StickerItem2 item = new StickerItem2(sticker, rotate, translate, scale);
        selectionView.addItem(item);
        // The new sticker becomes the selected one, so the delete handle and updateStickerSize act
        // on it.
        controller.setSelectedItem(item);
        controller.active = true;
        invalidate();
    }

    public List<StickerItem2> getStickers() {
        return selectionView.getItems();
    }

    public int getStickersCount() {
        return selectionView.getItemCount();
    }

    /** The selected sticker, the one its delete handle removes; null when none is. */
    public Sticker getCurRemoveSticker() {
        return selectionView.getSelectedModel();
    }

    public void removeCurSticker() {
        selectionView.removeSelected();
        invalidate();
    }

    public void clearSelection() {
        selectionView.clearSelection();
        invalidate();
    }

    public void refreshStickers() {
        invalidate();
    }

    /** The selection view that draws the stickers. */
    public SelectionView getStickersRenderer() {
        return selectionView;
    }

    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    /** Whether a tap on a sticker brings it to the front. */
    public void setUse(boolean use) {
        selectionView.setReorderDisabled(!use);
    }

    /** Shows or hides the frame and handles; hidden, the delete handle does nothing. */
    public void setPanelVisible(boolean visible) {
        panelVisible = visible;
        controller.setVisible(visible);
    }

    public boolean getPanelVisible() {
        return panelVisible;
    }

    /** The selected sticker's own size, after its content was redrawn at another size. */
    public void updateStickerSize(int width, int height) {
        StickerItem2 item = controller.getSelectedItem();
        // Without a selected sticker nothing changes.
        if (item != null) {
            item.width = width;
            item.height = height;
        }
    }

    public int indexOfSticker(StickerItem2 item) {
        return selectionView.indexOf2(item);
    }

    public void removeSticker(StickerItem2 item) {
        selectionView.removeItem(item);
    }

    public void insertSticker(StickerItem2 item, int index) {
        selectionView.insertItem(item, index);
    }

    /** The stickers alone, without the handles, at the view's size. */
    public Bitmap getResultBitmap() {
        return selectionView.createBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the board at the view's current size in px.
        selectionView.setBoard(new Board(w, h));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        selectionView.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Decided once per gesture, on ACTION_DOWN. A drag that starts on a sticker or handle
        // stays with this view after the finger leaves it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            grabbed = controller.hitsPrimaryControl(x, y) || controller.hitsSecondaryControl(x, y)
                    || selectionView.findItemAt(x, y) != null;
        }
        // The selection view sees every event, also those of a gesture this view then declines.
        selectionView.onTouchEvent(event);
        invalidate();
        // When false is returned for ACTION_DOWN, Android sends no more events of that gesture
        // here. With touchResult false, a touch on empty space therefore falls through to the
        // views below.
        return grabbed || touchResult;
    }
}
