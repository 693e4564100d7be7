/*
 * Shows a horizontal strip of border presets from a BgPresetAdapter built during construction.
 * Hosts receive picks through setOnItemClickListener and can mark the current border with
 * setSelectPos.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brivatia.quickgridcollage.R;

public class ScrapBorderView extends FrameLayout {
    private LinearLayoutManager layoutManager;
    private RecyclerView borderList;
    private BgPresetAdapter borderAdapter;

    /**
     * Both shorter constructors lead to the three-argument one, so initViews runs exactly once.
     */
    public ScrapBorderView(Context context) {
        this(context, null);
    }

    public ScrapBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrapBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_scrap_border, this, true);
        // Consume clicks so they do not reach the views underneath
        findViewById(R.id.rl_border).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        borderList = (RecyclerView)findViewById(R.id.list_border);
        borderAdapter = new BgPresetAdapter(getContext());
        borderList.setLayoutManager(layoutManager);
        borderList.setAdapter(borderAdapter);
    }

    /**
     * borderAdapter is assigned in the constructor, so the listener goes straight to it. Calling
     * this again replaces the earlier listener on the adapter.
     */
    public void setOnItemClickListener(BgPresetAdapter.ItemSelectListener listener) {
        if (borderAdapter != null) {
            borderAdapter.setOnItemSelectListener(listener);
        }
    }

    /**
     * The position is passed to the adapter unchanged, and the adapter does the highlighting.
     */
    public void setSelectPos(int pos) {
        if (borderAdapter != null) {
            borderAdapter.setSelected(pos);
        }
    }
}
