/*
 * Pages through a fixed set of images in an endless loop. getCount reports Integer.MAX_VALUE, and
 * each position is reduced modulo the image count to pick one of the ImageViews built once in the
 * constructor, so the image array must be non-empty.
 */
package com.selnelor.redfox.utils.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{

    private Context mContext;
    private List<ImageView> mImageViewList;// imageView容器
    private int[] mImgList;// 显示的图片

    public ViewPagerAdapter(int[] imgList,Context mContext){
        mImgList=imgList;
        this.mContext=mContext;
        mImageViewList=new ArrayList<>();

        for (int i = 0; i < mImgList.length; i++) {
            ImageView view=new ImageView(this.mContext);
            view.setBackgroundResource(mImgList[i]);
            mImageViewList.add(view);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With 3 images, position 7 maps to index 1, the same view instantiateItem added for it.
        container.removeView(mImageViewList.get(position % mImgList.length));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mImageViewList.get( position % mImgList.length));
        return mImageViewList.get(position % mImgList.length);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity check matches it.
        return view==object;
    }
}
