/*
 * Shows local files, each a java.io.File, in sections on top of SectionedRecyclerViewAdapter, with
 * one header per group and one thumbnail cell per file. A select-mode flag gates selection:
 * selectItem and inverse change selectedFiles only while the flag is on, and turning it off
 * empties the map. Taps and long presses on a cell go to the onItemClick listener. The selection
 * changes only through selectItem, inverse, selectNone or setSelectMode. Keys are section + "-" +
 * position strings, so setData clears them with each new list.
 */
package com.selnelor.redfox.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FileGroupLocal;
import com.selnelor.redfox.view.holder.LocalFileHolder;
import com.selnelor.redfox.view.holder.LocalHeaderHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileGroupLocalAdapter extends SectionedRecyclerViewAdapter<LocalHeaderHolder, LocalFileHolder,RecyclerView.ViewHolder> {
    public ArrayList<FileGroupLocal> fileGroupLocals = new ArrayList<>();
    private LayoutInflater mInflater;
    private SparseBooleanArray mBooleanMap;
    /**
     * Keyed by section + "-" + position, e.g. "1-4"; each value is the File that sat at that
     * position when it was selected.
     */
    private HashMap<String,File> selectedFiles =new HashMap<>();
    /**
     * While this is false, cells hide the select indicator and selectItem does nothing.
     */
    private boolean isSelectMode = false;
    private    Context       mContext;
    private   onItemClick onItemClick ;

    public void setOnItemClick(FileGroupLocalAdapter.onItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public FileGroupLocalAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBooleanMap = new SparseBooleanArray();
    }


    /**
     * Positional keys would point at different files in the new list, so the selection is dropped.
     */
    public void setData(final ArrayList<FileGroupLocal> array) {
        fileGroupLocals = array;
        selectedFiles.clear();
        notifyDataSetChanged();
    }



    public boolean isSelectMode() {
        return isSelectMode;
    }

    /**
     * Leaving select mode drops the selection; entering it keeps any entries already there.
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        if (!isSelectMode){
            selectedFiles.clear();
        }
        notifyDataSetChanged();
    }

    @Override protected int getSectionCount() {
        return fileGroupLocals.size();
    }

    @Override protected int getItemCountForSection(int section) {
        return fileGroupLocals.get(section).fileList.size();
    }



    @Override protected LocalHeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.recycleview_item_local_header, parent, false);
        return new LocalHeaderHolder(view);
    }

    @Override protected LocalFileHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.recycleview_item_local_file, parent, false);
        return new LocalFileHolder(view);
    }


    @Override protected void onBindSectionHeaderViewHolder(LocalHeaderHolder holder, int section) {
        // The checks run in order. The catch-all name hides both header views, a name containing
        // S2 shows the gimbal icon, one containing O2 shows the camera icon, and any other name
        // shows as text. A name containing both S2 and O2 gets the S2 icon because that test comes
        // first. In the icon branches the title text is still set, though the title stays hidden.
        if(fileGroupLocals.get(section).typeName.equals("sort.type.all")){
            holder.devType.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
        }else if (fileGroupLocals.get(section).typeName.contains("S2")){
            holder.titleView.setText(fileGroupLocals.get(section).typeName);
            holder.devType.setImageResource(R.mipmap.gimbal_s2);
            holder.devType.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.GONE);
        }else if(fileGroupLocals.get(section).typeName.contains("O2")){

            holder.titleView.setText(fileGroupLocals.get(section).typeName);
            holder.devType.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.GONE);
            holder.devType.setImageResource(R.mipmap.oxygen_camera);
        }else {
            holder.devType.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(fileGroupLocals.get(section).typeName);
        }
    }

    @Override protected void onBindItemViewHolder(LocalFileHolder holder, int section, int position) {
        // Glide loads the local file through a file Uri, showing the placeholder until it
        // finishes.
        Glide.with(mContext).load(Uri.fromFile(fileGroupLocals.get(section).fileList.get(position)))
            .skipMemoryCache(false)
            .placeholder(R.drawable.ic_placeholder)
            .into(holder.imageView);
        // section and position are captured at bind time; each selection change notifies and
        // rebinds the cells, which refreshes these values.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onItemClick != null){
                    onItemClick.onItemClick(section, position);
                }
            }
        });


        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                if (onItemClick != null){
                    onItemClick.onItemLongClick(section, position);
                }
                // Returning true marks the long press as consumed, so Android does not also
                // deliver a normal click.
                return true;
            }
        });

        // This is a plain substring test on the path: .mp4, .MP4 or .LRV anywhere shows the video
        // badge. Other paths hide it, so a recycled holder loses any old badge.
        if(fileGroupLocals.get(section).fileList.get(position).getAbsolutePath().contains(".mp4") || fileGroupLocals.get(section).fileList.get(position).getAbsolutePath().contains(".MP4")
                || fileGroupLocals.get(section).fileList.get(position).getAbsolutePath().contains(".LRV")){
            holder.fileType.setVisibility(View.VISIBLE);
        }else {
            holder.fileType.setVisibility(View.GONE);
        }
        // Outside select mode the mask is hidden here as well; since leaving the mode empties the
        // map, the check below also hides it.
        if (isSelectMode){
            holder.selectIndicate.setVisibility(View.VISIBLE);
        }else{
            holder.selectIndicate.setVisibility(View.GONE);
            holder.mask.setVisibility(View.GONE);
        }

        // This runs in both modes, setting the mask and the indicator image from the map on each
        // bind.
        if (selectedFiles.containsKey(section+ "-" + position)){
            holder.mask.setVisibility(View.VISIBLE);
            holder.selectIndicate.setImageResource(R.drawable.ic_selected);
        }else {
            holder.mask.setVisibility(View.GONE);
            holder.selectIndicate.setImageResource(R.mipmap.ic_file_unselected);
        }
    }
    /**
     * Toggles every cell through selectItem, so it does nothing outside select mode. In select
     * mode, selected cells become unselected and all others become selected.
     */
    public void inverse() {
        for (int i = 0; i < fileGroupLocals.size(); i++) {
            for (int j = 0; j < fileGroupLocals.get(i).fileList.size(); j++) {
                selectItem(i,j);
            }
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller alter what is drawn.
     */
    public HashMap<String,File> getSelectedFiles(){
        return selectedFiles;
    }
    /**
     * Toggles one cell: a present key is removed, and a missing one is added with its File. The
     * whole list is then redrawn.
     */
    public void selectItem(int section, int position){
        if (isSelectMode){
            if (selectedFiles.containsKey(section + "-" + position)){
                selectedFiles.remove(section+"-" + position);
            }else {
                selectedFiles.put(section+"-" + position,fileGroupLocals.get(section).fileList.get(position));
            }
            notifyDataSetChanged();
        }

    }


    /**
     * Clears the selection without leaving select mode.
     */
    public void selectNone() {
        selectedFiles.clear();
        notifyDataSetChanged();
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
     * fileGroupLocals.
     */
    public interface onItemClick {
        void onItemClick(final int section, final int position);
        void onItemLongClick(final int section,final int position);
    }

}
