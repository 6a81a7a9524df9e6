/*
 * Mutable holder for a user's id type, nickname, head image URL, sex and phone number, with plain
 * getters, setters and a toString that prints every field. Setters store values as given, with no
 * checks.
 */
package com.tencent.ai.tvs.core.account;

@Deprecated
public class TVSUserInfo {

    public static final int ID_TYPE_WX = 0;

    public static final int ID_TYPE_QQ_OPEN = 1;

    public static final int ID_TYPE_THIRD_PARTY = 2;

    /**
     * -1 matches none of the ID_TYPE constants, so it marks an id type never set;
     * NorbeLiaDelegate.getUserInfo sets only 0 or 1.
     */
    private int idType = -1;

    private String nickName = "";

    private String headImgUrl = "";

    /**
     * Defaults to -1 rather than UserInfoManager.UNKNOWN_SEX (0), so an unset sex can be told
     * apart from an unknown one.
     */
    private int sex = -1;

    private String phoneNumber = "";

    public TVSUserInfo() {
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int type) {
        this.idType = type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String imgUrl) {
        this.headImgUrl = imgUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "TVSUserInfo{" +
                "idType=" + idType +
                ", nickName='" + nickName + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", sex=" + sex +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }
}
