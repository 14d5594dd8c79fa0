/*
 * Builds a gallery of local files grouped by day. It scans FileUtil.S2_SAVE_PIC_PATH for jpg or
 * mp4 files, depending on the type field. Each file is keyed by the yyyy-MM-dd day parsed from the
 * first 14 characters of its name, and each day's list is wrapped in a FileGroupLocal. Files
 * within a group are sorted newest-modified first and groups newest day first, then the groups go
 * to FileGroupLocalAdapter in a four-column sectioned grid. A long click toggles select mode and
 * the option bar; in select mode taps toggle selection, otherwise they open PreviewLocalActivity
 * on the tapped day's files. Deleting removes the selected files from disk after a confirmation
 * dialog and reloads.
 */
package com.selnelor.redfox.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FileGroupLocal;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.adapter.FileGroupLocalAdapter;
import com.selnelor.redfox.view.adapter.SectionedSpanSizeLookup;
import com.selnelor.redfox.view.dialog.AlertNormalStyleDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PhotoGalleryActivity extends BaseWhiteBarActivity implements View.OnClickListener , PopupMenu.OnMenuItemClickListener, FileGroupLocalAdapter.onItemClick{


    /**
     * Values of the type field, which picks whether loadingFile scans for mp4 or jpg files.
     */
    public static final int SORT_TYPE_VIDEO = 0;
    public static final int SORT_TYPE_PIC  = 1;
    private RecyclerView recyclerView;
    private FileGroupLocalAdapter fileGroupLocalAdapter;
    private ArrayList<File> fileArrayList = new ArrayList<>();

    /**
     * Kept equal to the option bar's visibility by onItemLongClick and reset by the cancel button.
     */
    private boolean isSelected = false;
    private TextView delete;
    private TextView share;
    private TextView inverse;
    private TextView cancel;
    private LinearLayout optBar;
    private AlertNormalStyleDialog alertNormalStyleDialog;

    /**
     * Starts on pictures, so the first load in onCreate scans jpg files.
     */
    private int type = SORT_TYPE_PIC;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViewMember and the findViewById calls below, or they
        // find no views.
        setCustomView(R.layout.activity_photo_gallery);
        setTitle("相册");
        initViewMember();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        optBar = (LinearLayout) findViewById(R.id.opt_bar);
        // Four columns. The span size of each position is delegated to SectionedSpanSizeLookup,
        // built from this adapter and layout manager.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        fileGroupLocalAdapter = new FileGroupLocalAdapter(this);
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(fileGroupLocalAdapter, gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
        fileGroupLocalAdapter.setOnItemClick(this);
        recyclerView.setAdapter(fileGroupLocalAdapter);
        // Runs last because both loaders call setData on fileGroupLocalAdapter, which must already
        // exist.
        loadingFile();
    }

    /**
     * Reloads whichever kind type names. Used on create and again after a delete, so the reload
     * matches the last menu choice.
     */
    private void loadingFile() {
        if (type == SORT_TYPE_PIC) {
            getPicFile();
        } else {
            getVideoFile();
        }
    }

    private void initViewMember() {
        // Uses the bar buttons inherited from BaseWhiteBarActivity. The right button opens the
        // gallery popup menu through onClick.
        mButtonRight.setImageResource(R.drawable.ic_more);
        mButtonRight.setOnClickListener(this);
        mButtonLeft.setImageResource(R.drawable.ic_back);
        setBack();


        delete = (TextView) findViewById(R.id.delete);
        share = (TextView) findViewById(R.id.share);
        // share and inverse get this listener, but onClick has cases only for the right bar
        // button, delete and cancel.
        inverse = (TextView) findViewById(R.id.inverse_select);
        cancel = (TextView) findViewById(R.id.cancel);
        delete.setOnClickListener(this);
        share.setOnClickListener(this);
        inverse.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
    /**
     * The one list shared by both loaders, the adapter and onItemClick. Each load clears and
     * refills this same instance, so groupPosition in onItemClick indexes exactly what the adapter
     * was last given.
     */
    ArrayList<FileGroupLocal> fileGroupLocals = new ArrayList<>();

    /**
     * Rebuilds fileGroupLocals from the jpg files on disk: group by name-derived day, sort inside
     * groups, sort the groups, then push to the adapter.
     */
    private void getPicFile() {
        // Clears the shared static FileUtil.mFileList before FileUtil.getFile is called.
        FileUtil.mFileList.clear();
        fileGroupLocals.clear();
        Map<String, ArrayList<File>> fileMap = new HashMap<String, ArrayList<File>>();
        ArrayList<File> fileArrayList = FileUtil.getFile(FileUtil.S2_SAVE_PIC_PATH, "jpg");
        for(File file : fileArrayList) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                // Only the first 14 characters are read, as yyyyMMddHHmmss. A name whose prefix
                // does not parse throws ParseException, caught below, so that file is left out of
                // every group.
                Date date = simpleDateFormat.parse(file.getName().substring(0, 14));
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                // Drops the time of day, so all files shot on the same day share one key.
                String key = simpleDateFormat1.format(date);
                LogUtil.log("名字：" + "key" + key);
                // Appends to the day's list if the key exists, otherwise starts a one-element list
                // for it.
                if (fileMap.containsKey(key)) {
                    fileMap.get(key).add(file);
                } else {
                    ArrayList<File> fileArrayList1 = new ArrayList<>();
                    fileArrayList1.add(file);
                    fileMap.put(key, fileArrayList1);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // HashMap iteration order is arbitrary, so groups are added in any order and sorted
        // afterwards.
        Iterator<Map.Entry<String, ArrayList<File>>> it = fileMap.entrySet().iterator();
        while (it.hasNext()) {
           Map.Entry<String, ArrayList<File>> entry = it.next();
            FileGroupLocal fileGroupLocal = new FileGroupLocal();
            fileGroupLocal.typeName = entry.getKey();
            fileGroupLocal.fileList = entry.getValue();
            fileGroupLocals.add(fileGroupLocal);
        }
        for (FileGroupLocal fileGroupLocal : fileGroupLocals) {
            // Orders each day's files by lastModified, not by the timestamp in the name.
            Collections.sort(fileGroupLocal.fileList, new CompareTime());
        }
        Collections.sort(fileGroupLocals, new CompareGroupTime());
        fileGroupLocalAdapter.setData(fileGroupLocals);
    }
    /**
     * Same steps as getPicFile, but collects mp4 files from the same save directory.
     */
    private void getVideoFile() {
        FileUtil.mFileList.clear();
        fileGroupLocals.clear();
        Map<String, ArrayList<File>> fileMap = new HashMap<String, ArrayList<File>>();
        ArrayList<File> fileArrayList = FileUtil.getFile(FileUtil.S2_SAVE_PIC_PATH, "mp4");
        for(File file : fileArrayList) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                Date date = simpleDateFormat.parse(file.getName().substring(0, 14));
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                String key = simpleDateFormat1.format(date);
                LogUtil.log("名字：" + "key" + key);
                if (fileMap.containsKey(key)) {
                    fileMap.get(key).add(file);
                } else {
                    ArrayList<File> fileArrayList1 = new ArrayList<>();
                    fileArrayList1.add(file);
                    fileMap.put(key, fileArrayList1);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        Iterator<Map.Entry<String, ArrayList<File>>> it = fileMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ArrayList<File>> entry = it.next();
            FileGroupLocal fileGroupLocal = new FileGroupLocal();
            fileGroupLocal.typeName = entry.getKey();
            fileGroupLocal.fileList = entry.getValue();
            fileGroupLocals.add(fileGroupLocal);
        }
        for (FileGroupLocal fileGroupLocal : fileGroupLocals) {
            Collections.sort(fileGroupLocal.fileList, new CompareTime());
        }
        Collections.sort(fileGroupLocals, new CompareGroupTime());
        fileGroupLocalAdapter.setData(fileGroupLocals);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Right bar button: shows the gallery menu anchored to the button; the choice arrives
            // in onMenuItemClick.
            case R.id.action_bar_btn_right:
                PopupMenu popupMenu = new PopupMenu(this, v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_gallery, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
            case R.id.delete:
                // A new dialog is built on each delete press; the positive callback does the
                // deletion.
                alertNormalStyleDialog = new AlertNormalStyleDialog(this);
                alertNormalStyleDialog.setClickListener(new AlertNormalStyleDialog.ClickListener() {
            @Override
            public void positive() {
                // Walks the adapter's selected-files map; only the File values are used to delete,
                // the keys are just split at their first '-' for logging.
                for (Map.Entry<String, File> entry : fileGroupLocalAdapter.getSelectedFiles().entrySet()) {
                    String key = entry.getKey();
                    LogUtil.log("key " +key.substring(0, key.indexOf("-")) + "   " + key.substring(key.indexOf("-") + 1, key.length()));
                    File file = entry.getValue();
                    // A failed delete is only logged and the loop goes on with the remaining
                    // files.
                    if (file.delete()) {
                        LogUtil.log("删除成功");
                    } else {
                        LogUtil.log("删除失败");
                    }

                }
                // Rescans the disk so deleted files disappear from the groups.
                loadingFile();
            }

            @Override
            public void nagetive() {
                //cancel click
                 alertNormalStyleDialog.dismiss();
            }
        });
                alertNormalStyleDialog.show();
                alertNormalStyleDialog.setTitle(getResources().getString(R.string.download_activity_dialog_hint));
                alertNormalStyleDialog.setContent(getResources().getString(R.string.download_activity_dialog_delete_file_content));
                alertNormalStyleDialog.setBtnNagetiveText(getResources().getString(R.string.download_activity_dialog_nagetive));
                alertNormalStyleDialog.setBtnPositiveText(getResources().getString(R.string.download_activity_dialog_positive));
                break;

            case R.id.cancel:
                // Leaves select mode: hides the bar, clears the flag and drops every selection in
                // the adapter. The null check guards the adapter calls.
                optBar.setVisibility(View.GONE);
                isSelected = false;
                if(fileGroupLocalAdapter != null) {
                    fileGroupLocalAdapter.setSelectMode(false);
                    fileGroupLocalAdapter.selectNone();
                }
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.video:
                // Loads first, then records the type so that later reloads, such as the one after
                // a delete, rescan the same kind. Returning false leaves the event unconsumed.
                getVideoFile();
                type = SORT_TYPE_VIDEO;
                break;
            case R.id.pic:
                getPicFile();
                type = SORT_TYPE_PIC;
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(int groupPosition, int position) {
        LogUtil.log("卧槽：" + groupPosition + " " + position);
        // isSelected follows select mode, which a long click or cancel turns on and off.
        if (isSelected) {
            fileGroupLocalAdapter.selectItem(groupPosition, position);
        } else {
            //preview
            ArrayList<File> fileArrayList = fileGroupLocals.get(groupPosition).fileList;
            LogUtil.log("卧槽：" + fileArrayList.size());
            Intent intent = new Intent(this, PreviewLocalActivity.class);
            intent.putExtra("file.array.list", fileArrayList);
            intent.putExtra("current.item", position);
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(int groupPosition, int position) {
        LogUtil.log("卧槽：" + groupPosition + " " + position + " long" + optBar.getVisibility());

        if (optBar.getVisibility() == View.VISIBLE) {
            optBar.setVisibility(View.GONE);
            fileGroupLocalAdapter.setSelectMode(false);
            fileGroupLocalAdapter.selectNone();
        } else {
            optBar.setVisibility(View.VISIBLE);
            fileGroupLocalAdapter.setSelectMode(true);
            fileGroupLocalAdapter.selectItem(groupPosition, position);
        }
        // Derives the flag from the bar after the toggle, so the two cannot drift apart here.
        isSelected = optBar.getVisibility() == View.VISIBLE;
    }


    class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

        private onItemClick onItemClick;
        private HashMap<Integer, File> selectedFiles =new HashMap<Integer, File>();
        private boolean isSelectMode = false;
        public void setOnItemClick(PhotoGalleryActivity.onItemClick onItemClick) {
            this.onItemClick = onItemClick;
        }

        public void setSelectMode(boolean selectMode) {
            isSelectMode = selectMode;
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileViewHolder(getLayoutInflater().inflate(R.layout.recycleview_item_file, null));
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, final int position) {
            Glide.with(PhotoGalleryActivity.this)
                    .load(Uri.fromFile(fileArrayList.get(position)))
                    .placeholder(R.drawable.ic_placeholder)
                    .into(holder.imageView);
            if (fileArrayList.get(position).getAbsolutePath().contains(".mp4")) {
                holder.fileType.setVisibility(View.VISIBLE);
            } else {
                holder.fileType.setVisibility(View.GONE);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(position);
                    }
                }
            });
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemLongClick(position);
                    }
                    return true;
                }
            });
            if (!isSelectMode) {
                holder.selectIndicate.setVisibility(View.GONE);
                holder.mask.setVisibility(View.GONE);
            } else {
                holder.selectIndicate.setVisibility(View.VISIBLE);
            }
            if (selectedFiles.containsKey(position)) {
                holder.mask.setVisibility(View.VISIBLE);
                holder.selectIndicate.setImageResource(R.drawable.ic_selected);
            } else {
                holder.mask.setVisibility(View.GONE);
                holder.selectIndicate.setImageResource(R.mipmap.ic_file_unselected);
            }
        }

        public void selectItem(int index) {
            if (isSelectMode) {
                if (selectedFiles.containsKey(index)) {
                    selectedFiles.remove(index);
                } else {
                    selectedFiles.put(index, fileArrayList.get(index));
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return fileArrayList.size();
        }

        class FileViewHolder extends RecyclerView.ViewHolder{
            ImageView imageView;
            ImageView fileType;
            TextView mask;
            ImageView selectIndicate;
            public FileViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.file_thm);
                fileType = (ImageView) itemView.findViewById(R.id.file_type);
                mask = (TextView) itemView.findViewById(R.id.mask);
                selectIndicate = (ImageView) itemView.findViewById(R.id.selected_indicate);
            }
        }
    }

    public interface onItemClick{
        void onItemClick(int position);
        void onItemLongClick(int position);
    }


    /**
     * Newest modification time first, via Long.compare, which avoids overflow from subtracting two
     * longs.
     */
    class CompareTime implements Comparator<File> {

        @Override
        public int compare(File o1, File o2) {
            // newest first
            return Long.compare(o2.lastModified(), o1.lastModified());

        }
    }
    /**
     * Orders day groups newest first by numeric key. Removing the dashes from yyyy-MM-dd gives an
     * eight-digit yyyyMMdd number whose order matches calendar order. Such numbers fit in an int,
     * and the difference of two of them cannot overflow, so time2 - time1 is safe as a descending
     * comparison.
     */
    class CompareGroupTime implements Comparator<FileGroupLocal> {

        @Override
        public int compare(FileGroupLocal o1, FileGroupLocal o2) {
            int time1 = Integer.parseInt(o1.typeName.replace("-", ""));
            int time2 = Integer.parseInt(o2.typeName.replace("-", ""));
            LogUtil.log(time1 + " 名字 " + time2);
            return time2 - time1;

        }
    }

}
