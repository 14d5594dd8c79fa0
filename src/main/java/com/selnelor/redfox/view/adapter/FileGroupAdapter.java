/*
 * Shows files in sections on top of SectionedRecyclerViewAdapter, which asks for section and item
 * counts and calls the create and bind methods below, giving one header per group and one
 * thumbnail cell per file. Selection lives in selectedFiles, keyed by the string section + "-" +
 * position and holding the FileBean. The bind step, the selection methods and the URL getters all
 * read that same map. Cells do not change the selection when tapped; they forward taps to the
 * OnViewItemClick listener. The selection changes only when selectItem, selectAll, inverse or
 * selectNone is called, and setData clears it because its keys are positions.
 */
package com.selnelor.redfox.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FileBean;
import com.selnelor.redfox.bean.FileGroupBean;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.holder.DescHolder;
import com.selnelor.redfox.view.holder.HeaderHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileGroupAdapter extends SectionedRecyclerViewAdapter<HeaderHolder,DescHolder,RecyclerView.ViewHolder> {
    /**
     * Each element is one section, and its fileList holds that section's items, so section i, item
     * j is fileGroupBeans.get(i).fileList.get(j).
     */
    public ArrayList<FileGroupBean> fileGroupBeans = new ArrayList<>();
    private LayoutInflater mInflater;
    private SparseBooleanArray mBooleanMap;
    /**
     * Keys are section + "-" + position, e.g. section 2, item 5 gives "2-5"; the value is the
     * FileBean that sat at that spot when it was selected.
     */
    private HashMap<String,FileBean> selectedFiles =new HashMap<>();
    private Context       mContext;
    private OnViewItemClick onViewItemClick;


    public FileGroupAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBooleanMap = new SparseBooleanArray();
    }

    /**
     * Selection keys describe positions, not files, so they are cleared along with the old list;
     * otherwise "0-3" would mark whatever file now sits there.
     */
    public void setData(final ArrayList<FileGroupBean> array) {
        fileGroupBeans = array;
        selectedFiles.clear();
        notifyDataSetChanged();
    }
    public void setOnViewItemClick(final OnViewItemClick onViewItemClick) {
        this.onViewItemClick = onViewItemClick;
    }


    @Override protected int getSectionCount() {
        return fileGroupBeans.size();
    }

    @Override protected int getItemCountForSection(int section) {
        return fileGroupBeans.get(section).fileList.size();
    }



    @Override protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.recycleview_item_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override protected DescHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.recycleview_item_content, parent, false);
        return new DescHolder(view);
    }


    @Override protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        // The catch-all group name hides the title; any other group shows its name as it is given.
        if(fileGroupBeans.get(section).typeName.equals("file.sort.type.all")){
            holder.titleView.setVisibility(View.GONE);
        }else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(fileGroupBeans.get(section).typeName);
        }
        LogUtil.log("group" + fileGroupBeans.get(section).typeName);
    }

    @Override protected void onBindItemViewHolder(DescHolder holder, int section, int position) {
        // The thumbnail comes from the bean's thumbnail source, with the placeholder shown until
        // Glide finishes.
        Glide.with(mContext).load(fileGroupBeans.get(section).fileList.get(position).getFileThumbnail())
            .placeholder(R.drawable.ic_placeholder)
            .into(holder.imageView);
            LogUtil.log("本地路径： " + new File(FileUtil.O2_SAVE_PIC_PATH + fileGroupBeans.get(section).fileList.get(position).getFileNameSuffix()).getAbsolutePath());
        // This is checked on every bind, so a recycled holder always has its indicator and mask
        // reset to match the map.
        if (selectedFiles.containsKey(section+ "-" + position)){
             holder.selectedIndicate.setImageResource(R.drawable.ic_selected);
             holder.mask.setVisibility(View.VISIBLE);
        }else {

             holder.selectedIndicate.setImageResource(R.mipmap.ic_file_unselected);
             holder.mask.setVisibility(View.GONE);

        }


        // getType() true marks a video and gets the video badge; clearing the background otherwise
        // keeps a recycled holder from showing an old badge.
        if (fileGroupBeans.get(section).fileList.get(position).getType()){
            holder.mediaType.setBackgroundResource(R.drawable.ic_file_video);
        }else {
            holder.mediaType.setBackground(null);
        }

        // section and position are captured at bind time; each selection change calls
        // notifyDataSetChanged, which rebinds the cells and refreshes these values.
        holder.selectedIndicate.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onViewItemClick != null ){
                    onViewItemClick.onItemSelected(section,position);
                }

            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onViewItemClick != null){
                    onViewItemClick.onItemClick(section,position);
                }

            }
        });
    }
    /**
     * Toggles one cell: an existing key is removed, and a missing one is added with the current
     * FileBean. Every call notifies, so the whole list redraws.
     */
    public void selectItem(int section, int position){
        if (selectedFiles.containsKey(section + "-" + position)){
            selectedFiles.remove(section+"-" + position);
        }else {
            selectedFiles.put(section+"-" + position,fileGroupBeans.get(section).fileList.get(position));
        }
        notifyDataSetChanged();

    }

    /**
     * Clearing first makes every selectItem call an add, so every file ends up selected; e.g. in a
     * group of three with one already chosen, all three end up in the map.
     */
    public void selectAll(){
        selectedFiles.clear();
        for (int i = 0; i < fileGroupBeans.size(); i++) {
            for (int j = 0; j < fileGroupBeans.get(i).fileList.size(); j++) {
                selectItem(i,j);
            }
        }
    }

    public void selectNone(){
        selectedFiles.clear();
        notifyDataSetChanged();
    }

    /**
     * Toggles every cell: with 0-0 selected and 0-1 not, afterwards 0-1 is selected and 0-0 is
     * not.
     */
    public void inverse() {
        for (int i = 0; i < fileGroupBeans.size(); i++) {
            for (int j = 0; j < fileGroupBeans.get(i).fileList.size(); j++) {
                selectItem(i,j);
            }
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller alter what the adapter
     * draws.
     */
    public HashMap<String,FileBean> getSelectedFiles(){
        return selectedFiles;
    }

    /**
     * Collects getFileUrl() from each selected bean. The order follows HashMap iteration, not
     * display order, and an empty selection gives an empty list.
     */
    public List<String> getDeleteFileUrl(){
        Iterator iterator = selectedFiles.entrySet().iterator();
        List<String> urlList = new ArrayList<String>();
        while (iterator.hasNext()){
            HashMap.Entry entry = (HashMap.Entry) iterator.next();
            FileBean fileBean = (FileBean) entry.getValue();
            urlList.add(fileBean.getFileUrl());
        }
        return urlList;
    }

    /**
     * Walks the map the same way as getDeleteFileUrl but takes getAbsolutePath() from each bean.
     */
    public List<String> getDownloadFileUrl(){
        Iterator iterator = selectedFiles.entrySet().iterator();
        List<String> urlList = new ArrayList<String>();
        while (iterator.hasNext()){
            HashMap.Entry entry = (HashMap.Entry) iterator.next();
            FileBean fileBean = (FileBean) entry.getValue();
            urlList.add(fileBean.getAbsolutePath());
        }
        return urlList;
    }


    //没有用
    @Override
    protected boolean hasFooterInSection(int i) {
        return false;
    }

    //没有用
    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    //没有用
    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }
    /**
     * Both callbacks receive the section and the position within that section, which index into
     * fileGroupBeans.
     */
    public interface OnViewItemClick{
        void onItemClick(int section,int position);
        void onItemSelected(int section,int position);
        void onItemLongClick(int section,int position);
    }



}
