/*
 * Builds a bar of single-picture editing buttons and turns each tap into a ClickAction for the
 * registered ClickListener. Flip and circular taps first show an interstitial ad when one is
 * loaded. In that case their action is sent only after the ad closes, when a new ad load also
 * starts; without a loaded ad they act at once. Each time the circular action is sent, the
 * circular button also toggles its image and the circularSelected flag. On screens up to 540dp
 * wide the bar scrolls, and the first scrolling bar sized in the process plays a short scroll
 * there and back.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivatia.quickgridcollage.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SinglePicBar extends RelativeLayout {

    private ClickListener listener;
    /**
     * Static, so the scroll hint runs once per process across all instances, and only an instance
     * that has a scroll view uses it up.
     */
    private static boolean firstRun = true;
    private HorizontalScrollView scrollView;
    private Handler handler = new Handler();
    /**
     * Whether the circular button shows its pressed image; it flips only when a listener is set.
     */
    private boolean circularSelected;
    Context context;

    /**
     * Replaced by a new instance on every load, so the ad listener set before show belongs to the
     * ad being shown.
     */
    private InterstitialAd interstitialAd;

    public SinglePicBar(Context context) {
        super(context);
        // Kept so the ad close callbacks can load the next ad.
        this.context=context;
        initViews();
        loadInterstitialAd(context);
    }


    /**
     * Creates a new interstitial, sets its ad unit from resources and starts loading a request
     * that registers the test device id from resources; taps before loading finishes see isLoaded
     * false and skip the ad.
     */
    public void loadInterstitialAd(Context context) {
        // Create the interstitial.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interestial));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device_id)).build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
    }

    private void initViews() {
        // 加载布局文件
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_single_pic_bar,
                this, true);
        //设置底部适配 手机屏幕大于540dp 不滚动
        if(DensityUtil.getScreenWidthDp(getContext())>540) {
            View mView = findViewById(R.id.single_pic_layout);
            int w = DensityUtil.getScreenWidth(getContext());
            // LayoutParams here resolves to RelativeLayout.LayoutParams, because this class
            // extends RelativeLayout.
            mView.setLayoutParams(new LayoutParams(w, LayoutParams.MATCH_PARENT));
            mView.setMinimumWidth(w);
        }else{
            // adjust scroll
            scrollView = (HorizontalScrollView) findViewById(R.id.single_pic_scroll);

        }

        // Final so the circular handlers can swap its image when the state toggles.
        final ImageView circularImage = (ImageView)findViewById(R.id.btn_circular_img);


        findViewById(R.id.btn_hide).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ClickAction.BREAK);
                }
            }
        });

        findViewById(R.id.btn_replace).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ClickAction.REPLACE);
                }
            }
        });

        findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // With an ad ready, FLIP is sent only from onAdClosed, after a new ad load has
                // started; otherwise it is sent at once.
                if(interstitialAd.isLoaded() ){
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            loadInterstitialAd(context);
                            // Code to be executed when the interstitial ad is closed.
                            if (listener != null) {
                                listener.onClick(ClickAction.FLIP);
                            }


                        }
                    });
                    interstitialAd.show();
                }
                else{
                    if (listener != null) {
                        listener.onClick(ClickAction.FLIP);
                    }

                }

            }

        });

        findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ClickAction.MIRROR);
                }
            }
        });

        findViewById(R.id.btn_rotate).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ClickAction.ROTATE);
                }
            }
        });


        findViewById(R.id.btn_circular).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same ad gating as flip. In both branches the image and circularSelected toggle
                // only when a listener exists, right after CIRCULAR is sent; from unselected, the
                // button shows img_round_pressed and becomes selected.
                if(interstitialAd.isLoaded() ) {

                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd(context);
                            // Code to be executed when the interstitial ad is closed.
                            if (listener != null) {
                                listener.onClick(ClickAction.CIRCULAR);


                                if(circularSelected){
                                    circularImage.setImageResource(R.drawable.img_round);
                                    circularSelected = false;
                                } else{

                                    circularImage.setImageResource(R.drawable.img_round_pressed);
                                    circularSelected = true;

                                }


                            }


                        }
                    });
                    interstitialAd.show();
                }else{
                    if (listener != null) {
                        listener.onClick(ClickAction.CIRCULAR);

                        if(circularSelected){
                            circularImage.setImageResource(R.drawable.img_round);
                            circularSelected = false;
                        } else{

                            circularImage.setImageResource(R.drawable.img_round_pressed);
                            circularSelected = true;

                        }

                    }

                }


            }

        });
        // From here on, each button sends its one action directly when a listener is set, with no
        // ad step.
        findViewById(R.id.btn_zoom_in).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ClickAction.ZOOM_IN);
                }
            }
        });
        findViewById(R.id.btn_zoom_out).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ClickAction.ZOOM_OUT);
                }
            }
        });
        findViewById(R.id.btn_shang).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ClickAction.TOP);
                }
            }
        });
        findViewById(R.id.btn_xia).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ClickAction.BOTTOM);
                }
            }
        });
        findViewById(R.id.btn_zuo).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ClickAction.LEFT);
                }
            }
        });
        findViewById(R.id.btn_you).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ClickAction.RIGHT);
                }
            }
        });

    }

    /**
     * The view has a size here, so the hint is scheduled from this callback rather than the
     * constructor.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Scroll the bar forth and back once to hint that it can be scrolled.
        if (firstRun && scrollView != null) {
            firstRun = false;
            // Scrolls right by 388dp after 1 second and back by the same amount at 2.3 seconds,
            // leaving 1.3 seconds between the two moves.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollView.smoothScrollBy(DensityUtil.dip2px(getContext(), 388.0F), 0);
                }
            }, 1000);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollView.smoothScrollBy(-DensityUtil.dip2px(getContext(), 388.0F), 0);
                }
            }, 2300);
        }
    }

    /**
     * Removes the view with the given id from the button row, which must be a LinearLayout for the
     * cast to hold.
     */
    public void removeView2(int viewId){
        LinearLayout layout = (LinearLayout)findViewById(R.id.single_pic_layout);
        View rmView = findViewById(viewId);
        layout.removeView(rmView);
    }

    /**
     * Each value is sent by exactly one button; the hide button sends BREAK.
     */
    public enum ClickAction {
        BREAK, REPLACE, FLIP, MIRROR, ROTATE,CIRCULAR,ZOOM_IN,ZOOM_OUT,TOP,BOTTOM,LEFT,RIGHT
    }

    public interface ClickListener {
        public void onClick(ClickAction action);
    }

    public void setSinglePicListener(ClickListener listener) {
        this.listener = listener;
    }
}
