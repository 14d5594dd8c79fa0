/*
 * Backs a device list in which each row shows a name and a MAC address, taken from two parallel
 * lists at the same index. The row layout's auto-select check box is always hidden here. Callers
 * swap in new lists through updateList and find a row by its address with getpositon.
 */
package com.selnelor.redfox.utils.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnelor.redfox.R;

import java.util.ArrayList;

public class ConnectedListAdapter extends BaseAdapter {

    private static final String TAG = "BTM";
    /**
     * Parallel to macAddress, so index i of both lists describes one row. This list's size sets
     * the row count, so macAddress must hold at least as many entries.
     */
    private ArrayList<String> deviceName;
    private ArrayList<String> macAddress;
    private Context context;

    private LayoutInflater _inflater;


    public ConnectedListAdapter(Context context, ArrayList<String> deviceName, ArrayList<String> macAddress) {
        this.deviceName = deviceName;
        this.context = context;
        this.macAddress = macAddress;
        this._inflater = LayoutInflater.from(this.context);

        Log.e("size", Integer.toString(deviceName.size()));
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
        View arow = convertView;


        // A row is inflated only when no recycled view is given. The texts and the check box
        // visibility are set on every call, so a recycled row never keeps old values.
        if (arow == null) {

            arow = _inflater.inflate(R.layout.item_find_device, parent, false);


        }


        TextView deviceID = (TextView) arow.findViewById(R.id.deviceId);
        deviceID.setText(deviceName.get(position));

        TextView deviceMac = (TextView) arow.findViewById(R.id.deviceMac);
        deviceMac.setText(macAddress.get(position));

        CheckBox isautoselect = (CheckBox) arow.findViewById(R.id.ifautofocusbutton);
        isautoselect.setVisibility(View.GONE);

        return arow;
    }


    public void updateList(Context context, ArrayList<String> deviceName, ArrayList<String> macAddress) {


        this.deviceName = deviceName;
        this.macAddress = macAddress;

        // Stores the new list references as given, then asks the attached views to redraw.
        notifyDataSetChanged();


    }

    /**
     * Returns the index of the first entry equal to the given address, or -1 when it is absent;
     * for example, ["A","B"] with "B" gives 1.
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

}
