/*
 * Robolectric tests that open MainActivity's two sticker buttons, tap cells in the sticker grid
 * and check what the sticker screen hands back when it closes. `open` clicks a button and checks
 * the request code and SNAP category of the intent that starts the sticker screen, then starts the
 * screen. `tap` clicks grid positions and records each sticker's name. `handsOn` presses the
 * selected button and compares the result with the static SelectionCache fields. Those statics and
 * the AdManager singleton outlive a single test, so `nothingPicked` resets them before each one.
 */
package com.brivatia.newsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.brivatia.AppRun;
import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.AdManager;
import unnamed.SelectionCache;
import unnamed.StickerCategory;
import unnamed.StickerGridAdapter;
import unnamed.StickerItem;

@RunWith(RobolectricTestRunner.class)
public class StickerScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void nothingPicked() {
        // The AdManager singleton and the SelectionCache statics persist across tests, so they are
        // cleared here; otherwise `handsOn` could compare against names left by an earlier test.
        AdManager.getInstance(context).release();
        SelectionCache.selectedNames = null;
        SelectionCache.selectedStickers = null;
    }

    /** The sticker screen MainActivity's button opens, with the request it was started for. */
    private Activity open(int button, int request) {
        Activity main = AppRun.start(new Intent(context, MainActivity.class));
        main.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The request code tells the two buttons apart: 4098 for the sticker menu button and 4097
        // for the snap sticker button. Both start the screen with the SNAP category.
        assertEquals(request, started.requestCode);
        assertEquals(StickerCategory.SNAP, started.intent.getSerializableExtra("StickerTypeEnum"));
        Activity screen = AppRun.start(started.intent);
        // Two seconds of simulated time let delayed work on the main looper run, so the grid is
        // filled before any cell is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen;
    }

    /** Taps the grid's cells in turn and returns the names of the stickers tapped. */
    private static List<String> tap(Activity screen, int... positions) {
        GridView grid = screen.findViewById(R.id.sticker_grid);
        List<String> names = new ArrayList<>();
        for (int position : positions) {
            // The view is null and the row id is the position itself.
            grid.performItemClick(null, position, position);
            // The name is recorded for every tap, so a repeated position appears twice in the
            // list. For example, positions 0, 3, 7, 3 give four names.
            names.add(((StickerGridAdapter) grid.getAdapter()).getSticker(position).getName());
        }
        return names;
    }

    /**
     * Expects the screen to finish with `resultCode`, to leave exactly `picked` in
     * SelectionCache.selectedNames in that order, and to map each name to a sticker of that name
     * whose bitmap loads.
     */
    private static void handsOn(Activity screen, List<String> picked, int resultCode) {
        screen.findViewById(R.id.btn_selected).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(resultCode, shadowOf(screen).getResultCode());
        // List equality checks both the order and the absence of extra entries.
        assertEquals(picked, SelectionCache.selectedNames);
        for (String name : picked) {
            StickerItem sticker = SelectionCache.selectedStickers.get(name);
            assertEquals(name, sticker.getName());
            assertTrue(sticker.loadBitmap() != null);
        }
    }

    @Test
    public void bothScreensHandOnExactlyThePickedStickers() {
        Activity menu = open(R.id.btn_main_stickers, 4098);
        List<String> tapped = tap(menu, 0, 3, 7, 3);
        // Position 3 is tapped twice, and a second tap on a picked cell drops it. Only the taps on
        // positions 0 and 7 (entries 0 and 2) remain.
        handsOn(menu, List.of(tapped.get(0), tapped.get(2)), 4098);
        assertEquals(StickerCategory.SNAP, shadowOf(menu).getResultIntent().getSerializableExtra("StickerTypeEnum"));

        // The snap screen keeps both taps in the order they were made.
        Activity single = open(R.id.btn_main_snap_stickers, 4097);
        tapped = tap(single, 5, 1);
        handsOn(single, tapped, 4097);
    }

    @Test
    public void aTwentyFirstPickIsRefused() {
        Activity menu = open(R.id.btn_main_stickers, 4098);
        // Positions 0 to 20 make 21 taps. The 21st is refused with a toast, and only the first 20
        // are handed on.
        int[] positions = new int[21];
        for (int i = 0; i < 21; i++) positions[i] = i;
        List<String> tapped = tap(menu, positions);
        assertEquals(menu.getString(R.string.sticker_dialog_choose), ShadowToast.getTextOfLatestToast());
        handsOn(menu, tapped.subList(0, 20), 4098);
    }

    @Test
    public void weddingStickersStayBehindTheVideoOverlay() {
        // WEDDING is listed twice, so a second start of the same category is checked as well. CUTE
        // is the case where the video layout is hidden.
        for (StickerCategory category : new StickerCategory[]{StickerCategory.WEDDING, StickerCategory.WEDDING, StickerCategory.CUTE}) {
            Intent intent = new Intent(context, com.brivatia.newsticker.activity.StickerActivity.class);
            intent.putExtra("StickerTypeEnum", category);
            Activity screen = AppRun.start(intent);
            int expected = category == StickerCategory.CUTE ? View.GONE : View.VISIBLE;
            assertEquals(category.name(), expected, screen.findViewById(R.id.ad_video_layout).getVisibility());
        }
    }
}
