package com.eldavan.melnetor.find.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A row of a music station's playback list: type 0 is the header with the count, type 1 a
 * song sheet with its labels.
 */
public class MusicPlaybackBean implements Serializable {
    private int type;
    private String playbackTitle;
    private String coverUrl;
    private long id;
    private int count;
    private List<LabelBean> labels;

    public MusicPlaybackBean(int type, String playbackTitle, int count) {
        this.type = type;
        this.playbackTitle = playbackTitle;
        this.count = count;
    }

    public MusicPlaybackBean(int type, String playbackTitle, String coverUrl, long id, List<LabelBean> labels) {
        this.type = type;
        this.playbackTitle = playbackTitle;
        this.coverUrl = coverUrl;
        this.id = id;
        this.labels = labels;
    }

    public int getType() {
        return type;
    }

    public String getPlaybackTitle() {
        return playbackTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public List<LabelBean> getLabels() {
        return labels;
    }
}
