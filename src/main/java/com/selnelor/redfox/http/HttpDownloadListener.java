/*
 * Callbacks for a download: start, progress updates, the received bytes, or an error message.
 */
package com.selnelor.redfox.http;

public interface HttpDownloadListener {
	void success(byte[] data);
	void error(String message);
	void progressUpdate(int progress);
	void begin();
}
