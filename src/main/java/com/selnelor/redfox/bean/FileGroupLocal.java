/*
 * Groups local java.io.File entries under one type name, starting with an empty list.
 */
package com.selnelor.redfox.bean;

import java.io.File;
import java.util.ArrayList;

public class FileGroupLocal {
    public String typeName;
    public ArrayList<File> fileList;

    public FileGroupLocal() {
        fileList = new ArrayList<>();
    }
}
