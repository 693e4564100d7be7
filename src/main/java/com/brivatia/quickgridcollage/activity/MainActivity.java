package com.brivatia.quickgridcollage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivatia.quickgridcollage.R;

import unnamed.BaseActivity;

/**
 * Home screen: one button a job that nothing else starts.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_main_grid_collage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, GalleryActivity.class).putExtra("start_activity_key", 1));
            }
        });
        findViewById(R.id.btn_main_scrapbook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, GalleryActivity.class).putExtra("start_activity_key", 4)
                        .putExtra("max_select_pic_key", 15));
            }
        });
    }
}
