/*
 * Inflates an adjustment bar with a padding-mode toggle button and two seek bars, and forwards
 * their changes to one AdjustBarListener. Each seek bar reports its raw progress on every change,
 * including changes made through setSeekBarInProgress and setSeekRoundBarProgress, since fromUser
 * is never checked. Every event is dropped while no listener is set.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.brivatia.quickgridcollage.R;

public class AdjustBarView extends FrameLayout{
    private AdjustBarListener listener;
    private View paddingModelButton;
    private View.OnClickListener switchClickListener;
    private SeekBar innerSeekBar, roundSeekBar;

    public AdjustBarView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_adjust_bar, this, true);
        paddingModelButton = this.findViewById(R.id.btn_padding_model);
        paddingModelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // A click flips the button: if it was selected, the listener gets true and the
                    // button is deselected; otherwise the listener gets false and the button
                    // becomes selected. Without a listener the click changes nothing.
                    if(paddingModelButton.isSelected()){
                        listener.onPaddingModelChanged(true);
                        setSelectPaddingModel(true);
                    }else{
                        listener.onPaddingModelChanged(false);
                        setSelectPaddingModel(false);
                    }
                }
            }
        });

        // Inner bar progress goes unchanged to onInnerProgressChanged; its range comes from the
        // layout.
        innerSeekBar = (SeekBar) this.findViewById(R.id.adjust_seek_bar_in);
        innerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(listener != null){
                    listener.onInnerProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Round bar progress goes unchanged to onRoundProgressChanged.
        roundSeekBar = (SeekBar) this.findViewById(R.id.adjust_seek_bar_round);
        roundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(listener != null){
                    listener.onRoundProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * The mapping is inverted: true deselects the button and false selects it. The click handler
     * depends on this so that successive clicks alternate between reporting true and false.
     */
    public void setSelectPaddingModel(boolean left) {
        if(left){
            paddingModelButton.setSelected(false);
        }else{
            paddingModelButton.setSelected(true);
        }

    }



    public void setAdjustBarProgressListener(AdjustBarListener listener){
        this.listener = listener;
    }

    public void setSwitchOnClcikListener(View.OnClickListener listener){
        this.switchClickListener = listener;
    }

    /**
     * Receives seek bar progress values as the bars report them, plus the padding-mode flag chosen
     * by the toggle.
     */
    public interface AdjustBarListener{
        void onInnerProgressChanged(int progress);
        void onRoundProgressChanged(int progress);
        void onPaddingModelChanged(boolean expand);
    }

    /**
     * Setting progress here also fires the bar's change callback, so the listener hears the new
     * value just as if the user had moved the bar.
     */
    public void setSeekBarInProgress(int progress){
        if(innerSeekBar != null) innerSeekBar.setProgress(progress);
    }

    public void setSeekRoundBarProgress(int progress){
        if(roundSeekBar != null) roundSeekBar.setProgress(progress);
    }


}
