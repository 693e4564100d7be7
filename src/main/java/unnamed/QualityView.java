/*
 * Shows a panel of three radio choices for the export size. The chosen size is kept in two places:
 * a stored preference and the static DeviceUtils.exportSize field. On construction, the view reads
 * the stored size through getSize, checks the matching button and copies the size into exportSize.
 * After that, each radio change updates both places through saveSize. The content panel is sized
 * from the screen width.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;

public class QualityView extends FrameLayout{
	
	public QualityView(final Context context) {
		this(context, null);
	}
	
	public QualityView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public QualityView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater lif = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lif.inflate(R.layout.layout_quality, this, true);
		
		RadioGroup RGroup = (RadioGroup) findViewById(R.id.group);
		final RadioButton miniRBtn = (RadioButton) findViewById(R.id.radio_mini);
		final RadioButton middleRBtn =(RadioButton)findViewById(R.id.radio_middle);
		final RadioButton largeRBtn =(RadioButton)findViewById(R.id.radio_large);
		
		
		// The stored size is applied before the change listener is attached, so this initial
		// setChecked does not write the value back. A stored value that matches neither mini nor
		// middle falls through to large.
		if( getSize() == DeviceUtils.miniSize ){
			miniRBtn.setChecked(true);
			DeviceUtils.exportSize = DeviceUtils.miniSize;
		}else if(getSize() == DeviceUtils.middleSize ){
			middleRBtn.setChecked(true);
			DeviceUtils.exportSize = DeviceUtils.middleSize;
		}else{
			largeRBtn.setChecked(true);
			DeviceUtils.exportSize = DeviceUtils.largeSize;
		}
		TextView cancelBtn = (TextView)findViewById(R.id.btn_quality_cancel);
		TextView textView_title = (TextView)findViewById(R.id.title);
		cancelBtn.setTypeface(CollageQuickApplication.fontRegular);
		textView_title.setTypeface(CollageQuickApplication.fontRegular);
		
		middleRBtn.setTypeface(CollageQuickApplication.fontRegular);
		miniRBtn.setTypeface(CollageQuickApplication.fontRegular);
		largeRBtn.setTypeface(CollageQuickApplication.fontRegular);
		RGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if ( checkedId == middleRBtn.getId()) {
					saveSize(DeviceUtils.middleSize);
					DeviceUtils.exportSize = DeviceUtils.middleSize;
				}else if (checkedId == miniRBtn.getId()) {
					saveSize(DeviceUtils.miniSize);
					DeviceUtils.exportSize = DeviceUtils.miniSize;
				}else{
					saveSize(DeviceUtils.largeSize);
					DeviceUtils.exportSize = DeviceUtils.largeSize;
				}
			}
		});
		
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content);
		FrameLayout.LayoutParams flp = (LayoutParams) contentLayout.getLayoutParams();
		// For example, a 1080-pixel-wide screen gives a width of 749 px and, at 0.92 of that, a
		// height of 689 px.
		flp.width = (int)((float)DensityUtil.getScreenWidth(getContext())*0.694F);
		flp.height = (int)((float)flp.width * 0.92F);
		contentLayout.setLayoutParams(flp);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// The same listener is attached to the root and to the cancel button, so a tap on either
		// one reaches the caller.
		findViewById(R.id.btn_quality_cancel).setOnClickListener(l);
	}
	
	private void saveSize(int i) {
		PrefsUtil.saveInt(getContext(), "export_size", "size", i);
	}
	
	private int getSize() {
		// A stored 0 is read as "no choice yet" and maps to the large size; otherwise the
		// preference is read a second time and returned as is.
		if (PrefsUtil.getInt2(getContext(), "export_size", "size") == 0) {
			return DeviceUtils.largeSize;
		} else {
			return PrefsUtil.getInt2(getContext(),"export_size", "size");
		}
	}
}
