/*
 * Shows remote files in a swipeable full-screen pager. A worker thread asks G.dv for the file
 * URLs, wraps each in a FileBean and posts the list to a main-looper Handler. The Handler sorts
 * the list by descending index, feeds PicViewPagerAdapter and moves the pager to itemPosition.
 * Page changes update picFile, itemPosition and the title; the popup menu acts on picFile.
 * Download queues its path with FileDownloader, delete calls G.dv.deleteFile off the main thread
 * and refetches the list on success, and detail fetches file info over HTTP into a
 * HintSingleDialog.
 */
package com.selnelor.redfox.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FileBean;
import com.selnelor.redfox.bean.FileDetail;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.http.CompatHttpClient;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.adapter.PicViewPagerAdapter;
import com.selnelor.redfox.view.dialog.HintSingleDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

import org.wlf.filedownloader.FileDownloader;

public class PicActivity extends BaseWhiteBarActivity implements View.OnClickListener , PopupMenu.OnMenuItemClickListener ,ViewPager.OnPageChangeListener {

    /**
     * what codes for handler messages posted by the worker threads.
     */
    public static final int MSG_GET_FILE_LIST  = 1;
    public static final int MSG_DELETE_SUCCESS = 2;
    public static final int MSG_DELETING_FILE  = 3;
    public static final int MSG_DELETE_FAILURE = 4;

    private CompatHttpClient compatHttpClient = CompatHttpClient.getInstence();
    /**
     * The file on the current page, and the target of every menu action. It starts from the Intent
     * extra and is replaced on each page selection.
     */
    private FileBean picFile;
    private PhotoView photoView;
    private ViewPager viewPager;
    private PicViewPagerAdapter picViewPagerAdapter;
    /**
     * Filled by G.dv.getFileList on the worker thread and cleared at the start of each fetch.
     */
    private List<String> stringList = new ArrayList<>();
    private List<FileBean> fileBeanList = new ArrayList<>();
    private HintSingleDialog hintSingleDialog;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtil.log("picacitivy:  onPageScrolled" + position);
    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.log("picacitivy: onPageSelected" + position);
        // The size check lets early page callbacks through harmlessly before the list has loaded.
        if (fileBeanList != null && fileBeanList.size() > position) {
            picFile = fileBeanList.get(position);
            itemPosition = position;
            setTitle(picFile.getFileNameSuffix());
            picViewPagerAdapter.setLoading(true);
            picViewPagerAdapter.setCurPosition(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager's idle state. Once the pager settles the adapter refreshes its
        // photo views; while dragging or settling it is marked loading.
        if (state == 0) {
            picViewPagerAdapter.setPhotoViews();
            LogUtil.log("picacitivy:  onPageScrollStateChanged" + state);
        } else {
            picViewPagerAdapter.setLoading(true);
        }

    }

    /**
     * Sorts by getIndex in descending order, so the highest index is page 0.
     */
    public class CompareFile implements Comparator<FileBean> {

        @Override
        public int compare(FileBean o1, FileBean o2) {
            return  o2.getIndex() - o1.getIndex();
        }
    }
    /**
     * The page to show. It comes from the Intent, follows page selections and is pulled back by
     * one when a refetch leaves it past the end.
     */
    private int itemPosition;
    /**
     * Bound to the main looper so list results from worker threads touch the pager and adapter on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_FILE_LIST:
                    // Empties the old list object before the reference is swapped for the worker's
                    // new list, which the adapter then receives.
                    fileBeanList.clear();
                    fileBeanList = (List<FileBean>) msg.obj;
                    Collections.sort(fileBeanList, new CompareFile());
                    picViewPagerAdapter.setFileBeanList(fileBeanList);
                    picViewPagerAdapter.notifyDataSetChanged();
                    // Keeps the position valid after a deletion shrinks the list. Example: with 5
                    // files, deleting the one at index 4 leaves 4 files, so itemPosition 4 becomes
                    // 3.
                    if (itemPosition >= fileBeanList.size()) {
                        itemPosition --;
                    }
                    viewPager.setCurrentItem(itemPosition, true);
                    picViewPagerAdapter.setLoading(true);
                    picViewPagerAdapter.notifyDataSetChanged();
                    LogUtil.log("文件数量： " + fileBeanList.size());
                    break;
                case MSG_DELETE_SUCCESS:
                    CustomToast.showCustomToastCenter(PicActivity.this, getString(R.string.pic_activity_delete_file_success), 1000);
                    // Refetches so the pager drops the deleted file and the position is clamped
                    // above.
                    getFileList();
                    break;

                case MSG_DELETE_FAILURE:
                    CustomToast.showCustomToastCenter(PicActivity.this, getString(R.string.pic_activity_delete_file_failure), 1000);
                    break;


            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_pic);
        // initView runs before the extras are read, so its setCurPosition sees itemPosition 0. The
        // Intent's position takes effect when MSG_GET_FILE_LIST is handled, which cannot happen
        // until onCreate has returned on the main thread.
        initView();
        picFile = (FileBean) getIntent().getSerializableExtra("picFile");
        itemPosition = getIntent().getIntExtra("itemPosition", 0);
        LogUtil.log("picacitivy: itemPosition" + itemPosition);
        // Requires the "picFile" extra, since its name is used for the title straight away.
        setTitle(picFile.getFileNameSuffix());
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        picViewPagerAdapter = new PicViewPagerAdapter(fileBeanList, this);
        picViewPagerAdapter.setCurPosition(itemPosition);
        viewPager.setAdapter(picViewPagerAdapter);
        viewPager.addOnPageChangeListener(this);

        mButtonLeft.setImageResource(R.drawable.ic_back);
        mButtonRight.setImageResource(R.drawable.ic_more);
        mButtonLeft.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);
        getFileList();
    }

    /**
     * Fetches the whole list, from 0 to G.dv.getFileCount(), on a new thread. fileBeanList1 is
     * created just above and is never null, so a MSG_GET_FILE_LIST message is always posted.
     */
    public void getFileList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                stringList.clear();
                List<FileBean> fileBeanList1 = new ArrayList<>();
                LogUtil.log("文件数量：" + G.dv.getFileCount());
                LogUtil.log(""+ G.dv.getFileList(0, G.dv.getFileCount(), stringList));
                for (String url : stringList) {
                    FileBean fileBean = new FileBean(url);
                    fileBeanList1.add(fileBean);
                    LogUtil.log("文件：" + fileBean.getFileName().substring(4, fileBean.getFileName().length()));
                }
                if (fileBeanList1 != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_GET_FILE_LIST;
                    msg.obj = fileBeanList1;
                    handler.sendMessage(msg);
                }
                LogUtil.log(G.dv.getDownloadPath());
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_btn_right:
               PopupMenu popupMenu = new PopupMenu(this, v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_pic_preview, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            case R.id.action_bar_btn_left:
                finish();
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.pic_download:
                if (picFile != null) {
                    // Queues the current file's absolute path with FileDownloader and confirms
                    // with a toast; nothing happens if no file is set.
                    FileDownloader.start(picFile.getAbsolutePath());
                    CustomToast.showCustomToastCenter(PicActivity.this, getString(R.string.toast_add_to_download_queue),1000);
                }
                break;
            case R.id.pic_delete:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A return value of 0 counts as success; any other value posts the failure
                        // message.
                        int i = G.dv.deleteFile(picFile.getFileUrl());
                        if (i == 0) {
                            handler.sendEmptyMessage(MSG_DELETE_SUCCESS);
                        } else {
                           handler.sendEmptyMessage(MSG_DELETE_FAILURE);
                        }
                    }
                }).start();

                break;
            case R.id.pic_detail:
                // Requests details for the current file by its URL. On response the formatted
                // detail text fills a single-button dialog that only closes; errors are just
                // logged.
                compatHttpClient.get(CompatHttpClient.HttpMethod.GET,
                        "http://192.168.0.1/cgi-bin/hi3510/getfileinfo.cgi?&-name=" + picFile.getFileUrl(),
                        null, new RequestCallBack<FileDetail>() {
                            @Override
                            public void onResponse(FileDetail fileDetail) {
                                LogUtil.log("url " + fileDetail.getFileDetail(PicActivity.this, picFile.getAbsolutePath()));
                                LogUtil.log("url " + picFile.getAbsolutePath() + " " + picFile.getFileUrl());
                                hintSingleDialog = new HintSingleDialog(PicActivity.this);
                                hintSingleDialog.setClickListener(new HintSingleDialog.ClickListener() {
                                    @Override
                                    public void nagetive() {
                                       //cancel click
                                        hintSingleDialog.dismiss();
                                    }
                                });
                                hintSingleDialog.show();
                                hintSingleDialog.setContent(fileDetail.getFileDetail(PicActivity.this, picFile.getAbsolutePath()));
                                hintSingleDialog.setTitle(getResources().getString(R.string.file_detail));
                                hintSingleDialog.setBtnNagetiveText(getString(R.string.file_close));
                            }

                            @Override
                            public void onError(Call e, Exception p) {
                                LogUtil.log("detail " + p.toString());
                            }
                        });
                break;
        }
        // Returns false after any item, leaving the event unconsumed.
        return false;
    }
}
