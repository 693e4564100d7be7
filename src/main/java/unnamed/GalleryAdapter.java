/*
 * List adapter that shows one image view per path. Rows reuse their views through a holder kept in
 * the view tag, so each row layout is inflated and searched only once. After that, each bind only
 * repeats the image load. Items and ids are simply the position.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivatia.quickgridcollage.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    ArrayList<String> imagePaths = new ArrayList<String>();
    SparseBooleanArray checkedStates;
    private Activity activity;
    /**
     * Static, so every instance shares it and each new adapter overwrites it.
     */
    private static LayoutInflater inflater = null;

    public GalleryAdapter(Activity activity, ArrayList<String> imagepaths) {

        this.activity = activity;
        this.imagePaths = imagepaths;

        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedStates = new SparseBooleanArray(imagePaths.size());

    }

    public int getCount() {
        return imagePaths.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // A null convertView means no recycled row is available, so a new one is inflated and
        // tagged with its holder; otherwise the holder tagged earlier is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.list_gallary, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgSaved);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.with(activity)
                .load(imagePaths.get(position))
                .into(holder.imageView);


        System.gc();

        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
    }
}
