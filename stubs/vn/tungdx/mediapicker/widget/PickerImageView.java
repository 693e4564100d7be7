/*
 * Stand-in for the media picker library's PickerImageView (vn.tungdx.mediapicker.widget, not
 * served here): the image view of one grid cell.
 */
package vn.tungdx.mediapicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PickerImageView extends ImageView {

    public PickerImageView(Context context) {
        super(context);
    }

    public PickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
