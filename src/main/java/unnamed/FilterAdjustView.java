/*
 * Inflates a filter adjustment panel with one seek bar, starting at 100, and a confirm button, and
 * exposes setters that pass listeners straight to those views.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.brivatia.quickgridcollage.R;

public class FilterAdjustView extends FrameLayout{
    private SeekBar seekBar;
    private FrameLayout confirmButton;

    public FilterAdjustView(Context context) {
        // Every constructor funnels into the three-argument one, so initViews runs once per
        // instance.
        this(context,null);
    }

    public FilterAdjustView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FilterAdjustView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_adjust_filter, this, true);
        seekBar = (SeekBar)this.findViewById(R.id.adjust_seek_bar);
        confirmButton = (FrameLayout)this.findViewById(R.id.btn_confirm);
        seekBar.setProgress(100);

    }

    /**
     * Replaces any earlier listener. The initial progress of 100 is set before any listener
     * exists, so it is not reported.
     */
    public void setOnProgressChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setOnConfirmClickListener(OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

}
