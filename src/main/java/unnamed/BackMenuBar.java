/*
 * Inflates a top menu bar whose finish button calls onFinish on a BackMenuBarListener; clicks made
 * before a listener is set are ignored.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brivatia.quickgridcollage.R;

public class BackMenuBar extends FrameLayout{
    private BackMenuBarListener listener;
    private View finishButton;

    public BackMenuBar(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_back_superior_menu, this, true);
        finishButton = findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onFinish();
            }
        });

    }
    /**
     * Replaces any earlier listener; passing null silences the finish button.
     */
    public void setOnBackMenuBarListener(BackMenuBarListener listener){
        this.listener = listener;
    }
    /**
     * Single-method callback fired on each finish-button click.
     */
    public interface BackMenuBarListener {
        void onFinish();
    }
}
