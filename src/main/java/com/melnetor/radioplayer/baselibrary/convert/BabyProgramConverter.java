/*
 * Turns BabyDetailProgramBean items into MusicBeans for playback, tagged with a channel key and a
 * purchase status fixed at construction. Null names and URLs become empty text, and the artist
 * comes from the item's name or a fixed label. The buy status maps to a trial-play code, and a
 * collection id sets a marker in the song IP field. The album cover comes from the first item with
 * a non-empty image and is kept for later ones.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import retrofit2.Converter;

public class BabyProgramConverter implements Converter<BabyDetailProgramBean, MusicBean> {


    /**
     * Filled by the first conversion that finds it empty and a non-empty image URL on the item,
     * then reused for every later item of this instance.
     */
    private String albumCover = "";

    /**
     * Purchase status copied to each bean. It stays 3 unless a constructor passes a value.
     */
    private int qinziBuyStatus = 3;

    private String channelUid = "12";

    public BabyProgramConverter() {

    }

    public BabyProgramConverter(ChannelBean channelBean) {
        if (channelBean != null) {
            channelUid = channelBean.getChannelKey();
        }
    }

    public BabyProgramConverter(ChannelBean channelBean, int qinziBuyStatus) {
        if (channelBean != null) {
            channelUid = channelBean.getChannelKey();
        }
        this.qinziBuyStatus = qinziBuyStatus;
    }

    public BabyProgramConverter(int qinziBuyStatus) {
        this.qinziBuyStatus = qinziBuyStatus;
    }

    @Override
    public MusicBean convert(BabyDetailProgramBean babyProgramBean) {
        MusicBean musicBean = new MusicBean();

        String audioName = "";
        if(babyProgramBean.getProgram_name()!=null){
             audioName = babyProgramBean.getProgram_name();
        }

        String audioUrl = "";
        if(babyProgramBean.getProgram_url()!=null){
            audioUrl = babyProgramBean.getProgram_url();
        }

        String audioFrom = "3";

        String artistName = "";

        // A non-empty dav name or a non-empty podcaster name selects the item's own name. Only
        // when both are empty does the fixed label apply.
        if (!MagicUtil.isEmpty(babyProgramBean.getDav_name())) {
            artistName = babyProgramBean.getName();
        } else if (!MagicUtil.isEmpty(babyProgramBean.getPodcasters_name())) {
            artistName = babyProgramBean.getName(); //专门处理
        }else{
            artistName = "蜻蜓FM";
        }

        // Once this is non-empty, later items' image URLs are ignored, so all beans from one
        // instance share the first cover found.
        if (MagicUtil.isEmpty(albumCover)) {
            albumCover = babyProgramBean.getImage_url();
        }

        // Buy status 0 gives 2 and 1 gives 1; any other value, or missing buy info, gives 0.
        int vipCanPlay = 0; //是否是可以试听的vip
        if (babyProgramBean.getBuy_info() != null) {
            if (babyProgramBean.getBuy_info().getBuy_status() == 0) {
                vipCanPlay = 2;
            } else if (babyProgramBean.getBuy_info().getBuy_status() == 1) {
                vipCanPlay = 1;
            } else {
                vipCanPlay = 0;
            }
        } else {
            vipCanPlay = 0;
        }
        musicBean.setVip_canPlay("" + vipCanPlay);

        MagicLog.d(audioUrl);

        // The flag is the channel key, an underscore, then the URL, e.g. key 12 and URL a.mp3 give
        // 12_a.mp3. Items without a URL in one channel share a flag.
        String audioFlag = channelUid + "_" + audioUrl;

        musicBean.setSongOrder(12);
        musicBean.setSongUid(channelUid);
        musicBean.setSongFlag(audioFlag);
        musicBean.setSongName(audioName);
        musicBean.setSongUrl(audioUrl);
        musicBean.setSongCode_1("4");
        musicBean.setSongCode_2("");//纯音频
        musicBean.setSongFrom(audioFrom);
        musicBean.setSongType("2");
        musicBean.setSongInfoID("" + babyProgramBean.getProgram_id());
        musicBean.setSongArtist(artistName);
        musicBean.setSongArtistID("");
        // The album name, artist cover and album cover all receive the shared cover URL.
        musicBean.setSongAlbum(albumCover);
        musicBean.setSongArtistCover(albumCover);
        musicBean.setSongAlbumCover(albumCover);
        musicBean.setSongAlbumID("" + babyProgramBean.getColumn_id());
        musicBean.setSongLength("");
        musicBean.setSongUpdate("");
        musicBean.setSongSize("" + babyProgramBean.getDuration());
        musicBean.setSongDesc("babyLastPlayFlag");

        // Null and 0 collection ids both count as not collected. The null check comes first so
        // that unboxing the id for the comparison cannot throw.
        if (babyProgramBean.getColl_id() != null && babyProgramBean.getColl_id() != 0) {
            musicBean.setSongIP("babyLastPlayFlagCollect");
        }else{
            musicBean.setSongIP("");
        }


        musicBean.setSongFavCount("");
        musicBean.setSongPlayCount("");
        musicBean.setSongUpdateTime("" + babyProgramBean.getAdd_time());
        musicBean.setSongDetailId("" + babyProgramBean.getProgram_id());

        // Only state 2 marks the item playable.
        musicBean.setIs_canPlay((babyProgramBean.getState()==2? "1":"0"));
        musicBean.setBabyBuyStatus(qinziBuyStatus);

        return musicBean;
    }
}
