/*
 * Holds a file's size, path, duration and creation stamp. It formats them into a localized
 * multi-line detail text, with the size shown in G, M, K or byte units and the stamp shown as a
 * slash-and-colon date.
 */
package com.selnelor.redfox.bean;

import android.content.Context;

import com.selnelor.redfox.R;

public class FileDetail {
    private long size;
    private String path;
    private int time;
    private String create;

    /**
     * Builds four labelled lines separated by blank lines. The on-device path is passed in because
     * this class does not store it, and create must be non-null and at least 12 characters long.
     */
    public String getFileDetail(Context context,String localPath) {
        return context.getString(R.string.file_name)+ path +"\n\n"+
                context.getString(R.string.file_size) + getSize(size)+"\n\n"+
                context.getString(R.string.file_date)+ getFileDate(create)+"\n\n"+
                context.getString(R.string.file_path)+ localPath;
    }
    @Override
    public String toString() {
        return "FileDetail{" +
                "size=" + size +
                ", path='" + path + '\'' +
                ", time=" + time +
                ", create='" + create + '\'' +
                '}';
    }

    public String getSize(long size){
        // Thresholds are strict, so 1024 prints "1024byte", 1536 prints "1.5K" and 5242880 prints
        // "5.00M". String.format uses the default locale, so the decimal separator can be a comma.
        if(size>1024*1024*1024){
            return String.format("%.2f",size/1024.0/1024.0/1024.0) + "G";
        }else if(size>1024*1024){
            return String.format("%.2f",size/1024.0/1024.0) + "M";
        }else if(size>1024){
            return String.format("%.1f",size/1024.0) + "K";
        }else {
            return String.format("%d",size)+ "byte";
        }
    }


    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public int getTime() {
        return time;
    }

    public String getCreate() {
        return create;
    }

    /**
     * Splits a digit stamp at fixed positions: characters 0-3, 4-5, 6-7, 8-9, 10-11 and the
     * remainder become "YYYY/MM/DD hh:mm:ss" style.
     */
    public String getFileDate(String date){
        return date.substring(0,4)+"/"+
                date.substring(4,6)+"/"+
                date.substring(6,8) + " " +
                date.substring(8,10)+":"+
                date.substring(10,12)+":"+
                date.substring(12,date.length());
    }
}
