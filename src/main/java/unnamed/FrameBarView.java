/*
 * Shows frame thumbnails from a BgThumbAdapter in a horizontal RecyclerView. The constructor
 * builds everything, so the adapter exists before any setter runs. Clicks reach the adapter's
 * ThumbClickListener directly, setSelectRes marks the current FrameItem, and release frees the
 * adapter's resources.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brivatia.quickgridcollage.R;

public class FrameBarView extends FrameLayout{

	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private BgThumbAdapter adapter;
	
	public FrameBarView(Context context) {
		super(context);
		init();
	}
	
	public void init() {
		LayoutInflater vi = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.view_frame_bar, this, true);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new BgThumbAdapter(getContext());
		recyclerView.setAdapter(adapter);
	}

	public void release() {
		if(adapter != null){
			adapter.releaseAll();
		}
	}
	
	/**
	 * The listener is handed to the adapter, not to this view, so it receives the adapter's own
	 * thumb click callbacks.
	 */
	public void setFrameOnItemClickListener(BgThumbAdapter.ThumbClickListener listener){
		if(adapter != null){
			adapter.setOnItemClickListener(listener);
		}
	}

	public void setSelectRes(FrameItem res){
		if(adapter != null)
			adapter.setSelectedItem(res);
	}
}
