/*
 * Runs against the MagazineRepository singleton under Robolectric. Every layout's puzzle data,
 * parsed by PuzzleParser into a JsonPuzzleBuilder, must give one piece per photo the layout takes.
 * The layouts must also be ordered by photo count, so that each tab's start position lands on the
 * first layout of its count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MagazineRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MagazineRepository repository = MagazineRepository.getInstance(context);

    @Test
    public void everyLayoutBuildsAsManyCellsAsItTakesPhotos() {
        // The show size is set once before any layout is built.
        DensityHelper.setMaxShowSize(800, 800);
        for (int i = 0; i < repository.getCount(); i++) {
            MagazineItem magazine = repository.getItem(i);
            JsonPuzzleBuilder builder = new JsonPuzzleBuilder(context);
            new PuzzleParser().parse(magazine.getPuzzleData(), builder);
            assertEquals(magazine.getName(), magazine.getPicCount(), builder.getLayout().getPieces().size());
        }
    }

    /** SelectMagzineActivity's tab starts (adapter positions; the header is 0) and MagzineActivity's fallback. */
    @Test
    public void tabStartsFallOnTheFirstLayoutOfEachCountAndAnUnknownIdGivesNull() {
        int[] tabStarts = {1, 14, 24, 40, 48};
        for (int tab = 1; tab <= tabStarts.length; tab++) {
            // Adapter positions count the header as 0, so layout index is start minus one. For
            // example, tab 2 starts at position 14, so layout 13 must take 2 photos and layout 12
            // must take 1.
            int first = tabStarts[tab - 1] - 1;
            assertEquals(tab, repository.getItem(first).getPicCount());
            if (first > 0) assertEquals(tab - 1, repository.getItem(first - 1).getPicCount());
        }
        assertEquals(5, repository.getItem(repository.getCount() - 1).getPicCount());
        // The last layout takes five photos, and an index one past the end gives null rather than
        // throwing.
        assertNull(repository.getItem(repository.getCount()));
    }
}
