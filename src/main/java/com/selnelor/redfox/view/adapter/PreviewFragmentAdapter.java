/*
 * Supplies a FragmentPagerAdapter that reports zero pages, so the pager never asks getItem for a
 * fragment and its null return is not reached.
 */
package com.selnelor.redfox.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 预览文件碎片的适配器
 */

public class PreviewFragmentAdapter extends FragmentPagerAdapter {

    public PreviewFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
