/*
 * Home screen where each button starts one screen. The collage and scrapbook buttons both start
 * GalleryActivity and differ only in start_activity_key (1 or 4) and, for the scrapbook, a
 * 15-picture limit. The two sticker buttons start their screens for a result. When either sticker
 * screen ends with result code 4098 or 4097 and SelectionCache holds picked names, the scrapbook
 * opens with them. Back also starts the exit page.
 */
package com.brivatia.quickgridcollage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.support.exitpage.activity.WallpaperListActivity;
import com.brivatia.ActivityMainGift;
import com.brivatia.cretion.MyWorkActivity;
import com.brivatia.newsticker.activity.StickerActivity;
import com.brivatia.newsticker.activity.StickerMenuActivity;
import com.brivatia.quickgridcollage.R;

import unnamed.BaseActivity;
import unnamed.SelectionCache;
import unnamed.StickerCategory;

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
                // Key 1 marks the grid collage path; no max_select_pic_key is sent, unlike the
                // scrapbook.
                startActivity(new Intent(MainActivity.this, GalleryActivity.class).putExtra("start_activity_key", 1));
            }
        });
        findViewById(R.id.btn_main_scrapbook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key 4 together with a limit of 15 pictures starts the scrapbook path.
                startActivity(new Intent(MainActivity.this, GalleryActivity.class).putExtra("start_activity_key", 4)
                        .putExtra("max_select_pic_key", 15));
            }
        });
        findViewById(R.id.btn_main_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        findViewById(R.id.btn_main_my_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyWorkActivity.class));
            }
        });
        findViewById(R.id.btn_main_more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MoreAds.class));
            }
        });
        findViewById(R.id.btn_main_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ActivityMainGift.class));
            }
        });
        findViewById(R.id.btn_main_magazine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SelectMagzineActivity.class));
            }
        });
        findViewById(R.id.btn_main_stickers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1: no tab chosen yet, so the menu opens on its default (snap) tab; "remove"
                // shows the DIY tab.
                Intent intent = new Intent(MainActivity.this, StickerMenuActivity.class);
                intent.putExtra("StickerTypeEnum", StickerCategory.SNAP);
                intent.putExtra("stickerIndex", -1);
                intent.putExtra("remove", true);
                // Request 4098; onActivityResult tests the result code against this same value,
                // not the request code.
                startActivityForResult(intent, 4098);
            }
        });
        findViewById(R.id.btn_main_snap_stickers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sticker screen straight on the snap category's first entry (index 0),
                // without the remove flag.
                Intent intent = new Intent(MainActivity.this, StickerActivity.class);
                intent.putExtra("StickerTypeEnum", StickerCategory.SNAP);
                intent.putExtra("stickerIndex", 0);
                // Request 4097, matched on return as a result code in the same way as 4098.
                startActivityForResult(intent, 4097);
            }
        });
    }

    /** The stickers picked in either sticker screen (results 4098 and 4097) open in the scrapbook. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked names come from the static SelectionCache, not from data; a null or empty
        // list means nothing was picked, and nothing opens.
        if ((resultCode == 4098 || resultCode == 4097) && SelectionCache.selectedNames != null
                && !SelectionCache.selectedNames.isEmpty()) {
            startActivity(new Intent(this, ScrapBookActivity.class));
        }
    }

    /** Leaving the app (back, which BaseActivity turns into finish) shows the exit page. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Started before super handles the key, so the exit page is launched before this activity
        // finishes; other keys pass straight through.
        if (keyCode == KeyEvent.KEYCODE_BACK) startActivity(new Intent(this, WallpaperListActivity.class));
        return super.onKeyDown(keyCode, event);
    }
}
