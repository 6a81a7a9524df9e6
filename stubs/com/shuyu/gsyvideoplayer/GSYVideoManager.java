// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry): pauses,
// resumes and releases the players that are set up.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static final List<StandardGSYVideoPlayer> PLAYERS = new ArrayList<>();

    /** Used by the players: the ones set up with a source. */
    public static void register(StandardGSYVideoPlayer player) {
        if (!PLAYERS.contains(player)) {
            PLAYERS.add(player);
        }
    }

    public static void onPause() {
        for (StandardGSYVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.onVideoPause();
        }
    }

    public static void onResume() {
        for (StandardGSYVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        for (StandardGSYVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.release();
        }
        PLAYERS.clear();
    }
}
