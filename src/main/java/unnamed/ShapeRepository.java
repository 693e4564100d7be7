/*
 * Lazy singleton holding ten fixed shape items, S1 to S10, each pairing an icon and an image asset
 * path under the shape folder. The constructor creates them once, in that order, so index 0 is S1
 * and index 9 is S10. getCount and getItem serve them to adapters through ItemSource.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShapeRepository implements ItemSource{

    /**
     * Filled only in the constructor; nothing adds or removes items afterwards.
     */
    private List<BaseTemplate> shapes = new ArrayList<>();
    private static  ShapeRepository instance;
    /**
     * Not synchronized, so the first calls must come from one thread. The application context of
     * the context passed on the first call is kept for the life of the singleton.
     */
    public  static ShapeRepository getInstance(Context context) {
        if(instance == null) {
            instance = new ShapeRepository(context.getApplicationContext());
        }
        return instance;
    }

    private ShapeRepository(Context context) {
        shapes.add(createShape(context, "S1", "shape/icon/01.png", "shape/res/01.png"));
        shapes.add(createShape(context, "S2", "shape/icon/02.png", "shape/res/02.png"));
        shapes.add(createShape(context, "S3", "shape/icon/03.png", "shape/res/03.png"));
        shapes.add(createShape(context, "S4", "shape/icon/04.png", "shape/res/04.png"));
        shapes.add(createShape(context, "S5", "shape/icon/05.png", "shape/res/05.png"));
        shapes.add(createShape(context, "S6", "shape/icon/06.png", "shape/res/06.png"));
        shapes.add(createShape(context, "S7", "shape/icon/07.png", "shape/res/07.png"));
        shapes.add(createShape(context, "S8", "shape/icon/08.png", "shape/res/08.png"));
        shapes.add(createShape(context, "S9", "shape/icon/09.png", "shape/res/09.png"));
        shapes.add(createShape(context, "S10", "shape/icon/10.png", "shape/res/10.png"));
    }

    private ImageItem createShape(Context context, String unicode, String icon, String res) {
        ImageItem shapeItem = new ImageItem();
        shapeItem.setContext(context);
        // Both the icon and the image are read from assets, using the ASSERT kind; the name is
        // just the label passed in.
        shapeItem.setIconType(BaseTemplate.ItemKind.ASSERT);
        shapeItem.setImageType(BaseTemplate.ItemKind.ASSERT);
        shapeItem.setName(unicode);
        shapeItem.setIconPath(icon);
        shapeItem.setImagePath(res);
        return shapeItem;
    }

    @Override
    public int getCount() {
        return shapes.size();
    }

    @Override
    public BaseTemplate getItem(int index) {

        // Indexes outside 0 to 9 throw IndexOutOfBoundsException from the list.
        return shapes.get(index);
    }
}
