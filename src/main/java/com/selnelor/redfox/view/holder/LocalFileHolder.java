/*
 * Caches the views of one local file cell in a RecyclerView: a file-type icon, the thumbnail, a
 * mask text and a selection marker, all found once by initView from the constructor.
 */
package com.selnelor.redfox.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.redfox.R;

public class LocalFileHolder extends RecyclerView.ViewHolder {

    public ImageView fileType;

    public ImageView imageView;

    public TextView mask;

    public ImageView selectIndicate;


    public LocalFileHolder(View v) {
        super(v);
        initView();
    }

    private void initView() {
        fileType = (ImageView) itemView.findViewById(R.id.file_type);
        // Looks up file_thm rather than the pic_thm id used by the other holders, so the row
        // layout must define that id.
        imageView = (ImageView) itemView.findViewById(R.id.file_thm);
        mask = (TextView) itemView.findViewById(R.id.mask);
        selectIndicate = (ImageView) itemView.findViewById(R.id.selected_indicate);
    }
}
