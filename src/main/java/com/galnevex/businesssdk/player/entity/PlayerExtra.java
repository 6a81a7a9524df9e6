/*
 * Pairs serializable payload data with its paging state and a byte source type, and identifies the
 * pair by a tag built from type and id. The static getTag builds the same string as the
 * constructor, so a tag can be computed for lookup without an instance.
 */
package com.galnevex.businesssdk.player.entity;

import java.io.Serializable;

public class PlayerExtra implements Serializable {

    public static final String TAG_SPLIT = "___";
    public static final byte TYPE_NULL = -1;
    public static final byte TYPE_ALBUM = 1;
    public static final byte TYPE_SEARCH = 2;
    public static final byte TYPE_PAY_ALBUM = 6;
    public static final byte TYPE_SLEEP_HOME_CHANNEL = 7;//sleep channel
    private static final long serialVersionUID = -1888824405301823845L;

    public final Serializable data;
    public final PlaylistPage playlistPage;
    public final byte type;
    private final String tag;

    public PlayerExtra(Serializable data, String id, byte type) {
        // Starts with a fresh PlaylistPage, whose counts and page indexes are all zero.
        this(data, new PlaylistPage(), id, type);
    }

    public String getTag() {
        return tag;
    }

    public PlayerExtra(Serializable data, PlaylistPage playlistPage, String id, byte type) {
        this.data = data;
        this.playlistPage = playlistPage;
        this.type = type;
        // The int cast keeps the type numeric, so type 1 with id "42" gives the tag "1___42".
        this.tag = (int)type + "___" + id;
    }

    public static String getTag(String id, byte type) {
        return (int)type + "___" + id;
    }

}
