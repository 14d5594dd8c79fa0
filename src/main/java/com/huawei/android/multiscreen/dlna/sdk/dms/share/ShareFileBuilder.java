/*
 * Wraps java.io.File checks to turn a path into a native share entry and to list a directory's
 * children as absolute paths.
 */
package com.huawei.android.multiscreen.dlna.sdk.dms.share;

import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaDmsShareDir;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaDmsShareFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFileBuilder {
    public boolean exists(String path){
        File file = new File(path);
        return file.exists();
    }

    public boolean isDirectory(String path){
        File file = new File(path);
        return file.isDirectory();
    }

    public DlnaDmsShareFile buildShareFile(String path){
        // Only a path that exists and is a directory becomes a DlnaDmsShareDir; a missing path is
        // built as a plain file entry.
        if(!this.exists(path)){
            return new DlnaDmsShareFile(path);
        }else if(this.isDirectory(path)){
            return new DlnaDmsShareDir(path);
        }else {
            return new DlnaDmsShareFile(path);
        }
    }
    
    public List<String> getAllFilePathsInDir(String dirPath){
        File dirFile = new File(dirPath);
        File[] files = dirFile.listFiles();
        List<String> filePaths = new ArrayList<String>();
        // listFiles returns null when the path is not a directory or cannot be read, so that case
        // and an empty directory both give an empty list.
        if (files != null && files.length > 0) {
            for (File file : files) {
                filePaths.add(file.getAbsolutePath());
            }
            return filePaths;
        }
        
        return filePaths;
    }
    
}
