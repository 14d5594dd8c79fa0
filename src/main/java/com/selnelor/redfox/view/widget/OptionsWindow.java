/*
 * Shows a popup with a list of option icons anchored to an indicator view, and forwards icon taps
 * and the popup's dismissal to an OnSubWindowListener. Callers construct it, call initPopupWindow
 * to inflate the content and build the PopupWindow, then call show. show positions the popup and
 * only then creates and attaches the adapter, so notifyDataSetChanged and notifyData must follow
 * show. Which icons appear is read from the shared G.dv flags, and the adapter swaps in
 * alternative icons per row from the same flags. dismiss drops the PopupWindow, so initPopupWindow
 * must run again before the next show.
 */
package com.selnelor.redfox.view.widget;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.ConfigBean;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.utils.ConfigUtil;
import com.selnelor.redfox.utils.LogUtil;

public class OptionsWindow implements View.OnClickListener {
    private OnSubWindowListener onSubWindowListener;
    private static final int MSG_SUB_OPTION_VALUE = 2;
    private static final int MSG_SUB_OPTION_VALUES = 1;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Captured at construction; a later rotation does not change which layout or placement branch
     * is used.
     */
    private Configuration mConfiguration;
    /**
     * Icon sets of two, three and four entries; imgRes points at one of them, and its length is
     * the row count.
     */
    private int[] imgResNotSupportThird = new int[]{
            R.drawable.ic_poweroff,
            R.drawable.ic_grid_line
    };

    private int[] imgResNoneThird = new int[]{
            R.drawable.ic_poweroff,
            R.drawable.ic_grid_line,
            R.drawable.ic_third_axis
    };
    private int[] imgResThird = new int[]{
            R.drawable.ic_poweroff,
            R.drawable.ic_grid_line,
            R.drawable.ic_third_axis,
            R.drawable.ic_gimbal_rotate
    };
    private int[] imgRes = new int[0];


    private Context context ;
    private LayoutInflater inflater;
    private ConfigBean configBean = new ConfigBean();
    private PopupWindowAdapter popupWindowAdapter;
    private View indicator;

    /**
     * 创建一个PopupWindow
     */
    private PopupWindow popupWindow;

    /**
     * Handler bound to the creating thread's looper; only message code 2 is acted on, logging the
     * current configBean value and refreshing the rows.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_SUB_OPTION_VALUE:{
                    LogUtil.log("返回结果 value "+configBean.value);
                    popupWindowAdapter.notifyDataSetChanged();
                }break;
            }
        }
    };


    public OptionsWindow(Context context,View indicator ) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.indicator = indicator;
        mConfiguration = context.getResources().getConfiguration();
    }

    /**
     * 初始化popupWindow
     */
    public void initPopupWindow() {
        View view;
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(R.layout.popup_window_options_port, null);
        } else {
            view = inflater.inflate(R.layout.popup_window_options_port, null);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(context);
        // Portrait gives a full-width horizontal strip of wrap-content height, and landscape a
        // vertical column 56dp wide and full height. The final true makes the window focusable,
        // which setFocusable(false) later overrides.
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
            popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT, true);
        } else {
            linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
            popupWindow = new PopupWindow(view, ConfigUtil.dip2px(context,56f),
                    ActionBar.LayoutParams.MATCH_PARENT, true);
        }

        recyclerView.setLayoutManager(linearLayoutManager);
        // Example: third axis supported but off selects the three-icon set, supported and on
        // selects four, and unsupported selects two.
        if(G.dv.isSupportThirdAxis){
            if(G.dv.isThirdAxis){
                imgRes = imgResThird;
            }else {
                imgRes = imgResNoneThird;
            }
        }else{
            imgRes = imgResNotSupportThird;
        }
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        // On older platform versions a background drawable is needed for outside touches to
        // dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The listener is told only when one is registered, and only after a 100ms pause
                // on the thread running onDismiss.
                if( onSubWindowListener != null ) {
                    //对话框关闭后延时100ms再通知监听
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    onSubWindowListener.onWindowDismiss();
                }
                LogUtil.log("************************************************** onDismiss");
            }
        });
    }

    /**
     * Re-reads the same flags as initPopupWindow so the row count follows device state; the
     * adapter exists only after show.
     */
    public void notifyDataSetChanged(){
        if(G.dv.isSupportThirdAxis){
            if(G.dv.isThirdAxis){
                imgRes = imgResThird;
            }else {
                imgRes = imgResNoneThird;
            }
        }else{
            imgRes = imgResNotSupportThird;
        }
        popupWindowAdapter.notifyDataSetChanged();
    }

    /***
     * 显示popupWindow
     */
    public void show() {
        // 将图标坐标带入,确定popupwindow显示的图标对齐位置
        int[] location = new int[2];
        // The indicator's screen coordinates drive placement. In portrait its x is passed as the
        // drop-down's horizontal offset with an 8dp drop. In landscape the popup is placed 56dp
        // from the left at the indicator's y.
        indicator.getLocationOnScreen(location);

        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            popupWindow.showAsDropDown(indicator,location[0],
                    ConfigUtil.dip2px(context,8f));
        }else{
            popupWindow.showAtLocation(indicator, Gravity.NO_GRAVITY, ConfigUtil.dip2px(context,56f),
                    location[1]);
        }

        // A new adapter is created on every show, so rows are rebound from the current imgRes.
        popupWindowAdapter = new PopupWindowAdapter();
        recyclerView.setAdapter(popupWindowAdapter);
    }

    /***
     * 判断窗口是否处于显示
     */
    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Nulls the window after closing it, so isShowing then returns false and initPopupWindow must
     * run before show again.
     */
    public void dismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }

    /**
     * Refreshes every row through the adapter created in show.
     */
    public void notifyData(int position) {
        popupWindowAdapter.notifyDataSetChanged();
    }

    class PopupWindowAdapter extends RecyclerView.Adapter<PopupWindowAdapter.ViewHolder> {

        @Override
        public PopupWindowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PopupWindowAdapter.ViewHolder(inflater.inflate(R.layout.recycleview_item_options, null));
        }

        @Override
        public void onBindViewHolder(final PopupWindowAdapter.ViewHolder holder, final int position) {

            // Rows 2 and 3 may show substitute icons: with the third axis off, row 2 uses the
            // ic_third_axis_none drawable, and in sleep mode row 3 uses ic_gimbal_rotate_unuse.
            // Row 2 needs the three- or four-icon set, and row 3 exists only with the four-icon
            // set.
            if(position == 2) {
                if(!G.dv.isThirdAxis){
                    holder.icon.setImageResource(R.drawable.ic_third_axis_none);
                }else {
                    holder.icon.setImageResource(imgRes[position]);
                }
            }else {
                holder.icon.setImageResource(imgRes[position]);
            }

            if(position == 3){
                if(G.dv.isSleepMode){
                    holder.icon.setImageResource(R.drawable.ic_gimbal_rotate_unuse);
                }else {
                    holder.icon.setImageResource(imgRes[position]);
                }
            }

            // Returning false leaves the touch unconsumed, so the click listener below still
            // fires.
            holder.icon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( onSubWindowListener != null ) {
                        // Passes the icon view and the adapter position captured at bind time.
                        onSubWindowListener.onItemClick(holder.icon,position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count is the length of the chosen icon set: two, three or four.
            return imgRes.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView item;
            ImageView icon;

            public ViewHolder(View view) {
                super(view);
                this.item = (TextView) view.findViewById(R.id.item);
                this.icon = (ImageView) view.findViewById(R.id.icon);

            }
        }
    }

    public void setOnRecyclerViewItemClickListener(OnSubWindowListener listener){
        this.onSubWindowListener = listener;
    }

    public interface OnSubWindowListener {
        void onItemClick(View view,int position);
        void onWindowDismiss();
    }

}
