/*
 * Robolectric tests of the BackgroundCatalog singleton. The first test walks every item of the
 * nine listed types. It checks that each item reports its type and loads both its thumbnail and
 * its full picture. It also checks that these items make up all but one of the catalog's entries,
 * and then samples a colour and a tile. The second test looks a picture up by name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundCatalogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BackgroundCatalog catalog = BackgroundCatalog.getInstance(app);

    @Test
    public void everyTypeHandsOutItemsWhosePicturesLoad() {
        BackgroundType[] listed = {BackgroundType.COLOR, BackgroundType.TILE, BackgroundType.TEXTURE,
                BackgroundType.WATERCOLOR, BackgroundType.LOVE, BackgroundType.KIMO, BackgroundType.RUSH,
                BackgroundType.TRIANGLE, BackgroundType.MOUTH};
        int total = 0;
        for (BackgroundType type : listed) {
            assertTrue(type.name(), catalog.sizeOf(type) > 0);
            // i and total advance together, so total ends as the sum of every type's size.
            for (int i = 0; i < catalog.sizeOf(type); i++, total++) {
                BackgroundItem item = (BackgroundItem) catalog.getItem(i, type);
                assertEquals(type, item.getType());
                assertNotNull(item.getId(), item.getThumbnail());
                assertNotNull(item.getId(), item.getBitmap());
            }
        }
        // Exactly one catalog entry belongs to none of the nine types: the blur entry at index 0.
        assertEquals(catalog.getCount() - 1, total);
        // the blur entry only has an icon: the editor blurs a photo instead
        assertNotNull(((BackgroundItem) catalog.getItem(0)).getThumbnail());

        Bitmap white = ((BackgroundItem) catalog.getItem(0, BackgroundType.COLOR)).getBitmap();
        assertEquals(0xFFFFFFFF, white.getPixel(5, 5));
        // a tile covers the screen-wide square, repeated every 48 px
        Bitmap tiled = ((BackgroundItem) catalog.getItem(0, BackgroundType.TILE)).getBitmap();
        assertEquals(DeviceUtils.getScreenWidth(), tiled.getWidth());
        // With a 48 px period, (24, 24) and (168, 120) fall on the same spot of different tiles.
        // The (2, 2) check shows the tile is not one flat colour.
        assertEquals(tiled.getPixel(24, 24), tiled.getPixel(24 + 48 * 3, 24 + 48 * 2));
        assertTrue(tiled.getPixel(24, 24) != tiled.getPixel(2, 2));
    }

    @Test
    public void findsThePictureATemplateNamesPastTheNamelessBlurEntry() {
        BaseTemplate c12 = catalog.findByName("C12");
        // The name used for the lookup and the id of the item found need not match: "C12" finds
        // "C21".
        assertEquals("C21", c12.getId());
        assertEquals(BackgroundType.COLOR, ((BackgroundItem) c12).getType());
        // An unknown name returns null.
        assertNull(catalog.findByName("Z9"));
    }
}
