package com.selnelor.redfox.biz;

import com.selnelor.redfox.http.CompatHttpClient;

/**
 * Files on the camera's card.
 */
public class RemoteFileManager {
    /** Deletes the file at the path given: `deletefile.cgi?&-name=sd/...`, answered Success. */
    public static final String DELETE_FILE = "deletefile.cgi?&-name=%s";

    /**
     * Deletes the file name (its path on the camera, e.g. sd/DCIM/100MEDIA/SING0001.JPG) on the
     * camera at ip: 0 when the camera answered Success, -1 otherwise.
     */
    public static int deleteFile(String ip, String name) {
        // A null or empty name returns -1 without any request.
        if (name == null || name.isEmpty()) {
            return -1;
        }
        // The path goes into the query as given, e.g. -name=sd/DCIM/100MEDIA/SING0001.JPG.
        String url = "http://" + ip + "/cgi-bin/hi3510/" + String.format(DELETE_FILE, name);
        return Setting.isSuccess(CompatHttpClient.getInstence().getSync(url)) ? 0 : -1;
    }
}
