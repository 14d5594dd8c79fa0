/*
 * Has the same file-list and delete callbacks as FileActivityInterface, plus three entry points
 * that re-sort the list by time, by type or by all.
 */
package com.selnelor.redfox.view.vinterface;

import com.selnelor.redfox.bean.FileBean;

import java.util.ArrayList;

public interface FileSortActivityInterface {
    void showFileList(ArrayList<FileBean> fileBeen);

    void showDialog();

    void deleteFileError();

    void showDeleteFileDialog(int position, int offId, int i, boolean deleteMode);

    void deleteFileFinish();

    void sortByTime();
    void sortByType();
    void sortByAll();
}
