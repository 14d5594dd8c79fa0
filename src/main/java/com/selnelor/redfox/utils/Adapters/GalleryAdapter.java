/*
 * Shows image thumbnails from a MediaStore cursor and keeps a 0/1 selection mark per position in
 * flag. Each row's image ID in column 1 becomes a content URI that Picasso loads, cropped to the
 * row's ImageView size. Marks toggle in selectitem and set the row background in getView. The
 * array grows on demand once a position reaches MAX. Callers read the selection through
 * getcheckedpositions and getcheckedcount, and call deleteitem when a row is removed so that later
 * marks shift with their rows.
 */
package com.selnelor.redfox.utils.Adapters;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.selnelor.redfox.R;
import com.squareup.picasso.Picasso;

public class GalleryAdapter extends CursorAdapter {
    int MAX=50;
    private Context context1;
    int[] flag;
//    context:the context of display data
//    flag: the interger array with mark item selected or not;
    final LayoutInflater mInflater;

    public GalleryAdapter(Context context) {
        super(context, null, false);
        context1=context;
        flag=new int[MAX];
        for(int i=0;i<flag.length;i++)
            flag[i]=0;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Toggles the mark at position, growing the array first if needed, then redraws so getView
     * repaints the background.
     */
    public void selectitem(int position){
        if(position>=MAX){
            updatemax(position);
        }
        if(flag[position]==0){
            flag[position]=1;
        }else{
            flag[position]=0;
        }
        notifyDataSetChanged();
    }

    public int[] getcheckedpositions(){
        // Result has length MAX: the selected positions in ascending order, then -1 padding; with
        // marks at 3 and 7 and MAX 50, it is 3, 7 and 48 entries of -1.
        int [] selectindex=new int[MAX];
        for(int i=0;i<MAX;i++){
            selectindex[i]=-1;
        }
        int j=0;
        for(int i=0;i<MAX;i++){
            if(flag[i]==1){
                selectindex[j]=i;
                j=j+1;
            }
        }
        return selectindex;
    }

    public int getcheckedcount(){
        int count=0;
        for(int i=0;i<MAX;i++){
            if(flag[i]==1){
                count=count+1;
            }
        }
        return count;
    }

    public void iniflag(){
        flag=new int[MAX];
        for(int i=0;i<flag.length;i++)
            flag[i]=0;
    }

    /**
     * Grows flag to position+1 entries and keeps the old marks; MAX 50 and position 60 give MAX
     * 61, with entries 50 to 60 unmarked. It never shrinks, so callers check position>=MAX first.
     */
    private void updatemax(int position){
        int oldMAX=MAX;
        MAX=position+1;
        int [] tmp=new int[oldMAX];
        for(int i=0;i<oldMAX;i++){
            tmp[i]=flag[i];
        }
        flag=new int[MAX];
        for(int i=oldMAX;i<MAX;i++){
            flag[i]=0;
        }
        for(int i=0;i<oldMAX;i++){
            flag[i]=tmp[i];
        }
    }
    /**
     * Shifts marks after position one place left and clears the last slot; with MAX 5 and flags
     * 0,1,1,0,1, deleting 2 gives 0,1,0,1,0.
     */
    public void deleteitem(int position){
        for(int i=position;i<MAX-1;i++){
            flag[i]=flag[i+1];
        }
        flag[MAX-1]=0;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    //重写getView函数，设置点击变色
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if(position>=MAX){
            updatemax(position);
        }
        // Both branches set a color because a recycled view keeps the previous row's background.
        if(flag[position]==1){
            view.setBackgroundColor(context1.getResources().getColor(R.color.pressRed));
        }else{
            view.setBackgroundColor(context1.getResources().getColor(R.color.white));
        }
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.item_photo,parent,false);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return super.hasStableIds();
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final ImageView iv = (ImageView) view.findViewById(R.id.photo_item);
        cursor.getString(0);
        // The image ID is appended to the external images URI to address that row's picture.
        long id = cursor.getLong(1);

        final Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        // An ImageView that has not been laid out has width 0, and resize needs real dimensions,
        // so the load waits for the first layout pass; the listener removes itself so it runs only
        // once.
        if (iv.getWidth() <= 0) {
            iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    iv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    Picasso.with(context).load(uri).placeholder(R.drawable.ic_placeholder_square).resize(iv.getWidth(),iv.getHeight()).centerCrop().into(iv);
                }
            });
        }else {
            Picasso.with(context).load(uri).placeholder(R.drawable.ic_placeholder_square).resize(iv.getWidth(),iv.getHeight()).centerCrop().into(iv);
        }
    }
}
