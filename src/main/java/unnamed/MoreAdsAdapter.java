/*
 * List adapter that shows each ad item as an image loaded from its link. A null item list counts
 * as empty. Each row is inflated anew rather than reused from the recycled view, and items with an
 * empty or null link leave the layout's image view unloaded.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivatia.quickgridcollage.R;

import java.util.List;

public class MoreAdsAdapter extends BaseAdapter {
    private final Context context;
    private List<AdItem> items;

    public MoreAdsAdapter(Context context, List<AdItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {

        AdItem item = items.get(i);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = layoutInflater.inflate(R.layout.more_ad_adapter, viewGroup, false);

        ImageView adImageView = (ImageView) itemView.findViewById(R.id.ad_image_container);

        // TextUtils.isEmpty treats null and "" alike, so both skip the load.
        if (!TextUtils.isEmpty(item.getLink())) {
            ImageLoader.with(context).load(item.getLink()).placeholder(R.drawable.gj).into(adImageView);
        }

        return itemView;
    }

}
