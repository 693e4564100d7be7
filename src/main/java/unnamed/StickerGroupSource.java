/*
 * Supplies the stickers of one category to a grid by position. The constructor fills the list once
 * and picks the origin by category: AdManager's sticker list for HISTORY, a recursive scan of the
 * app's external-storage folder for DIY, group items with member paths for POPULAR, and a plain
 * listing of the category's assets folder for the rest. A second pass sets the grid's column
 * count. getGroupStickers maps each popular group picture to the stickers it contains.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import unnamed.BaseTemplate.ItemKind;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerGroupSource implements ItemSource {
    private Context context;
    private List<StickerItem> items;
    /**
     * Grid columns: 5, except TEXT, POPULAR and QUEEN, which get 3.
     */
    private int spanCount = 5;
    private StickerCategory category;

    public StickerGroupSource(Context context, StickerCategory category) {
        this.context = context;
        // A null category leaves items null and category unset; getCount and getItem then throw
        // NullPointerException, so callers must pass a category.
        if (category != null) {
            this.category = category;
            items = new ArrayList<StickerItem>();
            switch (category) {
                case HISTORY:
                    items.clear();
                    // HISTORY shares AdManager's list, or keeps an empty list when it is empty.
                    if(!AdManager.getInstance(context).isEmpty()){
                        items = AdManager.getInstance(context).getStickers();
                    }else {
                        items = new ArrayList<StickerItem>();
                    }
                    break;
                case DIY:
                    items.clear();
                    // Scans the external-storage root joined with the app's short folder name and
                    // appends every non-empty file found below it.
                    collectFiles(new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppFolderNames.getAppShortName(this.context.getPackageName())), items);
                    break;

                case POPULAR:
                    items.clear();
                    try {
                        // Each asset in stickers/popular becomes a group item. For group_06.png
                        // the name is stickers/popular_group_06.png, both paths are
                        // stickers/popular/group_06.png, the group name is group_06.png, and the
                        // members are the four snap stickers from getGroupStickers.
                        for (String name : context.getAssets().list(category.getPath())) {
                            items.add(createGroupItem(context, category.getPath() + "_" + name,
                                    category.getPath() + "/" + name, category.getPath() + "/" + name,name, getGroupStickers(name)));
                        }
                    } catch (IOException e) {
                        // A listing failure is only printed. items keeps whatever was added before
                        // it, and the source stays usable.
                        e.printStackTrace();
                    }
                    break;
                default:
                    items.clear();
                    try {
                        // For other categories every file in the assets folder becomes an ASSERT
                        // sticker; with CUTE and 01.png the name is stickers/cute_01.png and both
                        // paths are stickers/cute/01.png.
                        for (String name : context.getAssets().list(category.getPath())) {
                            items.add(createItem(context, category.getPath() + "_" + name,
                                    category.getPath() + "/" + name,
                                    category.getPath() + "/" + name, ItemKind.ASSERT));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Runs after the list is built and depends only on the category, so it applies even
            // when listing failed.
            switch (category) {
                case TEXT:
                    spanCount = 3;
                    break;
                case POPULAR:
                    spanCount = 3;
                    break;
                case QUEEN:
                    spanCount = 3;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Thumbnail kind matches the item's kind, so asset items load both pictures from assets.
     */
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

    /**
     * Builds a group item whose picture and members are all assets. strings may be null, in which
     * case the group reports no members.
     */
    public StickerGroupItem createGroupItem(Context context, String name, String assetPath, String filePath,String groupName, String[] strings) {
        StickerGroupItem item = new StickerGroupItem();
        item.setContext(context);
        item.setName(name);
        item.setKind(ItemKind.ASSERT);
        item.setAssetPath(assetPath);
        item.setThumbKind(ItemKind.ASSERT);
        item.setFilePath(filePath);
        item.setStickerPaths(strings);
        item.setGroupName(groupName);
        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * position must lie in 0 .. getCount() - 1; otherwise the list throws
     * IndexOutOfBoundsException.
     */
    @Override
    public BaseTemplate getItem(int position) {
        return items.get(position);
    }

    /**
     * Depth-first walk that appends every non-empty file below the given folder as a CACHE
     * sticker. Subfolders are visited in listFiles order, which java.io.File does not guarantee,
     * and an unreadable folder (null listFiles) adds nothing.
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
            // The name keeps only the last path segment: .../sub/pic.png becomes diy_pic.png, so
            // same-named files in different subfolders share a name.
            String name = "diy_" + path.substring(path.lastIndexOf("/") + 1);
            StickerItem item = new StickerItem();
            item.setContext(context);
            item.setName(name);
            item.setAssetPath(path);
            item.setFilePath(path);
            // CACHE kind makes StickerItem decode these from the file path with sample size 3,
            // both as picture and as thumbnail.
            item.setKind(ItemKind.CACHE);
            item.setThumbKind(ItemKind.CACHE);
            files.add(item);
        }
    }

    /**
     * Maps a popular group's picture file name to the asset paths of its member stickers. Most
     * groups list two to four snap stickers, while group_16, 17, 19 and 20 list only their own
     * picture. Any name not listed here returns null.
     */
    public static String[] getGroupStickers(String name) {
        String[] strings = null;
        switch (name){
            case "group_01.png":
                strings			= new String[3];
                strings [0] 	= "stickers/snap/03.png";
                strings [1] 	= "stickers/snap/04.png";
                strings [2] 	= "stickers/snap/08.png";
                break;
            case "group_02.png":
                strings			= new String[3];
                strings [0] 	= "stickers/snap/01.png";
                strings [1] 	= "stickers/snap/02.png";
                strings [2] 	= "stickers/snap/05.png";
                break;
            case "group_03.png":
                strings			= new String[3];
                strings [0] 	= "stickers/snap/15.png";
                strings [1] 	= "stickers/snap/16.png";
                strings [2] 	= "stickers/snap/34.png";
                break;
            case "group_04.png":
                strings			= new String[3];
                strings [0] 	= "stickers/snap/13.png";
                strings [1] 	= "stickers/snap/14.png";
                strings [2] 	= "stickers/snap/06.png";
                break;
            case "group_05.png":
                strings			= new String[3];
                strings [0] 	= "stickers/snap/23.png";
                strings [1] 	= "stickers/snap/24.png";
                strings [2] 	= "stickers/snap/07.png";
                break;
            case "group_06.png":
                strings			= new String[4];
                strings [0] 	= "stickers/snap/09.png";
                strings [1] 	= "stickers/snap/10.png";
                strings [2] 	= "stickers/snap/11.png";
                strings [3] 	= "stickers/snap/12.png";
                break;
            case "group_07.png":
                strings			= new String[2];
                strings [0] 	= "stickers/snap/21.png";
                strings [1] 	= "stickers/snap/22.png";

                break;
            case "group_08.png":
                strings			= new String[3];
                strings [0] 	= "stickers/snap/47.png";
                strings [1] 	= "stickers/snap/48.png";
                strings [2] 	= "stickers/snap/50.png";
                break;
            case "group_09.png":
                strings			= new String[3];
                strings [0] 	= "stickers/snap/37.png";
                strings [1] 	= "stickers/snap/38.png";
                strings [2] 	= "stickers/snap/41.png";
                break;
            case "group_10.png":
                strings			= new String[3];
                strings [0] 	= "stickers/snap/42.png";
                strings [1] 	= "stickers/snap/43.png";
                strings [2] 	= "stickers/snap/26.png";
                break;
            case "group_11.png":
                strings			= new String[3];
                strings [0] 	= "stickers/snap/45.png";
                strings [1] 	= "stickers/snap/46.png";
                strings [2] 	= "stickers/snap/49.png";
                break;
            case "group_12.png":
                strings			= new String[3];
                strings [0] 	= "stickers/snap/39.png";
                strings [1] 	= "stickers/snap/40.png";
                strings [2] 	= "stickers/snap/44.png";
                break;
            case "group_13.png":
                strings			= new String[2];
                strings [0] 	= "stickers/snap/31.png";
                strings [1] 	= "stickers/snap/32.png";
                break;
            case "group_14.png":
                strings			= new String[2];
                strings [0] 	= "stickers/snap/27.png";
                strings [1] 	= "stickers/snap/28.png";
                break;
            case "group_15.png":
                strings			= new String[2];
                strings [0] 	= "stickers/snap/17.png";
                strings [1] 	= "stickers/snap/18.png";
                break;
            // This group and groups 17, 19 and 20 each hold one member: the group picture itself
            // in stickers/popular.
            case "group_16.png":
                strings			= new String[1];
                strings [0] 	= "stickers/popular/group_16.png";
                break;
            case "group_17.png":
                strings			= new String[1];
                strings [0] 	= "stickers/popular/group_17.png";
                break;
            case "group_18.png":
                strings			= new String[2];
                strings [0] 	= "stickers/snap/19.png";
                strings [1] 	= "stickers/snap/20.png";
                break;
            case "group_19.png":
                strings			= new String[1];
                strings [0] 	= "stickers/popular/group_19.png";
                break;
            case "group_20.png":
                strings			= new String[1];
                strings [0] 	= "stickers/popular/group_20.png";
                break;
        }
        return strings;
    }

}
