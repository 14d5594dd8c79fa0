/*
 * Binds to BluetoothSPPService for the activity's lifetime: it binds with BIND_AUTO_CREATE in
 * onCreate and unbinds in onDestroy. Subclasses reach the service through mBluetoothSPPService
 * once the connection callback has run.
 */
package com.selnelor.redfox.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.selnelor.redfox.bluetooth.BluetoothSPPService;

public class SPPBaseActivity extends BaseGimbalActivity {
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so callers must
     * check it before use.
     */
    public BluetoothSPPService mBluetoothSPPService;
    public ServiceConnection conn = new ServiceConnection() {


        @Override

        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            mBluetoothSPPService = ((BluetoothSPPService.LocalBinder) iBinder).getService();
        }

        @Override

        public void onServiceDisconnected(ComponentName name) {
            mBluetoothSPPService = null;

        }
    };

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = new Intent(SPPBaseActivity.this, BluetoothSPPService.class);

        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    @Override

    protected void onDestroy() {

        super.onDestroy();

        unbindService(conn);

    }


}
