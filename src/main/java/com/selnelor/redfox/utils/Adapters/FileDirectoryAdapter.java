/*
 * Lists directory names as plain text rows, one per string in the given list, and reuses rows
 * through a view holder.
 */
package com.selnelor.redfox.utils.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.redfox.R;

import java.util.ArrayList;

public class FileDirectoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> mDirectoryList;
    private LayoutInflater inflater;

    public FileDirectoryAdapter(ArrayList<String> mDirectoryList, Context context) {
        this.mDirectoryList = mDirectoryList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDirectoryList.size();
    }

    @Override
    public Object getItem(int position) {
        // Every row returns no item and id 0, so callers must read names from their own list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its text view is cached in the tag once; a recycled row takes
        // the cached holder and skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_folder, null);
            holder.directoryName = (TextView) convertView.findViewById(R.id.directory_name);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.directoryName.setText(mDirectoryList.get(position));



        return convertView;
    }

    /**
     * Keeps the row's text view between getView calls.
     */
    class ViewHolder {
        TextView directoryName;
    }
}
