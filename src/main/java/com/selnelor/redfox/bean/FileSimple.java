package com.selnelor.redfox.bean;

import java.io.Serializable;

/**
 * A manual file: the name it is saved under and where it is downloaded from.
 */
public class FileSimple implements Serializable {
    /**
     * Serializable along with url, so a manual entry can be put in a Bundle as is.
     */
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "FileSimple{name='" + name + "', url='" + url + "'}";
    }
}
