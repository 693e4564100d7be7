/*
 * Inflates its layout into itself and fills a vertical RecyclerView with a ClipListAdapter over
 * the application's static clip-history list. The host attaches the back-button and row-click
 * listeners, and calls refresh() after the list changes.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;

/**
 * The captions copied before (the application's clip history) in a list, with a back button.
 */
public class ClipHistoryView extends FrameLayout {
    private ClipListAdapter adapter;

    public ClipHistoryView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_clip_history, this, true);
        RecyclerView list = (RecyclerView) findViewById(R.id.clip_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter reads the shared list. Rows are redrawn only when refresh() notifies it.
        adapter = new ClipListAdapter(context, CollageQuickApplication.clipHistoryList);
        list.setAdapter(adapter);
    }

    public void setBtnClipBckClickListener(OnClickListener listener) {
        // The button is looked up on each call. It exists as soon as the constructor has inflated
        // the layout.
        findViewById(R.id.btn_clip_back).setOnClickListener(listener);
    }

    public void setClipListViewOnItemClcikListener(ClipListAdapter.OnClipClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /** Shows the history as it stands now. */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
