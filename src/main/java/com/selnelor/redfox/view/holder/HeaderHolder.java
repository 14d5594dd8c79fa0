/*
 * Holds the title text view of a section header row in a RecyclerView, looked up once in the
 * constructor so binding only sets its text.
 */
package com.selnelor.redfox.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnelor.redfox.R;

public class HeaderHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public HeaderHolder(View v) {
        super(v);
        initView();
    }

    private void initView() {
        titleView = (TextView) itemView.findViewById(R.id.title);
    }
}
