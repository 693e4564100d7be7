package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent-stickers history (the name is historical: no ads here). The stickers picked in the
 * editors' sticker panel, newest first, each once; shown as the panel's and the sticker screen's
 * first tab. save() keeps it in the "sticker_history" preferences, where the next getInstance
 * after release() reads it back.
 */
public class AdManager {

    /** The most a sticker page's selection grid (StickerGridAdapter) holds. */
    private static final int MAX_STICKERS = 150;
    private static final String PREFS = "sticker_history";
    private static final String KEY = "stickers";

    private static AdManager instance;

    private final Context context;
    private final List<StickerItem> stickers = new ArrayList<>();

    /**
     * The first call builds the history from the saved preferences. Later calls return the same
     * object, whatever context they pass.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            // Holds the application context so the static instance keeps no activity alive.
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    private AdManager(Context context) {
        this.context = context;
        // Null when nothing has been saved yet, so the history starts empty.
        String saved = PrefsUtil.getString2(context, PREFS, KEY);
        if (saved == null) {
            return;
        }
        // A malformed entry stops the restore there. Entries read before it are kept.
        try {
            JSONArray list = new JSONArray(saved);
            for (int i = 0; i < list.length(); i++) {
                stickers.add(restore(list.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An entry with "group" becomes a StickerGroupItem, whose stickers are looked up again by
     * group name. The saved kind also serves as the thumbnail's kind.
     */
    private StickerItem restore(JSONObject entry) throws JSONException {
        StickerItem item;
        if (entry.has("group")) {
            StickerGroupItem group = new StickerGroupItem();
            group.setGroupName(entry.getString("group"));
            group.setStickerPaths(StickerGroupSource.getGroupStickers(group.getGroupName()));
            item = group;
        } else {
            item = new StickerItem();
        }
        BaseTemplate.ItemKind kind = BaseTemplate.ItemKind.valueOf(entry.getString("kind"));
        item.setContext(context);
        item.setName(entry.getString("name"));
        item.setKind(kind);
        item.setThumbKind(kind);
        // An entry saved without an asset path restores with a null one.
        item.setAssetPath(entry.optString("asset", null));
        item.setFilePath(entry.getString("path"));
        return item;
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    public boolean isEmpty() {
        return stickers.isEmpty();
    }

    /** Puts the sticker first; an earlier pick of the same sticker is dropped. */
    public void addSticker(StickerItem sticker) {
        // Walks backwards so a removal does not skip the next element. Stickers are matched by
        // name, not by identity.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).getName().equals(sticker.getName())) {
                stickers.remove(i);
            }
        }
        stickers.add(0, sticker);
        // Keeps at most 150 stickers by dropping the oldest from the end.
        while (stickers.size() > MAX_STICKERS) {
            stickers.remove(stickers.size() - 1);
        }
    }

    /**
     * Rewrites the whole list. A null asset path leaves no "asset" key in its entry. Picks made
     * since the last save are lost at release().
     */
    public void save() {
        JSONArray list = new JSONArray();
        try {
            for (StickerItem sticker : stickers) {
                JSONObject entry = new JSONObject();
                entry.put("name", sticker.getName());
                entry.put("kind", sticker.getKind().name());
                entry.put("path", sticker.getFilePath());
                entry.put("asset", sticker.assetPath);
                if (sticker instanceof StickerGroupItem) {
                    entry.put("group", ((StickerGroupItem) sticker).getGroupName());
                }
                list.put(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrefsUtil.saveString(context, PREFS, KEY, list.toString());
    }

    /** Drops the instance; the next getInstance reads the saved history again. */
    public void release() {
        instance = null;
    }
}
