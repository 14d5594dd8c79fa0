/*
 * Defines the numeric error codes the app receives for storage, recording, snapshot and channel
 * failures, and turns any such code into a user-facing message by picking an Android string
 * resource and resolving it through the caller's Context.
 */
package com.selnelor.redfox.biz;

import android.content.Context;

import com.selnelor.redfox.R;

public class ErrorCode
{
    /**
     * The codes run consecutively from 0xA3018000 to 0xA301800A; because the high bit is set, each
     * literal is a negative int in Java, so compare them with == rather than range checks on sign.
     */
    public static final int ERR_NO_SD = 0xA3018000;
    public static final int ERR_SD_FULL = 0xA3018001;
    public static final int ERR_SD_ERROR = 0xA3018002;

    public static final int ERR_RECORD_NO_SPACE = 0xA3018003;
    public static final int ERR_LOOP_NO_SPACE = 0xA3018004;
    public static final int ERR_SANPSHOT_NO_SPACE = 0xA3018005;
    public static final int ERR_GET_CHANNEL_STATE_FAIL = 0xA3018006;
    public static final int ERR_CHANNEL_BUSY = 0xA3018007;

    public static final int ERR_START_CHANNEL_FAIL = 0xA3018008;
    public static final int ERR_STOP_CHANNEL_FAIL = 0xA3018009;
    public static final int ERR_SNAPSHOT_PRARM_ERROR = 0xA301800A;


    /**
     * Maps a device error code to a localized message, falling back to a generic failure text.
     */
    public static String errorCode2String(Context ctx, int err){
        // Every switch branch, including default, assigns strRes, which satisfies Java's
        // definite-assignment rule before the getString call.
        int strRes;
        switch (err){
            case ERR_NO_SD:
                strRes = R.string.error_no_sd;
                break;
            case ERR_SD_FULL:
                strRes = R.string.error_sd_full;
                break;
            case ERR_SD_ERROR:
                strRes = R.string.error_sd_error;
                break;
            case ERR_SNAPSHOT_PRARM_ERROR:
                strRes = R.string.error_snapshot_param_error;
                break;
            case ERR_STOP_CHANNEL_FAIL:
                strRes = R.string.error_stop_channel_fail;
                break;
            case ERR_START_CHANNEL_FAIL:
                strRes = R.string.error_start_channel_fail;
                break;
            case ERR_CHANNEL_BUSY:
                strRes = R.string.error_channel_busy;
                break;
            case ERR_GET_CHANNEL_STATE_FAIL:
                strRes = R.string.error_get_channel_state_fail;
                break;
            case ERR_SANPSHOT_NO_SPACE:
                strRes = R.string.error_snapshot_no_space;
                break;
            case ERR_LOOP_NO_SPACE:
                strRes = R.string.error_loop_no_space;
                break;
            case ERR_RECORD_NO_SPACE:
                strRes = R.string.error_record_no_space;
                break;
            // Any code not listed here, such as 0 or an unrelated negative value, gets the generic
            // operation_failed text instead of an exception.
            default:
                strRes = R.string.operation_failed;
                break;
        }
        // ctx must be non-null; the text comes from the Context's current resource configuration,
        // so the language follows the device locale.
        return ctx.getString(strRes);
    }

}
