/*
 * Singleton that sizes a drawing area inside fixed screen limits and scales values to it.
 * setMaxShowSize must run before create, or the constructor throws. getInstance throws until
 * create has built an instance. The constructor subtracts a nav-bar band from the height, fits a
 * square or the given ratio into the limits, and sets scale to showHeight over 1000. Text size and
 * line spacing are then multiplied by that scale. The static and instance helpers rescale
 * coordinates between sizes.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

public class DensityHelper {

    public static float baseWidth = 1000.0f;
    private static DensityHelper instance;
    private float scale;
    private Context context;
    private float textSize = 50;
    private float lineSpacing = 72;
    private float showWidth;
    private float showHeight;
    private static float maxWidth = -1;
    private static float maxHeight = -1;
    private static boolean isSmallScreen = false;

    private DensityHelper(Context context,float ratio) {
        scale = 1.0f;
        this.context = context;
        // -1 is the unset value of both static limits.
        if (maxWidth==-1||maxHeight==-1){
            throw new IllegalStateException("没有初始化显示的范围。在onCreate() 里面调用 InitMaxShowSize()");
        }

        isSmallScreen=maxWidth<=480;
        int softKeysHeight=0;
        if(DensityUtil.hasNavigationBar(context)){
            // With a navigation bar, 50dp converted to pixels is taken off the usable height.
            softKeysHeight=DensityUtil.dip2px(context,50.0f);
        }
        Log.i("MyData","soft "+softKeysHeight);
        float limitWidth=maxWidth;
        float limitHeight=maxHeight-softKeysHeight;

        //画布宽高
        if(ratio==1.0f){
            // A square area takes the shorter of the two limits, so limits of 1080x1700 give a
            // 1080x1080 area.
            float width=limitWidth;
            if(width>limitHeight){
                width=limitHeight;
            }
            showWidth=width;
            showHeight=width;
        }else{
            // A shape narrower than the limits fills their height, a wider one their width. For
            // example, with limits 600x1000 and ratio 0.5, showHeight is 1000 and showWidth 500.
            if(ratio<(limitWidth/limitHeight)){
                showHeight=limitHeight;
                showWidth=showHeight*ratio;
            }else{
                showWidth=limitWidth;
                showHeight=showWidth/ratio;
            }
        }

        // With showHeight 1080, scale is 1.08, so textSize becomes 54 and lineSpacing 77.76.
        scale=showHeight/baseWidth;
        textSize = scaleValue(textSize);
        lineSpacing = scaleValue(lineSpacing);
    }

    /**
     * A null context skips rebuilding and returns the previous instance, which is null if create
     * never succeeded.
     */
    public static DensityHelper create(Context context,float ratio){
        if(context!=null){
            instance=new DensityHelper(context,ratio);
        }
        return instance;
    }


    public static DensityHelper getInstance() {
        if (instance==null){
            throw new NullPointerException("没有调用 CreateSingleton()");
        }
        return instance;
    }

    public static void  setMaxShowSize(int maxWidth,int maxHeight){
        DensityHelper.maxHeight=maxHeight;
        DensityHelper.maxWidth=maxWidth;
    }

    public  float scaleValue(float base){
        return scale*base;
    }
    //保留比例或指定比例
    public float scaleByBase(float base,float fixturedwidth){
        return base*(fixturedwidth/baseWidth);
    }

    /**
     * Maps a coordinate between sizes: 20 with dstWidth 1000 and fromWidth 500 gives 40; a
     * fromWidth of 0 gives infinity or NaN.
     */
    public static float scaleRatio(float ori,float dstWidth,float fromWidth){
        return ori*(dstWidth/fromWidth);
    }

    public  float multiply(float base,float multiplicator){
        return base*multiplicator;
    }

    /**
     * Changes the rect in place, with horizontal edges scaled by one ratio and vertical edges by
     * the other.
     */
    public void scaleRect(RectF rectF,float horilateralRatio,float verticalRatio){
        rectF.left=multiply(rectF.left,horilateralRatio);
        rectF.right=multiply(rectF.right,horilateralRatio);
        rectF.top=multiply(rectF.top,verticalRatio);
        rectF.bottom=multiply(rectF.bottom,verticalRatio);
    }
    public float getTextSize() {
        return textSize;
    }

    public float getShowWidth() {
        return showWidth;
    }

    public float getShowHeight() {
        return showHeight;
    }

    /**
     * Smallest size a cell may be dragged to: the 72-unit band a divider's handle takes.
     */
    public float getMinWidth() {
        return lineSpacing;
    }
}
