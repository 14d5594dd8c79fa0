/*
 * Backs a grid of media thumbnails with multi-selection. The selection lives in selectedFiles, a
 * map from list position to FileBean. selectFile, selectedAllFiles, inverseSelected and
 * cancelSelected each change that map, report to the optional FileManageInterface, and then call
 * notifyDataSetChanged so getView redraws the tick and the mask on every row. getSelectedFileURLs
 * and getSelectedDownloadPathL turn the current map into lists of URLs or absolute paths.
 * Thumbnails load through Picasso with a placeholder.
 */
package com.selnelor.redfox.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FileBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PicAdapter extends BaseAdapter {
    private Context context;
    private List<FileBean> fileBeanList;
    private LayoutInflater inflater;
    /**
     * These are reused output buffers. Each getter call clears and refills the same list instance,
     * so a list handed out earlier changes on the next call.
     */
    private List<String> selectedFileList = new ArrayList<>();
    private List<String> selectedDownloadPath = new ArrayList<>();
    /**
     * Keys are positions in fileBeanList, not file identities. A key is present exactly when that
     * row is selected.
     */
    private HashMap<Integer, FileBean> selectedFiles = new HashMap<>();
    /**
     * The listener is optional. Every callback site checks it for null, so selection still works
     * with no listener set.
     */
    private FileManageInterface fileManageInterface;

    public PicAdapter(List<FileBean> fileBeanList, Context context) {
        this.fileBeanList = fileBeanList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setFileManageInterface(FileManageInterface fileManageInterface) {
        this.fileManageInterface = fileManageInterface;
    }

    @Override
    public int getCount() {
        return fileBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_pic, null);
            holder = new ViewHolder();
            holder.picThm = (ImageView) convertView.findViewById(R.id.pic_thm);
            holder.fileType = (ImageView) convertView.findViewById(R.id.file_type);
            holder.selectIndicate = (ImageView) convertView.findViewById(R.id.selected_indicate);
            holder.mMask = (TextView) convertView.findViewById(R.id.mask);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every bind, not only on inflate. Recycled rows move to new
        // positions, and the captured position must match the row now shown.
        holder.selectIndicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFile(position);
            }
        });

        if (fileBeanList.get(position).getType()) {
            holder.fileType.setBackgroundResource(R.drawable.ic_file_video);
        } else {
            holder.fileType.setBackground(null);
        }

        // Selected rows get the tick image and a visible mask. Unselected rows hide the mask with
        // INVISIBLE, which keeps its layout space.
        if (selectedFiles.containsKey(position)) {
            holder.selectIndicate.setImageResource(R.drawable.ic_selected);
            holder.mMask.setVisibility(View.VISIBLE);
        } else {
            holder.selectIndicate.setImageResource(R.mipmap.ic_file_unselected);
            holder.mMask.setVisibility(View.INVISIBLE);
        }

        // The recycled ImageView is the Picasso target, and the placeholder shows until this row's
        // thumbnail arrives.
        Picasso.with(context).load(fileBeanList.get(position).getFileThumbnail())
                .placeholder(R.drawable.ic_placeholder)
                .into(holder.picThm);

        return convertView;
    }

    /**
     * Toggles one position, so a second call on the same position deselects it. The listener hears
     * the new count before the grid is redrawn.
     */
    public void selectFile(int position) {
        if (selectedFiles.containsKey(position)) {
            selectedFiles.remove(position);
        } else {
            selectedFiles.put(position, fileBeanList.get(position));
        }
        notifyFileStatusChanged();
        notifyDataSetChanged();
    }

    /**
     * Clearing first and then adding 0 to size-1 leaves exactly one entry per row, even if some
     * rows were already selected.
     */
    public void selectedAllFiles() {
        selectedFiles.clear();
        for (int i = 0; i < fileBeanList.size(); i++) {
            selectedFiles.put(i, fileBeanList.get(i));
        }
        notifyFileStatusChanged();
        notifyDataSetChanged();
    }

    /**
     * Flips each row. With 5 rows and {1, 3} selected, the result is {0, 2, 4}.
     */
    public void inverseSelected() {
        for (int i = 0; i < fileBeanList.size(); i++) {
            if (selectedFiles.containsKey(i)) {
                selectedFiles.remove(i);
            } else {
                selectedFiles.put(i, fileBeanList.get(i));
            }
        }
        notifyFileStatusChanged();
        notifyDataSetChanged();
    }

    /**
     * Reports through noneFileCallback instead of selectedFileCallback, so the listener gets no
     * count here.
     */
    public void cancelSelected() {
        selectedFiles.clear();
        if (null != fileManageInterface) {
            fileManageInterface.noneFileCallback();
        }
        notifyDataSetChanged();
    }

    /**
     * Values come out in HashMap iteration order, which need not match the order of selection or
     * of the list.
     */
    public List<String> getSelectedFileURLs() {
        Iterator iterator = selectedFiles.entrySet().iterator();
        selectedFileList.clear();
        while (iterator.hasNext()) {
            Map.Entry<Integer, FileBean> entry = (Map.Entry<Integer, FileBean>) iterator.next();
            selectedFileList.add(entry.getValue().getFileUrl());
        }

        return selectedFileList;
    }

    public List<String> getSelectedDownloadPathL() {
        Iterator iterator = selectedFiles.entrySet().iterator();
        selectedDownloadPath.clear();
        while (iterator.hasNext()) {
            Map.Entry<Integer, FileBean> entry = (Map.Entry<Integer, FileBean>) iterator.next();
            selectedDownloadPath.add(entry.getValue().getAbsolutePath());
        }

        return selectedDownloadPath;
    }

    public int getSelectedNum() {
        return selectedFiles.size();
    }

    public int getAllFileNum() {
        return fileBeanList.size();
    }

    public void notifyFileStatusChanged() {
        if (null != fileManageInterface) {
            // Passes the selected count and the total, for example 2 and 12 after two taps on a
            // 12-item list.
            fileManageInterface.selectedFileCallback(selectedFiles.size(), fileBeanList.size());
        }
    }

    class ViewHolder {

        ImageView picThm;
        ImageView fileType;
        ImageView selectIndicate;
        TextView mMask;
    }

    public interface FileManageInterface {
        void selectedFileCallback(int selectedFileNum, int allShowFileNum);

        void noneFileCallback();
    }
}
