package com.eldavan.melnetor.third.share;

/**
 * Order matters only if ordinal values are stored elsewhere.
 */
public enum ShareType {

    /** 微信好友 */
    WechatFrends,
    
    /** 微信朋友圈 */
    WechatCircle,
    
    /** QQ */
    QQ,
    
    /** 微博 */
    Weibo;
}
