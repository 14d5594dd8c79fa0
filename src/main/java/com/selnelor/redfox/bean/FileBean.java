/*
 * Describes one media file on the camera, building everything from the relative URL passed to the
 * constructor. That URL supplies the name, folder, full HTTP_IP address, .THM thumbnail, photo or
 * video flag and numeric index. The file-name marker sets its capture group, as a number or as a
 * localized label, and videos also get a lazily built .LRV preview address. Only createTime and
 * index can be changed after construction.
 */
package com.selnelor.redfox.bean;

import android.content.Context;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.LogUtil;

import java.io.Serializable;

public class FileBean implements Serializable {
    public static final String FILE_SUFFIX_THM = ".THM";
    public static final String FILE_SUFFIX_LRV = ".LRV";
    public static final String FILE_SUFFIX_JPG = ".JPG";
    public static final String FILE_SUFFIX_MP4 = ".MP4";
    public static final String HTTP_IP = "http://192.168.0.1/";
    /**
     * False means photo and true means video; any suffix other than .JPG or .MP4 leaves it false.
     */
    private boolean type = false;
    private String fileUrl;
    private String fileNameSuffix;
    private String fileName;
    private String relativePath;
    private String absolutePath;
    private String fileThumbnail;
    private String fileVideoThumbnail;
    private String createTime;
    private int index;
    /**
     * For "DCIM/NORM0012.MP4", this gives name "NORM0012", relative path "DCIM/", thumbnail
     * HTTP_IP + "DCIM/NORM0012.THM", type true and index 12. The name must contain a dot, and its
     * characters from the fifth on must parse as an integer, or the constructor throws.
     */
    public FileBean(String fileUrl) {
        this.fileUrl = fileUrl;
        fileNameSuffix = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
        fileName = fileNameSuffix.substring(0, fileNameSuffix.lastIndexOf("."));
        relativePath = fileUrl.substring(0, fileUrl.lastIndexOf("/") + 1);
        absolutePath = HTTP_IP +fileUrl;
        fileThumbnail = HTTP_IP + relativePath + fileName + FILE_SUFFIX_THM;
        // Suffix checks are case-sensitive, so ".mp4" counts as a photo.
        if(fileUrl.endsWith(FILE_SUFFIX_JPG)){
            type = false;
        }else if(fileUrl.endsWith(FILE_SUFFIX_MP4)){
            type = true;
        }
        index = Integer.parseInt(fileName.substring(4,fileName.length()));
    }
    public boolean getType(){
        return type;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileNameSuffix() {
        return fileNameSuffix;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public int getGroupTypeIndex(){
        LogUtil.log(fileName);
        // Markers are tested in this order and the first one found wins, giving 0 to 7, or -1 when
        // none match.
        if(fileName.contains("SING")){ //图片拍摄
            return 0;
        }else if(fileName.contains("C00")){ //多段连拍
            return 1;
        }else if(fileName.contains("B00")){ //连拍
            return 2;
        }else if(fileName.contains("L00")){ //延时拍摄
            return 3;
        }else if(fileName.contains("DLAY")){ //定时拍摄
            return 4;
        }else if(fileName.contains("NORM")){ //普通录像
            return 5;
        }else if(fileName.contains("SLOW")){ //慢动作
            return 6;
        }else if(fileName.contains("LPSE")){ // 延时录像
            return 7;
        }
        return -1;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Uses the same markers and order as getGroupTypeIndex, so the two must be changed together.
     * It returns "" when no marker matches.
     */
    public String getGroupTypeKey(Context context){
        LogUtil.log(fileName);
        if(fileName.contains("SING")){

            return context.getString(R.string.photo_capture); //图片拍摄
        }else if(fileName.contains("C00")){
            return context.getString(R.string.photo_multi_burst); //多段连拍
        }else if(fileName.contains("B00")){
            return context.getString(R.string.photo_burst); //连拍
        }else if(fileName.contains("L00")){
            return context.getString(R.string.photo_timelapse); //延时拍摄
        }else if(fileName.contains("DLAY")){
            return context.getString(R.string.photo_timer); //定时拍摄
        }else if(fileName.contains("NORM")){
            return context.getString(R.string.video_recorder); //普通录像
        }else if(fileName.contains("SLOW")){
            return context.getString(R.string.video_slow); //慢动作
        }else if(fileName.contains("LPSE")){
            return context.getString(R.string.video_timelapse);
        }
        return "";
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * For videos, builds the .LRV address and caches it in the field. For photos, the field is
     * never assigned and this returns null.
     */
    public String getFileVideoThumbnail() {
        if(type){
            fileVideoThumbnail = HTTP_IP + relativePath + fileName + FILE_SUFFIX_LRV;
        }
        return fileVideoThumbnail;

    }

    public String getFileThumbnail() {
        return fileThumbnail;
    }


    @Override
    public String toString() {
        // fileVideoThumbnail prints null until getFileVideoThumbnail has been called on a video.
        return "FileBean{" +
                "type=" + type +
                ", fileUrl='" + fileUrl + '\'' +
                ", fileNameSuffix='" + fileNameSuffix + '\'' +
                ", fileName='" + fileName + '\'' +
                ", relativePath='" + relativePath + '\'' +
                ", absolutePath='" + absolutePath + '\'' +
                ", fileThumbnail='" + fileThumbnail + '\'' +
                ", fileVideoThumbnail='" + fileVideoThumbnail + '\'' +
                ", createTime=" + createTime +
                ", index=" + index +
                '}';
    }
}
