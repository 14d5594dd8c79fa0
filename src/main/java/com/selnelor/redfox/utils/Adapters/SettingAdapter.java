/*
 * Shows a settings list in which each row pairs an icon resource with a title. The two arrays are
 * parallel by position, and count is taken from the titles, so the icon array must be at least as
 * long as the title array.
 */
package com.selnelor.redfox.utils.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.redfox.R;

public class SettingAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater _inflater;
    private int[] draw;
    private String[] title;
    private int count;

    public SettingAdapter(Context c, String[] t, int[] d){
        context=c;
        draw=d;
        _inflater = LayoutInflater.from(context);
        title=t;
        count=title.length;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return title[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view=convertView;
        if(view==null) {
            // Inflates only when no view is offered for reuse; the icon and text are set on every
            // call, so recycled rows show the current position.
            view = _inflater.inflate(R.layout.item_setting, parent, false);
        }
            TextView tv = (TextView) view.findViewById(R.id.setitem);
            ImageView imageView=(ImageView)view.findViewById(R.id.image);
            imageView.setBackgroundResource(draw[position]);
            tv.setText(title[position]);

        return view;
    }
}
