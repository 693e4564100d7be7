package com.brivatia.quickgridcollage.activity;

import android.os.Bundle;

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
    }
}
