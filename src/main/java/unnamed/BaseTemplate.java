package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Root of every catalog item (templates, backgrounds, stickers, frames, shapes, filters): a name
 * and id, and the paths of its image, icon, thumbnail and file, each read from the source its kind
 * names.
 */
public class BaseTemplate {

    /**
     * Where an item's picture comes from. ASSERT is an asset path, CACHE a file path, RES a
     * resource, ONLINE a download, FILTERED a bitmap made from another one.
     */
    public enum ItemKind {
        /**
         * Only ASSERT and CACHE are read by decode. The other kinds yield null from this class's
         * loaders.
         */
        ASSERT, RES, ONLINE, CACHE, FILTERED
    }

    /**
     * Must be set before any ASSERT decode, which reads through its resources.
     */
    protected Context context;
    protected String assetPath;
    protected ItemKind kind;
    protected ItemKind thumbKind;
    protected boolean usesSourceBitmap;
    private String id;
    private String name;
    private String iconPath;
    private String imagePath;
    private String filePath;
    private String thumbPath;
    private ItemKind iconType;
    private ItemKind imageType;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Fails unless setContext was called first.
     */
    public Resources getResources() {
        return context.getResources();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * An empty name counts as no name.
     */
    public boolean hasName() {
        return name != null && name.length() > 0;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setKind(ItemKind kind) {
        this.kind = kind;
    }

    public ItemKind getKind() {
        return kind;
    }

    public void setThumbKind(ItemKind thumbKind) {
        this.thumbKind = thumbKind;
    }

    public void setIconType(ItemKind iconType) {
        this.iconType = iconType;
    }

    public ItemKind getIconType() {
        return iconType;
    }

    public void setImageType(ItemKind imageType) {
        this.imageType = imageType;
    }

    /** The item's picture, from its file path read as its kind says. */
    public Bitmap loadBitmap() {
        // Null when the kind or file path is unset, or the kind is neither ASSERT nor CACHE. Each
        // call decodes a new bitmap.
        return decode(kind, filePath);
    }

    /** Hands loadBitmap()'s result to the callback; subclasses that make it later override this. */
    public void loadBitmap(BitmapCallback2 callback) {
        // Calls back at once on the calling thread, possibly with null.
        callback.onBitmapReady(loadBitmap());
    }

    /**
     * Uses thumbKind and thumbPath, which are set apart from kind and the file path.
     */
    public Bitmap loadThumbnail() {
        return decode(thumbKind, thumbPath);
    }

    public Bitmap getIconBitmap() {
        return decode(iconType, iconPath);
    }

    public Bitmap getBitmap() {
        return decode(imageType, imagePath);
    }

    /** Null for a null path and for the kinds that have no path to read. */
    private Bitmap decode(ItemKind from, String path) {
        if (path == null || from == null) {
            return null;
        }
        if (from == ItemKind.ASSERT) {
            // Needs the context, or getResources fails.
            return BitmapLoader2.decodeAsset(getResources(), path);
        }
        if (from == ItemKind.CACHE) {
            // BitmapFactory gives null for a missing file or one that is not an image.
            return BitmapFactory.decodeFile(path);
        }
        return null;
    }
}
