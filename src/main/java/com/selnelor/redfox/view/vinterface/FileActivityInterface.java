/*
 * Callbacks a file-list screen implements to receive a loaded FileBean list and to show delete
 * dialogs, errors and completion.
 */
package com.selnelor.redfox.view.vinterface;

import com.selnelor.redfox.bean.FileBean;

import java.util.ArrayList;

public interface FileActivityInterface {
    void showFileList(ArrayList<FileBean> fileBeen);

    void showDialog();

    void deleteFileError();

    void showDeleteFileDialog(int position, int offId, int i, boolean deleteMode);

    void deleteFileFinish();
}
