/*
 * Pager adapter that gives each category tab a new StickerFragment holding that category's
 * StickerGroupSource. The tabs come from a StickerTabList built non-editable and with a possible
 * history tab. The adapter also serves the tab icons to the PagerSlidingTabStrip and passes the
 * pick listener on to fragments. Only the fragment created most recently is remembered for
 * listener updates and release.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.brivatia.quickgridcollage.widget.PagerSlidingTabStrip;

public class StickerPageAdapter extends StickerPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    private Context context;
    private StickerFragment stickerFragment;
    private StickerTabList tabSource;
    private StickerFragment.OnStickerPickListener listener;

    @Override
    public Fragment getFragment(int position) {
        StickerGroupSource collection = new StickerGroupSource(context, ((BannerItem) tabSource.getItem(position)).getCategory());
        stickerFragment = new StickerFragment();
        int spanCount;
        if (DeviceUtils.isLargeScreen()) {
            spanCount = 4;
            // Large screens use three columns at positions 0, 2 to 7, 9 and 13 and four elsewhere;
            // other screens use the same set moved up by one: 1, 3 to 8, 10 and 14.
            if (position == 2 || position == 3 || position == 4 || position == 0 || position == 6 || position == 7 || position == 5 || position == 13 || position == 9) {
                spanCount = 3;
            }
        } else {
            spanCount = 4;
            if (position == 3 || position == 4 || position == 5 || position == 1 || position == 7 || position == 8 || position == 6 || position == 14 || position == 10) {
                spanCount = 3;
            }
        }
        stickerFragment.setStickerCollection(collection, spanCount);
        stickerFragment.setOnStickerPickListener(this.listener);
        return stickerFragment;
    }

    @Override
    public int getCount() {
        return tabSource != null ? tabSource.getCount() : 0;
    }

    public StickerPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        tabSource = new StickerTabList(context, false, true);
    }

    public void setListener(StickerFragment.OnStickerPickListener listener) {
        this.listener = listener;
        // Only the newest fragment is updated; earlier fragments keep the listener they were
        // created with.
        if (stickerFragment != null) {
            stickerFragment.setOnStickerPickListener(listener);
        }
    }

    public void release() {
        if (stickerFragment != null) {
            stickerFragment.releaseAdapter();
            stickerFragment = null;
        }
    }

    @Override
    public Bitmap getPageIcon(int index) {
        return tabSource.getItem(index).loadBitmap();
    }
}
