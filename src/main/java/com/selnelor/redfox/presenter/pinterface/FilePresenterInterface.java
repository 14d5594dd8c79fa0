/*
 * Declares the file operations a presenter offers: list, delete a selection or everything, cancel
 * a delete, and download.
 */
package com.selnelor.redfox.presenter.pinterface;

import java.util.List;

public interface FilePresenterInterface {
    void getFileList();

    void deleteFile(List<String> selectedList);

    void downloadFile();

    void cancelDeleteFile();

    void deleteAllFile();
}
