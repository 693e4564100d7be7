/*
 * Builds a fixed catalog of background choices once, keeps it in a lazily created singleton, and
 * serves it both as one flat list and as one list per BackgroundType. The constructor appends
 * every entry to allItems in display order through the createItem and createColorItem factories.
 * Those factories pick the concrete class (ColorItem, TileItem, MagicBackgroundItem or plain
 * BackgroundItem) from the type. The constructor then fills each per-type list by filtering
 * allItems, which keeps the same relative order. Positions from getItem(int) and from the typed
 * getItem, sizeOf and indexOf refer to different lists and must not be mixed. The lists are only
 * filled in the constructor and nothing in this class changes them afterwards.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.BaseTemplate.ItemKind;

/**
 * Every getter hands out the same item instances stored in these lists, not copies. A change a
 * caller makes to a returned item is therefore seen by every later caller of the catalog.
 */
public class BackgroundCatalog implements ItemSource {

    /**
     * 颜色背景的列表
     */
    private List<BaseTemplate> colorItems = new ArrayList<BaseTemplate>();

    /**
     * 图片背景的列表
     */
    private List<BaseTemplate> imageItems = new ArrayList<BaseTemplate>();

    /**
     * Kimo背景列表
     */
    private List<BaseTemplate> kimoItems = new ArrayList<BaseTemplate>();

    /**
     * 情侣背景列表
     */
    private List<BaseTemplate> loveItems = new ArrayList<BaseTemplate>();

    /**
     * Mouth背景列表
     */
    private List<BaseTemplate> mouthItems = new ArrayList<BaseTemplate>();

    /**
     * 全部背景列表
     */
    private List<BaseTemplate> allItems = new ArrayList<BaseTemplate>();

    /**
     * Rush背景列表
     */
    private List<BaseTemplate> rushItems = new ArrayList<BaseTemplate>();

    /**
     * 纹理背景列表
     */
    private List<BaseTemplate> textureItems = new ArrayList<BaseTemplate>();

    /**
     * 平铺背景列表
     */
    private List<BaseTemplate> tileItems = new ArrayList<BaseTemplate>();

    /**
     * 三角背景列表
     */
    private List<BaseTemplate> triangleItems = new ArrayList<BaseTemplate>();

    /**
     * 水彩背景列表
     */
    private List<BaseTemplate> watercolorItems = new ArrayList<BaseTemplate>();
    /**
     * Held in a static field, so the catalog built on the first getInstance call is reused by all
     * later calls for as long as the class stays loaded.
     */
    private static BackgroundCatalog instance;
    /**
     * This is the Context passed to the first getInstance call. The constructor hands it to every
     * item through setContext, and contexts passed on later getInstance calls are never stored.
     */
    private Context context;

    /**
     * 获取BackgroundCatalog实例
     */
    public static BackgroundCatalog getInstance(Context context) {
        // Construction happens only when no instance exists yet. Every later call returns the
        // existing catalog unchanged, whatever context it passes.
        if (instance == null) {
            instance = new BackgroundCatalog(context);
        }
        return instance;
    }

    /**
     * The context must be assigned before any factory call, because createItem and createColorItem
     * copy this.context into each new item. Moving the assignment below the entries would give
     * every item a null context.
     */
    private BackgroundCatalog(Context context) {
        this.context = context;

        // This first entry sits at index 0 of allItems. It goes through the four-argument
        // overload, so its name is null and findByName cannot find it. Its IMAGE type falls
        // through to a plain BackgroundItem, and it is the only IMAGE entry, so imageItems ends up
        // holding just this one item. getRandomItem never picks index 0.
        allItems.add(createItem("bg_blur", "backgrounds/icon/blur.png", "", BackgroundType.IMAGE));
        // C1 to C5 are built by createColorItem, so they are ColorItem objects whose name equals
        // their id and whose colour is an ARGB int. Color.parseColor throws
        // IllegalArgumentException on a malformed colour string, so a typo in any of these would
        // make the first getInstance call fail.
        allItems.add(createColorItem("C1", "C1", 0xFFFFFFFF,
                BackgroundType.COLOR)); // 白色
        allItems.add(createColorItem("C2", "C2",
                Color.parseColor("#373737"), BackgroundType.COLOR)); // 黑色
        allItems.add(createColorItem("C3", "C3",
                Color.parseColor("#4285f4"), BackgroundType.COLOR)); // 蓝色
        allItems.add(createColorItem("C4", "C4",
                Color.parseColor("#FF4081"), BackgroundType.COLOR)); // 粉色
        allItems.add(createColorItem("C5", "C5",
                Color.parseColor("#f8e71c"), BackgroundType.COLOR)); // 黄色

        // From here on, COLOR-typed entries are backed by asset images. The five-argument
        // createItem sends COLOR to its else branch, which yields a plain BackgroundItem with icon
        // and image paths rather than a ColorItem. colorItems therefore mixes both classes, and
        // callers must not assume every COLOR item is a ColorItem.
        allItems.add(createItem("C6", "C6", "backgrounds/icon/img_bg_4.jpg",
                "backgrounds/image/img_bg_4.jpg", BackgroundType.COLOR));
        // Id and name differ from here on. This entry has id C16 but name C7, so findByName("C7")
        // returns it, while the entry with id C7 (further down) carries name C13. The names run C1
        // to C36 in list order, and colorItems keeps that order, so the item named Cn sits at
        // index n-1 there. For example, getItem(6, COLOR) returns this id-C16 entry.
        allItems.add(
                createItem("C16", "C7", "backgrounds/icon/img_bg_11.jpg", "backgrounds/image/img_bg_11.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C17", "C8", "backgrounds/icon/img_bg_12.jpg", "backgrounds/image/img_bg_12.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C18", "C9", "backgrounds/icon/img_bg_13.jpg", "backgrounds/image/img_bg_13.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C19", "C10", "backgrounds/icon/img_bg_14.jpg", "backgrounds/image/img_bg_14.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C20", "C11", "backgrounds/icon/img_bg_15.jpg", "backgrounds/image/img_bg_15.jpg",
                        BackgroundType.COLOR));
        allItems.add(createItem("C21", "C12", "backgrounds/icon/img_bg_16.jpg",
                "backgrounds/image/img_bg_16.jpg", BackgroundType.COLOR));
        allItems.add(createItem("C7", "C13", "backgrounds/icon/img_bg_5.jpg",
                "backgrounds/image/img_bg_5.jpg", BackgroundType.COLOR));
        allItems.add(createItem("C8", "C14", "backgrounds/icon/img_bg_6.jpg",
                "backgrounds/image/img_bg_6.jpg", BackgroundType.COLOR));
        allItems.add(createItem("C9", "C15", "backgrounds/icon/img_bg_7.jpg",
                "backgrounds/image/img_bg_7.jpg", BackgroundType.COLOR));
        allItems.add(createItem("C10", "C16", "backgrounds/icon/img_bg_8.jpg",
                "backgrounds/image/img_bg_8.jpg", BackgroundType.COLOR));
        allItems.add(createItem("C11", "C17", "backgrounds/icon/img_bg_9.jpg",
                "backgrounds/image/img_bg_9.jpg", BackgroundType.COLOR));
        allItems.add(createItem("C12", "C18", "backgrounds/icon/img_bg_1.jpg",
                "backgrounds/image/img_bg_1.jpg", BackgroundType.COLOR));
        allItems.add(createItem("C13", "C19", "backgrounds/icon/img_bg_2.jpg",
                "backgrounds/image/img_bg_2.jpg", BackgroundType.COLOR));
        allItems.add(createItem("C14", "C20", "backgrounds/icon/img_bg_3.jpg",
                "backgrounds/image/img_bg_3.jpg", BackgroundType.COLOR));
        allItems.add(
                createItem("C15", "C21", "backgrounds/icon/img_bg_10.jpg", "backgrounds/image/img_bg_10.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C22", "C22", "backgrounds/icon/img_bg_17.jpg", "backgrounds/image/img_bg_17.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C23", "C23", "backgrounds/icon/img_bg_18.jpg", "backgrounds/image/img_bg_18.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C24", "C24", "backgrounds/icon/img_bg_19.jpg", "backgrounds/image/img_bg_19.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C25", "C25", "backgrounds/icon/img_bg_20.jpg", "backgrounds/image/img_bg_20.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C26", "C26", "backgrounds/icon/img_bg_21.jpg", "backgrounds/image/img_bg_21.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C27", "C27", "backgrounds/icon/img_bg_22.jpg", "backgrounds/image/img_bg_22.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C28", "C28", "backgrounds/icon/img_bg_23.jpg", "backgrounds/image/img_bg_23.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C29", "C29", "backgrounds/icon/img_bg_24.jpg", "backgrounds/image/img_bg_24.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C30", "C30", "backgrounds/icon/img_bg_25.jpg", "backgrounds/image/img_bg_25.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C31", "C31", "backgrounds/icon/img_bg_26.jpg", "backgrounds/image/img_bg_26.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C32", "C32", "backgrounds/icon/img_bg_27.jpg", "backgrounds/image/img_bg_27.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C33", "C33", "backgrounds/icon/img_bg_28.jpg", "backgrounds/image/img_bg_28.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C34", "C34", "backgrounds/icon/img_bg_29.jpg", "backgrounds/image/img_bg_29.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C35", "C35", "backgrounds/icon/img_bg_30.jpg", "backgrounds/image/img_bg_30.jpg",
                        BackgroundType.COLOR));
        allItems.add(
                createItem("C36", "C36", "backgrounds/icon/img_bg_31.jpg", "backgrounds/image/img_bg_31.jpg",
                        BackgroundType.COLOR));

        // Love and all later groups use the four-argument overload, so each of these entries has a
        // null name and findByName never returns them. LOVE is one of the eight types that
        // createItem turns into a TileItem. Some entries use a separate icon file, others reuse
        // the image file as their icon.
        allItems.add(createItem("L1", "backgrounds/love/icon/img_bg_01.jpg",
                "backgrounds/love/icon/img_bg_01.jpg", BackgroundType.LOVE));
        allItems.add(createItem("L2", "backgrounds/love/icon/img_bg_icon_02.jpg",
                "backgrounds/love/icon/img_bg_02.jpg", BackgroundType.LOVE));
        allItems.add(createItem("L3", "backgrounds/love/icon/img_bg_icon_03.jpg",
                "backgrounds/love/icon/img_bg_03.jpg", BackgroundType.LOVE));
        allItems.add(createItem("L4", "backgrounds/love/icon/img_bg_04.jpg",
                "backgrounds/love/icon/img_bg_04.jpg", BackgroundType.LOVE));
        allItems.add(createItem("L5", "backgrounds/love/icon/img_bg_05.jpg",
                "backgrounds/love/icon/img_bg_05.jpg", BackgroundType.LOVE));
        allItems.add(createItem("L6", "backgrounds/love/icon/img_bg_06.jpg",
                "backgrounds/love/icon/img_bg_06.jpg", BackgroundType.LOVE));
        allItems.add(createItem("L7", "backgrounds/love/icon/img_bg_07.jpg",
                "backgrounds/love/icon/img_bg_07.jpg", BackgroundType.LOVE));
        allItems.add(createItem("L8", "backgrounds/love/icon/img_bg_08.jpg",
                "backgrounds/love/icon/img_bg_08.jpg", BackgroundType.LOVE));
        allItems.add(createItem("L9", "backgrounds/love/icon/img_bg_09.jpg",
                "backgrounds/love/icon/img_bg_09.jpg", BackgroundType.LOVE));
        allItems.add(createItem("L10", "backgrounds/love/icon/img_bg_10.jpg",
                "backgrounds/love/icon/img_bg_10.jpg", BackgroundType.LOVE));
        allItems.add(createItem("L11", "backgrounds/love/icon/img_bg_11.jpg",
                "backgrounds/love/icon/img_bg_11.jpg", BackgroundType.LOVE));
        allItems.add(createItem("L12", "backgrounds/love/icon/img_bg_12.jpg",
                "backgrounds/love/icon/img_bg_12.jpg", BackgroundType.LOVE));
        allItems.add(createItem("L13", "backgrounds/love/icon/img_bg_13.jpg",
                "backgrounds/love/icon/img_bg_13.jpg", BackgroundType.LOVE));
        allItems.add(createItem("L12", "backgrounds/love/icon/img_bg_14.jpg",
                "backgrounds/love/icon/img_bg_14.jpg", BackgroundType.LOVE));
        allItems.add(createItem("L13", "backgrounds/love/icon/img_bg_15.jpg",
                "backgrounds/love/icon/img_bg_15.jpg", BackgroundType.LOVE));

        // TILE entries become TileItem objects whose icon and full image come from separate icon
        // and image folders. The image format may differ from the icon, as with P2, where a jpg
        // icon is paired with a png image.
        allItems.add(createItem("P1", "backgrounds/tile/icon/tile_icon_23.jpg",
                "backgrounds/tile/image/tile_23.jpg", BackgroundType.TILE));
        allItems.add(createItem("P2", "backgrounds/tile/icon/tile_icon_24.jpg",
                "backgrounds/tile/image/tile_24.png", BackgroundType.TILE));
        allItems.add(createItem("P3", "backgrounds/tile/icon/tile_icon_25.jpg",
                "backgrounds/tile/image/tile_25.jpg", BackgroundType.TILE));
        // DeviceUtils.isLowMemory() is evaluated once, while the singleton is built. On a
        // low-memory device P4 uses the _min image, and that choice stays fixed for the lifetime
        // of the catalog.
        allItems.add(createItem("P4", "backgrounds/tile/icon/tile_icon_26.jpg",
                DeviceUtils.isLowMemory() ? "backgrounds/tile/image/tile_26_min.jpg"
                        : "backgrounds/tile/image/tile_26.jpg", BackgroundType.TILE));
        allItems.add(createItem("P5", "backgrounds/tile/icon/tile_icon_01.jpg",
                "backgrounds/tile/image/tile_01.jpg", BackgroundType.TILE));
        allItems.add(createItem("P6", "backgrounds/tile/icon/tile_icon_02.jpg",
                "backgrounds/tile/image/tile_02.jpg", BackgroundType.TILE));
        allItems.add(createItem("P7", "backgrounds/tile/icon/tile_icon_03.jpg",
                "backgrounds/tile/image/tile_03.jpg", BackgroundType.TILE));
        allItems.add(createItem("P8", "backgrounds/tile/icon/tile_icon_04.jpg",
                "backgrounds/tile/image/tile_04.jpg", BackgroundType.TILE));
        allItems.add(createItem("P9", "backgrounds/tile/icon/tile_icon_05.jpg",
                "backgrounds/tile/image/tile_05.jpg", BackgroundType.TILE));
        allItems.add(createItem("P10", "backgrounds/tile/icon/tile_icon_06.jpg",
                "backgrounds/tile/image/tile_06.jpg", BackgroundType.TILE));
        allItems.add(createItem("P11", "backgrounds/tile/icon/tile_icon_07.jpg",
                "backgrounds/tile/image/tile_07.jpg", BackgroundType.TILE));
        allItems.add(createItem("P12", "backgrounds/tile/icon/tile_icon_08.jpg",
                "backgrounds/tile/image/tile_08.jpg", BackgroundType.TILE));
        allItems.add(createItem("P13", "backgrounds/tile/icon/tile_icon_09.jpg",
                "backgrounds/tile/image/tile_09.jpg", BackgroundType.TILE));
        allItems.add(createItem("P14", "backgrounds/tile/icon/tile_icon_10.jpg",
                "backgrounds/tile/image/tile_10.jpg", BackgroundType.TILE));
        allItems.add(createItem("P15", "backgrounds/tile/icon/tile_icon_11.jpg",
                "backgrounds/tile/image/tile_11.jpg", BackgroundType.TILE));
        allItems.add(createItem("P16", "backgrounds/tile/icon/tile_icon_12.jpg",
                "backgrounds/tile/image/tile_12.jpg", BackgroundType.TILE));
        allItems.add(createItem("P17", "backgrounds/tile/icon/tile_icon_14.jpg",
                "backgrounds/tile/image/tile_14.jpg", BackgroundType.TILE));
        allItems.add(createItem("P18", "backgrounds/tile/icon/tile_icon_15.jpg",
                "backgrounds/tile/image/tile_15.jpg", BackgroundType.TILE));
        allItems.add(createItem("P19", "backgrounds/tile/icon/tile_icon_16.jpg",
                "backgrounds/tile/image/tile_16.jpg", BackgroundType.TILE));
        allItems.add(createItem("P20", "backgrounds/tile/icon/tile_icon_17.jpg",
                "backgrounds/tile/image/tile_17.jpg", BackgroundType.TILE));
        allItems.add(createItem("P21", "backgrounds/tile/icon/tile_icon_18.jpg",
                "backgrounds/tile/image/tile_18.jpg", BackgroundType.TILE));
        allItems.add(createItem("P22", "backgrounds/tile/icon/tile_icon_19.jpg",
                "backgrounds/tile/image/tile_19.jpg", BackgroundType.TILE));
        allItems.add(createItem("P23", "backgrounds/tile/icon/tile_icon_20.jpg",
                "backgrounds/tile/image/tile_20.jpg", BackgroundType.TILE));
        allItems.add(createItem("P24", "backgrounds/tile/icon/tile_icon_21.jpg",
                "backgrounds/tile/image/tile_21.jpg", BackgroundType.TILE));
        allItems.add(createItem("P25", "backgrounds/tile/icon/tile_icon_22.jpg",
                "backgrounds/tile/image/tile_22.jpg", BackgroundType.TILE));

        // Texture entries point icon and image at the same icon-folder file, so the full
        // background is drawn from that same asset.
        allItems.add(createItem("T1", "backgrounds/texture/icon/texture_icon_01.jpg",
                "backgrounds/texture/icon/texture_icon_01.jpg", BackgroundType.TEXTURE));
        allItems.add(createItem("T2", "backgrounds/texture/icon/texture_icon_02.jpg",
                "backgrounds/texture/icon/texture_icon_02.jpg", BackgroundType.TEXTURE));
        allItems.add(createItem("T3", "backgrounds/texture/icon/texture_icon_03.jpg",
                "backgrounds/texture/icon/texture_icon_03.jpg", BackgroundType.TEXTURE));
        allItems.add(createItem("T4", "backgrounds/texture/icon/texture_icon_04.jpg",
                "backgrounds/texture/icon/texture_icon_04.jpg", BackgroundType.TEXTURE));
        allItems.add(createItem("T5", "backgrounds/texture/icon/texture_icon_05.jpg",
                "backgrounds/texture/icon/texture_icon_05.jpg", BackgroundType.TEXTURE));
        allItems.add(createItem("T6", "backgrounds/texture/icon/texture_icon_06.jpg",
                "backgrounds/texture/icon/texture_icon_06.jpg", BackgroundType.TEXTURE));
        allItems.add(createItem("T7", "backgrounds/texture/icon/texture_icon_07.jpg",
                "backgrounds/texture/icon/texture_icon_07.jpg", BackgroundType.TEXTURE));
        allItems.add(createItem("T8", "backgrounds/texture/icon/texture_icon_08.jpg",
                "backgrounds/texture/icon/texture_icon_08.jpg", BackgroundType.TEXTURE));
        allItems.add(createItem("T9", "backgrounds/texture/icon/texture_icon_09.jpg",
                "backgrounds/texture/icon/texture_icon_09.jpg", BackgroundType.TEXTURE));
        allItems.add(createItem("T10", "backgrounds/texture/icon/texture_icon_10.jpg",
                "backgrounds/texture/icon/texture_icon_10.jpg", BackgroundType.TEXTURE));
        allItems.add(createItem("T11", "backgrounds/texture/icon/texture_icon_11.jpg",
                "backgrounds/texture/icon/texture_icon_11.jpg", BackgroundType.TEXTURE));
        // T12 is typed TEXTURE even though its assets live under the tile folder. Only the type
        // decides which list an entry joins, so it goes to textureItems. As the last TEXTURE entry
        // added to allItems, it is what getLastTexture returns.
        allItems.add(createItem("T12", "backgrounds/tile/icon/tile_icon_27.jpg",
                "backgrounds/tile/image/tile_27.jpg", BackgroundType.TEXTURE));

        // Watercolor entries reuse the icon file as the image. Ids W1 to W12 map to files 01 to
        // 12, and ids W13 to W20 map to files 17 to 24.
        allItems.add(createItem("W1", "backgrounds/watercolor/icon/watercolor_icon_01.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_01.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W2", "backgrounds/watercolor/icon/watercolor_icon_02.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_02.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W3", "backgrounds/watercolor/icon/watercolor_icon_03.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_03.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W4", "backgrounds/watercolor/icon/watercolor_icon_04.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_04.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W5", "backgrounds/watercolor/icon/watercolor_icon_05.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_05.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W6", "backgrounds/watercolor/icon/watercolor_icon_06.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_06.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W7", "backgrounds/watercolor/icon/watercolor_icon_07.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_07.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W8", "backgrounds/watercolor/icon/watercolor_icon_08.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_08.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W9", "backgrounds/watercolor/icon/watercolor_icon_09.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_09.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W10", "backgrounds/watercolor/icon/watercolor_icon_10.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_10.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W11", "backgrounds/watercolor/icon/watercolor_icon_11.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_11.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W12", "backgrounds/watercolor/icon/watercolor_icon_12.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_12.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W13", "backgrounds/watercolor/icon/watercolor_icon_17.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_17.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W14", "backgrounds/watercolor/icon/watercolor_icon_18.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_18.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W15", "backgrounds/watercolor/icon/watercolor_icon_19.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_19.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W16", "backgrounds/watercolor/icon/watercolor_icon_20.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_20.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W17", "backgrounds/watercolor/icon/watercolor_icon_21.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_21.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W18", "backgrounds/watercolor/icon/watercolor_icon_22.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_22.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W19", "backgrounds/watercolor/icon/watercolor_icon_23.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_23.jpg", BackgroundType.WATERCOLOR));
        allItems.add(createItem("W20", "backgrounds/watercolor/icon/watercolor_icon_24.jpg",
                "backgrounds/watercolor/icon/watercolor_icon_24.jpg", BackgroundType.WATERCOLOR));
        // Kimo entries reuse one asset for both icon and image and become TileItem objects. Nine
        // of them end up in kimoItems.
        allItems.add(createItem("K1", "backgrounds/kimo/icon/img_bg_01.jpg",
                "backgrounds/kimo/icon/img_bg_01.jpg", BackgroundType.KIMO));
        allItems.add(createItem("K2", "backgrounds/kimo/icon/img_bg_02.jpg",
                "backgrounds/kimo/icon/img_bg_02.jpg", BackgroundType.KIMO));
        allItems.add(createItem("K3", "backgrounds/kimo/icon/img_bg_03.jpg",
                "backgrounds/kimo/icon/img_bg_03.jpg", BackgroundType.KIMO));
        allItems.add(createItem("K4", "backgrounds/kimo/icon/img_bg_04.jpg",
                "backgrounds/kimo/icon/img_bg_04.jpg", BackgroundType.KIMO));
        allItems.add(createItem("K5", "backgrounds/kimo/icon/img_bg_05.jpg",
                "backgrounds/kimo/icon/img_bg_05.jpg", BackgroundType.KIMO));
        allItems.add(createItem("K6", "backgrounds/kimo/icon/img_bg_06.jpg",
                "backgrounds/kimo/icon/img_bg_06.jpg", BackgroundType.KIMO));
        allItems.add(createItem("K7", "backgrounds/kimo/icon/img_bg_07.jpg",
                "backgrounds/kimo/icon/img_bg_07.jpg", BackgroundType.KIMO));
        allItems.add(createItem("K8", "backgrounds/kimo/icon/img_bg_08.jpg",
                "backgrounds/kimo/icon/img_bg_08.jpg", BackgroundType.KIMO));
        allItems.add(createItem("K9", "backgrounds/kimo/icon/img_bg_09.jpg",
                "backgrounds/kimo/icon/img_bg_09.jpg", BackgroundType.KIMO));

        // Rush entries follow the same pattern, using files 01 to 16 under the rush icon folder as
        // both icon and image.
        allItems.add(createItem("R1", "backgrounds/rush/icon/img_bg_01.jpg",
                "backgrounds/rush/icon/img_bg_01.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R2", "backgrounds/rush/icon/img_bg_02.jpg",
                "backgrounds/rush/icon/img_bg_02.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R3", "backgrounds/rush/icon/img_bg_03.jpg",
                "backgrounds/rush/icon/img_bg_03.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R4", "backgrounds/rush/icon/img_bg_04.jpg",
                "backgrounds/rush/icon/img_bg_04.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R5", "backgrounds/rush/icon/img_bg_05.jpg",
                "backgrounds/rush/icon/img_bg_05.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R6", "backgrounds/rush/icon/img_bg_06.jpg",
                "backgrounds/rush/icon/img_bg_06.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R7", "backgrounds/rush/icon/img_bg_07.jpg",
                "backgrounds/rush/icon/img_bg_07.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R8", "backgrounds/rush/icon/img_bg_08.jpg",
                "backgrounds/rush/icon/img_bg_08.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R9", "backgrounds/rush/icon/img_bg_09.jpg",
                "backgrounds/rush/icon/img_bg_09.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R10", "backgrounds/rush/icon/img_bg_10.jpg",
                "backgrounds/rush/icon/img_bg_10.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R11", "backgrounds/rush/icon/img_bg_11.jpg",
                "backgrounds/rush/icon/img_bg_11.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R12", "backgrounds/rush/icon/img_bg_12.jpg",
                "backgrounds/rush/icon/img_bg_12.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R13", "backgrounds/rush/icon/img_bg_13.jpg",
                "backgrounds/rush/icon/img_bg_13.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R14", "backgrounds/rush/icon/img_bg_14.jpg",
                "backgrounds/rush/icon/img_bg_14.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R15", "backgrounds/rush/icon/img_bg_15.jpg",
                "backgrounds/rush/icon/img_bg_15.jpg", BackgroundType.RUSH));
        allItems.add(createItem("R16", "backgrounds/rush/icon/img_bg_16.jpg",
                "backgrounds/rush/icon/img_bg_16.jpg", BackgroundType.RUSH));

        // Triangle ids T1 to T8 are the same strings as the first texture ids. Nothing in this
        // class looks items up by id, so entries are told apart only by type and by list position.
        allItems.add(createItem("T1", "backgrounds/triangle/icon/img_bg_01.jpg",
                "backgrounds/triangle/icon/img_bg_01.jpg", BackgroundType.TRIANGLE));
        allItems.add(createItem("T2", "backgrounds/triangle/icon/img_bg_02.jpg",
                "backgrounds/triangle/icon/img_bg_02.jpg", BackgroundType.TRIANGLE));
        allItems.add(createItem("T3", "backgrounds/triangle/icon/img_bg_03.jpg",
                "backgrounds/triangle/icon/img_bg_03.jpg", BackgroundType.TRIANGLE));
        allItems.add(createItem("T4", "backgrounds/triangle/icon/img_bg_04.jpg",
                "backgrounds/triangle/icon/img_bg_04.jpg", BackgroundType.TRIANGLE));
        allItems.add(createItem("T5", "backgrounds/triangle/icon/img_bg_05.jpg",
                "backgrounds/triangle/icon/img_bg_05.jpg", BackgroundType.TRIANGLE));
        allItems.add(createItem("T6", "backgrounds/triangle/icon/img_bg_06.jpg",
                "backgrounds/triangle/icon/img_bg_06.jpg", BackgroundType.TRIANGLE));
        allItems.add(createItem("T7", "backgrounds/triangle/icon/img_bg_07.jpg",
                "backgrounds/triangle/icon/img_bg_07.jpg", BackgroundType.TRIANGLE));
        allItems.add(createItem("T8", "backgrounds/triangle/icon/img_bg_08.jpg",
                "backgrounds/triangle/icon/img_bg_08.jpg", BackgroundType.TRIANGLE));

        // Mouth assets sit directly under backgrounds/mouth, without an icon subfolder. M18 is the
        // last element of allItems, at index 159, which getRandomItem never picks.
        allItems.add(createItem("M1", "backgrounds/mouth/img_bg_01.jpg",
                "backgrounds/mouth/img_bg_01.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M2", "backgrounds/mouth/img_bg_02.jpg",
                "backgrounds/mouth/img_bg_02.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M3", "backgrounds/mouth/img_bg_03.jpg",
                "backgrounds/mouth/img_bg_03.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M4", "backgrounds/mouth/img_bg_04.jpg",
                "backgrounds/mouth/img_bg_04.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M5", "backgrounds/mouth/img_bg_05.jpg",
                "backgrounds/mouth/img_bg_05.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M6", "backgrounds/mouth/img_bg_06.jpg",
                "backgrounds/mouth/img_bg_06.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M7", "backgrounds/mouth/img_bg_07.jpg",
                "backgrounds/mouth/img_bg_07.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M8", "backgrounds/mouth/img_bg_08.jpg",
                "backgrounds/mouth/img_bg_08.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M9", "backgrounds/mouth/img_bg_09.jpg",
                "backgrounds/mouth/img_bg_09.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M10", "backgrounds/mouth/img_bg_10.jpg",
                "backgrounds/mouth/img_bg_10.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M11", "backgrounds/mouth/img_bg_11.jpg",
                "backgrounds/mouth/img_bg_11.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M12", "backgrounds/mouth/img_bg_12.jpg",
                "backgrounds/mouth/img_bg_12.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M13", "backgrounds/mouth/img_bg_13.jpg",
                "backgrounds/mouth/img_bg_13.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M14", "backgrounds/mouth/img_bg_14.jpg",
                "backgrounds/mouth/img_bg_14.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M15", "backgrounds/mouth/img_bg_15.jpg",
                "backgrounds/mouth/img_bg_15.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M16", "backgrounds/mouth/img_bg_16.jpg",
                "backgrounds/mouth/img_bg_16.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M17", "backgrounds/mouth/img_bg_17.jpg",
                "backgrounds/mouth/img_bg_17.jpg", BackgroundType.MOUTH));
        allItems.add(createItem("M18", "backgrounds/mouth/img_bg_18.jpg",
                "backgrounds/mouth/img_bg_18.jpg", BackgroundType.MOUTH));

        // Ten passes follow, one per type, each scanning all of allItems. Every item carries one
        // type, so it joins at most one per-type list. MAGBG has no list, so an entry of that type
        // would remain only in allItems. The instanceof check guards the cast; every entry here
        // comes from a factory returning BackgroundItem, so it always passes. With the current
        // entries this pass collects 36 COLOR items.
        for (BaseTemplate item : allItems) {
            if (item instanceof BackgroundItem) {
                BackgroundItem backgroundItem = (BackgroundItem) item;
                if (backgroundItem.getType() == BackgroundType.COLOR) {
                    colorItems.add(backgroundItem);
                }
            }
        }

        // Collects the single IMAGE entry, the blur background, at index 0 of imageItems.
        for (BaseTemplate item : allItems) {
            if (item instanceof BackgroundItem) {
                BackgroundItem backgroundItem = (BackgroundItem) item;
                if (backgroundItem.getType() == BackgroundType.IMAGE) {
                    imageItems.add(backgroundItem);
                }
            }
        }

        // Collects the 25 TILE entries, P1 to P25, in the order they were appended.
        for (BaseTemplate item : allItems) {
            if (item instanceof BackgroundItem) {
                BackgroundItem backgroundItem = (BackgroundItem) item;
                if (backgroundItem.getType() == BackgroundType.TILE) {
                    tileItems.add(backgroundItem);
                }
            }
        }

        // Collects the 12 TEXTURE entries, ending with T12, which makes T12 the item
        // getLastTexture returns.
        for (BaseTemplate item : allItems) {
            if (item instanceof BackgroundItem) {
                BackgroundItem backgroundItem = (BackgroundItem) item;
                if (backgroundItem.getType() == BackgroundType.TEXTURE) {
                    textureItems.add(backgroundItem);
                }
            }
        }

        // Collects the 20 WATERCOLOR entries.
        for (BaseTemplate item : allItems) {
            if (item instanceof BackgroundItem) {
                BackgroundItem backgroundItem = (BackgroundItem) item;
                if (backgroundItem.getType() == BackgroundType.WATERCOLOR) {
                    watercolorItems.add(backgroundItem);
                }
            }
        }

        // Collects the 15 LOVE entries.
        for (BaseTemplate item : allItems) {
            if (item instanceof BackgroundItem) {
                BackgroundItem backgroundItem = (BackgroundItem) item;
                if (backgroundItem.getType() == BackgroundType.LOVE) {
                    loveItems.add(backgroundItem);
                }
            }
        }

        // Collects the 9 KIMO entries.
        for (BaseTemplate item : allItems) {
            if (item instanceof BackgroundItem) {
                BackgroundItem backgroundItem = (BackgroundItem) item;
                if (backgroundItem.getType() == BackgroundType.KIMO) {
                    kimoItems.add(backgroundItem);
                }
            }
        }

        // Collects the 16 RUSH entries.
        for (BaseTemplate item : allItems) {
            if (item instanceof BackgroundItem) {
                BackgroundItem backgroundItem = (BackgroundItem) item;
                if (backgroundItem.getType() == BackgroundType.RUSH) {
                    rushItems.add(backgroundItem);
                }
            }
        }

        // Collects the 8 TRIANGLE entries.
        for (BaseTemplate item : allItems) {
            if (item instanceof BackgroundItem) {
                BackgroundItem backgroundItem = (BackgroundItem) item;
                if (backgroundItem.getType() == BackgroundType.TRIANGLE) {
                    triangleItems.add(backgroundItem);
                }
            }
        }

        // Collects the 18 MOUTH entries. Once this pass ends, the ten per-type lists together hold
        // all 160 entries of allItems.
        for (BaseTemplate item : allItems) {
            if (item instanceof BackgroundItem) {
                BackgroundItem backgroundItem = (BackgroundItem) item;
                if (backgroundItem.getType() == BackgroundType.MOUTH) {
                    mouthItems.add(backgroundItem);
                }
            }
        }
    }

    /**
     * Builds a plain BackgroundItem whose icon and image are both marked as ItemKind.ASSERT paths.
     * It sets neither type nor name. The five-argument overload uses it as its fallback and sets
     * both afterwards, but a direct caller gets an item with type and name left unset.
     */
    protected BackgroundItem createItem(String id, String iconAsset, String imageAsset) {

        BackgroundItem result = new BackgroundItem();
        result.setContext(context);
        result.setId(id);

        // icon
        result.setIconPath(iconAsset);
        result.setIconType(ItemKind.ASSERT);

        // image
        result.setImagePath(imageAsset);
        result.setImageType(ItemKind.ASSERT);

        return result;
    }

    /**
     * Convenience overload that passes a null name, so any item built through it cannot be found
     * by findByName.
     */
    protected BackgroundItem createItem(String id, String iconAsset, String imageAsset,
                                        BackgroundType type) {
        // Delegates to the five-argument overload, so the choice of concrete class also applies to
        // entries created this way.
        return createItem(id, null, iconAsset, imageAsset, type);
    }

    /**
     * 生成一个本地图片的背景
     *
     * @param id         背景id
     * @param name       背景名称
     * @param iconAsset  assets中的图标路径
     * @param imageAsset assets中的图片路径
     * @param type       背景类型
     * @return 已经生成好内容的背景
     */
    protected BackgroundItem createItem(String id, String name, String iconAsset, String imageAsset,
                                        BackgroundType type) {
        BackgroundItem newItem = null;
        // These eight types share TileItem. Adding a new asset-backed type here makes it a
        // TileItem. Leaving a type out sends it to the plain BackgroundItem fallback.
        if (type == BackgroundType.TILE || type == BackgroundType.TEXTURE
                || type == BackgroundType.WATERCOLOR || type == BackgroundType.LOVE
                || type == BackgroundType.KIMO || type == BackgroundType.RUSH
                || type == BackgroundType.TRIANGLE || type == BackgroundType.MOUTH) {
            // Both asset branches set context, id and ItemKind.ASSERT paths just as the
            // three-argument overload does, differing only in the class they instantiate.
            newItem = new TileItem();
            newItem.setContext(context);
            newItem.setId(id);
            // icon
            newItem.setIconPath(iconAsset);
            newItem.setIconType(ItemKind.ASSERT);
            // image
            newItem.setImagePath(imageAsset);
            newItem.setImageType(ItemKind.ASSERT);
        } else if (type == BackgroundType.MAGBG) {
            // MAGBG gets a MagicBackgroundItem with the same asset setup. The constructor has no
            // partition list for this type.
            newItem = new MagicBackgroundItem();
            newItem.setContext(context);
            newItem.setId(id);
            // icon
            newItem.setIconPath(iconAsset);
            newItem.setIconType(ItemKind.ASSERT);
            // image
            newItem.setImagePath(imageAsset);
            newItem.setImageType(ItemKind.ASSERT);
        } else {
            // COLOR, IMAGE and every type not matched above end up here as a plain BackgroundItem
            // built by the three-argument overload.
            newItem = createItem(id, iconAsset, imageAsset);
        }

        // Type and name are set after the branch so all three paths receive them. For the fallback
        // path this is the only place they are set, since the three-argument overload leaves them
        // unset.
        newItem.setType(type);
        newItem.setName(name);

        return newItem;
    }

    /**
     * Builds a ColorItem that carries an int colour instead of asset paths. Icon and image kinds
     * are still marked ItemKind.ASSERT, while no icon or image path is set. The name is set here,
     * so the four-argument overload only has to add the type.
     */
    protected BackgroundItem createColorItem(String id, String name, int color) {

        ColorItem newItem = new ColorItem();
        newItem.setContext(context);
        newItem.setId(id);
        // color
        newItem.setColor(color);
        newItem.setIconType(ItemKind.ASSERT);

        newItem.setImageType(ItemKind.ASSERT);
        newItem.setName(name);

        return newItem;
    }

    /**
     * 生成一个本地颜色的背景
     *
     * @param id    背景id
     * @param name  背景名称
     * @param color 背景颜色
     * @param type  背景类型
     * @return 已经生成好内容的背景
     */
    protected BackgroundItem createColorItem(String id, String name, int color,
                                             BackgroundType type) {
        // Reuses the three-argument builder and then attaches the type, which the partition passes
        // read to place the item in colorItems.
        BackgroundItem newItem = createColorItem(id, name, color);
        newItem.setType(type);
        return newItem;
    }

    @Override
    public int getCount() {
        // Counts entries of every type together. With the current entries this is 160, so valid
        // positions for getItem(int) are 0 to 159.
        return allItems.size();
    }

    /**
     * Returns the length of the per-type list, for example 25 for TILE and 1 for IMAGE. A type
     * with no list, such as MAGBG, takes the default branch and returns 0. A null type throws
     * NullPointerException at the enum switch.
     */
    public int sizeOf(BackgroundType type) {
        int size = 0;
        switch (type) {
            case COLOR:
                size = colorItems.size();
                break;
            case IMAGE:
                size = imageItems.size();
                break;
            case TILE:
                size = tileItems.size();
                break;
            case TEXTURE:
                size = textureItems.size();
                break;
            case WATERCOLOR:
                size = watercolorItems.size();
                break;
            case LOVE:
                size = loveItems.size();
                break;
            case KIMO:
                size = kimoItems.size();
                break;
            case RUSH:
                size = rushItems.size();
                break;
            case TRIANGLE:
                size = triangleItems.size();
                break;
            case MOUTH:
                size = mouthItems.size();
                break;
            default:
                break;
        }
        return size;
    }

    @Override
    public BaseTemplate getItem(int indexOfItems) {
        // The index is a position in allItems, not in any per-type list. Anything outside 0 to
        // getCount()-1 throws IndexOutOfBoundsException.
        return allItems.get(indexOfItems);
    }

    /**
     * The index is a position inside the list for the given type, bounded by sizeOf(type). For
     * example, getItem(0, IMAGE) is the blur entry, while getItem(0, TEXTURE) is T1 and not
     * allItems entry 0. An out-of-range index throws IndexOutOfBoundsException, and a type without
     * a list returns null.
     */
    public BaseTemplate getItem(int index, BackgroundType type) {
        BaseTemplate ret = null;
        switch (type) {
            case COLOR:
                ret = colorItems.get(index);
                break;
            case IMAGE:
                ret = imageItems.get(index);
                break;
            case TILE:
                ret = tileItems.get(index);
                break;
            case TEXTURE:
                ret = textureItems.get(index);
                break;
            case WATERCOLOR:
                ret = watercolorItems.get(index);
                break;
            case LOVE:
                ret = loveItems.get(index);
                break;
            case KIMO:
                ret = kimoItems.get(index);
                break;
            case RUSH:
                ret = rushItems.get(index);
                break;
            case TRIANGLE:
                ret = triangleItems.get(index);
                break;
            case MOUTH:
                ret = mouthItems.get(index);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Linear scan of allItems that returns the first entry whose name matches exactly, or null
     * when none does. Only the COLOR entries C1 to C36 have names. Every entry from the
     * four-argument overload, including the blur entry, has a null name and can never match.
     */
    public BaseTemplate findByName(String backgroundName) {
        BaseTemplate itemT = null;

        for (int i = 0; i < allItems.size(); ++i) {
            itemT = allItems.get(i);

            // equals is called on the argument, so entries with a null name are simply skipped.
            // The argument itself must not be null, or the first comparison throws
            // NullPointerException.
            if (backgroundName.equals(itemT.getName())) {
                return itemT;
            }
        }

        return null;
    }

    /**
     * Looks the item up with List.indexOf, which compares by equals, inside the list for the given
     * type only. It returns -1 when the item is absent, when the wrong type is passed for an item
     * that is in the catalog, or when the type has no list.
     */
    public int indexOf(BackgroundItem item, BackgroundType type) {
        int index = -1;

        switch (type) {
            case COLOR:
                index = colorItems.indexOf(item);
                break;
            case IMAGE:
                index = imageItems.indexOf(item);
                break;
            case TILE:
                index = tileItems.indexOf(item);
                break;
            case TEXTURE:
                index = textureItems.indexOf(item);
                break;
            case WATERCOLOR:
                index = watercolorItems.indexOf(item);
                break;
            case LOVE:
                index = loveItems.indexOf(item);
                break;
            case KIMO:
                index = kimoItems.indexOf(item);
                break;
            case RUSH:
                index = rushItems.indexOf(item);
                break;
            case TRIANGLE:
                index = triangleItems.indexOf(item);
                break;
            case MOUTH:
                index = mouthItems.indexOf(item);
                break;
            default:
                break;
        }

        // The result is a position usable with getItem(index, type) for the same type, not with
        // getItem(int).
        return index;
    }

    public BackgroundItem getLastTexture() {
        // Takes the final element of textureItems, which with the current entries is T12. The cast
        // holds because every partitioned element is a BackgroundItem.
        BackgroundItem backgroundItem = (BackgroundItem) textureItems.get(textureItems.size() - 1);
        return backgroundItem;
    }

    public BackgroundItem getRandomItem() {
        // A fresh Random is created on every call, so the results of separate calls are
        // independent of each other.
        Random random = new Random();
        BackgroundItem result = null;
        // nextInt(size - 2) yields 0 to size-3, and adding 1 shifts this to 1 to size-2. With 160
        // entries, nextInt(158) gives 0 to 157, so the index is 1 to 158, never the blur entry at
        // 0 or M18 at 159. With fewer than three entries, nextInt would receive zero or less and
        // throw IllegalArgumentException.
        int index = random.nextInt(allItems.size() - 2) + 1;
        // The cast holds because every entry in allItems is created by a factory that returns a
        // BackgroundItem.
        result = (BackgroundItem) allItems.get(index);
        return result;
    }
}
