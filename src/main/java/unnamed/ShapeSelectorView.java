/*
 * Frame layout that inflates the shape layout into itself and shows its list as a horizontal row
 * backed by a ShapeAdapter. All constructors lead to the three-argument one, so setup runs once
 * per view whichever way it is built. Callers receive shape clicks through
 * setOnShapeSelectedListener, which passes the listener on to the adapter.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brivatia.quickgridcollage.R;

public class ShapeSelectorView extends FrameLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ShapeAdapter adapter;

    public ShapeSelectorView (Context context) {
        this(context, null);
    }

    public ShapeSelectorView (Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShapeSelectorView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ((LayoutInflater)(getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_shape, this, true);

        recyclerView = (RecyclerView) findViewById(R.id.shape_list);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter reads the shared repository, so every selector shows the same ten shapes.
        adapter = new ShapeAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    public void setOnShapeSelectedListener(ShapeAdapter.OnItemClickListener listener) {
        if(adapter!=null) {
            adapter.setListener(listener);
        }
    }

}
