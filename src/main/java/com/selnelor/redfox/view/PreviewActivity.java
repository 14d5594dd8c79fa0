/*
 * Shows a swipeable preview of the files in the application's shared list, with buttons to
 * download, delete or view details of the file on screen. The pager reports an unbounded page
 * count but reuses four fragments. Pager position modulo 4 picks the fragment, and position modulo
 * the list size picks the file. onPageSelected writes both into the application object and
 * refreshes picFile and the title. Details are fetched over HTTP and shown as a popup or dialog.
 * Deletion runs on a worker thread and posts its outcome to a main-looper handler, which edits the
 * shared list and resyncs the pager.
 */
package com.selnelor.redfox.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.application.RFApplication;
import com.selnelor.redfox.bean.FileBean;
import com.selnelor.redfox.bean.FileDetail;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.http.CompatHttpClient;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.utils.ConfigUtil;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.dialog.HintSingleDialog;
import com.selnelor.redfox.view.fragment.PreviewFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.wlf.filedownloader.FileDownloader;

/**
 * 相册
 */
public class PreviewActivity extends BaseWhiteBarFragmentActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /**
     * File on screen; it is set from the intent in onCreate, replaced on each page selection, and
     * used as the target of the download, delete and detail actions.
     */
    private FileBean picFile;

    /**
     * Adapter kept so the delete handler can call notifyDataSetChanged on it.
     */
    private PreviewFragmentAdapter previewFragmentAdapter;
    /* 分别是 红,绿,灰,黄 */
    private Fragment[] fragments = new Fragment[]{
            PreviewFragment.newInstance(R.color.colorRed, 0),
            PreviewFragment.newInstance(R.color.greenDark, 1),
            PreviewFragment.newInstance(R.color.backGrey, 2),
            PreviewFragment.newInstance(R.color.yellow, 3)};

    private RFApplication rfApplication;
    private int itemPosition;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtil.log("picacitivy:  onPageScrolled" + position);
    }

    private HintSingleDialog hintSingleDialog;

    /**
     * Maps a pager position onto the file list by taking it modulo the list size; for example,
     * position 9 with 4 files gives index 1. An empty or null list leaves the current file as it
     * is.
     */
    @Override
    public void onPageSelected(int position) {
        if (rfApplication.getFileBeanArrayList() == null || rfApplication.getFileBeanArrayList().isEmpty()) {
            return;
        }
        // The fragment slot uses the fixed count 4, matching fragments.length. For example,
        // position 6 gives slot 2, and with 3 files the file index below is 6 % 3 = 0.
        int positionFragment = position % 4;
        LogUtil.log("picacitivy: onPageSelected" + position + " " + positionFragment);
        rfApplication.curPosition = position % rfApplication.getFileBeanArrayList().size();
        rfApplication.fragmentId = positionFragment;
        // Reads the file at the wrapped index so picFile and the title follow the page the user
        // lands on.
        picFile = rfApplication.getFileBeanArrayList().get(rfApplication.curPosition);
        setTitle(picFile.getFileNameSuffix());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_pic);
        rfApplication = (RFApplication) this.getApplication();
        // initView runs before the intent is read, so the starting page comes only from
        // rfApplication.curPosition. The intent's picFile is assigned afterwards and is the value
        // in place when onCreate returns.
        initView();
        picFile = (FileBean) getIntent().getSerializableExtra("picFile");
        // itemPosition is only logged; it does not choose the starting page.
        itemPosition = getIntent().getIntExtra("itemPosition", 0);
        LogUtil.log("picacitivy: itemPosition" + itemPosition);

        // The intent must carry a picFile extra, since its suffix is read without a null check.
        setTitle(picFile.getFileNameSuffix());

    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        previewFragmentAdapter = new PreviewFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(previewFragmentAdapter);
        viewPager.addOnPageChangeListener(this);
        // Opens at curPosition without animation. This raw pager position is what onPageSelected
        // later reduces modulo the list size.
        viewPager.setCurrentItem(rfApplication.curPosition, false);
        findViewById(R.id.file_btn_delete).setOnClickListener(this);
        findViewById(R.id.file_btn_download).setOnClickListener(this);
        findViewById(R.id.file_btn_download_manager).setOnClickListener(this);
        mButtonLeft.setImageResource(R.drawable.ic_back);
        mButtonRight.setImageResource(R.drawable.ic_detail);
        mButtonLeft.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);


        // All four fragments write into the same imgWidth and imgHeight, so these hold the size
        // from whichever fragment reported last; they stay 0 until one reports.
        for (Fragment fragment :
                fragments) {
            ((PreviewFragment) fragment).setImageListener(new PreviewFragment.ImageListener() {
                @Override
                public void onImageListener(int width, int height) {
                    PreviewActivity.this.imgHeight = height;
                    PreviewActivity.this.imgWidth = width;
                    LogUtil.log("图片宽高：" + width + "  " + height);
                }
            });
        }

    }

    /**
     * Singleton client used for both file detail requests.
     */
    private CompatHttpClient compatHttpClient = CompatHttpClient.getInstence();
    //预览大小
    private int imgWidth, imgHeight;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.action_bar_btn_left:
                finish();
                break;
            case R.id.action_bar_btn_right:
                // Requests details for picFile by its file URL. The response becomes a popup sized
                // to the last reported image size.
                compatHttpClient.get(CompatHttpClient.HttpMethod.GET, "http://192.168.0.1/cgi-bin/hi3510/getfileinfo.cgi?&-name=" + picFile.getFileUrl(), null, new RequestCallBack<FileDetail>() {
                    @Override
                    public void onResponse(FileDetail fileDetail) {
                        PopupWindow popupWindow = new PopupWindow(imgWidth, imgHeight);
                        TextView textView = new TextView(PreviewActivity.this);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setPadding(ConfigUtil.dip2px(PreviewActivity.this, 16), ConfigUtil.dip2px(PreviewActivity.this, 16), ConfigUtil.dip2px(PreviewActivity.this, 16), ConfigUtil.dip2px(PreviewActivity.this, 16));
                        textView.setBackgroundColor(getResources().getColor(R.color.fileDetailBackground));
                        textView.setText(fileDetail.getFileDetail(PreviewActivity.this, picFile.getAbsolutePath()));
                        popupWindow.setContentView(textView);
                        popupWindow.setOutsideTouchable(true);
                        // Drops the popup below the tapped button, shifted down by half the gap
                        // between pager and image heights; a 1200 px pager and an 800 px image
                        // give (1200 - 800) / 2 = 200.
                        popupWindow.showAsDropDown(v, 0, (viewPager.getMeasuredHeight() - imgHeight) / 2);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Failures are only logged, so no popup appears.
                        LogUtil.log("detail " + e.toString());
                    }
                });

                break;
            case R.id.file_btn_download:
                if (picFile != null) {
                    // Queues the file by its absolute path and tells the user; nothing happens if
                    // no file is set.
                    FileDownloader.start(picFile.getAbsolutePath());
                    CustomToast.showCustomToastCenter(this, getString(R.string.toast_add_to_download_queue), 1000);
                }
                break;
            case R.id.file_btn_download_manager:
                startActivity(new Intent(this, DownloadManageActivity.class));
                break;
            case R.id.file_btn_delete:
                // The delete call runs off the main thread. A result of 0 posts MSG_DELETE_SUCCESS
                // and any other value posts MSG_DELETE_FAILURE, so the list and pager updates
                // happen on the main looper.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (G.dv.deleteFile(picFile.getFileUrl()) == 0) {
                            handler.sendEmptyMessage(MSG_DELETE_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(MSG_DELETE_FAILURE);
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /**
     * Menu counterpart of onClick: download and delete work the same way, while the detail item
     * shows the response in a HintSingleDialog rather than a popup. Returns false for every item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.pic_download:
                if (picFile != null) {
                    FileDownloader.start(picFile.getAbsolutePath());
                    CustomToast.showCustomToastCenter(this, getString(R.string.toast_add_to_download_queue), 1000);
                }
                break;
            case R.id.pic_delete:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (G.dv.deleteFile(picFile.getFileUrl()) == 0) {
                            handler.sendEmptyMessage(MSG_DELETE_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(MSG_DELETE_FAILURE);
                        }
                    }
                }).start();
                break;
            case R.id.pic_detail:
                compatHttpClient.get(CompatHttpClient.HttpMethod.GET, "http://192.168.0.1/cgi-bin/hi3510/getfileinfo.cgi?&-name=" + picFile.getFileUrl(), null, new RequestCallBack<FileDetail>() {
                    @Override
                    public void onResponse(FileDetail fileDetail) {
                        LogUtil.log("url " + fileDetail.getFileDetail(PreviewActivity.this, picFile.getAbsolutePath()));
                        LogUtil.log("url " + picFile.getAbsolutePath() + " " + picFile.getFileUrl());
                        hintSingleDialog = new HintSingleDialog(PreviewActivity.this);
                        hintSingleDialog.setClickListener(new HintSingleDialog.ClickListener() {
                            @Override
                            public void nagetive() {
                                hintSingleDialog.dismiss();
                            }
                        });
                        hintSingleDialog.show();
                        hintSingleDialog.setContent(fileDetail.getFileDetail(PreviewActivity.this, picFile.getAbsolutePath()));
                        hintSingleDialog.setTitle(getResources().getString(R.string.file_detail));
                        hintSingleDialog.setBtnNagetiveText(getString(R.string.file_close));
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.log("detail " + e.toString());
                    }
                });
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Unbounded page count backed by the four shared fragments.
     */
    class PreviewFragmentAdapter extends FragmentPagerAdapter {


        public PreviewFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Passing position % fragments.length to the base class makes it look up and tag the
            // fragment by slot, so getItem only receives 0 to 3; position 9 becomes slot 1.
            return super.instantiateItem(container, position % fragments.length);
        }

        @Override
        public int getCount() {
            // Lets swiping continue forward past the end of the file list; onPageSelected wraps
            // the position back onto the files.
            return Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(Object object) {
            // The delete handler relies on this, since notifyDataSetChanged then rebuilds the
            // visible pages to show the file now at the same index.
            return POSITION_NONE;//每次都重新创建View。
        }
    }

    /**
     * Message codes for handler, which acts on MSG_DELETE_SUCCESS and MSG_DELETE_FAILURE.
     */
    public static final int MSG_GET_FILE_LIST = 0x00 + 1;
    public static final int MSG_DELETE_SUCCESS = 0x00 + 2;
    public static final int MSG_DELETING_FILE = 0x00 + 3;
    public static final int MSG_DELETE_FAILURE = 0x00 + 4;

    private List<String> stringList = new ArrayList<>();
    /**
     * 文件操作主执行函数
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELETE_SUCCESS:
                    CustomToast.showCustomToastCenter(PreviewActivity.this, PreviewActivity.this.getString(R.string.pic_activity_delete_file_success), 1000);
                    if(previewFragmentAdapter != null){
                        // Removes the entry at curPosition from the shared list; if nothing is
                        // left, the screen closes.
                        rfApplication.deleteFile(rfApplication.curPosition);
                        if (rfApplication.getFileBeanArrayList().isEmpty()) {
                            finish();
                            break;
                        }
                        //说明是最后一项
                        if(rfApplication.curPosition >= rfApplication.getFileBeanArrayList().size()){
                            // Deleting the last entry leaves curPosition one past the end, so it
                            // steps back. For 3 files with curPosition 2, the list shrinks to 2
                            // and curPosition becomes 1.
                            rfApplication.curPosition = rfApplication.curPosition - 1;
                            viewPager.setCurrentItem(rfApplication.curPosition, false);
                        }
                        previewFragmentAdapter.notifyDataSetChanged();
                        // Calling onPageSelected with the file index refreshes picFile and the
                        // title. It also sets fragmentId to curPosition % 4.
                        PreviewActivity.this.onPageSelected(rfApplication.curPosition);
                    }
                    break;
                case MSG_DELETE_FAILURE:
                    CustomToast.showCustomToastCenter(PreviewActivity.this, PreviewActivity.this.getString(R.string.pic_activity_delete_file_failure), 1000);
                    break;
            }
        }
    };

}
