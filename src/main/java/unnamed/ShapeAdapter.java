/*
 * Adapter over the shared ShapeRepository that shows each shape's icon, with a selection marker on
 * one row. Rows are 80 dp wide and match the list's height. A click first notifies the listener
 * and then moves the selection, redrawing the previous row and the new one. The first row starts
 * out selected.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivatia.quickgridcollage.R;

public class ShapeAdapter extends RecyclerView.Adapter {

    private Context context;
    private ShapeRepository repository;
    private int selectedPosition =0;
    private OnItemClickListener listener;

    public ShapeAdapter(Context activity) {
        this.context = activity;
        repository=ShapeRepository.getInstance(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShapeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShape((ShapeViewHolder) holder,position);
    }

    public ShapeViewHolder createShapeViewHolder (ViewGroup parent, int viewType ) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so no layout params come from the XML root; the fixed 80 dp
        // width and full height are set right after.
        View itemView = layoutInflater.inflate(R.layout.item_shape, null, true);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                DensityUtil.dip2px(context,80),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ShapeViewHolder(itemView);
    }

    class ShapeViewHolder extends RecyclerView.ViewHolder {

        private ImageView shapeImage;
        private ImageView selectIndicator;

        public ShapeViewHolder(View itemView) {
            super(itemView);
            shapeImage = (ImageView) itemView.findViewById(R.id.img_res);
            selectIndicator= (ImageView) itemView.findViewById(R.id.img_select);
        }
    }



    public void bindShape(final ShapeViewHolder holder,final int position) {
        BaseTemplate shape =repository.getItem(position);
        holder.shapeImage.setImageBitmap(shape.getIconBitmap());
        // Rebinding after notifyItemChanged is what moves the marker: the old row's marker turns
        // INVISIBLE, keeping its space, and the new row's turns VISIBLE.
        holder.selectIndicator.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setTag(shape);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, and the listener must be set
                // before the first click.
                listener.onItemClick(holder.itemView, position);
                selectItem(position);
            }
        });
    }




    @Override
    public int getItemCount() {
        return repository.getCount();
    }

    /**
     * Both the old and the new positions are passed to notifyItemChanged so that both rows are
     * redrawn.
     */
    public void selectItem(int position) {
        // With row 2 selected and a click on row 5, rows 2 and 5 are redrawn; clicking the
        // selected row redraws that row twice.
        int newPos= position;
        int preSel = selectedPosition;
        selectedPosition = newPos;
        notifyItemChanged(preSel);
        notifyItemChanged(newPos);
    }


    public void setListener(OnItemClickListener listener) {
        this.listener= listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
