/*
 * Holds what the player keeps about one playable item: identifiers, stream addresses, artist and
 * album details, counters, playback progress and playability flags. Most string fields default to
 * empty text or a fixed code, so a bean from the no-argument constructor returns non-null for
 * them, while label_id, api_url, start_time, end_time and collectId start as null. isCanPlay
 * combines songFrom, babyBuyStatus, is_canPlay and vip_canPlay into one playable verdict, separate
 * from the stored canPlay flag.
 */
package com.melnetor.radioplayer.database.music;

public class MusicBean {
    //歌曲在所处列表中的位置
    private int songOrder = 0;
    /**
     * Empty-string defaults keep getters from returning null until a caller sets null explicitly.
     */
    private String songDetailId = "";
    private String songUid = "";
    private String songUidFlag = "";
    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long id;
    private String songFlag = "";
    private String songName = "";
    private String songUrl = "";
    private String songUrl1 = "";
    private String songCode_1 = "";
    private String songCode_2 = "";
    private String songIP = "";
    /**
     * Kept as a string code; isCanPlay compares it to "3" with equals, so any other text,
     * including null, is treated as not "3".
     */
    private String songFrom = "1";//类型为1，表示为自己的电台；3-宝贝电台
    private String platformId = "0";//平台ID
    private String songType = "0";
    private String songInfoID = "0";
    private String songArtist = "";
    private String songArtistCover = "";
    private String songArtistID = "";
    private String artistInfo = "";
    private String songAlbum = "";
    private String songAlbumCover = "";
    private String songAlbumID = "";
    /**
     * Lengths, sizes, counts and update times are held as text, so any arithmetic needs parsing by
     * the caller.
     */
    private String songLength = "";
    private String songUpdate = "";
    private String songSize = "";
    private String songFavCount = "";
    private String songPlayCount = "";
    private String songUpdateTime = "";
    private String songDesc = "";
    /**
     * No default: this and the next field stay null until set, unlike the string fields above.
     */
    private String label_id;
    private String api_url;//经过中间层处理的获取可用播放地址使用
    /**
     * Compared only as the exact string "1"; any other value, including null, counts as not set in
     * isCanPlay.
     */
    private String is_canPlay = "0";//是否支持播放，1支持，0不支持
    private String start_time;//节目开始时间
    private String end_time;//节目结束时间
    /**
     * Primitive ints such as this one default to 0 when never set.
     */
    private int lastPercent;//播放到百分比
    private boolean isChecked;//删除数据使用
    private String collectId;//收藏、收听历史记录的ID
    /**
     * Stored flag read by getCanPlay; isCanPlay does not use it and derives its answer from other
     * fields.
     */
    private boolean canPlay;//是否告诉平台可以播放的情况
    /**
     * Boxed Integer, so a setter call can make it null and getFindSpecialRadio then returns null.
     */
    private Integer findSpecialRadio = 0;//是否动态获取用户信息；0：不获取用户信息； 1获取用户信息
    private int musicRate;//用户听的专辑的歌曲可以接着上次播放，听到哪一分钟
    /**
     * Read by isCanPlay only when is_canPlay is "1" and the purchased songFrom "3" branch does not
     * apply.
     */
    private String vip_canPlay = "0";//是否是vip专辑可以播放，1支持，0不支持
    /**
     * Only read in isCanPlay, where it matters together with songFrom "3".
     */
    private int babyBuyStatus = 0;//宝贝对应的是否购买,1 表示已购买  0表示未购买  当songFrom==3时生效
    private String lrcUrl = "";//歌曲对应的歌词地址

    /**
     * Leaves every field at its declared default.
     */
    public MusicBean() {
    }

    /**
     * Takes all 44 fields positionally in declaration order and assigns each unchanged, so a null
     * argument replaces an empty-string default, and swapping two adjacent string arguments still
     * compiles.
     */
    public MusicBean(int songOrder, String songDetailId, String songUid, String songUidFlag, long id,
                     String songFlag, String songName,
                     String songUrl, String songUrl1, String songCode_1, String songCode_2,
                     String songIP, String songFrom, String platformId, String songType, String songInfoID,
                     String songArtist, String songArtistCover, String songArtistID,
                     String artistInfo, String songAlbum, String songAlbumCover, String songAlbumID,
                     String songLength, String songUpdate, String songSize, String songFavCount,
                     String songPlayCount, String songUpdateTime, String songDesc, String label_id, String api_url, String is_canPlay,
                     String start_time, String end_time, int lastPercent, boolean isChecked, String collectId, boolean canPlay, Integer findSpecialRadio,
                     int musicRate, String vip_canPlay, int babyBuyStatus, String lrcUrl) {
        this.songOrder = songOrder;
        this.songDetailId = songDetailId;
        this.songUid = songUid;
        this.songUidFlag = songUidFlag;
        this.id = id;
        this.songFlag = songFlag;
        this.songName = songName;
        this.songUrl = songUrl;
        this.songUrl1 = songUrl1;
        this.songCode_1 = songCode_1;
        this.songCode_2 = songCode_2;
        this.songIP = songIP;
        this.songFrom = songFrom;
        this.platformId = platformId;
        this.songType = songType;
        this.songInfoID = songInfoID;
        this.songArtist = songArtist;
        this.songArtistCover = songArtistCover;
        this.songArtistID = songArtistID;
        this.artistInfo = artistInfo;
        this.songAlbum = songAlbum;
        this.songAlbumCover = songAlbumCover;
        this.songAlbumID = songAlbumID;
        this.songLength = songLength;
        this.songUpdate = songUpdate;
        this.songSize = songSize;
        this.songFavCount = songFavCount;
        this.songPlayCount = songPlayCount;
        this.songUpdateTime = songUpdateTime;
        this.songDesc = songDesc;
        this.label_id = label_id;
        this.api_url = api_url;
        this.is_canPlay = is_canPlay;
        this.start_time = start_time;
        this.end_time = end_time;
        this.lastPercent = lastPercent;
        this.isChecked = isChecked;
        this.collectId = collectId;
        this.canPlay = canPlay;
        this.findSpecialRadio = findSpecialRadio;
        this.musicRate = musicRate;
        this.vip_canPlay = vip_canPlay;
        this.babyBuyStatus = babyBuyStatus;
        this.lrcUrl = lrcUrl;
    }

    public int getSongOrder() {
        return songOrder;
    }

    public void setSongOrder(int songOrder) {
        this.songOrder = songOrder;
    }

    public String getSongDetailId() {
        return songDetailId;
    }

    public void setSongDetailId(String songDetailId) {
        this.songDetailId = songDetailId;
    }

    public String getSongUid() {
        return songUid;
    }

    public void setSongUid(String songUid) {
        this.songUid = songUid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSongFlag() {
        return songFlag;
    }

    public void setSongFlag(String songFlag) {
        this.songFlag = songFlag;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongUrl1() {
        return songUrl1;
    }

    public void setSongUrl1(String songUrl1) {
        this.songUrl1 = songUrl1;
    }

    public String getSongCode_1() {
        return songCode_1;
    }

    public void setSongCode_1(String songCode_1) {
        this.songCode_1 = songCode_1;
    }

    public String getSongCode_2() {
        return songCode_2;
    }

    public void setSongCode_2(String songCode_2) {
        this.songCode_2 = songCode_2;
    }

    public String getSongIP() {
        return songIP;
    }

    public void setSongIP(String songIP) {
        this.songIP = songIP;
    }

    public String getSongFrom() {
        return songFrom;
    }

    public void setSongFrom(String songFrom) {
        this.songFrom = songFrom;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getSongType() {
        return songType;
    }

    public void setSongType(String songType) {
        this.songType = songType;
    }

    public String getSongInfoID() {
        return songInfoID;
    }

    public void setSongInfoID(String songInfoID) {
        this.songInfoID = songInfoID;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }

    public String getSongArtistCover() {
        return songArtistCover;
    }

    public void setSongArtistCover(String songArtistCover) {
        this.songArtistCover = songArtistCover;
    }

    public String getSongArtistID() {
        return songArtistID;
    }

    public void setSongArtistID(String songArtistID) {
        this.songArtistID = songArtistID;
    }

    public String getArtistInfo() {
        return artistInfo;
    }

    public void setArtistInfo(String artistInfo) {
        this.artistInfo = artistInfo;
    }

    public String getSongAlbum() {
        return songAlbum;
    }

    public void setSongAlbum(String songAlbum) {
        this.songAlbum = songAlbum;
    }

    public String getSongAlbumCover() {
        return songAlbumCover;
    }

    public void setSongAlbumCover(String songAlbumCover) {
        this.songAlbumCover = songAlbumCover;
    }

    public String getSongAlbumID() {
        return songAlbumID;
    }

    public void setSongAlbumID(String songAlbumID) {
        this.songAlbumID = songAlbumID;
    }

    public String getSongLength() {
        return songLength;
    }

    public void setSongLength(String songLength) {
        this.songLength = songLength;
    }

    public String getSongUpdate() {
        return songUpdate;
    }

    public void setSongUpdate(String songUpdate) {
        this.songUpdate = songUpdate;
    }

    public String getSongSize() {
        return songSize;
    }

    public void setSongSize(String songSize) {
        this.songSize = songSize;
    }

    public String getSongFavCount() {
        return songFavCount;
    }

    public void setSongFavCount(String songFavCount) {
        this.songFavCount = songFavCount;
    }

    public String getSongPlayCount() {
        return songPlayCount;
    }

    public void setSongPlayCount(String songPlayCount) {
        this.songPlayCount = songPlayCount;
    }

    public String getSongUpdateTime() {
        return songUpdateTime;
    }

    public void setSongUpdateTime(String songUpdateTime) {
        this.songUpdateTime = songUpdateTime;
    }

    public String getSongDesc() {
        return songDesc;
    }

    public void setSongDesc(String songDesc) {
        this.songDesc = songDesc;
    }

    /**
     * Returns null unless set, since label_id has no default; the same holds for api_url,
     * start_time, end_time and collectId.
     */
    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String labelID) {
        this.label_id = labelID;
    }

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String apiUrl) {
        this.api_url = apiUrl;
    }

    public String getIs_canPlay() {
        return is_canPlay;
    }

    public void setIs_canPlay(String is_canPlay) {
        this.is_canPlay = is_canPlay;
    }

    /**
     * Stored as text; no time format is checked here.
     */
    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String startTime) {
        this.start_time = startTime;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String endTime) {
        this.end_time = endTime;
    }

    public int getLastPercent() {
        return lastPercent;
    }

    public void setLastPercent(int lastPercent) {
        this.lastPercent = lastPercent;
    }

    /**
     * Boolean getters here use the get prefix (getIsChecked, getCanPlay), while isCanPlay is a
     * computed verdict, not the accessor of canPlay.
     */
    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    /**
     * Returns the stored flag only; the derived verdict comes from isCanPlay.
     */
    public boolean getCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public Integer getFindSpecialRadio() {
        return findSpecialRadio;
    }

    public void setFindSpecialRadio(Integer findSpecialRadio) {
        this.findSpecialRadio = findSpecialRadio;
    }

    public int getMusicRate() {
        return musicRate;
    }

    public void setMusicRate(int musicRate) {
        this.musicRate = musicRate;
    }

    public String getVip_canPlay() {
        return vip_canPlay;
    }

    public void setVip_canPlay(String vip_canPlay) {
        this.vip_canPlay = vip_canPlay;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public String getSongUidFlag() {
        return songUidFlag;
    }

    public void setSongUidFlag(String songUidFlag) {
        this.songUidFlag = songUidFlag;
    }

    public int getBabyBuyStatus() {
        return babyBuyStatus;
    }

    public void setBabyBuyStatus(int babyBuyStatus) {
        this.babyBuyStatus = babyBuyStatus;
    }

    /**
     * Decision order: a purchased item with songFrom "3" is decided by is_canPlay alone; otherwise
     * is_canPlay "1" defers to vip_canPlay; everything else is playable. E.g. songFrom "3",
     * babyBuyStatus 1, is_canPlay "1" gives false; songFrom "1", is_canPlay "1", vip_canPlay "0"
     * gives false and vip_canPlay "1" gives true; songFrom "3" with babyBuyStatus 0 falls through
     * to the second check.
     */
    public boolean isCanPlay(){
        //如果是需要购买的宝贝电台，is_canPlay只能是标识1.全部能播放 0.部分能播放
        if("3".equals(songFrom) && babyBuyStatus == 1){
            //如果标识为1 则返回false；标识为0 则返回true
            return !"1".equals(is_canPlay);
        }else if("1".equals(is_canPlay)){
            //非宝贝电台 并且标识是1  由vip字段决定
            return "1".equals(vip_canPlay);
        }
        //其余情况：标识不是1
        return true;
    }

    /**
     * Prints only a subset of the fields; id, songUid, collectId, lrcUrl, lastPercent and
     * musicRate among others are left out, and babyBuyStatus is quoted although it is an int.
     */
    @Override
    public String toString() {
        return "MusicBean{" +
                "songOrder=" + songOrder +
                ", songFlag='" + songFlag + '\'' +
                ", songName='" + songName + '\'' +
                ", songUrl='" + songUrl + '\'' +
                ", songIP='" + songIP + '\'' +
                ", songFrom='" + songFrom + '\'' +
                ", platformId='" + platformId + '\'' +
                ", songType='" + songType + '\'' +
                ", songInfoID='" + songInfoID + '\'' +
                ", songArtist='" + songArtist + '\'' +
                ", artistInfo='" + artistInfo + '\'' +
                ", songAlbum='" + songAlbum + '\'' +
                ", songAlbumCover='" + songAlbumCover + '\'' +
                ", songAlbumID='" + songAlbumID + '\'' +
                ", label_id='" + label_id + '\'' +
                ", is_canPlay='" + is_canPlay + '\'' +
                ", vip_canPlay='" + vip_canPlay + '\'' +
                ", babyBuyStatus='" + babyBuyStatus + '\'' +
                '}';
    }
}
