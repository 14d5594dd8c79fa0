/*
 * Shows a list of photo files as swipeable pages and lets the user delete or rotate the page on
 * screen. The launching Intent supplies the paths and the start index. A PagerAdapter decodes each
 * page on demand into one of four pooled ImageViews and tags it with its position, so the rotate
 * action can find it. A delete removes the file and its list entry, then rebuilds every page,
 * while originpath and deletedindex record which original indexes are gone. That record is
 * returned as the result when the back key closes the screen, and rotation only changes what is
 * displayed.
 */
package com.selnelor.redfox.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class ShowPicActivity extends BaseGimbalActivity implements View.OnClickListener{
    private ViewPager viewPager;
    private ImageButton delbutton;
    private ImageButton rotationbutton;
    /**
     * Pool of views that instantiateItem hands out; usedFlags in the adapter marks which are
     * attached.
     */
    private ArrayList<View> pageview;
    /**
     * Holds the last image decoded by setImageBitmap; each page load replaces it.
     */
    private Bitmap cameraBitmap = null;
    private ArrayList<String> paths;
    /**
     * Index into paths of the page on screen. It is set from the Intent, from page selection and
     * by delete, and it is the index that delete removes.
     */
    private int playingindex = 0;
    /**
     * Starts at the number of Intent paths and drops by one per delete.
     */
    private int sumphoto = 0;
    /**
     * One slot per original Intent path: -1 means kept and 1 means deleted; it is sent back as
     * "delete_index".
     */
    private int[] deletedindex;
    /**
     * Maps each original index to its current index in paths, or -1 once deleted; e.g. with three
     * photos [0,1,2], deleting index 1 gives [0,-1,1].
     */
    private int[] originpath;
    /**
     * Position of the page whose snapshot is held in bitmap for rotation; -1 means none, so the
     * next rotate takes a fresh snapshot.
     */
    private int currentid = -1;
    private Bitmap bitmap = null;
    /**
     * Quarter turns applied to bitmap, kept in 0..3.
     */
    private int rotationtime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_show_pic);
        // findViews must run first, because initial sets the listener and adapter on viewPager.
        findViews();
        initial();
    }

    private void findViews() {
        delbutton = (ImageButton)findViewById(R.id.delbutton2);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        rotationbutton = (ImageButton)findViewById(R.id.rotatebutton3);
        rotationbutton.setOnClickListener(this);
        delbutton.setOnClickListener(this);
    }

    private void initial(){

        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        paths = new ArrayList<String>();
        // Fills paths and playingindex before the adapter exists, so getCount and setCurrentItem
        // see the whole list.
        getPathFormIntent();
        refreshtextview();

        pageview  = new ArrayList<View>();
        // Four reusable ImageViews serve the pages a ViewPager keeps alive at once: the current
        // page, its neighbours and one being torn down.
        for(int i = 0;i< 4;i++){
            ImageView imageview=new ImageView(this);
            pageview.add(imageview);
        }

        PagerAdapter pagerAdapter = new PagerAdapter() {
            // A 1 marks a pooled view currently attached to a page; destroyItem sets it back to 0.
            private int[] usedFlags = new int[]{0,0,0,0};
            private ImageView currentView = null;
            @Override
            public int getCount() {
                LogUtil.log("getCount");
                // The count follows paths directly, so any change to paths must be followed by
                // notifyDataSetChanged.
                return paths.size();
            }

            @Override
            public int getItemPosition(Object object) {
                LogUtil.log("getItemPosition");
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, so after a delete
                // each page gets the photo and tag of its new index.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                LogUtil.log("isViewFromObject");
                // Each page object is its view, so an identity check suffices.
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(View container, int position,
                                    Object object) {
                LogUtil.log("destroyItem");
                ((ViewPager)container).removeView((View)object);
                // Returns the view to the pool by matching it by identity; a view that
                // instantiateItem created outside the pool matches no slot and is just removed.
                for(int ic = 0;ic < 4;ic++)
                {
                    if(object == pageview.get(ic))
                    {
                        usedFlags[ic] = 0;
                        break;
                    }
                }

                ((ImageView)object).setDrawingCacheEnabled(false);
                // Losing the snapshotted page makes the rotation state invalid.
                if (position == currentid) {
                    currentid = -1;
                }
            }

            @Override
            public Object instantiateItem(View container, int position) {
                LogUtil.log("instantiateItem");
                Log.e("arg1", Integer.toString(position));
                // If all four flags are set, as when a jump adds its pages before the old ones go,
                // the page gets a view of its own.
                for(int ic = 0;ic < 4;ic++)
                {
                    if(usedFlags[ic] == 0)
                    {
                        currentView = (ImageView)(pageview.get(ic));
                        usedFlags[ic] = 1;
                        break;
                    }
                }
                // A View can have only one parent, so adding one that is still attached would
                // fail; a fresh view is used instead.
                if (currentView.getParent() != null) {
                    currentView = new ImageView(ShowPicActivity.this);
                }

                String s = paths.get(position);                                          //获取文件路径
                setImageBitmap(s,currentView);

                // switchimage finds this page with findViewWithTag(position).
                currentView.setTag(position);
                ((ViewPager)container).addView(currentView);

                return currentView;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(playingindex);
    }

    /**
     * Example: three paths give deletedindex [-1,-1,-1], originpath [0,1,2] and sumphoto 3; a
     * missing "index" extra starts at page 0.
     */
    public void getPathFormIntent(){
        Intent  intent = this.getIntent();
        String[]tmp = intent.getStringArrayExtra("path");
        for(int i =0;i<tmp.length; i++){
            paths.add(tmp[i]);
        }
        playingindex = intent.getIntExtra("index", 0);
        deletedindex = new int[tmp.length];
        originpath = new int[tmp.length];
        for(int i = 0; i < deletedindex.length; i++){
            deletedindex[i] = -1;
            originpath[i] = i;
        }
        sumphoto = tmp.length;
    }

    private void refreshtextview(){
        if (paths.size() > 0) {
            // The title is 1-based, so index 0 of 5 shows "(1 / 5)".
            setTitle("(" + Integer.toString(playingindex+1) + " / " + Integer.toString(paths.size()) + ")");
        }else {
            setTitle("0 / 0");
        }
    }


    /**
     * Both preference files are keyed by the listed path. "photoreflect" may name another file,
     * which is shown instead if it exists, and "backorfront" says which camera took the photo,
     * defaulting to "back". Wider-than-tall images turn by CameraPhoneActivity.getPreviewDegree,
     * and front-camera ones turn a further 180 degrees. If the listed file is missing, the view is
     * cleared even when the other file exists.
     */
    public void setImageBitmap(String imagePath,ImageView imageview){
        File file = new File(imagePath);
        if (file.exists()){
            int orientationdegree = 0;
            SharedPreferences sharedPreferences= getSharedPreferences("photoreflect", Context.MODE_PRIVATE);
            SharedPreferences frontorback= getSharedPreferences("backorfront", Context.MODE_PRIVATE);
            String tmp = sharedPreferences.getString(imagePath,"");
            String camera = frontorback.getString(imagePath,"back");

            File tmpfile = new File(tmp);
            if (tmpfile.exists()){
                imagePath = tmp;
            }
            if (ifrotation(imagePath)){
                orientationdegree = CameraPhoneActivity.getPreviewDegree(this);
            }
            if (camera.equals("front")){     //相机显示为前摄像头
                orientationdegree = orientationdegree + 180;
            }


            // Decodes to roughly 320 px on the sampled side rather than at full size.
            cameraBitmap = decodeSampledBitmapFromResource(getResources(), imagePath, 320, 320);
            LogUtil.log(cameraBitmap.getWidth() + " "+cameraBitmap.getHeight());

            Matrix matrix = new Matrix();
            matrix.setRotate(orientationdegree, (float) cameraBitmap.getWidth(), (float) cameraBitmap.getHeight());
            // With a degree of 0 the copy keeps the original orientation.
            cameraBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), matrix, true);
            imageview.setImageBitmap(cameraBitmap);

        }
        else {
            imageview.setImageBitmap(null);
        }
    }

    /**
     * Reads only the header, with no pixels decoded; e.g. 4000x3000 gives true, and a square or
     * portrait image gives false.
     */
    public static boolean ifrotation(String path){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options );
        int height = options.outHeight;
        int width = options.outWidth;
        if (height < width){
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.rotatebutton3:
                switchimage();
                break;
            case R.id.delbutton2:
                if (paths.size() == 0){
                    break;
                }
                // Order matters: delete the file, mark the original slot while playingindex still
                // matches, remove the path, shift the mapping, and only then rebuild the pages.
                File removefile = new File(paths.get(playingindex));
                removefile.delete();
                // Positions shift after a delete, so any held rotation snapshot is dropped.
                currentid = -1;
                // Finds the original slot now mapped to the index on screen.
                for (int i = 0; i < originpath.length;i++){
                    if (originpath[i] == playingindex){
                        deletedindex[i] = 1;
                        originpath[i] = -1;
                        break;
                    }
                }
                paths.remove(playingindex);

                // Every original slot mapped after the removed index shifts down by one, matching the
                // shift that paths.remove causes.
                for (int i = 0; i < originpath.length; i++){
                    if (originpath[i] > playingindex){
                        originpath[i] = originpath[i] - 1;
                    }
                }

                viewPager.getAdapter().notifyDataSetChanged();

                // After deleting the last page, wrap to the first; e.g. with 3 photos, deleting
                // index 2 leaves 2 paths and playingindex becomes 0.
                if (playingindex >= paths.size() && paths.size() > 0){
                    playingindex = 0;
                }

                if (paths.size() == 0){
                    Toast.makeText(getApplicationContext(), getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
                    viewPager.getAdapter().notifyDataSetChanged();
                    viewPager.setCurrentItem(0);
                }
                setpreview();
                sumphoto = sumphoto - 1;
                refreshtextview();
                break;
            default:
                break;
        }
    }


    /**
     * Greys the delete button when the list is empty or the current file is gone, otherwise shows
     * it active, and then moves the pager back to playingindex.
     */
    private void setpreview(){
        if (paths.size() > 0){
            File currentfile = new File(paths.get(playingindex));
            if (currentfile.exists()){
                delbutton.setBackgroundResource(R.drawable.deletingbutton);
            }else {
                delbutton.setBackgroundResource(R.drawable.deletegrey);
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            }
            viewPager.getAdapter().notifyDataSetChanged();
            viewPager.setCurrentItem(playingindex);
        }
        else {
            delbutton.setBackgroundResource(R.drawable.deletegrey);
            viewPager.getAdapter().notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press, not auto-repeat, closes through dismiss, so the result is set
        // before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            dismiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns result code 1 with deletedindex and "code" 1. The exit animation is set right after
     * finish so that it applies to this closing.
     */
    public void dismiss(){
        Intent intent = new Intent();
        intent.putExtra("delete_index",deletedindex);
        intent.putExtra("code",1);
        setResult(1, intent);
        finish();
        overridePendingTransition(R.anim.anim_finish_trans_in, R.anim.anim_finish_trans_out);
    }

    /**
     * Each press turns the page a further 90 degrees from the snapshot taken at the first press:
     * 90, 180 and 270, then back to 0 on the fourth press (4 % 4).
     */
    private void switchimage(){
        ImageView imageview;
        int flagtochange = 0;

        int id = viewPager.getCurrentItem();

        // The tag was set in instantiateItem; null means the page is not attached, so nothing
        // happens.
        imageview = (ImageView)viewPager.findViewWithTag(id);
        if (imageview == null) {
            return;
        }
        // a different page: take its current drawing as the new base image
        if (id != currentid)
        {
            imageview.setDrawingCacheEnabled(true);
            // The snapshot is the view as drawn, not the file, so turns build on the displayed
            // image.
            bitmap = imageview.getDrawingCache();
            currentid = id;
            rotationtime = 0;

            flagtochange = 1;
        }

        rotationtime = rotationtime + 1;
        Matrix matrix = new Matrix();

        rotationtime = rotationtime % 4;
        matrix.setRotate(rotationtime * 90, (float) bitmap.getWidth(), (float) bitmap.getHeight());
        Bitmap temp_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (flagtochange == 1){
            imageview.setImageBitmap(temp_bitmap);
        }else {
            imageview.setImageBitmap(temp_bitmap);
        }
    }

    /**
     * Only a size above the target in either dimension changes the result from 1. Example:
     * 4000x3000 with 320x320 gives heightRatio round(9.375)=9 and widthRatio round(12.5)=13; the
     * smaller, 9, is chosen, which keeps both sides at least about the target size.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth){

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Two passes: the first reads only the dimensions to pick inSampleSize, and the second decodes
     * the pixels at that reduced scale from the file path.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, String path,
                                                         int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int arg0) {}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageSelected(int arg0) {
            // Keeps playingindex and the title in step with swipes, which delete and setpreview
            // depend on.
            playingindex = viewPager.getCurrentItem();
            refreshtextview();
            return;
        }
    }
}
