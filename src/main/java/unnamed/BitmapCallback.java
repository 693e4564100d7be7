package unnamed;

import android.graphics.Bitmap;

/**
 * 图片生成回调
 */
public interface BitmapCallback {

    /**
     * 生成完成后，回调
     *
     * @param bitmap 生成后的图片
     */
    public void onBitmapReady(Bitmap bitmap);
}
