/*
 * Feeds a two-level expandable list. Each group is a DeviceType shown by its type text, and its
 * children are that type's DeviceTypeMode entries, shown by name. One child across all groups can
 * be marked as chosen through setSelected, which stores the group and child positions and redraws.
 */
package com.selnelor.redfox.utils.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.DeviceType;
import com.selnelor.redfox.bean.DeviceTypeMode;

import java.util.ArrayList;

public class DevicesExpandAdapter extends BaseExpandableListAdapter {

    private ArrayList<DeviceType> devices;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Group and child position of the chosen entry. Both start at -1, so no row is marked until
     * setSelected is called.
     */
    private int group = -1;
    private int child = -1;


    public DevicesExpandAdapter(ArrayList<DeviceType> devices, Context context) {
        this.devices = devices;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return devices.size();
    }

    public void setSelected(int group, int child) {
        this.group = group;
        this.child = child;
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return devices.get(groupPosition).getArrayList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return devices.get(groupPosition).getArrayList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: child 0 of group 0 and child 0 of group 1 both get 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A new group view is inflated on every call instead of reusing convertView, and it is
        // made non-clickable.
        TextView textView = (TextView) inflater.inflate(R.layout.item_group, null);
        textView.setText(devices.get(groupPosition).getType());
        textView.setClickable(false);
        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Each child row is also inflated fresh, so no state carries over from another row. The
        // check image is switched to visible only for the stored group and child pair; otherwise
        // it keeps the layout's own setting.
        View contentView = inflater.inflate(R.layout.item_type, null);
        TextView type_name = (TextView) contentView.findViewById(R.id.device_name);
        ImageView choose = (ImageView) contentView.findViewById(R.id.choose);
        if (child == childPosition && this.group == groupPosition) {
            choose.setVisibility(View.VISIBLE);
        }
        // getChild must yield a DeviceTypeMode here, or the cast fails.
        type_name.setText(((DeviceTypeMode)getChild(groupPosition, childPosition)).getName());
        return contentView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
