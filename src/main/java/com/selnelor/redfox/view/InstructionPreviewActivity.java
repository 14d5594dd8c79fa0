/*
 * Full-screen viewer for a list of instruction images that arrives in the intent under
 * "oxygen.instruction.list". A ViewPager pages through the images and the title shows
 * "current/total". The adapter loads each image by file name from the instruction download folder
 * with Glide into one of four reused PhotoViews, picked by position modulo 4. slotPositions
 * records which page last claimed each view, so destroyItem does not remove a view that a later
 * page is already using.
 */
package com.selnelor.redfox.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FileSimple;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.widget.CustomViewpager;

import java.util.ArrayList;
import java.util.List;

public class InstructionPreviewActivity extends BaseWhiteBarActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private CustomViewpager customViewpager;

    private PicturePagerAdapter picturePagerAdapter;

    /**
     * Replaced in onCreate by the list from the intent; the same list object is then passed to the
     * adapter.
     */
    private ArrayList<FileSimple> fileSimples = new ArrayList<FileSimple>();

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        LogUtil.log("picacitivy:  onPageScrolled-----------------" + i);
    }

    @Override
    public void onPageSelected(int i) {
        // i counts from zero, so selecting the third of five pages sets the title to "3/5".
        setTitle(i + 1 + "/" + fileSimples.size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        LogUtil.log("picacitivy:  onPageScrollStateChanged");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_instuction);
        fileSimples = (ArrayList<FileSimple>) getIntent().getSerializableExtra(
                "oxygen.instruction.list");
        // The title is set here for page 0, before the pager is attached.
        setTitle("1" + "/" + fileSimples.size());
        initView();
    }

    private void initView() {
        customViewpager = (CustomViewpager) findViewById(R.id.viewPager);
        picturePagerAdapter = new PicturePagerAdapter(fileSimples, this);
        customViewpager.addOnPageChangeListener(this);
        customViewpager.setAdapter(picturePagerAdapter);
        customViewpager.setCurrentItem(0);
        // mButtonLeft and mButtonRight come from BaseWhiteBarActivity; the left one becomes a back
        // button and the right one is hidden.
        mButtonLeft.setImageResource(R.drawable.ic_back);
        mButtonRight.setVisibility(View.GONE);
        mButtonLeft.setOnClickListener(this);
    }


    class PicturePagerAdapter extends PagerAdapter {

        private List<FileSimple> fileSimples = new ArrayList<FileSimple>();
        private List<PhotoView> photoViews = new ArrayList<PhotoView>();
        /**
         * Holds, for each of the four views, the page position it was last bound to.
         */
        private int[] slotPositions = new int[4];
        private Context context;
        /**
         * 当前位置，默认为0
         */
        private int curPosition = 0;

        public PicturePagerAdapter(List<FileSimple> fileSimples, Context context) {
            this.fileSimples = fileSimples;
            this.context = context;
            // a fixed pool of four views is recycled across all pages
            for (int i = 0; i < 4; i++) {
                photoViews.add(new PhotoView(context));
            }

        }


        public void setFileBeanList(List<FileSimple> fileSimples) {
            this.fileSimples = fileSimples;
        }

        /**
         * 设置当前位置
         */
        public void setCurPosition(int position) {
            this.curPosition = position;
        }

        @Override
        public int getCount() {
            return fileSimples.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page 5 maps to slot 1 and reuses the view of page 1, which works as long as no more
            // than four pages are live at once.
            int loopPosition = position % 4;
            PhotoView image = photoViews.get(loopPosition);
            slotPositions[loopPosition] = position;
            ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            image.setLayoutParams(vp);
            // DiskCacheStrategy.SOURCE caches the source data on disk, and the placeholder is
            // shown until the file loads.
            Glide.with(context).load(FileUtil.DOWNLOAD_INSTRUCTION_ABSOLUTE_PATH + fileSimples.get(position).getName())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.ic_placeholder)
                    .into(image);
            // A view can have only one parent, so a recycled view is detached from wherever it
            // sits before being added again.
            ViewGroup parent = (ViewGroup) image.getParent();
            if (parent != null) {
                parent.removeView(image);
            }
            container.addView(image);
            return image;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int loopPosition = position % 4;
            // Uses the same modulo mapping as instantiateItem, and removes the view only while
            // that slot still holds this position.
            if (slotPositions[loopPosition] == position) {
                // Example: pages 1 and 5 share slot 1. Once page 5 is instantiated,
                // slotPositions[1] is 5, so destroying page 1 leaves the view showing page 5 in
                // place.
                container.removeView(photoViews.get(loopPosition));
            }
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the data set changes.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself, so the identity check is enough.
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left action-bar button closes the viewer.
            case R.id.action_bar_btn_left:
                finish();
                break;
        }
    }

}
