// Stand-in for com.tencent.qqmusic.third.api.contract.Data (QQ Music open API, not served by any
// Maven registry): the song the API describes, read from its JSON answer with Gson.
package com.tencent.qqmusic.third.api.contract;

public class Data {

    public static class Song {
        private String id = "";
        private String title = "";
        private Singer singer = new Singer();
        private Album album = new Album();

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Singer getSinger() {
            return singer;
        }

        public Album getAlbum() {
            return album;
        }
    }

    public static class Singer {
        private long id;
        private String title = "";

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class Album {
        private long id;
        private String title = "";
        private String coverUri = "";

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverUri() {
            return coverUri;
        }
    }
}
