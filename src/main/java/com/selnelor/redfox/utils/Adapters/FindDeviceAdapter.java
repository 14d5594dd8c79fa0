/*
 * Lists found devices by name and MAC address from two parallel lists, with a check box per row
 * that marks at most one device for automatic selection. The adapter listens to every check box
 * itself: a click sets or clears autoSelectedIndex, stores the chosen address in shared
 * preferences, then redraws so only that row stays checked. updateList and setAutoSelectedIndex
 * let the caller replace the data or the mark from outside.
 */
package com.selnelor.redfox.utils.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnelor.redfox.R;

import java.util.ArrayList;

public class FindDeviceAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = "BTM";
    private ArrayList<String> deviceName;
    private ArrayList<String> macAddress;
    private Context context;

    private LayoutInflater _inflater;
    /**
     * Position of the auto-selected row; onClick sets it to -1 when the mark is cleared.
     */
    private int autoSelectedIndex;


    public FindDeviceAdapter(Context context, ArrayList<String> deviceName, ArrayList<String> macAddress,int autoSelectedIndex) {
        this.deviceName = deviceName;
        this.context = context;
        this.macAddress = macAddress;
        this.autoSelectedIndex=autoSelectedIndex;
        this._inflater = LayoutInflater.from(this.context);
        Log.e(TAG, Integer.toString(deviceName.size()));
    }

    @Override
    public int getCount() {
        return deviceName.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;


        if (row == null) {

            row = _inflater.inflate(R.layout.item_find_device, parent, false);


        }


        TextView deviceID = (TextView) row.findViewById(R.id.deviceId);
        deviceID.setText(deviceName.get(position));

        TextView deviceMac = (TextView) row.findViewById(R.id.deviceMac);
        deviceMac.setText(macAddress.get(position));

        CheckBox isautoselect = (CheckBox) row.findViewById(R.id.ifautofocusbutton);
        // The row position is stored in the check box tag so onClick can tell which row was
        // clicked. It is rewritten on each bind because rows are recycled.
        isautoselect.setTag(position);
        // The checked state follows autoSelectedIndex rather than the box's own toggle, so the
        // redraw after onClick decides what is shown.
        isautoselect.setChecked(position == autoSelectedIndex);
        isautoselect.setOnClickListener(this);

        return row;
    }


    public void updateList(Context context, ArrayList<String> deviceName, ArrayList<String> macAddress, int autoselectedindex) {


        this.deviceName = deviceName;
        this.macAddress = macAddress;
        this.autoSelectedIndex = autoselectedindex;
        notifyDataSetChanged();


    }

    public void setAutoSelectedIndex(int autoSelectedIndex) {
        this.autoSelectedIndex = autoSelectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Returns the first index whose address equals the argument, or -1.
     */
    public int getpositon(String macaddress) {

        boolean flag = macAddress.contains(macaddress);
        if (flag == false) {
            return -1;
        } else {
            for (int i = 0; i < macAddress.size(); i++) {
                if (macAddress.get(i).equals(macaddress)) {
                    return i;
                }
            }
            return -1;

        }
    }

    @Override
    public void onClick(View v) {
        // Clicking an unchecked row makes it the auto-select target and saves its address under
        // autoselectmac. Clicking the checked row clears the mark to -1 and saves an empty string.
        // commit writes synchronously before the redraw.
        SharedPreferences sharedPreferences = context.getSharedPreferences("FindDevicePreferenceFile", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int checkItem  = (Integer) v.getTag();
        if (autoSelectedIndex != checkItem) {
            autoSelectedIndex = checkItem;
            editor.putString("autoselectmac", macAddress.get(autoSelectedIndex));
            editor.commit();
        } else {
            autoSelectedIndex = -1;
            editor.putString("autoselectmac", "");
            editor.commit();
        }
        Log.e(TAG, "auto selected id:" + Integer.toString(checkItem));
        notifyDataSetChanged();
    }
}
