/*
 * Mutable holder for a user's display profile: nickname, avatar URL and a free-form extra string.
 * Every field starts as null and setters store whatever they receive, so getters can return null.
 * toString prints unset fields as "null".
 */
package com.tencent.ai.tvs.core.account;

@SuppressWarnings({"WeakerAccess"})
public class TVSAccountProfile {
    private String nickname;
    private String avatarUrl;
    private String extra;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "TVSAccountProfile{" +
                "nickname='" + nickname + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
