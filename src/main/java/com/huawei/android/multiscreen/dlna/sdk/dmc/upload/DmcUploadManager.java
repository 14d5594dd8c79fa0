/*
 * Drives DLNA uploads to a media server through the native DlnaUniswitch bridge. A local file is
 * uploaded directly with generated DIDL-Lite metadata. A network resource first has an object
 * created on the server; the returned DIDL is parsed for an importUri, and the resource is then
 * imported to that URI. A successful upload records a "deviceId+transferId" key in
 * mTransferInProgress and then polls progress on the calling thread, notifying every registered
 * listener until the length reaches the total, a query fails, status reads stop saying in
 * progress, or the key is removed. Cancel, delete and move each forward a single native call, and
 * a return value of 0 counts as success.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.upload;

import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.android.multiscreen.dlna.sdk.common.DlnaUploadTransferProgressInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.DmsMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.ETransferProgressInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DLNACreateObjectInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DLNAImportExportResourceInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DLNAMoveObjectInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DLNATransferProgressInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import com.huawei.android.multiscreen.dlna.sdk.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DmcUploadManager implements IDmcUploadManager{
    
	private static final String TAG = "DmcUploadManager";
	/**
	 * Status strings are compared against what the native progress query reports. Each one maps to
	 * one ETransferProgressInfo value in convertTransportProgressInfo, and any other string is
	 * left unmapped.
	 */
	private static final String TRANSFER_STATUS_COMPLETED = "COMPLETED";
	private static final String TRANSFER_STATUS_IN_PROGRESS = "IN_PROGRESS";
	private static final String TRANSFER_STATUS_ERROR = "ERROR";
	private static final String TRANSFER_STATUS_STOPPED = "STOPPED";
	private static final String TRANSFER_STATUS_INVALID = "INVALID";
	private static final long TRANSFER_PROGRESS_IMPORT_RESOURCE = 500;
	// 每次获取传输进度的最大等待时间
	private static final long TRANSFER_PROGRESS_INQUIRE_DELAY = 500;
	
	/**
	 * Listeners notified with each progress read. Polling runs inline, so they are called on
	 * whichever thread made the upload call.
	 */
	private List<UploadTransferProgressListener> transferProgressListenerList = new ArrayList<UploadTransferProgressListener>();
	
	/**
	 * Tracks uploads that are still being polled, keyed as deviceId, a plus sign, then transferId
	 * (device 3, transfer 7 gives "3+7"). Only the presence of a key matters, since every put
	 * stores true. Removing the key makes the poll stop at its next check. All access synchronizes
	 * on the map itself.
	 */
	private Map<String, Boolean> mTransferInProgress = new HashMap<String, Boolean>();
	
    /**
     * 本地文件上传
     * @param deviceId   设备ID
     * @param containerId  容器ID  即videoContainerId/audioContainerId/photoContainerId
     * @param fileName   文件全路径
     * @return           传输ID，若返回-1代表上传出错
     */
    @Override
    public int uploadLocalFile(int deviceId, String containerId, String fileName){
    	// Rejects a negative device id or a null container or path before any native call; an
    	// empty string passes this check.
    	if(deviceId < 0  || containerId == null || fileName == null){
        	DebugLog.w(TAG, "uploadLocalFile err！ devcieId or containerId or filePath error！");
        	return -1;
        }
        
        int transferId = -1;
		
        String didlString = createMetaDataOfLocalFile(fileName, containerId);
        
        // The native upload takes the path plus the generated metadata. A null result or a nonzero
        // return value leaves transferId at -1, and no polling is started.
        DLNAImportExportResourceInfo importResourceInfo = DlnaUniswitch.getInstance().dlnaApiDmcUploadLocalFile(fileName,
                deviceId,
                containerId,
                didlString);
        
        // 传输成功
        if(importResourceInfo != null && importResourceInfo.getReturnValue() == 0){
        	DebugLog.d(TAG, "upload local file success! tranferId = " + importResourceInfo.getTransferID());
        	transferId = importResourceInfo.getTransferID();
        	// The key must be in the map before polling starts, because the polling task returns
        	// at once when it finds no key.
        	synchronized (mTransferInProgress) {
			    mTransferInProgress.put(deviceId + "+" + transferId, true);
            }
        	// 触发传输进度的通知任务
        	addTransferProgressUpdateTask(deviceId, transferId);
        }
        
        return transferId;
     
    }

    /**
     * 上传网络资源的文件：
     * @param deviceId   设备ID
     * @param containerId  容器ID  即videoContainerId/audioContainerId/photoContainerId
     * @param info       待上传的网络资源信息
     * @return           传输ID，若返回-1代表上传出错
     */
    @Override
    public int uploadRemoteFile(int deviceId, String containerId, DmsMediaInfo info){
    	//检查参数合法性
    	if (deviceId < 0 || containerId == null || info == null)
    	{
    		DebugLog.w(TAG, "uploadRemoteFile err! deviceid or containerId or filePath error!");
    		return -1;
    	}
    	int transferId = -1;
    	
        String didlString = createMetaDataOfRemoteFile(info, deviceId, containerId);
         
    	//调用JNI接口，创建对象
        DLNACreateObjectInfo dlnaCreateObjectInfo = DlnaUniswitch.getInstance().dlnaApiDmcCreateObject(
                deviceId, containerId, didlString);
        
        //创建对象成功
    	if(null != dlnaCreateObjectInfo && dlnaCreateObjectInfo.getReturnValue() == 0){
    		DebugLog.d(TAG, "upload RemoteFile createObject success! objectId = " + dlnaCreateObjectInfo.getObjectID());
    		String importExportUri = getImportExportURI(dlnaCreateObjectInfo.getRescharStr());
    		// A missing importUri, including any parse failure in getImportExportURI, ends the
    		// upload here with -1, and no import is attempted.
    		if(importExportUri == null){
    		   return transferId;
    		}else
    		{
    			// 创建对象成功后，调用JNI接口上传资源到DMS
    			DLNAImportExportResourceInfo importResourceInfo = DlnaUniswitch.getInstance().dlnaApiDmcImportResource(deviceId, info.getUrl(), importExportUri);	
    			// Only a zero return value from the import yields a transfer id. Otherwise -1 is
    			// returned, and this method does not destroy the object created above.
    			if (null != importResourceInfo && importResourceInfo.getReturnValue() == 0)
    			{
    				DebugLog.d(TAG, "upload RemoteFile ImportResource success! transferId= "+importResourceInfo.getTransferID());
    				transferId = importResourceInfo.getTransferID();
    				synchronized (mTransferInProgress) {
    				    mTransferInProgress.put(deviceId + "+" + transferId, true);
                    }
    				addTransferProgressUpdateTask(deviceId, transferId);
    			}
            }
    	}
          
    	return transferId;
    }
    
    /**
     * 取消上传
     * @param deviceId 设备ID
     * @param transferId 传输ID(即文件上传的唯一索引)
     * @return boolean 
     */
    @Override
    public boolean cancelUpload(int deviceId, int transferId){
    	// 检查参数合法性
    	if (deviceId < 0 || transferId < 0)
    	{
    		DebugLog.w(TAG, "cancelUpload err! deviceId or transferId < 0 ");
    		return false;
    	}
        
    	boolean result = false;
    	// The native stop result is only mapped to a boolean. mTransferInProgress is not changed
    	// here, so a running poll ends through its own status reads or through onTransferComplete.
    	int returnValue =  DlnaUniswitch.getInstance().dlnaApiDmcStopTransferResource(deviceId, transferId);
        if(returnValue == 0){
            result = true;
        }
        return result;   	
    }
    
    /**
     * 删除DMS文件
     * @param deviceId 设备ID
     * @param itemID   文件ID
     * @return  boolean
     */
    @Override
    public boolean deleteDmsFile(int deviceId, String itemID){
    	// 检查参数合法性
    	if (deviceId < 0 || itemID == null || itemID.equals(""))
    	{
    		DebugLog.w(TAG, "deleteDmsFile err! deviceId or itemId err ");
    		return false;
    	}
       
    	boolean result = false;
    	// Returns true only when the native destroy call returns 0, and only after itemID has
    	// passed the non-null, non-empty check.
    	int returnValue = DlnaUniswitch.getInstance().dlnaApiDmcDestroyObject(deviceId, itemID);
        if(returnValue == 0){
            result = true;
        }
        return result;
    }
    
    /**
     * 通知对端移动文件到其他目录
     * @param deviceId        设备ID
     * @param itemId          源文件ID   
     * @param newContainerId  新的容器ID
     * @return                移动后的新的文件ID
     */
    @Override
    public String moveDmsFile(int deviceId, String itemId, String newContainerId){
    	// 检查参数合法性
    	if (deviceId < 0 || itemId == null || itemId.equals("") || newContainerId == null || newContainerId.equals(""))
    	{
    		DebugLog.w(TAG, "deleteDmsFile err! deviceId or itemId or newContainerId err ");
    		return null;
    	}

    	String newItemId = null;
    	// A null result and a nonzero return value both yield null, so the result alone does not
    	// tell a rejected move from a failed call.
    	DLNAMoveObjectInfo dlnaMoveObjectInfo = DlnaUniswitch.getInstance().dlnaApiDmcMoveObject(deviceId, itemId, newContainerId);
    	if(dlnaMoveObjectInfo != null){
    		if(dlnaMoveObjectInfo.getReturnValue() == 0){
    		    newItemId = dlnaMoveObjectInfo.getNewObjectID();
    		}
    	}
        return newItemId;
    }
    
    @Override
    public void addUploadTransferProgressListener(
    		UploadTransferProgressListener listener) {
    	transferProgressListenerList.add(listener);
    }  
    
    @Override
    public void removeUploadTransferProgressListener(UploadTransferProgressListener listener){
    	transferProgressListenerList.remove(listener);
    }
    
    
    /**
     * Removes the key built from the device id and the transfer id string. The string must be the
     * decimal form of the int id used at upload, such as "7", to match; an unknown key is ignored.
     */
    public void onTransferComplete(int deviceId, String tranferId){
        synchronized (mTransferInProgress) {
            String key = deviceId + "+" + tranferId;
            if (mTransferInProgress.containsKey(key)) {
                mTransferInProgress.remove(key);
            }
        }
    }
    
    /**
     * 从创建对象返回的DIDL生成的res中获取import uri
     * @param didlString 创建对象返回的DIDL文件
     * @return 生成的res中import uri
     */
    private String getImportExportURI(String didlString){
	    InputStream stream = null;
		String importUri = null;
		
		 try {
				
			    // Any exception in parsing or lookup, including one from a null or malformed DIDL
			    // string, is caught below and yields null.
			    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			    // 禁止DOCTYPE声明，防止外部实体注入
			    try {
			        // This feature makes the parser reject any input that has a DOCTYPE. If the
			        // parser does not accept the feature name it throws, and the factory is then
			        // used unchanged.
			        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			    } catch (ParserConfigurationException e) {
			        // 解析器不支持该特性时继续使用默认配置
			    }
					
				DocumentBuilder docBuilder = factory.newDocumentBuilder();
					
				stream = new ByteArrayInputStream(didlString.getBytes("UTF-8"));
					
			    Document doc = docBuilder.parse(stream);
			    Node firstNode = doc.getDocumentElement();
						
				NodeList childList = firstNode.getChildNodes();
				
				if(null == childList){
					return importUri;
				}
				
				// The first element child of the root is inspected; whitespace text before it is
				// skipped.
				Node child = childList.item(0);
				while(null != child && child.getNodeType() != Node.ELEMENT_NODE){
					child = child.getNextSibling();
				}
				// Only this first element child, the created item, is searched, and only its
				// direct children. A res nested deeper, or under a later item, is not found.
				if(null != child && child.getNodeType()==Node.ELEMENT_NODE){
					Node child_child = child.getFirstChild();
					while(null != child_child)
					{
						if (child_child.getNodeType() == Node.ELEMENT_NODE)
						{
							if(child_child.getNodeName().equals("res"))
							{
								// 获取属性节点
								NamedNodeMap attributeMap = child_child.getAttributes();
								// 获取import uri
								importUri = attributeMap.getNamedItem("importUri").getNodeValue();
								break;
							}
					    }
						child_child = child_child.getNextSibling();
					}
			        
				}
	        
	    	} catch (Exception e){
	    		e.printStackTrace();
				return importUri;
			} finally
			{
				if (stream != null)
				{
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		 
		 return importUri;
	}   
    
    /** 
     * 创建远程文件上传时的metaData
     * @param info 上传文件信息
     * @return metaData信息
     */
    private String createMetaDataOfRemoteFile(DmsMediaInfo info,int deviceId,String containerId){
    	// The header comes from the media's own metadata, and the title is escaped before it is
    	// inserted.
    	String METADATA_SELFDEFINE = StringUtil.getDIDLITEHeader(info.getMetaData());
    	String fileTitle = info.getTitle();
    	
    	String className = info.getUpnpClass();
    	String fileSize = String.valueOf(info.getSize());  
    	String mimeType = info.getMimeType();
    	
        String objectId = "";
        
        // The item is built with an empty id and an empty res body. The container id, class, size
        // and mime type are inserted as given, while only the title passes through htmlEncode, and
        // only when it is not null.
        StringBuffer createObjectDidl = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        createObjectDidl.append(METADATA_SELFDEFINE);
        createObjectDidl.append("<item id=\"").append(objectId + "\" parentID=\"");
        createObjectDidl.append(containerId + "\" restricted=\"0\"><dc:title>");
        createObjectDidl.append((fileTitle == null ? fileTitle : TextUtils.htmlEncode(fileTitle)) + "</dc:title><upnp:class>");
        // 文件类型
        createObjectDidl.append(className + "</upnp:class><res size=\"");
        // 文件大小
        createObjectDidl.append(fileSize + "\" protocolInfo=\"");
        createObjectDidl.append(mimeType + "\">");
        createObjectDidl.append(objectId + "</res></item>");
        createObjectDidl.append("</DIDL-Lite>");
        
        return createObjectDidl.toString();
    }
    
    /** 
     * 创建上传本地文件时的metaData
     * @param fullPathName 本地文件路径
     * @return metaData信息
     */
    private String createMetaDataOfLocalFile(String fullPathName, String containerId){
    	FileNameConvertInfo convertInfo = new FileNameConvertInfo();
    	String fileName = null;
    	String fileRelationName = null;
    	String fileSize ="";   
    	// File.length reports 0 for a path that does not exist, so a missing local file produces
    	// size 0 in the metadata rather than an error.
    	File file = new File(fullPathName);	
    	if(file != null)
    	{
            fileName = file.getName();
            fileSize = "" +  file.length();
            if(!TextUtils.isEmpty(fileName)){
                // The extension is everything after the last dot: "movie.mp4" gives "mp4".
                // "README" has no dot, so lastIndexOf gives -1 and the whole name "README" becomes
                // the extension.
                fileRelationName = fileName.substring(fileName.lastIndexOf(".")+1);
            }
    	}
    	String fileTitle = "";
    	String className = null;
    	String mimeType = null;
    	if(null != fileName)
    	{
    		// 无扩展名时使用完整文件名
    		int dotIndex = fileName.lastIndexOf('.');
    		// Strips only the last extension, so "clip.final.mp4" gives the title "clip.final".
    		fileTitle = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
    	}
    	
    	if(null != fileRelationName)
    	{
    		// The class and protocolInfo come from the extension lookup; when no extension was
    		// found, both stay null.
    		convertInfo = MetaDataUtil.fileNameConvertToMimeType(fileRelationName);
    		className = convertInfo.getMimeClass();
    		mimeType = convertInfo.getMimeProtocol();
    	}
    	
        String SOURCE_OBJECT_ID = "";
        
        StringBuffer didlString = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // This header is fixed, unlike the remote-file header, and declares the DIDL-Lite, dc and
        // upnp namespaces used by the elements below.
        didlString.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        didlString.append("<item id=\"").append(SOURCE_OBJECT_ID + "\" parentID=\"");
        didlString.append(containerId + "\" restricted=\"0\"><dc:title>");
        didlString.append(TextUtils.htmlEncode(fileTitle) + "</dc:title><upnp:class>");
        // 文件类型
        didlString.append(className + "</upnp:class><res size=\"");
        // 文件大小
        didlString.append(fileSize + "\" protocolInfo=\"");
        didlString.append(mimeType + "\">");
 
        didlString.append(SOURCE_OBJECT_ID + "</res></item>");
        didlString.append("</DIDL-Lite>");
    	
    	return didlString.toString();	
    }
    
    /**
     * 在当前线程中获取传输进度信息并通知
     * @param deviceId     设备id
     * @param transferId   传输id
     */
    public void addTransferProgressUpdateTask(int deviceId, int transferId){
    	// run() is invoked directly rather than on a new thread, so the caller blocks until the
    	// polling loop ends.
    	new ProgressInquireAndNotifyRunnalbe(deviceId, transferId).run();
    }
    
    /**
     * 获取传输进度信息并通知上层
     */
    public class ProgressInquireAndNotifyRunnalbe implements Runnable{

    	private int transferId;
    	private int deviceId;
    	/**
    	 * Set once the tracking key is found missing; nothing clears it afterwards.
    	 */
    	private boolean isTransferComplete = false;
    	
		public ProgressInquireAndNotifyRunnalbe(int deviceId, int transferId){
			this.transferId = transferId;
			this.deviceId = deviceId;
		}

		/**
		 * Copies the length and total unchanged and maps the status string to the enum. An
		 * unrecognized status is not set by this method.
		 */
		private DlnaUploadTransferProgressInfo convertTransportProgressInfo(DLNATransferProgressInfo dlnaTransferProgressInfo){
            DlnaUploadTransferProgressInfo dlnaUploadTransferProgressInfo = new DlnaUploadTransferProgressInfo();
            dlnaUploadTransferProgressInfo.setTransferLength(dlnaTransferProgressInfo.getTransferLength());
            dlnaUploadTransferProgressInfo.setTransferTotal(dlnaTransferProgressInfo.getTransferTotal());
            String status = dlnaTransferProgressInfo.getTransferStatus();
            if(status.equals(TRANSFER_STATUS_COMPLETED)){
                dlnaUploadTransferProgressInfo.setTransferStatus(ETransferProgressInfo.COMPLETED);
            } else if (status.equals(TRANSFER_STATUS_IN_PROGRESS)) {
                dlnaUploadTransferProgressInfo.setTransferStatus(ETransferProgressInfo.IN_PROGRESS);
            } else if (status.equals(TRANSFER_STATUS_ERROR)) {
                dlnaUploadTransferProgressInfo.setTransferStatus(ETransferProgressInfo.ERROR);
            } else if (status.equals(TRANSFER_STATUS_STOPPED)) {
                dlnaUploadTransferProgressInfo.setTransferStatus(ETransferProgressInfo.STOPPED);
            } else if (status.equals(TRANSFER_STATUS_INVALID)) {
                dlnaUploadTransferProgressInfo.setTransferStatus(ETransferProgressInfo.INVALID);
            }            
            return dlnaUploadTransferProgressInfo;
		}
		
		@Override
		public void run() {
			synchronized (mTransferInProgress) {
			    // An upload whose key is already gone is not polled at all, not even once.
			    if(!mTransferInProgress.containsKey(deviceId + "+" + transferId)){
	                isTransferComplete = true;
	            }
            }
		    if (isTransferComplete) {
                return;
            }
			//第一次获取数据
			DLNATransferProgressInfo dlnaTransferProgressInfo = DlnaUniswitch.getInstance().dlnaApiDmcGetTransferProgress(deviceId, transferId);
			//没有获取到数据则直接返回
			if( null == dlnaTransferProgressInfo){
			    // When the first query yields nothing, the method returns without notifying
			    // listeners and without removing the key from mTransferInProgress.
			    return;
			}

			int errCount = 0;
			String status = dlnaTransferProgressInfo.getTransferStatus();
			
			//若传输进度未达到总传输进度，则循环查询并通知
			while(!isTransferComplete && dlnaTransferProgressInfo.getReturnValue() == 0 && Long.parseLong(dlnaTransferProgressInfo.getTransferLength()) < Long.parseLong(dlnaTransferProgressInfo.getTransferTotal()))
			{   
				//获取本次进度，通知上层
				DlnaUploadTransferProgressInfo dlnaUploadTransferProgressInfo= convertTransportProgressInfo(dlnaTransferProgressInfo);
				Iterator<UploadTransferProgressListener> it = transferProgressListenerList.iterator();
				while(it.hasNext())
				{
					UploadTransferProgressListener listener = it.next();
					listener.notifyTransferProgress(dlnaUploadTransferProgressInfo, transferId);
				}
				
				//随机等待0~500ms，再执行下次获取进度操作
				long random = (long)(Math.random() * (TRANSFER_PROGRESS_INQUIRE_DELAY));
				SystemClock.sleep(random);
						
				//获取新的传输进度
				dlnaTransferProgressInfo = DlnaUniswitch.getInstance().dlnaApiDmcGetTransferProgress(deviceId, transferId);
				status = dlnaTransferProgressInfo.getTransferStatus();
				
				//若超过5次状态不为"IN_PROGRESS",则可能出错，直接退出
				if (!status.equals(TRANSFER_STATUS_IN_PROGRESS)){
					errCount++;
					if (errCount > 5){
						break;
					}
				}
				synchronized (mTransferInProgress) {
				    if(!mTransferInProgress.containsKey(deviceId + "+" + transferId)){
                        isTransferComplete = true;
                    }
                }
			}
			// The last progress read, such as the one that reached the total, is reported too.
			DlnaUploadTransferProgressInfo lastProgressInfo = convertTransportProgressInfo(dlnaTransferProgressInfo);
			for (UploadTransferProgressListener listener : transferProgressListenerList) {
				listener.notifyTransferProgress(lastProgressInfo, transferId);
			}
			// The key is cleared however the loop ended, so a later onTransferComplete for the
			// same ids finds nothing to remove.
			synchronized (mTransferInProgress) {
			    if(mTransferInProgress.containsKey(deviceId + "+" + transferId)){
			        mTransferInProgress.remove(deviceId + "+" + transferId);
	            }
            }
			
			// The status logged comes from the last read, the one just reported to listeners; a
			// status outside the five known strings logs nothing.
			if (status.equals(TRANSFER_STATUS_COMPLETED))
			{
				DebugLog.w(TAG,"inquire transfer progress status = completed!");
			}
			else if (status.equals(TRANSFER_STATUS_IN_PROGRESS))
			{
				DebugLog.w(TAG,"inquire transfer progress status = in progress!");
			}else if (status.equals(TRANSFER_STATUS_ERROR)){
				DebugLog.w(TAG,"inquire transfer progress err! status = err!");
			}else if ((status.equals(TRANSFER_STATUS_STOPPED))||(status.equals(TRANSFER_STATUS_INVALID))){
				DebugLog.w(TAG,"inquire transfer progress err! status = stopped!");
			}
		}
    }
}
