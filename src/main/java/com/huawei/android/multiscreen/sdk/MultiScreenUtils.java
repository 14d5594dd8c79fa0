/*
 * Hands a screen-mirroring session over to DLNA media push and back again, matching a mirror sink
 * to a DLNA renderer by a fixed rewrite of its UDN. mirrorToDlna disconnects the mirror from its
 * sink and pushes media to the matching renderer, keeping the sink and renderer in instance
 * fields. dlnaToMirror later reads those fields to stop playback and reconnect the mirror. The
 * fields live on the single static instance, so dlnaToMirror needs the sink stored by mirrorToDlna
 * and a renderer stored by either lookup, and searches need dlnaManager set first.
 */
package com.huawei.android.multiscreen.sdk;

import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaInitMode;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.IDlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDmrDevice;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import com.huawei.android.multiscreen.mirror.sdk.api.EMirrorStatus;
import com.huawei.android.multiscreen.mirror.sdk.api.MRComponentManager;
import com.huawei.android.multiscreen.mirror.sdk.api.MRSource;
import com.huawei.android.multiscreen.mirror.sdk.structs.SDeviceDescription;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MultiScreenUtils   {

    private static final String TAG = "MultiScreenUtils";
    public static final String STRING_DLNA_SERVICE = "DlnaService";
    public static final String STRING_MIRROR_SERVICE = "MirrorService";
    /**
     * Created eagerly when the class loads; getInstance hands out this one object, so all callers
     * share the device fields below.
     */
    private static MultiScreenUtils instance = new MultiScreenUtils();

    /**
     * Renderer matched to the mirror sink; written by mirrorToDlna and
     * findDlnaDeviceByMirrorDevice, even with null when nothing matches, and read by dlnaToMirror.
     */
    private IRemoteDmrDevice currDmrDevice = null;
    IDlnaManager dlnaManager = null;
    MRComponentManager mirrorManager = null;
    /**
     * Sink the mirror was connected to when mirrorToDlna ran; kept so dlnaToMirror can reconnect
     * to it, and cleared only after that reconnect returns 0.
     */
    SDeviceDescription sinkDevice = null;
    private Vector<String> gServerList = new Vector<String>();
    private Thread scanThread = null; // 扫描线程



    public static MultiScreenUtils getInstance() {
        return instance;
    }

    
    
    /**
     * Returns true only when DLNA runs in a mode with DMC, the mirror is CONNECTED, the sink's UDN
     * maps to a listed renderer, disconnect returns 0 and the push succeeds; every other path
     * returns false.
     */
    public boolean mirrorToDlna(MediaInfo mediaInfo) {
        dlnaManager = DlnaManager.getInstance();
        
        mirrorManager = MRComponentManager.getInstance();
        DebugLog.d(TAG, "in mirrorToDlna");
        if (null == dlnaManager || null == mirrorManager) {
            DebugLog.d(TAG, "mirrorToDlna failed dlnaService or mirrorService isn't start");
            return false;
        }
        MRSource source = mirrorManager.getMRSource();
        if (null == source) {
            DebugLog.d(TAG, "can not get source");
            return false;
        }
        SDeviceDescription device = source.getConnectedDevice();
        source.getMirrorStatus();
        DebugLog.d(TAG, "source.getDev.udn= " + (device == null ? null : device.getUdn()) + "mirrorStatus = " + source.getMirrorStatus().equals(EMirrorStatus.CONNECTED));
        
        if(isDmcStart() && source.getMirrorStatus().equals(EMirrorStatus.CONNECTED)){
          sinkDevice = source.getConnectedDevice();
          String udn = sinkDevice == null ? null : sinkDevice.getUdn();
          currDmrDevice = searchDmrByUDN(udn);
          if (currDmrDevice != null) {
              //search Dmr device success, stop Mirror
              if(source.disconnect() == 0){
                  if (pushMediaToDmr(currDmrDevice, mediaInfo)) {
                      return true;
                  }
                  DebugLog.d(TAG, "媒体推送失败  重新连接Mirror");
                  source.connect(sinkDevice);
              }else{
                  DebugLog.d(TAG, "Mirror disconnect failed");
              }
          } else {
              DebugLog.d(TAG, "找不到Sink 对应的Dmr设备");
          }
      } else {
        DebugLog.e(TAG, "mirror 连接状态错误");
      }
        return false;
    }
    
    public boolean dlnaToMirror(){
        
        // These fields are set only by mirrorToDlna and the lookups, so a call before either
        // returns false here.
        if(currDmrDevice == null || mirrorManager == null){
            DebugLog.d(TAG, "currDmrDevice==null 当前无Dlna推送");
            return false;//没有dlna推送
        }
        
        MRSource mirrorsource = mirrorManager.getMRSource();
        // An already connected mirror also returns false, since there is no DLNA session to hand
        // back from.
        if(mirrorsource == null || EMirrorStatus.CONNECTED == mirrorsource.getMirrorStatus()){
            DebugLog.d(TAG, "Mirror 对象获取失败");
            return false;//MirrorSource 对象获取失败 或者mirror为连接状态
        }

        if(sinkDevice != null){
            // stop() must report success before stopSync runs and the mirror reconnects; if it
            // fails, the sink stays stored and a later call can try again.
            if (currDmrDevice.getTransportController().stop()) {
                currDmrDevice.getTransportController().stopSync();
                // Fetches the source afresh; 0 means connected, after which sinkDevice is cleared,
                // so a repeat call returns false until mirrorToDlna stores a sink again.
                if (mirrorManager.getMRSource().connect(sinkDevice) == 0) {
                    DebugLog.d(TAG, "Mirror connect success");
                    sinkDevice = null;
                    return true;
                } else {
                    DebugLog.d(TAG, "Mirror connect failed");
                }
            } else {
                DebugLog.d(TAG, "Dlna stop push err!");
            }
        }
        
        return false;
    }
    /**
     * Images are only pushed; audio and video are pushed and then played, with play running only
     * if push returned true. IMAGE_VIDEO, null and any other type give false without contacting
     * the device.
     */
    private boolean pushMediaToDmr(final IRemoteDmrDevice dmrDevice, MediaInfo mediaInfo) {
        if (null == mediaInfo.getMediaInfoType()) {            
            DebugLog.e(TAG, "媒体类型未知");
          return false;
        }
        boolean pushResult = false;

      if(mediaInfo.getMediaInfoType() == EMediaInfoType.IMAGE_VIDEO){
        return pushResult;
      }

      switch (mediaInfo.getMediaInfoType()) {
            case IMAGE:
                // 只推送图片
                pushResult = dmrDevice.getTransportController().push(mediaInfo);
                break;
            case AUDIO:   // 音频 视频进行推送和播放
            case VIDEO:
                if (dmrDevice.getTransportController().push(mediaInfo)) {
                    if (dmrDevice.getTransportController().play()) {
                        pushResult = true;
                    }
                }
                break;
            default:
              DebugLog.e(TAG, "媒体类型未知");
                break;
        }
        return pushResult;
    }


    /**
     * Replaces every non-overlapping "3333", left to right, with "1111": "ab3333cd" gives
     * "ab1111cd" and "33333" gives "11113".
     */
    private String sinkUdnConvertToDmrUdn(String sinkUdn){
        return sinkUdn.replace("3333", "1111");
    }
    /**
     * <br>
     * <p>功能描述: 根据udn 唯一id 获取dlna设备对象</p>
     * <br>
     * 
     * @param sinkUdn
     * @return IRemoteDmrDevice
     */
    private IRemoteDmrDevice searchDmrByUDN(String sinkUdn) {
        IRemoteDmrDevice remoteDmr = null;
        if(sinkUdn == null){
            DebugLog.d(TAG, "searchDmrByUdn failed, sinkUdn == null");
            return null;
        }
        String dmrUdn = sinkUdnConvertToDmrUdn(sinkUdn);//dmr udn和sink UDN的固定转换格式
        DebugLog.d(TAG, "dmrUdn = " + dmrUdn);
        // Requires dlnaManager to be set beforehand; the first renderer whose UDN equals the
        // rewritten one wins, and an empty list or no match leaves null.
        List<IRemoteDmrDevice> list = dlnaManager.getDmcManager().getRemoteDmrDeviceList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            IRemoteDmrDevice dev = (IRemoteDmrDevice) it.next();
            DebugLog.d(TAG, "dev.udn= " + dev.getUDN());
            if (dev.getUDN().equals(dmrUdn)) {
                remoteDmr = dev;
                DebugLog.d(TAG, "找到Sink对应的 Dmr设备" + "name" + remoteDmr.getName());
                break;
            }
        }
        return remoteDmr;
    }
    
    /**
     * Requires dlnaManager to be non-null; true only when the stack is started and its init mode
     * is one of the four modes that include DMC.
     */
    private boolean isDmcStart(){
        //check if the dlna service is start
        if (!dlnaManager.isStarted()) {
            DebugLog.d(TAG, "Dlna未启动，请先启动Dlna");
            return false;
          }else{
            EDlnaInitMode mode = dlnaManager.getStackInitMode();
            if(mode.equals(EDlnaInitMode.DMC) || mode.equals(EDlnaInitMode.DMR_DMC) || mode.equals(EDlnaInitMode.DMS_DMC) || mode.equals(EDlnaInitMode.DMS_DMR_DMC)){
              DebugLog.d(TAG, "Dlna启动 且未Dmc模式");
              return true;
            }else{
              DebugLog.d(TAG, "Dlna启动 但不是Dmc模式");
              return false;
            }
          }
    }
    
    /**
     * <br>
     * <p>功能描述: 判断同一台设备</p>
     * <br>
     * 
     * @param mirrordev
     * @param dlnadev
     * @return boolean
     */
    public boolean isTheSameDevice(SDeviceDescription mirrordev, IRemoteDmrDevice dlnadev){
        if(null == mirrordev || null == dlnadev){
            return false;
        }
        // Uses the same UDN rewrite as the search but consults no device list, so dlnaManager is
        // not needed here.
        String dmrUdn = sinkUdnConvertToDmrUdn(mirrordev.getUdn());
        if(dmrUdn.equals(dlnadev.getUDN())){
            return true;
        }
        return false;
    }
    
    /**
     * <br>
     * <p>功能描述: 根据mirror 设备对象获取对应的Dlna设备对象</p>
     * <br>
     * 
     * @param mirrordev
     * @return IRemoteDmrDevice
     */
    public IRemoteDmrDevice findDlnaDeviceByMirrorDevice(SDeviceDescription mirrordev){
        if(null == mirrordev){
            return null;
        }
        // Fetches dlnaManager here too, so no earlier mirrorToDlna call is needed.
        dlnaManager = DlnaManager.getInstance();
        // On no match this stores null in currDmrDevice, replacing any earlier renderer, so a
        // following dlnaToMirror returns false.
        currDmrDevice = searchDmrByUDN(mirrordev.getUdn());
        
        return currDmrDevice;
    }

    public static final int INT_MAX_RETRYCOUNT = 3;
    public static final int INT_RETRYTIME = 500;
}
