/*
 * Lists the sticker categories, each tied to the assets folder whose files are listed for it; for
 * example, CUTE's stickers come from stickers/cute. DIY and HISTORY have empty paths because the
 * sticker sources fill them from external storage and AdManager rather than from assets.
 */
package unnamed;

import java.io.Serializable;

public enum StickerCategory implements Serializable {
    AMOJI("stickers/amoji"), CARTOON("stickers/cartoon"), CUTE("stickers/cute"),
    EMOJI("stickers/emoji"), FRESH("stickers/fresh"), GIDDY("stickers/giddy"),
    GIRL("stickers/girl"), QUEEN("stickers/queen"), GOLDEN("stickers/golden"),
    MAKEUP("stickers/makeup"), SNAP("stickers/snap"), POPULAR("stickers/popular"), STICKY(
    "stickers/sticky"), SUMMER("stickers/summer"), WEDDING("stickers/wedding")
    , WRITTING("stickers/writing"), HALLOWEEN("stickers/halloween"), DEER(
    "stickers/deer"), TEXT("stickers/text"), CHINAEMOJI(
    "stickers/chinaemoji"), BUBBLE("stickers/bubble"), GMOJI(
    "stickers/gmoji"), ROUND("stickers/round"),
    DIY(""), HISTORY("");

    private String path;

    public String getPath() {
        return path;
    }

    private StickerCategory(String path) {
        this.path = path;
    }
}
