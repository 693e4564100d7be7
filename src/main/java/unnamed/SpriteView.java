/*
 * Animated view that manages a list of sprites. On the draw thread's first run it asks getCount
 * how many to make and creates that many through createSprite with the view size. Each update
 * calls beforeUpdate and then advances every sprite. Each frame draws them in list order, so later
 * sprites paint over earlier ones.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public abstract class SpriteView<T extends Sprite> extends AnimatedView {

    protected List<T> sprites= new ArrayList<>();
    protected int spriteCount=1;

    public SpriteView(Context context) {
        super(context);
    }
    public SpriteView(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getCount();

    @Override
    public void onDrawFrame(Canvas canvas) {
        for (T sprite : sprites) {
            sprite.draw(canvas);
        }
    }

    public abstract void beforeUpdate();

    @Override
    public void onUpdate() {
        beforeUpdate();
        for (T sprite : sprites) {
            sprite.update();
        }
    }

    public abstract T createSprite(int viewWidth, int viewHeight,Resources resources);

    @Override
    public void initialize(int viewWidth, int viewHeight) {
        spriteCount = getCount();
        Resources resources = getResources();
        for (int i = 0; i < spriteCount; i++) {
            T st= createSprite(viewWidth,viewHeight,resources);
            sprites.add(st);
        }
    }

}
