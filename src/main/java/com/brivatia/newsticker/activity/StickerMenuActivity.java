/*
 * Lets the user browse sticker categories in a side drawer, pick up to 20 stickers from a grid,
 * and return them to the caller. onCreate reads the category, menu index and remove flag from the
 * intent, then initViews wires every view and listener. Choosing a menu item only records
 * selectedIndex and stickerType and closes the drawer; onDrawerClosed then restyles and reloads
 * the grid for that category. Grid taps build selectedIds and selectedItems, which
 * finishWithSelection copies into SelectionCache before finishing with result code 4098. For the
 * DIY category, an image picked from the gallery goes to CutoutActivity, whose result also arrives
 * under request 4098.
 */
package com.brivatia.newsticker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.quickgridcollage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AdManager;
import unnamed.BannerItem;
import unnamed.BaseActivity;
import unnamed.DensityUtil;
import unnamed.PrefsUtil;
import unnamed.SelectionCache;
import unnamed.StickerCategory;
import unnamed.StickerGridAdapter;
import unnamed.StickerItem;
import unnamed.StickerMenuAdapter;

public class StickerMenuActivity extends BaseActivity {

    /**
     * 是否需要删除
     */
    private boolean removeFlag = true;
    private DrawerLayout drawerLayout;
    private FrameLayout topButton;
    private FrameLayout adLayout;
    private FrameLayout openMenuButton;
    private FrameLayout addDiyButton;
    private FrameLayout deleteButton;
    /**
     * Created when the activity is constructed; used only to post the delayed drawer open and
     * close of the first-visit hint.
     */
    private Handler handler = new Handler();
    /**
     * Names of the picked stickers, in tap order. The grid click handler caps it at 20 entries,
     * and each name it adds is also put into selectedItems as a key.
     */
    private List<String> selectedIds = new ArrayList<>();
    private Map<String, StickerItem> selectedItems = new HashMap<>();


    private RecyclerView menuList;                      // 左侧菜单列表
    private StickerGridAdapter stickerAdapter;          // 贴图网格的适配器
    private StickerMenuAdapter menuAdapter;             // 左侧菜单列表的适配器

    private GridView stickerGrid;
    private StickerCategory stickerType;                // 当前贴图类型
    private int selectedIndex;                          // 当前选项卡
    private TextView selectedCountText;
    /**
     * Language code of the default locale; only compared with "zh" to shift the ad message margin.
     */
    private String language;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_menu);
        // The same AdManager instance is fetched again in onDestroy, where it is released.
        AdManager.getInstance(StickerMenuActivity.this);

        // The extra may be absent, so stickerType can be null here and later.
        this.stickerType = (StickerCategory) getIntent().getSerializableExtra("StickerTypeEnum");
        // markTypeSeen writes the same preference key that isAdHidden reads. A category opened
        // here therefore hides its own ad below, except HALLOWEEN and WEDDING, which are never
        // marked.
        if (stickerType != null && stickerType != StickerCategory.HALLOWEEN && stickerType != StickerCategory.WEDDING) {
            markTypeSeen(stickerType.getPath());
        }

        this.selectedIndex = getIntent().getIntExtra("stickerIndex", 0);
        this.removeFlag = getIntent().getBooleanExtra("remove", false);
        this.language = Locale.getDefault().getLanguage();
        // checkFirstVisit runs before removeFlag is tested and writes its flag as it runs, so
        // "hdiy" is used up on the first open even when removeFlag is false. Index 1 is forced
        // only if both hold.
        if (checkFirstVisit("hdiy") && removeFlag) {
            this.selectedIndex = 1;
        }

        // 初始化组件
        initViews();

        // stickerType comes from an intent extra and may be null; the ad layout is hidden then.
        if (stickerType == null || isAdHidden(stickerType.getPath())) adLayout.setVisibility(View.GONE);
        else adLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Same DIY-only rule that onDrawerClosed applies whenever the category changes.
        if (this.stickerType == StickerCategory.DIY) {
            this.addDiyButton.setVisibility(View.VISIBLE);
            this.deleteButton.setVisibility(View.VISIBLE);
        }
        else {
            this.addDiyButton.setVisibility(View.GONE);
            this.deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        hideSystemUi();

        // Only on the first resume ever: the "first" flag is then saved. The drawer opens at 600
        // ms and closes at 1600 ms, so it shows for about one second, and the close also fires
        // onDrawerClosed.
        if (checkFirstVisit("first")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.openDrawer(menuList);
                }
            }, 600L);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawer(menuList);
                }
            }, 1600L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放资源
        if (this.stickerAdapter != null) {
            this.stickerAdapter.recycleImages();
            this.stickerAdapter = null;
        }
        if (menuAdapter != null) {
            this.menuAdapter.recycleImages();
            this.menuAdapter = null;
        }
        AdManager.getInstance(StickerMenuActivity.this).release();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        this.topButton = (FrameLayout) this.findViewById(R.id.btn_top);
        this.adLayout = (FrameLayout) this.findViewById(R.id.ad_video_layout);
        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.contentDrawer);
        this.stickerGrid = (GridView) this.findViewById(R.id.sticker_grid);
        FrameLayout backButton = (FrameLayout) this.findViewById(R.id.btn_back_menu);
        FrameLayout selectedButton = (FrameLayout) this.findViewById(R.id.btn_selected);
        this.selectedCountText = (TextView) this.findViewById(R.id.txt_selected_number);
        this.menuList = (RecyclerView) this.findViewById(R.id.menu_list);
        this.openMenuButton = (FrameLayout) this.findViewById(R.id.btn_open_menu);
        this.addDiyButton = (FrameLayout) this.findViewById(R.id.btn_add_diy);
        this.deleteButton = (FrameLayout) this.findViewById(R.id.btn_delete);

        // 设置GridView应该显示多少列
        if (this.stickerType != null) {
            switch (this.stickerType) {
                case TEXT:
                    // TEXT gets 3 columns and a light background, HISTORY gets 4 columns and a
                    // grey one, and every other category gets 4 on light. onDrawerClosed repeats
                    // this switch.
                    findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#f4f4f4"));
                    this.stickerGrid.setNumColumns(3);
                    break;
                case HISTORY:
                    findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#c7c7c7"));
                    this.stickerGrid.setNumColumns(4);
                    break;
                default:
                    findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#f4f4f4"));
                    this.stickerGrid.setNumColumns(4);
                    break;
            }
        }
        // View.setOnClickListener makes the view clickable even with a null listener, so taps on
        // the ad area are consumed instead of reaching views behind it.
        adLayout.setOnClickListener(null);
        // 给GridView加入一个 网格视图列表适配器
        this.stickerAdapter = new StickerGridAdapter(this, this.stickerType);
        this.stickerGrid.setAdapter(stickerAdapter);

        // 设置左侧菜单列表默认竖向滚动
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.menuList.setLayoutManager(layoutManager);

        // 设置左侧菜单列表适配器
        this.menuAdapter = new StickerMenuAdapter(this, this.removeFlag);
        // -1 means no preselected menu entry, so neither the highlight nor the scroll is applied.
        if (this.selectedIndex != -1) {
            this.menuAdapter.setSelectedIndex(this.selectedIndex);
        }
        this.menuList.setAdapter(this.menuAdapter);
        if (this.selectedIndex != -1) {
            this.menuList.scrollToPosition(this.selectedIndex);
        }

        this.menuList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The button is toggled only once scrolling has stopped, and shows only when the
                // list rests at its bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isScrolledToEnd(recyclerView)) {
                        topButton.setVisibility(View.VISIBLE);
                    } else {
                        topButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        this.topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuList.scrollToPosition(0);
            }
        });

        this.menuAdapter.setOnMenuItemClickListener(new StickerMenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View v, int position) {
                // The category comes from the clicked view's tag. The grid is not reloaded here:
                // closeDrawer leads to onDrawerClosed, which uses the fields set just above.
                BannerItem item = (BannerItem) v.getTag();
                selectedIndex = position;
                stickerType = item.getCategory();
                drawerLayout.closeDrawer(menuList);
                if (stickerAdapter != null) {
                    // Leaves delete mode, so the new category opens ready for selection.
                    stickerAdapter.setEditMode(false);
                }
            }
        });

        this.openMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(menuList);
            }
        });

        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {}

            @Override
            public void onDrawerOpened(View drawerView) {
                // Slides the open button left by its own width over 200 ms, then hides it;
                // onDrawerClosed plays the reverse.
                TranslateAnimation animation = new TranslateAnimation(0, -openMenuButton.getWidth(), 0, 0);
                animation.setDuration(200);
                openMenuButton.startAnimation(animation);
                openMenuButton.setVisibility(View.INVISIBLE);
                menuAdapter.refresh();
                if (isScrolledToEnd(menuList)) topButton.setVisibility(View.VISIBLE);
                else topButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                openMenuButton.setVisibility(View.VISIBLE);
                TranslateAnimation animation = new TranslateAnimation(-openMenuButton.getWidth(), 0, 0, 0);
                animation.setDuration(200);
                openMenuButton.startAnimation(animation);
                topButton.setVisibility(View.INVISIBLE);

                // Only WEDDING and HALLOWEEN can show the ad, and only while their preference flag
                // is not set.
                if (stickerType == StickerCategory.WEDDING || stickerType == StickerCategory.HALLOWEEN) {
                    if (isAdHidden(stickerType.getPath())) adLayout.setVisibility(View.GONE);
                    else adLayout.setVisibility(View.VISIBLE);
                }
                else {
                    adLayout.setVisibility(View.GONE);
                }

                stickerGrid.smoothScrollToPosition(0);
                if (stickerType == StickerCategory.DIY) {
                    addDiyButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                }
                else {
                    addDiyButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                }

                switch (stickerType) {
                    case HISTORY:
                        findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#c7c7c7"));
                        stickerGrid.setNumColumns(4);
                        break;
                    case TEXT:
                        findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#f4f4f4"));
                        stickerGrid.setNumColumns(3);
                        break;
                    default:
                        findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#f4f4f4"));
                        stickerGrid.setNumColumns(4);
                        break;
                }
                // An index of -1 loads entry 0.
                if (selectedIndex == -1) stickerAdapter.setData(0, stickerType);
                else stickerAdapter.setData(selectedIndex, stickerType);
                // Invalidation makes the grid rebuild every cell for the new category and column
                // count.
                stickerAdapter.notifyDataSetInvalidated();
            }

            @Override
            public void onDrawerStateChanged(int newState) {}
        });

        this.stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (stickerAdapter != null) {
                    // In edit mode, taps are left to the adapter's sticker click listener, which
                    // deletes files.
                    if (!stickerAdapter.isEditMode()) {
                        StickerItem item = (StickerItem) stickerAdapter.getStickerList().getItem(position);
                        // List.remove returns true when the name was already picked, so a second
                        // tap deselects it. Selection is keyed by name, so equal names share one
                        // slot.
                        if (selectedIds.remove(item.getName())) {
                            if (selectedIndex == -1) stickerAdapter.toggleSelection(0, position);
                            else stickerAdapter.toggleSelection(selectedIndex, position);
                        }
                        else {
                            // With 19 names picked, the tap adds a 20th; with 20 already, it only
                            // shows the toast and toggles nothing.
                            if (selectedIds.size() < 20) {
                                if (selectedIndex == -1) stickerAdapter.toggleSelection(0, position);
                                else stickerAdapter.toggleSelection(selectedIndex, position);
                                selectedIds.add(item.getName());
                                selectedItems.put(item.getName(), item);
                            }
                            else {
                                Toast.makeText(StickerMenuActivity.this, getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
                            }
                        }
                        // The counter always shows the list size after the tap, including after a
                        // deselect.
                        selectedCountText.setText(String.valueOf(selectedIds.size()));
                    }
                }
            }
        });

        this.addDiyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Request code 9 is handled in onActivityResult, which forwards the picked
                    // image.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, 9);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.stickerAdapter.setOnStickerClickListener(new StickerGridAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(StickerItem item) {
                File f = new File(item.getFilePath());
                f.delete();
                if (f.length() == 0) {
                    f.delete();
                }
                // Reloads the current category so the deleted sticker's cell disappears.
                if (selectedIndex == -1) stickerAdapter.setData(0, stickerType);
                else stickerAdapter.setData(selectedIndex, stickerType);
            }
        });

        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the mode; the grid contents are not reloaded.
                stickerAdapter.setEditMode(!stickerAdapter.isEditMode());
            }
        });

        selectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live list and map are passed; finishWithSelection copies them.
                finishWithSelection(selectedIds, selectedItems);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // For Chinese, the ad message gets a 10 dp left margin, converted to pixels for the layout
        // params.
        if ("zh".equals(language)) {
            TextView txtAdMessage = (TextView) findViewById(R.id.txt_ad_messenge);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) txtAdMessage.getLayoutParams();
            params.leftMargin = DensityUtil.dip2px(this, 10.0F);
            txtAdMessage.setLayoutParams(params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result is acted on only when data is present and it came from CutoutActivity
        // (4098). The activity then finishes with result 4098 and the current category and index,
        // without touching SelectionCache.
        if (resultCode != RESULT_OK) {
            if (data != null) {
                if (requestCode == 4098) {
                    Intent it = new Intent();
                    it.putExtra("StickerTypeEnum", stickerType);
                    it.putExtra("stickerIndex", selectedIndex);
                    setResult(4098, it);
                    finish();
                }
            }
        } else {
            switch (requestCode) {
                case 9:
                    // The picked image's URI is passed as a string to CutoutActivity; its result
                    // comes back under request 4098.
                    Uri img_uri = data .getData();
                    if (img_uri != null) {
                        Intent it = new Intent(this, CutoutActivity.class);
                        it.putExtra("uri", img_uri.toString());
                        startActivityForResult(it, 4098);
                    } else {
                        Toast.makeText(getApplicationContext(), "The image does not exist!", Toast.LENGTH_LONG).show();
                    }
                    break;

            }
        }

    }

    /**
     * Copies the selection into new collections in SelectionCache's static fields, so later edits
     * to the activity's own list and map do not reach the caller. The intent carries only the
     * category and menu index.
     */
    public void finishWithSelection(List<String> ids, Map<String, StickerItem> stickers) {
        Intent it = new Intent();
        it.putExtra("StickerTypeEnum", stickerType);
        it.putExtra("stickerIndex", selectedIndex);
        SelectionCache.selectedNames = new ArrayList<>(ids);
        SelectionCache.selectedStickers = new HashMap<>(stickers);
        setResult(4098, it);
        finish();
    }

    /**
     * Shares its preference file and key with isAdHidden, so marking a category seen makes
     * isAdHidden return true for it.
     */
    private void markTypeSeen(String type) {
        PrefsUtil.saveBoolean(this, StickerActivity.prefsName, type, true);
    }

    private boolean isAdHidden(String type) {
        return PrefsUtil.getBoolean2(this, StickerActivity.prefsName, type);
    }

    private void markFirstVisit(String tag) {
        PrefsUtil.saveString(this, "menu", tag, "1");
    }

    /**
     * Returns true exactly once per tag: the first call finds no "1", saves it and returns true;
     * every later call returns false.
     */
    private boolean checkFirstVisit(String tag) {
        if ("1".equals(PrefsUtil.getString2(this, "menu", tag))) {
            return false;
        }
        else {
            markFirstVisit(tag);
            return true;
        }
    }

    /**
     * Null gives false. For example, extent 800 plus offset 1200 is 2000, which reaches a range of
     * 2000, so the list counts as scrolled to the end.
     */
    public boolean isScrolledToEnd(RecyclerView view) {
        return (view != null) && (view.computeVerticalScrollExtent() + view.computeVerticalScrollOffset() >= view.computeVerticalScrollRange());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setResult, so the caller receives RESULT_CANCELED. False is
        // returned for every key, including Back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

}
