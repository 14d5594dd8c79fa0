/*
 * Holds the views of one firmware entry row in a RecyclerView, found once when the holder is
 * built: the firmware name, a thumbnail, a selection marker, a media-type icon and the enclosing
 * RelativeLayout.
 */
package com.selnelor.redfox.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.redfox.R;

public class FirmwareContentHolder extends RecyclerView.ViewHolder {

    public TextView fwName;

    public ImageView imageView;

    public ImageView selectedIndicate;
    public ImageView mediaType;

    public RelativeLayout relativeLayout;

    public FirmwareContentHolder(View v) {
        super(v);
        initView();
    }

    /**
     * Called only from the constructor, after super has set itemView, which every lookup here
     * needs.
     */
    private void initView() {
        this.fwName = (TextView) itemView.findViewById(R.id.firmware_name);
        this.imageView = (ImageView) itemView.findViewById(R.id.pic_thm);
        this.selectedIndicate = (ImageView) itemView.findViewById(R.id.selected_indicate);
        this.mediaType= (ImageView) itemView.findViewById(R.id.file_type);
        this.relativeLayout= (RelativeLayout) itemView.findViewById(R.id.relative_layout);
    }
}
