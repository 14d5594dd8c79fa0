/*
 * Fetches a file list through G.dv and deletes chosen remote files on background threads, handing
 * results to the view through a handler on the main looper. getFileList builds FileBean objects
 * from the returned names and posts them; the handler sorts them by descending index and shows
 * them. deleteFile works through the name list, deleting each file unless cancelDeleteFile has set
 * isCancel, and posts a progress message after each one. The handler reads the counts from the
 * shared deleteFileInfo at the time it handles each message.
 */
package com.selnelor.redfox.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selnelor.redfox.bean.FileBean;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.biz.RemoteFileManager;
import com.selnelor.redfox.presenter.pinterface.FilePresenterInterface;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.vinterface.FileActivityInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @desc：File presenter
 */

public class FilePresenter implements FilePresenterInterface{


    //相应获取文件列表的handler消息
    public static final int MSG_GET_FILE_LIST = 0x01;
    //相应删除文件列表的handler消息
    public static final int MSG_DELETE_SUCCESS = 0x02;
    /**
     * Sent after each file a deletion run attempts, to refresh the progress dialog.
     */
    public static final int MSG_DELETING_FILE = 0x03;

    private FileActivityInterface fileActivityInterface;
    private Context context;

    /**
     * Replaced by each deleteFile call; the worker thread writes the counters and the handler
     * reads them directly, so the dialog shows the counts at handling time, not at sending time.
     */
    private DeleteFileInfo deleteFileInfo;
    private boolean isCancel = false;

    public FilePresenter(FileActivityInterface fileActivityInterface,Context context) {
        this.fileActivityInterface=fileActivityInterface;
        this.context=context;
    }

    //转换后文件类bean对象列表，需要排序，所以由次类。
    private List<FileBean> fileBeanList=new ArrayList<FileBean>();

    /**
     * 获取文件数量，传递给相机，相机返回文件列表后，将其转换成BEAN类，然后交给handler排序显示。
     */
    @Override
    public void getFileList() {
        // The fetch runs off the main thread; the result reaches the view only through the
        // main-looper handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call fills its own lists; the handler takes over the finished bean list
                // on the main thread.
                List<String> names = new ArrayList<String>();
                List<FileBean> beans = new ArrayList<FileBean>();
                LogUtil.log("文件数量："+G.dv.getFileCount());

                // Requests every file from index 0 up to the count the camera reports; the names
                // fill the local name list.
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
     * Bound to the main looper, so the view calls below run on the UI thread whichever thread sent
     * the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_FILE_LIST:
                    // The received list replaces fileBeanList and is sorted in place before the
                    // view gets it.
                    fileBeanList = (List<FileBean>) msg.obj;
                    Collections.sort(fileBeanList, new CompareFile());
                    fileActivityInterface.showFileList((ArrayList)fileBeanList);
                    LogUtil.log("文件数量： " + fileBeanList.size());
                    break;
                case MSG_DELETE_SUCCESS:
                    fileActivityInterface.deleteFileFinish();
                    break;
                case MSG_DELETING_FILE:
                    // Progress messages come only from a deleteFile run, which sets deleteFileInfo
                    // before starting its thread.
                    if (deleteFileInfo != null) {
                        fileActivityInterface.showDeleteFileDialog(deleteFileInfo.sum,
                                deleteFileInfo.hasDelete,deleteFileInfo.error,deleteFileInfo.isCompleted);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void deleteFile(final List<String> deleteFileLists) {

        // Counters and the cancel flag are reset on every call, before the worker starts.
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
                        // A result of 0 counts as deleted, anything else as an error. Example:
                        // three names with results 0, 1, 0 leave hasDelete 2 and error 1 out of
                        // sum 3.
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
                        // Once cancelled, the remaining names are skipped with no request and no
                        // progress message.
                        deleteFileInfo.isCompleted=true;
                    }
                }
                deleteFileInfo.isCompleted=true;
                // Sent at the end of every run, including cancelled runs and runs with errors.
                handler.sendEmptyMessage(MSG_DELETE_SUCCESS);

            }
        }).start();

    }

    @Override
    public void cancelDeleteFile() {
        // Checked before each file, so a deletion already under way still finishes.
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
        /**
         * Orders by descending index: indexes 5 and 2 give 2 - 5 = -3, so the file with index 5
         * comes first.
         */
        @Override
        public int compare(FileBean o1, FileBean o2) {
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
         * Becomes true when the loop ends or when a cancelled name is skipped; error counts the
         * deletions that returned a non-zero result.
         */
        public boolean isCompleted=false;
        public int sum;
        public int hasDelete;
        public int error;
    }

}
