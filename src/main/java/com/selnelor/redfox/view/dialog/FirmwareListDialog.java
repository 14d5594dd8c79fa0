/*
 * Shows firmware versions in a list inside a dialog, lets the user pick one row and reports the
 * picked index to a listener. The rows come from arrayList, which setArrayList replaces. The inner
 * adapter reads both arrayList and curPositon each time it draws, and a row tap stores its index
 * in curPositon and redraws, so only that row shows its check icon. The positive button reports
 * curPositon only when a row has been picked, the negative button reports nagetive(), and both
 * dismiss. The dialog is 80% of the window width and ignores outside touches.
 */
package com.selnelor.redfox.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FirmwareVersionInfoNew;
import com.selnelor.redfox.utils.ConfigUtil;

import java.util.ArrayList;

public class FirmwareListDialog extends Dialog {
    private Context context;
    private Activity activity;

    private TextView title;
    private TextView content;
    private TextView btnPositive;
    private TextView btnNagetive;
    private ClickListener clickListener = null;

    /**
     * Starts empty, so getCount returns 0 until setArrayList supplies data.
     */
    private ArrayList<FirmwareVersionInfoNew> arrayList = new ArrayList<FirmwareVersionInfoNew>();
    private FirmwareListAdapter firmwareListAdapter;
    private ListView listView;
    /**
     * Index of the picked row. -1 means nothing is picked, and the positive button checks for that
     * value before it reports anything.
     */
    private int curPositon = -1;

    public FirmwareListDialog(@NonNull Context context) {
        super(context);

        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    public FirmwareListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        this.context = context;
        this.activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_firmware_list);

        getWindow().setBackgroundDrawable(new BitmapDrawable());

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a 720-pixel-wide window gives 720 * 0.8 = 576 pixels.
        params.width = (int) (ConfigUtil.getWindowWidth(context) * 0.8);
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);

        title = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.firmware_list);
        firmwareListAdapter = new FirmwareListAdapter();
        listView.setAdapter(firmwareListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curPositon = position;
                // Redrawing the whole list lets getView hide the icon on the old row and show it
                // on the new one.
                firmwareListAdapter.notifyDataSetChanged();
            }
        });

        btnPositive = (TextView) findViewById(R.id.positive);
        btnNagetive = (TextView) findViewById(R.id.nagative);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection the listener is skipped, but the dialog still dismisses.
                if (clickListener != null && curPositon != -1) {
                    clickListener.positive(curPositon);
                }

                FirmwareListDialog.this.dismiss();
            }
        });

        btnNagetive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.nagetive();
                }
                FirmwareListDialog.this.dismiss();
            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setBtnPositiveText(String btnPositive) {
        this.btnPositive.setText(btnPositive);
    }

    public void setBtnNagetiveText(String btnNagetive) {
        this.btnNagetive.setText(btnNagetive);
    }

    public void setContent(String content) {
        this.content.setText(content);
    }

    /**
     * Must be called after onCreate, because firmwareListAdapter is created there. The list is
     * kept by reference, so the index later passed to positive() refers to this same list.
     */
    public void setArrayList(ArrayList<FirmwareVersionInfoNew> arrayList) {
        this.arrayList = arrayList;
        this.firmwareListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds every row from the outer dialog's arrayList and curPositon and reads no state of its
     * own.
     */
    public class FirmwareListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView, so every redraw rebuilds each
            // row with the current selection.
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_firmware_list_item, null);
            // 找到布局对应TextView实例
            TextView firmwarename = (TextView) convertView.findViewById(R.id.firmware_file_name);

            TextView firmwareinfo = (TextView) convertView.findViewById(R.id.firmware_detial);

            ImageView icon = (ImageView) convertView.findViewById(R.id.select_icon);

            // The check icon shows on the picked row only. GONE also removes the icon's space on
            // the other rows.
            if (curPositon == position) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }

            // 设置TextView的文字
            int index = position;
            // Concatenating with an empty string turns the version code into text, whatever its
            // numeric type.
            firmwarename.setText("" + arrayList.get(index).getVersionCode());
            // The detail text follows the language check: detailZH when ConfigUtil.isChinese() is
            // true, detailEN otherwise.
            if (ConfigUtil.isChinese()) {
                firmwareinfo.setText(arrayList.get(index).detailZH);
            } else {
                firmwareinfo.setText(arrayList.get(index).detailEN);
            }

            return convertView;
        }
    }

    public interface ClickListener {
        void positive(int position);

        void nagetive();
    }
}
