/*
 * Shows a horizontal strip of filter previews and reports which one is chosen. Construction
 * shrinks the given bitmap to a 125-pixel center square, installs it as the source of every item
 * in the shared FilterSource singleton, and binds a FilterAdapter to a horizontal RecyclerView.
 * Taps are forwarded to the FilterListener with the FilterSource item at that position, a null
 * name, the item count and the position. release must run when the strip is dropped, to free the
 * thumbnail and the adapter's resources.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.brivatia.quickgridcollage.R;

public class FilterBarView extends FrameLayout{
	
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private FilterAdapter filterAdapter;
	/**
	 * After init this holds the scaled copy, not the caller's bitmap, which is why release may
	 * recycle it.
	 */
	private Bitmap bitmap;
	private FilterListener listener;
	
	public FilterBarView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		init();
	}
	
	public void init(){
		LayoutInflater vi = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.view_filter_bar, this, true);
		FilterSource filterSource = FilterSource.getInstance(getContext());
		bitmap = scaleAndCrop(bitmap, 125);
		// Every item is cast to FilteredImage, so any other item type in FilterSource throws
		// ClassCastException here.
		for (int i = 0; i < filterSource.getCount(); i++) {
			((FilteredImage) filterSource.getItem(i))
					.setSourceBitmap(bitmap);
		}
		filterAdapter = new FilterAdapter(getContext());
		filterAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(listener != null){
					FilterSource filterSource = FilterSource.getInstance(getContext());
					listener.onFilterSelected(filterSource.getItem(position), null, filterSource.getCount(), position);
				}
			}
		});
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager
				.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(filterAdapter);
	}
	
	/**
	 * Scales the short side to size, then crops the center square. 500x250 with size 125 scales to
	 * 250x125, then crops from x=62. Returns a copy of the input if either side is already at or
	 * below size, and null on failure; the input itself is never kept.
	 */
	private Bitmap scaleAndCrop(Bitmap bitmap, int size){
		if(bitmap == null || size <= 0){
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if(width <= size || height <= size){
			return bitmap.copy(bitmap.getConfig(), false);
		}
		
		Bitmap resized = null;
		// Multiplying before dividing keeps the ratio in integer arithmetic: 300x200 at size 125
		// gives 125*300/200 = 187, so the scaled bitmap is 187x125 and the crop starts at x =
		// (187-125)/2 = 31.
		int largerSize = size*Math.max(width, height)/Math.min(width, height);
		int resizedW = width > height ? largerSize:size;
		int resizedH = width > height ? size:largerSize;
		try{
			resized = Bitmap.createScaledBitmap(bitmap, resizedW, resizedH, true);
			Bitmap b = Bitmap.createBitmap(resized,(resizedW - size)/2, (resizedH - size)/2, size, size);
			// The crop is a separate bitmap, so the intermediate scaled one can be freed right
			// away.
			resized.recycle();
			return b;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Converts the filter type to a position through FilterSource.indexOf and passes that value to
	 * the adapter unchanged.
	 */
	public void selectFilter(GpuFilterType currentFilterType){
		FilterSource filterSource = FilterSource.getInstance(getContext());
		if(filterAdapter != null){
			filterAdapter.setSelected(filterSource.indexOf(currentFilterType));
		}
	}
	
	public void release(){
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		
		if(filterAdapter != null){
			filterAdapter.releaseAll();
		}
	}

	public FilterListener getmListener() {
		return listener;
	}

	public void setmListener(FilterListener listener) {
		this.listener = listener;
	}

	public interface FilterListener {
		void onFilterSelected(BaseTemplate template, String name, int filterCount, int position);
	}
}
