/*
 * Fragment that shows one sticker group in a vertical grid with a banner ad. The host must call
 * setStickerCollection before the view is created, because onCreateView reads both the collection
 * and the column count to build the GridLayoutManager and the StickerAdapter. Item clicks pass
 * from the adapter to this fragment's OnStickerPickListener. The adapter and the list are dropped
 * in onDestroyView and rebuilt on the next onCreateView.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.quickgridcollage.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class StickerFragment extends Fragment {

    private StickerAdapter stickerAdapter;
    private RecyclerView recyclerView;
    /**
     * Column count used when setStickerCollection is never called.
     */
    private int spanCount = 4;
    private StickerGroupSource stickerCollection;
    private OnStickerPickListener listener;
    private AdView adView;

    public void setStickerCollection(StickerGroupSource collection, int spanCount) {
        stickerCollection = collection;
        this.spanCount = spanCount;
    }

    private int pendingIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_sticker, null, true);

        adView = (AdView) rootView.findViewById(R.id.adView);

        // The emulator and the device named by the test_device_id string are registered as test
        // devices, so they receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getResources().getString(R.string.test_device_id))
                .build();

        adView.loadAd(adRequest);
        // The ad is hidden when neither mobile nor wifi is connected; this is checked only when
        // the view is created.
        updateAdVisibility();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.sticker_content);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        stickerAdapter = new StickerAdapter(getActivity(), spanCount);
        stickerAdapter.setCollection(stickerCollection);
        if (pendingIndex != -1) {
            stickerAdapter.setItemMargin(pendingIndex);
        }
        // The fragment's listener field is read on each click, so a listener set after the view
        // exists, as StickerPageAdapter.setListener does, still receives picks.
        stickerAdapter.setOnStickerItemListener(new StickerAdapter.OnStickerItemListener() {
            @Override
            public void onStickerItemClick(BaseTemplate item, int index) {
                if (listener != null) {
                    listener.onStickerPick(item, index);
                }
            }
        });

        recyclerView.setAdapter(stickerAdapter);

        return rootView;
    }

    public void updateAdVisibility() {
        if (isNetworkConnected()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * True when either the mobile or the wifi network reports CONNECTED; other network types
     * aren't checked. It needs the fragment to be attached, because it goes through getActivity.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile or wifi radio report no info for that type
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    public void setOnStickerPickListener(OnStickerPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseAdapter();
    }

    /**
     * A second call does nothing more than clear recyclerView, since the adapter is already null.
     */
    public void releaseAdapter() {
        if (stickerAdapter != null) {
            stickerAdapter.release();
            stickerAdapter = null;
        }
        recyclerView = null;
    }


    public interface OnStickerPickListener {

        void onStickerPick(BaseTemplate item, int index);
    }
}
