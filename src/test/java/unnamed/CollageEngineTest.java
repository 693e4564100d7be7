/*
 * Robolectric tests for the template-to-collage pipeline. Templates come from TemplateCatalog and
 * are parsed by PuzzleParser into a JsonPuzzleBuilder, or into a PuzzleBuilder2 for thumbnails.
 * The resulting PuzzleLayout is shown in a CollageView sized to DensityHelper's show size. setUp
 * fixes that size before any layout is built, because cell rectangles are scaled through the
 * shared DensityHelper instance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brivatia.lib.collage.CollageView;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollageEngineTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the 800x800 show size that scaleValue and the 0.8 scale in the drag test depend on.
        DensityHelper.setMaxShowSize(800, 800);
    }

    /** Template t_3_8 of the three-photo group: one cell on top, two below. */
    private MagazineItem threePhotoTemplate() {
        return TemplateCatalog.getInstance(activity).getGroup(3).get(4);
    }

    /**
     * The layout is set before the bitmaps, with bitmap i going to piece i. measure and layout are
     * called by hand so the view gets the show size without waiting for a frame.
     */
    private CollageView showInCollageView(PuzzleLayout layout, Bitmap... bitmaps) {
        DensityHelper helper = DensityHelper.getInstance();
        CollageView collageView = new CollageView(activity, null);
        activity.setContentView(collageView, new FrameLayout.LayoutParams(
                (int) helper.getShowWidth(), (int) helper.getShowHeight()));
        collageView.setLayoutPuzzle(layout);
        for (int i = 0; i < bitmaps.length; i++) {
            layout.getPieces().get(i).setImageBitmap(bitmaps[i]);
        }
        collageView.measure(0, 0);
        collageView.layout(0, 0, (int) helper.getShowWidth(), (int) helper.getShowHeight());
        return collageView;
    }

    private static Bitmap photo() {
        // Pixel contents are never read; only object identity is checked, with assertSame.
        return Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void threePhotoTemplateGivesThreeCellsTilingTheCanvasAsItsJsonSays() throws Exception {
        MagazineItem template = threePhotoTemplate();
        JsonPuzzleBuilder builder = new JsonPuzzleBuilder(activity);
        new PuzzleParser().parse(template.getPuzzleData(), builder);
        Bitmap[] photos = {photo(), photo(), photo()};
        PuzzleLayout layout = builder.getLayout();
        showInCollageView(layout, photos);

        DensityHelper helper = DensityHelper.getInstance();
        JSONArray rects = template.getPuzzleData().getJSONObject("data").getJSONArray("rect");
        List<ImageLayout> cells = layout.getPieces();
        assertEquals(3, cells.size());
        float area = 0;
        for (int i = 0; i < cells.size(); i++) {
            JSONArray position = rects.getJSONObject(i).getJSONArray("position");
            RectF cell = new RectF();
            cells.get(i).getLocationRect(cell);
            // Each cell must equal its JSON position, ordered left, top, right, bottom, scaled and
            // then truncated to int.
            assertEquals(new RectF((int) helper.scaleValue(position.getInt(0)), (int) helper.scaleValue(position.getInt(1)),
                    (int) helper.scaleValue(position.getInt(2)), (int) helper.scaleValue(position.getInt(3))), cell);
            assertSame(photos[i], cells.get(i).getmBitmap());
            area += cell.width() * cell.height();
        }
        // Delta 0: the cell areas must add up to exactly the canvas area.
        assertEquals(helper.getShowWidth() * helper.getShowHeight(), area, 0);
    }

    @Test
    public void draggingTheSharedLineMovesBothNeighboursEdges() {
        JsonPuzzleBuilder builder = new JsonPuzzleBuilder(activity);
        new PuzzleParser().parse(threePhotoTemplate().getPuzzleData(), builder);
        PuzzleLayout layout = builder.getLayout();
        CollageView collageView = showInCollageView(layout, photo(), photo(), photo());
        RectF top = new RectF(), bottomLeft = new RectF(), bottomRight = new RectF();
        layout.getPieces().get(0).getLocationRect(top);
        layout.getPieces().get(1).getLocationRect(bottomLeft);
        float lineY = top.bottom;
        // The touch lands on the top cell's bottom edge, a quarter of its width in, so it stays
        // away from the line's ends.
        float x = top.width() / 4;

        long t = SystemClock.uptimeMillis();
        // Down on the line, move 40 px down, then up; all three cells must follow the line while
        // the lower bottom edge stays put.
        collageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, lineY, 0));
        collageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, lineY + 40, 0));
        collageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, lineY + 40, 0));

        RectF movedTop = new RectF(), movedLeft = new RectF(), movedRight = new RectF();
        layout.getPieces().get(0).getLocationRect(movedTop);
        layout.getPieces().get(1).getLocationRect(movedLeft);
        layout.getPieces().get(2).getLocationRect(movedRight);
        assertEquals(lineY + 40, movedTop.bottom, 0.01);
        assertEquals(lineY + 40, movedLeft.top, 0.01);
        assertEquals(lineY + 40, movedRight.top, 0.01);
        assertEquals(bottomLeft.bottom, movedLeft.bottom, 0.01);

        // A drag that would squeeze the cells below under the minimum size is refused.
        float far = DensityHelper.getInstance().getShowHeight();
        // Moving to the full canvas height would leave the lower cells below the minimum height,
        // so the edge must stay at lineY + 40.
        collageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, x, lineY + 40, 0));
        collageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, far, 0));
        layout.getPieces().get(1).getLocationRect(movedLeft);
        assertEquals(lineY + 40, movedLeft.top, 0.01);
        // The minimum is the design's 72 units at the canvas's scale (0.8 here): 65 px are left.
        float keep = bottomLeft.bottom - 65;
        // Moving to exactly 65 px above the lower cells' bottom is accepted and lands precisely
        // there.
        collageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_DOWN, x, lineY + 40, 0));
        collageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, x, keep, 0));
        layout.getPieces().get(1).getLocationRect(movedLeft);
        assertEquals(keep, movedLeft.top, 0.01);
    }

    @Test
    public void everyListedTemplateParsesIntoItsGroupsPhotoCount() {
        TemplateCatalog catalog = TemplateCatalog.getInstance(activity);
        int templates = 0;
        // Group n holds the templates for n photos, for n from 1 to getCount().
        for (int photos = 1; photos <= catalog.getCount(); photos++) {
            for (MagazineItem item : catalog.getGroup(photos)) {
                JsonPuzzleBuilder builder = new JsonPuzzleBuilder(activity);
                new PuzzleParser().parse(item.getPuzzleData(), builder);
                assertEquals(item.getName(), photos, builder.getLayout().getPieces().size());
                // The thumbnail builder, given 60, must yield the same piece count as the
                // full-size builder.
                PuzzleBuilder2 thumbnail = new PuzzleBuilder2(activity, 60);
                new PuzzleParser().parse(item.getPuzzleData(), thumbnail);
                assertEquals(item.getName(), photos, thumbnail.getLayout().getPieces().size());
                templates++;
            }
        }
        // Totals the templates across all groups, so a template added to or dropped from any group
        // changes the count.
        assertEquals(215, templates);
    }
}
