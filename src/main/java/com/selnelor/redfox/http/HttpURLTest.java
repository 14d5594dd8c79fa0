/*
 * Test-path firmware list addresses built on HttpURL.DOMAIN, equal in value to HttpURL's TEST_
 * list constants.
 */
package com.selnelor.redfox.http;

public class HttpURLTest {
    public static final String GET_CAMERA_FIRMWARE_LIST_TEST = HttpURL.DOMAIN
            + "/api/test/firmware-version-list-type.php?type=1";
    public static final String GET_GIMBAL_FIRMWARE_LIST_TEST = HttpURL.DOMAIN
            + "/api/test/firmware-version-list-type.php?type=3";
}
