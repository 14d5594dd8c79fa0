package com.selnelor.redfox.bean;

/**
 * The envelope of every vendor web answer: errorCode 200 means success, result holds the data.
 */
public class HttpResultOffice<T> {
    private int errorCode;
    private T result;

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Check getErrorCode() for 200 before relying on result.
     */
    public T getResult() {
        return result;
    }
}
