/*
 * initPopupWindow builds a vertical list of text rows, one per gimbal mode, and wraps it in a
 * focusable PopupWindow that show drops below the anchor. Tapping a row sends the mode through
 * setMode, then dismisses the popup. initPopupWindow must run before show, because show and every
 * row's click handler use the popupWindow it creates. The link thread passed in may be null;
 * picking a mode then sends nothing.
 */
package com.selnelor.redfox.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.thread.OxygenConnectThread;
import com.selnelor.redfox.utils.CMDUtils;

/**
 * Popup under the gimbal button listing the built-in gimbal's modes, numbered as the gimbal's 0x34
 * answer numbers them (0, 1, 2, and 4 for sleep). Picking one sends the gimbal
 * 0x35 with that number through the camera link, then asks 0x34 again so the shown mode follows.
 */
public class GimbalModeWindow {
    private static final byte CMD_SET_MODE = 0x35;
    private static final byte CMD_GET_MODE = 0x34;
    /**
     * MODES is parallel to MODE_NAMES: index i pairs a mode byte with its label, so both arrays
     * must keep the same length and order.
     */
    private static final int[] MODES = {0, 1, 2, 4};
    private static final int[] MODE_NAMES = {R.string.mode0Normal, R.string.oxygen_gimbal_mode_course,
            R.string.mode23Normal, R.string.oxygen_gimbal_mode_sleep};

    private final Context context;
    private final View anchor;
    private final OxygenConnectThread oxygenConnectThread;
    private PopupWindow popupWindow;

    public GimbalModeWindow(Context context, View anchor, OxygenConnectThread oxygenConnectThread) {
        this.context = context;
        this.anchor = anchor;
        this.oxygenConnectThread = oxygenConnectThread;
    }

    public void initPopupWindow() {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < MODES.length; i++) {
            // The mode is copied into a final local so each anonymous listener captures its own
            // row's mode rather than the loop index.
            final int mode = MODES[i];
            TextView item = new TextView(context);
            item.setText(MODE_NAMES[i]);
            item.setTextColor(0xFFFFFFFF);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMode(mode);
                    popupWindow.dismiss();
                }
            });
            layout.addView(item);
        }
        // The last argument makes the popup focusable. Together with setOutsideTouchable, a touch
        // outside it can close it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xCC000000));
        popupWindow.setOutsideTouchable(true);
    }

    public void show() {
        popupWindow.showAsDropDown(anchor);
    }

    private void setMode(int mode) {
        // With no camera link there is nothing to send to, so picking a mode only closes the
        // popup.
        if (oxygenConnectThread == null) {
            return;
        }
        // The gimbal command, 0x35 followed by the mode byte, is built first and then nested in a
        // second getCMD frame headed by 0xf0.
        oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, CMDUtils.getCMD(CMD_SET_MODE, (byte) mode)));
        // The read-back is sent after the set, with a zero argument byte, so the mode the gimbal
        // reports comes after the change.
        oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, CMDUtils.getCMD(CMD_GET_MODE, (byte) 0x00)));
    }
}
