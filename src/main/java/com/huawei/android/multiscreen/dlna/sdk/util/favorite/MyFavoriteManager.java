package com.huawei.android.multiscreen.dlna.sdk.util.favorite;

import com.huawei.android.multiscreen.dlna.sdk.dms.ShareStateEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager My Favorite.
 * 
 */
public class MyFavoriteManager implements IMyFavoriteManager {
    /** List of favorite. */
    private List<String> favoriteFileList = new ArrayList<String>();

    /** True if a transaction. */
    private boolean transaction = false;

    /** MyFavoriteXMLManager instance. */
    private MyFavoriteXMLManager xmlManager = MyFavoriteXMLManager.getInstance();

    /** List of favorite while a transaction. */
    private List<String> updateFavoriteFileList = new ArrayList<String>();

    /**
     * Add path to share list.
     * 
     * @param path path to add
     * 
     * @return whether the path is added successfully
     */
    @Override
    public boolean addPath(String path) {
        boolean result = false;
        
        // During a transaction, edits go only to the staging list, and getFavorite and
        // getFileShareState keep reporting the committed list until endTransaction. Duplicates are
        // rejected and return false.
        if (transaction) {
            if (!updateFavoriteFileList.contains(path)) {
                result = updateFavoriteFileList.add(path);
            }
        } else {
            if (!favoriteFileList.contains(path)) {
                result = favoriteFileList.add(path);   
            }
        }
        
        return result;
    }

    /**
     * Remove a path from My Favorite.
     * 
     * @param path Path to remove
     * 
     * @return whether the path is removed successfully
     */
    @Override
    public boolean removePath(String path) {
        boolean result = false;
        
        if (transaction) {
            if (updateFavoriteFileList.contains(path)) {
                result = updateFavoriteFileList.remove(path);
            }
        } else {
            if (favoriteFileList.contains(path)) {
                result = favoriteFileList.remove(path);   
            }
        }
        
        return result;
    }

    /**
     * Remove all path from My Favorite.
     */
    @Override
    public void clear() {
        // Clears only the committed list and saves nothing. An open transaction's staging list is
        // untouched and replaces this list at endTransaction.
        favoriteFileList.clear();
    }

    /**
     * Get file share state.
     * 
     * @param name file name
     * 
     * @return file share state
     */
    @Override
    public ShareStateEnum getFileShareState(String name) {
        if (favoriteFileList.contains(name)) {
            // The path which the favorite manager manages file.
            return ShareStateEnum.ALL_SHARE_FLAG;
        } else {
            return ShareStateEnum.NO_SHARE_FLAG;
        }
    }

    @Override
    public ShareStateEnum getTransactionFileShareState(String name) {
        // Outside a transaction the staging list is always empty, so this returns NO_SHARE_FLAG.
        if (updateFavoriteFileList.contains(name)) {
            // The path which the favorite manager manages file.
            return ShareStateEnum.ALL_SHARE_FLAG;
        } else {
            return ShareStateEnum.NO_SHARE_FLAG;
        }
    }

    /**
     * Get the whole Dir list which is shared.
     * 
     * @return the whole Dir list which is shared
     */
    @Override
    public final List<String> getFavorite() {
        // Returns a copy, so callers cannot change the stored list.
        List<String> copy = new ArrayList<String>();
        copy.addAll(favoriteFileList);
        return copy;
    }

    /**
     * Start an transaction.
     */
    @Override
    public void startTransaction() {
        // Staging starts as a snapshot of the committed list, and calling this again discards
        // pending edits.
        updateFavoriteFileList.clear();
        updateFavoriteFileList.addAll(favoriteFileList);
        transaction = true;
    }

    /**
     * End an transaction.
     * 
     * @return true if is successfully end of the transaction
     */
    @Override
    public boolean endTransaction() {
        // Without a preceding startTransaction the staging list is empty, so this commits and
        // saves an empty list.
        favoriteFileList.clear();
        favoriteFileList = updateFavoriteFileList;
        // A fresh staging list keeps the committed list from being shared with later transactions.
        updateFavoriteFileList = new ArrayList<String>();
        transaction = false;
        xmlManager.saveFavoriteList(favoriteFileList);
        return true;
    }

    /**
     * Cancel an transaction.
     * 
     */
    @Override
    public void cancelTransaction() {
        updateFavoriteFileList.clear();
        transaction = false;
    }
}
