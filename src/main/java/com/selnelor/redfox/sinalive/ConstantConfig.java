/*
 * Keeps the app key, redirect page and requested permission scopes as interface constants, which
 * are implicitly public, static and final.
 */
package com.selnelor.redfox.sinalive;

/**
 * 常量设置类
 */

public interface ConstantConfig {
    String APP_KEY = "YOUR_APP_KEY"; // 应用的APP_KEY
    String REDIRECT_URL = "http://www.redirect.example/"; // 应用的回调页 - 不可更改
    String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,"
            + "statuses_to_me_read,follow_app_official_microblog,"
            + "invitation_write"; // 应用申请的高级权限
}
