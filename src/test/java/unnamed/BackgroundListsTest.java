/*
 * Robolectric tests of two adapters: BackgroundAdapter, which lists one background type's items,
 * and BgImageAdapter, which lists photos by Uri for a blurred background. show puts an adapter
 * into a horizontal RecyclerView, makes it the activity's content and idles the main looper, so
 * the rows are laid out and bound before a test reads them. Each test taps a row and checks what
 * the adapter's listener receives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The lists the background bars show, each in a horizontal RecyclerView as the bars lay them out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundListsTest {
    /**
     * A plain Activity serves only as the host and Context for the lists.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity, null);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Without this idle, layout is still pending and the list has no children to click.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void choosingAColourOrATileReportsItsPlaceInThatType() {
        for (BackgroundType type : new BackgroundType[]{BackgroundType.COLOR, BackgroundType.TILE}) {
            final List<Integer> picked = new ArrayList<>();
            BackgroundAdapter adapter = new BackgroundAdapter(activity, type);
            adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    picked.add(position);
                }
            });
            RecyclerView list = show(adapter);
            // Nothing has scrolled, so child 3 is also adapter position 3.
            list.getChildAt(3).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(Arrays.asList(3), picked);
            BackgroundItem item = (BackgroundItem) BackgroundCatalog.getInstance(activity).getItem(3, type);
            View row = list.getChildAt(3);
            // Colour rows show the item's name, and tile rows show its display name.
            String label = type == BackgroundType.COLOR ? item.getName() : item.getDisplayName();
            assertEquals(label, ((TextView) row.findViewById(R.id.bg_itme_name)).getText().toString());
            // The mask marks only the chosen row: it shows on row 3 and stays hidden on row 0.
            assertEquals(View.VISIBLE, row.findViewById(R.id.bg_icon_image_mask).getVisibility());
            assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.bg_icon_image_mask).getVisibility());
        }
    }

    @Test
    public void choosingThePhotoBlurHandsOverABlurredCopyOfThePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Stripes are 10 px high: rows 0-9 of every 20 are yellow and rows 10-19 are blue.
                if (y % 20 < 10) {
                    photo.setPixel(x, y, Color.YELLOW);
                }
            }
        }
        File file = new File(activity.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        // The adapter reads the photo through a file Uri, so the picture is written to the cache
        // folder as a lossless PNG.
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        final List<View> picked = new ArrayList<>();
        BgImageAdapter adapter = new BgImageAdapter(activity, Arrays.asList(Uri.fromFile(file)));
        adapter.setOnItemClickListener(new BgImageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                picked.add(view);
            }
        });
        RecyclerView list = show(adapter);
        // The row's thumbnail must already be set once the list is laid out.
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.bg_icon_image)).getDrawable());
        list.getChildAt(0).performClick();

        assertEquals(1, picked.size());
        // The clicked row carries its BgImageItem as its tag, and the listener receives the row
        // view itself.
        BgImageItem item = (BgImageItem) picked.get(0).getTag();
        assertSame(list.getChildAt(0), picked.get(0));
        Bitmap blurred = item.getBitmap();
        // The 200 px photo comes back 400 px wide. At twice the size, y = 90 maps to source row
        // 45, inside a yellow stripe (45 % 20 = 5), and y = 110 maps to row 55, inside a blue one
        // (55 % 20 = 15). The thresholds require both reds to have moved toward each other, by
        // more than 25 and 29.
        assertEquals(400, blurred.getWidth());
        // read at twice the size: 20 px yellow and blue stripes, smeared into each other
        int yellow = blurred.getPixel(200, 90), blue = blurred.getPixel(200, 110);
        // unblurred (under the 20% white) they would read 255 and 51
        assertTrue(Color.red(yellow) < 230 && Color.red(blue) > 80);
    }
}
