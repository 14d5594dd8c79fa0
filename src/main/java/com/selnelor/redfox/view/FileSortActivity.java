/*
 * Shows the media files listed by FileSortActivityInterface's presenter in a three-column grid,
 * grouped all together, by creation day or by file type, and lets the user open, select, delete or
 * queue files for download. The presenter delivers the list through showFileList, which stores it
 * and calls loadingData to build fileGroupBeans for the adapter with the sort mode kept in
 * preferences. Day grouping fetches each file's details over HTTP on a worker thread and hands the
 * groups back through the main-thread handler. Deletion runs through the presenter, which reports
 * progress to showDeleteFileDialog and ends by reloading the list.
 */
package com.selnelor.redfox.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.selnelor.redfox.R;
import com.selnelor.redfox.application.RFApplication;
import com.selnelor.redfox.bean.FileBean;
import com.selnelor.redfox.bean.FileDetail;
import com.selnelor.redfox.bean.FileGroupBean;
import com.selnelor.redfox.http.CompatHttpClient;
import com.selnelor.redfox.net.StringParser;
import com.selnelor.redfox.presenter.FileSortPresenter;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.utils.SharedPreferenceUtils;
import com.selnelor.redfox.view.adapter.FileGroupAdapter;
import com.selnelor.redfox.view.adapter.SectionedSpanSizeLookup;
import com.selnelor.redfox.view.dialog.AlertAppleStyleDialog;
import com.selnelor.redfox.view.dialog.DeleteFileDialog;
import com.selnelor.redfox.view.vinterface.FileSortActivityInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

public class FileSortActivity extends BaseWhiteBarActivity implements View.OnClickListener, FileSortActivityInterface, PopupMenu.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sort modes: loadingData picks the grouping method from sortTypeMode, and the chosen value is
     * stored under "preview.sort.type".
     */
    public static final int SORT_TYPE_ALL = 10;

    public static final int SORT_TYPE_TIME = 11;

    public static final int SORT_TYPE_MODE = 12;

    /**
     * Group name given to the single group that sortByAll builds.
     */
    public static final String FILE_SORT_TYPE_ALL = "file.sort.type.all";

    /**
     * Intent extra keys: PIC_FILE and ITEM_POSITION go to PreviewActivity, VIDEO_FILE goes to
     * VideoActivity.
     */
    public static final String ITEM_POSITION = "itemPosition";

    public static final String PIC_FILE = "picFile";

    public static final String VIDEO_FILE = "videoFile";

    /**
     * Message code the day-grouping worker thread posts its finished groups with; handleMessage
     * acts on no other code.
     */
    public static final int MSG_GET_FILE_LIST = 1;

    public static final int MSG_DELETE_SUCCESS = 2;
    public static final int MSG_DELETING_FILE = 3;

    private ImageView btnDelete;
    private ImageView btnDownload;
    private ImageView btnDownloadManage;
    private ImageView btnSelectAll;
    private ImageView btnSelectInverse;

    private SwipeRefreshLayout refreshLayout;
    private FileGroupAdapter mAdapter;

    private DeleteFileDialog deleteFileDialog;
    private SharedPreferenceUtils sharedPreferenceUtils;

    /**
     * Current grouping mode, restored from preferences in onCreate and changed only by the sort
     * menu.
     */
    public int sortTypeMode = SORT_TYPE_ALL;

    private FileSortPresenter fileSortPresenter;
    private RFApplication rfApplication;

    public ArrayList<String> titleNames = new ArrayList<>();
    /**
     * Groups handed to the adapter; each sort method clears and rebuilds this same list, and the
     * handler fills it for day grouping.
     */
    public ArrayList<FileGroupBean> fileGroupBeans = new ArrayList<>();
    /**
     * Latest list from the presenter; sortByAll and sortByType reorder it in place, while
     * sortByTime reads a copy of it.
     */
    public ArrayList<FileBean> fileBeanArrayList = new ArrayList<>();

    private RecyclerView mRecyclerView;

    private CompatHttpClient compatHttpClient = CompatHttpClient.getInstence();

    private List<String> stringList = new ArrayList<>();

    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registers.
     */
    private OnSimpleFileDownloadStatusListener downloadStatusListener;

    // 刷新视图
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread, so the adapter is only updated there even though day grouping
        // builds its groups on a worker thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_FILE_LIST:
                    // Groups by time that arrive after another sort was chosen are dropped.
                    if (sortTypeMode != SORT_TYPE_TIME) {
                        break;
                    }
                    fileGroupBeans.clear();
                    // The object is the ArrayList<FileGroupBean> built in sortByTime, copied into
                    // the shared list rather than used directly.
                    fileGroupBeans.addAll((List<FileGroupBean>) msg.obj);
                    mAdapter.setData(fileGroupBeans);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_file_sort);
        mButtonLeft.setImageResource(R.drawable.ic_back);
        mButtonRight.setImageResource(R.drawable.ic_sort);


        btnDelete = (ImageView) findViewById(R.id.file_btn_delete);
        btnDownload = (ImageView) findViewById(R.id.file_btn_download);
        btnDownloadManage = (ImageView) findViewById(R.id.file_btn_download_manager);
        btnSelectAll = (ImageView) findViewById(R.id.file_btn_select_all);
        btnSelectInverse = (ImageView) findViewById(R.id.file_btn_select_inverse);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        btnDelete.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        btnDownloadManage.setOnClickListener(this);
        btnSelectInverse.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
        mButtonLeft.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);
        // The preferences and the sort mode must be loaded before getFileList is called below,
        // since the reply is grouped by sortTypeMode.
        sharedPreferenceUtils = new SharedPreferenceUtils(this);
        rfApplication = (RFApplication) getApplication();
        sortTypeMode = sharedPreferenceUtils.getInt("preview.sort.type", SORT_TYPE_ALL);
        fileSortPresenter = new FileSortPresenter(this, this);
        deleteFileDialog = new DeleteFileDialog(this);
        // Consumes the back key while the delete progress dialog is open, so that dialog can only
        // be closed through its button.
        deleteFileDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        // The dialog's button asks the presenter to stop the running deletion.
        deleteFileDialog.setClickListener(new DeleteFileDialog.ClickListener() {
            @Override
            public void nagetive() {
                fileSortPresenter.cancelDeleteFile();
            }
        });
        mRecyclerView = ((RecyclerView) findViewById(R.id.recyclerView));
        mAdapter = new FileGroupAdapter(this);
        // i is the group index and i1 the file's index inside that group's fileList.
        mAdapter.setOnViewItemClick(new FileGroupAdapter.OnViewItemClick() {
            @Override
            public void onItemClick(int i, int i1) {
                if (mAdapter != null) {
                    FileBean fileBean = fileGroupBeans.get(i).fileList.get(i1);
                    //videoFile数据存储
                    rfApplication.setFileBeanArrayList(fileGroupBeans.get(i).fileList);
                    Intent intent;
                    // getType() true opens the video player, false opens the picture preview.
                    if (fileBean.getType()) {
                        intent = new Intent(FileSortActivity.this, VideoActivity.class);
                        intent.putExtra(VIDEO_FILE, fileBean);
                    } else {
                        intent = new Intent(FileSortActivity.this, PreviewActivity.class);
                        intent.putExtra(PIC_FILE, fileBean);
                        //fileBeanArrayList的position
                        intent.putExtra(ITEM_POSITION, i1);
                        rfApplication.setCurPosition(i1);
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(int i, int i1) {

            }

            @Override
            public void onItemSelected(int i, int i1) {
                mAdapter.selectItem(i, i1);
            }
        });
        // Three spans per row; the lookup gets both the adapter and the manager so it can size
        // each cell by its section.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(mAdapter, gridLayoutManager));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Asks the presenter for the file list; grouping happens once it arrives in showFileList.
        fileSortPresenter.getFileList();

        // Redraws the grid each time a download completes, so the items can reflect their new
        // download state.
        downloadStatusListener = new OnSimpleFileDownloadStatusListener() {

            @Override
            public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
                super.onFileDownloadStatusCompleted(downloadFileInfo);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        FileDownloader.registerDownloadStatusListener(downloadStatusListener);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the downloader from calling into an adapter
        // of a destroyed screen.
        FileDownloader.unregisterDownloadStatusListener(downloadStatusListener);
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Each sort choice stores the new mode and rebuilds the groups from the list already
        // loaded, with no new request.
        switch (menuItem.getItemId()) {
            case R.id.sort_all:
                sortTypeMode = SORT_TYPE_ALL;
                sharedPreferenceUtils.setInt("preview.sort.type", sortTypeMode);
                loadingData();
                break;
            case R.id.sort_time:
                sortTypeMode = SORT_TYPE_TIME;
                sharedPreferenceUtils.setInt("preview.sort.type", sortTypeMode);
                loadingData();
                break;
            case R.id.sort_type:
                sortTypeMode = SORT_TYPE_MODE;
                sharedPreferenceUtils.setInt("preview.sort.type", sortTypeMode);
                loadingData();
                break;
            default:
                break;
        }
        // Returning false leaves the click unconsumed, so other menu handling still runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_btn_delete:
                if (mAdapter != null) {
                    // Deletion asks for confirmation first; with nothing selected only a toast is
                    // shown.
                    if (mAdapter.getSelectedFiles().size() > 0) {
                        AlertAppleStyleDialog alertAppleStyleDialog = new AlertAppleStyleDialog(this);
                        alertAppleStyleDialog.setPositiveListener(new AlertAppleStyleDialog.PositiveListener() {
                            @Override
                            public void positive() {
                                if (mAdapter != null) {
                                    for (String path : mAdapter.getDeleteFileUrl()) {
                                        LogUtil.log(path);
                                    }
                                    // The presenter gets the URLs of the selected files and from
                                    // then on drives showDeleteFileDialog and deleteFileFinish.
                                    fileSortPresenter.deleteFile(mAdapter.getDeleteFileUrl());
                                }
                            }
                        });
                        // The title and content are set after show(), which the dialog's setters
                        // may need to find their views.
                        alertAppleStyleDialog.show();
                        alertAppleStyleDialog.setTitle(getString(R.string.file_activity_dialog_title));
                        alertAppleStyleDialog.setContent(getString(R.string.file_activity_dialog_delete_file_content));
                    } else {
                        CustomToast.showCustomToastCenter(FileSortActivity.this,
                                getString(R.string.file_activity_none_selected_file),
                                1000);
                    }
                }
                break;
            case R.id.file_btn_download:
                // At most 20 files can be queued at once; zero or more than 20 only shows a toast
                // and keeps the selection.
                if (mAdapter.getSelectedFiles().size() == 0) {
                    CustomToast.showCustomToastCenter(FileSortActivity.this,
                            getString(R.string.file_activity_none_download_file),
                            1000);
                } else if(mAdapter.getSelectedFiles().size() > 20) {
                    CustomToast.showCustomToastCenter(this, getString(R.string.file_activity_dfile_lim), 1000);
                } else {
                    // Downloads are queued off the UI thread. The links are taken first, since the
                    // toast and the clearing of the selection below run right away, without
                    // waiting for this thread.
                    //需要下载的文件链接
                    final List<String> strings = mAdapter.getDownloadFileUrl();
                    // Each URL is passed to FileDownloader.start in turn, and the time for
                    // queueing them all is logged.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long startTime = System.currentTimeMillis();
                            for (String url : strings) {
                                FileDownloader.start(url);
                            }
                            LogUtil.log("消耗时间：" + (System.currentTimeMillis() - startTime));
                        }
                    }).start();

                    // The count is read before cancelSelected clears the selection, so the toast
                    // shows the number just queued.
                    CustomToast.showCustomToastCenter(FileSortActivity.this,
                            String.format(getString(R.string.file_activity_add_file_download),
                                    mAdapter.getSelectedFiles().size() + ""),
                            1000);
                    cancelSelected();
                }
                break;
            case R.id.file_btn_download_manager:
                Intent intent = new Intent(FileSortActivity.this, DownloadManageActivity.class);
                startActivity(intent);
                break;
            case R.id.file_btn_select_all:
                if (mAdapter != null) {
                    mAdapter.selectAll();
                }
                break;
            case R.id.file_btn_select_inverse:
                if (mAdapter != null) {
                    mAdapter.inverse();
                }
                break;
            case R.id.action_bar_btn_left:
                finish();
                break;
            case R.id.action_bar_btn_right:
                // Builds the sort menu each time from menu_file_type, with this activity handling
                // the choice in onMenuItemClick.
                PopupMenu popup = new PopupMenu(this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_file_type, popup.getMenu());
                popup.setOnMenuItemClickListener(this);
                popup.show();
                break;
            default:
                break;
        }
    }

    /**
     * Clears every selection in the adapter; used after a download batch is queued.
     */
    private void cancelSelected() {
        if (mAdapter != null) {
            mAdapter.selectNone();
        }
    }

    /**
     * delete file error
     */
    @Override
    public void deleteFileError() {

    }

    /**
     * Part of FileSortActivityInterface; this screen draws nothing here and shows its delete
     * progress through showDeleteFileDialog instead.
     */
    @Override
    public void showDialog() {

    }

    @Override
    public void showFileList(ArrayList<FileBean> fileBeanArrayList) {
        // The title becomes the number of files received, e.g. "42" for 42 files.
        setTitle(fileBeanArrayList.size() + "");
        refreshLayout.setRefreshing(false);
        // Replaces the list reference; the grouping methods below group this list, sortByTime
        // through a copy that its worker thread reads.
        this.fileBeanArrayList = fileBeanArrayList;
        loadingData();
    }

    /**
     * An unknown mode leaves fileGroupBeans and the grid unchanged.
     */
    private void loadingData() {
        switch (sortTypeMode) {
            case SORT_TYPE_ALL:
                sortByAll();
                break;
            case SORT_TYPE_TIME:
                sortByTime();
                break;
            case SORT_TYPE_MODE:
                sortByType();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the delete progress dialog if needed and sets its content to deleted/total.
     */
    @Override
    public void showDeleteFileDialog(int deleteFileCount, int deletedFileCount, int deletefailCount, boolean isDeleteFileError) {
        // Both branches set the same text; the only difference is that a hidden dialog is shown
        // first. A count of 3 with 1 done reads "1/3".
        if (deleteFileDialog.isShowing()) {
            deleteFileDialog.setContent(deletedFileCount + "/" + deleteFileCount);
            // When isDeleteFileError is true the title switches to the finished text and the
            // button to the positive label; otherwise the deleting title with the negative label
            // that cancels.
            if (isDeleteFileError) {
                deleteFileDialog.setTitle(getResources().getString(R.string.file_activity_dialog_title_delete_finish));
                deleteFileDialog.setBtnNagetiveText(getString(R.string.file_activity_dialog_positive));
            } else {
                deleteFileDialog.setTitle(getResources().getString(R.string.file_activity_dialog_title_deleting));
                deleteFileDialog.setBtnNagetiveText(getResources().getString(R.string.file_activity_dialog_nagetive));
            }
        } else {
            deleteFileDialog.show();
            deleteFileDialog.setContent(deletedFileCount + "/" + deleteFileCount);
            if (isDeleteFileError) {
                deleteFileDialog.setTitle(getResources().getString(R.string.file_activity_dialog_title_delete_finish));
                deleteFileDialog.setBtnNagetiveText(getString(R.string.file_activity_dialog_positive));
            } else {
                deleteFileDialog.setTitle(getResources().getString(R.string.file_activity_dialog_title_deleting));
                deleteFileDialog.setBtnNagetiveText(getResources().getString(R.string.file_activity_dialog_nagetive));
            }
        }
    }

    /**
     * refresh file list
     */
    @Override
    public void deleteFileFinish() {
        // Reloads the list so the grid drops the deleted files once the presenter reports that
        // deletion is done.
        fileSortPresenter.getFileList();
    }

    @Override
    public void sortByAll() {
        // Puts every file in one group named FILE_SORT_TYPE_ALL; that group shares
        // fileBeanArrayList itself, so sorting it reorders the stored list.
        fileGroupBeans.clear();
        FileGroupBean fileGroupBean = new FileGroupBean();
        fileGroupBean.typeName = FILE_SORT_TYPE_ALL;
        fileGroupBean.fileList = this.fileBeanArrayList;
        // Sorted by descending index, e.g. indexes 3, 7, 5 become 7, 5, 3.
        Collections.sort(fileGroupBean.fileList, new CompareFile());
        fileGroupBeans.add(fileGroupBean);
        mAdapter.setData(fileGroupBeans);
    }

    @Override
    public void sortByTime() {
        fileGroupBeans.clear();

        // Shows the emptied list at once while the worker thread loads the file details.
        mAdapter.notifyDataSetChanged();

        // The copy holds the same FileBean objects, so the creation times set on the worker thread
        // also show up on the beans in fileBeanArrayList.
        final ArrayList<FileBean> files = new ArrayList<>(fileBeanArrayList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String detail = null;
                Gson gson = new Gson();
                for (FileBean fileBean : files) {
                    // One blocking HTTP request per file, one after another, which is why this
                    // runs off the main thread.
                    detail = compatHttpClient.getSync("http://192.168.0.1/cgi-bin/hi3510/getfileinfo.cgi?&-name=" + fileBean.getFileUrl());
                    try {
                        // The reply is parsed into key/value pairs, turned into JSON and read back
                        // as a FileDetail to get its creation time.
                        TreeMap<String, String> map = new TreeMap<>();
                        StringParser.getKeyValueMap(detail, map);

                        detail = gson.toJson(map).toString();
                        FileDetail fileDetail = gson.fromJson(detail, FileDetail.class);
                        fileBean.setCreateTime(fileDetail.getCreate());
                    } catch (Exception e) {
                        // A file whose reply cannot be parsed keeps the creation time it already
                        // had and is still grouped below.
                        LogUtil.logD("Gson: " + e.toString());
                    }
                    LogUtil.log("detail ****" + detail);
                }

                // Files are grouped by the first eight characters of their creation time, so two
                // files share a group when those characters match.
                Map<String, ArrayList<FileBean>> map = new HashMap<>();

                for (FileBean fileBean : files) {
                    if (map.containsKey(fileBean.getCreateTime().substring(0, 8))) {
                        map.get(fileBean.getCreateTime().substring(0, 8)).add(fileBean);
                    } else {
                        ArrayList list = new ArrayList();
                        list.add(fileBean);
                        map.put(fileBean.getCreateTime().substring(0, 8), list);
                    }
                }

                // HashMap order is not fixed, so the groups get their order only from the sort
                // that follows.
                ArrayList<FileGroupBean> groups = new ArrayList<>();
                for (Map.Entry entry : map.entrySet()) {
                    FileGroupBean fileGroupBean = new FileGroupBean();
                    fileGroupBean.typeName = (String) entry.getKey();
                    fileGroupBean.fileList = (ArrayList<FileBean>) entry.getValue();
                    groups.add(fileGroupBean);
                }
                // Groups are ordered by their keys read as numbers, largest first: keys 12 and 5
                // come out as 12, then 5.
                Collections.sort(groups, new CompareFileGroup());
                // Hands the groups to the main-thread handler, which drops them if the mode is no
                // longer SORT_TYPE_TIME.
                handler.obtainMessage(MSG_GET_FILE_LIST, groups).sendToTarget();
            }
        }).start();
    }

    // by file type
    @Override
    public void sortByType() {
        fileGroupBeans.clear();
        // With no list, fileGroupBeans stays cleared and the adapter is not given new data.
        if (this.fileBeanArrayList == null) {
            return;
        }
        // Sorting by descending index also decides which file comes first and so which type leads
        // the groups.
        Collections.sort(this.fileBeanArrayList, new CompareFile());
        if (this.fileBeanArrayList.size() != 0) {
            // The first file's type index becomes the offset for the group positions below.
            int groupTypeIndex = this.fileBeanArrayList.get(0).getGroupTypeIndex();
            // One empty group is made for each name that FileUtil.getGroupStrings returns for the
            // leading type index.
            for (String s : FileUtil.getGroupStrings(this, groupTypeIndex)) {
                FileGroupBean fileGroupBean = new FileGroupBean();
                ArrayList<FileBean> fileList = new ArrayList<>();
                fileGroupBean.typeName = s;
                LogUtil.log("组名：" + s);
                fileGroupBeans.add(fileGroupBean);
            }
            int i = 0;
            for (FileBean fileBean : this.fileBeanArrayList) {
                i++;
                LogUtil.log(i + "");
                // Group position is (type index + 8 - leading index) % 8, so the leading type
                // lands in group 0: with leading index 5, a file of type 2 goes to (2 + 8 - 5) % 8
                // = 5.
                fileGroupBeans.get((fileBean.getGroupTypeIndex() + 8 - groupTypeIndex) % 8).fileList.add(fileBean);
            }
            // Walks from the end so that removals do not shift groups not yet visited; group 0 is
            // never checked, but it holds at least the first file.
            for (int j = fileGroupBeans.size() - 1; j > 0; j--) {
                if (fileGroupBeans.get(j).fileList.size() == 0) {
                    fileGroupBeans.remove(j);
                }
            }
        }
        mAdapter.setData(fileGroupBeans);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for a new list; showFileList later stops the spinner.
        fileSortPresenter.getFileList();
    }

    /**
     * Orders files by descending index by subtracting the first file's index from the second's.
     */
    public class CompareFile implements Comparator<FileBean> {

        @Override
        public int compare(FileBean fileBean, FileBean t1) {
            return t1.getIndex() - fileBean.getIndex();
        }
    }

    /**
     * Orders groups by their typeName read as a long, largest first; a name that is not a number
     * throws NumberFormatException.
     */
    public class CompareFileGroup implements Comparator<FileGroupBean> {
        @Override
        public int compare(FileGroupBean fileGroupBean, FileGroupBean t1) {
            return (int) (Long.parseLong(t1.typeName) - Long.parseLong(fileGroupBean.typeName));
        }
    }
}
