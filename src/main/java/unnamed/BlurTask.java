package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

public class BlurTask {
    private FilterOperation effect;
    private FilterCallback callback;
    private Bitmap bitmap;

    /**
     * A Handler built without a Looper binds to the creating thread's looper, so onFiltered runs on
     * the thread that created this task.
     */
    private final Handler handler = new Handler();

    public static void run2(Bitmap bitmap, FilterOperation effect, FilterCallback callback){
        BlurTask BlurTask = new BlurTask();
        BlurTask.setup(bitmap, effect, callback);
        BlurTask.start2();
    }

    public void setup(Bitmap bitmap, FilterOperation effect, FilterCallback callback){
        this.bitmap = bitmap;
        this.effect = effect;
        this.callback = callback;
    }

    /** Applies the effect on a worker thread and delivers the result on the handler's thread. */
    public void start2(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = EffectApplier.applyEffectOrOriginal(bitmap, effect);

                // Runs on the worker thread, before the result is posted.
                if (callback instanceof ProgressResultCallback) {
                    ((ProgressResultCallback) callback).onBackgroundResult(result);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // Drops the source reference once the result is handed over.
                            bitmap = null;
                            callback.onFiltered(result);
                        }
                    }
                });
            }
        }).start();
    }
}
