/*
 * Drives the sticker panel and the sticker canvas together in a Robolectric activity with native
 * graphics, so drawn pixels can be read back. One test picks a sticker group from the panel. It
 * checks that the group's parts are drawn and recorded in AdManager's history, reloads that
 * history, and picks the group again from the recent page. The other test drags a plain bitmap
 * sticker, turns and sizes it by its corner handle, and deletes it by its delete handle. Each test
 * starts from an emptied history and a 400 by 400 canvas shown as the activity's content.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brivatia.lib.sticker.view.MyStickerCanvasView;
import com.brivatia.quickgridcollage.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPanelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * setup() takes the activity through create, start and resume, so it can host the panel's
     * fragments.
     */
    private final BaseActivity editor = Robolectric.buildActivity(BaseActivity.class).setup().get();
    private final FrameLayout content = new FrameLayout(editor);
    private final MyStickerCanvasView canvas = new MyStickerCanvasView(editor);

    @Before
    public void emptyHistory() {
        // Dropping the AdManager instance and committing a cleared sticker_history synchronously
        // means no pick from an earlier test survives, either in memory or on disk.
        AdManager.getInstance(context).release();
        context.getSharedPreferences("sticker_history", Context.MODE_PRIVATE).edit().clear().commit();
        canvas.initCanvas();
        content.addView(canvas, new FrameLayout.LayoutParams(400, 400));
        editor.setContentView(content);
        // Running the layout pass here gives the canvas its 400 px width before openPanel sizes
        // stickers from canvas.getWidth().
        idle();
    }

    private static void idle() {
        // The main looper is paused under Robolectric. Advancing its clock by 100 ms runs posted
        // and delayed work such as layout and fragment transactions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The grid of the panel's given page. */
    private RecyclerView page(StickerPanel panel, int position) {
        ViewPager pager = panel.findViewById(R.id.sticker_pager);
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so a page's grid is found through that tag.
        return editor.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position)
                .getView().findViewById(R.id.sticker_content);
    }

    /** As the editors do (TemplateCollageActivity.showStickerMenu): place the pick, record it, close the panel. */
    private StickerPanel openPanel() {
        final StickerPanel panel = new StickerPanel(editor);
        content.addView(panel);
        // A group pick is split into its parts, and each part becomes its own ToggleItem placed
        // with identity matrices. The whole pick, not its parts, goes to the history, so a group
        // is stored as one entry.
        panel.setOnStickerSelectedListener((sticker, position, type) -> {
            List<StickerItem> parts = sticker instanceof StickerGroupItem
                    ? ((StickerGroupItem) sticker).getStickers() : List.of(sticker);
            for (StickerItem part : parts) {
                ToggleItem placed = new ToggleItem(canvas.getWidth());
                placed.setBitmap(part.loadThumbnail());
                canvas.addSticker(placed, new Matrix(), new Matrix(), new Matrix());
            }
            AdManager.getInstance(editor.getApplication()).addSticker(sticker);
            AdManager.getInstance(editor).save();
            // The panel is removed from the layout before release(), in the order the editors use.
            content.removeView(panel);
            panel.release();
        });
        // Lets the pager attach its page fragments, so page() can find them.
        idle();
        return panel;
    }

    @Test
    public void aPickedStickerLandsOnTheCanvasAndOpensTheHistoryTabAfterARestart() {
        StickerPanel panel = openPanel();
        RecyclerView popular = page(panel, 0);
        // With an empty history, page 0 is the popular page, and all 20 of its stickers are bound
        // as children.
        assertEquals(20, popular.getChildCount());
        popular.getChildAt(0).performClick();

        // group_01 is three snap stickers
        assertEquals(3, canvas.getStickersCount());
        // The canvas must have drawn at least one of the parts, not just counted them.
        assertTrue(canvas.getResultBitmap().getPixel(48, 48) != Color.TRANSPARENT);

        // Releasing and fetching the instance again imitates a restart: the history read back can
        // only come from what save() wrote.
        AdManager.getInstance(context).release();
        List<StickerItem> history = AdManager.getInstance(context).getStickers();
        assertEquals(1, history.size());
        assertEquals("stickers/popular_group_01.png", history.get(0).getName());
        assertEquals(3, ((StickerGroupItem) history.get(0)).getStickers().size());

        panel = openPanel();
        ViewPager pager = panel.findViewById(R.id.sticker_pager);
        // With a history present, the pager has 18 pages and page 0 shows the recent picks.
        assertEquals(18, pager.getAdapter().getCount());
        RecyclerView recent = page(panel, 0);
        assertEquals(1, recent.getChildCount());
        recent.getChildAt(0).performClick();
        // Re-picking the stored group adds its three parts again: 3 + 3 = 6.
        assertEquals(6, canvas.getStickersCount());
        // Picking a sticker already in the history does not add a second entry.
        assertEquals(1, AdManager.getInstance(context).getStickers().size());
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now, with no meta state. idle() then lets the canvas finish
        // handling the event.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // The midway move gives the canvas two movement steps rather than a jump to the end point.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void aStickerMovesTurnsAndSizesByItsHandleAndGoesByItsDeleteHandle() {
        // When the canvas reports a tap on the delete handle, this callback removes the current
        // sticker, and the last step of the test depends on it.
        canvas.setStickerCallBack(new SelectionCallback() {
            public void onStickerSelected(Sticker sticker) {}
            public void onStickerDeselected() {}
            public void onStickerClicked() {}
            public void onStickerChanged(Sticker sticker) {}
            public void onStickerTouched() {}
            public void onStickerRemoved() {
                canvas.removeCurSticker();
            }
        });
        ToggleItem sticker = new ToggleItem(400);
        Bitmap red = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        sticker.setBitmap(red);
        Matrix place = new Matrix();
        place.postTranslate(100, 180);
        // The 100 by 40 bitmap translated to (100, 180) covers x 100 to 200 and y 180 to 220, with
        // its centre at (150, 200).
        canvas.addSticker(sticker, new Matrix(), place, new Matrix());
        StickerItem2 item = canvas.getStickers().get(0);
        assertEquals(Color.RED, canvas.getResultBitmap().getPixel(150, 200));

        // Dragging from inside the sticker moves it by (+100, 0). It then covers x 200 to 300,
        // with its centre at (250, 200).
        drag(150, 200, 250, 200);
        assertFalse(item.contains(150, 200));
        assertTrue(item.contains(290, 200));
        assertEquals(Color.RED, canvas.getResultBitmap().getPixel(290, 200));

        // The lower-right handle at (300, 220), turned a quarter about the centre (250, 200) and
        // pulled out to twice its distance: 80 wide, 200 tall.
        drag(300, 220, 250 - 40, 200 + 100);
        // The handle sits (50, 20) from the centre. Turned a quarter clockwise on screen (y down),
        // that offset becomes (-20, 50), and doubled it becomes (-40, 100), the drag's end point.
        // The sticker now spans x 210 to 290 and y 100 to 300.
        assertTrue(item.contains(250, 295));
        assertFalse(item.contains(295, 200));

        // The delete handle is now the upper-left corner: (290, 100).
        touch(MotionEvent.ACTION_DOWN, 290, 100);
        touch(MotionEvent.ACTION_UP, 290, 100);
        // The sticker's own upper-left corner was (-50, -20) from the centre. Doubled that is
        // (-100, -40), and the quarter turn maps it to (40, -100), which puts it at (290, 100).
        assertEquals(0, canvas.getStickersCount());
    }
}
