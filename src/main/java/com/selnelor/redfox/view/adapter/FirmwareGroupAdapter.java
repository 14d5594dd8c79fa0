/*
 * Lists firmware files in sections on top of SectionedRecyclerViewAdapter, with one header per
 * FirmwareList and one row per entry in its arrayList. Each section allows at most one selected
 * row: selectedFiles maps a section index to the chosen position. A tap on a row's layout calls
 * selectItem directly. getArrayList turns that map into the chosen FirmwareVersionInfoNew objects,
 * and setData replaces the lists and drops the selection, whose indexes refer to the old lists.
 */
package com.selnelor.redfox.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FileBean;
import com.selnelor.redfox.bean.FirmwareList;
import com.selnelor.redfox.bean.FirmwareVersionInfoNew;
import com.selnelor.redfox.view.holder.FirmwareContentHolder;
import com.selnelor.redfox.view.holder.HeaderHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FirmwareGroupAdapter extends SectionedRecyclerViewAdapter<HeaderHolder,FirmwareContentHolder,RecyclerView.ViewHolder> {
    public ArrayList<FirmwareList> firmwareLists = new ArrayList<>();
    private LayoutInflater mInflater;
    private SparseBooleanArray mBooleanMap;
    /**
     * Maps a section index to the chosen position in that section; e.g. {0=2, 1=0} means row 2 of
     * section 0 and row 0 of section 1.
     */
    private HashMap<Integer,Integer> selectedFiles =new HashMap<>();
    private Context       mContext;
    private OnViewItemClick onViewItemClick;
    /**
     * getArrayList reuses this list on every call and returns it, so a list returned earlier
     * changes on the next call.
     */
    private ArrayList<FirmwareVersionInfoNew> arrayList = new ArrayList<>();

    public FirmwareGroupAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBooleanMap = new SparseBooleanArray();
    }

    public void setData(final ArrayList<FirmwareList> array) {
        firmwareLists = array;
        selectedFiles.clear();
        notifyDataSetChanged();
    }
    public void setOnViewItemClick(final OnViewItemClick onViewItemClick) {
        this.onViewItemClick = onViewItemClick;
    }


    @Override protected int getSectionCount() {
        return firmwareLists.size();
    }

    @Override protected int getItemCountForSection(int section) {
        return firmwareLists.get(section).arrayList.size();
    }



    @Override protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.recycleview_item_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override protected FirmwareContentHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.recycleview_item_firmware_content, parent, false);
        return new FirmwareContentHolder(view);
    }


    @Override protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        // Type 3 gets one fixed title; every other type gets the other.
        if (firmwareLists.get(section).type == 3){
            holder.titleView.setText("云台固件");
        }else {
            holder.titleView.setText("相机固件");
        }
    }

    @Override protected void onBindItemViewHolder(final FirmwareContentHolder holder, final int section, final int position) {
        holder.fwName.setText(firmwareLists.get(section).arrayList.get(position).fileName);
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Taps go straight to selectItem, which notifies and rebinds the rows so the
                // indicator moves.
                selectItem(section,position);
            }
        });

        // The Integer from the map unboxes for ==, so the values are compared, not the references;
        // only the chosen row of a section shows its indicator.
        if (selectedFiles.containsKey(section)){
            if (selectedFiles.get(section) == position){
                holder.selectedIndicate.setVisibility(View.VISIBLE);
            }else {
                holder.selectedIndicate.setVisibility(View.GONE);
            }
        }else {
            holder.selectedIndicate.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves each chosen (section, position) pair into its FirmwareVersionInfoNew. The arrayList
     * field is refilled with the results and the same list object is returned.
     */
    public ArrayList<FirmwareVersionInfoNew> getArrayList(){
        // Entries come out in HashMap iteration order, not by section, and an empty map gives an
        // empty list.
        arrayList.clear();
        Iterator entries = selectedFiles.entrySet().iterator();
        while (entries.hasNext()){
            Map.Entry entry = (Map.Entry) entries.next();
            int key = (Integer) entry.getKey();
            int value = (Integer) entry.getValue();
            arrayList.add(firmwareLists.get(key).arrayList.get(value));
        }
        return arrayList;
    }
    /**
     * Replaces any earlier choice in the section: picking row 4 after row 2 in section 0 leaves
     * {0=4}. Picking the same row again keeps it selected, since there is no toggle-off.
     */
    public void selectItem(int section, int position){
        if (selectedFiles.containsKey(section)){
            selectedFiles.remove(section);

            selectedFiles.put(section,position );
        }else {
            selectedFiles.put(section, position);
        }
        notifyDataSetChanged();

    }

    public void selectAll(){
        selectedFiles.clear();
    }

    /**
     * Empties the choice in every section and redraws, so all indicators hide.
     */
    public void selectNone(){
        selectedFiles.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller alter the selection.
     */
    public HashMap<Integer,Integer> getSelectedFiles(){
        return selectedFiles;
    }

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


    @Override
    protected boolean hasFooterInSection(int i) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * The callbacks receive the section and the position within that section.
     */
    public interface OnViewItemClick{
        void onItemClick(int section,int position);
        void onItemSelected(int section,int position);
        void onItemLongClick(int section,int position);
    }

}
