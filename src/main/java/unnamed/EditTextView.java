/*
 * Shows a text field and an OK button over a dimmed background. editText loads an overlay's text
 * into the field. OK writes the field back into that overlay, hands the overlay to
 * InstaTextView.finishEdit, then reports the end of the text edit.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivatia.quickgridcollage.R;

/**
 * InstaTextView's in-place text editor: a text field over the surface and an OK button that puts
 * the typed text into the overlay and ends the edit.
 */
public class EditTextView extends FrameLayout {
    private final EditText editText;
    private InstaTextView instaTextView;
    private TextOverlay textOverlay;

    public EditTextView(Context context) {
        super(context);
        setBackgroundColor(0xCC000000);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context);
        editText.setHint(R.string.hint_text);
        panel.addView(editText);
        Button done = new Button(context);
        done.setText(R.string.text_done);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay gets the typed text before finishEdit, so InstaTextView receives it
                // already updated.
                textOverlay.setText(editText.getText().toString());
                instaTextView.finishEdit(textOverlay);
                instaTextView.callFinishEditText();
            }
        });
        panel.addView(done);
        // The panel sits at the top, full width.
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    /**
     * Loads the overlay's current text, places the cursor at its end and focuses the field. Both
     * this and setInstaTextView must be called before OK is tapped, since the listener uses both
     * fields unchecked.
     */
    public void editText(TextOverlay textOverlay) {
        this.textOverlay = textOverlay;
        editText.setText(textOverlay.getText());
        editText.setSelection(editText.length());
        editText.requestFocus();
    }
}
