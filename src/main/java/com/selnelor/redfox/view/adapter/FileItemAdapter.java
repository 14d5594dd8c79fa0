/*
 * Lists file names in a BaseAdapter, one row per string in files, and reuses row views through a
 * ViewHolder kept in each view's tag. A row shows a thumbnail only when urlHead is set and its
 * name contains a dot. The thumbnail URL is urlHead plus the name plus "?act=thm", and Picasso
 * loads it.
 */
package com.selnelor.redfox.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FileItemAdapter extends BaseAdapter {

    private ArrayList<String> files;
    private Context context;
    private LayoutInflater inflater;
    private String urlHead = null;

    public FileItemAdapter(Context context, ArrayList<String> files) {
        this.files = files;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sets urlHead up front so rows can load thumbnails; the other constructor leaves it null,
     * which hides every thumbnail until setUrlHead is called.
     */
    public FileItemAdapter(Context context, ArrayList<String> files, String urlHead) {
        this.context = context;
        this.files = files;
        this.urlHead = urlHead;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<String> getFiles() {
        return files;
    }

    public String getUrlHead() {
        return urlHead;
    }

    public void setUrlHead(String urlHead) {
        this.urlHead = urlHead;
    }

    /**
     * Only swaps the list reference; the view shows the new list once notifyDataSetChanged is
     * called.
     */
    public void setFiles(ArrayList<String> files) {
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once; a reused row gets its holder
        // back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_file_list, null);
            holder.fileName = (TextView) view.findViewById(R.id.file_name);
            holder.thumbNail = (ImageView) view.findViewById(R.id.pre_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.fileName.setText(files.get(i));
        // Example: urlHead "H" and name "a.jpg" load "Ha.jpg?act=thm". A name without a dot, or a
        // missing urlHead, hides the image, so a reused row drops its old one.
        if (files.get(i).contains(".") && urlHead != null) {
            holder.thumbNail.setVisibility(View.VISIBLE);
            Picasso.with(this.context).load(urlHead + files.get(i) + "?act=thm").into(holder.thumbNail);
        } else {
            holder.thumbNail.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the two row views so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        ImageView thumbNail;
        TextView fileName;
    }


}
