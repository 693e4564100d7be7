/*
 * Crop screen that loads the image passed in the "uri" extra into a CropImageView and applies the
 * aspect ratio named by the "ratio" extra. The confirm button hands the cropped bitmap back
 * through the static BitmapPair.second field, sets result code 2 and finishes. The back button
 * finishes with no result.
 */
package com.brivatia.quickgridcollage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.brivatia.quickgridcollage.R;
import com.isseiaoki.simplecropview.CropImageView;

import unnamed.BaseActivity;
import unnamed.BitmapCallback;
import unnamed.BitmapPair;
import unnamed.DeviceUtils;
import unnamed.ImageLoader2;

//..Used For cutting selection

public class ScrapCutActivity extends BaseActivity {
    private Uri sourceUri;
    private FrameLayout rightButton;
    private CropImageView cropView;
    private ScrapBookActivity.ScaleMode ratio;
    private String ratioName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_scrap_cut);

        // Expects a "uri" string and a "ratio" holding a ScaleMode name; ratio must be present or
        // equals throws on null.
        Intent cropIntent = getIntent();
        if (cropIntent != null) {
            String imagePath = cropIntent.getStringExtra("uri");
            if (imagePath != null) {
                sourceUri = Uri.parse(imagePath);
            }

            ratioName = cropIntent.getStringExtra("ratio");
            // A ratio name matching none of the three ScaleMode names leaves ratio null, so no
            // crop ratio branch in setupViews applies.
            if (ratioName.equals(ScrapBookActivity.ScaleMode.FILL.name())) {
                ratio = ScrapBookActivity.ScaleMode.FILL;
            } else if (ratioName.equals(ScrapBookActivity.ScaleMode.ONETOONE.name())) {
                ratio = ScrapBookActivity.ScaleMode.ONETOONE;
            } else if (ratioName.equals(ScrapBookActivity.ScaleMode.FOURTOFIVE.name())) {
                ratio = ScrapBookActivity.ScaleMode.FOURTOFIVE;
            }
        }

        setupViews();
    }


    private void setupViews() {

        rightButton = (FrameLayout) findViewById(R.id.btn_sticker_right);

        cropView = (CropImageView) findViewById(R.id.cropImageView);

        if (sourceUri != null) {
            // The bitmap is requested at half the screen width and set on the crop view from the
            // callback.
            ImageLoader2.loadBitmap(this, sourceUri, DeviceUtils.getScreenWidth() / 2,
                    new BitmapCallback() {
                        @Override
                        public void onBitmapReady(final Bitmap bitmap) {
                            cropView.setImageBitmap(bitmap);
                        }
                    });
        }
        cropView.setInitialFrameScale(1.0F);
        cropView.setBackgroundColor(Color.BLACK);

        // ONETOONE switches the view to CUSTOM crop mode. FILL uses a 2:3 custom ratio and
        // FOURTOFIVE uses 4:5.
        if (ratio == ScrapBookActivity.ScaleMode.ONETOONE) {
            cropView.setCropMode(CropImageView.CropMode.CUSTOM);
        } else if (ratio == ScrapBookActivity.ScaleMode.FILL) {
            cropView.setCustomRatio(2, 3, 100);
        } else if (ratio == ScrapBookActivity.ScaleMode.FOURTOFIVE) {
            cropView.setCustomRatio(4, 5, 100);
        }

        rightButton = (FrameLayout) findViewById(R.id.btn_sticker_right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The bitmap goes through a static field, not the result intent, so the caller
                // must read BitmapPair.second when it receives result code 2.
                BitmapPair.second = cropView.getCroppedBitmap();
                setResult(2, intent);
                finish();
            }
        });

        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
