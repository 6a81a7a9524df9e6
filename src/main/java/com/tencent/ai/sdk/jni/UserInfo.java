/*
 * Collects user vocabulary (contacts, music titles, singers and keywords) as string lists, which
 * the offline voice natives take as a UserInfo. setUserInfo is the public way to fill it: it sends
 * a JSON array to a parser chosen by its key, and the parser trims names and drops duplicates
 * before passing the list to a private merging setter. Each setter ignores null or empty input,
 * adopts the first list it gets and appends later ones to it, so repeated calls add up. Getters
 * return the stored lists themselves, and a list that was never filled stays null.
 */
package com.tencent.ai.sdk.jni;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo {
    private List<String> contacts;
    private List<String> musics;
    private List<String> singers;
    private List<String> keywords;

    /**
     * Only keywords are set; contacts, musics and singers stay null until filled through
     * setUserInfo.
     */
    public UserInfo(List<String> keywords){
        this.keywords = keywords;
    }


    public UserInfo(List<String> contacts, List<String> musics, List<String> singers, List<String> keywords) {
        this.contacts = contacts;
        this.musics = musics;
        this.singers = singers;
        this.keywords = keywords;
    }

    public UserInfo(){

    }

    /**
     * The first non-empty list is stored as the object itself, not copied, so later merges also
     * change the caller's list. Duplicates are removed only within one parsed batch, not across
     * merges. The same rule holds for all four setters.
     */
    private void setContacts(List<String> list) {
        if (list == null || list.size() == 0)
            return;
        if (this.contacts == null) {
            this.contacts = list;
        } else {
            contacts.addAll(list);
        }
    }
    public List<String> getContacts() {
        return contacts;
    }

    private void setMusics(List<String> list) {
        if (list == null || list.size() == 0)
            return;
        if (this.musics == null) {
            this.musics = list;
        } else {
            musics.addAll(list);
        }
    }

    public List<String> getMusics() {
        return musics;
    }
    private void setSingers(List<String> list) {
        if (list == null || list.size() == 0)
            return;
        if (this.singers == null) {
            this.singers = list;
        } else {
            singers.addAll(list);
        }
    }
    public List<String> getSingers() {
        return singers;
    }

    private void setKeywords(List<String> list) {
        if (list == null || list.size() == 0)
            return;
        if (this.keywords == null) {
            this.keywords = list;
        } else {
            keywords.addAll(list);
        }
    }

    public List<String> getKeywords() {
        return keywords;
    }

    /**
     * Only "contact", "music" and "keyword" are acted on, and any other key is ignored. Singers
     * are filled only from music entries. jsonArray must not be null, because both parsers call
     * length() on it.
     */
    public void setUserInfo(String key, JSONArray jsonArray) {
        if ("contact".equals(key)) {
            setContacts(parseString(jsonArray));
        } else if ("music".equals(key)){
            parseStringMusic(jsonArray);
        } else if ("keyword".equals(key)){
            setKeywords(parseString(jsonArray));
        }
    }
    /**
     * Each object item adds its trimmed "name" if there is one, and then each distinct trimmed
     * singer from its "singer" array. Music names are kept even when repeated. For example,
     * [{"name":" A ","singer":["X","X "]},{"name":"A"}] gives musics ["A","A"] and singers ["X"].
     */
    private void parseStringMusic(JSONArray array){
        ArrayList<String> musicList = new ArrayList<>();
        ArrayList<String> singerList = new ArrayList<>();
        for (int i = 0; i < array.length() ; i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // optString returns "" for a missing key, so items without a name are skipped by the
            // emptiness check.
            String musicName = item.optString("name");
            if (!TextUtils.isEmpty(musicName)){
                musicList.add(musicName.trim());
            }
            JSONArray singers = item.optJSONArray("singer");
            if (singers == null) {
                // An item with no singer array still contributes its name, which was added above.
                continue;
            }
            for (int index = 0; index < singers.length(); index++) {
                String singer = singers.optString(index);
                if (!TextUtils.isEmpty(singer)){
                    if (!singerList.contains(singer.trim())){
                        singerList.add(singer.trim());
                    }
                }
            }
        }
        setMusics(musicList);
        setSingers(singerList);
    }

    // {"name":"诠释爱情"}
    private ArrayList<String> parseString(JSONArray array){
        ArrayList<String> list = null;
        if (array.length() > 0 ){
            list = new ArrayList<>();
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                String name = item.optString("name");
                if (!TextUtils.isEmpty(name)){
                        // list cannot be null here, because the loop body only runs when the array
                        // has elements and the list was then created.
                        if (!list.contains(name.trim())){
                        list.add(name.trim());
                    }
                }
            }
        }
        return list;
    }
}
