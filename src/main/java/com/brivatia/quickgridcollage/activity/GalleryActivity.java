/*
 * Lets the user pick photos from device folders or the camera and hands the chosen image URIs to
 * the next screen, which depends on a start mode taken from the launching intent. onCreate reads
 * the mode and the selection limit, and initViews builds a tabbed ViewPager with one MediaFragment
 * per image folder, with "all" as tab 0. It also builds a horizontal strip of selected photos.
 * Picks arrive through onMediaSelected and camera shots through onActivityResult, and both append
 * to selectedUris, the list the strip's adapter shares. In mode 3 the first pick is returned to
 * the caller as an activity result instead.
 */
package com.brivatia.quickgridcollage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.application.CollageQuickApplication;
import com.brivatia.quickgridcollage.widget.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.BitmapCache2;
import unnamed.ImageSourceFactory;
import unnamed.MediaFragment;
import unnamed.MediaPickerListener;
import unnamed.PermissionChecker;
import unnamed.PermissionRequester;
import unnamed.PlaceholderImageSource;
import unnamed.SelectedPhotoAdapter;
import unnamed.SystemUtil;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

/**
 * Implements MediaPickerListener, so picks made in the folder pages reach this activity through
 * onMediaSelected.
 */
public class GalleryActivity extends BaseActivity implements MediaPickerListener {
    /**
     * Matched in onActivityResult to tell camera captures apart from other results.
     */
    private static final int CAMERA_REQUEST_CODE = 6;
    /**
     * Used for every request made by checkPermission and checked in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;
    private TextView countText;
    private Handler handler;
    /**
     * Stays false until 1.5 s after the first onResume, and onKeyDown ignores the back key until
     * then.
     */
    private boolean canExit;
    /**
     * Upper bound on selectedUris, checked before each add. The value comes from the intent extra
     * (default 20), and mode 3 forces it to 1.
     */
    private int maxSelect;
    private PagerSlidingTabStrip indicator;
    private ViewPager pager;
    private LinearLayout bottomBar;
    private FrameLayout adContainer;
    //control top panel
    private List<MediaItem> mediaItems;
    private RecyclerView recyclerView;
    private FrameLayout nextButton;
    //media fragments
    private List<MediaFragment> mediaFragments;
    private List<String> folders;
    /**
     * Selected photo URIs in selection order; the same list object is handed to
     * SelectedPhotoAdapter and converted to strings for the next screen.
     */
    private List<Uri> selectedUris;
    private SelectedPhotoAdapter selectedAdapter;
    /**
     * MediaStore row created in launchCamera before the camera starts; it is appended on RESULT_OK
     * and deleted on RESULT_CANCELED.
     */
    private Uri cameraUri;
    /**
     * 1 opens TemplateCollageActivity, 2 opens MagzineActivity, 3 returns a single pick as a
     * result, 4 opens ScrapBookActivity, and 5 opens TemplateCollageActivity with a fixed photo
     * count.
     */
    private int startMode = 1;
    private int magazineId = 0;
    private String[] permissions;
    /**
     * Read only in mode 5 and forwarded to the template screen.
     */
    private int templateNumber;
    /**
     * Installed on the next button only once something has been selected; refreshNextButton
     * removes it again when the list empties.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Prepare URI string list for the next screen
            ArrayList<String> URIstring = new ArrayList<>();
            for (Uri uri : selectedUris) {
                String u = uri.toString();
                URIstring.add(u);
            }
            // Mode 1 accepts any number of photos and sends the actual count as image_Number.
            if (startMode == 1) {
                Intent intent = new Intent(GalleryActivity.this, TemplateCollageActivity.class);
                intent.putStringArrayListExtra("uris", URIstring);
                intent.putExtra("image_Number", URIstring.size());
                startActivity(intent);
            } else if (startMode == 2) {
                Log.w("msg", "ok1");
                Intent intent2 = new Intent(GalleryActivity.this, MagzineActivity.class);
                intent2.putStringArrayListExtra("uris", URIstring);
                intent2.putExtra("magzine_id", magazineId);
                startActivity(intent2);
                // Only mode 2 finishes the gallery, so backing out of the magazine screen skips
                // this picker.
                GalleryActivity.this.finish();
            } else if (startMode == 4) {
                Intent intent3 = new Intent(GalleryActivity.this, ScrapBookActivity.class);
                intent3.putStringArrayListExtra("uris", URIstring);
                intent3.putExtra("image_number", URIstring.size());
                startActivity(intent3);
            } else if (startMode == 5) {

                // Mode 5 needs exactly maxSelect photos. For example, with maxSelect 4 and 3
                // picked, it shows the "selected_left 4 selected_right" toast and stays here.
                if (selectedUris.size() == maxSelect) {
                    Intent intent3 = new Intent(GalleryActivity.this, TemplateCollageActivity.class);
                    intent3.putStringArrayListExtra("uris", URIstring);
                    intent3.putExtra("image_Number", maxSelect);
                    intent3.putExtra("templateNumber", templateNumber);
                    intent3.putExtra("isFunnyTemplate", true);
                    startActivity(intent3);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CollageQuickApplication.appContext,
                                    getResources().getString(R.string.selected_left) + maxSelect + getResources().getString(R.string.selected_right),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    };

    /**
     * initViews runs before the intent is read, so the bottom bar and pager already exist when
     * mode 3 adjusts them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        canExit = false;
        handler = new Handler();
        maxSelect = 10;
        mediaItems = new ArrayList<MediaItem>();
        selectedUris = new ArrayList<Uri>();
        Log.w("msg", "Gallery activity Call");
        initViews();
        //get picking mode
        Intent intent = this.getIntent();
        if (intent != null) {
            this.startMode = intent.getIntExtra("start_activity_key", 1);
            //check selected mode
            this.maxSelect = intent.getIntExtra("max_select_pic_key", 20);
            if (startMode == 2) {
                Log.w("msg", "ok");
                this.magazineId = intent.getIntExtra("select_id_key", 0);
            } else if (startMode == 3) {
                Log.w("msg", "" + startMode);
                this.maxSelect = 1;
            } else if (startMode == 5) {
                this.maxSelect = intent.getIntExtra("max_select_pic_key", 20);
                this.templateNumber = intent.getIntExtra("template_number_key", 0);
            } else if (startMode == 4) {

            } else if (startMode == 1) {

            }
        }
        //check is select one only
        if (this.startMode == 3) {
            // Single-pick mode has no selection strip, so the bar is hidden and the pager's bottom
            // margin set to 0 to fill the space. The cast assumes the pager sits in a
            // RelativeLayout.
            bottomBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            params.bottomMargin = 0;
            pager.setLayoutParams(params);
        }
        // show banner ad
        loadAd();
    }

    /**
     * Called from onCreate and again after a permission grant. Each call rewires the buttons,
     * reloads folders, and installs a fresh pager adapter, fragment list and strip adapter over
     * the same selectedUris.
     */
    private void initViews() {
        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryActivity.this.finish();
            }
        });

        nextButton = (FrameLayout) this.findViewById(R.id.gallery_next);
        bottomBar = (LinearLayout) this.findViewById(R.id.gallery_bottom_bar);

        findViewById(R.id.btn_gallery_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the camera permission is missing, the tap only starts the request, and the
                // user must tap again after granting.
                if (checkPermission(Manifest.permission.CAMERA)) {
                    // Uses the same limit as onMediaSelected, so a camera shot cannot push the
                    // list past maxSelect.
                    if (selectedUris.size() < maxSelect) {
                        try {
                            launchCamera();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CollageQuickApplication.appContext, getResources().getString(R.string.selected_left) + "\t" + maxSelect + "\t" + getResources().getString(R.string.selected_right),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

        TextView appNameText = (TextView) this.findViewById(R.id.app_logo_txt);
        countText = (TextView) this.findViewById(R.id.gallery_num);
        TextView text = (TextView) this.findViewById(R.id.tv_selected);

        appNameText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Gotham.otf"));
        countText.setTypeface(CollageQuickApplication.fontRegular);
        text.setTypeface(CollageQuickApplication.fontRegular);
        // Delete-all empties the shared list, then builds a new strip adapter with the same
        // per-item removal listener as the one set up below.
        findViewById(R.id.gallery_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUris.size() > 0) {
                    selectedUris.clear();
                    selectedAdapter = null;
                    selectedAdapter = new SelectedPhotoAdapter(CollageQuickApplication.appContext, selectedUris);
                    selectedAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            // Ignores clicks whose position no longer exists in selectedUris.
                            if (selectedUris.size() > position) {
                                selectedUris.remove(position);
                                selectedAdapter.deleteItem(position);
                                selectedAdapter.setOnItemClickListener(this);
                                recyclerView.scrollToPosition(position - 1);
                                // The counter shows the adapter's item count, not the list size.
                                countText.setText(String.valueOf(selectedAdapter.getItemCount()));
                                refreshNextButton();
                            }
                        }
                    });
                    recyclerView.setAdapter(selectedAdapter);
                    countText.setText(String.valueOf(selectedAdapter.getItemCount()));
                    refreshNextButton();
                }
            }
        });

        indicator = (PagerSlidingTabStrip) this.findViewById(R.id.indicator);
        pager = (ViewPager) this.findViewById(R.id.pager);
        // loadFolders puts DCIM first, and "all" is then inserted ahead of it. Tab 0 is therefore
        // all images, and tab 1 is DCIM when such a folder exists.
        this.folders = loadFolders();
        this.folders.add(0, "all");
        Log.w("msg", "" + this.folders);
        pager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(pager);
        // Filled by GalleryPagerAdapter.getItem as pages are created, and emptied of work in
        // onDestroy.
        mediaFragments = new ArrayList<MediaFragment>();
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.gallery_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CollageQuickApplication.appContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter and this activity mutate the same selectedUris list, so the two must be kept
        // in step.
        selectedAdapter = new SelectedPhotoAdapter(CollageQuickApplication.appContext, selectedUris);
        selectedAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (selectedUris.size() > position) {
                    selectedUris.remove(position);
                    selectedAdapter.deleteItem(position);
                    selectedAdapter.setOnItemClickListener(this);
                    recyclerView.scrollToPosition(position - 1);
                    countText.setText(String.valueOf(selectedAdapter.getItemCount()));
                    refreshNextButton();
                }
            }
        });
        recyclerView.setAdapter(selectedAdapter);
    }

    // get all folder path include pictures
    private List<String> loadFolders() {
        List<String> paths = new ArrayList<String>();
        try {
            final String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
            final String orderBy = MediaStore.Images.Media.DATE_ADDED + " desc";
            final String condition = MediaStore.Images.Media.SIZE + ">?";
            String[] conditionValues = new String[]{"100000"};
            final Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, condition, conditionValues, orderBy);
            if (c != null) {
                String path;
                while (c.moveToNext()) {
                    path = c.getString(1);
                    // Skips null paths and paths whose only slash is at index 0. For example,
                    // "/storage/emulated/0/DCIM/Camera/a.jpg" becomes
                    // "/storage/emulated/0/DCIM/Camera".
                    if (path != null && path.lastIndexOf("/") >= 1) {
                        path = path.substring(0, path.lastIndexOf("/"));
                        // The first sighting of a folder wins, which keeps the newest-first order.
                        if (!paths.contains(path)) {
                            paths.add(path);
                        }
                    }


                }
                c.close();
            }
        } catch (final Throwable ex) {
            ex.printStackTrace();
        }
        // Moves the first folder whose path contains "DCIM" anywhere to the front. For example,
        // [A, X/DCIM/Camera, B] becomes [X/DCIM/Camera, A, B].
        int found = -1;
        for (String path : paths) {
            if (path.contains("DCIM")) {
                found = paths.indexOf(path);
                break;
            }
        }

        if (found != -1) {
            paths.add(0, paths.remove(found));
        }

        return paths;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // canExit is set false only in onCreate, so after the first 1.5 s window the back key
        // always works.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                canExit = true;
            }
        }, 1500);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the strip when returning from a later screen, as long as something is still
        // selected.
        if (selectedUris.size() > 0) {
            selectedAdapter.notifyDataSetChanged();
        }
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * One page per entry in folders; the page title is the folder's last path segment.
     */
    class GalleryPagerAdapter extends FragmentPagerAdapter {

        public GalleryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new MediaFragment for its folder with multi-photo selection, no
            // video, and the current maxSelect.
            final Fragment item = MediaFragment.newInstance(
                    new MediaOptions.Builder().canSelectMultiPhoto(true).canSelectMultiVideo(false).selectPhoto().setMediaListSelected(new ArrayList()).build(),
                    folders.get(position), maxSelect, null);

            // Recorded so onDestroy can release every created fragment.
            mediaFragments.add((MediaFragment) item);
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String path = folders.get(position);
            // For "/storage/emulated/0/DCIM/Camera" this gives "Camera". "all" has no slash, so
            // lastIndexOf is -1 and the whole word is kept.
            path = path.substring(path.lastIndexOf("/") + 1, path.length());
            return path;
        }

        @Override
        public int getCount() {
            return folders.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared bitmap cache before releasing each page fragment.
        BitmapCache2.getInstance().clearCache();
        for (MediaFragment fragment : mediaFragments) {
            if (fragment != null) {
                fragment.release();
            }
        }
    }

    /**
     * Acts only when nothing is selected: it hides the next button and clears the tab dot with -1.
     * Showing the button is done in onMediaSelected and onActivityResult.
     */
    public void refreshNextButton() {
        if (selectedUris.size() == 0) {
            nextButton.setOnClickListener(null);
            nextButton.setVisibility(View.GONE);
            indicator.setDotsPosition(-1);
            indicator.invalidate();
        }
    }

    @Override
    public void onMediaSelected(List<MediaItem> selected) {
        bottomBar.setVisibility(View.VISIBLE);
        // The limit is checked against the count before this batch is added.
        if (selectedUris.size() < maxSelect) {
            mediaItems.clear();
            for (MediaItem item : selected) {
                mediaItems.add(item);
            }
            if (mediaItems.size() > 0) {
                // Single-pick mode returns the first item's origin URI as a string under
                // select_single_result_key and closes. If that URI is null, nothing is returned
                // and the picker stays open.
                if (startMode == 3) {
                    Intent data = new Intent();
                    MediaItem item = mediaItems.get(0);
                    if (item != null && item.getUriOrigin() != null) {
                        data.putExtra("select_single_result_key", item.getUriOrigin().toString());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                } else {
                    nextButton.setOnClickListener(nextClickListener);
                    nextButton.setVisibility(View.VISIBLE);
                    if (selectedAdapter != null) {
                        // Appends every item of the batch's origin URI in order, then scrolls the
                        // strip to the last entry.
                        for (MediaItem item : mediaItems) {
                            selectedUris.add(item.getUriOrigin());
                        }
                        selectedAdapter.removeItem(selectedUris.size() - 1);
                        recyclerView.scrollToPosition(selectedUris.size() - 1);
                        countText.setText(String.valueOf(selectedAdapter.getItemCount()));
                    }
                }
            }
            // Marks the tab where the pick happened with a dot; refreshNextButton clears it when
            // the list empties.
            indicator.setDotsPosition(pager.getCurrentItem());
            indicator.invalidate();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CollageQuickApplication.appContext, getResources().getString(R.string.selected_left) + "\t" + maxSelect + "\t" + getResources().getString(R.string.selected_right),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onMediaCleared() {

    }

    /**
     * Results with codes other than RESULT_OK or RESULT_CANCELED, and any request code other than
     * the camera, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    if (selectedAdapter != null) {
                        if (cameraUri != null) {
                            nextButton.setVisibility(View.VISIBLE);
                            nextButton.setOnClickListener(nextClickListener);
                            // The shot is added only if launchCamera managed to create a
                            // MediaStore row; without it there is nothing to add.
                            selectedUris.add(cameraUri);
                            selectedAdapter.removeItem(selectedUris.size() - 1);
                            recyclerView.scrollToPosition(selectedUris.size() - 1);
                            countText.setText(String.valueOf(selectedAdapter.getItemCount()));
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // Removes the empty row created in launchCamera so a cancelled capture leaves
                    // no blank image in MediaStore.
                    deleteCameraUri();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (canExit) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        // Always returns true, so no key reaches the default handling, and back only finishes once
        // canExit is set.
        return true;
    }

    /**
     * Returns true only when the permission is already held. Otherwise it requests it and returns
     * false, and the outcome arrives in onRequestPermissionsResult.
     */
    public boolean checkPermission(final String permission) {
        if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (PermissionRequester.shouldShowRequestPermissionRationale(this, permission)) {
                PermissionRequester.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_CODE);
                return false;
            } else {
                permissions = new String[]{
                        permission
                };
                PermissionRequester.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        switch (requestCode) {

            case PERMISSION_REQUEST_CODE:

                // Only the first result is checked. A grant reruns initViews on the handler, and a
                // denial closes the whole gallery.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission Granted
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initViews();
                        }
                    });
                } else {
                    // Permission Denied
                    finish();
                }

                break;

            default:
                break;

        }
    }

    /**
     * Inserts an empty MediaStore row first so the camera app writes the photo there through
     * EXTRA_OUTPUT; the grant flags allow it to read and write that URI. If the insert returns
     * null, the camera starts without an output target.
     */
    private void launchCamera() {
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    private void deleteCameraUri() {
        // cameraUri is not cleared after the delete.
        if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
        }
    }

    protected void loadAd() {
        // Skips the banner entirely when there is no network or the WebView cache check reports a
        // problem.
        if (!SystemUtil.isNetworkAvailable(CollageQuickApplication.appContext) || SystemUtil.isWebViewCacheBroken(this)) {
            return;
        }
        //----------------------AdMod-------------------//
        try {
            adContainer = (FrameLayout) findViewById(R.id.admob_ad);
            // The container is made visible before the ad loads, and any exception during loading
            // is swallowed, leaving the container shown.
            adContainer.setVisibility(View.VISIBLE);
            PlaceholderImageSource adBanner = (PlaceholderImageSource) ImageSourceFactory.create();
            adBanner.loadAd(this, adContainer, getString(R.string.banner));
            adBanner.getAdView().setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        } catch (Exception e) {

        }
    }
}
