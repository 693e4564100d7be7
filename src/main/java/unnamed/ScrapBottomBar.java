/*
 * Inflates a bottom bar with edit, group and save buttons and turns each click into a
 * BottomBarAction sent to one BottomBarListener. With no listener set, the click is dropped. The
 * group button is a toggle: its image plays a show or hide animation at once, and 125 ms later the
 * button's selected state flips, so the state trails the animation. collapseGroup and expandGroup
 * replay the same sequences from code without notifying the listener. On large screens each size
 * change posts a resize of the group button.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivatia.quickgridcollage.R;

public class ScrapBottomBar extends RelativeLayout {
	public enum BottomBarAction {
		EDIT, GROUP, SAVE, BORDER
	}

	private RelativeLayout editButton;
	private RelativeLayout groupButton;
	private ImageView groupImage;
	private RelativeLayout saveButton;

	private BottomBarListener listener;

	/**
	 * Bound to the looper of the thread that builds the view; onSizeChanged uses it to run the
	 * resize after the current layout pass.
	 */
	private Handler handler = new Handler();
	private Animation showAnim;
	private Animation hideAnim;

	public ScrapBottomBar(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_scrap_bottom_bar, this, true);

		editButton = (RelativeLayout) findViewById(R.id.btn_scrap_edit);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(BottomBarAction.EDIT);
			}
		});
		showAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.btn_group_show_anim);
		// Fill-after keeps the image at the animation's last frame, so it stays shown or hidden
		// once the animation ends; hideAnim below works the same way.
		showAnim.setFillAfter(true);
		hideAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.btn_group_hidden_anim);
		hideAnim.setFillAfter(true);
		groupButton = (RelativeLayout) findViewById(R.id.btn_scrap_group);
		groupImage = (ImageView) findViewById(R.id.img_scrap_group);
		groupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A selected button means the group is open, so this click hides the image and
				// clears the state; otherwise it shows the image and sets the state.
				if (groupButton.isSelected()) {

					groupImage.clearAnimation();
					groupImage.startAnimation(hideAnim);

					new Handler().postDelayed(new Runnable() {
						public void run() {
							groupButton.setSelected(false);
						}
					}, 125);

				} else {
					groupImage.clearAnimation();
					groupImage.startAnimation(showAnim);

					new Handler().postDelayed(new Runnable() {
						public void run() {
							groupButton.setSelected(true);
						}
					}, 125);
				}
				// The listener is called right away, before the 125 ms delayed state change has
				// run.
				if (listener != null)
					listener.onClick(BottomBarAction.GROUP);
			}
		});
		saveButton = (RelativeLayout) findViewById(R.id.btn_scrap_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(BottomBarAction.SAVE);
			}
		});
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Changing layout params inside onSizeChanged would land in the middle of layout, so the
		// change is posted to run afterwards.
		if (DeviceUtils.isLargeScreen())
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 42 dp is converted to pixels and used for both width and height, so the
					// group button becomes square.
					int btnWidth = DensityUtil.dip2px(getContext(), 42);
					RelativeLayout.LayoutParams btnLp = (LayoutParams) groupButton.getLayoutParams();
					btnLp.width = btnWidth;
					btnLp.height = btnWidth;
					groupButton.setLayoutParams(btnLp);
				}
			});
	}

	public void setBottomBarListener(BottomBarListener listener) {
		this.listener = listener;
	}

	public interface BottomBarListener {
		public void onClick(BottomBarAction bottomBarAction);
	}

	/**
	 * 收起集合
	 */
	public void collapseGroup() {
		if (groupImage != null) {
			groupImage.clearAnimation();
			groupImage.startAnimation(hideAnim);

			new Handler().postDelayed(new Runnable() {
				public void run() {
					groupButton.setSelected(false);
				}
			}, 125);
		}
	}

	/**
	 * 展开集合
	 */
	public void expandGroup() {
		if (groupImage != null) {
			groupImage.clearAnimation();
			groupImage.startAnimation(showAnim);

			new Handler().postDelayed(new Runnable() {
				public void run() {
					groupButton.setSelected(true);
				}
			}, 125);
		}
	}

	/**
	 * Unlike collapseGroup and expandGroup, this sets the state at once and plays no animation.
	 */
	public void setBtnGroupSelected(boolean isSelected) {
		groupButton.setSelected(isSelected);
	}
}
