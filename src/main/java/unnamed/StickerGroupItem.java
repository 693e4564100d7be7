/*
 * A sticker that stands for a group. It keeps its members' asset paths and a group name, and turns
 * the paths into asset StickerItems on request.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StickerGroupItem extends StickerItem {
    private String[] stickerPaths = null;
	private String groupName;
    public StickerGroupItem() {
    }

    public void setStickerPaths(String[] strings) {
        stickerPaths = strings;
    }

    /**
     * Builds a new list on every call, in path order. Null paths give an empty list, which is what
     * getGroupStickers returns for an unknown group name.
     */
    public List<StickerItem> getStickers() {
    	 List<StickerItem> stickers = new ArrayList<StickerItem>();

         if (stickerPaths != null) {
             for (String filePath : stickerPaths) {
            	 // Members get a null name; they are asset stickers like the group's own picture.
            	 StickerItem item = createSticker(context,null,filePath,ItemKind.ASSERT);
            	 stickers.add(item);
             }
         }

    	return stickers;
    }

	/**
	 * One path serves as both asset path and file path, and thumbnail kind matches kind.
	 */
	private StickerItem createSticker(Context context, String name, String assetPath,
			ItemKind kind) {
		StickerItem item = new StickerItem();
        item.setContext(context);
        item.setName(name);
        item.setKind(kind);
        item.setAssetPath(assetPath);
        item.setFilePath(assetPath);
        item.setThumbKind(kind);
		return item;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
