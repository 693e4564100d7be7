package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the magazine layouts as one flat list, ordered by how many photos each takes.
 * Layout n_k reads magazine/m_n_k.json (puzzle schema, a 2:3 page) with the thumbnail
 * magazine/m_n_k.png.
 */
public class MagazineRepository {
    /**
     * Layouts per photo count, 1 to 5. SelectMagzineActivity's tab starts (adapter positions 1, 14,
     * 24, 40, 48, after the header at 0) fall on the first layout of each count.
     */
    private static final int[] LAYOUTS_PER_COUNT = {13, 10, 16, 8, 8};

    private static MagazineRepository instance;

    /** The context from the first call is kept for the life of the process. */
    public static MagazineRepository getInstance(Context context) {
        if (instance == null) instance = new MagazineRepository(context);
        return instance;
    }

    private List<MagazineItem> magazines = new ArrayList<MagazineItem>();

    private MagazineRepository(Context context) {
        // Counts run 1 to 5 and k runs 1 to n within each, so the list index is the sum of earlier
        // counts plus k - 1. For example, m_2_1 sits at index 13, which is adapter position 14
        // after the header.
        for (int count = 1; count <= LAYOUTS_PER_COUNT.length; count++) {
            for (int k = 1; k <= LAYOUTS_PER_COUNT[count - 1]; k++) {
                magazines.add(createMagazine(context, "m_" + count + "_" + k, count));
            }
        }
    }

    private MagazineItem createMagazine(Context context, String name, int picCount) {
        MagazineItem magazine = new MagazineItem();
        magazine.setContext(context);
        magazine.setName(name);
        magazine.setPicCount(picCount);
        magazine.setTemplatePath("magazine/" + name + ".json");
        // Every template is read and parsed here, so building the singleton reads all 55 JSON
        // assets on the calling thread.
        magazine.loadTemplate();
        // The template and the thumbnail are both asset paths under magazine/.
        magazine.setKind(BaseTemplate.ItemKind.ASSERT);
        magazine.setImageType(BaseTemplate.ItemKind.ASSERT);
        magazine.setImagePath("magazine/" + name + ".png");
        return magazine;
    }

    public int getCount() {
        return magazines.size();
    }

    /** Null for a position outside the list; MagzineActivity then falls back to layout 0. */
    public MagazineItem getItem(int position) {
        if (position < 0 || position >= magazines.size()) return null;
        return magazines.get(position);
    }
}
