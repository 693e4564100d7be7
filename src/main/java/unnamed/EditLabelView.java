/*
 * Builds the label editor as a bottom bar over its parent, holding a texture gallery and Style and
 * OK buttons. InstaTextView wires it through the setters, then calls editLabel with the overlay to
 * edit. Picking a texture changes that overlay and redraws the surface. OK either adds the overlay
 * to the surface or redraws it, then asks InstaTextView to remove the edit views and report the
 * end of the label edit.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivatia.lib.instatextview.textview.ShowTextStickerView;
import com.brivatia.lib.instatextview.textview.TextureGalleryView;
import com.brivatia.quickgridcollage.R;

/**
 * InstaTextView's label editor: a texture strip that paints the text with the picked texture, and
 * a bar whose Style button opens the style list and whose OK button ends the edit (adding the text
 * to the surface when it is new).
 */
public class EditLabelView extends FrameLayout {
    private InstaTextView instaTextView;
    private ShowTextStickerView surfaceView;
    private ListLabelView listLabelView;
    private TextOverlay textOverlay;
    /**
     * True when the overlay under edit is new and OK must add it to the surface; false when it is
     * already there and only needs a redraw. editLabel leaves it unchanged, so the caller sets it
     * for each edit.
     */
    private boolean addFlag;

    public EditLabelView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setBackgroundColor(0xCC000000);
        TextureGalleryView textures = new TextureGalleryView(context);
        textures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The gallery position indexes TextureCatalog directly, so both must list the same
                // textures in the same order, and the cast requires each catalog item to be a
                // FileTextureItem.
                textOverlay.setBitmap(((FileTextureItem) TextureCatalog.getInstance(getContext()).getItem(position)).getBitmap());
                surfaceView.refresh();
            }
        });
        bar.addView(textures);
        LinearLayout buttons = new LinearLayout(context);
        bar.addView(buttons);
        Button style = new Button(context);
        style.setText(R.string.text_style);
        style.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listLabelView.setVisibility(VISIBLE);
            }
        });
        buttons.addView(style);
        Button done = new Button(context);
        done.setText(R.string.text_done);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addFlag) {
                    surfaceView.addText(textOverlay);
                } else {
                    surfaceView.refresh();
                }
                // The edit views come down first, and only then is InstaTextView told that the
                // label edit finished.
                instaTextView.removeEditViews();
                instaTextView.callFinishEditLabel();
            }
        });
        buttons.addView(done);
        // The bar spans the full width and sits at the bottom, wrapping its height.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public void setSurfaceView(ShowTextStickerView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setListLabelView(ListLabelView listLabelView) {
        this.listLabelView = listLabelView;
    }

    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }

    /**
     * The listeners use instaTextView, surfaceView, listLabelView and this overlay without null
     * checks, so all three setters and this call must come before the user taps anything.
     */
    public void editLabel(TextOverlay textOverlay) {
        this.textOverlay = textOverlay;
        setVisibility(VISIBLE);
    }

    public TextOverlay getTextOverlay() {
        return textOverlay;
    }
}
