/*
 * Caches the views of one description row in a RecyclerView so an adapter can bind them without
 * repeated lookups: a text label, a thumbnail, a mask text, a selection marker and a media-type
 * icon.
 */
package com.selnelor.redfox.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.redfox.R;

public class DescHolder extends RecyclerView.ViewHolder {
    public TextView descView;
    public ImageView imageView;
    public TextView mask;
    public ImageView selectedIndicate;
    public ImageView mediaType;
    public DescHolder(View v) {
        super(v);
        initView();
    }

    /**
     * Runs from the constructor; a field stays null if the inflated row lacks that id.
     */
    private void initView() {
        descView= (TextView) itemView.findViewById(R.id.content);
        imageView= (ImageView) itemView.findViewById(R.id.pic_thm);
        mask= (TextView) itemView.findViewById(R.id.mask);
        this.selectedIndicate= (ImageView) itemView.findViewById(R.id.selected_indicate);
        this.mediaType= (ImageView) itemView.findViewById(R.id.file_type);
    }
}
