/*
 * Robolectric tests of InstaTextView hosted in a plain Activity. The constructor makes the view
 * the content and records the start and finish callbacks in calls. JUnit builds a new instance for
 * each test, so every test begins with a fresh view and an empty list. find searches the view
 * tree. The tests open the in-place editor and the label editor on a TextOverlay.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.brivatia.lib.instatextview.textview.TextureGalleryView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaTextViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final InstaTextView textView = new InstaTextView(activity);
    private final List<String> calls = new ArrayList<>();

    public InstaTextViewTest() {
        activity.setContentView(textView);
        textView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
            @Override
            public void onFinish() {
                calls.add("finish");
            }

            @Override
            public void onStart() {
                calls.add("start");
            }
        });
    }

    /**
     * Searches depth-first with the root included and returns the first view of the type, or null
     * when the tree has none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void editingInPlaceSetsTheTypedTextAndEndsTheEdit() {
        TextOverlay overlay = new TextOverlay(activity, "old");
        textView.startEditText(overlay);
        shadowOf(Looper.getMainLooper()).idle();
        // The editor opens with the overlay's current text.
        EditText field = find(textView, EditText.class);
        assertEquals("old", field.getText().toString());
        field.setText("new text");
        // The first Button in tree order confirms the edit.
        find(textView, Button.class).performClick();

        assertEquals("new text", overlay.getText());
        // Start and finish each fire once, in that order, and the editor view is removed.
        assertEquals(List.of("start", "finish"), calls);
        assertEquals(null, find(textView, EditTextView.class));
    }

    @Test
    public void backClosesAnOpenEditOnly() {
        textView.startEditText(new TextOverlay(activity, "old"));
        shadowOf(Looper.getMainLooper()).idle();
        // dismissAll returns true when it closed an open edit and false when nothing was open.
        assertTrue(textView.dismissAll());
        assertEquals(null, find(textView, EditTextView.class));
        assertFalse(textView.dismissAll());
    }

    @Test
    public void aTexturePickedInTheLabelEditorPaintsTheText() {
        TextOverlay overlay = new TextOverlay(activity, "WWW");
        overlay.setTextSize(80);
        textView.getShowTextView().addText(overlay);
        textView.startEditLabel(overlay);
        shadowOf(Looper.getMainLooper()).idle();
        // Picks texture 6 in the gallery, the same index that is read from TextureCatalog below.
        find(textView, TextureGalleryView.class).performItemClick(null, 6, 6);

        // The texture's top-left colour stands in for the texture. More than 100 pixels of the
        // result in exactly that colour show that it paints the 80 px text.
        int texture = ((FileTextureItem) TextureCatalog.getInstance(activity).getItem(6)).getBitmap().getPixel(0, 0);
        Bitmap shown = textView.getResultBitmap();
        int painted = 0;
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                painted += shown.getPixel(x, y) == texture ? 1 : 0;
            }
        }
        assertTrue(painted > 100);
    }
}
