/*
 * Lists the image files found in the app's save folder as a grid and opens a tapped one full
 * screen. scan refills the static ImageScanner.imagePaths, which the grid's adapter is built from.
 * When the viewer comes back with RESULT_OK, the folder is scanned again and the grid is redrawn.
 */
package com.brivatia.cretion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivatia.quickgridcollage.R;

import unnamed.BaseActivity;
import unnamed.GalleryAdapter;
import unnamed.ImageScanner;
import unnamed.SaveLocation;

/**
 * The saved pictures of the app's folder, as thumbnails; a tap opens the full-screen viewer.
 */
public class MyWorkActivity extends BaseActivity {
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        // Runs before the adapter is made, so the grid starts with this scan's paths.
        scan();
        adapter = new GalleryAdapter(this, ImageScanner.imagePaths);
        GridView grid = (GridView) findViewById(R.id.grid_my_work);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is an index into ImageScanner.imagePaths; the request code 0
                // is never checked on return.
                startActivityForResult(new Intent(MyWorkActivity.this, FullScreenImageActivity.class)
                        .putExtra("position", position), 0);
            }
        });
    }

    private void scan() {
        // Emptied first so paths from an earlier scan are dropped before the folder is read again.
        ImageScanner.imagePaths.clear();
        ImageScanner.scanImages(SaveLocation.APPDIR.getFolder(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            scan();
            adapter.notifyDataSetChanged();
        }
    }
}
