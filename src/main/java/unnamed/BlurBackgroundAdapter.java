/*
 * Builds blurred square thumbnails of the distinct source images in a collage and lists them in a
 * RecyclerView labelled B1, B2 and onward. The constructor gathers the URIs and starts loadTask on
 * a new thread. That task decodes, crops, blurs and lightens each image, then writes it as a JPEG
 * to BlurCache under a fixed key for its index. Once all are written, a runnable posted through
 * the handler marks the adapter loaded and refreshes it. Until then getItemCount reports zero, so
 * no row reads a file that is not yet written. A tap passes the row's URI to UriListener, and
 * release deletes the cached files.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;
import com.brivatia.quickgridcollage.view.CollageOperationView;

import java.util.ArrayList;
import java.util.List;

public class BlurBackgroundAdapter extends RecyclerView.Adapter<BlurBackgroundAdapter.BgImageHolder> {
    /**
     * Static, so every instance shares one highlighted index and a new adapter starts with the
     * previous one's selection; the default of 0 marks the first row.
     */
    private static int selectedIndex;

    private Context context;
    private List<Uri> imageUris;
    private List<BgImageHolder> holders;
    private UriListener uriListener;
    private CollageOperationView.CollageLoadingListener loadingListener;

    /**
     * File names for blur slots 0 to 19, filled in by the constructor; imageUris entry i is
     * written to and read from cacheKeys[i].
     */
    private String[] cacheKeys = new String[20];

    /**
     * Bound to the Looper of the thread that constructs the adapter, so the completion runnable
     * runs there; that thread must have a Looper, such as the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Set only from the posted runnable after every file is saved.
     */
    private boolean loaded = false;

    /**
     * Runs on its own thread and touches no views; only the runnable it posts at the end changes
     * the adapter.
     */
    Runnable loadTask = new Runnable() {

        @Override
        public void run() {
            if (imageUris != null) {
                if (loadingListener != null) {
                    loadingListener.onLoadStart();
                }
                // Edge of the square thumbnail: 100 on tablet layouts, 160 otherwise. The decode
                // is sized from it and the crop yields a targetWidth by targetWidth square.
                int targetWidth;
                if(DeviceUtils.isTabletLayout())
                {
                	targetWidth = 100;
                }
                else
                {
                	targetWidth = 160;
                }
                for (int i = 0; i < imageUris.size(); i++) {
                    Bitmap bitmap = BitmapDecoder.decodeBitmap(context, imageUris.get(i), targetWidth);
                    Bitmap srcBitmap = BitmapScaler.cropCenter(bitmap, targetWidth, targetWidth);
                    // The decoded bitmap is recycled right after cropping, and the variable is
                    // then reused for the blurred result.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                    // If the blur throws, the error is printed and bitmap stays null, so the
                    // overlay below is skipped.
                    try {
                        bitmap = BitmapBlur.stackBlur(srcBitmap, 11, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Canvas canvas = new Canvas(bitmap);
                        // Lightens the blur with white at alpha 51, which is 51/255, or 20 percent
                        // opacity.
                        canvas.drawColor(Color.argb(51, 255, 255, 255));
                    }
                    BlurCache.saveJpeg(cacheKeys[i], bitmap);
                    // Recycles right after saving, so BlurCache must keep its own copy, or the image
                    // shown later would be recycled.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                // Posting moves the loaded flag, the end callback and the refresh onto the
                // handler's thread, where the adapter's data may change.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        loaded = true;
                        if (loadingListener != null) {
                            loadingListener.onLoadEnd();
                        }
                        try {
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    public static void doNothing(int index) {

    }

    /**
     * Keeps each layout's original URI once, compared by string form, in first-seen order; layouts
     * with URIs a, b, a give the list a, b. Null layouts or null URIs add nothing. The listener is
     * set before the thread starts so onLoadStart can reach it.
     */
    public BlurBackgroundAdapter(Context context, List<ImageLayout> layouts, CollageOperationView.CollageLoadingListener loadingListener) {
        this.context = context;
        holders = new ArrayList<>();
        imageUris = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            cacheKeys[i] = "bg_image_blur_cache" + i + ".jpg";
        }
        Uri uri;
        if (layouts != null) {
            for (ImageLayout layout : layouts) {
                uri = layout.getOriImageUri();
                if (uri != null) {
                    boolean isNotIn = true;
                    for (Uri u : imageUris) {
                        String s = u.toString();
                        if (s != null && s.toString().equals(uri.toString())) {
                            isNotIn = false;
                            break;
                        }
                    }
                    if (isNotIn) {
                        imageUris.add(uri);
                    }
                }
            }
        }
        setLoadingListener(loadingListener);
        new Thread(loadTask).start();
    }

    @Override
    public BgImageHolder onCreateViewHolder(ViewGroup parent,
                                            int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(BgImageHolder holder) {
        recycleHolder(holder);
    }

    @Override
    public void onBindViewHolder(BgImageHolder holder, int position) {
        bindHolder(holder, position);
    }

    public BgImageHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_bg_image_item, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        if(DeviceUtils.isTabletLayout())
        {
        	View rl = view.findViewById(R.id.root_layout);
        	int dp70 = DensityUtil.dip2px(context, 70.0F);
        	rl.setLayoutParams(new ViewGroup.LayoutParams(
            		 dp70,
            		 ViewGroup.LayoutParams.MATCH_PARENT));
        	rl.setMinimumWidth(dp70);
        	int dp50 = DensityUtil.dip2px(context, 50.0F);
        	view.findViewById(R.id.bg_item_top_rl).setLayoutParams(
        			new FrameLayout.LayoutParams(dp50,ViewGroup.LayoutParams.WRAP_CONTENT));
        	view.findViewById(R.id.bg_item_layout).setLayoutParams(
        			new RelativeLayout.LayoutParams(dp50, dp50));
        }
        final BgImageHolder holder = new BgImageHolder(view);
        holders.add(holder);
        return holder;
    }

    public void bindHolder(BgImageHolder holder, int position) {
        // The holder's old bitmap is handed to BitmapLoader2.recycleImageView before the cached
        // file for this position is loaded.
        BitmapLoader2.recycleImageView(holder.image);
        holder.image.setImageBitmap(BlurCache.loadBitmap(cacheKeys[position]));
        // Labels count from 1: position 0 shows B1.
        holder.nameText.setText("B" + (position + 1));
        if (position == selectedIndex) {
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.INVISIBLE);
        }
        // A tap does nothing unless a UriListener is set; with one, the listener gets this
        // position's URI before the highlight moves.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uriListener != null && imageUris != null) {
                    Uri uri = imageUris.get(position);
                    if (uri != null) {
                        uriListener.onUriPicked(uri);
                        selectPosition(position);
                    }
                }
            }
        });
        if(DeviceUtils.isTabletLayout())
        {
        	RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)holder.nameText.getLayoutParams();
        	rp.topMargin = 0;
        	holder.nameText.setLayoutParams(rp);
        }
    }

    /**
     * Rebinds the new row and the previous one so only the new row shows the mask; both calls
     * happen even when they are the same row.
     */
    void selectPosition(int position) {
        int lastIndex = selectedIndex;
        selectedIndex = position;
        notifyItemChanged(position);
        notifyItemChanged(lastIndex);
    }

    public void recycleHolder(BgImageHolder holder) {
        BitmapLoader2.recycleImageView(holder.image);
    }

    @Override
    public int getItemCount() {
        // Returning zero before loading ends keeps RecyclerView from binding rows whose files are
        // not saved yet.
        if (loaded) {
            return imageUris.size();
        }
        return 0;
    }

    /**
     * Deletes all 20 keys, including slots no image was written to, after handing every holder's
     * image to BitmapLoader2.recycleImageView.
     */
    public void release() {
        for (BgImageHolder holder : holders) {
            BitmapLoader2.recycleImageView(holder.image);
        }
        for (String key : cacheKeys) {
            BlurCache.deleteFile(key);
        }
    }

    public void setUriSelectedListener(UriListener listener) {
        uriListener = listener;
    }

    public interface UriListener {
        public void onUriPicked(Uri uri);
    }

    public class BgImageHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View maskView;
        private TextView nameText;

        public BgImageHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            maskView = itemView.findViewById(R.id.bg_icon_image_mask);
            nameText = (TextView) itemView.findViewById(R.id.bg_itme_name);
            nameText.setTypeface(CollageQuickApplication.fontRegular);
        }
    }

    public void setLoadingListener(CollageOperationView.CollageLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }
}
