/*
 * Keeps an ordered list of sticker items, routes touch events to a controller and a listener, and
 * draws the board, items, controller and overlay. The list is in paint order: draw paints first to
 * last, while the hit searches scan last to first, so the topmost visible item wins. onTouchEvent
 * checks the controller's primary, secondary and edge controls first, then selects the item under
 * the finger; the remaining events also go to a gesture detector and finally to the controller.
 * setController must come before touches and before the selected-item methods other than
 * clearSelection, because those use the controller unchecked and the detector is built there.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

/**
 * Controls sticker selection views.
 *
 */
public class SelectionView {

    /**
     * Drawn beneath the items and supplies the sizes for createBitmap, which requires it to be
     * set.
     */
    private Board board;

    /** The current selected sticker item */
    StickerItem2 selectedItem;

    private Controller controller;

    private GestureDetector gestureDetector;
    /**
     * Optional; every callback is guarded by a null or instanceof check, and sub-interfaces unlock
     * extra callbacks.
     */
    private GestureListener listener;

    /**
     * Paint order with the bottom item first; the last entry is topmost and is hit first.
     */
    private List<StickerItem2> items;
    private boolean enabled;
    /**
     * When true, a single tap no longer moves the tapped item to the top.
     */
    private boolean reorderDisabled;
    private BitmapDrawable overlay;
    /**
     * While true, draw leaves each sticker's selected flag alone; draw clears it after one pass,
     * so later frames sync the flags from selectedItem.
     */
    private boolean selectionDirty = true;

    /**
     * Constructor.
     *
     */
    public SelectionView() {
        super();

        items = new LinkedList<>();
    }

    public void setSelectionDirty(boolean selectionDirty) {
        this.selectionDirty = selectionDirty;
    }


    /**
     * Add an item to the view.
     *
     * @param item
     */
    public void addItem(StickerItem2 item) {
        // Appends the item on top of the paint order.
        items.add(item);
    }

    public void insertItem(StickerItem2 item, int position) {
        // position counts from the bottom, so 0 puts the item beneath all others; an index above
        // the size throws IndexOutOfBoundsException.
        items.add(position, item);
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers alter paint order and
     * hit testing.
     */
    public List<StickerItem2> getItems() {
        return this.items;
    }

    /**
     * Remove an item from the view.
     *
     * @param item
     */
    public void removeItem(StickerItem2 item) {
        // Removes the first equal entry and does nothing if the item is absent.
        items.remove(item);
    }

    public int indexOf2(StickerItem2 item) {
        // Gives -1 when the item is not in the list.
        return items.indexOf(item);
    }

    /**
     * Enable the view.
     */
    public void enable() {
        enabled = true;
    }

    /**
     * Disable the view.
     */
    public void disable() {
        enabled = false;
    }

    /**
     * Clear out all the items.
     */
    public void clearItems() {
        items.clear();
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Counts items whose sticker is not hidden, ignoring the item's own visible flag; for example,
     * three items with one hidden sticker give 2, and an empty list gives 0.
     */
    public int countActive() {
        int active = 0;
        if(null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                final boolean isActive =  ! items.get(i).getSticker().isHidden();
                if(isActive) {
                    active++;
                }
            }
        }
        return active;
    }

    public void setReorderDisabled(boolean disabled) {
        this.reorderDisabled = disabled;
    }

    /**
     * Set the board to be used by this view.
     *
     * @param board
     */
    public void setBoard(Board board) {
        this.board = board;
    }

    /**
     * The gesture detector is created only on the first call, with that controller's context;
     * later calls swap the controller but keep the detector.
     */
    public void setController(Controller controller) {
        this.controller = controller;

        if(gestureDetector == null) {
            gestureDetector = new GestureDetector(this.controller.getContext(), new GestureDetector.SimpleOnGestureListener() {
                // Notifies down, then press and press-end, for the topmost visible item; it
                // returns false either way, and onTouchEvent ignores the detector's result anyway.
                public boolean onDown(MotionEvent event)
                {
                    boolean consumed = false;
                    StickerItem2 hit = findItemAt(event.getX(),
                            event.getY());
                    if (hit != null) {
                        if(listener != null) {
                            // click sticker
                            listener.onItemDown(hit.getSticker());
                            if(listener instanceof ItemListener) {
                                ((ItemListener) listener).onItemPressed(hit);
                                ((ItemListener) listener).onItemPressEnd();
                            }
                        }
                        consumed = false;
                    }
                    return consumed;
                }

                // Reports the hit through onItemHit, then moves the item to the end of the list,
                // making it topmost for both drawing and hit tests.
                public boolean onSingleTapUp(MotionEvent event)
                {
                    StickerItem2 hit = findItemAndNotify(event.getX(),
                            event.getY());
                    if ((hit != null) && !reorderDisabled) {
	                    // Removing and then appending moves the item to the top; for example,
	                    // tapping A in [A,B,C] gives [B,C,A].
	                    removeItem(hit);
	                    addItem(hit);
                	}
                    return true;
                }

                public void onLongPress(MotionEvent event)
                {
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                        float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                        float velocityX, float velocityY) {
                    return false;
                }

                // The listener learns only that a visible item was double tapped, not which item.
                public boolean onDoubleTap(MotionEvent event)
                {
                    StickerItem2 hit = findItemAt(event.getX(), event.getY());
                    if((listener != null) && (hit != null)) {
                        listener.onItemDoubleTapped();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Takes the selection from the controller, removes that item from the list and clears the
     * controller's selection; the selectedItem field is left unchanged.
     */
    public void removeSelected()
    {
        final StickerItem2 selected = controller.getSelectedItem();
        if(selected != null) {
            items.remove(selected);
            controller.setSelectedItem((StickerItem2) null);
        }
    }

    public Sticker getSelectedModel()
    {
        final StickerItem2 selected = controller.getSelectedItem();
        return selected != null ? selected.getSticker() : null;
    }

    /**
     * Only clears the controller's active flag; the selected item stays selected in both the
     * controller and this view.
     */
    public void clearSelection()
    {
        if(controller != null) {
            controller.active = false;
        }
    }

    /**
     * A locked sticker stays in place, and nothing moves when there is no selection.
     */
    public void moveSelectedTo(int x, int y)
    {
        final StickerItem2 selected = controller.getSelectedItem();
        if(selected != null) {
            if(!selected.getSticker().isLocked()) {
                selected.x = x;
                selected.y = y;
            }
        }
    }

    /**
     * Find the item at the given point.
     *
     * @param x
     * @param y
     * @return The sticker item that was found at that location, null if none
     *         found.
     */
    public StickerItem2 findItemAt(float x, float y)
    {
        // Scans from the top of the paint order down; with [A,B] both covering the point, B is
        // returned. Items not visible are skipped, and null comes back when no item contains the
        // point.
        StickerItem2 hit = null;

        for (int i = getItemCount() - 1; i >= 0; i--) {
            hit = items.get(i);
            if (hit.visible && hit.contains(x, y)) {
                break;
            } else {
                // Resetting to null keeps a miss on the last item scanned, index 0, from being
                // returned.
                hit = null;
            }
        }

        return hit;
    }

    /**
     * Runs the same search as findItemAt but reports the hit through onItemHit before returning
     * it.
     */
    public StickerItem2 findItemAndNotify(float x, float y)
    {
        StickerItem2 hit = null;

        for (int i = getItemCount() - 1; i >= 0; i--) {
            hit = items.get(i);
            if (hit.visible && hit.contains(x, y)) {
                if(listener != null) {
                    listener.onItemHit(hit.getSticker());
                }
                break;
            } else {
                hit = null;
            }
        }
        return hit;
    }

    /**
     * Controls are checked in the order primary, secondary, edge; a down on any of them skips item
     * selection and the gesture detector and returns the controller's result directly.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if(controller.hitsPrimaryControl((int) event.getX(), (int) event.getY()))
            {
                return controller.onTouchEvent(event);
            } else if(controller.hitsSecondaryControl((int) event.getX(), (int) event.getY()))
            {
                // A down on the secondary control is reported to the listener as an empty-area
                // touch.
                if(listener != null)
                listener.onEmptyAreaTouched();
                return controller.onTouchEvent(event);
            } else if(controller.hitsEdgeControl((int) event.getX(), (int) event.getY()))
            {
                // A listener implementing both edge interfaces gets onEdgeTap and then
                // onEdgeRelease on the same down event.
                if(listener != null && listener instanceof EdgeTapListener)
                {
                    ((EdgeTapListener)listener).onEdgeTap();
                }
                if(listener != null && listener instanceof EdgeReleaseListener)
                {
                    ((EdgeReleaseListener)listener).onEdgeRelease();
                }
                return controller.onTouchEvent(event);
            }
            /*non border case*/
            final StickerItem2 hit = findItemAt(event.getX(), event.getY());
            // A hit selects the item in both this view and the controller and sets the
            // controller's active flag; a miss clears both selections.
            if (hit != null) {
                controller.active = true;
                selectedItem = hit ;
                controller.setSelectedItem(hit);
                if(listener instanceof SelectionCallback)
                {
                    ((SelectionCallback) listener).onStickerTouched();
                }
            } else {
                controller.setSelectedItem((StickerItem2) null);
                selectedItem = null;
                if(listener != null)
                {   /* Pressed empty area */
                    listener.onEmptyAreaPressed();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if(listener != null)
            {   /* Released finger from screen */
                // On lift, a release is reported only when a visible item is under the finger,
                // while onTouchEnd fires for any ItemListener.
                final StickerItem2 hit = findItemAt(event.getX(), event.getY());
                if ((hit != null) && listener instanceof ItemReleaseListener) {
                    ((ItemReleaseListener) listener).onItemReleased(hit.getSticker());
                }
                if ((listener instanceof ItemListener)) {
                    ((ItemListener) listener).onTouchEnd();
                }
            }
        }
        // Events reaching this point, moves included, feed the detector so that taps and double
        // taps can be recognised.
        if(gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // The controller sees the event as well, and its answer is what this method returns.
        return controller.onTouchEvent(event);
    }

    /**
     * Draw the sticker views.
     *
     * @param canvas
     */
    public void draw(Canvas canvas) {
        // Nothing is drawn while disabled, so enable must be called before createBitmap as well.
        if (enabled) {

            if (board != null) {
                board.draw(canvas);
            }

            if (items != null) {
                final int itemCount = items.size();
                for (int i = 0; i < itemCount; i++) {
                    // After the first dirty pass, each sticker's selected flag is true only for
                    // selectedItem; during the dirty pass, flags keep whatever callers set.
                    if(!selectionDirty)
                    {
                        if(items.get(i) == selectedItem) {
                            items.get(i).getSticker().selected = true;
                        } else {
                            items.get(i).getSticker().selected = false;
                        }
                    }
                    items.get(i).draw(canvas);
                }
                // Cleared after one pass, so calling setSelectionDirty(true) lets externally set
                // flags survive for exactly one draw call.
                selectionDirty = false;
            }
            if (controller != null) {
                controller.draw(canvas);
            }
            if (overlay != null) {
                overlay.draw(canvas);
            }
        }
    }

    /**
     * Set the size of the area which the sticker views should be in.
     *
     * @param width
     * @param height
     */
    public void setBoardSize(int width, int height) {
        // Ignored when no board is set.
        if (board != null) {
            board.setWidth(width);
            board.setHeight(height);
        }
    }

    /**
     * Create a bitmap of all the sticker views contents.
     *
     * @return a Bitmap of the StickerItem views that are displayed on the view
     *         (excluding control points)
     */
    public Bitmap createBitmap()
    {
        // The controller's handles are hidden before drawing so the picture leaves them out, and
        // they stay hidden afterward.
        if(controller != null) {
            if (controller.active) {
                controller.active = false;
            }
        }

        final int width = board.getWidth();
        final int height = board.getHeight();

        // Scales drawing from base coordinates to the board size; a width of 1080 over a base
        // width of 540 gives 2.
        final float vScale = (float) width / board.getBaseWidth();
        final float hScale = (float) height / board.getBaseHeight();

        Bitmap viewBase = null;

        // fall back to smaller bitmaps when memory runs out
        try
        {
            // On OutOfMemoryError the bitmap size steps down. For a 1080×1920 board the sizes are
            // 540×960, then 270×480 in ARGB_4444, then 135×240. If every attempt fails, null is
            // returned.
            viewBase = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            try {
                viewBase = Bitmap.createBitmap(width/2, height/2, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                try {
                        viewBase = Bitmap.createBitmap(width/4, height/4, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e3) {
                    try {
                        viewBase = Bitmap.createBitmap(width/8, height/8,Bitmap.Config.ARGB_4444);
                    } catch (OutOfMemoryError e4) {
                        viewBase = null;
                    }
                }
            }
        }

        if(viewBase != null) {
            final Canvas viewCanvas = new Canvas(viewBase);
            viewCanvas.scale(vScale, hScale);
            draw(viewCanvas);
        }
        return viewBase;
    }

    /**
     * Replaces the listener; which optional callbacks fire depends on the interfaces the new
     * object implements.
     */
    public void setListener(GestureListener listener)
    {
        this.listener = listener;
    }

    /**
     * Set on each touch-down, hit or miss; neither removeSelected nor clearSelection changes it.
     */
    public StickerItem2 getSelectedItem()
    {
        return selectedItem;
    }
}
