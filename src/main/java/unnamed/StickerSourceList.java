/*
 * Supplies the stickers of one category by position, filled once by the constructor: AdManager's
 * sticker list for HISTORY, a scan of the app's external-storage folder for DIY, and a listing of
 * the category's assets folder otherwise. Unlike StickerGroupSource it has no group items and no
 * column count, so POPULAR is listed as plain asset stickers.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import unnamed.BaseTemplate.ItemKind;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerSourceList implements ItemSource {
    private Context context;
    private List<StickerItem> items;

    public StickerSourceList(Context context, StickerCategory category) {
        this.context = context;
        if (category != null) {
            items = new ArrayList<StickerItem>();
            if (category == StickerCategory.HISTORY) {
                // An empty history stores null here, not an empty list.
                if(AdManager.getInstance(context).isEmpty()){
                    items = null;
                }else {
                    items = AdManager.getInstance(context).getStickers();
                }
            }else if (category == StickerCategory.DIY) {
                // DIY walks the app's folder on external storage recursively; every non-empty
                // file found becomes a CACHE item.
                collectFiles(new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppFolderNames.getAppShortName(this.context.getPackageName())), items);
            } else {
                // Every file in the category's folder becomes an ASSERT sticker: SNAP with 03.png
                // gives the name stickers/snap_03.png and both paths stickers/snap/03.png. A
                // listing failure is only printed and keeps the items added so far.
                try {
                    for (String name : context.getAssets().list(category.getPath())) {
                        items.add(createItem(context, category.getPath() + "_" + name,
                                category.getPath() + "/" + name,
                                category.getPath() + "/" + name, ItemKind.ASSERT));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private StickerItem createItem(Context context, String name, String assetPath, String filePath, ItemKind kind) {
        StickerItem item = new StickerItem();
        item.setContext(context);
        item.setName(name);
        item.setKind(kind);
        item.setAssetPath(assetPath);
        item.setFilePath(filePath);
        item.setThumbKind(kind);
        return item;
    }

    @Override
    public int getCount() {
        // items is null for a null category or an empty history, and this call then throws
        // NullPointerException.
        return items.size();
    }

    @Override
    public BaseTemplate getItem(int position) {
        return items.get(position);
    }

    /**
     * Depth-first walk that appends every non-empty file to the given list; a null listFiles()
     * result, such as for an unreadable directory, adds nothing.
     */
    private void collectFiles(File file, List<StickerItem> files) {
        if (file.isDirectory()) {
            File[] names = file.listFiles();
            if (names != null) {
                for (File subFile : names) {
                    collectFiles(subFile, files);
                }
            }
        } else {
            // Empty files (and a folder that is not there yet) are dropped, not listed.
            if (file == null || file.length() == 0) {
                file.delete();
                return;
            }
            String path = file.getAbsolutePath();
            // Only the last path segment is kept: .../sub/pic.png gives diy_pic.png, so same-named
            // files in different subfolders share a name.
            String name = "diy_" + path.substring(path.lastIndexOf("/") + 1);
            StickerItem item = new StickerItem();
            item.setContext(context);
            item.setName(name);
            item.setAssetPath(path);
            item.setFilePath(path);
            // CACHE kind sends both the picture and the thumbnail through StickerItem's file
            // decode with sample size 3.
            item.setKind(ItemKind.CACHE);
            item.setThumbKind(ItemKind.CACHE);
            files.add(item);
        }
    }
}
