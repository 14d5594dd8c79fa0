/*
 * Holds an error code and a reason as strings, plus an untyped result list, with no accessors;
 * toString prints all three fields.
 */
package com.selnelor.redfox.bean;

import java.util.ArrayList;

public class AndroidVersion {
    private String errorCode;
    private String reason;
    private ArrayList<Object> result;

    @Override
    public String toString() {
        return "AndroidVersion{" +
                "errorCode='" + errorCode + '\'' +
                ", reason='" + reason + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
