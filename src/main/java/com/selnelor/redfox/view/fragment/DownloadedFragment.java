/*
 * Shows downloaded media in two views. A GridView lists completed download records, and a
 * sectioned three-column RecyclerView lists the files found on disk under
 * FileUtil.O2_SAVE_PIC_PATH. loadingFile rebuilds the disk list by dispatching on the host
 * activity's sortType: 0 puts everything in one group, 1 groups by day and 2 groups by file type.
 * Each loader writes its number back to sortType. Reloads happen on resume, on updateData once the
 * view exists, on a newly added record and after deletion. The isSelected flag, read by both
 * views' tap handlers, decides whether a tap opens a file or toggles its selection.
 */
package com.selnelor.redfox.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FileGroupLocal;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.DownloadManageActivity;
import com.selnelor.redfox.view.PreviewLocalActivity;
import com.selnelor.redfox.view.adapter.FileGroupLocalAdapter;
import com.selnelor.redfox.view.adapter.SectionedSpanSizeLookup;
import com.selnelor.redfox.view.dialog.AlertNormalStyleDialog;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.wlf.filedownloader.DownloadFileInfo;

public class DownloadedFragment extends Fragment implements DownloadManageActivity.OperationInterface, View.OnClickListener {
    private GridView gridView;
    /**
     * This adapter reads downloadFileInfos directly, so any change to that list must be followed
     * by adapter.notifyDataSetChanged().
     */
    private DownloadedAdapter adapter = new DownloadedAdapter();
    private ArrayList<DownloadFileInfo> downloadFileInfos = new ArrayList<>();
    private HashMap<String, Bitmap> videoThm = new HashMap<>();
    private DownloadManageActivity downloadManageActivity;
    private RelativeLayout optBar;
    private ImageView btnCancel;
    private ImageView btnDelete;
    private ImageView selectAll;
    public static final String SORT_TYPE_NAME = "sort.type.all";
    private RecyclerView recyclerView;
    private FileGroupLocalAdapter fileGroupLocalAdapter;
    /**
     * These are the groups the RecyclerView shows; each loader clears and refills this list in
     * place, then hands it to fileGroupLocalAdapter.setData.
     */
    ArrayList<FileGroupLocal> fileGroupLocals = new ArrayList<>();
    /**
     * While true, taps select items instead of opening them; long press, undo, select-all and edit
     * change it.
     */
    private boolean isSelected = false;
    /**
     * Becomes true once initView has built the adapters; updateData reloads disk files only after
     * that.
     */
    private boolean isLoading = false;
    /**
     * These two keys name the extras that carry a group's file list and the tapped index to
     * PreviewLocalActivity.
     */
    public static final String FILE_ARRAY_LIST = "file.array.list";
    public static final String CURRENT_ITEM = "current.item";

    /**
     * Overridden only to log visibility changes; the behaviour is the base Fragment's.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.log("fragment: downloadedFragment" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean getUserVisibleHint() {
        LogUtil.log("fragment: downloadedFragment getUserVisibleHint");
        return super.getUserVisibleHint();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a DownloadManageActivity, otherwise the cast throws ClassCastException;
        // the reference is needed for sortType.
        downloadManageActivity = (DownloadManageActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.log("onCreateView 恢复了");
        // Inflating with a null parent means the root layout params in fragment_downloaded are not
        // applied here.
        View view = inflater.inflate(R.layout.fragment_downloaded, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        gridView = view.findViewById(R.id.list_downloaded);
        optBar = view.findViewById(R.id.opt_bar);
        btnCancel = view.findViewById(R.id.undo);
        btnDelete = view.findViewById(R.id.delete);
        selectAll = view.findViewById(R.id.selected);
        /*
            初始化
         */
        selectAll.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recycler_view_downloaded);
        // Three columns per row; SectionedSpanSizeLookup decides how many of them each position
        // spans.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        fileGroupLocalAdapter = new FileGroupLocalAdapter(getActivity());
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(fileGroupLocalAdapter, gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
        fileGroupLocalAdapter.setOnItemClick(new FileGroupLocalAdapter.onItemClick() {
            @Override
            public void onItemClick(int p, int e) {
                // p indexes fileGroupLocals and e is sent as CURRENT_ITEM, so PreviewLocalActivity
                // receives the whole group's file list and starts at the tapped file.
                if (isSelected) {
                    fileGroupLocalAdapter.selectItem(p, e);
                } else {
                    ArrayList<File> mFileList = fileGroupLocals.get(p).fileList;
                    Intent intent = new Intent(getActivity(), PreviewLocalActivity.class);
                    intent.putExtra(FILE_ARRAY_LIST, mFileList);
                    intent.putExtra(CURRENT_ITEM, e);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(int p, int e) {
                // A long press toggles selection mode both on and off.
                isSelected = !isSelected;
                fileGroupLocalAdapter.setSelectMode(isSelected);
            }
        });
        recyclerView.setAdapter(fileGroupLocalAdapter);
        // Set before the first load so that later updateData calls also rebuild the disk groups.
        isLoading = true;
        loadingFile();

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSelected) {
                    adapter.setSelectedList(position);
                } else {
                    String str = downloadFileInfos.get(position).getFilePath();
                    LogUtil.log("str:" + str);
                    File file = new File(str);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("file://" + file.getPath());
                    // Only an upper-case ".MP4" suffix opens as video; any other path, ".mp4"
                    // included, opens as an image.
                    if (str.endsWith(".MP4")) {
                        i.setDataAndType(uri, "video/mp4");
                    } else {
                        i.setDataAndType(uri, "image/*");
                    }
                    startActivity(i);
                }
            }
        });
    }

    public void loadingFile() {
        // Values 0, 1 and 2 pick a loader; any other value leaves the current groups untouched.
        switch (downloadManageActivity.sortType) {
            case 0:
                loadFileDataByAll();
                break;
            case 1:
                loadFileDataByTime();
                break;
            case 2:
                loadFileDataByMode();
                break;
            default:
                break;
        }
    }

    public void loadFileDataByMode() {
        downloadManageActivity.sortType = 2;
        FileUtil.mFileList.clear();
        fileGroupLocals.clear();

        // One empty group is created per name, in the order returned, so getGroupTypeIndex must
        // yield an index into this list.
        ArrayList<String> fileTypeNames = FileUtil.getGroupStrings(getActivity());
        for (String name : fileTypeNames) {
            FileGroupLocal fileGroup = new FileGroupLocal();
            fileGroup.typeName = name;
            fileGroupLocals.add(fileGroup);
            LogUtil.log("路径：-" + name);
        }

        ArrayList<File> fileList = FileUtil.getFile(FileUtil.O2_SAVE_PIC_PATH);
        for (File f : fileList) {
            // Each file goes to the group at the index returned for its path; an index outside the
            // list throws IndexOutOfBoundsException.
            fileGroupLocals.get(FileUtil.getGroupTypeIndex(f.getAbsolutePath())).fileList.add(f);
        }
        // Empty groups are removed from the end backwards so a removal never shifts an index still
        // to be visited. For groups A, B, C with B empty: i=2 keeps C, i=1 removes B and i=0 keeps
        // A, leaving A, C.
        int len = fileGroupLocals.size() - 1;
        for (int i = len; i >= 0; i--) {
            if (fileGroupLocals.get(i).fileList.size() == 0)
                fileGroupLocals.remove(i);
        }

        fileGroupLocalAdapter.setData(fileGroupLocals);
    }

    public void loadFileDataByTime() {
        downloadManageActivity.sortType = 1;
        fileGroupLocals.clear();
        FileUtil.mFileList.clear();
        HashMap<String, ArrayList<File>> fileHashMap = new HashMap<>();
        ArrayList<File> fileList = FileUtil.getFile(FileUtil.O2_SAVE_PIC_PATH);
        for (File f : fileList) {
            // The test looks for "mp4", "MP4" or "LRV" anywhere in the absolute path, not just in
            // the extension. Matching files are dated by their last-modified time and the rest by
            // their EXIF capture date.
            if (!f.getAbsolutePath().contains("mp4") && !f.getAbsolutePath().contains("MP4") && !f.getAbsolutePath().contains("LRV")) {
                try {
                    ExifInterface exifInterface = new ExifInterface(f.getAbsolutePath());
                    String DateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME); //获取拍摄日期
                    // images without a capture date are skipped like unreadable ones
                    if (DateTime == null) {
                        continue;
                    }
                    // EXIF stores dates as "yyyy:MM:dd HH:mm:ss". Reformatting to "yyyy-MM-dd"
                    // drops the time, so every shot from one day shares a key.
                    SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                    Date date = formatFrom.parse(DateTime);
                    SimpleDateFormat formatToDay = new SimpleDateFormat("yyyy-MM-dd");
                    String dateString = formatToDay.format(date);
                    LogUtil.log("名字：" + "key+++" + dateString);
                    if (fileHashMap.containsKey(dateString)) {
                        fileHashMap.get(dateString).add(f);
                    } else {
                        ArrayList<File> arrayList = new ArrayList<>();
                        arrayList.add(f);
                        fileHashMap.put(dateString, arrayList);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.log("名字：" + e.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                    LogUtil.log("名字：" + e.toString());
                }

            } else {
                // lastModified is in milliseconds since the epoch, and the day key is formatted in
                // the device's default time zone.
                Date date = new Date(f.lastModified());
                SimpleDateFormat formatToDay = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = formatToDay.format(date);
                if (fileHashMap.containsKey(dateString)) {
                    fileHashMap.get(dateString).add(f);
                } else {
                    ArrayList<File> arrayList = new ArrayList<>();
                    arrayList.add(f);
                    fileHashMap.put(dateString, arrayList);
                }
                LogUtil.log("名字：" + f.getAbsolutePath() + "         " + dateString);
            }
        }

        // Groups follow the HashMap's iteration order, so days are not sorted by date.
        Set<Map.Entry<String, ArrayList<File>>> entrySet = fileHashMap.entrySet();
        for (Map.Entry<String, ArrayList<File>> entry : entrySet) {
            FileGroupLocal fileGroup = new FileGroupLocal();
            fileGroup.typeName = entry.getKey();
            fileGroup.fileList = entry.getValue();
            fileGroupLocals.add(fileGroup);
            LogUtil.log("名字：" + fileGroup.typeName);
        }
        // The adapter is null if this runs before initView; the groups are still kept in
        // fileGroupLocals but are not shown.
        if (fileGroupLocalAdapter == null) {
            LogUtil.log("数据：is null");
        } else {
            fileGroupLocalAdapter.setData(fileGroupLocals);
        }
    }

    public void loadFileDataByAll() {
        downloadManageActivity.sortType = 0;
        fileGroupLocals.clear();
        FileUtil.mFileList.clear();
        // Every file goes into one group named SORT_TYPE_NAME.
        FileGroupLocal fileGroup = new FileGroupLocal();
        fileGroup.typeName = SORT_TYPE_NAME;
        fileGroup.fileList = new ArrayList<>();
        ArrayList<File> fileList = FileUtil.getFile(FileUtil.O2_SAVE_PIC_PATH);
        for (File f : fileList) {
            fileGroup.fileList.add(f);
        }
        fileGroupLocals.add(fileGroup);
        if (fileGroupLocalAdapter == null) {
            LogUtil.log("数据：is null");
        } else {
            fileGroupLocalAdapter.setData(fileGroupLocals);
        }
    }

    /**
     * Replaces the GridView's records with the ones in the given list that pass the status check,
     * and also takes a new activity reference.
     */
    public void updateData(ArrayList<DownloadFileInfo> downloadFileInfos, DownloadManageActivity downloadManageActivity) {
        this.downloadFileInfos.clear();
        this.downloadManageActivity = downloadManageActivity;
        for (DownloadFileInfo i : downloadFileInfos) {
            // status 5: download completed
            if (i.getStatus() == 5) {
                this.downloadFileInfos.add(i);
            }
        }
        adapter.notifyDataSetChanged();
        // Before the view exists there is no adapter to fill, so the disk groups are rebuilt only
        // after initView.
        if (isLoading)
            loadingFile();
    }

    /**
     * Appends one record without the status filter that updateData applies, then reloads the disk
     * groups as well.
     */
    public void notifyDataSetChanged(DownloadFileInfo dfi) {
        downloadFileInfos.add(dfi);
        adapter.notifyDataSetChanged();
        loadingFile();
    }

    @Override
    public void edit() {
        // Shows the option bar and sets the flag the tap handlers check, so taps select instead of
        // opening.
        optBar.setVisibility(View.VISIBLE);
        isSelected = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that files added or removed while away show up.
        loadingFile();
    }

    private AlertNormalStyleDialog alertNormalStyleDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected:
                // Select-all forces selection mode and inverts the recycler selection. It also
                // toggles every grid position, so with three items and one already selected, that
                // one is cleared and the other two become selected.
                isSelected = true;
                fileGroupLocalAdapter.setSelectMode(isSelected);
                fileGroupLocalAdapter.inverse();
                for (int i = 0; i < adapter.getCount(); i++) {
                    adapter.setSelectedList(i);
                }
                break;
            case R.id.undo:
                // Undo toggles the mode rather than forcing it off.
                isSelected = !isSelected;
                fileGroupLocalAdapter.setSelectMode(isSelected);
                break;
            case R.id.delete:
                alertNormalStyleDialog = new AlertNormalStyleDialog(getActivity());
                alertNormalStyleDialog.setClickListener(new AlertNormalStyleDialog.ClickListener() {
                    @Override
                    public void positive() {
                        // Deletes each selected file and logs success or failure for each one. The
                        // log line splits each key at its first "-", so a key without one makes
                        // substring throw StringIndexOutOfBoundsException.
                        for (Map.Entry<String, File> entry : fileGroupLocalAdapter.getSelectedFiles().entrySet()) {
                            String key = entry.getKey();
                            LogUtil.log("key " + key.substring(0, key.indexOf("-")) + "   " + key.substring(key.indexOf("-") + 1, key.length()));
                            if (entry.getValue().delete()) {
                                LogUtil.log("删除成功");
                            } else {
                                LogUtil.log("删除失败");
                            }
                        }
                        // The disk groups are reloaded after the loop whether or not each delete
                        // succeeded.
                        loadingFile();
                    }

                    @Override
                    public void nagetive() {
                        alertNormalStyleDialog.dismiss();
                    }
                });
                alertNormalStyleDialog.show();
                alertNormalStyleDialog.setTitle(getResources().getString(R.string.download_activity_dialog_hint));
                alertNormalStyleDialog.setContent(getResources().getString(R.string.download_activity_dialog_delete_file_content));
                alertNormalStyleDialog.setBtnNagetiveText(getResources().getString(R.string.download_activity_dialog_nagetive));
                alertNormalStyleDialog.setBtnPositiveText(getResources().getString(R.string.download_activity_dialog_positive));
                break;
        }
    }

    class DownloadedAdapter extends BaseAdapter {

        /**
         * Selections are keyed by grid position and are not remapped when downloadFileInfos
         * changes.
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

        /**
         * Toggles a position: a second call for the same index clears it, and the grid is redrawn
         * either way.
         */
        public void setSelectedList(int i) {
            if (selectedList.containsKey(i)) {
                selectedList.remove(i);
            } else {
                selectedList.put(i, downloadFileInfos.get(i));
            }
            notifyDataSetChanged();
        }

        public HashMap<Integer, DownloadFileInfo> getSelectedList() {
            return selectedList;
        }

        public void removeSelectedItem(int index) {
            // The int is boxed to an Integer, so this removes by key; the grid is not redrawn
            // until the next refresh.
            selectedList.remove(index);
        }

        public void cancelSelected() {
            selectedList.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Row views are recycled, and the holder stored in the tag avoids repeated
            // findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_downloaded, null);
                viewHolder.preImage = convertView.findViewById(R.id.file_preview);
                viewHolder.fileName = convertView.findViewById(R.id.file_name);
                viewHolder.fileType = convertView.findViewById(R.id.file_type);
                viewHolder.mask = convertView.findViewById(R.id.mask);
                viewHolder.indicate = convertView.findViewById(R.id.selected_indicate);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DownloadFileInfo dfi = downloadFileInfos.get(position);
            String str = dfi.getFilePath();
            viewHolder.fileName.setText(dfi.getFileName());
            Glide.with(getActivity()).load(str).placeholder(R.drawable.ic_placeholder).into(viewHolder.preImage);
            // Both the type icon and the selection overlay are set in every branch, so a recycled
            // row never keeps the previous row's state.
            if (str.endsWith(".MP4")) {
                viewHolder.fileType.setBackgroundResource(R.drawable.ic_file_video);
            } else {
                viewHolder.fileType.setBackground(null);
            }
            if (selectedList.containsKey(position)) {
                viewHolder.indicate.setVisibility(View.VISIBLE);
                viewHolder.mask.setVisibility(View.VISIBLE);
            } else {
                viewHolder.indicate.setVisibility(View.GONE);
                viewHolder.mask.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView preImage;
            TextView fileName;
            ImageView fileType;
            ImageView mask;
            ImageView indicate;
        }
    }

    interface videoThmInterface {
        void prepareLoading();

        void bitmapCallback(Bitmap b);
    }

}
