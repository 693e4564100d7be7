/*
 * Builds a smaller bottom bar whose filter, sticker and font buttons report taps through the same
 * listener type and BottomBarItem values as BottomBarView. Unlike that bar, taps never clear other
 * buttons, and taps are ignored while no listener is set. The first indicator's visibility is
 * driven from outside through showIndicator and hideIndicator.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brivatia.quickgridcollage.R;

public class MagazineBottomBarView extends FrameLayout{

	private BottomBarView.BottomBarListener listener;
	
	private View indicator4;
	private View indicator5;
	private View indicator6;
	private View filterButton;
	private View stickerButton;
	private View fontButton;
	
	public MagazineBottomBarView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.view_magzine_bottom_bar, this, true);
		indicator4 = findViewById(R.id.img_select_4);
		indicator5 = findViewById(R.id.img_select_5);
		indicator6 = findViewById(R.id.img_select_6);
		filterButton = findViewById(R.id.btn_filter);
		filterButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
		    		listener.onClick(BottomBarView.BottomBarItem.FLITER);
		    		// Nothing clears this button first, so each tap flips it: the first tap
		    		// selects it and the second unselects it.
		    		filterButton.setSelected(!filterButton.isSelected());
				}
			}
		});
		
		stickerButton = findViewById(R.id.btn_sticker);
		stickerButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(BottomBarView.BottomBarItem.STICKER);
				}
			}
		});
		
		fontButton = findViewById(R.id.btn_font);
		fontButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(BottomBarView.BottomBarItem.FONT);
				}
			}
		});
		
	}
	
	public void showIndicator(){
		indicator4.setVisibility(View.VISIBLE);
	}
	
	public void hideIndicator(){
		indicator4.setVisibility(View.INVISIBLE);
	}
	
	public void setBottomBarListener(BottomBarView.BottomBarListener listener){
		this.listener = listener;
	}
}
