/*
 * Shows the files supplied by FilePresenter in a grid and lets the user open, select, delete or
 * download them. onCreate wires the views and asks the presenter for the list, which comes back
 * through showFileList. Each call builds a new PicAdapter, so picAdapter stays null until the
 * first list arrives and any selection is lost on reload. A long press starts selection,
 * PicAdapter reports counts through selectedFileCallback and noneFileCallback, and the delete and
 * download buttons act on that selection. Deletion runs in the presenter, which reports progress
 * through showDeleteFileDialog and calls deleteFileFinish to reload the grid.
 */
package com.selnelor.redfox.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.application.RFApplication;
import com.selnelor.redfox.bean.FileBean;
import com.selnelor.redfox.presenter.FilePresenter;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.adapter.PicAdapter;
import com.selnelor.redfox.view.dialog.AlertAppleStyleDialog;
import com.selnelor.redfox.view.dialog.DeleteFileDialog;
import com.selnelor.redfox.view.vinterface.FileActivityInterface;

import java.util.ArrayList;

import org.wlf.filedownloader.FileDownloader;

public class FileActivity extends ParentActivity implements View.OnClickListener, FileActivityInterface,
        SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,
        PicAdapter.FileManageInterface{

    private GridView gridView;
    private TextView fileStatus;
    private ImageView btnDelete;
    private TextView btnSelectAll;
    private ImageView btnDownload;
    private ImageView btnDownloadManager;
    private PicAdapter picAdapter;
    private ImageView btnBack;
    private FilePresenter filePresenter;
    private DeleteFileDialog deleteFileDialog;
    private SwipeRefreshLayout refreshLayout;
    private RFApplication rfApplication;

    /**
     * Intent extra keys used when onItemClick opens the preview and video screens.
     */
    public static final String PIC_FILE = "picFile";
    public static final String ITEM_POSITION = "itemPosition";
    public static final String VIDEO_FILE = "videoFile";

    /**
     * Set by a long press and cleared in cancelSelected.
     */
    private boolean isSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_file);
        rfApplication = (RFApplication) getApplication();
        gridView = (GridView) findViewById(R.id.grid_pic_list);
        fileStatus = (TextView) findViewById(R.id.file_status);
        btnDelete = (ImageView) findViewById(R.id.file_btn_delete);
        btnSelectAll = (TextView) findViewById(R.id.file_btn_selected_all);
        btnDownload = (ImageView) findViewById(R.id.file_btn_download);
        btnDownloadManager = (ImageView) findViewById(R.id.file_btn_download_manager);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        btnDelete.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        btnDownloadManager.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        filePresenter = new FilePresenter(this, this);
        deleteFileDialog = new DeleteFileDialog(this);
        // Consumes back key events with repeat count 0, so a plain back press does not close the
        // delete progress dialog; its negative button closes it.
        deleteFileDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                    return true;
                }
                return false;
            }
        });
        // The same button calls cancelDeleteFile whether it shows the cancel label during deletion
        // or the finished label afterwards.
        deleteFileDialog.setClickListener(new DeleteFileDialog.ClickListener() {
            @Override
            public void nagetive() {
                filePresenter.cancelDeleteFile();
            }
        });
        // Starts the first load; the result arrives through showFileList.
        filePresenter.getFileList();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.file_btn_delete:
                if(picAdapter != null){
                    // With nothing selected a toast replaces the confirmation. The list is read
                    // again inside positive(), so it reflects the selection at the moment of
                    // confirming.
                    if(picAdapter.getSelectedFileURLs().size() > 0) {

                        AlertAppleStyleDialog dialog = new AlertAppleStyleDialog(this);
                        dialog.setPositiveListener(new AlertAppleStyleDialog.PositiveListener() {
                            @Override
                            public void positive() {
                                if (picAdapter != null) {
                                    for(String str : picAdapter.getSelectedFileURLs()){
                                        LogUtil.log(str);
                                    }
                                    filePresenter.deleteFile(picAdapter.getSelectedFileURLs());
                                }
                            }
                        });
                        dialog.show();
                        dialog.setTitle(getString(R.string.file_activity_dialog_title));
                        dialog.setContent(getString(R.string.file_activity_dialog_delete_file_content));
                    }else{
                        CustomToast.showCustomToastCenter(FileActivity.this,getString(R.string.file_activity_none_selected_file),1000);
                    }
                }
                break;
            case R.id.file_btn_selected_all:
                if(picAdapter != null){
                    picAdapter.inverseSelected();
                }
                break;
            case R.id.file_btn_download:
                // Before the list loads picAdapter is null, which is treated as nothing selected.
                if(picAdapter == null || picAdapter.getSelectedFileURLs().size() == 0){
                    CustomToast.showCustomToastCenter(FileActivity.this,getString(R.string.file_activity_none_download_file),1000);
                }else{
                    // The cap counts download paths, not URLs: 20 selected paths start, 21 are
                    // refused with a toast.
                    if(picAdapter.getSelectedDownloadPathL().size()>20){
                        CustomToast.showCustomToastCenter(FileActivity.this,getString(R.string.file_activity_dfile_lim),1000);
                    }else {
                        // FileDownloader.start is called once per path on a background thread, so
                        // the click handler returns at once.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                long time = System.currentTimeMillis();
                                for (String path : picAdapter.getSelectedDownloadPathL()) {
                                    FileDownloader.start(path);
                                }
                                LogUtil.log("消耗时间：" + (System.currentTimeMillis() - time));
                            }
                        }).start();
                        // The toast reads the selection count before cancelSelected clears it, so
                        // these two steps must stay in this order.
                        CustomToast.showCustomToastCenter(FileActivity.this, String.format(getString(R.string.file_activity_add_file_download), "" + picAdapter.getSelectedFileURLs().size()), 1000);
                        cancelSelected();
                    }
                }
                break;

            case R.id.file_btn_download_manager:
                Intent intent = new Intent(FileActivity.this,DownloadManageActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Leaves selection mode: the status shows the total file count again and the select-all label
     * is reset. Does nothing until an adapter exists.
     */
    private void cancelSelected() {
        if(picAdapter != null) {
            isSelected = false;
            fileStatus.setText("" + picAdapter.getAllFileNum());
            picAdapter.cancelSelected();
            btnSelectAll.setText(getString(R.string.file_activity_ctrl_selected_all));
        }
    }


    @Override
    public void showFileList(ArrayList<FileBean> fileBeen) {
        refreshLayout.setRefreshing(false);
        fileStatus.setText("" + fileBeen.size());
        rfApplication.setFileBeanArrayList(fileBeen);
        picAdapter = new PicAdapter(fileBeen, this);
        picAdapter.setFileManageInterface(this);
        gridView.setAdapter(picAdapter);
    }

    @Override
    public void showDeleteFileDialog(int all, int compete, int error, boolean isComplete) {
        LogUtil.log("showDeleteFileDialog: "+all+" "+compete+" "+error+" "+isComplete);
        if(deleteFileDialog.isShowing()){
            deleteFileDialog.setContent(compete + "/" + all);
            if(isComplete){
                deleteFileDialog.setTitle(getResources().getString(R.string.file_activity_dialog_title_delete_finish));
                deleteFileDialog.setBtnNagetiveText(getString(R.string.file_activity_dialog_positive));
            }else{
                deleteFileDialog.setTitle(getResources().getString(R.string.file_activity_dialog_title_deleting));
                deleteFileDialog.setBtnNagetiveText(getResources().getString(R.string.file_activity_dialog_nagetive));
            }
        }else {
            deleteFileDialog.show();
            deleteFileDialog.setContent(compete + "/" + all);
            if (isComplete) {
                deleteFileDialog.setTitle(getResources().getString(R.string.file_activity_dialog_title_delete_finish));
                deleteFileDialog.setBtnNagetiveText(getString(R.string.file_activity_dialog_positive));
            } else {
                deleteFileDialog.setTitle(getResources().getString(R.string.file_activity_dialog_title_deleting));
                deleteFileDialog.setBtnNagetiveText(getResources().getString(R.string.file_activity_dialog_nagetive));
            }
        }
    }

    @Override
    public void deleteFileFinish() {
        filePresenter.getFileList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void deleteFileError() {

    }

    @Override
    public void onRefresh() {
        filePresenter.getFileList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // When getType() is true, VideoActivity opens with the bean. When it is false,
        // PreviewActivity opens with the bean and grid position, and the position is also stored
        // in RFApplication.
        if(picAdapter != null) {
            FileBean fileBean = (FileBean) picAdapter.getItem(i);
            Intent intent = null;
            if (fileBean.getType()) {
                intent = new Intent(FileActivity.this,VideoActivity.class);
                intent.putExtra(VIDEO_FILE, fileBean);
            } else {
                intent = new Intent(FileActivity.this, PreviewActivity.class);
                intent.putExtra(PIC_FILE,fileBean);
                intent.putExtra(ITEM_POSITION,i);
                rfApplication.setCurPosition(i);
            }
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // picAdapter is set whenever the grid has items, since showFileList is the only place an
        // adapter is attached. Returning true consumes the long press, so onItemClick does not
        // also fire.
        isSelected = true;
        btnSelectAll.setText(getString(R.string.file_activity_ctrl_selected_all));
        picAdapter.selectFile(i);
        return true;
    }

    @Override
    public void selectedFileCallback(int selectedFile,int total) {
        // Shows selected over total; for example, 2 of 15 appears as "2/15". noneFileCallback puts
        // back the plain total.
        fileStatus.setText(selectedFile+"/"+total);
    }

    @Override
    public void noneFileCallback() {
        fileStatus.setText(""+picAdapter.getAllFileNum());
    }



}
