/*
 * Shows the pictures and videos saved under FileUtil's S2 and O2 directories in a four-column
 * grid. A popup menu switches between three views: a flat list, groups by type and groups by date.
 * The flat view binds the inner FileAdapter to fileArrayList. The grouped views fill
 * fileGroupLocals and bind a fresh FileGroupLocalAdapter with a sectioned span lookup. Each
 * rebuild clears FileUtil.mFileList before scanning a directory and replaces the RecyclerView's
 * adapter and layout manager, while a long press toggles selection mode together with the opt bar
 * so that plain taps then toggle single items.
 */
package com.selnelor.redfox.view;

import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuInflater;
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

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles clicks on the title-bar and opt-bar buttons, choices in the popup menu and item events
 * from the grouped adapter; the flat adapter reports through the nested onItemClick interface
 * instead.
 */
public class PhotoActivity extends BaseWhiteBarActivity implements View.OnClickListener,PopupMenu.OnMenuItemClickListener,FileGroupLocalAdapter.onItemClick {
    private RecyclerView recyclerView;
    private FileAdapter fileAdapter;
    /**
     * Data behind FileAdapter: S2 files first, then O2 files, each in the order FileUtil.getFile
     * returns them.
     */
    private ArrayList<File> fileArrayList = new ArrayList<>();
    private TextView delete;
    private TextView share;
    private TextView inverse;
    private TextView cancel;
    private LinearLayout optBar;
    private FileGroupLocalAdapter fileGroupLocalAdapter;
    /**
     * Sections for the grouped views, rebuilt from scratch by getTypeSortFile and getTimeSortFile
     * and handed to the adapter with setData.
     */
    ArrayList<FileGroupLocal> fileGroupLocals = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_photo);
        setTitle("相册");
        initViewMember();
        // recyclerView and optBar are looked up before getSortAllFile runs, because that method
        // installs the grid on recyclerView and its long-press callback toggles optBar.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        optBar = (LinearLayout) findViewById(R.id.opt_bar);
        getSortAllFile();
    }

    private void initViewMember() {
        // The right title button opens the sort popup in onClick; delete, share, inverse and
        // cancel all route to the same onClick.
        mButtonRight.setImageResource(R.drawable.ic_more);
        mButtonRight.setOnClickListener(this);
        mButtonLeft.setImageResource(R.drawable.ic_back);
        setBack();
        delete = (TextView) findViewById(R.id.delete);
        share = (TextView) findViewById(R.id.share);
        inverse = (TextView) findViewById(R.id.inverse_select);
        cancel = (TextView) findViewById(R.id.cancel);
        delete.setOnClickListener(this);
        share.setOnClickListener(this);
        inverse.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
    /**
     * 获取排序后所有文件
     */
    private void getSortAllFile() {
        // Clearing fileArrayList lets the menu rebuild this view without appending to the previous
        // result; FileUtil.mFileList is cleared before each directory scan, as in the other two
        // builders.
        fileArrayList.clear();
        FileUtil.mFileList.clear();
        for (File file : FileUtil.getFile(FileUtil.S2_SAVE_PIC_PATH)) {
            LogUtil.log("路径：+" + file.getAbsolutePath());
            fileArrayList.add(file);
        }
        FileUtil.mFileList.clear();
        for (File file : FileUtil.getFile(FileUtil.O2_SAVE_PIC_PATH)) {
            LogUtil.log("路径：" + file.getAbsolutePath());
            fileArrayList.add(file);
        }
        // A new adapter is made on each call, so it starts with an empty selection and select mode
        // off.
        fileAdapter = new FileAdapter();
        fileAdapter.setOnItemClick(new onItemClick() {
            @Override
            public void onItemClick(int position) {
                // selectItem only acts in select mode, so a plain tap outside that mode changes
                // nothing here.
                fileAdapter.selectItem(position);
            }

            @Override
            public void onItemLongClick(int position) {
                // If the opt bar is already shown, a long press hides it and leaves select mode;
                // otherwise one press shows the bar, enters select mode and selects the pressed
                // item.
                if(optBar.getVisibility()==View.VISIBLE){
                    optBar.setVisibility(View.GONE);
                    fileAdapter.setSelectMode(false);
                }else{
                    optBar.setVisibility(View.VISIBLE);
                    fileAdapter.setSelectMode(true);
                    fileAdapter.selectItem(position);
                }
            }
        });
        // The grouped views install their own GridLayoutManager with a span lookup, so a plain
        // four-column manager is set again whenever the flat view is rebuilt.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * 按文件类型排序显示
     */
    private void getTypeSortFile(){
        FileUtil.mFileList.clear();
        fileGroupLocals.clear();
        // Group 0 is the S2 group, which receives every file found in the S2 directory.
        FileGroupLocal fileGroupLocal=new FileGroupLocal();
        fileGroupLocal.typeName="S2";

        for (File file : FileUtil.getFile(FileUtil.S2_SAVE_PIC_PATH)) {
            LogUtil.log("路径：+" + file.getAbsolutePath());
            fileGroupLocal.fileList.add(file);
            // The EXIF DateTime and the modification time are read here only to be logged; a file
            // whose EXIF can't be read is logged and still kept in the group.
            ExifInterface exifInterface=null;
            try {
                exifInterface=new ExifInterface(file.getAbsolutePath());
                LogUtil.log("创建时间："+exifInterface.getAttribute(ExifInterface.TAG_DATETIME)+ "  "+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(file.lastModified())+" ");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        fileGroupLocals.add(fileGroupLocal);

        // position is 1 here, the index of the first type group; an O2 file's type index is added
        // to it, so a type index of 2 puts the file into fileGroupLocals[3].
        int position=fileGroupLocals.size();
        FileUtil.mFileList.clear();
        // One group is appended per string from getGroupStrings, in that order, so group i+1
        // stands for type index i.
        for(String strGroupKey: FileUtil.getGroupStrings(this)){
            FileGroupLocal fileGroupLoc=new FileGroupLocal();
            fileGroupLoc.typeName=strGroupKey;
            fileGroupLocals.add(fileGroupLoc);
            LogUtil.log("路径：-" + strGroupKey);
        }
        for (File file : FileUtil.getFile(FileUtil.O2_SAVE_PIC_PATH)) {
            fileGroupLocals.get(position+FileUtil.getGroupTypeIndex(file.getAbsolutePath())).fileList.add(file);
            System.currentTimeMillis();
            // For paths containing the upper-case "MP4", the file's last-modified time on disk is
            // overwritten with a fixed timestamp parsed from a constant string.
            if(file.getAbsolutePath().contains("MP4")){
                SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
                try {
                    Date date= sdf.parse("20151022102022");
                    new SimpleDateFormat("yyyy-MM-dd");
                    file.setLastModified(date.getTime());
                    LogUtil.log("路径：---------------" +file.lastModified());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            try {
                ExifInterface exifInterface=new ExifInterface(file.getAbsolutePath());
                LogUtil.log("创建时间："+exifInterface.getAttribute(ExifInterface.TAG_DATETIME));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The loop walks from the end down to index 1, so a removal never shifts an index still to
        // be visited; index 0, the S2 group, is kept even when it is empty.
        for(int i=fileGroupLocals.size()-1;i>0;i--){
            if(fileGroupLocals.get(i).fileList.size()==0){
                fileGroupLocals.remove(i);
            }
        }
        GridLayoutManager layoutManager= new GridLayoutManager(this, 4);
        // The adapter is created before the span lookup because the lookup is built from it, and
        // the data is bound only after the adapter is attached.
        fileGroupLocalAdapter = new FileGroupLocalAdapter(this);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(fileGroupLocalAdapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        fileGroupLocalAdapter.setOnItemClick(this);
        recyclerView.setAdapter(fileGroupLocalAdapter);
        // 绑数据
        fileGroupLocalAdapter.setData(fileGroupLocals);
    }

    /**
     * 按拍摄时间分类
     */
    private void getTimeSortFile(){
        FileUtil.mFileList.clear();
        fileGroupLocals.clear();
        // Sections are added in this order: an "S2" group with an empty list, then the S2 day
        // groups, an "O2" group with an empty list, and finally the O2 video and day groups.
        FileGroupLocal fileGroupLocal=new FileGroupLocal();
        fileGroupLocal.typeName="S2";
        fileGroupLocal.fileList = new ArrayList<>();
        fileGroupLocals.add(fileGroupLocal);
        SimpleDateFormat simpleDateFormat=null;
        // Maps a yyyy-MM-dd key to the files of that day; a HashMap has no fixed iteration order,
        // so the day groups below are added in no particular order.
        HashMap<String,ArrayList<File>> hashMap=new HashMap<>();
        for (File file : FileUtil.getFile(FileUtil.S2_SAVE_PIC_PATH)) {
            try {
                 // The date is taken from the file name: its first 14 characters are parsed as
                 // yyyyMMddHHmmss and reformatted to a day key, so files taken at different times
                 // on the same day share one group. Names must have at least 14 characters, and a
                 // prefix that fails to parse is logged and the file left out of every group.
                 simpleDateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
                Date dateCreate = simpleDateFormat.parse(file.getName().substring(0,14));
                SimpleDateFormat simpleDateFormat1=new SimpleDateFormat("yyyy-MM-dd");
                String key=simpleDateFormat1.format(dateCreate);
                LogUtil.log("名字：key" +key);
                if(hashMap.containsKey(key)){
                    hashMap.get(key).add(file);
                }else{
                    ArrayList<File> listFile=new ArrayList<>();
                    listFile.add(file);
                    hashMap.put(key,listFile);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        for(Map.Entry<String,ArrayList<File>> entry:hashMap.entrySet()){
            FileGroupLocal fileGroup=new FileGroupLocal();
                fileGroup.typeName=entry.getKey();
                fileGroup.fileList=entry.getValue();
            fileGroupLocals.add(fileGroup);
        }

        FileGroupLocal fileGroupLocal1=new FileGroupLocal();
        fileGroupLocal1.typeName="O2";
        fileGroupLocal1.fileList = new ArrayList<>();
        fileGroupLocals.add(fileGroupLocal1);
        FileUtil.mFileList.clear();
         // Keys here are either "视频" for videos or a yyyy-MM-dd day read from EXIF.
         HashMap<String,ArrayList<File>> hashMap1=new HashMap<>();
        for (File file : FileUtil.getFile(FileUtil.O2_SAVE_PIC_PATH)) {
            // Paths containing "mp4" in all-lower or all-upper case go into the single "视频" group
            // and skip the EXIF read.
            if(file.getAbsolutePath().contains("mp4")||file.getAbsolutePath().contains("MP4")){
                if(hashMap1.containsKey("视频")){
                    hashMap1.get("视频").add(file);
                }else{
                    ArrayList<File> listFile=new ArrayList<>();
                    listFile.add(file);
                    hashMap1.put("视频",listFile);
                }
                LogUtil.log("名字：" +file.getAbsolutePath());
                continue;
            }
            try {
                final ExifInterface exifInterface=new ExifInterface(file.getAbsolutePath());
                // O2 pictures are dated by their EXIF DateTime in yyyy:MM:dd HH:mm:ss form; a
                // picture without that tag, or whose file or tag can't be read or parsed, appears
                // in no group.
                String timeStr=exifInterface.getAttribute("DateTime");
                if(timeStr==null) continue;
                Date dateCreate = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(timeStr);
                SimpleDateFormat simpleDateFormat1=new SimpleDateFormat("yyyy-MM-dd");
                String key=simpleDateFormat1.format(dateCreate);
                LogUtil.log("名字：key+++" +key);
                if(hashMap1.containsKey(key)){
                    hashMap1.get(key).add(file);
                }else{
                    ArrayList<File> listFile=new ArrayList<>();
                    listFile.add(file);
                    hashMap1.put(key,listFile);
                }
            }  catch (IOException e) {
                e.printStackTrace();
                LogUtil.log("名字：" +e.toString());
            } catch (ParseException e) {
                e.printStackTrace();
                LogUtil.log("名字：" +e.toString());
            }
        }
        // As with S2, the video group and the O2 day groups follow the "O2" group in HashMap
        // order.
        for(Map.Entry<String,ArrayList<File>> entry:hashMap1.entrySet()){
            FileGroupLocal fileGroup=new FileGroupLocal();
            fileGroup.typeName=entry.getKey();
            fileGroup.fileList=entry.getValue();
            fileGroupLocals.add(fileGroup);
             LogUtil.log("名字：" +fileGroup.typeName);
        }
        GridLayoutManager layoutManager= new GridLayoutManager(this, 4);
        fileGroupLocalAdapter = new FileGroupLocalAdapter(this);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(fileGroupLocalAdapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        fileGroupLocalAdapter.setOnItemClick(this);
        recyclerView.setAdapter(fileGroupLocalAdapter);
        // 绑数据
        fileGroupLocalAdapter.setData(fileGroupLocals);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_btn_right:
                // The popup is anchored on the pressed button and offers the three views from
                // menu_file_type; the choice arrives in onMenuItemClick.
                PopupMenu popupMenu=new PopupMenu(this,v);
                MenuInflater menuInflater=popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.menu_file_type,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();

                break;
            case R.id.cancel:
                optBar.setVisibility(View.GONE);
                // fileGroupLocalAdapter stays null until a grouped view is first built, so the
                // selection reset only runs after that.
                if(fileGroupLocalAdapter!=null){
                    fileGroupLocalAdapter.setSelectMode(false);
                    fileGroupLocalAdapter.selectNone();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each choice rebuilds its view from a fresh scan of both directories.
        switch (item.getItemId()) {
            case R.id.sort_all:
                getSortAllFile();
                break;
            case R.id.sort_type:
               getTypeSortFile();
                break;
            case R.id.sort_time:
                getTimeSortFile();
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        // Passes the section index and the index within that section on to the grouped adapter.
        LogUtil.log("卧槽："+groupPosition+" "+childPosition);
        fileGroupLocalAdapter.selectItem(groupPosition,childPosition);
    }

    @Override
    public void onItemLongClick(int groupPosition, int childPosition) {
        LogUtil.log("卧槽："+groupPosition+" "+childPosition+" long"+optBar.getVisibility());
        // Works like the flat view's long-press toggle, except that leaving select mode here also
        // clears the selection through selectNone.
        if(optBar.getVisibility()==View.VISIBLE){
            optBar.setVisibility(View.GONE);
            fileGroupLocalAdapter.setSelectMode(false);
            fileGroupLocalAdapter.selectNone();
        }else{
            optBar.setVisibility(View.VISIBLE);
            fileGroupLocalAdapter.setSelectMode(true);
            fileGroupLocalAdapter.selectItem(groupPosition,childPosition);
        }
    }


    /**
     * Position-only callback used by FileAdapter, where both a tap and a long press on a thumbnail
     * report its adapter position.
     */
    public interface onItemClick{
        void onItemClick(int position);
        void onItemLongClick(int position);
    }
    class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

        private onItemClick onItemClick;
        /**
         * Selected files keyed by adapter position, so selecting a position twice removes it
         * again; the map also decides which cells show the mask.
         */
        private HashMap<Integer,File>  selectedFiles=new HashMap<Integer,File>();
        /**
         * Off by default; the selection indicator is shown on cells only while this is true.
         */
        private boolean isSelectMode = false;

        public void setOnItemClick(onItemClick onItemClick) {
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
        public void onBindViewHolder(final FileViewHolder holder, final int position) {
            // Glide loads the thumbnail from the file's Uri and shows ic_placeholder until the
            // image is ready.
            Glide.with(PhotoActivity.this).load(Uri.fromFile(fileArrayList.get(position))).placeholder(R.drawable.ic_placeholder).into(holder.imageView);
            // Only a lower-case ".mp4" in the path shows the video badge.
            if(fileArrayList.get(position).getAbsolutePath().contains(".mp4")){
                holder.fileType.setVisibility(View.VISIBLE);
            }else{
                holder.fileType.setVisibility(View.GONE);
            }
            // The listeners keep the position passed to this bind call, and that is the value
            // reported to onItemClick.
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
            if (isSelectMode) {
                holder.selectIndicate.setVisibility(View.VISIBLE);
            } else {
                holder.selectIndicate.setVisibility(View.GONE);
                holder.mask.setVisibility(View.GONE);

            }
            // This check runs last and sets the mask again: a position in selectedFiles shows the
            // mask and the selected icon, and any other position hides the mask.
            if (selectedFiles.containsKey(position)) {
                holder.mask.setVisibility(View.VISIBLE);
                holder.selectIndicate.setImageResource(R.drawable.ic_selected);
            } else {
                holder.mask.setVisibility(View.GONE);
                holder.selectIndicate.setImageResource(R.mipmap.ic_file_unselected);
            }
        }

        /**
         * Toggles the position only in select mode, then redraws every cell, because each cell's
         * indicator and mask depend on both the mode and the map.
         */
        public void selectItem(int position) {
            if (isSelectMode) {
                if (selectedFiles.containsKey(position)) {
                    selectedFiles.remove(position);
                } else {
                    selectedFiles.put(position,fileArrayList.get(position));
                }
                FileAdapter.this.notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {

            // Follows fileArrayList, which getSortAllFile fills before it attaches the adapter.
            return fileArrayList.size();
        }

        /**
         * Holds the thumbnail, the video badge, the selection indicator and the mask found in
         * recycleview_item_file.
         */
        class FileViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView fileType;
            ImageView selectIndicate;
            TextView mask;

            public FileViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.file_thm);
                fileType = (ImageView) itemView.findViewById(R.id.file_type);
                mask = (TextView) itemView.findViewById(R.id.mask);
                selectIndicate = (ImageView) itemView.findViewById(R.id.selected_indicate);
            }
        }
    }
}
