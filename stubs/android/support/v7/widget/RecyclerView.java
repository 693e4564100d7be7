/*
 * Stand-in for the support library's RecyclerView, which no registry here serves: a scrolling
 * ViewGroup that keeps one ViewHolder per adapter item (no view recycling), lays the items out as
 * its LayoutManager says (a line, a grid or staggered columns), scrolls them by touch drag, fling
 * or position, and reports scroll offsets and states. Only the members the app calls are here,
 * under their real names.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private Adapter<ViewHolder> adapter;
    private LayoutManager layout;
    /** One holder per adapter position, in position order. */
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();

    /** Set by setAdapter and every notify: the next layout pass rebinds all items. */
    private boolean dataChanged;
    /** Whether item positions have been computed by a layout pass. */
    private boolean laidOut;
    /** Scroll offset along the orientation, in px; 0 shows the first item at the start. */
    private int offset;
    /** Extent of the laid-out items along the orientation, padding excluded. */
    private int contentLength;
    /** Extent of the laid-out items across the orientation, padding excluded. */
    private int contentCross;
    /** Position to bring into view at the next layout pass, or -1. */
    private int pendingPosition = -1;

    private int scrollState = SCROLL_STATE_IDLE;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private float lastMotion;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /** Drives flings and smooth scrolls frame by frame, then reports the idle state. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            scrollToOffset(scroller.getCurrY());
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (layoutManager == layout) {
            return;
        }
        if (layout != null) {
            layout.host = null;
        }
        layout = layoutManager;
        if (layout != null) {
            layout.host = this;
        }
        offset = 0;
        requestLayout();
    }

    /** Drops every holder of the previous adapter through its recycle hook; null clears the list. */
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<?> newAdapter) {
        setScrollState(SCROLL_STATE_IDLE);
        if (adapter != null) {
            for (int i = holders.size() - 1; i >= 0; i--) {
                dropHolder(i);
            }
            adapter.host = null;
        }
        adapter = (Adapter<ViewHolder>) newAdapter;
        if (adapter != null) {
            adapter.host = this;
        }
        offset = 0;
        pendingPosition = -1;
        markDataChanged();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public int computeVerticalScrollOffset() {
        return isVertical() ? offset : 0;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return isVertical() ? getHeight() : 0;
    }

    @Override
    public int computeVerticalScrollRange() {
        return isVertical() ? contentLength + getPaddingTop() + getPaddingBottom() : 0;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return isVertical() ? 0 : offset;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return isVertical() ? 0 : getWidth();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return isVertical() ? 0 : contentLength + getPaddingLeft() + getPaddingRight();
    }

    // ---- data ----

    void markDataChanged() {
        dataChanged = true;
        requestLayout();
    }

    /** Makes one holder per item, then binds every holder to its position. */
    private void syncHolders() {
        dataChanged = false;
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = holders.size() - 1; i >= count; i--) {
            dropHolder(i);
        }
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = position < holders.size() ? holders.get(position) : null;
            if (holder != null && holder.viewType != type) {
                dropHolder(position);
                holder = null;
            }
            boolean created = holder == null;
            if (created) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.viewType = type;
                holders.add(position, holder);
            }
            adapter.onBindViewHolder(holder, position);
            if (created) {
                View view = holder.itemView;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                addViewInLayout(view, -1, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
    }

    private void dropHolder(int position) {
        ViewHolder holder = holders.remove(position);
        removeViewInLayout(holder.itemView);
        // Called only when a holder is dropped: a new adapter, fewer items or a changed view type.
        // Support also calls it for holders scrolled out of view into its pool.
        adapter.onViewRecycled(holder);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (layout != null && layout.grid) {
            return isVertical()
                    ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    // ---- measure and layout ----

    private boolean isVertical() {
        return layout == null || layout.orientation == LinearLayoutManager.VERTICAL;
    }

    private int mainPadding() {
        return isVertical() ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
    }

    private int crossPadding() {
        return isVertical() ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
    }

    /** Space for items along the orientation, inside the padding. */
    private int viewportLength() {
        return (isVertical() ? getHeight() : getWidth()) - mainPadding();
    }

    private int maxOffset() {
        return Math.max(0, contentLength - viewportLength());
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        if (dataChanged) {
            syncHolders();
        }
        measureItems(widthSpec, heightSpec);
        int mainSize = contentLength + mainPadding();
        int crossSize = contentCross + crossPadding();
        boolean vertical = isVertical();
        setMeasuredDimension(resolveSize(vertical ? crossSize : mainSize, widthSpec),
                resolveSize(vertical ? mainSize : crossSize, heightSpec));
    }

    /**
     * Measures every item and gives it a place in content coordinates. Items go one after another
     * along the orientation; across it the space is split into the manager's spans. A grid starts
     * each row below the tallest item of the previous row, staggered columns put each item at the
     * end of the shortest column, and a full-span item starts below all columns and takes the
     * whole width.
     */
    private void measureItems(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossMode = MeasureSpec.getMode(crossSpec);
        int crossAvailable = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding());
        int mainAvailable = MeasureSpec.getMode(mainSpec) == MeasureSpec.UNSPECIFIED
                ? -1 : Math.max(0, MeasureSpec.getSize(mainSpec) - mainPadding());
        int spans = Math.max(1, layout.spans);
        int cell = crossAvailable / spans;
        int[] ends = new int[spans];
        int rowStart = 0;
        contentCross = 0;

        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            View view = holder.itemView;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            MarginLayoutParams margins = params instanceof MarginLayoutParams ? (MarginLayoutParams) params : null;
            int marginLeft = margins == null ? 0 : margins.leftMargin;
            int marginTop = margins == null ? 0 : margins.topMargin;
            int marginsX = margins == null ? 0 : margins.leftMargin + margins.rightMargin;
            int marginsY = margins == null ? 0 : margins.topMargin + margins.bottomMargin;
            int mainMargins = vertical ? marginsY : marginsX;
            int crossMargins = vertical ? marginsX : marginsY;
            boolean fullSpan = layout.staggered && params instanceof StaggeredGridLayoutManager.LayoutParams
                    && ((StaggeredGridLayoutManager.LayoutParams) params).fullSpan;

            int column;
            int start;
            if (fullSpan) {
                column = 0;
                start = max(ends);
            } else if (layout.staggered) {
                column = indexOfMin(ends);
                start = ends[column];
            } else {
                column = i % spans;
                if (column == 0) {
                    rowStart = max(ends);
                }
                start = rowStart;
            }

            int childCross;
            if (fullSpan) {
                childCross = MeasureSpec.makeMeasureSpec(Math.max(0, crossAvailable - crossMargins), MeasureSpec.EXACTLY);
            } else {
                childCross = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cell, crossMode), crossMargins,
                        vertical ? params.width : params.height);
                if (layout.grid && crossMode != MeasureSpec.UNSPECIFIED
                        && MeasureSpec.getSize(childCross) > cell - crossMargins) {
                    childCross = MeasureSpec.makeMeasureSpec(Math.max(0, cell - crossMargins), MeasureSpec.EXACTLY);
                }
            }
            int mainDimension = vertical ? params.height : params.width;
            int childMain;
            if (mainDimension >= 0) {
                childMain = MeasureSpec.makeMeasureSpec(mainDimension, MeasureSpec.EXACTLY);
            } else if (mainDimension == LayoutParams.MATCH_PARENT && mainAvailable >= 0) {
                childMain = MeasureSpec.makeMeasureSpec(Math.max(0, mainAvailable - mainMargins), MeasureSpec.EXACTLY);
            } else {
                childMain = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            view.measure(vertical ? childCross : childMain, vertical ? childMain : childCross);

            int crossStart = fullSpan ? 0 : column * cell;
            int mainLength = (vertical ? view.getMeasuredHeight() : view.getMeasuredWidth()) + mainMargins;
            int crossLength = (vertical ? view.getMeasuredWidth() : view.getMeasuredHeight()) + crossMargins;
            holder.start = start;
            holder.end = start + mainLength;
            holder.left = (vertical ? crossStart : start) + marginLeft;
            holder.top = (vertical ? start : crossStart) + marginTop;
            contentCross = Math.max(contentCross, crossStart + crossLength);
            if (fullSpan) {
                Arrays.fill(ends, holder.end);
            } else {
                ends[column] = holder.end;
            }
        }
        contentLength = max(ends);
    }

    private static int max(int[] values) {
        int result = values[0];
        for (int value : values) {
            result = Math.max(result, value);
        }
        return result;
    }

    private static int indexOfMin(int[] values) {
        int index = 0;
        for (int i = 1; i < values.length; i++) {
            if (values[i] < values[index]) {
                index = i;
            }
        }
        return index;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (layout == null) {
            return;
        }
        if (dataChanged) {
            syncHolders();
        }
        measureItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        laidOut = true;
        int target = offset;
        if (pendingPosition >= 0 && !holders.isEmpty()) {
            target = offsetShowing(Math.min(pendingPosition, holders.size() - 1));
        }
        pendingPosition = -1;
        int old = offset;
        offset = Math.max(0, Math.min(target, maxOffset()));
        placeItems();
        // onScrolled fires only when the offset moves. Support also fires it with 0, 0 after a
        // layout that changes the visible items.
        if (offset != old) {
            dispatchScrolled(offset - old);
        }
        updateShown(offset - old);
    }

    private void placeItems() {
        boolean vertical = isVertical();
        for (ViewHolder holder : holders) {
            View view = holder.itemView;
            int x = getPaddingLeft() + holder.left - (vertical ? 0 : offset);
            int y = getPaddingTop() + holder.top - (vertical ? offset : 0);
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }

    /**
     * Calls the adapter's attach hook onViewAttachedToWindow(holder) for each item that has come
     * into view since the last pass, in the order they appear when moving by the given delta.
     */
    private void updateShown(int delta) {
        int first = offset;
        int last = offset + viewportLength();
        int count = holders.size();
        for (int k = 0; k < count; k++) {
            ViewHolder holder = holders.get(delta < 0 ? count - 1 - k : k);
            boolean visible = holder.end > first && holder.start < last;
            if (visible && !holder.shown) {
                holder.shown = true;
                // Called when the item enters the viewport, while every item view stays a child
                // throughout. Support calls it when a view is attached as a child during layout.
                adapter.onViewAttachedToWindow(holder);
            } else if (!visible) {
                holder.shown = false;
            }
        }
    }

    /** The offset that brings the item fully into view with the least movement. */
    private int offsetShowing(int position) {
        ViewHolder holder = holders.get(position);
        int target = offset;
        if (holder.start < offset) {
            target = holder.start;
        } else if (holder.end > offset + viewportLength()) {
            target = holder.end - viewportLength();
        }
        return Math.max(0, Math.min(target, maxOffset()));
    }

    /** Index of the first item at least partly in view, or -1 when there is none. */
    int firstVisiblePosition() {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).end > offset) {
                return i;
            }
        }
        return -1;
    }

    // ---- scrolling ----

    /** Brings the item into view with the least movement; -1 is ignored. */
    public void scrollToPosition(int position) {
        if (position < 0 || layout == null) {
            return;
        }
        setScrollState(SCROLL_STATE_IDLE);
        if (!laidOut || dataChanged || isLayoutRequested() || holders.isEmpty()) {
            pendingPosition = position;
            requestLayout();
            return;
        }
        scrollToOffset(offsetShowing(Math.min(position, holders.size() - 1)));
    }

    /** Animates the item into view; always reports the settling state, then idle. */
    void smoothScrollTo(int position) {
        if (position < 0 || layout == null) {
            return;
        }
        if (!laidOut || dataChanged || isLayoutRequested() || holders.isEmpty()) {
            setScrollState(SCROLL_STATE_SETTLING);
            scrollToPosition(position);
            return;
        }
        int distance = offsetShowing(Math.min(position, holders.size() - 1)) - offset;
        scroller.abortAnimation();
        removeCallbacks(settle);
        setScrollState(SCROLL_STATE_SETTLING);
        if (distance == 0) {
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        int duration = Math.min(800, 200 + Math.abs(distance) / 4);
        scroller.startScroll(0, offset, 0, distance, duration);
        postOnAnimation(settle);
    }

    private void fling(int velocity) {
        scroller.fling(0, offset, 0, velocity, 0, 0, 0, maxOffset());
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(settle);
    }

    private void scrollToOffset(int target) {
        int old = offset;
        offset = Math.max(0, Math.min(target, maxOffset()));
        if (offset == old) {
            return;
        }
        placeItems();
        invalidate();
        dispatchScrolled(offset - old);
        updateShown(offset - old);
    }

    private void dispatchScrolled(int delta) {
        int dx = isVertical() ? 0 : delta;
        int dy = isVertical() ? delta : 0;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int state) {
        if (state == scrollState) {
            return;
        }
        if (state != SCROLL_STATE_SETTLING) {
            scroller.abortAnimation();
            removeCallbacks(settle);
        }
        scrollState = state;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    // ---- touch ----

    private float mainCoordinate(MotionEvent event) {
        return isVertical() ? event.getY() : event.getX();
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
    }

    private void startDrag() {
        setScrollState(SCROLL_STATE_DRAGGING);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /** Starts a drag once the finger has moved past the touch slop along the orientation. */
    private void checkDragStart(float position) {
        if (scrollState != SCROLL_STATE_DRAGGING && maxOffset() > 0
                && Math.abs(position - lastMotion) > touchSlop) {
            startDrag();
            lastMotion = position;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (layout == null) {
            return false;
        }
        trackVelocity(event);
        float position = mainCoordinate(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotion = position;
                if (scrollState == SCROLL_STATE_SETTLING) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(position);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            default:
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layout == null) {
            return false;
        }
        trackVelocity(event);
        float position = mainCoordinate(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotion = position;
                if (scrollState == SCROLL_STATE_SETTLING) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(position);
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    int delta = (int) (lastMotion - position);
                    lastMotion -= delta;
                    scrollToOffset(offset + delta);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = -(isVertical() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity());
                    if (Math.abs(velocity) >= minFlingVelocity) {
                        fling((int) velocity);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            // Extra pointers are ignored, and coordinates come from the first finger. Support
            // switches scrolling to a newly added pointer.
            default:
                break;
        }
        return true;
    }

    // ---- nested types ----

    /** Supplies the items: makes a holder per view type and binds it to a position. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView host;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        /** Called when a holder is dropped. */
        public void onViewRecycled(VH holder) {
        }

        /** Called when a holder's item comes into view. */
        public void onViewAttachedToWindow(VH holder) {
        }

        public final void notifyDataSetChanged() {
            changed();
        }

        /**
         * This and the other notifies all rebind every item, as notifyDataSetChanged does. Support
         * rebinds only the given positions and shifts positions after an insert or removal.
         */
        public final void notifyItemChanged(int position) {
            changed();
        }

        public final void notifyItemInserted(int position) {
            changed();
        }

        public final void notifyItemRemoved(int position) {
            changed();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            changed();
        }

        private void changed() {
            if (host != null) {
                host.markDataChanged();
            }
        }
    }

    /** Holds one item's view. */
    public abstract static class ViewHolder {
        public final View itemView;
        int viewType;
        /** Main-axis extent of the item, margins included, in content coordinates. */
        int start;
        int end;
        /** Top-left of the item's view in content coordinates, inside the padding. */
        int left;
        int top;
        /** Whether the item was in view at the last pass. */
        boolean shown;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The view type this holder was created for. */
        public final int getItemViewType() {
            return viewType;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /** Told of scrolled distances and of scroll state changes (0 idle, 1 dragging, 2 settling). */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Carries the target position given to {@link #setTargetPosition(int)}. */
    public abstract static class SmoothScroller {
        int targetPosition = -1;

        public void setTargetPosition(int position) {
            targetPosition = position;
        }
    }

    /** Only passed along. */
    public static class State {
    }

    /** Says how the items are arranged; the RecyclerView does the arranging. */
    public abstract static class LayoutManager {
        RecyclerView host;
        int orientation = LinearLayoutManager.VERTICAL;
        /** Cells across the orientation. */
        int spans = 1;
        /** Grid and staggered managers: items take their cell across the orientation. */
        boolean grid;
        /** Staggered columns rather than aligned rows. */
        boolean staggered;

        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            recyclerView.smoothScrollTo(position);
        }

        /** Scrolls smoothly to the scroller's target position. */
        public void startSmoothScroll(SmoothScroller smoothScroller) {
            if (host != null) {
                // Animates to the least-movement offset, ignoring the scroller's direction vector
                // and snap preference, which support's LinearSmoothScroller uses.
                host.smoothScrollTo(smoothScroller.targetPosition);
            }
        }
    }
}
