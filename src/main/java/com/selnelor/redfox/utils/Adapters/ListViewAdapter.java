/*
 * Lists Bluetooth devices by name and address, each with a connected or disconnected label. The
 * list is the caller's ArrayList, read directly, so after notifyDataSetChanged the rows reflect
 * changes made to it. setSelectPosition records the connected device and redraws; a row counts as
 * connected when its address equals that device's address.
 */
package com.selnelor.redfox.utils.Adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.redfox.R;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BluetoothDevice> mArrayList;
    private LayoutInflater mInflater;
    /**
     * Connected device, or null when there is none; only its address is used for matching.
     */
    private BluetoothDevice mDevice = null;

    public ListViewAdapter(Context context, ArrayList<BluetoothDevice> arrayList) {
        this.mContext = context;
        this.mArrayList = arrayList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return mArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row ID, so IDs follow positions rather than devices.
        return i;
    }

    //获取已连接的设备
    public  void setSelectPosition(BluetoothDevice device){
        this.mDevice=device;
        notifyDataSetChanged();
    }

    public void setConnect(int position){

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the row once and caches its three TextViews in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_list_view_item, null);
            viewHolder.mDeviceMac = (TextView) convertView
                    .findViewById(R.id.device_mac);
            viewHolder.mDeviceName = (TextView) convertView
                    .findViewById(R.id.device_name);
            viewHolder.mState = (TextView) convertView.findViewById(R.id.device_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set text and color because a recycled row may still show the other state;
        // a null mDevice leaves every row disconnected.
        if(mDevice!=null&& mDevice.getAddress().equals(mArrayList.get(position).getAddress())){
                viewHolder.mState.setText(mContext.getString(R.string.text_connected));
                viewHolder.mState.setTextColor(mContext.getResources().getColor(R.color.theme_bg));
             }
       else{
             viewHolder.mState.setText(mContext.getString(R.string.text_disconnected));
             viewHolder.mState.setTextColor(mContext.getResources().getColor(R.color.backgroundGrey));
           }

        viewHolder.mDeviceName.setText(mArrayList.get(position).getName());
        viewHolder.mDeviceMac.setText(mArrayList.get(position).getAddress());
        return convertView;
    }

    class ViewHolder {
        public TextView mDeviceMac;
        public TextView mDeviceName;
        public TextView mState;
    }
}
