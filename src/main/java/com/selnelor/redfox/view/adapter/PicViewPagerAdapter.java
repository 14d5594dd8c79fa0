/*
 * Feeds a ViewPager of zoomable images from a fixed pool of four PhotoView instances. The page at
 * position p uses slot p % 4, and slotPositions records which position each slot last took, so
 * instantiateItem and destroyItem agree on who owns a view. instantiateItem shows the thumbnail.
 * setPhotoViews uses curPosition, set from outside, to reload all four slots. When getType is
 * false, it upgrades the current page from the thumbnail to the file at its absolute path.
 */
package com.selnelor.redfox.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FileBean;
import com.selnelor.redfox.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PicViewPagerAdapter extends PagerAdapter {
    private List<FileBean> fileBeanList = new ArrayList<>();
    private Context context;
    private boolean isLoading = false;
    private int curPosition = 0;
    private List<PhotoView> photoViews = new ArrayList<>();
    /**
     * Indexed by slot, 0 to 3. Each entry holds the page position that most recently claimed that
     * slot.
     */
    private int[] slotPositions = new int[4];

    public PicViewPagerAdapter(List<FileBean> fileBeanList, Context context) {
        this.fileBeanList = fileBeanList;
        this.context = context;
        for (int i = 0; i < 4; i++) {
            photoViews.add(new PhotoView(context));
        }
    }

    public void setFileBeanList(List<FileBean> fileBeanList) {
        this.fileBeanList = fileBeanList;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    @Override
    public int getCount() {
        return fileBeanList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 5 maps to slot 1, the same view that position 1 used.
        int pos = position % 4;
        PhotoView photoView = photoViews.get(pos);
        slotPositions[pos] = position;
        LogUtil.log("viewpager:++++onSuccess ***** position" + position + "  curPosition" + curPosition + " " + isLoading);
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(context).load(fileBeanList.get(position).getFileThumbnail())
                .placeholder(R.drawable.ic_placeholder)
                .into(photoView);

        // A pooled view may still be attached for an earlier page. It must be detached before
        // addView, because a view can have only one parent and addView throws otherwise.
        ViewGroup parent = (ViewGroup) photoView.getParent();
        if (parent != null) {
            parent.removeView(photoView);
        }
        container.addView(photoView);

        return photoView;
    }

    public void setPhotoViews(){
        // curPosition minus pos is the start of the block of four that holds curPosition, so it is
        // never negative. With curPosition 6, slots 0, 1 and 3 reload positions 4, 5 and 7, and
        // slot 2 gets the current page.
        int pos = curPosition % 4;
        for (int i = 0; i < photoViews.size(); i++) {
            if(i == pos){
                final PhotoView photoView = photoViews.get(pos);
                // When getType is true, only the thumbnail is shown, with a cross-fade.
                if(fileBeanList.get(curPosition).getType()){
                    Glide.with(context).load(fileBeanList.get(curPosition).getFileThumbnail()).crossFade().into(photoView);

                }else {

                    final int loadPosition = curPosition;
                    Glide.with(context).load(fileBeanList.get(curPosition).getFileThumbnail()).placeholder(R.drawable.ic_placeholder).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on with its normal failure handling on
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Uses the position captured when the load started, so a page change
                            // in between still loads the image for this view.
                            Glide.with(context).load(fileBeanList.get(loadPosition).getAbsolutePath()).crossFade().into(photoView);
                            // Returning false lets Glide still place the thumbnail in the view
                            // until the second load replaces it.
                            return false;
                        }
                    }).into(photoView);
                }

            }else{
                final PhotoView photoView = photoViews.get(i);
                // Only the upper bound needs a check. Near the end of the list, the trailing slots
                // keep their old content.
                if((curPosition + i - pos) < fileBeanList.size() ){
                    Glide.with(context).load(fileBeanList.get(curPosition + i - pos).getFileThumbnail()).placeholder(R.drawable.ic_placeholder).into(photoView);
                }

            }
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by pool slot, only while that slot still holds this position.
        int pos = position % 4;
        if (slotPositions[pos] == position) {
            container.removeView(photoViews.get(pos));
        }
    }

    @Override
    public int getItemPosition(Object object) {
       // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
       // list passed to setFileBeanList shows once that is called.
       return POSITION_NONE;
    }
}
