/*
 * RecyclerView adapter that shows a list of clip strings, one text row per entry, and reports row
 * clicks with the bound position to an OnClipClickListener. The adapter keeps the caller's list
 * reference, so changes to that list appear once the adapter is notified. Rows use the
 * application's regular font, and the divider is hidden on the final entry.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;

import java.util.List;

/**
 * Adapter that shows the clip history entries in a list.
 */
public class ClipListAdapter extends RecyclerView.Adapter {

    private List<String> clips;
    private Context context;

    public ClipListAdapter(Context context, List<String> clips) {
        this.context = context;
        this.clips = clips;
    }

    public ClipViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML layout params are not applied; full-width,
        // wrap-height params are set explicitly instead.
        final View v = LayoutInflater.from(context).inflate(R.layout.item_clip_list,null,true);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        ClipViewHolder viewHolder = new ClipViewHolder(v);
        return viewHolder;
    }

    public void bindItem(final ClipViewHolder holder, final int position) {
        final String clip = clips.get(position);
        holder.textView.setText(clip);
        // The tag carries the clip string, so click handlers can read it from the view itself.
        holder.textView.setTag(clip);
        // The position is captured when the row is bound and passed to the listener, which must be
        // set before any row is clicked.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(holder.textView, position);
            }
        });
        holder.textView.setTypeface(CollageQuickApplication.fontRegular);

        // Hides the divider below the last row.
        if(position == clips.size()-1){
            holder.boundary.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ClipViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }
    public interface OnClipClickListener {
        public void onItemClick(View view, int position);
    }
    private OnClipClickListener itemClickListener;

    public void setOnItemClickListener(OnClipClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    /**
     * Holds the views of one clip item in the list.
     */
    public class ClipViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private View boundary;

        public ClipViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.txt_clip_item);
            boundary = view.findViewById(R.id.boundary);
        }
    }
}
