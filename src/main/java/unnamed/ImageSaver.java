/*
 * Singleton that compresses a bitmap at quality 100 into a file on a two-thread pool and reports
 * the outcome to a listener through a Handler. init must run first, since it creates the pool.
 * After that, save (or configure plus setListener plus saveAsync) queues a write. Each queued task
 * works on copies of the fields taken at submit time. Listener callbacks are posted to the thread
 * whose Looper the Handler bound to. release shuts the pool down and drops the instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSaver {
    Context context;
    Bitmap bitmap;
    String path;
    Bitmap.CompressFormat format;
    ImageSaveListener listener;
    private ExecutorService executor;
    /**
     * Handler() binds to the Looper of the thread that constructs the instance, so callbacks run
     * there; constructing on a thread without a Looper throws.
     */
    final Handler handler = new Handler();

    private static ImageSaver instance;

    /**
     * Returns null before init and after release.
     */
    public static ImageSaver getInstance() {
        return instance;
    }

    /**
     * Keeps an existing instance and restarts its pool.
     */
    public static void init(Context context){
        if(instance==null){
            instance=new ImageSaver();
        }
        instance.start();
    }

    /**
     * After this call, save needs init to run again, since it uses the instance directly.
     */
    public static void release() {
        if(instance!=null) {
            instance.stop();
        }
        instance=null;
    }

    public void start(){
        if(executor!=null){
            // Replacing a running pool shuts the old one down; tasks already queued on it still
            // run.
            stop();
        }
        executor=Executors.newFixedThreadPool(2);
    }
    /**
     * Clears context and bitmap. Saves already submitted keep the values they copied when they
     * were submitted.
     */
    public void stop(){
        if(executor!=null){
            // shutdown lets submitted saves finish but rejects new submissions, so saveAsync after
            // stop throws RejectedExecutionException.
            executor.shutdown();
        }
        context = null;
        bitmap = null;
    }

    /**
     * Fields hold the settings for the next save. Each save copies them when it is submitted, so
     * configuring again does not change a queued save.
     */
    public void configure(Context context,Bitmap bitmap,String path,Bitmap.CompressFormat format){
        this.bitmap=bitmap;
        this.context=context;
        this.path=path;
        this.format=format;
    }

    public void setListener(ImageSaveListener listener){
        this.listener=listener;
    }

    /**
     * Saves bitmap as a new file, named by the time, in the folder the location names (APPDIR: the
     * app's own folder), through the instance init started.
     */
    public static void save(Context context, Bitmap bitmap, SaveLocation location, Bitmap.CompressFormat format, ImageSaveListener listener){
        File folder = location.getFolder(context);
        // If the folder can't be made, opening the file fails inside the task and reaches the
        // listener as an error.
        folder.mkdirs();
        // Milliseconds in the name keep two saves in the same second apart; every format other
        // than PNG, including WEBP, gets ".jpg".
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date())
                + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        instance.configure(context, bitmap, new File(folder, name).getPath(), format);
        instance.setListener(listener);
        instance.saveAsync();
    }

    /**
     * Throws NullPointerException if start has not run. With two threads, two saves may run at
     * once, each on its own copies of the fields.
     */
    public void saveAsync(){
        final Context context=this.context;
        final Bitmap bitmap=this.bitmap;
        final String path=this.path;
        final Bitmap.CompressFormat format=this.format;
        final ImageSaveListener listener=this.listener;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[0];
                int bufsize = 0;
                ByteArrayOutputStream bos=null;
                FileOutputStream fos=null;
                Exception error=null;
                try {
                    bos=new ByteArrayOutputStream();
                    try {
                        // Quality 100 is the maximum for lossy formats; PNG ignores the value.
                        bitmap.compress(format,100,bos);
                        buf=bos.toByteArray();
                        bufsize = buf.length;

                        // The file is opened inside the same try as compress, so a failure in
                        // either one goes to the handler below.
                        fos=new FileOutputStream(path);
                    } catch (final Exception e) {
                        error=e;

                        if(listener!=null){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(e);
                                }
                            });
                        }
                        // Rethrowing sends control to the outer catch, which falls through to the
                        // shared code after it.
                        throw e;
                    }
                    try {
                        fos.write(buf, 0, bufsize);
                        // The authority is the package name, so a FileProvider must be declared
                        // with that authority and a path covering the file; otherwise
                        // getUriForFile throws and the catch below handles it.
                        final Uri savedUri=FileProvider.getUriForFile(context, context.getPackageName(),
                                new File(path));
                        if(listener!=null){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSaved(path,savedUri);
                                }
                            });
                        }
                        try {
                            fos.close();
                            bos.close();
                        } catch (IOException e) {
                        }
                        // Returning here skips the shared code at the end, which only the failed
                        // first block should reach.
                        return;
                    }catch (final Exception e) {
                        if(listener!=null){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(e);
                                }
                            });
                        }
                        // fos is non-null here because the first block completed.
                        fos.close();
                        bos.close();
                        return;
                    }
                } catch (Throwable t) {
                    // every other failure ends in the shared report and cleanup below
                }
                // Reached only after the first block failed; failure is the exception that block
                // recorded.
                final Exception failure=error;
                if(listener!=null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(failure);
                        }
                    });
                }
                try {
                    fos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


    }
}
