/*
 * Shows a fixed array of names as a single-choice list and marks at most one row with a selection
 * image; selectitem moves the mark and triggers a redraw.
 */
package com.selnelor.redfox.utils.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.redfox.R;

public class DeviceAdapter extends BaseAdapter {

    private String[] deviceName;
    private Context context;
    /**
     * Index of the marked row; -1, or any value outside the array, marks no row.
     */
    private int selectedposition = -1;


    private LayoutInflater _inflater;


    public DeviceAdapter(Context context, String[] deviceName,int selectedposition) {
        this.deviceName = deviceName;
        this.context = context;
        this.selectedposition=selectedposition;

        this._inflater = LayoutInflater.from(this.context);
    }



    @Override
    public int getCount() {
        return deviceName.length;
    }

    @Override
    public Object getItem(int position) {
        return deviceName[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View arow = convertView;


        if (arow == null) {

            arow = _inflater.inflate(R.layout.item_device_mode, parent, false);


        }


        TextView deviceID = (TextView) arow.findViewById(R.id.deviceNameTextView);
        deviceID.setText(deviceName[position]);

        // Both branches set the image visibility, because a recycled row may still show the mark
        // from an earlier position.
        if(position==selectedposition){
            ImageView ifSelectedImage = (ImageView) arow.findViewById(R.id.ifSelectedImage);
            ifSelectedImage.setVisibility(View.VISIBLE);
        }else {
            ImageView ifSelectedImage = (ImageView) arow.findViewById(R.id.ifSelectedImage);
            ifSelectedImage.setVisibility(View.GONE);
        }



        return arow;
    }



    /**
     * Later getView calls mark only this position; passing -1 clears the mark.
     */
    public void selectitem(int position) {


        this.selectedposition = position;
        notifyDataSetChanged();


    }


}
