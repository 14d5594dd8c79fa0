/*
 * Shows a popup list of option values for one work mode beside an indicator view: a strip above it
 * in portrait, or to its left in landscape. initPopupWindow must run before show, and again after
 * dismiss drops the window. show attaches a fresh adapter and starts a thread that asks Device for
 * the value list and then the current value. Each step posts a message, and the handler turns it
 * into labels, raw values or the current value before redrawing rows. Row clicks and dismissal go
 * to the registered OnSubWindowListener.
 */
package com.selnelor.redfox.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.ConfigBean;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.http.Device;
import com.selnelor.redfox.utils.ConfigUtil;
import com.selnelor.redfox.utils.LogUtil;

public class Subwindow implements View.OnClickListener {
    private static final int MSG_SUB_OPTION_VALUES = 1;
    private static final int MSG_SUB_OPTION_VALUE = 2;
    private LayoutInflater inflater;
    private Context context;
    private PopupWindow popupWindow;
    private ImageView back;
    private RecyclerView recyclerView;
    private PopupWindowAdapter popupWindowAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Row labels and their raw values, indexed by the same position; both start empty, so no rows
     * show until the first fetch completes, and valueStrings needs an entry for every label.
     */
    private String[] itemStrings = new String[0];
    private String[] valueStrings = new String[0];
    /**
     * A row whose raw value equals this is drawn red.
     */
    private String curValue = "";
    private ConfigBean configBean = new ConfigBean();
    private Device device = new Device();
    private View indicator;
    private Configuration mConfiguration;
    private OnSubWindowListener onSubWindowListener;
    private int workMode;

    public Subwindow(Context context, View indicator, int workMode) {
        this.context = context;
        this.workMode = workMode;
        inflater = LayoutInflater.from(context);
        this.indicator = indicator;
        mConfiguration = context.getResources().getConfiguration();
    }

    public void initPopupWindow() {
        View rootView = null;
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView = inflater.inflate(R.layout.layout_sub_popup_window_port, null);
        } else {
            rootView = inflater.inflate(R.layout.layout_sub_popup_window_land, null);
        }
        back = (ImageView) rootView.findViewById(R.id.pop_back);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        back.setOnClickListener(this);
        linearLayoutManager = new LinearLayoutManager(context);
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The window is 40 dp tall across the full width in portrait and 56 dp wide across the
            // full height in landscape; show uses these sizes to place it against the indicator.
            popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ConfigUtil.dip2px(context, 40), true);
            popupWindow.setAnimationStyle(R.style.popWindowAnimation);
        } else {
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            popupWindow = new PopupWindow(rootView, ConfigUtil.dip2px(context, 56), ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setAnimationStyle(R.style.popWindowAnimationLand);
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        popupWindow.setTouchable(true);
        // The constructor passed focusable true; this later call leaves the window non-focusable.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // Waits 100 ms on the thread that dismissed the popup before telling the listener; with no
        // listener set there is no wait.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onSubWindowListener != null) {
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

    public void show() {
        int[] location = new int[2];
        indicator.getLocationOnScreen(location);
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The window's top is placed its own height above the indicator's top, so its bottom
            // edge meets the indicator.
            popupWindow.showAtLocation(indicator, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
        } else {
            // x is the indicator's left edge minus the window width, so the window ends where the
            // indicator starts.
            popupWindow.showAtLocation(indicator, Gravity.LEFT, location[0] - popupWindow.getWidth(), location[1]);
        }
        // The arrays persist across shows, so rows first appear with any values from a previous
        // show until the new fetch returns.
        popupWindowAdapter = new PopupWindowAdapter();
        recyclerView.setAdapter(popupWindowAdapter);
        getSubOption();
    }

    /**
     * Runs both Device requests in order on a new thread and sends each message only after its
     * request returns, so the value list is applied before the current value; the handler reads
     * results from shared state, not from the messages.
     */
    private void getSubOption() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                device.getSubOptionValues(workMode);
                handler.sendEmptyMessage(MSG_SUB_OPTION_VALUES);
                device.getSubOptionValue(workMode);
                handler.sendEmptyMessage(MSG_SUB_OPTION_VALUE);
            }
        }).start();
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Clearing the field makes isShowing return false and requires initPopupWindow before the next
     * show.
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
        // The back button dismisses without clearing the field, so show can be called again
        // without initPopupWindow.
        popupWindow.dismiss();
    }


    public interface OnSubWindowListener {
        void onItemClick(View view, int position, int mode, String value);
        void onWindowDismiss();
    }

    /**
     * Built with the no-argument constructor, so messages from the fetch thread are handled on the
     * looper of the thread that constructs this Subwindow.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUB_OPTION_VALUES:
                    configBean.values = G.dv.modeConfig.subOptionValues.get(workMode);
                    valueStrings = configBean.values;
                    itemStrings = configBean.getPicParameterStrings(workMode);
                    // The adapter is created in show before the fetch starts, so it exists when
                    // these messages arrive.
                    popupWindowAdapter.notifyDataSetChanged();
                    break;
                case MSG_SUB_OPTION_VALUE:
                    configBean.value = G.dv.modeConfig.subOptionValue.get(workMode);
                    curValue = configBean.value;
                    LogUtil.log("返回结果 value " + configBean.value);
                    popupWindowAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Redraws every row from the current arrays; it needs a prior show, which creates the adapter.
     */
    public void notifyData(int value) {
        popupWindowAdapter.notifyDataSetChanged();
    }

    class PopupWindowAdapter extends RecyclerView.Adapter<PopupWindowAdapter.ViewHolder> {

        @Override
        public Subwindow.PopupWindowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.layout_recycler_item, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(final Subwindow.PopupWindowAdapter.ViewHolder holder, final int position) {
            // With no current value, the row's color is left as it was, so a recycled row keeps
            // its earlier color.
            if (curValue != null) {
                if (curValue.equals(valueStrings[position])) {
                    holder.item.setTextColor(context.getResources().getColor(R.color.colorRed));
                } else {
                    holder.item.setTextColor(context.getResources().getColor(R.color.colorWhite));
                }
            }
            holder.item.setText(itemStrings[position]);
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSubWindowListener != null) {
                        // Maps G.dv.mode to the mode passed to the listener: 1, 10 and 22 give 1,
                        // 11 gives 2, 12 gives 3, and any other value gives 0.
                        int mode = 0;
                        switch (G.dv.mode) {
                            case 1:
                                mode = 1;
                                break;
                            case 10:
                                mode = 1;
                                break;
                            case 11:
                                mode = 2;
                                break;
                            case 12:
                                mode = 3;
                                break;
                            case 22:
                                mode = 1;
                                break;
                        }

                        onSubWindowListener.onItemClick(v, position, mode, valueStrings[position]);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemStrings.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView item;

            public ViewHolder(View view) {
                super(view);
                item = (TextView) view.findViewById(R.id.item);
            }
        }
    }

    public void setOnRecyclerViewItemClickListener(OnSubWindowListener listener) {
        this.onSubWindowListener = listener;
    }
}
