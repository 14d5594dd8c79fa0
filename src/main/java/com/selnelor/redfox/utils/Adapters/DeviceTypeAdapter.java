/*
 * Backs a single-choice list. Each row is the platform's single-choice layout showing a
 * DeviceTypeMode's name, checked when its position equals the selected one. setmSelectPosition
 * stores the position and asks the list to redraw.
 */
package com.selnelor.redfox.utils.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.selnelor.redfox.bean.DeviceTypeMode;

import java.util.ArrayList;

/**
 * The gimbal's payload types by name, the one the gimbal is set to checked.
 */
public class DeviceTypeAdapter extends BaseAdapter {
    private final ArrayList<DeviceTypeMode> list;
    private final LayoutInflater inflater;
    /**
     * -1 matches no row, so nothing is checked until a position is set.
     */
    private int mSelectPosition = -1;

    public DeviceTypeAdapter(ArrayList<DeviceTypeMode> list, Context context) {
        // A null list becomes an empty one, so getCount returns 0.
        this.list = list == null ? new ArrayList<DeviceTypeMode>() : list;
        inflater = LayoutInflater.from(context);
    }

    public void setmSelectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; rows only come from a layout whose root is a
        // CheckedTextView, so the cast holds.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        view.setText(list.get(position).getName());
        // Set on every bind, because a recycled view still carries the previous row's checked
        // state.
        view.setChecked(position == mSelectPosition);
        return view;
    }
}
