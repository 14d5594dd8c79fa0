/*
 * Models a shared directory node whose children sit in a concurrent map under unique keys, each
 * child pointing back to this directory as its parent. buildShareFiles flattens the direct
 * non-directory children into the shareFiles array and its count, clone copies the whole subtree
 * into new maps, and clear empties the subtree recursively. The operate flag takes ADD/REMOVE
 * values and the share-state flag takes ALL/PART/NO values; these overlap as 1 and 0, so the field
 * a value goes into decides what it means.
 */
package com.huawei.android.multiscreen.dlna.sdk.jni;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class DlnaDmsShareDir extends DlnaDmsShareFile
{
    /** 文件共享操作标志 */
    /**
     * 共享
     */
    public final static int ADD_SHARE_FLAG = 1;
    
    /** 
     * 停止共享
     */
    public final static int REMOVE_SHARE_FLAG = 0;
    
    /** 文件目录共享状态标志 */
    /**
     * 没有共享
     */
    public final static int NO_SHARE_FLAG = -1;
    
    /**
     * 全部共享
     */
    public final static int ALL_SHARE_FLAG = 1;
    
    /**
     * 部分共享
     */
    public final static int PART_SHARE_FLAG = 0;
    
    /**
     * 目录下的文件数目
     */
    private int fileCount;
    
    /**
     * 操作标志符
     */
    private int operateFlag;
    
    /**
     * 文件目录的操作标志，即表示其的共享状态标志
     */
    private int allOrPartFlag;
    
    /**
     * 文件数组
     */
    private DlnaDmsShareFile[] shareFiles;
    
    /** 
     * 保存文件名 和 文件 映射
     */
    private ConcurrentHashMap<String, DlnaDmsShareFile> mapShareFiles;

    /**
     * 构造函数
     * @param name 文件名
     */
    public DlnaDmsShareDir(String name)
    {
        super(name);
        mapShareFiles = new ConcurrentHashMap<String, DlnaDmsShareFile>();
        // A new directory starts as partly shared, value 0, not NO_SHARE_FLAG.
        allOrPartFlag = PART_SHARE_FLAG;
    }

    /**
     * 设置操作标志符
     * 
     * @param operateFlag 操作标志符
     */
    public void setOperateFlag(int operateFlag)
    {
        this.operateFlag = operateFlag;
    }

    /**
     * 获取操作标志符
     * 
     * @return 操作标志符
     */
    public int getOperateFlag()
    {
        return operateFlag;
    }

    /**
     * 设置文件目录的共享状态标志
     * @param allOrPart 共享状态标志
     */
    public void setAllOrPartFlag(int allOrPart)
    {
        this.allOrPartFlag = allOrPart;
    }

    /**
     * 获取文件目录的共享状态标志
     * @return 共享状态标志
     */
    public int getAllOrPartFlag()
    {
        return allOrPartFlag;
    }

    /**
     * 设置文件共享数组
     * @param shareFiles 文件共享数组
     */
    public void setShareFiles(DlnaDmsShareFile[] shareFiles)
    {
        this.shareFiles = shareFiles;
        // Keeps fileCount equal to the array length, counting null as 0; a later setFileCount can
        // override it.
        fileCount = null == shareFiles ? 0 : shareFiles.length;
    }

    /**
     * 获取文件共享数组
     * @return  文件共享数组
     */
    public DlnaDmsShareFile[] getShareFiles()
    {
        return shareFiles;
    }

    /**
     * 设置文件目录的下文件个数
     * @param fileCount 文件个数
     */
    public void setFileCount(int fileCount)
    {
        this.fileCount = fileCount;
    }

    /**
     * 获取文件目录下的文件个数
     * @return 文件个数
     */
    public int getFileCount()
    {
        return fileCount;
    }
    
    /**
     * 设置文件名和文件的映射表
     * @param mapShareFiles 文件名 和 文件 的映射
     */
    public void setMapShareFiles(ConcurrentHashMap<String, DlnaDmsShareFile> mapShareFiles)
    {
        this.mapShareFiles = mapShareFiles;
    }
    
    /**
     * 获取文件名 和 文件 的映射表
     * @return mapShareFiles 文件名 和 文件 的映射表
     */
    public ConcurrentHashMap<String, DlnaDmsShareFile> getMapShareFiles()
    {
        return mapShareFiles;
    }
    
    /**
     * 对该目录下的文件进行添加操作
     * @param key 文件唯一key
     * @param value 文件
     */
    public void addChild(String key, DlnaDmsShareFile value)
    {
        // Empty or null keys and null values are dropped silently; a child under an existing key
        // replaces the previous one.
        if(TextUtils.isEmpty(key) || value == null)
        {
            return;
        }
       
        value.setParentDir(this);
        getMapShareFiles().put(key, value);
    }

    @Override
    public DlnaDmsShareDir clone()
    {
        DlnaDmsShareDir newFile = (DlnaDmsShareDir)super.clone();
        // The copy gets its own map before children are added, so children added to the copy do
        // not go into the original's map.
        newFile.mapShareFiles = new ConcurrentHashMap<String, DlnaDmsShareFile>();
        
        newFile.operateFlag = this.operateFlag;
        newFile.allOrPartFlag = this.allOrPartFlag;
        
        Iterator<Entry<String, DlnaDmsShareFile>> iter = getMapShareFiles().entrySet().iterator();
        Entry<String, DlnaDmsShareFile> next;
        DlnaDmsShareFile file;
        while (iter.hasNext())
        {
            next = iter.next();
            file = next.getValue();
            // Each child is cloned, directories recursively through this override, and addChild
            // points the clone's parent at the copy.
            newFile.addChild(next.getKey(), file.clone());
        }
        
        // shareFiles and fileCount are left as super.clone() produced them; buildShareFiles
        // rebuilds them from the copied map.
        return newFile;
    }

    @Override
    public void clear()
    {
    	super.clear();
    	Iterator<Entry<String, DlnaDmsShareFile>> iter = getMapShareFiles().entrySet().iterator();
        Entry<String, DlnaDmsShareFile> next;
        DlnaDmsShareFile file;
        while (iter.hasNext())
        {
            next = iter.next();
            file = next.getValue();
            // Directory children run this same override, so the whole subtree is cleared before
            // this map is emptied.
            file.clear();
        }
        getMapShareFiles().clear();
    }
    
    /**
     * 建立文件集合数组
     */
    public void buildShareFiles()
    {
        //共享目录的文件信息
        List<DlnaDmsShareFile> shareFilesList = new ArrayList<DlnaDmsShareFile>();
        Iterator<Entry<String, DlnaDmsShareFile>> iterator = mapShareFiles.entrySet().iterator();
        Entry<String, DlnaDmsShareFile> entryNext;
        DlnaDmsShareFile fileNext;
        while(iterator.hasNext())
        {
            entryNext = iterator.next();
            fileNext = entryNext.getValue();
            // Only direct files are collected, and subdirectories are skipped rather than
            // descended into; for example, two files and one folder yield an array of length 2 and
            // a fileCount of 2.
            if(fileNext.isDirectory())
            {
                continue;
            }
            shareFilesList.add(fileNext);
        }
        // The order follows the map's iteration order, which ConcurrentHashMap leaves undefined;
        // an empty map gives an empty array and a count of 0.
        setShareFiles(shareFilesList.toArray(new DlnaDmsShareFile[shareFilesList.size()]));
    }
    
    @Override
    public boolean isDirectory()
    {
        // buildShareFiles relies on this to leave directories out of the array.
        return true;
    }
}
