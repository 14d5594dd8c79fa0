/*
 * Declares a RecyclerView adapter for DescHolder rows that reports zero items, so the list never
 * calls onCreateViewHolder or onBindViewHolder and shows nothing.
 */
package com.selnelor.redfox.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.selnelor.redfox.view.holder.DescHolder;

public class RecyclerGridviewAdaper extends RecyclerView.Adapter<DescHolder>{
    @Override
    public DescHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(DescHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
