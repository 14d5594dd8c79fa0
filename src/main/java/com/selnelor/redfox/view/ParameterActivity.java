/*
 * Lets the user pick an auto-shutdown delay from a fixed list and marks the value the device
 * reports. Tapping a row sends that row's minute value through G.dv on a new background thread and
 * then reads the setting back. The read is an HTTP GET whose parsed response selects the row whose
 * minutes equal the reported time. The arrays times and timeStrs run in parallel, indexed by list
 * position.
 */
package com.selnelor.redfox.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.CameraParameter;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.http.CompatHttpClient;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.utils.LogUtil;

import okhttp3.Call;

public class ParameterActivity extends BaseWhiteBarActivity {

    public static final String PARAMETER_KEY_AUTOSHUTDOWN = "auto.shutdown";
    private ListView listView;
    private ParameterAdapter parameterAdapter;
    /**
     * Minutes per row, parallel to timeStrs; 0 is the off entry, whose empty label is replaced
     * with a string resource in onCreate.
     */
    private int[] times={0,1,2,3,5};
    private String[] timeStrs={"","1min","2min","3min","5min"};
    /**
     * Row count reported by the adapter, set to times.length (5) in onCreate before the adapter is
     * attached.
     */
    private int count=0;
    private CompatHttpClient compatHttpClient;
    private TextView hint;
    public ParameterActivity(){
        compatHttpClient=CompatHttpClient.getInstence();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_parameter);
        mButtonLeft.setImageResource(R.drawable.ic_back);
        setTitle(getString(R.string.title_auto_shutdown));
        setBack();
        listView = (ListView) findViewById(R.id.parameters);
        hint = (TextView) findViewById(R.id.hint);
        // Fills in the localized off label before the adapter first draws row 0.
        timeStrs[0]=getString(R.string.parameter_off);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                // The setter runs off the UI thread, and getParameter() follows it on the same
                // thread, so the marker shows the value read after the change; for example,
                // tapping row 4 sends 5.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.log("auto "+G.dv.setAutoShutdown(times[position]));
                        getParameter();
                    }
                }).start();
            }
        });
        count=times.length;
        parameterAdapter = new ParameterAdapter();
        listView.setAdapter(parameterAdapter);

        // The first read marks the current setting as soon as the screen opens.
        getParameter();
    }

    private void getParameter(){
        compatHttpClient.get(CompatHttpClient.HttpMethod.GET, "http://192.168.0.1/cgi-bin/hi3510/getautoshutdown.cgi?", null, new RequestCallBack<CameraParameter>() {
            @Override
            public void onResponse(CameraParameter response) {
                // Checks every entry, so a reported time of 5 marks row 4, while a time that is
                // not in the list leaves the previous marker in place.
                for(int i=0;i<times.length;i++){
                    if (times[i]==response.time){
                        parameterAdapter.setCurrentItem(i);
                    }
                }
                LogUtil.log("----"+response.time+"   "+response.code);

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    class ParameterAdapter extends BaseAdapter {
        /**
         * -1 matches no position, so no row shows the indicator until a response sets it.
         */
        private int currentItem=-1;
        public ParameterAdapter() {

        }
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row, labels it from timeStrs and shows the indicator only
            // on currentItem.
            View view = LayoutInflater.from(ParameterActivity.this).inflate(R.layout.item_parameter, null);
            TextView key = (TextView) view.findViewById(R.id.key);
            ImageView indicate = (ImageView) view.findViewById(R.id.indicate);
            key.setText(timeStrs[i]);
            if (i==currentItem){
                indicate.setVisibility(View.VISIBLE);
            }else{
                indicate.setVisibility(View.GONE);
            }
            return view;
        }
        public void setCurrentItem(int c){
            currentItem=c;
            // Redraws the rows so that the indicator moves to the new position.
            notifyDataSetChanged();
        }
    }

}
