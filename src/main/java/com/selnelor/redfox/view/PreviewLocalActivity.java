/*
 * Previews local image files in a swipeable pager and lets the user delete or share the one on
 * screen. The file list and starting index arrive in the intent and are stored on the application
 * object; onPageSelected and the delete handler then read and update them there. Four fragments
 * are reused for all pager positions by position % 4, while position modulo the list size picks
 * the file. Deletion asks for confirmation, deletes the file on a worker thread and posts the
 * result to a main-looper handler, which trims the list and resyncs the pager.
 */
package com.selnelor.redfox.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.selnelor.redfox.R;
import com.selnelor.redfox.application.RFApplication;
import com.selnelor.redfox.http.CompatHttpClient;
import com.selnelor.redfox.net.WifiUtils;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.dialog.AlertAppleStyleDialog;
import com.selnelor.redfox.view.dialog.HintSingleDialog;
import com.selnelor.redfox.view.fragment.PreviewLocalFragment;
import com.selnelor.redfox.view.widget.CustomViewpager;

import java.io.File;
import java.util.ArrayList;

public class PreviewLocalActivity extends BaseWhiteBarFragmentActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, ViewPager.OnPageChangeListener {
    private CustomViewpager viewPager;
    private PreviewLocalFragmentAdapter previewFragmentAdapter;
    //本地区域放置文件的List
    private ArrayList<File> fileArrayList = new ArrayList<>();
    /* 分别是 红,绿,灰,黄 */
    private Fragment[] fragments = new Fragment[]{
            PreviewLocalFragment.newInstance(R.color.colorRed, 0),
            PreviewLocalFragment.newInstance(R.color.greenDark, 1),
            PreviewLocalFragment.newInstance(R.color.backGrey, 2),
            PreviewLocalFragment.newInstance(R.color.yellow, 3)};

    private RFApplication rfApplication;
    private CompatHttpClient compatHttpClient = CompatHttpClient.getInstence();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtil.log("picacitivy:  onPageScrolled" + position);
    }

    private HintSingleDialog hintSingleDialog;

    @Override
    public void onPageSelected(int position) {
        // The list must be non-empty, because its size is the modulus. For example, position 5
        // with 2 files gives fragment slot 1 and file index 1.
        int positionFragment = position % 4;
        LogUtil.log("picacitivy: onPageSelected" + position + " " + positionFragment);
        rfApplication.currentItem = position % rfApplication.fileArrayList.size();
        rfApplication.localFragmentId = positionFragment;
        if (rfApplication.fileArrayList != null && rfApplication.fileArrayList.size() > position % rfApplication.fileArrayList.size()) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_pic_local);
        rfApplication = (RFApplication) this.getApplication();
        // The intent must carry the list under file.array.list and the index under current.item.
        // Both are stored before initView, whose setCurrentItem reads currentItem.
        rfApplication.fileArrayList = (ArrayList<File>) getIntent().getSerializableExtra("file.array.list");
        rfApplication.currentItem = getIntent().getIntExtra("current.item", 0);
        initView();
        LogUtil.log("picacitivy: itemPosition" + rfApplication.currentItem + "   " + rfApplication.fileArrayList.size());

    }

    private void initView() {
        viewPager = (CustomViewpager) findViewById(R.id.viewPager);

        previewFragmentAdapter = new PreviewLocalFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(previewFragmentAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(rfApplication.currentItem, false);
        findViewById(R.id.file_btn_delete).setOnClickListener(this);
        findViewById(R.id.file_btn_share).setOnClickListener(this);
        findViewById(R.id.file_btn_download_manager).setOnClickListener(this);
        mButtonLeft.setImageResource(R.drawable.ic_back);
        mButtonRight.setImageResource(R.drawable.ic_detail);
        // The detail button is hidden on this screen.
        mButtonRight.setVisibility(View.GONE);
        mButtonLeft.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);


        // All fragments share imgWidth and imgHeight, so the last report wins; both stay 0 until a
        // fragment reports.
        for (Fragment fragment :
                fragments) {
            ((PreviewLocalFragment) fragment).setImageListener(new PreviewLocalFragment.ImageListener() {
                @Override
                public void onImageListener(int width, int height) {
                    PreviewLocalActivity.this.imgHeight = height;
                    PreviewLocalActivity.this.imgWidth = width;
                    LogUtil.log("图片宽高：" + width + "  " + height);
                }
            });
        }

    }

    //预览大小
    private int imgWidth, imgHeight;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.action_bar_btn_left:
                finish();
                break;
            case R.id.file_btn_delete:
                // Deletion waits for the user to confirm in the dialog. The positive action
                // deletes the File at currentItem on a worker thread and posts success or failure
                // according to File.delete's result.
                final AlertAppleStyleDialog alertAppleStyleDialog = new AlertAppleStyleDialog(this);
                alertAppleStyleDialog.setPositiveListener(new AlertAppleStyleDialog.PositiveListener() {
                    @Override
                    public void positive() {
                        //删除当前对象
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (rfApplication.fileArrayList.get(rfApplication.currentItem).delete()) {//删除成功
                                    handler.sendEmptyMessage(MSG_DELETE_SUCCESS);
                                } else {//本地删除失败
                                    handler.sendEmptyMessage(MSG_DELETE_FAILURE);
                                }
                            }
                        }).start();
                    }
                });
                alertAppleStyleDialog.show();
                alertAppleStyleDialog.setTitle(getString(R.string.file_activity_dialog_title));
                alertAppleStyleDialog.setContent(getString(R.string.file_activity_dialog_delete_file_content));
                break;

            case R.id.file_btn_share:
                // When WifiUtils.isRedFoxDevice is true, the share button opens the system Wi-Fi
                // settings and returns without sharing.
                if (WifiUtils.isRedFoxDevice(this)) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                    return;
                }
                // Otherwise sends the current file as an image stream through a system chooser,
                // using a file URI built from the File at currentItem.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(rfApplication.fileArrayList.get(rfApplication.currentItem)));//分享当前文件
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "share"));
            case R.id.file_btn_download_manager:
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.pic_delete:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
                break;

            default:
                break;
        }
        // Returns false for every menu item.
        return false;
    }

    /**
     * Same paging scheme as the remote preview: an unbounded page count over four reused
     * fragments.
     */
    class PreviewLocalFragmentAdapter extends FragmentPagerAdapter {


        public PreviewLocalFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reduces the position to slot 0 to 3 before the base class looks up or creates the
            // fragment, so getItem never sees a larger index.
            return super.instantiateItem(container, position % fragments.length);
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged rebuild the visible pages after a deletion.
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

    /**
     * 文件操作主执行函数
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELETE_SUCCESS:
                    CustomToast.showCustomToastCenter(PreviewLocalActivity.this, PreviewLocalActivity.this.getString(R.string.pic_activity_delete_file_success), 1000);
                    if (previewFragmentAdapter != null) {
                        // currentItem is an int, so this is ArrayList.remove by index, dropping
                        // the entry whose file was just deleted.
                        rfApplication.fileArrayList.remove(rfApplication.currentItem);//本地删除文件
                        //说明是最后一项
                        if (rfApplication.fileArrayList.size() == 0) {
                            // An emptied list resets the index to 0 and closes the screen without
                            // calling onPageSelected, which needs a non-empty list.
                            rfApplication.currentItem = 0;
                            finish();
                        } else {
                            // The index moves back only when the deleted item was the last one. In
                            // other cases the same index now points to the next file.
                            if (rfApplication.currentItem >= rfApplication.fileArrayList.size()) {
                                rfApplication.currentItem = rfApplication.currentItem - 1;
                                viewPager.setCurrentItem(rfApplication.currentItem, false);
                            }
                            previewFragmentAdapter.notifyDataSetChanged();
                            // Calling onPageSelected with the file index stores the same index
                            // back and sets localFragmentId to currentItem % 4.
                            PreviewLocalActivity.this.onPageSelected(rfApplication.currentItem);
                        }
                    }
                    break;
                case MSG_DELETE_FAILURE:
                    CustomToast.showCustomToastCenter(PreviewLocalActivity.this, PreviewLocalActivity.this.getString(R.string.pic_activity_delete_file_failure), 1000);
                    break;
            }
        }
    };

}
