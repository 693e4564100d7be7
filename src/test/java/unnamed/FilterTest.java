/*
 * Robolectric tests of the photo filters with native graphics. filter runs one GpuFilterType
 * through ImageFilterHelper.applyFilter. filterAtStrength takes the type's filter chain from
 * FilterProvider, sets every operation's mix, and runs the rebuilt chain through applyFilterAsync.
 * Both give the FilterCallback a one-slot array and let await poll it, since the result arrives
 * from a worker thread by way of the main looper. The tests check grayscale and vignette pixels,
 * that no filter and zero strength keep the picture, that half strength is the midpoint, and what
 * the filter bar lists and reports.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {

    /** Red on top, blue below. */
    private static Bitmap redOverBlue() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Rows 0-9 are red and rows 10-19 stay blue, so (5, 2) samples red and (5, 17) samples
        // blue.
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 20; x++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    /** Waits for the filter's worker thread and runs its callback on the main looper. */
    private static Bitmap await(final Bitmap[] result) throws InterruptedException {
        // Polls every 5 ms for up to 10 s, idling the main looper each round so a callback posted
        // there can run. On timeout it returns null, and the caller's next use of the result
        // fails.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private static Bitmap filter(GpuFilterType type, Bitmap source) throws InterruptedException {
        // The callback stores its bitmap in this final one-element array, which is how it hands
        // the result back to this method.
        final Bitmap[] result = new Bitmap[1];
        ImageFilterHelper.applyFilter(RuntimeEnvironment.getApplication(), source, type, new FilterCallback() {
            @Override
            public void onFiltered(Bitmap destBitmap) {
                result[0] = destBitmap;
            }
        });
        return await(result);
    }

    /** The editors' strength path: the type's filters at the given mix, applied as a chain. */
    private static Bitmap filterAtStrength(GpuFilterType type, float mix, Bitmap source) throws InterruptedException {
        FilterChain chain = new FilterChain();
        // FilterProvider is given a null Context. Each operation's mix is set before it joins the
        // fresh chain.
        for (FilterOperation operation : ((FilterChain) FilterProvider.createFilter(null, type)).getFilters()) {
            operation.setMix(mix);
            chain.addFilter(operation);
        }
        final Bitmap[] result = new Bitmap[1];
        ImageFilterHelper.applyFilterAsync(source, chain, new FilterCallback() {
            @Override
            public void onFiltered(Bitmap destBitmap) {
                result[0] = destBitmap;
            }
        });
        return await(result);
    }

    private static void assertRgb(int r, int g, int b, int pixel) {
        // Each channel may differ by 1, which absorbs rounding.
        assertEquals(r, Color.red(pixel), 1);
        assertEquals(g, Color.green(pixel), 1);
        assertEquals(b, Color.blue(pixel), 1);
    }

    @Test
    public void grayscaleTakesEachPixelsLuminanceAndVignetteDarkensOnlyTheCorners() throws Exception {
        Bitmap gray = filter(GpuFilterType.GRAYSCALE, redOverBlue());
        // 54 and 18 are about 0.21 and 0.07 of 255, the weights the luminance gives to red and
        // blue.
        assertRgb(54, 54, 54, gray.getPixel(5, 2));
        assertRgb(18, 18, 18, gray.getPixel(5, 17));

        Bitmap white = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        Bitmap vignette = filter(GpuFilterType.VIGNETTE, white);
        // The vignette keeps the white centre and darkens both corners, (0, 0) and (39, 39), below
        // 80.
        assertRgb(255, 255, 255, vignette.getPixel(20, 20));
        assertTrue(Color.red(vignette.getPixel(0, 0)) < 80);
        assertTrue(Color.red(vignette.getPixel(39, 39)) < 80);
    }

    @Test
    public void noFilterAndZeroStrengthGiveBackTheSourceAndHalfStrengthIsHalfway() throws Exception {
        Bitmap source = redOverBlue();
        Bitmap unfiltered = filter(GpuFilterType.NOFILTER, source);
        // No filter still returns a new bitmap, equal to the source pixel for pixel.
        assertNotSame(source, unfiltered);
        assertTrue(unfiltered.sameAs(source));
        // At mix 0, sepia leaves every pixel as it was.
        assertTrue(filterAtStrength(GpuFilterType.SEPIA, 0f, source).sameAs(source));

        Bitmap half = filterAtStrength(GpuFilterType.GRAYSCALE, 0.5f, source);
        // At mix 0.5 each channel is the mean of source and grayscale: red is (255 + 54) / 2 =
        // 154, and green and blue are 54 / 2 = 27. The blue half gives 9, 9 and (255 + 18) / 2 =
        // 136.
        assertRgb((255 + 54) / 2, 27, 27, half.getPixel(5, 2));
        assertRgb(9, 9, (255 + 18) / 2, half.getPixel(5, 17));
    }

    @Test
    public void barListsTheFiltersWithNoFilterFirstAndReportsTheChosenOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        FilterBarView bar = new FilterBarView(activity, photo);
        // Slot 0 takes the chosen template and slot 1 its position.
        final Object[] chosen = new Object[2];
        bar.setmListener(new FilterBarView.FilterListener() {
            @Override
            public void onFilterSelected(BaseTemplate template, String name, int filterCount, int position) {
                chosen[0] = template;
                chosen[1] = position;
            }
        });
        activity.setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) bar.findViewById(R.id.recycler_view);
        FilterSource source = FilterSource.getInstance(activity);
        // Every filter type gets a row, and all of them are laid out at once.
        assertEquals(GpuFilterType.values().length, list.getChildCount());
        assertEquals(GpuFilterType.NOFILTER, ((FilteredImage) source.getItem(0)).getFilterType());
        assertEquals("Original", ((TextView) list.getChildAt(0).findViewById(R.id.filter_item_name_text)).getText());
        ImageView grayThumb = (ImageView) list.getChildAt(1).findViewById(R.id.list_item_image);
        // Thumbnails are filtered off the main thread, so the grayscale row's image is polled for
        // in the same way as in await.
        long end = System.currentTimeMillis() + 10000;
        while (grayThumb.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A red photo under grayscale reads 54 everywhere, so any sample point works.
        assertRgb(54, 54, 54, ((BitmapDrawable) grayThumb.getDrawable()).getBitmap().getPixel(60, 60));

        list.getChildAt(2).performClick();
        // Row 2 is sepia, and the listener reports position 2.
        assertEquals(GpuFilterType.SEPIA, ((FilteredImage) chosen[0]).getFilterType());
        assertEquals(2, chosen[1]);
    }
}
