/*
 * Wraps a layout holding a SeekBar and reports the progress to an AdjustBarListener only when the
 * user lifts the finger, not on each intermediate change. The listener is kept in a field and can
 * be set or replaced at any time; when none is set, the release is ignored.
 * setSeekRoundBarProgress moves the bar from code without reaching the listener, since
 * onProgressChanged does nothing.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brivatia.quickgridcollage.R;

/**
 * 碎片调整条视图，松开拖动条时回调当前进度
 */
public class ScrapAdjustBar extends RelativeLayout {

	private SeekBar seekBar;
	private AdjustBarListener adjustBarProgressListener;
	private OnClickListener switchOnClickListener;
	
	public ScrapAdjustBar(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater lif = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lif.inflate(R.layout.view_scrap_adjust_bar, this, true);
		
		// An empty click listener makes this container clickable, so taps on it are consumed
		// instead of passing through to views behind the bar.
		findViewById(R.id.scrap_adjust_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		seekBar = (SeekBar) findViewById(R.id.adjust_seek_bar_round);
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (adjustBarProgressListener != null) {
					adjustBarProgressListener.onProgress(seekBar.getProgress());
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}
	
	public void setAdjustBarProgressListener(AdjustBarListener listener) {
		adjustBarProgressListener = listener;
	}
	
	public void setSwitchOnClcikListener(OnClickListener listener) {
		this.switchOnClickListener = listener;
	}
	
	public void setSeekRoundBarProgress(int progress) {
		if (seekBar != null) {
			seekBar.setProgress(progress);
		}
	}
	
	public interface AdjustBarListener {
		public void onProgress(int progress);
	}
}
