/*
 * ItemSource of sticker category tabs, built once in the constructor. An optional HISTORY tab goes
 * first when isSticker is set and AdManager's sticker list is non-empty. An optional DIY tab
 * follows when isEditable is set, and seventeen fixed categories come after in a set order. Each
 * tab is a BannerItem whose image is an asset under small_banner. Position-based code such as the
 * column choice in StickerPageAdapter depends on this order.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StickerTabList implements ItemSource {

    private List<ImageItem> tabs = new ArrayList<>();

    public StickerTabList(Context context, boolean isEditable, boolean isSticker) {
        BannerItem item;
        List<StickerItem> historyList = AdManager.getInstance(context).getStickers();
        // A null list is treated as empty, so no HISTORY tab is added.
        if (isSticker && historyList != null && historyList.size() > 0) {
            item = createTab(context, "banner_history", "small_banner/img_recent.jpg", StickerCategory.HISTORY);
            // Inserting at index 0 into the still-empty list is the same as appending.
            this.tabs.add(0, item);
        }
        // With both optional tabs present POPULAR lands at index 2; with neither it lands at index
        // 0.
        if (isEditable) {
            item = createTab(context, "banner_diy", "small_banner/img_diy_sticker.jpg", StickerCategory.DIY);
            this.tabs.add(item);
        }

        item = createTab(context, "banner_14", "small_banner/img_popular.jpg", StickerCategory.POPULAR);
        this.tabs.add(item);

        item = createTab(context, "banner_5", "small_banner/img_emoji.jpg", StickerCategory.EMOJI);
        this.tabs.add(item);

        item = createTab(context, "banner_9", "small_banner/img_golden.jpg", StickerCategory.GOLDEN);
        this.tabs.add(item);

        item = createTab(context, "banner_13", "small_banner/img_queen.jpg", StickerCategory.QUEEN);
        this.tabs.add(item);

        item = createTab(context, "banner_11", "small_banner/img_makeup.jpg", StickerCategory.MAKEUP);
        this.tabs.add(item);

        item = createTab(context, "banner_21", "small_banner/img_text.jpg", StickerCategory.TEXT);
        this.tabs.add(item);

        item = createTab(context, "banner_19", "small_banner/img_writing.jpg", StickerCategory.WRITTING);
        this.tabs.add(item);

        item = createTab(context, "banner_16", "small_banner/img_summer.jpg", StickerCategory.SUMMER);
        this.tabs.add(item);

        item = createTab(context, "banner_7", "small_banner/img_giddy.jpg", StickerCategory.GIDDY);
        this.tabs.add(item);

        item = createTab(context, "banner_23", "small_banner/img_gmoji.jpg", StickerCategory.GMOJI);
        this.tabs.add(item);

        item = createTab(context, "banner_3", "small_banner/img_cute.jpg", StickerCategory.CUTE);
        this.tabs.add(item);

        item = createTab(context, "banner_6", "small_banner/img_fresh.jpg", StickerCategory.FRESH);
        this.tabs.add(item);

        item = createTab(context, "banner_20", "small_banner/img_deer.jpg", StickerCategory.DEER);
        this.tabs.add(item);

        item = createTab(context, "banner_15", "small_banner/img_sticky.jpg", StickerCategory.STICKY);
        this.tabs.add(item);

        item = createTab(context, "banner_2", "small_banner/img_cartoon.jpg", StickerCategory.CARTOON);
        this.tabs.add(item);

        item = createTab(context, "banner_1", "small_banner/img_amoji.jpg", StickerCategory.AMOJI);
        this.tabs.add(item);

        item = createTab(context, "banner_22", "small_banner/img_bubble.jpg", StickerCategory.BUBBLE);
        this.tabs.add(item);
    }

    private BannerItem createTab(Context context, String ID, String path, StickerCategory category) {
        BannerItem item = new BannerItem();
        item.setContext(context);
        // Both the item and its thumbnail are loaded as assets from the given path, and the ID
        // string is stored as given.
        item.setKind(BaseTemplate.ItemKind.ASSERT);
        item.setThumbKind(BaseTemplate.ItemKind.ASSERT);
        item.setFilePath(path);
        item.setId(ID);
        item.setCategory(category);
        return item;
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    @Override
    public BaseTemplate getItem(int index) {
        // Indexes outside 0 to getCount minus one throw IndexOutOfBoundsException; with no
        // optional tabs the valid range is 0 to 16.
        return this.tabs.get(index);
    }
}
