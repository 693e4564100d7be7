/*
 * Inflates a scale bar with three options, SCALEFILL, SCALE11 and SCALE45, each made of a button
 * and a text label. A click, only when a listener is set, first notifies the listener and then
 * highlights that option: its button becomes the only selected one and its label turns black while
 * the other two labels turn white. setScrapSelectScaleBtn applies the same highlight from code by
 * number and notifies no one. On large screens each size change posts an enlargement of the
 * buttons and labels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;

public class ScrapScaleBar extends RelativeLayout {
	public enum ScaleType {
		SCALEFILL, SCALE11, SCALE45
	}

	private ScaleBarListener listener;
	private View scaleFillButton;
	private View scale11Button;
	private View scale45Button;

	private TextView scaleFillText;
	private TextView scale11Text;
	private TextView scale45Text;
	/**
	 * Bound to the constructing thread's looper; it runs the large-screen resize after the layout
	 * pass that called onSizeChanged.
	 */
	private Handler handler = new Handler();

	public ScrapScaleBar(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_scrap_scale_bar, this, true);
		// Swallow clicks so they don't reach the views underneath
		findViewById(R.id.scale_select_type_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		scaleFillText = (TextView) findViewById(R.id.tv_scale_fill);
		scale11Text = (TextView) findViewById(R.id.tv_scale11);
		scale45Text = (TextView) findViewById(R.id.tv_scale45);
		// All three labels use the shared regular typeface held by the application class.
		scaleFillText.setTypeface(CollageQuickApplication.fontRegular);
		scale11Text.setTypeface(CollageQuickApplication.fontRegular);
		scale45Text.setTypeface(CollageQuickApplication.fontRegular);

		scaleFillButton = findViewById(R.id.btn_scale_fill_img);
		scaleFillButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the click changes nothing, not even the highlight.
				if (listener != null) {
					listener.onScaleSelected(ScaleType.SCALEFILL);
					highlightButton(scaleFillButton);
					setSelectedTextColor(scaleFillText);
				}
			}
		});
		scale11Button = findViewById(R.id.btn_scale11_img);
		scale11Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onScaleSelected(ScaleType.SCALE11);
					highlightButton(scale11Button);
					setSelectedTextColor(scale11Text);
				}
			}
		});
		scale45Button = findViewById(R.id.btn_scale45_img);
		scale45Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onScaleSelected(ScaleType.SCALE45);
					highlightButton(scale45Button);
					setSelectedTextColor(scale45Text);
				}
			}
		});
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (DeviceUtils.isLargeScreen())
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Each button becomes a 46 dp square with a 4 dp bottom margin; both values
					// are converted to pixels once and reused for all three buttons.
					int btnWidth = DensityUtil.dip2px(getContext(),46);
					int margin = DensityUtil.dip2px(getContext(),4);
					RelativeLayout.LayoutParams btnLp = (LayoutParams) scale11Button.getLayoutParams();
					btnLp.width = btnWidth;
					btnLp.height = btnWidth;
					btnLp.bottomMargin = margin;
					scale11Button.setLayoutParams(btnLp);

					RelativeLayout.LayoutParams btnLp2 = (LayoutParams) scale45Button.getLayoutParams();
					btnLp2.width = btnWidth;
					btnLp2.height = btnWidth;
					btnLp2.bottomMargin = margin;
					scale45Button.setLayoutParams(btnLp2);

					RelativeLayout.LayoutParams btnLp3 = (LayoutParams) scaleFillButton.getLayoutParams();
					btnLp3.width = btnWidth;
					btnLp3.height = btnWidth;
					btnLp3.bottomMargin = margin;
					scaleFillButton.setLayoutParams(btnLp3);

					// TextView.setTextSize(float) takes scale-independent pixels, so the labels
					// become 16 sp.
					scale11Text.setTextSize(16);
					scale45Text.setTextSize(16);
					scaleFillText.setTextSize(16);
				}
			});
	}

	public void setScrapScaleBarListener(ScaleBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears all three buttons, then selects the given one, so exactly one scale button is
	 * selected afterwards.
	 */
	private void highlightButton(View button) {
		scale11Button.setSelected(false);
		scale45Button.setSelected(false);
		scaleFillButton.setSelected(false);
		button.setSelected(true);
	}

	/**
	 * Unselected labels turn white and the given one black; the argument must be one of the three
	 * labels.
	 */
	private void setSelectedTextColor(TextView textView) {
		scale11Text.setTextColor(Color.parseColor("#FFFFFF"));
		scale45Text.setTextColor(Color.parseColor("#FFFFFF"));
		scaleFillText.setTextColor(Color.parseColor("#FFFFFF"));
		textView.setTextColor(Color.parseColor("#000000"));
	}

	public interface ScaleBarListener {
		public void onScaleSelected(ScaleType scaleType);
	}

	/**
	 * 设置画布缩放选择按钮
	 * 
	 * @param type
	 *            1:scaleFill 2:scale11 3:scale45
	 */
	public void setScrapSelectScaleBtn(int type) {
		// 1 picks the fill option, 2 scale11 and 3 scale45. For example, 2 selects scale11Button
		// and turns scale11Text black. Any other number leaves the highlight as it was.
		switch (type) {
		case 1:
			highlightButton(scaleFillButton);
			setSelectedTextColor(scaleFillText);
			break;
		case 2:
			highlightButton(scale11Button);
			setSelectedTextColor(scale11Text);
			break;
		case 3:
			highlightButton(scale45Button);
			setSelectedTextColor(scale45Text);
			break;
		}
	}
}
