/*
 * Lazily creates a single holder of fifteen scrap templates, numbered 1 to 15, and loads each
 * one's JSON asset when the holder is first built. The context from the first getInstance call is
 * kept; contexts passed later are ignored.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ScrapManager implements ItemSource
{
    private List<ScrapData> scraps = new ArrayList<ScrapData>();
    private Context context;
    private static ScrapManager instance;

    /**
     * Every scrap reads and parses its asset here, so the first getInstance call pays for fifteen
     * file loads.
     */
    private ScrapManager(Context context) {
        this.context = context;

        ScrapData scrapData = createScrap(context, "scrap_1", "scrap/scrap_1.json", 1);
        scraps.add(scrapData);

        scrapData = createScrap(context, "scrap_2", "scrap/scrap_2.json", 2);
        scraps.add(scrapData);

        scrapData = createScrap(context, "scrap_3", "scrap/scrap_3.json", 3);
        scraps.add(scrapData);

        scrapData = createScrap(context, "scrap_4", "scrap/scrap_4.json", 4);
        scraps.add(scrapData);

        scrapData = createScrap(context, "scrap_5", "scrap/scrap_5.json", 5);
        scraps.add(scrapData);

        scrapData = createScrap(context, "scrap_6", "scrap/scrap_6.json", 6);
        scraps.add(scrapData);

        scrapData = createScrap(context, "scrap_7", "scrap/scrap_7.json", 7);
        scraps.add(scrapData);

        scrapData = createScrap(context, "scrap_8", "scrap/scrap_8.json", 8);
        scraps.add(scrapData);

        scrapData = createScrap(context, "scrap_9", "scrap/scrap_9.json", 9);
        scraps.add(scrapData);

        scrapData = createScrap(context, "scrap_10", "scrap/scrap_10.json", 10);
        scraps.add(scrapData);

        scrapData = createScrap(context, "scrap_11", "scrap/scrap_11.json", 11);
        scraps.add(scrapData);


        scrapData = createScrap(context, "scrap_12", "scrap/scrap_12.json", 12);
        scraps.add(scrapData);

        scrapData = createScrap(context, "scrap_13", "scrap/scrap_13.json", 13);
        scraps.add(scrapData);
        scrapData = createScrap(context, "scrap_14", "scrap/scrap_14.json", 14);
        scraps.add(scrapData);
        scrapData = createScrap(context, "scrap_15", "scrap/scrap_15.json", 15);
        scraps.add(scrapData);
    }

    public static ScrapManager getInstance(Context context)
    {
        if (instance == null) {
            instance = new ScrapManager(context);
        }
        return instance;
    }

    /**
     * Context must be set before loadJson, because ScrapData reads assets through it. The kind is
     * set to ASSERT for every scrap made here.
     */
    protected ScrapData createScrap(Context context, String name, String file, int drawableId)
    {
        ScrapData scrapData = new ScrapData();
        scrapData.setContext(context);
        scrapData.setIndex(drawableId);
        scrapData.setAssetPath(file);

        scrapData.loadJson();
        scrapData.setKind(BaseTemplate.ItemKind.ASSERT);
        return scrapData;
    }

    /**
     * Takes a 1-based number: 1 returns the first scrap and 15 the last. 0 is treated as 1, and
     * anything from 16 upward, or negative, throws IndexOutOfBoundsException.
     */
    public ScrapData getScrap(int index)
    {
        if (index == 0) index++;
        return (ScrapData)scraps.get(index -1);
    }

    @Override
    public BaseTemplate getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return scraps.size();
    }
}
