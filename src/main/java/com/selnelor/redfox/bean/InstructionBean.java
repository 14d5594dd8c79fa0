/*
 * Describes a downloadable instruction document: its id, file type, integer version code, version
 * names in two languages, and an integer flag. It also keeps two lists of FileSimple entries, one
 * for each language. All fields are private and reached only through plain getters and setters,
 * and toString prints every field.
 */
package com.selnelor.redfox.bean;

import java.util.ArrayList;

public class InstructionBean {
    private int id;
    private int fileType;
    /**
     * An integer that callers can compare directly, separate from the two display names.
     */
    private int versionCode;
    private String versionNameCN;
    private String versionNameEN;
    private int flag;
    /**
     * The CN and EN lists are independent, and either may be null until its setter is called.
     */
    private ArrayList<FileSimple> urlCN;
    private ArrayList<FileSimple> urlEN;




    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionNameCN() {
        return versionNameCN;
    }

    public void setVersionNameCN(String versionNameCN) {
        this.versionNameCN = versionNameCN;
    }

    public String getVersionNameEN() {
        return versionNameEN;
    }

    public void setVersionNameEN(String versionNameEN) {
        this.versionNameEN = versionNameEN;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }



    public ArrayList<FileSimple> getUrlCN() {
        return urlCN;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through this
     * bean.
     */
    public void setUrlCN(ArrayList<FileSimple> urlCN) {
        this.urlCN = urlCN;
    }

    public ArrayList<FileSimple> getUrlEN() {
        return urlEN;
    }

    public void setUrlEN(ArrayList<FileSimple> urlEN) {
        this.urlEN = urlEN;
    }



    @Override
    public String toString() {
        return "InstructionBean{" +
                "id=" + id +
                ", fileType=" + fileType +
                ", versionCode=" + versionCode +
                ", versionNameCN='" + versionNameCN + '\'' +
                ", versionNameEN='" + versionNameEN + '\'' +
                ", flag=" + flag +
                ", urlCN=" + urlCN +
                ", urlEN=" + urlEN +
                '}';
    }
}
