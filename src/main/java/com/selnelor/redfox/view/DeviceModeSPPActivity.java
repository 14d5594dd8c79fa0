package com.selnelor.redfox.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.DeviceType;
import com.selnelor.redfox.bean.DeviceTypeMode;
import com.selnelor.redfox.bean.HttpResultOffice;
import com.selnelor.redfox.http.HttpClient;
import com.selnelor.redfox.http.HttpURL;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.utils.Adapters.DeviceTypeAdapter;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * The gimbal's device modes as HttpURL.DEVICE_MODE answers them: each mode has a name, an order
 * (the mode number SelectTypeSPPActivity gives its hint by: 3 action camera, 4 phone) and an
 * arrayList of the payload types under it. Tapping a mode opens SelectTypeSPPActivity with the
 * mode number (TYPE_MODE) and its types (TYPE_LIST). The last answer is kept for use offline.
 */
public class DeviceModeSPPActivity extends BaseGimbalActivity {
    private final Gson gson = new Gson();
    private SharedPreferenceUtils sharedPreferenceUtils;
    private ListView listView;
    private ArrayList<DeviceTypeMode> modes = new ArrayList<>();
    private ArrayList<DeviceType> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(android.R.layout.list_content);
        setTitle(getString(R.string.text_type_mode));
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMode(position);
            }
        });
        sharedPreferenceUtils = new SharedPreferenceUtils(this);
        // The cached answer fills the list at once so it shows offline. The network answer below
        // replaces it, and is cached only if it reads as a success.
        showModes(sharedPreferenceUtils.getJson());
        HttpClient.getInstence().get(HttpClient.HttpMethod.GET, HttpURL.DEVICE_MODE, null, new RequestCallBack<String>() {
            @Override
            public void onResponse(String json) {
                if (showModes(json)) {
                    sharedPreferenceUtils.saveJson(json);
                } else {
                    // This toast is shown only for an answer that arrived but isn't a success. The
                    // list on screen stays as it was.
                    CustomToast.showCustomToastCenter(DeviceModeSPPActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                CustomToast.showCustomToastCenter(DeviceModeSPPActivity.this, getString(R.string.hint_network_error), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Lists the modes of a DEVICE_MODE answer; false, with the list left as it was, when the answer
     * is missing or not a success (errorCode 200).
     */
    private boolean showModes(String json) {
        if (json == null) {
            return false;
        }
        // The same JSON is read twice, once per element type. Mode entries give the name and
        // order, and group entries give each mode's arrayList. Index i of one list is the same
        // mode as index i of the other.
        HttpResultOffice<ArrayList<DeviceTypeMode>> modeResult;
        HttpResultOffice<ArrayList<DeviceType>> groupResult;
        try {
            modeResult = gson.fromJson(json, new TypeToken<HttpResultOffice<ArrayList<DeviceTypeMode>>>() {
            }.getType());
            groupResult = gson.fromJson(json, new TypeToken<HttpResultOffice<ArrayList<DeviceType>>>() {
            }.getType());
        } catch (JsonParseException e) {
            return false;
        }
        // A missing, non-200 or empty answer leaves modes and groups as they were, so a list
        // already on screen stays.
        if (modeResult == null || modeResult.getErrorCode() != 200 || modeResult.getResult() == null) {
            return false;
        }
        modes = modeResult.getResult();
        groups = groupResult.getResult();
        listView.setAdapter(new DeviceTypeAdapter(modes, this));
        return true;
    }

    /**
     * position is a row of the adapter built on modes, and groups is read at the same index.
     */
    private void openMode(int position) {
        ArrayList<DeviceTypeMode> types = groups.get(position).getArrayList();
        Intent intent = new Intent(this, SelectTypeSPPActivity.class);
        intent.putExtra("TYPE_MODE", modes.get(position).getOrder());
        // A mode with no types sends an empty list, never null, so SelectTypeSPPActivity always
        // gets a list.
        intent.putExtra("TYPE_LIST", types != null ? types : new ArrayList<DeviceTypeMode>());
        startActivity(intent);
        overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
    }
}
