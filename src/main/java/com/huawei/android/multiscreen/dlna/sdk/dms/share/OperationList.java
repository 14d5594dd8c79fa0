/*
 * Queues pending share changes as directory entries, each tagged with an add or remove flag and
 * with an all-directory or part-directory share state. ShareFileBuilder turns each path into a
 * file or directory entry. Files are grouped under an entry for their parent directory, while a
 * directory entry replaces queued same-flag entries beneath it. Mutating methods lock the
 * instance, and copyAndClear hands back a snapshot while this list starts over empty.
 */
package com.huawei.android.multiscreen.dlna.sdk.dms.share;

import com.huawei.android.multiscreen.dlna.sdk.dms.ShareOperationFlagEnum;
import com.huawei.android.multiscreen.dlna.sdk.dms.ShareStateEnum;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaDmsShareDir;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaDmsShareFile;

import java.util.ArrayList;
import java.util.List;

public class OperationList {
    private final List<DlnaDmsShareDir> updateOpsList = new ArrayList<DlnaDmsShareDir>();
    private ShareFileBuilder shareFileBuilder = new ShareFileBuilder();

    public synchronized void clear() {
        getUpdateOpsList().clear();
    }

    /**
     * The copy takes the same entry objects, and clearing happens under the same lock, so no
     * synchronized add can land between copying and clearing.
     */
    public synchronized OperationList copyAndClear() {
        OperationList copy = new OperationList();
        copy.getUpdateOpsList().addAll(getUpdateOpsList());
        getUpdateOpsList().clear();
        return copy;
    }

    public int size() {
        return this.updateOpsList.size();
    }

    public List<DlnaDmsShareDir> getUpdateOpsList() {
        return this.updateOpsList;
    }

    public synchronized DlnaDmsShareDir[] toArray() {
        for (DlnaDmsShareDir dlnaDmsShareDir : getUpdateOpsList()) {
            dlnaDmsShareDir.buildShareFiles();
        }
        return this.getUpdateOpsList().toArray(new DlnaDmsShareDir[this.updateOpsList.size()]);
    }

    public synchronized void addPathInUpdateList(String path, ShareOperationFlagEnum operationFlage) {

        DlnaDmsShareFile shareFile = shareFileBuilder.buildShareFile(path);
        if(shareFile.isDirectory()){
            this.addDirInUpdateList((DlnaDmsShareDir) shareFile, operationFlage);
        }else{
            this.addFileInUpdateList(shareFile, operationFlage);
        }
    }

    public synchronized void addFileInUpdateList(DlnaDmsShareFile file, ShareOperationFlagEnum operationFlage) {

        if (file == null) {
            return;
        }

        String dirPath = file.getParentPath();
        if (dirPath == null) {
            return;
        }

        // A new parent entry is created only if no existing entry took or dropped the file
        boolean needAddShareDir = true;

        for (DlnaDmsShareDir fileDir : updateOpsList) {
            if (fileDir.getPath().equals(dirPath)) {

                // Example: a REMOVE of /sdcard/a.jpg is queued, then an ADD of the same file
                // arrives. The /sdcard REMOVE entry holds a.jpg under the other flag, so a.jpg is
                // dropped from it and no ADD entry is created, and the two requests cancel out.
                if (!fileDir.getMapShareFiles().containsKey(file.getFileName()) &&
                        fileDir.getOperateFlag() == operationFlage.getValue()) {
                    fileDir.getMapShareFiles().put(file.getFileName(), file);
                    needAddShareDir = false;
                }else
                    if (fileDir.getMapShareFiles().containsKey(file.getFileName()) &&
                            fileDir.getOperateFlag() != operationFlage.getValue()) {
                        fileDir.getMapShareFiles().remove(file.getFileName());
                        needAddShareDir = false;
                    }
            }
        }

        if(needAddShareDir){
            DlnaDmsShareDir fileDir = new DlnaDmsShareDir(dirPath);
            fileDir.setAllOrPartFlag(ShareStateEnum.PART_SHARE_FLAG.getValue());
            fileDir.setOperateFlag(operationFlage.getValue());
            fileDir.getMapShareFiles().put(file.getFileName(), file);
            updateOpsList.add(fileDir);
        }

    }

    public synchronized void addDirInUpdateList(DlnaDmsShareDir dir, ShareOperationFlagEnum operationFlage) {
        if (dir == null) {
            return;
        }
        // A whole-directory operation supersedes earlier same-flag entries for that directory or
        // its subpaths, and is appended last.
        dir.setAllOrPartFlag(ShareStateEnum.ALL_SHARE_FLAG.getValue());
        dir.setOperateFlag(operationFlage.getValue());
        removeOps(updateOpsList, dir);
        updateOpsList.add(dir);
    }


    // Drops queued entries at or below the target directory that carry the same operation
    private synchronized void removeOps(List<DlnaDmsShareDir> opsList, DlnaDmsShareDir tagetDir) {
        for (int i = 0; i < opsList.size(); i++) {
            DlnaDmsShareDir dir = opsList.get(i);
            // Appending '/' to both paths makes the test match whole path segments. /a/b/ starts
            // with /a/, but /a/bc/ does not start with /a/b/, and the directory itself also
            // matches.
            if (new StringBuilder(String.valueOf(dir.getPath())).append('/').toString().startsWith(new StringBuilder(String.valueOf(tagetDir.getPath())).append('/').toString())) {
                if (dir.getOperateFlag() == tagetDir.getOperateFlag()) {
                    opsList.remove(i);
                    // Stepping back after a removal keeps the element that shifted into slot i
                    // from being skipped.
                    i--;
                }
            }
        }
    }
}
