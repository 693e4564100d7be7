/*
 * Builds a fixed list of eleven frame items once, behind a lazily created shared instance, and
 * hands them out by position through the ItemSource count and item methods. createItem gives each
 * FrameItem a name, an icon asset path, an image asset path and the ASSERT kind, using the context
 * from the first getInstance call.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FrameCatalog implements ItemSource {
    public static FrameCatalog instance;

    public static FrameCatalog getInstance(Context context){
        // Only the first call builds the catalog; later calls return the same object and ignore
        // their context argument.
        if(instance == null) instance = new FrameCatalog(context);
        return instance;
    }
    private Context context;
    private List<BaseTemplate> items = new ArrayList<BaseTemplate>();

    private FrameCatalog(Context context){
        this.context = context;
        // Entry 0, None, is the only entry with a null image path.
        items.add(createItem("None", "frame/icon/none.jpg", null));
        items.add(createItem("Camera", "frame/icon/camera.jpg", "frame/img/camera"));
        items.add(createItem("Doll", "frame/icon/doll.jpg", "frame/img/doll"));
        items.add(createItem("Envelop", "frame/icon/envelop.jpg", "frame/img/envelop"));
        items.add(createItem("Heart", "frame/icon/heart.jpg", "frame/img/heart"));
        items.add(createItem("Leaf", "frame/icon/leaf.jpg", "frame/img/leaf"));
        items.add(createItem("Pink", "frame/icon/pink.jpg", "frame/img/pink"));
        items.add(createItem("Rose", "frame/icon/rose.jpg", "frame/img/rose"));
        items.add(createItem("Woody", "frame/icon/woody.jpg", "frame/img/woody"));
        items.add(createItem("Necklace", "frame/icon/necklace.jpg", "frame/img/necklace"));
        items.add(createItem("Fence", "frame/icon/fence.jpg", "frame/img/fence"));

    }

    protected FrameItem createItem(String aTitle, String aPostfix, String aPostfixLarge) {

        FrameItem item = new FrameItem();
        item.setContext(context);
        item.setName(aTitle);
        item.setIconPath(aPostfix);
        item.setKind(BaseTemplate.ItemKind.ASSERT);
        item.setImagePath(aPostfixLarge);

        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseTemplate getItem(int position) {
        // Positions run from 0 to 10; any other value throws IndexOutOfBoundsException from the
        // list.
        return items.get(position);
    }

    /**
     * Uses List.indexOf, so it matches by equals and returns -1 when the item is not in the list.
     */
    public int indexOf(BaseTemplate aItem){
        return items.indexOf(aItem);
    }

}
