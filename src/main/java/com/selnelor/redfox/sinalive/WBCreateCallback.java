package com.selnelor.redfox.sinalive;

/**
 * 借一个行回调天创建直播间之使用；
 */

public class WBCreateCallback {
    /**
     * Process-wide mutable state. Each value stays empty until some code assigns it.
     */
    public static String   ROOMID = "";  //直播间ID
    public static String   LIVEID = "";  //发送当前状态 live开始 交给按钮控制
    public static String   URL = "";    // 直播链接地址
}
