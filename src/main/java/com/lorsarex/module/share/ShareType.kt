/*
 * Declaration order fixes each ordinal, which intToEnum uses as its index.
 */
package com.lorsarex.module.share

enum class ShareType {
    wechat, friend, weibo, QQ, link, poster, image
}
