/*
 * Inflates an edit bar whose scale, blur, adjust, shadow and border buttons each send an
 * EditBarAction to one listener, but only when a listener is set. Without a listener a click does
 * nothing at all, not even a selection change. Four select icons form a one-of-four marker: scale
 * shows icon 1, blur 2, adjust 3 and border 4, while shadow leaves the marker alone. Shadow
 * instead flips the public shadowEnabled flag. That flag starts from the ScrapView's shadow
 * setting read during construction, so the ScrapView passed in must not be null.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivatia.quickgridcollage.R;
import com.brivatia.scrapbook.widget.ScrapView;

public class ScrapBottomEditBar extends RelativeLayout {
	public enum EditBarAction {
		SCALE, BLUR, ADJUST, SHADOW, BORDER
	}

	private View scaleButton;
	private View blurButton;
	private View adjustButton;
	private View shadowButton;
	private View borderButton;

	private ImageView blurImage;
	private ImageView shadowImage;

	private View selectIcon1;
	private View selectIcon2;
	private View selectIcon3;
	private View selectIcon4;

	/**
	 * Public so callers can read the shadow toggle; it is written only by the shadow click and by
	 * setShadowImage.
	 */
	public boolean shadowEnabled = false;

	private ScrapView scrapView;
	private EditBarListener listener;

	public ScrapBottomEditBar(Context context, ScrapView scrapView) {
		super(context);
		this.scrapView = scrapView;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_scrap_bottom_edit_bar, this, true);

		selectIcon1 = findViewById(R.id.img_select_1);
		selectIcon2 = findViewById(R.id.img_select_2);
		selectIcon3 = findViewById(R.id.img_select_3);
		selectIcon4 = findViewById(R.id.img_select_4);

		scaleButton = findViewById(R.id.btn_scrap_scale);
		scaleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The old selection is cleared first so that the tapped button is the one left
					// selected.
					resetSelection();
					showOnlyIcon(selectIcon1);
					listener.onClick(EditBarAction.SCALE);
					scaleButton.setSelected(true);
				}
			}
		});
		adjustButton = findViewById(R.id.btn_scrap_adjust);
		adjustButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					resetSelection();
					listener.onClick(EditBarAction.ADJUST);
					adjustButton.setSelected(true);
					showOnlyIcon(selectIcon3);
				}
			}
		});
		blurButton = findViewById(R.id.btn_scrap_blur);
		blurButton.setOnClickListener(blurClickListener);
		shadowButton = findViewById(R.id.btn_scrap_shadow);
		shadowButton.setOnClickListener(shadowClickListener);
		borderButton = findViewById(R.id.btn_scrap_border);
		borderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					resetSelection();
					listener.onClick(EditBarAction.BORDER);
					borderButton.setSelected(true);
					showOnlyIcon(selectIcon4);
				}
			}
		});

		blurImage = (ImageView) findViewById(R.id.btn_blur_img);
		shadowImage = (ImageView) findViewById(R.id.btn_shadow_img);
		setShadowImage(scrapView.getScrapStcikerShadow());
	}

	/**
	 * Field initializers run before the constructor body, so this listener and shadowClickListener
	 * already exist when initViews attaches them.
	 */
	private OnClickListener blurClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				resetSelection();
				listener.onClick(EditBarAction.BLUR);
				blurButton.setSelected(!blurButton.isSelected());
				showOnlyIcon(selectIcon2);
			}
		}
	};

	private OnClickListener shadowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				resetSelection();
				// Flipped on each click before the listener is told, so the listener sees the new
				// value.
				shadowEnabled = !shadowEnabled;
				if (shadowEnabled) {
					shadowImage.setImageResource(R.drawable.img_shadow_invalid_active);
				} else {
					shadowImage.setImageResource(R.drawable.img_shadow_invalid_active);
				}
				listener.onClick(EditBarAction.SHADOW);
			}
		}
	};

	/**
	 * Clears only the adjust, blur and scale buttons; border and shadow keep whatever selected
	 * state they had.
	 */
	private void resetSelection() {
		adjustButton.setSelected(false);
		blurButton.setSelected(false);
		scaleButton.setSelected(false);
	}

	public void setBottomEditBarListener(EditBarListener listener) {
		this.listener = listener;
	}

	public interface EditBarListener {
		public void onClick(EditBarAction bottomBarAction);
	}

	/**
	 * Syncs shadowEnabled with an outside value, such as the ScrapView flag read in initViews,
	 * without calling the listener.
	 */
	public void setShadowImage(boolean isShadow) {
		if (isShadow) {
			shadowImage.setImageResource(R.drawable.img_shadow_invalid_active);
			shadowEnabled = true;
		} else {
			shadowImage.setImageResource(R.drawable.img_shadow_invalid_active);
			shadowEnabled = false;
		}
	}

	/**
	 * Hides all four markers, then shows the given one. Pass one of selectIcon1 to selectIcon4 so
	 * that exactly one stays visible.
	 */
	private void showOnlyIcon(View visiableIcon) {
		selectIcon1.setVisibility(View.INVISIBLE);
		selectIcon2.setVisibility(View.INVISIBLE);
		selectIcon3.setVisibility(View.INVISIBLE);
		selectIcon4.setVisibility(View.INVISIBLE);
		visiableIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Moves the marker to scale without changing any button's selected state or calling the
	 * listener.
	 */
	public void selectScaleIcon() {
		showOnlyIcon(selectIcon1);
	}

}
