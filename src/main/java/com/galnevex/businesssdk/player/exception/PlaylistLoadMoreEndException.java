/*
 * Checked exception with a fixed message, marking the end of playlist load-more paging.
 */
package com.galnevex.businesssdk.player.exception;

public class PlaylistLoadMoreEndException extends Exception {
    public PlaylistLoadMoreEndException() {
        super("play list load more end");
    }
}
