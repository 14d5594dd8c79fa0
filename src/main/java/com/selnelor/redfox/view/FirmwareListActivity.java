/*
 * Loads the firmware version list from a remote service and shows it in a one-column list split
 * into two groups by firmware type, with type 3 entries shown before type 1. Loading runs when the
 * screen opens and on each pull-to-refresh, and every reply builds a fresh adapter. The finish
 * button returns the versions that the adapter's getArrayList gives as this activity's result,
 * keyed by their type.
 */
package com.selnelor.redfox.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FirmwareList;
import com.selnelor.redfox.bean.FirmwareVersionInfoNew;
import com.selnelor.redfox.bean.HttpResultOffice;
import com.selnelor.redfox.http.HttpClient;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.adapter.FirmwareGroupAdapter;

import java.util.ArrayList;

import okhttp3.Call;

public class FirmwareListActivity extends Activity implements View.OnClickListener {

    private RecyclerView recyclerView;

    private FirmwareGroupAdapter firmwareGroupAdapter;

    private HttpClient httpClient = HttpClient.getInstence();

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Rebuilt on every reply: the type 3 group first, then the type 1 group, with both always
     * added even when empty.
     */
    private ArrayList<FirmwareList> arrayList = new ArrayList<>();

    private TextView btnFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_list);
        initView();
    }

    private void initView() {
        swipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipeLayout));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        btnFinish = (TextView) findViewById(R.id.finish);

        btnFinish.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingFirmwareList();
            }
        });
        loadingFirmwareList();
    }

    /**
     * Both outcomes stop the refresh spinner; a failure leaves the list and adapter as they were.
     */
    private void loadingFirmwareList() {
        httpClient.get(HttpClient.HttpMethod.GET, "https://www.firmware-host.example/api/firmware-version-list.php", null,
                new RequestCallBack<HttpResultOffice<ArrayList<FirmwareVersionInfoNew>>>() {
            @Override
            public void onResponse(HttpResultOffice<ArrayList<FirmwareVersionInfoNew>> firmwareVersionInfo) {
                LogUtil.log("function " + firmwareVersionInfo.getResult().size());
                arrayList.clear();
                FirmwareList firmwareList0 = new FirmwareList();
                firmwareList0.type = 3;
                FirmwareList firmwareList1 = new FirmwareList();
                firmwareList1.type = 1;
                // Entries whose type is neither 1 nor 3 are left out of both groups.
                for (FirmwareVersionInfoNew bean : firmwareVersionInfo.getResult()) {
                    LogUtil.log("function " + bean.toString());
                    if (bean.getType() == 1) {
                        firmwareList1.arrayList.add(bean);
                    } else if (bean.getType() == 3) {
                        firmwareList0.arrayList.add(bean);
                    }
                }
                arrayList.add(firmwareList0);
                arrayList.add(firmwareList1);
                // A new adapter replaces the old one on every reply, so onClick reads whatever the
                // latest adapter returns.
                firmwareGroupAdapter = new FirmwareGroupAdapter(FirmwareListActivity.this);
                recyclerView.setLayoutManager(new GridLayoutManager(FirmwareListActivity.this, 1));
                recyclerView.setAdapter(firmwareGroupAdapter);
                firmwareGroupAdapter.setData(arrayList);
                firmwareGroupAdapter.notifyDataSetChanged();

                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // the adapter only exists once the list has been loaded
        if (firmwareGroupAdapter != null) {
            // Each entry of type 3 is put under "firmware.gimbal" and each of type 1 under
            // "firmware.camera"; a later entry of the same type replaces an earlier one, since
            // putExtra overwrites the key.
            for (FirmwareVersionInfoNew firmwareVersionInfoNew : firmwareGroupAdapter.getArrayList()) {
                if (firmwareVersionInfoNew.getType() == 3) {
                    intent.putExtra("firmware.gimbal", firmwareVersionInfoNew);
                } else if (firmwareVersionInfoNew.getType() == 1) {
                    intent.putExtra("firmware.camera", firmwareVersionInfoNew);
                }
            }
        }
        // RESULT_OK is sent even when no list has loaded, in which case the intent carries no
        // extras.
        setResult(RESULT_OK, intent);
        finish();
    }
}
