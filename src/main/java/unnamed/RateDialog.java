/*
 * Non-cancelable two-button dialog that walks the user through a small rating flow in four modes.
 * Like asks whether the app is liked, Rate asks for a store rating, Suggest asks for feedback and
 * Share invites sharing. The button listeners either change mode and redraw the same views through
 * updateViews, or close the dialog, and each choice is recorded through RateManager.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;

import java.util.Random;

/**
 * Rate dialog.
 */
public class RateDialog extends Dialog {
    /**
     * Current step: the constructor sets the starting mode, and button clicks move it on.
     */
    private Mode mode = Mode.Like;
    /**
     * Together with shareFlag, decides what a right click in Like mode does.
     */
    private boolean firstTime = true;
    private boolean shareFlag = false;
    private ImageView feedbackImage;

    private ImageView memdaImage;
    private ImageView rateImage;
    private TextView tipsText;
    private TextView leftButtonText;
    private TextView rightButtonText;
    /**
     * Kept so RateManager can write preferences and open the store with the dialog's context.
     */
    private Context ownerContext;
    private FeedbackListener feedbackListener;
    private ShareCallback shareCallback;

    public static enum  Mode{
        Like,
        Rate,
        Suggest,
        Share
    }

    public RateDialog(Context context,Mode mode,FeedbackListener feedbackListener){
        this(context, mode, feedbackListener,null);
    }
    public RateDialog(Context context,Mode mode,FeedbackListener feedbackListener, ShareCallback shareCallback) {
        super(context,R.style.dialog);
        ownerContext = context;
        this.mode = mode;
        this.feedbackListener = feedbackListener;
        this.shareCallback = shareCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        rateImage = (ImageView) this.findViewById(R.id.img_rate);
        feedbackImage = (ImageView) this.findViewById(R.id.img_feedback);
        memdaImage = (ImageView) this.findViewById(R.id.img_memda);
        tipsText = (TextView) this.findViewById(R.id.tips);
        leftButtonText = (TextView) this.findViewById(R.id.leftbuttonText);
        rightButtonText =(TextView) this.findViewById(R.id.rightbuttonText);
        View leftButton = this.findViewById(R.id.leftbutton);
        leftButton.setOnClickListener(new LeftClickListener());
        View rightButton = this.findViewById(R.id.rightbutton);
        rightButton.setOnClickListener(new RightClickListener());
        updateViews();
        // The back key and outside touches don't close the dialog; only the buttons do.
        setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Each mode sets only the views it changes, and anything it skips keeps its previous state.
     * Share, for example, leaves the images as the earlier mode left them, and Like leaves the
     * button labels untouched.
     */
    private void updateViews(){
        if (mode == Mode.Like){
            tipsText.setText(R.string.rate_like);
            memdaImage.setVisibility(View.INVISIBLE);
            feedbackImage.setVisibility(View.INVISIBLE);
            rateImage.setVisibility(View.VISIBLE);
        }
        if (mode == Mode.Rate){
            rateImage.setVisibility(View.INVISIBLE);
            memdaImage.setVisibility(View.VISIBLE);
            tipsText.setText(R.string.rate_5stars);
            leftButtonText.setText(R.string.rate_5stars_left);
            rightButtonText.setText(R.string.star_rating);
        }
        if (mode == Mode.Suggest){
            rateImage.setVisibility(View.INVISIBLE);
            feedbackImage.setVisibility(View.VISIBLE);
            tipsText.setText(R.string.rate_suggest);
            leftButtonText.setText(R.string.rate_suggest_left);
            rightButtonText.setText(R.string.rate_suggest_right);
        }
        if (mode == Mode.Share){
            tipsText.setText(R.string.rate_share_remind);
            leftButtonText.setText(R.string.rate_share_left);
            rightButtonText.setText(R.string.rate_share_right);
        }
    }

    class LeftClickListener implements View.OnClickListener {
        private LeftClickListener() {}

        @Override
        public void onClick(View view) {
            // A left click in Like means not liked: the dialog switches to Suggest in place and
            // records the choice.
            if (mode == Mode.Like){
                mode = Mode.Suggest;
                updateViews();
                RateManager.markNotLiked(ownerContext);
            }else {
                if (mode == Mode.Rate){
                    RateManager.markLatered(ownerContext);
                    RateDialog.this.cancel();
                }
                // In Suggest, declining closes this dialog and also clears the dialog stored in
                // RateManager.
                if (mode == Mode.Suggest){
                    RateDialog.this.cancel();
                    RateManager.dismissRateDialog();
                }
                if (mode == Mode.Share){
                    RateDialog.this.cancel();
                }
            }
        }
    }


    class RightClickListener implements View.OnClickListener {
        private RightClickListener() {}

        @Override
        public void onClick(View view) {
            if (mode == Mode.Like){
                if (shareFlag){
                    // With shareFlag set, nextInt(2) picks Share or Rate with equal odds.
                    if (new Random().nextInt(2) == 0){
                        mode = Mode.Share;
                    }else{
                        mode = Mode.Rate;
                    }
                    updateViews();
                    RateManager.markLiked(ownerContext);
                }else
                if (firstTime){
                    mode = Mode.Rate;
                    updateViews();
                    RateManager.markLiked(ownerContext);
                }else{
                    // When firstTime is false, the like is recorded and the dialog closes with no
                    // further step.
                    RateManager.markLiked(ownerContext);
                    RateDialog.this.cancel();
                    RateManager.dismissRateDialog();

                }
            }else {
                if (mode == Mode.Rate){
                    // markRated also opens this app's store page.
                    RateManager.markRated(ownerContext);
                    RateDialog.this.cancel();
                }
                if (mode == Mode.Suggest){
                    // markFeedbacked calls feedbackListener, so it must not be null in Suggest
                    // mode.
                    RateManager.markFeedbacked(ownerContext, feedbackListener);
                    RateDialog.this.cancel();
                }
                if (mode == Mode.Share){
                    // Share mode needs the four-argument constructor with a non-null
                    // shareCallback.
                    shareCallback.onShare();
                    RateManager.markNotLiked(ownerContext);
                    RateDialog.this.cancel();
                }
            }
        }
    }
}
