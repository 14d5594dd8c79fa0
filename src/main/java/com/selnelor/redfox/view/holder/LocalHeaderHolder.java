/*
 * Holds a header row's title text and device-type icon for a RecyclerView list; both are looked up
 * once when the holder is built, so an adapter can bind them directly.
 */
package com.selnelor.redfox.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.redfox.R;

public class LocalHeaderHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public ImageView devType;

    public LocalHeaderHolder(View v) {
        super(v);
        initView();
    }

    private void initView() {
        titleView = (TextView) itemView.findViewById(R.id.title);
        devType = (ImageView) itemView.findViewById(R.id.device_type);
    }
}
