/*
 * Full-screen sticker picker view. It inflates a layout with a back button, a title, a blurred
 * background and a ViewPager wired to a PagerSlidingTabStrip, and a StickerPageAdapter supplies
 * one fragment per category. A pick on any page reaches OnStickerSelectedListener with the
 * sticker, the pager's current page and the item index. The hosting context must be a
 * BaseActivity, because the adapter needs its support FragmentManager. release frees the
 * background bitmap, the adapter and the BitmapCache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivatia.lib.view.image.IgnoreRecycleImageView;
import com.brivatia.quickgridcollage.widget.PagerSlidingTabStrip;
import com.brivatia.quickgridcollage.R;

public class StickerPanel extends FrameLayout {

    private ViewPager pager;
    private StickerPageAdapter pagerAdapter;
    private TextView titleView;
    private FrameLayout backButton;
    private IgnoreRecycleImageView backgroundView;
    /**
     * Pager page at the moment of the last pick.
     */
    private int currentPage;

    public StickerPanel(Context context) {
        this(context, null);
    }

    public StickerPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_sticker, this, true);

        backButton = (FrameLayout) findViewById(R.id.btn_back_sticker);

        backgroundView = (IgnoreRecycleImageView) findViewById(R.id.sticker_bg);
        pager = (ViewPager) findViewById(R.id.sticker_pager);

        PagerSlidingTabStrip mStickerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.sticker_bar);
        mStickerTabStrip.setTabPaddingLeftRight(2);

        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        // The cast in getMyContext throws ClassCastException if the panel is created with any
        // other kind of context.
        pagerAdapter = new StickerPageAdapter(getMyContext().getSupportFragmentManager(), getMyContext());

        pager.setAdapter(pagerAdapter);
        mStickerTabStrip.setViewPager(pager);

        // Setting even a null click listener makes the panel clickable, so touches on it don't
        // reach the views underneath.
        setOnClickListener(null);

        loadBackground();
        this.titleView = (TextView) findViewById(R.id.title_sticker);
    }

    private BaseActivity getMyContext() {
        return (BaseActivity) getContext();
    }

    public void setTitleTypeface(Typeface tf) {
        titleView.setTypeface(tf);
    }

    public void setPagerItem(int index) {
        pager.setCurrentItem(index);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setOnStickerSelectedListener(final OnStickerSelectedListener listener) {
        if (pagerAdapter != null) {
            // The page is read when the pick happens, so the category passed on is the tab showing
            // at that moment. The given listener must be non-null, because it is called without a
            // check.
            pagerAdapter.setListener(new StickerFragment.OnStickerPickListener() {
                @Override
                public void onStickerPick(BaseTemplate item, int index) {
                    currentPage = pager.getCurrentItem();
                    listener.onStickerSelected((StickerItem) item, currentPage, index);
                }
            });
        }
    }

    public void loadBackground() {
        BitmapLoader2.recycleImageView(backgroundView);
        // Any earlier background bitmap is recycled before the blurred asset is decoded again with
        // sampling.
        backgroundView.setImageBitmap(BitmapLoader2.decodeAssetSampled(getResources(), "bg/blur.jpg", 2));
    }

    public void release() {
        BitmapLoader2.recycleImageView(backgroundView);

        if (pagerAdapter != null) {
            pagerAdapter.setListener((StickerFragment.OnStickerPickListener) null);
            pagerAdapter.release();
            pagerAdapter = null;
        }
        // Clears the same BitmapCache instance that StickerAdapter gets from getInstance for
        // loading sticker bitmaps.
        BitmapCache.getInstance().release();
    }

    public interface OnStickerSelectedListener {

        void onStickerSelected(StickerItem sticker, int category, int position);
    }
}
