/*
 * Builds a translucent panel of buttons, one for each TextOverlay shadow position, named after the
 * enum constant. A tap sets that position on the text overlay held by the label editor, redraws
 * the text sticker view, and hides the panel. The click handler reads editLabelView and
 * showTextStickerView when the tap happens, so both setters must run before the first tap, or it
 * throws NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brivatia.lib.instatextview.textview.ShowTextStickerView;

/**
 * The label styles of InstaTextView, one button per shadow position of TextOverlay: a pick styles
 * the text the label editor holds and closes the list.
 */
public class ListLabelView extends FrameLayout {
    private InstaTextView instaTextView;
    private EditLabelView editLabelView;
    private ShowTextStickerView showTextStickerView;

    public ListLabelView(Context context) {
        super(context);
        // ARGB 0xCC000000 is black at alpha 204 of 255, so the page behind stays faintly visible.
        setBackgroundColor(0xCC000000);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final TextOverlay.ShadowPosition position : TextOverlay.ShadowPosition.values()) {
            Button item = new Button(context);
            item.setText(position.name());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editLabelView.getTextOverlay().setShadowPosition(position);
                    showTextStickerView.refresh();
                    // Only hides the panel; showing it again is up to its owner.
                    setVisibility(INVISIBLE);
                }
            });
            list.addView(item);
        }
        // The ScrollView keeps every button reachable when the enum has more values than fit on
        // screen.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        addView(scroll);
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public void setEditLabelView(EditLabelView editLabelView) {
        this.editLabelView = editLabelView;
    }

    public void setShowTextStickerView(ShowTextStickerView showTextStickerView) {
        this.showTextStickerView = showTextStickerView;
    }
}
