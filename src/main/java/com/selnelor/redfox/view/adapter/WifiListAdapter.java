/*
 * Lists nearby Wi-Fi networks whose SSID carries a fixed prefix, one row per scan result with a
 * name, a signal level and a state label. setScanResults filters a fresh scan into the adapter's
 * own list and triggers a redraw. getView asks WifiUtils whether each SSID is saved and looks up
 * its WifiConfiguration to pick the label.
 */
package com.selnelor.redfox.view.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.net.WifiUtils;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.customview.WifiView;

import java.util.ArrayList;

public class WifiListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ScanResult> scanResults;
    private LayoutInflater layoutInflater;
    private WifiUtils wifiUtils;

    public static final int WIFI_STATE_IDLE = 0;
    public static final int WIFI_STATE_START_CONN = 1;
    public static final int WIFI_STATE_AUTHENTICATING_ERROR = 2;
    public static final int WIFI_STATE_SAVEED = 3;
    public static final int WIFI_STATE_CONN_SUCCESS = 4;

    public WifiListAdapter(Context context, ArrayList<ScanResult> scanResults, WifiUtils wifiUtils) {
        this.context = context;
        this.scanResults = scanResults;
        this.layoutInflater = LayoutInflater.from(context);
        this.wifiUtils = wifiUtils;
    }

    /**
     * Filters into the existing list object in place rather than replacing it. SSIDs that are
     * null, empty or lack the prefix are dropped, so getCount can be lower than the scan size.
     */
    public void setScanResults(ArrayList<ScanResult> scanResultList) {
        scanResults.clear();
        for (ScanResult scanResult : scanResultList) {
            if (scanResult.SSID != null && !scanResult.SSID.equals("") && scanResult.SSID.startsWith("REDFOX")) {
                scanResults.add(scanResult);
            }
        }

        LogUtil.log("搜到的WiFi数量：" + scanResultList.size() + " 显示的WiFi数量：" + scanResults.size());

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return scanResults.size();
    }

    @Override
    public ScanResult getItem(int position) {
        return scanResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call, so no label or level from another row can carry over.
        convertView = layoutInflater.inflate(R.layout.item_wifi_list, null);
        TextView wifiName = (TextView) convertView.findViewById(R.id.wifi_ssid);
        WifiView wifiRSSI = (WifiView) convertView.findViewById(R.id.wifi_level);
        TextView wifiState = (TextView) convertView.findViewById(R.id.wifi_state);

        // Labels are applied in order, and each later match overwrites the earlier one: first the
        // saved label, then the one from the configuration status.
        wifiState.setText("");
        if (wifiUtils.isSaveSSID(scanResults.get(position).SSID)) {
            wifiState.setText(context.getString(R.string.main_activity_wifi_had_save));
        }

        WifiConfiguration tempConfig = wifiUtils.getWifiConfiguration(scanResults.get(position).SSID);
        if (tempConfig != null) {
            // Status values follow WifiConfiguration.Status: 0 is CURRENT, 1 is DISABLED, 2 is
            // ENABLED. The connecting and error labels show only when the configured SSID equals
            // the one WifiUtils reports as current.
            if (tempConfig.status == 0) {
                wifiState.setText(context.getString(R.string.main_activity_wifi_connected));
            } else if (tempConfig.status == 2) {
                if (wifiUtils.getCurrentWiFiSSID().equals(tempConfig.SSID)) {
                    wifiState.setText(context.getString(R.string.main_activity_wifi_connecting));
                }
            } else if (tempConfig.status == 1) {
                if (wifiUtils.getCurrentWiFiSSID().equals(tempConfig.SSID)) {
                    wifiState.setText(context.getString(R.string.main_activity_wifi_supplicant_error));
                }
            }
        }

        wifiName.setText(scanResults.get(position).SSID);
        // The raw level from the scan result is passed to WifiView unchanged.
        wifiRSSI.setRSSI(scanResults.get(position).level);

        return convertView;
    }

}
