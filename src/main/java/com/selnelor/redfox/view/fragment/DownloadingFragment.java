/*
 * Shows the files still downloading in a grid, drives the FileDownloader library for them and
 * removes rows as they finish or are deleted. updateData installs a new list, records its URLs and
 * starts them on a background thread. A status listener registered in onCreate and unregistered in
 * onDestroy redraws the grid on progress and drops completed rows. The inner adapter draws rows
 * straight from downloadFileInfos and keeps a position-keyed selection that the delete button acts
 * on. The host activity must call edit to enter selection mode before taps mark rows; the undo
 * button leaves it.
 */
package com.selnelor.redfox.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.DownloadManageActivity;
import com.selnelor.redfox.view.widget.CircleProgressView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

/**
 * Implements OperationInterface so the host activity can switch on selection mode through edit,
 * and handles its own three buttons as the click listener.
 */
public class DownloadingFragment extends Fragment implements DownloadManageActivity.OperationInterface, View.OnClickListener {
    private GridView gridView;
    /**
     * Created with the fragment rather than in initView, so it already exists when the status
     * listener calls update.
     */
    private DownloadingAdapter adapter = new DownloadingAdapter();
    /**
     * Rows shown by the adapter. updateData points this at the caller's list, and deletion and
     * completion then remove from that same list in place.
     */
    private ArrayList<DownloadFileInfo> downloadFileInfos = new ArrayList<>();
    /**
     * URLs of the rows in the same order, passed to FileDownloader.start on resume; deleteDownload
     * removes entries from it, completion does not.
     */
    private List<String> downloadURL = new ArrayList<>();
    private ImageView btnCancel, btnDelete, btnDownloadStatusCtrl;
    private RelativeLayout optBar;
    /**
     * State of the pause/resume button: true after pauseAll, false after start.
     */
    private boolean isPause = false;
    private boolean isSelected = false; // true while in selection mode

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.log("fragment: downloadingFragment " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean getUserVisibleHint() {
        LogUtil.log("fragment: downloadingFragment getUserVisibleHint");
        return super.getUserVisibleHint();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy; between the two, status callbacks reach
        // this fragment even while its view is being recreated.
        FileDownloader.registerDownloadStatusListener(simpleFileDownloadStatusListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloading, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.list_downloading);
        optBar = (RelativeLayout) view.findViewById(R.id.opt_bar);
        btnCancel = (ImageView) view.findViewById(R.id.undo);
        btnDelete = (ImageView) view.findViewById(R.id.delete);
        btnDownloadStatusCtrl = (ImageView) view.findViewById(R.id.download_status_ctrl);
        btnDownloadStatusCtrl.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        gridView.setAdapter(adapter);
        // Taps change the selection only after edit has set isSelected; otherwise they do nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSelected) {
                    adapter.setSelectedList(position);
                }
            }
        });
    }

    /**
     * Replaces the shown list with the given one and starts downloading every URL in it. The old
     * list is cleared before the field is pointed at the caller's list, which is kept and later
     * shrunk in place. The URL list is rebuilt in the same order, the timer reset and the grid
     * redrawn before FileDownloader.start runs off the UI thread.
     */
    public void updateData(ArrayList<DownloadFileInfo> downloadFileInfos) {
        this.downloadFileInfos.clear();
        downloadURL.clear();
        this.downloadFileInfos = downloadFileInfos;
        for (DownloadFileInfo info : downloadFileInfos) {
            downloadURL.add(info.getUrl());
        }
        time = System.currentTimeMillis();
        adapter.notifyDataSetChanged();
        final List<String> urls = new ArrayList<>(downloadURL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // urls is a copy of downloadURL taken on the UI thread, so a new update while this
                // runs does not change it mid-iteration.
                FileDownloader.start(urls);
                // Logs the milliseconds from the update to the moment start returned.
                LogUtil.log("downloadTest: file " + (System.currentTimeMillis() - time));
            }
        }).start();
    }

    @Override
    public void edit() {
        optBar.setVisibility(View.VISIBLE);
        isSelected = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        FileDownloader.unregisterDownloadStatusListener(simpleFileDownloadStatusListener);
    }

    /**
     * OnClickListener
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_status_ctrl:
                // Each tap flips the state: while paused it restarts the URLs in downloadURL and
                // shows the pause icon, otherwise it pauses every download and shows the start
                // icon.
                if (isPause) {
                    isPause = false;
                    btnDownloadStatusCtrl.setImageResource(R.drawable.ic_download_pause);
                    // Resumes every URL captured at the last updateData, less the ones deleted since.
                    FileDownloader.start(downloadURL);
                } else {
                    isPause = true;
                    btnDownloadStatusCtrl.setImageResource(R.drawable.ic_download_start);
                    FileDownloader.pauseAll();
                }
                // Redraws the rows so their status icons follow the new state.
                adapter.notifyDataSetChanged();
                break;
            // Leaves selection mode by hiding the bar and clearing every mark.
            case R.id.undo:
                optBar.setVisibility(View.GONE);
                adapter.cancelSelected();
                isSelected = false;
                break;
            // Deletes the marked rows; isSelected stays true, so further taps keep marking.
            case R.id.delete:
                adapter.deleteDownload();
                break;

        }
    }

    /**
     * statistics download time of a group files
     */
    private long time = System.currentTimeMillis(); // for statistics time of a group files

    /**
     * Grid adapter backed directly by downloadFileInfos. selectedList is keyed by list position;
     * when a completed row leaves the list, removeSelected moves the keys after it down.
     */
    class DownloadingAdapter extends BaseAdapter {
        /**
         * Maps a row position to the file shown there when it was marked; getView checks the keys
         * and deleteDownload reads the values.
         */
        private HashMap<Integer, DownloadFileInfo> selectedList = new HashMap<>();

        @Override
        public int getCount() {
            return downloadFileInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_downloading, null);
                vh = new ViewHolder();
                vh.mFileName = (TextView) convertView.findViewById(R.id.file_name);
                vh.downloadStatus = (ImageView) convertView.findViewById(R.id.download_status);
                vh.mFilePreview = (ImageView) convertView.findViewById(R.id.file_preview);
                vh.downloadStatusHint = (TextView) convertView.findViewById(R.id.download_status_hint);
                vh.mProgress = (CircleProgressView) convertView.findViewById(R.id.download_progress);
                vh.indicate = (ImageView) convertView.findViewById(R.id.selected_indicate);
                vh.mask = (ImageView) convertView.findViewById(R.id.mask);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            DownloadFileInfo file = downloadFileInfos.get(position);
            String fileUrl = file.getUrl();
            // Builds the thumbnail URL by replacing everything from the last dot with .THM, e.g.
            // clip/a.MP4 becomes clip/a.THM. The URL must contain a dot, since lastIndexOf returns
            // -1 otherwise and substring(0, -1) throws.
            Picasso.with(getActivity())
                    .load(fileUrl.substring(0, fileUrl.lastIndexOf(".")) + ".THM")
                    .placeholder(R.drawable.ic_placeholder)
                    .into(vh.mFilePreview);

            vh.mFileName.setText(file.getFileName());
            // Status 6 shows the start icon and hides the ring. Status 4 shows the ring at
            // downloaded over total size, e.g. 25 of 100 bytes gives 0.25. Status 8 and every
            // other status change only the status icon.
            if (file.getStatus() == 6) {
                vh.downloadStatusHint.setVisibility(View.GONE);
                vh.downloadStatus.setVisibility(View.VISIBLE);
                vh.downloadStatus.setImageResource(R.drawable.ic_download_start);
                vh.mProgress.setVisibility(View.INVISIBLE);
            } else if (file.getStatus() == 4) {
                vh.downloadStatusHint.setVisibility(View.GONE);
                vh.downloadStatus.setVisibility(View.INVISIBLE);
                vh.mProgress.setVisibility(View.VISIBLE);
                vh.mProgress.setProgress((float) file.getDownloadedSizeLong() / (float) file.getFileSizeLong());
            } else if (file.getStatus() == 8) {
                vh.downloadStatus.setVisibility(View.INVISIBLE);
            } else {
                vh.downloadStatus.setVisibility(View.INVISIBLE);
            }
            // Marks come from selectedList by position, so they follow the row index, not the
            // file.
            if (selectedList.containsKey(position)) {
                vh.indicate.setVisibility(View.VISIBLE);
                vh.mask.setVisibility(View.VISIBLE);
            } else {
                vh.indicate.setVisibility(View.GONE);
                vh.mask.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * store selected items
         */
        public void setSelectedList(int position) {
            // A second tap on the same position removes its mark.
            if (selectedList.containsKey(position)) {
                selectedList.remove(position);
            } else {
                selectedList.put(position, downloadFileInfos.get(position));
            }
            notifyDataSetChanged();
        }

        /**
         * delete selected files
         */
        public void deleteDownload() {
            // With nothing marked, only a toast is shown.
            if (selectedList.size() <= 0) {
                CustomToast.showCustomToastCenter(getActivity(), getString(R.string.download_fragment_no_file), 1000);
                return;
            }
            Iterator iterator = selectedList.entrySet().iterator();
            ArrayList<Integer> posArray = new ArrayList<>();
            while (iterator.hasNext()) {
                Object key = ((Map.Entry) iterator.next()).getKey();
                posArray.add((Integer) key);
            }
            // Positions are handled from highest to lowest so each removal leaves the lower
            // positions still to do unchanged. With marks at 1 and 3, row 3 goes first, then row
            // 1; removing 1 first would move the row at 3 to index 2.
            Collections.sort(posArray, new IntComparator());
            /**
             * Traverse the selected download object, reverse deletion
             */
            for (int position : posArray) {
                // The delete callbacks are empty, so the rows below are removed without waiting
                // for the downloader's result.
                FileDownloader.delete(selectedList.get(position).getUrl(), true, new OnDeleteDownloadFileListener() {
                    @Override
                    public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {

                    }

                    @Override
                    public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {

                    }

                    @Override
                    public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {

                    }
                });
                // downloadURL.remove(String) drops the first equal URL so a later resume skips it.
                // selectedList.remove boxes position as a key, while downloadFileInfos.remove(int)
                // removes by index.
                downloadURL.remove(selectedList.get(position).getUrl());
                selectedList.remove(position);
                LogUtil.log("下载的大小：" + downloadFileInfos.size() + " " + position);
                downloadFileInfos.remove(position);
                LogUtil.log("下载的大小：" + downloadFileInfos.size());
            }
            CustomToast.showCustomToastCenter(getActivity(), getString(R.string.download_fragment_del_success), 1000);
            notifyDataSetChanged();
        }

        /**
         * clear the selected items
         */
        public void cancelSelected() {
            selectedList.clear();
            notifyDataSetChanged();
        }

        /**
         * A row left the list: its selection is dropped and the keys after it move down by one.
         */
        public void removeSelected(int position) {
            // For example, marks {1, 4, 6} with row 4 gone become {1, 5}: 1 is below and kept, 4
            // is dropped and 6 moves to 5. A new map is built so keys are not rewritten while the
            // old one is iterated.
            HashMap<Integer, DownloadFileInfo> shifted = new HashMap<>();
            for (Map.Entry<Integer, DownloadFileInfo> entry : selectedList.entrySet()) {
                if (entry.getKey() != position) {
                    shifted.put(entry.getKey() > position ? entry.getKey() - 1 : entry.getKey(), entry.getValue());
                }
            }
            selectedList = shifted;
        }


        class ViewHolder {
            TextView mFileName, downloadStatusHint;
            ImageView mFilePreview, downloadStatus, indicate, mask;
            CircleProgressView mProgress;
        }

        /**
         * Called by the status listener to redraw every row.
         */
        public void update() {
            notifyDataSetChanged();
        }
    }

    /**
     * The downloading status listener
     */
    private OnSimpleFileDownloadStatusListener simpleFileDownloadStatusListener = new OnSimpleFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
            LogUtil.log("onFileDownloadStatusRetrying");
            super.onFileDownloadStatusRetrying(downloadFileInfo, retryTimes);
        }


        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            LogUtil.log("onFileDownloadStatusWaiting");
            super.onFileDownloadStatusWaiting(downloadFileInfo);
        }


        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            LogUtil.log("onFileDownloadStatusPreparing");
            super.onFileDownloadStatusPreparing(downloadFileInfo);
        }


        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            LogUtil.log("onFileDownloadStatusPrepared");
            super.onFileDownloadStatusPrepared(downloadFileInfo);


        }


        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            LogUtil.log("下载速度：" + downloadSpeed);
            // Redraws the whole grid on every progress callback, so each row rereads its info for
            // the ring.
            if (adapter != null)
                adapter.update();
            super.onFileDownloadStatusDownloading(downloadFileInfo, downloadSpeed, remainingTime);

        }


        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            LogUtil.log("onFileDownloadStatusPaused");
            super.onFileDownloadStatusPaused(downloadFileInfo);
        }


        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            LogUtil.log("onFileDownloadStatusCompleted:" + downloadFileInfo.getFilePath());
            /**
             * Remove downloaded files from the list
             */
            for (int i = 0; i < downloadFileInfos.size(); i++) {
                if (TextUtils.equals(downloadFileInfos.get(i).getUrl(), downloadFileInfo.getUrl())) {
                    downloadFileInfos.remove(i);
                    adapter.removeSelected(i);
                }
            }
            if (adapter != null) {
                adapter.update();
            }
            /**
             * media scan
             */
            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scan.setData(Uri.fromFile(new File(downloadFileInfo.getFilePath())));
            getActivity().sendBroadcast(scan);
            /**
             * media handle
             */
            ((DownloadManageActivity) getActivity()).downloadCompleted(downloadFileInfo);
            super.onFileDownloadStatusCompleted(downloadFileInfo);
        }


        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
            LogUtil.log("onFileDownloadStatusFailed");

            String failType = failReason.getType();
            String failUrl = failReason.getUrl();// 或许失败URL

            if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)
                    || FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)
                    || FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)
                    || FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
            }


            // 如果需要，这里把原始异常也获取到，原始异常不一定有
            Throwable failCause = failReason.getCause();

            // 或许人性化的提示信息
            String failMsg = failReason.getMessage();
            LogUtil.log(failMsg);
            super.onFileDownloadStatusFailed(url, downloadFileInfo, failReason);
        }
    };

    private OnDetectBigUrlFileListener onDetectBigUrlFileListener = new OnDetectBigUrlFileListener() {
        @Override
        public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {

        }

        @Override
        public void onDetectUrlFileExist(String url) {
        }

        @Override
        public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
        }
    };

    /**
     * Reverse comparator
     */
    class IntComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            // Subtracting the first from the second sorts in descending order: compare(1, 3) is 2,
            // so 3 sorts before 1. Row positions are small, so the subtraction cannot overflow.
            return ((Integer) arg1) - ((Integer) arg0);

        }
    }
}
