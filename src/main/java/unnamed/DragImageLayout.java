/*
 * A floating copy of a puzzle cell, made by ImageLayout.cloneLayout. It draws the source cell's
 * bitmap through the source's current image matrix, and it is moved by changing its margins rather
 * than by resizing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DragImageLayout extends ImageLayout {

    private ImageLayout imageLayout ;

    public DragImageLayout(Context context) {
        super(context, null);
    }

    @Override
    public void adjustTop(float deltaY) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // Shifts the whole view up by the magnitude of deltaY via its top margin; unlike
        // ImageLayout's edge moves, the size is untouched.
        lp.topMargin -= (int) Math.abs(deltaY);
        setLayoutParams(lp) ;
    }

    @Override
    public void adjustLeft(float deltaX) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.leftMargin -= (int) Math.abs(deltaX);
        setLayoutParams(lp) ;
    }

    @Override
    public void adjustRight(float deltaX) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // Moves right by the magnitude of deltaX, the same shift that adjustLeft applies leftward.
        lp.leftMargin += (int) Math.abs(deltaX);
        setLayoutParams(lp) ;
    }

    @Override
    public void adjustBottom(float deltaY) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.topMargin += (int) Math.abs(deltaY);
        setLayoutParams(lp) ;
    }

    public ImageLayout getImageLayout() {
        return imageLayout;
    }

    public void setImageLayout(ImageLayout imageLayout) {
        this.imageLayout = imageLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event, so touches on the copy are not passed on to other views.
        return true ;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap = getmBitmap();
        if (bitmap != null && ! bitmap.isRecycled() && canvas != null) {
            // setImageLayout must have been called whenever a live bitmap is present.
            canvas.drawBitmap(bitmap, imageLayout.getImageMatrix(), null);
        }
    }
}
