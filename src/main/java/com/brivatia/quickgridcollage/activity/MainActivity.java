package com.brivatia.quickgridcollage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivatia.cretion.MyWorkActivity;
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
        findViewById(R.id.btn_main_my_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyWorkActivity.class));
            }
        });
    }
}
