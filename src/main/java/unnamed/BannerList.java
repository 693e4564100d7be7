/*
 * Builds the fixed, ordered list of category banners and serves them by position. The constructor
 * fills the list once. Each entry is a BannerItem that reads its picture from the
 * sticker_assets/banner asset folder and is tagged with the category it opens.
 */
package unnamed;

import android.content.Context;

import unnamed.BaseTemplate.ItemKind;

import java.util.ArrayList;
import java.util.List;

public class BannerList implements ItemSource {
    private List<ImageItem> banners = new ArrayList<ImageItem>();

    /**
     * The history banner, when present, comes first, the DIY banner second, then fifteen fixed
     * banners in the order below. With both flags true and stickers recorded the list holds 17
     * entries; with both flags false it holds 15.
     */
    public BannerList(Context context, boolean contains3DEntry, boolean containsHistoryEntry) {
        List<StickerItem> list = AdManager.getInstance(context).getStickers();
        if (containsHistoryEntry) {
            // The history banner appears only when AdManager reports a non-null, non-empty sticker
            // list, so an empty history adds no entry even when the flag is set.
            if (list != null && list.size() > 0) {
                banners.add(0, createBanner(context, "banner_history", "sticker_assets/banner/img_recent.jpg", StickerCategory.HISTORY));
            }
        }
        if (contains3DEntry) {
            banners.add(createBanner(context, "banner_diy", "sticker_assets/banner/img_diy.jpg", StickerCategory.DIY));
        }
        banners.add(createBanner(context, "banner_14", "sticker_assets/banner/img_snap.jpg", StickerCategory.SNAP));
        banners.add(createBanner(context, "banner_5", "sticker_assets/banner/img_emoji.jpg", StickerCategory.EMOJI));
        banners.add(createBanner(context, "banner_3", "sticker_assets/banner/img_cute.jpg", StickerCategory.CUTE));
        banners.add(createBanner(context, "banner_6", "sticker_assets/banner/img_fresh.jpg", StickerCategory.FRESH));
        banners.add(createBanner(context, "banner_13", "sticker_assets/banner/img_queen.jpg", StickerCategory.QUEEN));
        banners.add(createBanner(context, "banner_21", "sticker_assets/banner/img_text.jpg", StickerCategory.TEXT));
        banners.add(createBanner(context, "banner_20", "sticker_assets/banner/img_deer.jpg", StickerCategory.DEER));
        banners.add(createBanner(context, "banner_9", "sticker_assets/banner/img_golden.jpg", StickerCategory.GOLDEN));
        banners.add(createBanner(context, "banner_11", "sticker_assets/banner/img_makeup.jpg", StickerCategory.MAKEUP));
        banners.add(createBanner(context, "banner_7", "sticker_assets/banner/img_giddy.jpg", StickerCategory.GIDDY));
        banners.add(createBanner(context, "banner_15", "sticker_assets/banner/img_sticky.jpg", StickerCategory.STICKY));
        banners.add(createBanner(context, "banner_16", "sticker_assets/banner/img_summer.jpg", StickerCategory.SUMMER));
        banners.add(createBanner(context, "banner_19", "sticker_assets/banner/img_writing.jpg", StickerCategory.WRITTING));
        banners.add(createBanner(context, "banner_2", "sticker_assets/banner/img_cartoon.jpg", StickerCategory.CARTOON));
        banners.add(createBanner(context, "banner_1", "sticker_assets/banner/img_amoji.jpg", StickerCategory.AMOJI));
    }

    /**
     * Marks both kind and thumbnail kind as ASSERT and uses one path as file and asset path, so
     * BannerItem takes its asset branch for both the full picture and the thumbnail.
     */
    private BannerItem createBanner(Context context, String name, String filePath, StickerCategory category) {
        BannerItem item = new BannerItem();
        item.setContext(context);
        item.setThumbKind(ItemKind.ASSERT);
        item.setKind(ItemKind.ASSERT);
        item.setFilePath(filePath);
        item.setAssetPath(filePath);
        item.setName(name);
        item.setCategory(category);
        return item;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    /**
     * Positions run from 0 to getCount() - 1; anything else makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    @Override
    public BaseTemplate getItem(int position) {
        return banners.get(position);
    }
}
