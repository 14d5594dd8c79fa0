/*
 * Hosts two pages, downloads in progress and finished downloads, in a ViewPager whose fragments
 * live in a fixed array that the adapter also reads. onCreate reads the saved sort choice, then
 * initView wires the pager and tab labels and starts a background load of FileDownloader's file
 * list. The loader thread splits the records into two lists and posts a message. The handler on
 * the main thread passes the lists to the two fragments and hides the loading indicator. The tab
 * labels switch pages, the edit controls forward to the fragments, and the popup menu saves a sort
 * choice and tells the finished-downloads fragment to reload in that order.
 */
package com.selnelor.redfox.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.utils.SharedPreferenceUtils;
import com.selnelor.redfox.view.fragment.DownloadedFragment;
import com.selnelor.redfox.view.fragment.DownloadingFragment;
import com.selnelor.redfox.view.widget.AVLoadingIndicatorView;
import com.selnelor.redfox.view.widget.BallSpinFadeLoaderIndicator;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

public class DownloadManageActivity extends FragmentActivity implements View.OnClickListener,PopupMenu.OnMenuItemClickListener{

    private ImageView mBack;
    private TextView mEdit;
    private ImageView mEditImg;
    private TextView mDownloaded;
    private TextView mDownloading;
    private ViewPager viewPager;
    private ViewpagerAdapter adapter;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    private DownloadingFragment mDownloadingFragment;
    private DownloadedFragment mDownloadedFragment;
    /**
     * Loaded in onCreate from the preference "local.sort.type"; the default 0 equals
     * SORT_TYPE_ALL.
     */
    public int sortType = SORT_TYPE_ALL ;
    private SharedPreferenceUtils sharedPreferenceUtils;

    /**
     * These values are written under "local.sort.type" by onMenuItemClick and read back in
     * onCreate.
     */
    public static final int SORT_TYPE_ALL = 0x0;
    public static final int SORT_TYPE_TIME = 0x1;
    public static final int SORT_TYPE_MODE = 0x2;

    /**
     * Creating the fragments inside the initializer also assigns the two typed fields, so those
     * fields hold fresh instances until initView swaps in any restored ones.
     */
    private Fragment[] fragments = new Fragment[]{
            mDownloadingFragment = new DownloadingFragment(),
            mDownloadedFragment = new DownloadedFragment()
    };
    /**
     * The loader thread fills these lists and the handler reads them after the success message;
     * each load clears both lists first.
     */
    private ArrayList<DownloadFileInfo> downloadedFileInfos = new ArrayList<>();
    private ArrayList<DownloadFileInfo> downloadingFileInfos = new ArrayList<>();
    /**
     * Taken when the activity object is created, so the logged duration runs from construction to
     * the end of the load, not just the loader thread.
     */
    private long time = System.currentTimeMillis();
    public static final int MSG_LOADING_DOWNLOAD_INFO_FAILURE = 0;
    public static final int MSG_LOADING_DOWNLOAD_INFO_SUCCESS = 1;

    public interface  OperationInterface {
        void edit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_download_manage);
        sharedPreferenceUtils = new SharedPreferenceUtils(this);
        sortType = sharedPreferenceUtils.getInt("local.sort.type", 0);
        initView();
    }

    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there,
     * where fragments and views may be touched. Only the two what codes below are handled.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_LOADING_DOWNLOAD_INFO_SUCCESS:
                    mDownloadingFragment.updateData(downloadingFileInfos);
                    mDownloadedFragment.updateData(downloadedFileInfos,DownloadManageActivity.this  );

                    avLoadingIndicatorView.smoothToHide();
                    break;
                case MSG_LOADING_DOWNLOAD_INFO_FAILURE:
                    avLoadingIndicatorView.smoothToHide();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Must run after setContentView because every view here is looked up by id.
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        avLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.waiting);
        BallSpinFadeLoaderIndicator ballSpinFadeLoaderIndicator = new BallSpinFadeLoaderIndicator();
        avLoadingIndicatorView.setIndicator(ballSpinFadeLoaderIndicator);
        // After a recreation the FragmentManager already holds the pages under the tags
        // FragmentPagerAdapter gives them, "android:switcher:<pager id>:<position>", and the
        // adapter reuses those instead of calling getItem. Putting them back into the array keeps
        // the typed fields on the fragments actually shown. Without this, updateData would reach
        // fresh fragments that are never displayed.
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
            if (restored != null) {
                fragments[i] = restored;
            }
        }
        // The casts rely on array order: index 0 is the in-progress page and index 1 the finished
        // page, the same positions the tab clicks select.
        mDownloadingFragment = (DownloadingFragment) fragments[0];
        mDownloadedFragment = (DownloadedFragment) fragments[1];
        adapter = new ViewpagerAdapter(getSupportFragmentManager());


        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 highlights the in-progress label and shows the text edit button; page 1
                // highlights the finished label and shows the image button that opens the sort
                // menu.
                if (position == 0) {
                    mDownloaded.setTextColor(getResources().getColor(R.color.colorDarkGray));
                    mDownloading.setTextColor(getResources().getColor(R.color.black));
                    mEdit.setVisibility(View.VISIBLE);
                    mEditImg.setVisibility(View.GONE);
                }else {
                    mDownloading.setTextColor(getResources().getColor(R.color.colorDarkGray));
                    mDownloaded.setTextColor(getResources().getColor(R.color.black));
                    mEdit.setVisibility(View.GONE);
                    mEditImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
        viewPager.setCurrentItem(0);


        mBack = (ImageView) findViewById(R.id.back);
        mEdit = (TextView) findViewById(R.id.edit);
        mEditImg = (ImageView) findViewById(R.id.edit_img);

        mDownloaded = (TextView) findViewById(R.id.file_downloaded);
        mDownloading = (TextView) findViewById(R.id.file_downloading);

        mBack.setOnClickListener(this);
        mEditImg.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mDownloaded.setOnClickListener(this);
        mDownloading.setOnClickListener(this);

        loadingDowanloadData();
    }

    /**
     * Runs the query off the main thread and reports back through the handler.
     */
    public void loadingDowanloadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadedFileInfos.clear();
                downloadingFileInfos.clear();
                List<DownloadFileInfo> temp = FileDownloader.getDownloadFiles();
                for (DownloadFileInfo u : temp) {
                    // Status 5 goes to the finished list. Status 8 records are removed through
                    // FileDownloader.delete and appear in neither list. Every other status falls
                    // into the in-progress list, because the last condition is always true at that
                    // point.
                    if (u.getStatus() == 5) {
                        downloadedFileInfos.add(u);
                    }else if (u.getStatus() == 8){
                        FileDownloader.delete(u.getUrl(),true,null);
                    }else if (u.getStatus() != 5 ){
                        downloadingFileInfos.add(u);
                    }
                }
                LogUtil.log("downloadTest: long "+(System.currentTimeMillis()-time));
                // Posted only after both lists are complete.
                handler.sendEmptyMessage(MSG_LOADING_DOWNLOAD_INFO_SUCCESS);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.file_downloading:
                viewPager.setCurrentItem(0);
                break;
            case R.id.file_downloaded:
                viewPager.setCurrentItem(1);
                break;
            case R.id.edit:
                // The text edit button is visible on page 0, so it acts on the in-progress
                // fragment.
                mDownloadingFragment.edit();
                break;
            case R.id.edit_img:
                // Anchored to the tapped image; the chosen item is handled in onMenuItemClick.
                PopupMenu popupMenu = new PopupMenu(this, v);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.menu_file_type, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
        }
    }
    /**
     * Serves pages straight from the fragments array, so the page count and order follow that
     * array.
     */
    class ViewpagerAdapter extends FragmentPagerAdapter {

        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }


        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sort_all:
                sharedPreferenceUtils.setInt("local.sort.type", SORT_TYPE_ALL);
                mDownloadedFragment.loadFileDataByAll();
                break;
            case R.id.sort_time:
                sharedPreferenceUtils.setInt("local.sort.type", SORT_TYPE_TIME);
                mDownloadedFragment.loadFileDataByTime();
                break;
            case R.id.sort_type:
                sharedPreferenceUtils.setInt("local.sort.type", SORT_TYPE_MODE);
                mDownloadedFragment.loadFileDataByMode();
                break;

        }
        return false;
    }

    //当下载完成，此处通知mDownloadedFragment刷新，将新加入的适配器内
    public  void downloadCompleted(DownloadFileInfo downloadFileInfo){
        mDownloadedFragment.notifyDataSetChanged(downloadFileInfo);
    }
}
