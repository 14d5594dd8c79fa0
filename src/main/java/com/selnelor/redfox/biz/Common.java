package com.selnelor.redfox.biz;

/**
 * Shared result types of the camera commands.
 */
public class Common {

    /**
     * What a capture command came back with: returnCode 0 on success, -1 on failure with the
     * camera's errorCode (one of ErrorCode's 0xA30180xx codes, 0 when the camera gave none).
     */
    public static class Result {
        public int returnCode;
        public int errorCode;

        /**
         * errorCode is 0 whenever returnCode is 0, and may also be 0 on failure.
         */
        public Result(int returnCode, int errorCode) {
            this.returnCode = returnCode;
            this.errorCode = errorCode;
        }

        @Override
        public String toString() {
            // Printed as unsigned hex: 0xA3018001, stored as a negative int, prints as 0xa3018001.
            return "Result{returnCode=" + returnCode + ", errorCode=0x" + Integer.toHexString(errorCode) + "}";
        }
    }
}
