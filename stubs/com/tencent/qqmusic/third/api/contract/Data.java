// Stand-in for com.tencent.qqmusic.third.api.contract.Data (QQ Music open API, not served by any
// Maven registry): the song the API describes, read from its JSON answer with Gson.
package com.tencent.qqmusic.third.api.contract;

public class Data {

    public static class Song {
        private String id = "";

        public String getId() {
            return id;
        }
    }
}
