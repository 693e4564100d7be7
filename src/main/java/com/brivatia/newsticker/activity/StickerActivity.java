/*
 * Shows a grid of stickers for the one category passed in "StickerTypeEnum" and lets the user
 * toggle up to 20 of them. The selection goes back through SelectionCache with result code 4097,
 * the same way the cutout screen returns its result. A per-category flag in the "STICKER"
 * preferences decides whether the ad container is shown. highMemory is set from the device memory
 * class each time this screen is created.
 */
package com.brivatia.newsticker.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.quickgridcollage.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.DensityUtil;
import unnamed.PrefsUtil;
import unnamed.SelectionCache;
import unnamed.StickerCategory;
import unnamed.StickerGridAdapter;
import unnamed.StickerItem;

/**
 * 贴纸选择界面
 *
 */
public class StickerActivity extends BaseActivity {

    private GridView stickerGrid;
    /**
     * 已选贴纸数量
     */
    private TextView selectedCountView;

    private FrameLayout back, selectedButton;

    private StickerGridAdapter adapter;
    public static String prefsName = "STICKER";
    /**
     * Public and static, so it keeps the value from the most recent onCreate; it is true when the
     * memory class is at least 96 MB.
     */
    public static boolean highMemory = false;
    // 已选贴纸
    private Map<String, StickerItem> selectedStickers = new HashMap<String, StickerItem>();
    // 已选贴纸的key
    private List<String> selectedNames = new ArrayList<String>();
    /**
     * 贴纸大分类类型
     */
    private StickerCategory stickerType = StickerCategory.SNAP;
    /**
     * 贴纸序号
     */
    private int stickerIndex;
    private LinearLayout videoAdLayout;
    private FrameLayout adContainer;
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sicker);
        // The extra is required: if it is missing, stickerType is null and the getPath call below
        // throws.
        stickerType = (StickerCategory) getIntent().getSerializableExtra(
                "StickerTypeEnum");
        if (stickerType != StickerCategory.HALLOWEEN && stickerType != StickerCategory.WEDDING) {
            // Marking happens before the isShown check, so for every category except Halloween and
            // Wedding the check below is true and the ad container is hidden.
            markShown(stickerType.getPath());
        }
        stickerIndex = getIntent().getIntExtra("stickerIndex", 0);

        ActivityManager actvityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        actvityManager.getMemoryInfo(info);
        highMemory = actvityManager.getMemoryClass() >= 96;

        language = Locale.getDefault().getLanguage();
        initViews();
        // For Halloween and Wedding, the container shows unless an earlier call has already stored
        // the flag for that path.
        if (isShown(stickerType.getPath())) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad manager and the adapter's images; nulling the adapter keeps them from
        // being recycled twice.
        AdManager.getInstance(getApplicationContext()).release();
        if (adapter != null) {
            adapter.recycleImages();
            adapter = null;
        }
    }

    private void initViews() {
        adContainer = (FrameLayout) findViewById(R.id.ad_video_layout);
        videoAdLayout = (LinearLayout) findViewById(R.id.video_ad);
        stickerGrid = (GridView) findViewById(R.id.sticker_grid);

        back = (FrameLayout) findViewById(R.id.btn_back_menu);
        selectedButton = (FrameLayout) findViewById(R.id.btn_selected);

        selectedCountView = (TextView) findViewById(R.id.txt_selected_number);
        adapter = new StickerGridAdapter(this, stickerType);
        // Even with a null listener, this makes the container clickable, so taps on it are
        // consumed instead of reaching the views behind it.
        adContainer.setOnClickListener(null);

        if (stickerType == StickerCategory.WEDDING) {
            stickerGrid.setBackgroundColor(Color.parseColor("#d195ff"));
        }
        stickerGrid.setAdapter(adapter);

        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int pos, long arg3) {

                StickerItem stickerItem = (StickerItem) adapter.getStickerList().getItem(pos);

                // remove() returns true only if the name was already selected, and in that case
                // the tap deselects it.
                if (selectedNames.remove(stickerItem.getName())) {
                    adapter.toggleSelection(stickerIndex, pos);
                } else if (selectedNames.size() < 20) {
                    selectedNames.add(stickerItem.getName());
                    selectedStickers.put(stickerItem.getName(), stickerItem);
                    adapter.toggleSelection(stickerIndex, pos);
                } else {// 如果已经选中20个则提示用户
                    Toast.makeText(
                            StickerActivity.this,
                            getResources().getString(
                                    R.string.sticker_dialog_choose),
                            Toast.LENGTH_LONG).show();
                }

                // The count is refreshed after every tap, including a refused one.
                selectedCountView
                        .setText(String.valueOf(selectedNames.size()));
            }
        });

        selectedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnResult(selectedNames, selectedStickers);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // For a Chinese locale the ad text gets a 10 dp left margin, converted to pixels for this
        // screen.
        if ("zh".equals(language)) {
            TextView adText = (TextView) findViewById(R.id.txt_ad_messenge);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) adText.getLayoutParams();
            param.leftMargin = DensityUtil.dip2px(this, 10f);
            adText.setLayoutParams(param);
        }

        if (stickerType != null) {
            // HISTORY gets a grey background and keeps the grid's layout column count, while every
            // other category uses a lighter background and 4 columns.
            switch (stickerType) {
                case HISTORY:
                    findViewById(R.id.contentPanel).setBackgroundColor(Color.parseColor("#c7c7c7"));
                    break;
                default:
                    findViewById(R.id.contentPanel).setBackgroundColor(Color.parseColor("#f4f4f4"));
                    stickerGrid.setNumColumns(4);
                    break;
            }
        }
    }

    /**
     * 保存选中的贴纸并返回结果
     */
    protected void returnResult(List<String> stickers,
                                Map<String, StickerItem> stickersMap) {
        Intent intent = new Intent();
        // Stores copies, so later taps on this screen do not change the returned selection.
        SelectionCache.selectedNames = new ArrayList<String>(stickers);
        SelectionCache.selectedStickers = new HashMap<String, StickerItem>(
                stickersMap);
        setResult(4097, intent);
        finish();

    }

    private void markShown(String name) {
        // Stores true under the category path in the "STICKER" preferences.
        PrefsUtil.saveBoolean(this, prefsName, name, true);
    }

    private boolean isShown(String name) {
        return PrefsUtil.getBoolean2(this, prefsName, name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. The method returns false for every key code, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
