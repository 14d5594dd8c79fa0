/*
 * Callbacks for an upload's start, progress as total and current, failure, success and
 * cancellation.
 */
package com.selnelor.redfox.http;

public interface UploadListener {

    void onPreUpload();

    void onUploading(int total, int current);

    void onUploadFailed();

    void onUploadSuccess();

    void onUploadCanceled();

}
