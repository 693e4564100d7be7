/*
 * Supplies a fixed, ordered list of fifteen asset-backed texture items through ItemSource, from
 * one lazily created instance held in a static field. The constructor builds every item up front
 * with the context it was first given; getCount and getItem then only read the list.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TextureCatalog implements  ItemSource {

    private Context context;

    private static TextureCatalog instance;

    /**
     * The context of the first call is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static TextureCatalog getInstance(Context c) {
        if (instance == null) {
            instance = new TextureCatalog(c);
        }
        return instance;
    }

    private TextureCatalog(Context c) {
        context = c;
        // Insertion order fixes the position of each texture returned by getItem, so reordering
        // these lines changes which item each index yields.
        textures.add(createTexture("tt_1","text/text_texture/01.jpg"));
        textures.add(createTexture("tt_2","text/text_texture/02.jpg"));
        textures.add(createTexture("tt_3","text/text_texture/03.jpg"));
        textures.add(createTexture("tt_4","text/text_texture/04.jpg"));
        textures.add(createTexture("tt_5","text/text_texture/05.jpg"));
        textures.add(createTexture("tt_6","text/text_texture/06.jpg"));
        textures.add(createTexture("tt_7","text/text_texture/07.jpg"));
        textures.add(createTexture("tt_8","text/text_texture/text_01.jpg"));
        textures.add(createTexture("tt_9","text/text_texture/text_02.jpg"));
        textures.add(createTexture("tt_10","text/text_texture/text_03.jpg"));
        textures.add(createTexture("tt_11","text/text_texture/text_04.jpg"));
        textures.add(createTexture("tt_12","text/text_texture/text_05.jpg"));
        textures.add(createTexture("tt_13","text/text_texture/text_06.jpg"));
        textures.add(createTexture("tt_14","text/text_texture/text_07.jpg"));
        textures.add(createTexture("tt_15","text/text_texture/text_08.jpg"));
    }

    /**
     * Field initializers run before the constructor body, so this list already exists when the
     * constructor fills it, even though it is declared below.
     */
    private List<FileTextureItem> textures = new ArrayList<>();

    protected FileTextureItem createTexture(String code, String fileName) {
        FileTextureItem result = new FileTextureItem();
        result.setContext(context);
        result.setFilePath(fileName);
        result.setKind(BaseTemplate.ItemKind.ASSERT);
        return result;
    }

    @Override
    public int getCount() {
        return this.textures.size();
    }

    @Override
    public BaseTemplate getItem(int position) {
        // Positions run from 0 to getCount() - 1; any other value makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return textures.get(position);
    }
}
