/*
 * Shows a popup that lists the resolution choices for the device's current capture mode and
 * applies the one the user taps. initWindow inflates a portrait or landscape layout, shows the
 * popup at the anchor and calls getConfig. getConfig loads the allowed values and the current
 * value on a worker thread and posts a message chosen by the mode. The handler then fills either
 * the flat photo list or the two-step video lists (resolution, then frame rate) from
 * G.dv.modeConfig. Tapping a final choice sends it to the device on another worker thread, and the
 * handler reports the result to the OnResolutionListener and closes the popup.
 */
package com.selnelor.redfox.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.ConfigBean;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.http.Device;
import com.selnelor.redfox.utils.ConfigUtil;
import com.selnelor.redfox.utils.LogUtil;

import java.util.ArrayList;

/**
 * Implements OnClickListener only for the back button, which closes the popup; each option view
 * gets its own anonymous listener instead.
 */
public class ResolutionWindow implements View.OnClickListener{
    /**
     * 弹窗对象
     */
    private PopupWindow popupWindow=null;
    private Context context;
    private View anchor;
    /**
     * 分辨率提示
     */
    private OnResolutionListener onResolutionListener=null;
    /**
     * Holds one TextView per photo resolution; filled in photo modes and hidden in video modes.
     */
    private LinearLayout picResolutions;
    /**
     * First video step: one entry per resolution.
     */
    private LinearLayout videoResolutions;
    /**
     * Second video step: the frame-rate choices for the resolution last tapped in
     * videoResolutions.
     */
    private LinearLayout videoFPS;
    private ImageView back;
    /**
     * Shared by every load: each message overwrites its values and value from G.dv.modeConfig
     * before the lists are rebuilt, and the video click handlers read it again later.
     */
    private ConfigBean configBean=new ConfigBean();
    /**
     * Read from the context's resources in the constructor; every layout and padding choice below
     * branches on its orientation.
     */
    private Configuration mConfiguration;
    /**
     * Used on worker threads to load the value range and the current value for a mode into
     * G.dv.modeConfig.
     */
    private Device device=new Device();
    /**
     * 单拍
     */
    public static final int MSG_GET_CONFIG_PHOTO_SINGLE = 10;
    /**
     * 连拍
     */
    public static final int MSG_GET_CONFIG_PHOTO_BURST = 11;
    /**
     * 延时
     */
    public static final int MSG_GET_CONFIG_PHOTO_TIMELAPSE = 12;
    /**
     * 定时拍
     */
    public static final int MSG_GET_CONFIG_PHOTO_TIMER = 13;
    /**
     * raw拍
     */
    public static final int MSG_GET_CONFIG_PHOTO_RAW = 14;
    /**
     * 多重连续拍
     */
    public static final int MSG_GET_CONFIG_MULTI_CONTINOUS = 15;


    /**
     * 普通录
     */
    public static final int MSG_GET_CONFIG_VIDEO_NORMAL = 20;
    /**
     * 慢动作录
     */
    public static final int MSG_GET_CONFIG_VIDEO_SLOW = 21;
    /**
     * 延时摄影
     */
    public static final int MSG_GET_CONFIG_VIDEO_TIMELAPSE = 22;


    /**
     * Result codes posted after a set attempt; they cannot clash with the load codes, which are
     * all 10 or higher.
     */
    public  static final int MSG_SET_PARAMETER_FAILURE=0;
    public  static final int MSG_SET_PARAMETER_SUCCESS=1;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this window; worker threads post here so that all view changes happen on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case MSG_GET_CONFIG_PHOTO_SINGLE:
                case MSG_GET_CONFIG_PHOTO_BURST:
                case MSG_GET_CONFIG_PHOTO_TIMELAPSE:
                case MSG_GET_CONFIG_PHOTO_TIMER:
                case MSG_GET_CONFIG_PHOTO_RAW:
                case MSG_GET_CONFIG_MULTI_CONTINOUS:
                    // Every photo mode uses one flat list: the allowed values and the current
                    // value for G.dv.mode come from the maps that getConfig has just filled.
                    LogUtil.log("返回结果 --"+G.dv.modeConfig.resolutionValues.get(G.dv.mode));
                    configBean.values=G.dv.modeConfig.resolutionValues.get(G.dv.mode);
                    configBean.value=G.dv.modeConfig.resolutionValue.get(G.dv.mode);
                    // If either entry is missing, the layouts are left exactly as they were.
                    if(configBean.values==null||configBean.value==null){
                        break;
                    }
                    // Only the photo list is visible in these modes.
                    videoFPS.setVisibility(View.GONE);
                    videoResolutions.setVisibility(View.GONE);
                    picResolutions.setVisibility(View.VISIBLE);
                    // Cleared first so a repeated load does not append duplicate options.
                    picResolutions.removeAllViews();
                    for(String value:configBean.values){
                        TextView tvValue=new TextView(context);
                        tvValue.setGravity(Gravity.CENTER);
                        // Portrait lays options side by side with 16dp left and right padding;
                        // landscape stacks them with 16dp top and bottom padding. Any other
                        // orientation gets neither.
                        if(mConfiguration.orientation==Configuration.ORIENTATION_PORTRAIT){
                            tvValue.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                                    ,ViewGroup.LayoutParams.MATCH_PARENT));
                            tvValue.setPadding(ConfigUtil.dip2px(context,16),0,ConfigUtil.dip2px(context,16),0);
                        }else
                        if(mConfiguration.orientation==Configuration.ORIENTATION_LANDSCAPE){
                            tvValue.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                    ,ViewGroup.LayoutParams.WRAP_CONTENT));
                            tvValue.setPadding(0,ConfigUtil.dip2px(context,16),0,ConfigUtil.dip2px(context,16));
                        }
                        //如果是当前值，突出显示
                        if(configBean.value.equals(value)){
                            tvValue.setTextColor(context.getResources().getColor(R.color.colorRed));
                        }else {
                            tvValue.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        }
                        // The tag carries the raw value that the click handler sends to the
                        // device.
                        tvValue.setTag(value);
                        tvValue.setText(value);
                        //选项点击
                        tvValue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // The device call runs off the handler's thread; afterwards only
                                // the handler touches views.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Sends the tapped value for the current mode; a negative
                                        // result counts as failure.
                                        int result= G.dv.setParameter(G.dv.mode, 0,(String)v.getTag());

                                        LogUtil.log("测试设置分辨率："+result);
                                        if(result>=0){//配置成功
                                            //更新mode的Config
                                            device.getResolutionValue(G.dv.mode);
                                            handler.sendEmptyMessage(MSG_SET_PARAMETER_SUCCESS);
                                        }else {
                                            handler.sendEmptyMessage(MSG_SET_PARAMETER_FAILURE);
                                        }
                                    }
                                }).start();
                            }
                        });
                        picResolutions.addView(tvValue);
                    }
                    break;

                case MSG_GET_CONFIG_VIDEO_NORMAL:
                case MSG_GET_CONFIG_VIDEO_SLOW:
                case MSG_GET_CONFIG_VIDEO_TIMELAPSE:
                    // Video modes need a resolution step and then a frame-rate step, both built
                    // from showVideoResolution.
                    showVideoResolution();
                    break;
                case MSG_SET_PARAMETER_FAILURE:
                    // Both result paths close the popup only when a listener is set; without one
                    // the popup stays open.
                    if(onResolutionListener!=null){
                        onResolutionListener.settingFailure();
                        dismiss();
                    }
                    break;
                case MSG_SET_PARAMETER_SUCCESS:
                    if(onResolutionListener!=null){
                        onResolutionListener.updateResolution();
                        dismiss();
                    }
                    break;

            }
        }
    };


    /**
     * Builds and shows nothing; initWindow must run before any message reaches the handler,
     * because the handler uses the layouts that initWindow binds.
     */
    public ResolutionWindow(View anchor, Context context) {
        this.anchor = anchor;
        this.context = context;
        mConfiguration=context.getResources().getConfiguration();

    }

    /**
     * Builds the first video step from the cached values: the list comes from
     * configBean.getVideoResolution() and the highlighted entry from getValueResolution(). It must
     * run on the handler's thread after initWindow.
     */
    public void showVideoResolution(){
        configBean.values=G.dv.modeConfig.resolutionValues.get(G.dv.mode);
        configBean.value=G.dv.modeConfig.resolutionValue.get(G.dv.mode);
        // Returns with the layouts untouched if the mode has no cached current value or no range.
        if(configBean.value==null){
            return;
        }
        if(configBean.values==null){
            return;
        }
        LogUtil.log("视频的分辨率："+configBean.toString());
        // The frame-rate row stays hidden until a resolution is tapped; its held fill-after
        // animation is cleared first so that GONE takes effect.
        videoFPS.clearAnimation();
        videoFPS.setVisibility(View.GONE);
        // Rebuilt on every call so repeated loads do not add duplicates.
        videoResolutions.removeAllViews();

        for(final String resolution:configBean.getVideoResolution()){
            TextView tvResolution=new TextView(context);
            tvResolution.setGravity(Gravity.CENTER);
            if(mConfiguration.orientation==Configuration.ORIENTATION_PORTRAIT){
                tvResolution.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                        ,ViewGroup.LayoutParams.MATCH_PARENT));
                tvResolution.setPadding(ConfigUtil.dip2px(context,16),0,ConfigUtil.dip2px(context,16),0);
            }else
            if(mConfiguration.orientation==Configuration.ORIENTATION_LANDSCAPE){
                tvResolution.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        ,ViewGroup.LayoutParams.WRAP_CONTENT));
                tvResolution.setPadding(0,ConfigUtil.dip2px(context,16),0,ConfigUtil.dip2px(context,16));

            }

            LogUtil.log("视频当前分辨率："+configBean.getValueResolution()+" "+resolution+" "+configBean.getVideoResolution().size());
            //当前分辨率显示为红色
            if(configBean.getValueResolution().equals(resolution)){
                tvResolution.setTextColor(context.getResources().getColor(R.color.colorRed));
            }else {
                tvResolution.setTextColor(context.getResources().getColor(R.color.colorWhite));
            }

            tvResolution.setTag(resolution);
            tvResolution.setText(resolution);

            tvResolution.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The frame-rate choices for the tapped resolution are looked up in configBean
                    // at click time, so they come from the most recent load.
                    final ArrayList<String>settings= configBean.getSettingValues((String)v.getTag());
                    videoFPS.removeAllViews();
                    videoResolutions.clearAnimation();
                    // INVISIBLE rather than GONE keeps the resolution row's space in the layout.
                    videoResolutions.setVisibility(View.INVISIBLE);
                    picResolutions.setVisibility(View.GONE);
                    // Kept so the inner click handler can combine it with the tapped frame rate.
                    final String resolution=(String)v.getTag();
                    for(String setting:settings){
                        TextView tvValue=new TextView(context);
                        tvValue.setGravity(Gravity.CENTER);
                        if(mConfiguration.orientation==Configuration.ORIENTATION_PORTRAIT){
                            tvValue.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                                    ,ViewGroup.LayoutParams.MATCH_PARENT));
                            tvValue.setPadding(ConfigUtil.dip2px(context,16),0,ConfigUtil.dip2px(context,16),0);
                        }else
                        if(mConfiguration.orientation==Configuration.ORIENTATION_LANDSCAPE){
                            tvValue.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                    ,ViewGroup.LayoutParams.WRAP_CONTENT));
                            tvValue.setPadding(0,ConfigUtil.dip2px(context,16),0,ConfigUtil.dip2px(context,16));
                        }

                        LogUtil.log("视频当前分辨率：---" +configBean.getValueFPS()+ " "+setting+" --"+(String)v.getTag());
                        //当前分辨率和帧率显示为红色
                        if(configBean.getValueFPS().equals(setting)&&configBean.getValueResolution().equals(resolution)){
                            tvValue.setTextColor(context.getResources().getColor(R.color.colorRed));
                        }else {
                            tvValue.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        }

                        tvValue.setTag(setting);
                        tvValue.setText(setting);

                        tvValue.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // getSettingParam builds the value sent to the device from
                                        // the chosen resolution and frame rate; success and
                                        // failure then follow the same path as the photo list.
                                        int result= G.dv.setParameter(G.dv.mode, 0, configBean.getSettingParam(resolution,(String)v.getTag()));

                                        LogUtil.log("测试设置分辨率："+"----------------------------"+result+" "+G.dv.mode);
                                        if(result>=0){//配置成功
                                            //更新mode的Config
                                            device.getResolutionValue(G.dv.mode);
                                            handler.sendEmptyMessage(MSG_SET_PARAMETER_SUCCESS);
                                        }else {
                                            handler.sendEmptyMessage(MSG_SET_PARAMETER_FAILURE);
                                        }
                                    }
                                }).start();
                            }
                        });
                        videoFPS.addView(tvValue);
                    }
                    // Slides the frame-rate row in; setFillAfter keeps the animation's end state
                    // once it finishes.
                    Animation animationIn= AnimationUtils.loadAnimation(context, R.anim.resolution_anim_in_port);
                    animationIn.setFillAfter(true);
                    videoFPS.setVisibility(View.VISIBLE);
                    videoFPS.startAnimation(animationIn);
                }
            });

            videoResolutions.addView(tvResolution);
        }
        // The resolution row gets the same entry animation, and the portrait animation is used in
        // both orientations.
        Animation animationIn=AnimationUtils.loadAnimation(context,R.anim.resolution_anim_in_port);
        animationIn.setFillAfter(true);
        videoResolutions.setVisibility(View.VISIBLE);
        videoResolutions.startAnimation(animationIn);

    }

    /**
     * Must run once before any load message arrives. It inflates the layout for the current
     * orientation, binds the three lists and the back button, shows the popup and only then starts
     * getConfig.
     */
    public void initWindow(){
        View view=null;
        if(mConfiguration.orientation==Configuration.ORIENTATION_PORTRAIT) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_resolution_pop_window_port, null);
        }else
        if(mConfiguration.orientation==Configuration.ORIENTATION_LANDSCAPE){
            view= LayoutInflater.from(context).inflate(R.layout.layout_resolution_pop_window_land, null);
        }
        // The same ids are looked up whichever layout was inflated.
        picResolutions=view.findViewById(R.id.pic_resolutin);
        videoResolutions=view.findViewById(R.id.video_resolution);
        videoFPS=view.findViewById(R.id.video_fps);
        back=view.findViewById(R.id.back);
        back.setOnClickListener(this);

        if(mConfiguration.orientation==Configuration.ORIENTATION_PORTRAIT){
            // In portrait the popup spans the width below the anchor; in landscape it spans the
            // height.
            popupWindow = new PopupWindow(view,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    true);
            popupWindow.setAnimationStyle(R.style.resolutionPopWindowAnimationPort);
        }else if(mConfiguration.orientation==Configuration.ORIENTATION_LANDSCAPE){
            popupWindow = new PopupWindow(view,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    true);
            popupWindow.setAnimationStyle(R.style.resolutionPopWindowAnimationLand);
        }
        popupWindow.setTouchable(true);
        // Overrides the true focusable flag passed to the constructor, so the popup ends up not
        // focusable.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Touches outside do not close the popup; only the back button, a result message or
        // dismiss() do.
        popupWindow.setOutsideTouchable(false);

        int[] location=new int[2];
        anchor.getLocationOnScreen(location);
        if(mConfiguration.orientation==Configuration.ORIENTATION_PORTRAIT) {
            //将anchor作为参照点，向下偏移10dp
            popupWindow.showAsDropDown(anchor,
                    0, ConfigUtil.dip2px(context,10));
        }else if(mConfiguration.orientation==Configuration.ORIENTATION_LANDSCAPE){
            // Places the popup with gravity 0, an x offset of 56dp and a y offset of 0.
            popupWindow.showAtLocation(anchor,0,ConfigUtil.dip2px(context,56),0);
        }

        // Loading starts after the popup is shown, so it opens empty and fills in when the handler
        // gets the message.
        getConfig();
    }

    public void setOnResolutionListener(OnResolutionListener resolutionTypeListener) {
        this.onResolutionListener = resolutionTypeListener;
    }
    /**
     * 判断弹窗是否正在显示
     * @return
     */
    public boolean isShowing(){
        // Returns false before initWindow has created the popup.
        if(popupWindow!=null){
            return popupWindow.isShowing();
        }
        return false;
    }
    /**
     * 关闭弹窗
     */
    public void dismiss(){
        // Does nothing before initWindow has created the popup.
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Receives the outcome of a set attempt on the handler's thread; the popup is dismissed right
     * after either call.
     */
    public interface OnResolutionListener{
        void settingFailure();
        void updateResolution();
    }
    /**
     * Loads the range first and the current value second, both for G.dv.mode, then picks the
     * message from the mode. Mode numbers differ from message codes: for example, mode 10 posts 11
     * (burst) and mode 1 posts 13 (timer). A mode not listed posts nothing, so the popup stays
     * empty.
     */
    public void getConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取分辨率取值范围
                device.getResolutionValues(G.dv.mode);
                //获取分辨率当前值
                device.getResolutionValue(G.dv.mode);
                //按设备模式发送对应的消息
                switch (G.dv.mode){
                    case 0:
                        handler.sendEmptyMessage(MSG_GET_CONFIG_PHOTO_SINGLE);
                        break;
                    case 10:
                        handler.sendEmptyMessage(MSG_GET_CONFIG_PHOTO_BURST);
                        break;
                    case 11:
                        handler.sendEmptyMessage(MSG_GET_CONFIG_PHOTO_TIMELAPSE);
                        break;
                    case 1:
                        handler.sendEmptyMessage(MSG_GET_CONFIG_PHOTO_TIMER);
                        break;
                    case 2:
                        handler.sendEmptyMessage(MSG_GET_CONFIG_PHOTO_RAW);
                        break;
                    case 12:
                        handler.sendEmptyMessage(MSG_GET_CONFIG_MULTI_CONTINOUS);
                        break;
                    case 20:
                        handler.sendEmptyMessage(MSG_GET_CONFIG_VIDEO_NORMAL);
                        break;
                    // Slow-motion video is mode 24, while its message code is 21.
                    case 24:
                        handler.sendEmptyMessage(MSG_GET_CONFIG_VIDEO_SLOW);
                        break;

                    case 22:
                        handler.sendEmptyMessage(MSG_GET_CONFIG_VIDEO_TIMELAPSE);
                        break;
                }
            }
        }).start();
    }
}
