/*
 * Inflates a group bar into this LinearLayout and maps clicks on its sticker, picture, font and
 * cut image buttons to GroupBarAction values sent to one GroupBarListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivatia.quickgridcollage.R;

public class ScrapGroupBar extends LinearLayout {
	public enum GroupBarAction {
		STICKER, PIC, FONT, CUT
	}

	private ImageView stickerButton;
	private ImageView picButton;
	private ImageView fontButton;
	private ImageView cutButton;

	/**
	 * May be null; each click handler checks it and drops the click when no listener is set.
	 */
	private GroupBarListener listener;

	public ScrapGroupBar(Context context) {
		super(context);

		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated buttons its children, so the findViewById
		// calls below can find them.
		inflater.inflate(R.layout.view_scrap_group_bar, this, true);
		stickerButton = (ImageView) findViewById(R.id.btn_scrap_sticker);
		stickerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(GroupBarAction.STICKER);
			}
		});

		picButton = (ImageView) findViewById(R.id.btn_scrap_pic);
		picButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(GroupBarAction.PIC);

			}
		});

		fontButton = (ImageView) findViewById(R.id.btn_scrap_font);
		fontButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(GroupBarAction.FONT);

			}
		});

		cutButton = (ImageView) findViewById(R.id.btn_scrap_cut);
		cutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(GroupBarAction.CUT);
			}
		});

	}

	/**
	 * Replaces any earlier listener; passing null turns all four buttons into no-ops.
	 */
	public void setGroupBarListener(GroupBarListener listener) {
		this.listener = listener;
	}

	/**
	 * One method serves all four buttons, and the GroupBarAction value tells the caller which one
	 * was pressed.
	 */
	public interface GroupBarListener {
		public void onClick(GroupBarAction groupBarAction);
	}
}
