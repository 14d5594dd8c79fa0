/*
 * Exposes DLNA media-server sharing through the shared ShareFileManagerEx singleton and the native
 * DlnaUniswitch bridge. Enabling sharing calls native code first and reloads share state from XML
 * only when the native call reports 0. Single-path calls go straight to the manager. Batch calls
 * queue adds and removes between startTransaction and endTransaction and return what
 * endTransaction reports. Filter checks use either the default filter held here or the manager's
 * own validation.
 */
package com.huawei.android.multiscreen.dlna.sdk.dms;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.BaseDevice;
import com.huawei.android.multiscreen.dlna.sdk.dms.share.ShareFileManagerEx;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;

import java.util.List;

public class DmsDevice extends BaseDevice implements IDmsDevice {
    private ShareFileManagerEx shareFileManager = ShareFileManagerEx.getInstance();
    /**
     * Read once at construction, so a default filter the manager installs later is not seen by
     * isSupportShareFile.
     */
    private IShareFileFilter mShareFileFilterDefault = shareFileManager.getmShareFileFilterDefault();

    public boolean setShareEnable(boolean isShareEnable) {
        int enableShare = DlnaUniswitch.getInstance().dlnaApiDmsEnableShare(isShareEnable);
        // A native result of 0 counts as success; any other code returns false without touching
        // stored share state.
        if(enableShare == 0){
            shareFileManager.updateShareFileFromXML();
            return true;
        }
        return false;
    }

    public ShareStateEnum getFileShareState(String path) {
        // Null or empty paths never reach the manager and report NO_SHARE_FLAG.
        return path == null || path.equals("") ? ShareStateEnum.NO_SHARE_FLAG :
            shareFileManager.getFileShareState(path);
    }

    public boolean addShareFilePath(String path) {
        return path == null || path.equals("") ? false : shareFileManager.addPath(path);
    }

    public boolean removeShareFilePath(String path) {
        return path == null || path.equals("") ? false : shareFileManager.removePath(path);
    }

    @Override
    public boolean updateShareFilesPath(List<String> paths, ShareOperationFlagEnum operationFlage) {
        // An empty list returns false before any transaction opens, unlike the object-list
        // overload, which opens and ends a transaction even for an empty list.
        if (paths == null || paths.size() == 0) {
            return false;
        }

        shareFileManager.startTransaction();
        // A flag other than ADD or REMOVE queues nothing but still ends the transaction and
        // returns its result.
        if (operationFlage == ShareOperationFlagEnum.ADD_SHARE_FLAG) {
            for (String path : paths) {
                shareFileManager.addPath(path);
            }
        } else if (operationFlage == ShareOperationFlagEnum.REMOVE_SHARE_FLAG) {
            for (String path : paths) {
                shareFileManager.removePath(path);
            }
        }
        return shareFileManager.endTransaction();
    }
    
    public boolean updateShareFilesPath(List<ShareFileObject> shareFileObjList) {
        if (shareFileObjList == null) {
            return false;
        }
        
        shareFileManager.startTransaction();
        for (ShareFileObject shareFileObject : shareFileObjList) {
            // Null entries, null paths and empty paths are skipped.
            if (shareFileObject == null || shareFileObject.getPath() == null
                || shareFileObject.getPath().equals("")) {
                continue;
            }
            
            if (shareFileObject.getShareOperationFlag() == ShareOperationFlagEnum.ADD_SHARE_FLAG) {
                shareFileManager.addPath(shareFileObject.getPath());
            } else if (shareFileObject.getShareOperationFlag() == ShareOperationFlagEnum.REMOVE_SHARE_FLAG) {
                shareFileManager.removePath(shareFileObject.getPath());
            }
        }
        
        return shareFileManager.endTransaction();
    }

    public boolean cleanShareStorage() {
        return shareFileManager.cleanShareState();
    }

    public boolean isSupportShareFile(String path) {
        return mShareFileFilterDefault.isValidSharePath(path);
    }

    public void setShareFileFilterClient(IShareFileFilter ShareFileFilterImpl) {
        shareFileManager.setmShareFileFilterClient(ShareFileFilterImpl);
    }

    public boolean isValidShareFile(String path) {
        return shareFileManager.isSharePathValid(path);
    }
}
