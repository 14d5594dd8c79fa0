/*
 * Bridges the TV tuner and scheduled-recording API to the DlnaUniswitch native singleton for one
 * remote device, whose id is passed to every native call. Each public method checks its arguments,
 * copies SDK value objects into their JNI counterparts where needed, and makes one native call.
 * Browse methods receive the matching schedules as an XML string, which parseXML streams through a
 * SAX ScheduleRecordHandler into a ScheduleRecordBrowseResult. Delete, enable and disable turn the
 * native integer status into a boolean, and only 0 counts as success.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import android.text.TextUtils;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsTVMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.ESRDelType;
import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.ChannelScheduleRecordInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.ECreateScheduleRecordType;
import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.EPGScheduleRecordInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.ScheduleRecordBrowseResult;
import com.huawei.android.multiscreen.dlna.sdk.jni.DLNADmsTVMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaBrowseRecordResultInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaChannelScheduleRecordInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaDiskSpace;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaEPGScheduleRecordInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaSRCapabilities;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaSRDelInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import com.huawei.android.multiscreen.dlna.sdk.xml.ScheduleRecordHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TVManager implements ITVManager
{
	
	/**
	 * 该类的日志标识
	 */
	public static final String				TAG					= "TVManager";
	
	/**
	 * 该类持有的对JNI接口的实例
	 */
	private DlnaUniswitch instance = DlnaUniswitch.getInstance();
	
	/**
	 * 表示设备的Id
	 */
	private int deviceId = -1;
	
    /**
     * 唯一构造函数 
     * @param deviceId 设备ID
     */
	public TVManager(int deviceId)
	{
	    // Every later native call goes to this device; the -1 field default is overwritten here
	    // before any method can run.
	    this.deviceId = deviceId;
	}
	
	/**
	 * Changes the target device for all calls made afterwards on this same instance.
	 */
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
	
    // API: TV Tuner
    
	 /**
	 * 获取该设备的调谐情况
	 * @return 返回该设备的调谐情况
	 */
	@Override
	public int queryTuner(DmsTVMediaInfo dmsTVMediaInfo) {
		// The enum fields are sent as their integer values, so the argument and its media, stream
		// and signal type getters must be non-null or a NullPointerException is thrown. The native
		// status is returned unchanged.
		DLNADmsTVMediaInfo mediaInfo = new DLNADmsTVMediaInfo();
		mediaInfo.setMediaId(dmsTVMediaInfo.getMediaId());
		mediaInfo.setMediaType(dmsTVMediaInfo.getMediaType().getValue());
		mediaInfo.setStreamOperationType(dmsTVMediaInfo.getStreamOperationType()
				.getValue());
		mediaInfo.setSignalType(dmsTVMediaInfo.getSignalType().getValue());
		return DlnaUniswitch.getInstance().dlnaApiDmcQueryTunerUsability(deviceId,
				0, mediaInfo);
	}

	/**
	 * 创建一个针对节目ID为@{EPGScheduleRecordInfo#getMediaId(), @{#getScheduleRecordTitle()}的录制计划
	 * @return 返回 创建好的预约录制 ID
	 */
	@Override
	public String createEPGScheduelRecord(EPGScheduleRecordInfo info) {
		// Only the container and the title are checked; the media id is copied without a check. A
		// rejected input returns null and makes no native call.
		if (null != info && null != info.getScheduleRecordTitle()) {
			DlnaEPGScheduleRecordInfo epgInfo = new DlnaEPGScheduleRecordInfo();
			epgInfo.setMediaId(info.getMediaId());
			epgInfo.setScheduleRecordTitle(info.getScheduleRecordTitle());
			// The three create methods share this native entry point and differ only in the
			// ECreateScheduleRecordType code and the payload object passed with it.
			return instance.DlnaApiDmcCreateRecordSchedule(deviceId,
					ECreateScheduleRecordType.RECORD_EPG.getValue(), epgInfo);
		}
		return null;
	}
	
	 /**
     * 创建一个针对物理频道的录制计划
     * @param 频道录制信息
     * @return 返回 创建好的预约录制 ID
     */
    @Override
	public String createChannelScheduelRecord(ChannelScheduleRecordInfo info) {
		
    	// 参数检查 最后一个参数为空返回即可
		if (null != info 
				&& null != info.getScheduelRecordDuration() 
				&& null != info.getScheduleRecordStartedTime()
				&& null != info.getScheduleRecordTitle()) {
			// Jni参数转换
			DlnaChannelScheduleRecordInfo channelinfo = new DlnaChannelScheduleRecordInfo();
			// Channel id and signal type are copied without checks; only duration, start time and
			// title are required above.
			channelinfo.setChannleId(info.getChannleId());
			channelinfo.setScheduelRecordDuration(info.getScheduelRecordDuration());
			channelinfo.setScheduleRecordStartedTime(info.getScheduleRecordStartedTime());
			channelinfo.setScheduleRecordTitle(info.getScheduleRecordTitle());
			channelinfo.setSingalType(info.getSingalType());
			// 调用JNI
			return instance.DlnaApiDmcCreateRecordSchedule(deviceId,
					ECreateScheduleRecordType.RECORD_CHANNEL.getValue(), channelinfo);
			
		}
		return null;
	}
    
    /**
     * 提前创建一个时移回看以后的录制计划
     * @param 时移回看录制信息
     * @return 返回 创建好的预约录制 ID
     */
    @Override
	public String createPVRScheduelRecord(String pvrInfo) {
    	if (null == pvrInfo) {
    		return null;
    	} else {
    		// The PVR description is passed through as a raw string with no conversion.
    		return instance.DlnaApiDmcCreateRecordSchedule(deviceId,
    				ECreateScheduleRecordType.RECORD_PVR.getValue(), pvrInfo);
    	}
	}
    
    /**
     * 根据录制计划ID，删除一个录制计划
     * @param 录制计划ID
     * @return true 删除成功 false 删除失败
     */
    @Override
	public boolean deleteSchedueRecordById(String scheduelRecordId) {
    	if (null == scheduelRecordId) {
    		return false;
    	} else {
    		// DEL_BY_ID selects how the native side reads the third argument, here the schedule id
    		// string.
    		return  instance.DlnaApiDmcDeleteRecordSchedule(deviceId,
    				ESRDelType.DEL_BY_ID.getValue(), scheduelRecordId) == 0;
    	}
	}
    
    /**
     * 根据录制计划的状态，删除录制计划
     * @param srDelInfo 录制计划的状态
     * @return true 删除成功 false 删除失败
     */
    @Override
	public boolean deleteSchedueRecordByState(DlnaSRDelInfo srDelInfo) {
    	if (null == srDelInfo) {
    		return false;
    	} else {
    		return  instance.DlnaApiDmcDeleteRecordSchedule(deviceId,
    				ESRDelType.DEL_BY_STATE.getValue(), srDelInfo) == 0;
    	}
	}
    
    /**
     * 浏览录制计划
     * @param startIndex 录制计划的起始索引
     * @param requestCount 表示需要返回的录制计划个数 如：设置为10代表最多只取回10个数据
     * @return result 录制计划结果对象 
     */
    @Override
	public ScheduleRecordBrowseResult browseScheduleRecord(int startIndex,
			int requestCount) {
    	// A negative start or a non-positive count returns null instead of an empty result, e.g.
    	// (0, 10) is accepted but (-1, 10) or (0, 0) is not.
    	if (0 > startIndex || 0 >= requestCount) {
    		return null;
    	} else {
    		ScheduleRecordBrowseResult result = new ScheduleRecordBrowseResult();
    		DlnaBrowseRecordResultInfo browseResult 
    		= instance.DlnaApiDmcBrowseRecordSchedules(deviceId, "*:*", startIndex, requestCount, "+srs:title");
    		// A null or empty native answer still returns an empty result object, so callers can
    		// tell bad arguments (null) from "nothing found".
    		if (null != browseResult && 0 != browseResult.getResultCount()) {
    			result.setMediaTotalCount(browseResult.getMediaTotalCount());
        		result.setResultCount(browseResult.getResultCount());
        		// The parse outcome is ignored, so both counts are set even when the XML fails to
        		// parse.
        		parseXML(browseResult.getSearchResult(),result);	
    		}
    		return result;
    	}
    	
	}
    
    /**
     * 获取录制计划的总数
     * @return 总的录制计划个数
     */
    @Override
	public int getScheduleRecordTotalCount() {
    	// Asks for one record from index 0 only to read the total count the native side reports;
    	// returns 0 when the call yields null.
    	DlnaBrowseRecordResultInfo browseResult 
		= instance.DlnaApiDmcBrowseRecordSchedules( deviceId, "*:*", 0, 1, "+srs:title");
		if (null != browseResult) {
			return browseResult.getMediaTotalCount();
		}
		return 0;
	}
    
    
    /**
     * 解析xml
     * @param content xml内容
     * @return true 解析成功 false 解析失败
     */
    private boolean parseXML(String content,ScheduleRecordBrowseResult result) {
        
		// Null or empty content returns false and leaves the result untouched.
		if (TextUtils.isEmpty(content)) {
            return false;
        } else {
            ByteArrayInputStream in = null;
            boolean bool = true;
            try {
            	// 解析
				in = new ByteArrayInputStream(content.getBytes("utf-8"));
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser parser = spf.newSAXParser();
                if (null != parser) {
                	XMLReader xmlReader = parser.getXMLReader();
                    if (null != xmlReader) {
                    	// 禁止解析外部实体
                    	try {
                    		// Turns off resolution of external general and parameter entities; a
                    		// reader that rejects either feature throws SAXException, which is
                    		// swallowed so parsing goes on with its default settings.
                    		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    	} catch (SAXException e) {
                    		// 解析器不支持这些特性
                    	}
                    	// The handler writes parsed entries straight into the caller's result, so
                    	// repeated calls on one result add to it.
                    	xmlReader.setContentHandler(new ScheduleRecordHandler(result));
                        xmlReader.parse(new InputSource(in));
                    } else {
                        bool = false;
                    }
                } else {
                    bool = false;
                }
            } catch (FactoryConfigurationError e) {
                DebugLog.e(TAG, "XmlSAXParser.parseXml FactoryConfigurationError");
                bool = false;
            } catch (ParserConfigurationException e) {
                DebugLog.e(TAG, "XmlSAXParser.parseXml ParserConfigurationException");
                bool = false;
            } catch (SAXException e) {
                DebugLog.e(TAG, "XmlSAXParser.parseXml SAXException");
                bool = false;
            } catch (IOException e) {
                DebugLog.e(TAG, "XmlSAXParser.parseXml IOException");
                bool = false;
            } finally {
            	// 关闭流
            	if (null != in) {
            		try {
    					in.close();
    				} catch (IOException e) {
    					DebugLog.e(TAG, "parseXML() has IOException");
    				}
            	}
            }
            // True only when the parser was created and parsing finished without an exception.
            return bool;
        }
    }
    
    @Override
	public ScheduleRecordBrowseResult browseAllScheduleRecord() {
    	ScheduleRecordBrowseResult result = new ScheduleRecordBrowseResult();
    	DlnaBrowseRecordResultInfo browseResult;
    	
    	// Pages through the schedules ten at a time, gathering every page into one result.
    	int index = 0;
    	// 每次取10个录制计划的数据
    	int requestCount = 10;
    	
    	// The loop ends only when the native call returns null or an empty page. With 23 schedules
    	// the calls start at 0, 10 and 20 and return 10, 10 and 3 records; the call at 23 returns
    	// none and ends the loop with resultCount 23.
    	while (true) {
    		// 开始取数据
    		browseResult = instance.DlnaApiDmcBrowseRecordSchedules(
        			deviceId, "*:*",index, requestCount, "+srs:title");
    		// 会自动 stop
    		if (null == browseResult 
    				|| 0 == browseResult.getResultCount()) {
    			return result;
    		} else {
    			// The total is overwritten with each page's latest value, while the result count
    			// adds up across pages.
    			result.setMediaTotalCount(browseResult.getMediaTotalCount());
        		result.setResultCount(result.getResultCount() + browseResult.getResultCount());
        		parseXML(browseResult.getSearchResult(),result);
    		}
    		// Advances by the number of records actually returned, not by requestCount, so a short
    		// page does not skip any records.
    		index += browseResult.getResultCount();
    	}
	}
    
    @Override
	public DlnaSRCapabilities getRecordScheduleCapabilities() {
    	// Returned as the native layer gives it, with no null check.
    	return instance.DlnaApiDmcGetRecordScheduleCapabilities(deviceId);
	}
    
    @Override
	public DlnaDiskSpace getDiskSpace() {
    	// Returned as the native layer gives it, with no null check.
    	return instance.DlnaApiDmcGetDiskSpace(deviceId);
    }

    @Override
	public boolean disableRecordSchedule(String id) {
    	// A null id returns false without calling the native layer.
    	if (null == id) {
    		return false;
    	} else {
    		return instance.DlnaApiDmcDisableRecordSchedule(
    				deviceId, id) == 0;
    	}
    }

    @Override
	public boolean enableRecordSchedule(String id) {
    	// Mirrors disableRecordSchedule: a null id gives false, and otherwise the result is true
    	// only for a native status of 0.
    	if (null == id) {
    		return false;
    	} else {
    		return instance.DlnaApiDmcEnableRecordSchedule(
    				deviceId, id) == 0;
    	}
	}
	
	
}
