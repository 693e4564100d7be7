/*
 * Settings screen: sizes its bar from the screen width, opens a lazily created QualityView panel
 * in the bottom container, offers a rate dialog and a feedback email, and shows the app version.
 * The panel exists only while shown: showPanel creates and adds it, and hidePanel removes it and
 * nulls the field. The back key closes an open panel before finishing the activity.
 */
package com.brivatia.quickgridcollage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;

import unnamed.BaseActivity;
import unnamed.DensityUtil;
import unnamed.QualityView;
import unnamed.RateDialog;
import unnamed.FeedbackListener;

//..Setting Interface

public class SettingActivity extends BaseActivity {

    private QualityView panel;
    private FrameLayout bottomContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_setting);

        bottomContainer = (FrameLayout) findViewById(R.id.bottom);

        // Base unit of 3.6% of screen width. On a 1080 px screen it is (int)38.88 = 38, giving the
        // set bar margins of 76 px top and bottom and 38 px left and right.
        int imageHeight = (int) (DensityUtil.getScreenWidth(this) * 0.036f);

        LinearLayout setBar = (LinearLayout) findViewById(R.id.set_bar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                setBar.getLayoutParams();
        params.topMargin = imageHeight * 2;
        params.leftMargin = imageHeight;
        params.bottomMargin = imageHeight * 2;
        params.rightMargin = imageHeight;
        setBar.setLayoutParams(params);

        // Width is the screen width less four units and height is 56.5% of it. With 1080 px that
        // is 1080 - 152 = 928 wide and (int)524.32 = 524 high.
        int width = DensityUtil.getScreenWidth(this) - imageHeight * 4;
        int height = (int) (width * 0.565f);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, height);
        llp.setMargins(imageHeight * 2, 0, imageHeight * 2, 0);

        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_set_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel();
            }
        });

        findViewById(R.id.btn_set_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Choosing feedback from the rate dialog leads to the same email intent as the
                // feedback button.
                new RateDialog(SettingActivity.this, RateDialog.Mode.Like, new FeedbackListener() {
                    @Override
                    public void onFeedback() {
                        sendFeedbackEmail(SettingActivity.this);
                    }
                }).show();

            }
        });

        findViewById(R.id.btn_set_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedbackEmail(SettingActivity.this);
            }
        });

        TextView versionNameView = (TextView) findViewById(R.id.txt_set_version);
        versionNameView.setTypeface(CollageQuickApplication.fontRegular);
        versionNameView.setText("Version " + getVersionName());
    }

    /**
     * Returns an empty string if the package lookup fails, so the label then reads "Version ".
     */
    private String getVersionName() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The message/rfc822 type narrows the chooser to email apps, and the CC extra is an empty
     * array. Any Throwable, such as no app handling the intent, is printed and ignored, so callers
     * never see a failure.
     */
    public static void sendFeedbackEmail(Activity activity) {
        try {
            final Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
            String bcc[] = {};
            email.putExtra(Intent.EXTRA_CC, bcc);

            email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            email.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(email, "Choose Email Client"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Creates and adds the panel only when none is showing, so repeated taps do not stack panels.
     * The listener closes the panel only when the clicked view's id is btn_quality_cancel.
     */
    private void showPanel() {
        if (panel == null) {
            panel = new QualityView(this);
            bottomContainer.addView(panel);
            panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_quality_cancel:
                            hidePanel();
                            break;
                    }
                }
            });
        }
    }

    private void hidePanel() {
        if (panel != null) {
            bottomContainer.removeView(panel);
            panel = null;
        }
    }

    /**
     * Back closes the panel if one is showing, otherwise it finishes the activity. Either way it
     * returns false. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (panel != null) {
                    hidePanel();
                } else {
                    finish();
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }
}
