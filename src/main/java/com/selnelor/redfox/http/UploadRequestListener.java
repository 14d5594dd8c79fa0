/*
 * Reports bytes written against total content length, with a flag set once writing is done.
 */
package com.selnelor.redfox.http;

public interface UploadRequestListener {

    void onRequestProgress(long bytesWritten, long contentLength, boolean done);

}
