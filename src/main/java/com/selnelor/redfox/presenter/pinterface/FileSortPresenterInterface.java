/*
 * Declares the same five file operations as FilePresenterInterface, with identical signatures, as
 * a separate type.
 */
package com.selnelor.redfox.presenter.pinterface;

import java.util.List;

public interface FileSortPresenterInterface {
    void getFileList();

    void deleteFile(List<String> selectedList);

    void downloadFile();

    void cancelDeleteFile();

    void deleteAllFile();
}
