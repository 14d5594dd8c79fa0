/*
 * Loads the file list through G.dv and deletes selected remote files on background threads;
 * results reach the sort view via a handler bound to the main looper. getFileList turns each
 * returned name into a FileBean and posts the list, which the handler sorts by descending index
 * before showing it. deleteFile deletes the names one by one, skipping the remaining ones once
 * cancelDeleteFile sets isCancel, and posts progress after each file. The worker thread and the
 * handler share the deleteFileInfo counters without copying them.
 */
package com.selnelor.redfox.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selnelor.redfox.bean.FileBean;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.biz.RemoteFileManager;
import com.selnelor.redfox.presenter.pinterface.FileSortPresenterInterface;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.vinterface.FileSortActivityInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @desc：File presenter
 */

public class FileSortPresenter implements FileSortPresenterInterface {


    //相应获取文件列表的handler消息
    public static final int MSG_GET_FILE_LIST = 0x01;
    //相应删除文件列表的handler消息
    public static final int MSG_DELETE_SUCCESS = 0x02;
    /**
     * Sent after each attempted file so that the dialog can show the running counts.
     */
    public static final int MSG_DELETING_FILE = 0x03;

    private FileSortActivityInterface fileSortActivityInterface;
    private Context context;

    /**
     * A new object for each deleteFile call; the handler reads its fields when the message is
     * handled, so it may already see counts from later files.
     */
    private DeleteFileInfo deleteFileInfo;
    private boolean isCancel = false;

    public FileSortPresenter(FileSortActivityInterface fileSortActivityInterface, Context context) {
        this.fileSortActivityInterface=fileSortActivityInterface;
        this.context=context;
    }

    //转换后文件类bean对象列表，需要排序，所以由次类。
    private List<FileBean> fileBeanList=new ArrayList<FileBean>();

    /**
     * 从相机获取文件名列表，转换成BEAN类后交给handler排序显示。
     */
    @Override
    public void getFileList() {
        // The request runs on a new thread; only the handler hands the result to the view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call fills its own lists; the handler takes over the finished bean list
                // on the main thread.
                List<String> names = new ArrayList<String>();
                List<FileBean> beans = new ArrayList<FileBean>();
                LogUtil.log("文件数量："+G.dv.getFileCount());

                // Asks for the range from 0 to the reported file count; the names fill the local
                // name list.
                LogUtil.log(""+G.dv.getFileList(0, G.dv.getFileCount(), names));
                for (String fileName : names) {
                    FileBean fb = new FileBean(fileName);
                    beans.add(fb);
                    LogUtil.log("文件："+fb.toString());
                }
                if (beans != null) {
                    handler.obtainMessage(MSG_GET_FILE_LIST, beans).sendToTarget();
                }
                LogUtil.log(G.dv.getDownloadPath());

            }
        }).start();
    }

    /**
     * Uses the main looper, so the view methods below always run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_FILE_LIST:
                    // The posted list becomes fileBeanList and is sorted in place before display.
                    fileBeanList = (List<FileBean>) msg.obj;
                    Collections.sort(fileBeanList, new CompareFile());
                    fileSortActivityInterface.showFileList((ArrayList)fileBeanList);
                    LogUtil.log("文件数量： " + fileBeanList.size());
                    break;
                case MSG_DELETE_SUCCESS:
                    fileSortActivityInterface.deleteFileFinish();
                    break;
                case MSG_DELETING_FILE:
                    // Only a deleteFile run posts this message, and it creates deleteFileInfo
                    // first.
                    if (deleteFileInfo != null) {
                        fileSortActivityInterface.showDeleteFileDialog(deleteFileInfo.sum,
                                deleteFileInfo.hasDelete,deleteFileInfo.error,deleteFileInfo.isCompleted);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * @param deleteFileLists delete file name list
     */
    @Override
    public void deleteFile(final List<String> deleteFileLists) {

        // Counters and the cancel flag are reset on every call, before the worker thread starts.
        deleteFileInfo=new DeleteFileInfo();
        deleteFileInfo.sum = deleteFileLists.size();
        deleteFileInfo.error = 0;
        deleteFileInfo.hasDelete = 0;
        isCancel=false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                //根据文件名删除文件名，只删除远程文件。
                for (String deleteFile : deleteFileLists) {

                    if(!isCancel){
                        // Result 0 counts as deleted, anything else as an error. Example: for four
                        // names with results 0, 0, 2, 0, the progress reaches hasDelete 3, error
                        // 1, sum 4.
                        int result=RemoteFileManager.deleteFile("192.168.0.1",deleteFile);
                        LogUtil.log("showDeleteFileDialog reult:"+result);
                        if(result==0) {
                            deleteFileInfo.hasDelete++;
                        }else {
                            deleteFileInfo.error++;
                        }
                        deleteFileInfo.isCompleted=false;
                        handler.sendEmptyMessage(MSG_DELETING_FILE);
                    }else {
                        // After a cancel, the rest of the names are passed over with no request
                        // and no progress message.
                        deleteFileInfo.isCompleted=true;
                    }
                }
                deleteFileInfo.isCompleted=true;
                // The finish message follows every run, whether it was cancelled or not and
                // whatever the error count.
                handler.sendEmptyMessage(MSG_DELETE_SUCCESS);

            }
        }).start();

    }

    /**
     * 取消正在进行的删除，剩余文件不再删除。
     */
    @Override
    public void cancelDeleteFile() {
        // Takes effect at the next name; a deletion already started is not interrupted.
        isCancel=true;
    }

    @Override
    public void deleteAllFile() {

    }

    @Override
    public void downloadFile() {

    }

    /**
     * file index sort
     */
    public class CompareFile implements Comparator<FileBean> {
        @Override
        public int compare(FileBean o1, FileBean o2) {
            // Descending by index: indexes 3 and 8 give 8 - 3 = 5, so the file with index 8 is
            // placed first.
            return o2.getIndex() - o1.getIndex();
        }
    }

    /**
     * delete file class:
     *      sum : total file count .
     *      hasDelete : hasDelete file count
     *
     */
    class DeleteFileInfo {
        /**
         * Turns true when the loop ends or a cancelled name is skipped; error counts deletions
         * with a non-zero result.
         */
        public boolean isCompleted=false;
        public int sum;
        public int hasDelete;
        public int error;
    }

}
