// Stand-in for Umeng push (com.umeng.message.entity): a received push message.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public String custom;
    public String activity;
    public String url;
    public Map<String, String> extra;
}
