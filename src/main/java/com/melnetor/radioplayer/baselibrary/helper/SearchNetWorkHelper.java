/*
 * Runs the app's search requests over the MagicNet socket connection. Each method builds a
 * protobuf request and wraps it with MagicUtil.getRequestMapEnc using a server number and a
 * servant id. It sends the request through callDataMain, then parses the reply in two layers:
 * first the outer Magic.MsgBody, then its body as the typed response. The five paged searches and
 * the hot-search call report to an OnResponseState as success, empty or failed, and retry a
 * limited number of times on protobuf parse errors. dmhSongSearch instead turns results into
 * MusicBean objects and hands them to a Consumer as a BaseBean, with no retry. The whole class
 * shares one singleton, a static Context refreshed by getInstance, and one retry counter per
 * request kind.
 */
package com.melnetor.radioplayer.baselibrary.helper;

import android.content.Context;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.BaseBean;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.database.music.MusicBean;

import java.util.List;

import main.player.FindRadio;
import main.player.Magic;
import main.player.Search;

/**
 * 搜索网络请求帮助类
 */
public class SearchNetWorkHelper {
    /**
     * Page size sent with each of the five keyword searches; getHotSearchData and dmhSongSearch do
     * not use it.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Lazily created single instance, so every caller shares the retry counters below.
     */
    private static SearchNetWorkHelper helper;
    /**
     * Context passed to MagicUtil.getRequestMapEnc for every request; it holds whatever the most
     * recent getInstance call set, and may be null.
     */
    private static Context mContext;
    /**
     * 搜索歌曲重新请求次数
     */
    private int searchMusicCount = 0;
    /**
     * 搜索歌单或音乐专辑重新请求次数
     */
    private int searchAlbumOrMusicAlbumCount = 0;
    /**
     * 搜索广播电台重新请求次数
     */
    private int searchBroadRadioCount = 0;
    /**
     * 搜索主播电台重新请求次数
     */
    private int searchAnchorRadioCount = 0;
    /**
     * 搜索文章重新请求次数
     */
    private int searchArticleCount = 0;
    /**
     * 获取热搜数据重新请求次数
     */
    private int getHotSearchDataCount = 0;

    /**
     * Private so instances come only from getInstance.
     */
    private SearchNetWorkHelper() {

    }

    /**
     * Only the creation check is inside the class lock; the mContext assignment after it runs
     * unlocked on every call.
     */
    public static SearchNetWorkHelper getInstance() {
        synchronized (SearchNetWorkHelper.class) {
            if (helper == null) {
                helper = new SearchNetWorkHelper();
            }
        }
        // mContext is replaced with the current activity's application context on every
        // getInstance call, not only the first.
        Context activity = AppManager.getAppManager().currentActivity();
        // Null when AppManager has no current activity, and requests built afterwards receive that
        // null context.
        mContext = activity != null ? activity.getApplicationContext() : null;
        return helper;
    }

    /**
     * 搜索歌曲
     *
     * @param searchContent   搜索内容
     * @param pageNum         搜索页码
     * @param onResponseState 状态回调监听
     */
    public void searchMusic(String searchContent, int pageNum, OnResponseState onResponseState) {
        // Keyword search for songs, requesting page pageNum with PAGE_SIZE items.
        Search.GetSongByLikeReq req = Search.GetSongByLikeReq
                .newBuilder()
                .setKeyword(searchContent)
                .setPageNum(pageNum)
                .setPageSize(PAGE_SIZE)
                .build();
        // Arguments follow the order dmhSongSearch names explicitly, server then servant, so this
        // call targets server 6 with servant 5005.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 6,
                5005), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    // Either parse step can throw InvalidProtocolBufferException, which routes to
                    // the retry logic below rather than to onFailed.
                    Search.GetSongByLikeRsp rsp = Search.GetSongByLikeRsp.parseFrom(Magic.MsgBody.parseFrom(data).getBody());
                    Magic.ErrorInfo errInfo = rsp.getErrInfo();
                    // Error code 0 means the server accepted the query; an empty detail list is
                    // then reported as onResponseEmpty so callers can tell "no results" apart from
                    // a failure.
                    if (errInfo.getErrorCode() == 0) {
                        List<Search.SongLike> detailList = rsp.getDetailList();
                        if (detailList == null || detailList.isEmpty()) {
                            onResponseState.onResponseEmpty();
                        } else {
                            onResponseState.onResponseSuccess(rsp);
                        }
                    } else {
                        // Non-zero codes are only logged, with the message run through
                        // MagicUtil.convertText, and the listener just gets onResponseFailed.
                        LogUtil.debug("搜索歌曲 errInfo.getErrorCode()：" + errInfo.getErrorCode() + "，errInfo.getErrorMessage()：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                        onResponseState.onResponseFailed();
                    }
                    // Any reply that parsed, whether success, empty or server error, clears the
                    // retry count so the next search starts from zero.
                    searchMusicCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // Only errors that MagicUtil.isParseError recognises are retried. Worked
                    // through: the first parse error sets the count to 1 and resends, and so on up
                    // to 9 resends. The 10th consecutive parse error reaches 10, fails the
                    // listener and resets to 0, so there are at most 10 attempts.
                    if (MagicUtil.isParseError(e.getMessage())) {
                        searchMusicCount++;
                        if (searchMusicCount < 10) {
                            // Resends with the same keyword, page and listener; because the
                            // counter is an instance field, concurrent song searches add to the
                            // same count.
                            searchMusic(searchContent, pageNum, onResponseState);
                        } else {
                            onResponseState.onResponseFailed();
                            searchMusicCount = 0;
                        }
                    } else {
                        onResponseState.onResponseFailed();
                        searchMusicCount = 0;
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                LogUtil.debug("搜索歌曲 message：" + message);
                searchMusicCount = 0;
                onResponseState.onResponseFailed();
            }
        });
    }

    /**
     * 搜索歌单或音乐专辑
     *
     * @param searchContent   搜索内容
     * @param pageNum         搜索页码
     * @param type            搜索类型，1 与其他值分别请求不同的接口
     * @param onResponseState 状态回调监听
     */
    public void searchAlbumOrMusicAlbum(String searchContent, int pageNum, int type, OnResponseState onResponseState) {
        // type 1 sends to servant 5003 and any other value to 5001; the request and response
        // message types are the same for both.
        int servantId;
        if (type == 1) {
            servantId = 5003;
        } else {
            servantId = 5001;
        }

        Search.GetMusicByLikeReq req = Search.GetMusicByLikeReq
                .newBuilder()
                .setKeyword(searchContent)
                .setPageNum(pageNum)
                .setPageSize(PAGE_SIZE)
                .build();
        // Copy of the chosen servant, captured by the listener only for its log lines.
        int finalServantId = servantId;
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 6,
                servantId), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    // Both servants are parsed as GetMusicByLikeRsp, so a reply of a different
                    // shape surfaces as a parse exception here.
                    Search.GetMusicByLikeRsp rsp = Search.GetMusicByLikeRsp.parseFrom(Magic.MsgBody.parseFrom(data).getBody());
                    Magic.ErrorInfo errInfo = rsp.getErrInfo();
                    if (errInfo.getErrorCode() == 0) {
                        List<Search.MusicLike> detailList = rsp.getDetailList();
                        if (detailList == null || detailList.isEmpty()) {
                            onResponseState.onResponseEmpty();
                        } else {
                            onResponseState.onResponseSuccess(rsp);
                        }
                    } else {
                        LogUtil.debug("搜索歌单或音乐专辑 servant：" + finalServantId + "，errInfo.getErrorCode()：" + errInfo.getErrorCode() + "，errInfo.getErrorMessage()：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                        onResponseState.onResponseFailed();
                    }
                    // Reset after any parsed reply, as in searchMusic.
                    searchAlbumOrMusicAlbumCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // Same 10-attempt parse-error retry as searchMusic, sharing one counter across
                    // both servants.
                    if (MagicUtil.isParseError(e.getMessage())) {
                        searchAlbumOrMusicAlbumCount++;
                        if (searchAlbumOrMusicAlbumCount < 10) {
                            // The retry passes type unchanged, so it goes back to the same
                            // servant.
                            searchAlbumOrMusicAlbum(searchContent, pageNum, type, onResponseState);
                        } else {
                            onResponseState.onResponseFailed();
                            searchAlbumOrMusicAlbumCount = 0;
                        }
                    } else {
                        onResponseState.onResponseFailed();
                        searchAlbumOrMusicAlbumCount = 0;
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                LogUtil.debug("搜索歌单或音乐专辑 servant：" + finalServantId + "，message：" + message);
                searchAlbumOrMusicAlbumCount = 0;
                onResponseState.onResponseFailed();
            }
        });
    }

    /**
     * 搜索广播电台
     *
     * @param searchContent   搜索内容
     * @param pageNum         搜索页码
     * @param onResponseState 状态回调监听
     */
    public void searchBroadRadio(String searchContent, int pageNum, OnResponseState onResponseState) {
        // This request type names the page field pageIndex; pageNum is passed through unchanged,
        // with no offset applied.
        Search.SearchRequest request = Search.SearchRequest
                .newBuilder()
                .setKeyword(searchContent)
                .setPageIndex(pageNum)
                .setPageSize(PAGE_SIZE)
                .build();
        // Servant 5009 on server 6.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, request.toByteString(), 6,
                5009), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    // Results come back in the response's list field rather than a detail list.
                    Search.SearchBroadcastsResponse response = Search.SearchBroadcastsResponse.parseFrom(Magic.MsgBody.parseFrom(data).getBody());
                    Magic.ErrorInfo errInfo = response.getErrInfo();
                    if (errInfo.getErrorCode() == 0) {
                        List<Search.SearchAppBroadcast> listList = response.getListList();
                        if (listList == null || listList.isEmpty()) {
                            onResponseState.onResponseEmpty();
                        } else {
                            onResponseState.onResponseSuccess(response);
                        }
                    } else {
                        LogUtil.debug("搜索广播电台 errInfo.getErrorCode()：" + errInfo.getErrorCode() + "，errInfo.getErrorMessage()：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                        onResponseState.onResponseFailed();
                    }
                    // Reset after any parsed reply.
                    searchBroadRadioCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // Same parse-error retry rule, counted in searchBroadRadioCount.
                    if (MagicUtil.isParseError(e.getMessage())) {
                        searchBroadRadioCount++;
                        if (searchBroadRadioCount < 10) {
                            searchBroadRadio(searchContent, pageNum, onResponseState);
                        } else {
                            onResponseState.onResponseFailed();
                            searchBroadRadioCount = 0;
                        }
                    } else {
                        onResponseState.onResponseFailed();
                        searchBroadRadioCount = 0;
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                // Network failure: logged, counter cleared, listener failed.
                LogUtil.debug("搜索广播电台 message：" + message);
                searchBroadRadioCount = 0;
                onResponseState.onResponseFailed();
            }
        });
    }

    /**
     * 搜索主播电台
     *
     * @param searchContent   搜索内容
     * @param pageNum         搜索页码
     * @param onResponseState 状态回调监听
     */
    public void searchAnchorRadio(String searchContent, int pageNum, OnResponseState onResponseState) {
        // Uses the same SearchRequest message as searchBroadRadio; only the servant (5011) and the
        // expected response type differ.
        Search.SearchRequest req = Search.SearchRequest
                .newBuilder()
                .setKeyword(searchContent)
                .setPageIndex(pageNum)
                .setPageSize(PAGE_SIZE)
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 6,
                5011), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    Search.SearchPodcastsResponse response = Search.SearchPodcastsResponse.parseFrom(Magic.MsgBody.parseFrom(data).getBody());
                    // Logs servant 5011 with the request and the parsed response before the error
                    // code is checked; it is the only search here that does so.
                    MagicLog.net(5011, req, response);
                    Magic.ErrorInfo errInfo = response.getErrInfo();
                    if (errInfo.getErrorCode() == 0) {
                        List<Search.SearchAppPodCast> listList = response.getListList();
                        if (listList == null || listList.isEmpty()) {
                            onResponseState.onResponseEmpty();
                        } else {
                            onResponseState.onResponseSuccess(response);
                        }
                    } else {
                        LogUtil.debug("搜索主播电台 errInfo.getErrorCode()：" + errInfo.getErrorCode() + "，errInfo.getErrorMessage()：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                        onResponseState.onResponseFailed();
                    }
                    // Reset after any parsed reply.
                    searchAnchorRadioCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // Same parse-error retry rule, counted in searchAnchorRadioCount.
                    if (MagicUtil.isParseError(e.getMessage())) {
                        searchAnchorRadioCount++;
                        if (searchAnchorRadioCount < 10) {
                            searchAnchorRadio(searchContent, pageNum, onResponseState);
                        } else {
                            onResponseState.onResponseFailed();
                            searchAnchorRadioCount = 0;
                        }
                    } else {
                        onResponseState.onResponseFailed();
                        searchAnchorRadioCount = 0;
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                LogUtil.debug("搜索主播电台 message：" + message);
                searchAnchorRadioCount = 0;
                onResponseState.onResponseFailed();
            }
        });
    }

    /**
     * 搜索文章
     *
     * @param searchContent   搜索内容
     * @param pageNum         搜索页码
     * @param onResponseState 状态回调监听
     */
    public void searchArticle(String searchContent, int pageNum, OnResponseState onResponseState) {
        // Article search uses its own request type with pageNum and PAGE_SIZE.
        Search.AppGetArticleLikeReq req = Search.AppGetArticleLikeReq
                .newBuilder()
                .setKeyword(searchContent)
                .setPageNum(pageNum)
                .setPageSize(PAGE_SIZE)
                .build();
        // Servant 5007 on server 6.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 6,
                5007), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    Search.AppGetArticleLikeRsp rsp = Search.AppGetArticleLikeRsp.parseFrom(Magic.MsgBody.parseFrom(data).getBody());
                    Magic.ErrorInfo errInfo = rsp.getErrInfo();
                    if (errInfo.getErrorCode() == 0) {
                        // The result list is the list field; its emptiness decides between empty
                        // and success.
                        List<Search.ArticleLike> listList = rsp.getListList();
                        if (listList == null || listList.isEmpty()) {
                            onResponseState.onResponseEmpty();
                        } else {
                            onResponseState.onResponseSuccess(rsp);
                        }
                    } else {
                        LogUtil.debug("搜索文章 errInfo.getErrorCode()：" + errInfo.getErrorCode() + "，errInfo.getErrorMessage()：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                        onResponseState.onResponseFailed();
                    }
                    // Reset after any parsed reply.
                    searchArticleCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // Same parse-error retry rule, counted in searchArticleCount.
                    if (MagicUtil.isParseError(e.getMessage())) {
                        searchArticleCount++;
                        if (searchArticleCount < 10) {
                            searchArticle(searchContent, pageNum, onResponseState);
                        } else {
                            onResponseState.onResponseFailed();
                            searchArticleCount = 0;
                        }
                    } else {
                        onResponseState.onResponseFailed();
                        searchArticleCount = 0;
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                LogUtil.debug("搜索文章 message：" + message);
                searchArticleCount = 0;
                onResponseState.onResponseFailed();
            }
        });
    }

    /**
     * 获取热搜数据
     *
     * @param onResponseState 状态回调监听
     */
    public void getHotSearchData(OnResponseState onResponseState) {
        // Hot searches take no parameters, so an empty FindRadio.RadioMain message is sent as the
        // body.
        FindRadio.RadioMain main = FindRadio.RadioMain.newBuilder().build();
        // Servant 5025 on server 6.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, main.toByteString(), 6,
                5025), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    Search.TopSearchesResponse response = Search.TopSearchesResponse.parseFrom(Magic.MsgBody.parseFrom(data).getBody());
                    Magic.ErrorInfo errInfo = response.getErrInfo();
                    if (errInfo.getErrorCode() == 0) {
                        // An empty searches list is reported as onResponseEmpty, not as a failure.
                        List<Search.TopSearch> searchesList = response.getSearchesList();
                        if (searchesList == null || searchesList.isEmpty()) {
                            onResponseState.onResponseEmpty();
                        } else {
                            onResponseState.onResponseSuccess(response);
                        }
                    } else {
                        LogUtil.debug("获取热搜数据 errInfo.getErrorCode()：" + errInfo.getErrorCode() + "，errInfo.getErrorMessage()：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                        onResponseState.onResponseFailed();
                    }
                    // Reset after any parsed reply.
                    getHotSearchDataCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // Same parse-error retry rule; the retry resends with the same listener.
                    if (MagicUtil.isParseError(e.getMessage())) {
                        getHotSearchDataCount++;
                        if (getHotSearchDataCount < 10) {
                            getHotSearchData(onResponseState);
                        } else {
                            onResponseState.onResponseFailed();
                            getHotSearchDataCount = 0;
                        }
                    } else {
                        onResponseState.onResponseFailed();
                        getHotSearchDataCount = 0;
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                LogUtil.debug("获取热搜数据 message：" + message);
                getHotSearchDataCount = 0;
                onResponseState.onResponseFailed();
            }
        });
    }

    /**
     * Searches server 4, servant 3751, and converts hits into MusicBean objects. Unlike the
     * methods above, it reports through a Consumer of BaseBean and never retries.
     */
    public void dmhSongSearch(Search.AppDmhMusicSearchReq req, Consumer<BaseBean<List<MusicBean>>> callback) {
        int reqServant = 3751, server = 4;
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext,
                req.toByteString(), server, reqServant), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    // This response names its error accessor getErrinfo, in lower case.
                    Search.AppDmhMusicSearchRsp rsp = Search.AppDmhMusicSearchRsp.parseFrom(Magic.MsgBody.parseFrom(data).getBody());
                    Magic.ErrorInfo errorInfo = rsp.getErrinfo();
                    // The logged errorMsg is the whole serialized ErrorInfo decoded as a String,
                    // not just its message field.
                    LogUtil.i("Net", "reqServant = " + reqServant + " , errorCode = " + errorInfo.getErrorCode() + "  , errorMsg = " + new String(errorInfo.toByteArray())
                            + ", req = " + req + " , server = " + server);
                    if (errorInfo.getErrorCode() == 0) {
                        List<Search.AppDmhSingleMusicInfo> list = rsp.getListList();
                        if (list == null || list.isEmpty()) {
                            // Code -1 with "empty" marks a successful call that found nothing.
                            callback.accept(new BaseBean<>(-1, "empty"));

                        } else {
                            // Drops only items that have both a zero id and an empty title; an
                            // item with either one present is kept and mapped.
                            List<MusicBean> musics = Stream.of(list).filter(dmhSingleMusicInfo -> dmhSingleMusicInfo.getId() != 0
                                    || !TextUtils.isEmpty(dmhSingleMusicInfo.getTitle()))
                                    .map(item -> {
                                        item.getUrl();
                                        // The id string is reused for the flag, the info id and
                                        // the URL. For id 42: songFlag "_42", songInfoID "42",
                                        // songUrl "42".
                                        String dmhId = String.valueOf(item.getId());
                                        MusicBean musicBean = new MusicBean();
                                        musicBean.setSongUid("12");
                                        musicBean.setSongFlag("_" + dmhId);
                                        musicBean.setSongName(item.getTitle());
                                        musicBean.setSongCode_1("5");
                                        musicBean.setSongFrom("16");
                                        musicBean.setSongType("0");
                                        musicBean.setSongInfoID(dmhId);
                                        // Artist names are joined with "/": ["A","B"] gives "A/B",
                                        // and an empty artist list gives "".
                                        String singer = Stream.of(item.getArtistsList()).collect(Collectors.joining("/"));
                                        musicBean.setSongArtist(singer);
                                        musicBean.setSongAlbumCover(item.getPic());
                                        musicBean.setPlatformId("10");
                                        musicBean.setSongUrl(dmhId);
                                        return musicBean;
                                    })
                                    .toList();
                            // The filter can remove every item, so emptiness is checked again
                            // after mapping.
                            if (musics == null || musics.isEmpty()) {
                                callback.accept(new BaseBean<>(-1, "empty"));
                            } else {
                                // Type 0 works as an exact-match lookup. The first search term
                                // must equal the first result's name, "_", then its joined
                                // artists. For example, "Song_A/B" matches title "Song" with
                                // artists A and B. A type 0 request must carry at least one search
                                // term, or get(0) throws.
                                if (req.getType() == 0) {
                                    String name = musics.get(0).getSongName();
                                    String singer = musics.get(0).getSongArtist();
                                    String searchContent = req.getSearchListList().get(0);
                                    if (TextUtils.equals(searchContent,name + "_" + singer)) {
                                        //首条结果与搜索内容一致时才返回结果
                                        callback.accept(new BaseBean<>(0, "success", musics));
                                    }else {
                                        // A first result that does not match is reported the same
                                        // way as no results, so the caller cannot tell these two
                                        // cases apart.
                                        callback.accept(new BaseBean<>(-1, "empty"));
                                    }
                                } else {
                                    // Any other type returns the full mapped list with code 0.
                                    callback.accept(new BaseBean<>(0, "success", musics));
                                }

                            }
                        }
                    } else {
                        // A non-zero server error code is passed through as the BaseBean code,
                        // with the serialized ErrorInfo as its text.
                        callback.accept(new BaseBean<>(errorInfo.getErrorCode(), new String(errorInfo.toByteArray())));
                    }
                } catch (InvalidProtocolBufferException e) {
                    LogUtil.i("Net", "reqServant = " + reqServant + " , errorCode = InvalidProtocolBufferException  , errorMsg = " + e.getMessage()
                            + ", req = " + req + " , server = " + server);
                    e.printStackTrace();
                    // Parse failures and transport failures both use code -2, with the exception
                    // or failure message as text.
                    callback.accept(new BaseBean<>(-2, e.getMessage()));
                }
            }

            @Override
            public void onFailed(String message) {
                LogUtil.i("Net", "reqServant = " + reqServant + " , errorCode = onFailed  , errorMsg = " + message
                        + ", req = " + req + " , server = " + server);
                // No counter or retry here; the failure goes straight to the callback.
                callback.accept(new BaseBean<>(-2, message));
            }
        });
    }
}
