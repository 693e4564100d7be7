/*
 * PagerAdapter that shows its pages as fragments, gathering adds and removes in one
 * FragmentTransaction that finishUpdate commits. It never looks up an existing fragment by tag.
 * Each instantiateItem asks getFragment for a new fragment, and destroyItem removes that fragment
 * again. setPrimaryItem keeps the menu visibility and the user-visible hint on for the current
 * page only. Subclasses supply getFragment and override getCount.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class StickerPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Open transaction shared by instantiateItem and destroyItem until finishUpdate commits it; it
     * is null when nothing is pending.
     */
    private FragmentTransaction transaction = null;
    private Fragment currentFragment = null;

    StickerPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);
        String name = makeFragmentName(container.getId(), itemId);

        Fragment fragment = getFragment(position);
        // A new fragment is added every time; destroyItem removed the page's earlier one.
        transaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));

        // Pages other than the current one start with their menu and user hint off until
        // setPrimaryItem turns them on.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Removing drops the fragment from the manager, as instantiateItem adds a new one.
        transaction.remove((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commit schedules the transaction instead of running it at once, so the fragment
            // views appear after this pass.
            transaction.commit();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view matches only after the committed add has created the fragment's view;
        // until then getView returns null.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getCount() {
        return 0;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * For container id 7 and item id 3 the tag is android:switcher:7:3.
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    public abstract Fragment getFragment(int position);
}
