/*
 * Groups remote FileBean entries under one type name, starting with an empty list.
 */
package com.selnelor.redfox.bean;

import java.util.ArrayList;

public class FileGroupBean {
    public String typeName;
    public ArrayList<FileBean> fileList;

    public FileGroupBean(){
        fileList = new ArrayList<>();
    }
}
