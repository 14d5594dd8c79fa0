/*
 * Shows a list of device types passed in the starting Intent. When one is tapped while the
 * Bluetooth SPP service is connected, it sends a command to the connected device to set that type.
 * onCreate binds to BluetoothSPPService, which mConnection receives, and registers mReceiver,
 * whose success and no-change broadcasts confirm the write. A tap records its position in
 * mSelected, and the receiver then uses it to update the highlighted row, the title and
 * mApp.SelectDevName. onDestroy resets the service state and undoes the binding and the
 * registration.
 */
package com.selnelor.redfox.view;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.DeviceTypeMode;
import com.selnelor.redfox.bluetooth.BluetoothSPPService;
import com.selnelor.redfox.utils.Adapters.DeviceTypeAdapter;
import com.selnelor.redfox.utils.CMDUtils;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.LogUtil;

import java.util.ArrayList;

/**
 * 蓝牙设备类型设置页面
 *
 */
public class SelectTypeSPPActivity extends BaseGimbalActivity {

	private DeviceTypeAdapter mAdapter;
	private ListView mListView;
	private TextView mHint;
	private ArrayList<DeviceTypeMode> mTypeList;
	/**
	 * Index of the last tapped row; it stays -1 until a tap happens while connected.
	 */
	private int mSelected = -1;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null until the
	 * binding completes.
	 */
	private BluetoothSPPService mBluetoothSPPService;

    private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomView(R.layout.activity_select_type);
		setTitle(getString(R.string.choose_device));

		
		initView();
		
		// 绑定服务
        bindService(new Intent(SelectTypeSPPActivity.this, BluetoothSPPService.class), mConnection, BIND_AUTO_CREATE);

		
		// 接收广播
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction("device.type.write.success");
		filter.addAction("device.type.write.nochange");

		registerReceiver(mReceiver, filter);
	}

	
	private void initView() {
	    mHandler = new Handler();
	    
		mListView = (ListView) findViewById(R.id.device_list);
		mHint = (TextView) findViewById(R.id.hint);

		Intent intent = getIntent();
		int mode = intent.getIntExtra("TYPE_MODE", 0);
		if (mode == 3) {
			mHint.setText(getString(R.string.hint_device_type_gopro));
		}else if (mode == 4) {
			mHint.setText(getString(R.string.hint_device_type_phone));
		}
		
		
		// The type list must arrive as a serializable ArrayList under TYPE_LIST. Without it the
		// activity finishes, but onCreate still goes on to bind and register, and onDestroy undoes
		// both.
		mTypeList = (ArrayList<DeviceTypeMode>) intent.getSerializableExtra("TYPE_LIST");
		if (mTypeList == null) {
			finish();
			return;
		}
		for (DeviceTypeMode m : mTypeList) {
			LogUtil.log("----------------" + m.toString());
		}
		mAdapter = new DeviceTypeAdapter(mTypeList, SelectTypeSPPActivity.this);
		// 将数据装配到ListView控件
		mListView.setAdapter(mAdapter);

		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 2: connected
				if (mBluetoothSPPService.getBluetoothConnectState() == BluetoothSPPService.BLUETOOTH_CONNECT_STATE_CONNECTED) {
                    mSelected = position;
                    // 4: refuse connections while writing the device type
                    mBluetoothSPPService.setBluetoothState(BluetoothSPPService.BLUETOOTH_STATE_SELECT_TYPE);
                    // The UI thread pauses 100 ms after the state change before the write. If the
                    // pause is interrupted, the stack trace is printed and the write still goes
                    // out.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }                   
                    // Command code 17 carries the chosen type's order cast to a byte, which keeps
                    // only the low 8 bits: order 3 sends 3, and order 200 would send -56.
                    mBluetoothSPPService.writeData(CMDUtils.getCMD((byte) 17, 
                            (byte)mTypeList.get(position).getOrder()));
                    
                    // Whether or not a broadcast confirms the write, the service state returns to
                    // idle 2000 ms after the tap.
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            mBluetoothSPPService.setBluetoothState(BluetoothSPPService.BLUETOOTH_STATE_IDLE);
                        }
                    }, 2000);
                    
                }else {
                    CustomToast.showCustomToastCenter(SelectTypeSPPActivity.this, 
                            getString(R.string.hint_disconn_device),
                            Toast.LENGTH_LONG);
                }				
			}
		});

		// 找到当前蓝牙所连接的设备种类类型
		if (mApp.SelectDevName != null) {
			// Marks the row whose name equals mApp.SelectDevName. If names repeat, the last match
			// sets the highlight and the title.
			for (int i = 0; i < mTypeList.size(); i++) {
				if (mApp.SelectDevName.equals(mTypeList.get(i).getName())) {
					mAdapter.setmSelectPosition(i);
					setTitle(getString(R.string.choose_device_1) + mTypeList.get(i).getName());
				}
			}
		}

	}
	
	
	/**
	 * Only the two custom actions are handled; the Bluetooth state change action, also registered
	 * in onCreate, falls through with no effect. Success makes the tapped row the current type and
	 * returns the service to idle, while no change only reports the type already chosen.
	 */
	private BroadcastReceiver mReceiver =  new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if ("device.type.write.success".equals(action)) {
				CustomToast.showCustomToastCenter(SelectTypeSPPActivity.this, getString(R.string.setting_success), Toast.LENGTH_SHORT);
				mAdapter.setmSelectPosition(mSelected);
                setTitle(getString(R.string.choose_device_1) + mTypeList.get(mSelected).getName());
                mApp.SelectDevName = mTypeList.get(mSelected).getName();
                mBluetoothSPPService.setBluetoothState(BluetoothSPPService.BLUETOOTH_STATE_IDLE);
			}else if ("device.type.write.nochange".equals(action)) {
				 CustomToast.showCustomToastCenter(SelectTypeSPPActivity.this, 
                            getString(R.string.current_device_choosed) + mTypeList.get(mSelected).getName(),
                            Toast.LENGTH_SHORT);
			}
		}
	};
	
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the service to idle in case the screen closes within the 2000 ms window after a
        // tap, then unbinds and unregisters what onCreate set up.
        mBluetoothSPPService.setBluetoothState(BluetoothSPPService.BLUETOOTH_STATE_IDLE);
        unbindService(mConnection);
        unregisterReceiver(mReceiver);
    }

	private ServiceConnection mConnection = new ServiceConnection() {
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothSPPService = null;        
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothSPPService = ((BluetoothSPPService.LocalBinder)service).getService();
        }
        
    };

}
