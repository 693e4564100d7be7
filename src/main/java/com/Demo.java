/*
 * Shows the first entry of the launching intent's "uris" string list in a preview image. When a
 * result with request code 13 and RESULT_OK comes back, it rebuilds the photo container with one
 * 100 dp thumbnail for each returned Uri, each loaded through ImageLoader.
 */
package com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivatia.quickgridcollage.R;

import java.util.ArrayList;

import unnamed.ImageLoader;

public class Demo extends Activity {

    private ViewGroup photosContainer;
    ArrayList<Uri> imageUris = new ArrayList<>();
    private ArrayList<String> uris;
    ImageView previewImage;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.demo);

        photosContainer = findViewById(R.id.selected_photos_container);

        previewImage=findViewById(R.id.root_layout1);

        // The intent must carry a "uris" list with at least one entry, because its first element
        // is parsed straight away below.
        uris=getIntent().getStringArrayListExtra("uris");
        Log.w("msg", "ok"+uris);
        previewImage.setImageURI(Uri.parse(uris.get(0)));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 13 and RESULT_OK are handled, and the returned
        // "image_uris" list replaces the current one.
        if (resultCode == Activity.RESULT_OK && requestCode == 13) {
            imageUris = data.getParcelableArrayListExtra("image_uris");

            if (imageUris != null)
                showSelectedPhotos();
        }
    }
    private void showSelectedPhotos() {
        // Clears earlier thumbnails so that a repeated result replaces the grid instead of adding
        // to it.
        photosContainer.removeAllViews();

        if (imageUris.size() >= 1)
            photosContainer.setVisibility(View.VISIBLE);

        // Set custom dimensions
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        // Both sides are 100 dp converted to pixels, so at density 2.0 each one is 200 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

        for (Uri photoUri : imageUris) {
            View item = LayoutInflater.from(Demo.this).inflate(R.layout.image_item_custome_gallery, null);

            ImageView thumb = item.findViewById(R.id.media_image);

            ImageLoader.with(Demo.this)
                    .load(photoUri.toString())
                    .into(thumb);

            photosContainer.addView(item);

            thumb.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }
    }
}
