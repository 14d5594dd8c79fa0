/*
 * Holds an instruction document's English and Chinese entries as plain strings, a date-time string
 * and an integer version code, with getters, setters and a toString that prints all four. The
 * date-time is kept as text and never parsed, so any ordering must rely on versionCode.
 */
package com.selnelor.redfox.bean;

public class InstructionFile {
    private String en;
    private String zh;
    private String dateTime;
    private int versionCode;


    @Override
    public String toString() {
        return "InstructionFile{" +
                "en='" + en + '\'' +
                ", zh='" + zh + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", versionCode=" + versionCode +
                '}';
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getZh() {
        return zh;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
