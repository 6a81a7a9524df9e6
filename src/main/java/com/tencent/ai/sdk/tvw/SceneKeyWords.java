/*
 * Keeps keyword scenes keyed by scene id, matches recognised text against their keywords by
 * substring, and persists them to a "scence.info" file under the resource path. The constructor
 * puts empty built-in scenes in the table, then overlays whatever the file holds. resetScene,
 * setKeyWords and addKeyWords take a scene out of the table and build its replacement. They
 * compute the combined keyword list and pass new scene, old scene and list to the callback.
 * saveScene then installs the scene, replaces keyWordList and rewrites the file on a background
 * thread. The shared scenes map and keyWordList are each guarded by locking on the collection
 * itself.
 */
package com.tencent.ai.sdk.tvw;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tencent.ai.sdk.utils.Logger2;
import com.tencent.ai.sdk.utils.SerializedFileUtil;

public class SceneKeyWords {
    /**
     * Combined keyword names across scenes, duplicates kept. loadScenes appends to it and
     * saveScene replaces it wholesale; change operations copy it under its own lock before editing
     * the copy.
     */
    private final ArrayList<String> keyWordList = new ArrayList<String>();
    
    /**
     * isUser is false when resetScene calls it and true when setKeyWords or addKeyWords call it
     * through notifyCallback.
     */
    interface SceneCallback {
        public void onSceneChanged(int scene, List<String> keywords, Scene newScene, Scene oldScene, boolean isUser);
    }
    
    private final SceneCallback callback;
    /**
     * Directory holding "scence.info"; loadScenes and writeTask both build the same path from it.
     */
    String scenePath;
    
    /**
     * callback may be null, in which case resetScene returns 10000 and the keyword-changing
     * methods fail their notify step.
     */
    SceneKeyWords(String resPath, SceneCallback callback) {
        scenePath = resPath;
        this.callback = callback;
        
        // Runs in the constructor, so the scene file is read synchronously on the constructing
        // thread.
        initScenes();
    }
    
    /**
     * Name of the keyword found in the text; matchInMap only creates it with matched set to true.
     */
    class MatchResult {
        public final String keyWord;
        public final boolean matched;

        public MatchResult(String keyWord, boolean matched) {
            this.keyWord = keyWord;
            this.matched = matched;
        }
    }
    
    /**
     * Returns false for every text, so findKeyWord never excludes any input here.
     */
    private boolean isFiltered(String text) {
        return false;
    }

    class KeyWordMatch {
        public final int sceneId;
        public final KeyWord keyWord;

        public KeyWordMatch(int sceneId, KeyWord keyWord) {
            this.sceneId = sceneId;
            this.keyWord = keyWord;
        }
    }
    
    /**
     * Walks scenes in HashMap iteration order, not insertion order, and returns the first scene
     * whose keywords occur inside the text. Returns null for null or empty text or when nothing
     * matches. Scene order among several matching scenes is therefore not defined by scene id.
     */
    KeyWordMatch findKeyWord(String text) {
        
        long startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(text) && !isFiltered(text)) {
            synchronized (scenes) {
                for (Scene scene : scenes.values()) {
                    if (scene == null) {
                        continue;
                    }

                    KeyWord keyword = scene.matchKeyWord(text);
                    if (keyword != null) {
                        return new KeyWordMatch(scene.sceneId, keyword);
                    }
    
                }
            }
        }
        // Only reached when nothing matched; a successful match returns from inside the loop
        // without logging the elapsed time.
        Logger2.b("TvwScenceKeyWords", "time = " + (System.currentTimeMillis() - startTime));
        return null;
    }
    
    /**
     * Two maps keyed by keyword text: keyWords is filled from the file's "kArr", and userKeyWords
     * from "uArr" or from parseKeyWords. A second entry with the same word replaces the first.
     */
    class Scene {
        private int sceneId;
        private String sceneName;
        private HashMap<String, KeyWord> keyWords = new HashMap<String, KeyWord>();
        private HashMap<String, KeyWord> userKeyWords = new HashMap<String, KeyWord>();
        private String keyWordType;
        
        public Scene() {
            
        }
        
        /**
         * Copies id, name, type and the map entries; putAll copies references, so the KeyWord
         * objects are shared with src. A null src yields an empty scene with id 0.
         */
        public Scene(Scene src) {
            if (src != null) {
                sceneId = src.sceneId;
                sceneName = src.sceneName;
                keyWordType = src.keyWordType;
                
                synchronized (keyWords) {
                    keyWords.putAll(src.keyWords);
                }
                
                synchronized(userKeyWords) {
                    userKeyWords.putAll(src.userKeyWords);
                }
            }
        }
        
        public void setSceneId(int id) {
            sceneId = id;
        }

        public void setSceneName(String name) {
            sceneName = name;
        }
        
        /**
         * Merges into the scene's default map; entries whose word already exists are replaced.
         */
        public void addKeyWords(HashMap<String, KeyWord> newKeyWords) {
            synchronized (newKeyWords) {
                keyWords.putAll(newKeyWords);
            }
        }

        public void addUserKeyWords(HashMap<String, KeyWord> newKeyWords) {
            synchronized (newKeyWords) {
                userKeyWords.putAll(newKeyWords);
            }
        }
        
        /**
         * Default keywords are checked before user keywords, so with default "hello" and user
         * "there", the text "hello there" returns the "hello" entry.
         */
        public KeyWord matchKeyWord(String keyWord) {
            MatchResult result = matchInMap(keyWord, keyWords);
            if (result != null && result.matched) {
                synchronized (keyWords) {
                    return keyWords.get(result.keyWord);
                }
            }

            result = matchInMap(keyWord, userKeyWords);
            if (result != null && result.matched) {
                synchronized (userKeyWords) {
                    return userKeyWords.get(result.keyWord);
                }
            }
            
            return null;
        }

        /**
         * Returns the first key, in hash order, that is a substring of text, or null. Empty keys
         * are skipped so they can't match every text; which key wins when several occur is not
         * specified.
         */
        private MatchResult matchInMap(String text,
                HashMap<String, KeyWord> map) {
            
            if (map == null || TextUtils.isEmpty(text)) {
                return null;
            }
            synchronized (map) {
                for (String keyWordName : map.keySet()) {
                    if (!TextUtils.isEmpty(keyWordName) && text.contains(keyWordName)) {
                        return new MatchResult(keyWordName, true);
                    }
                }

            }
            
            return null;
        }
        
        /**
         * Reads SceneId, SceneName and keyWordType first, then two arrays of JSON strings, each
         * parsed by KeyWord.loadJson. Any exception, for example a missing "kArr" making
         * optJSONArray return null, is swallowed. The fields already read stay set and neither
         * keyword map changes.
         */
        public void parseJson(String json) {
            
            try {
                JSONObject obj = new JSONObject(json);
                sceneId = obj.optInt("SceneId");
                sceneName = obj.optString("SceneName");
                keyWordType = obj.optString("keyWordType");
                
                JSONArray kArr = obj.optJSONArray("kArr");
                HashMap<String, KeyWord> newKeyWords = new HashMap<String, KeyWord>();
                for (int i = 0; i < kArr.length(); ++i) {
                    String kbObject = kArr.optString(i);
                    KeyWord kb = new KeyWord();
                    kb.loadJson(kbObject);
                    // Keyed by word, so a later duplicate word in the same array overwrites the
                    // earlier one.
                    newKeyWords.put(kb.word, kb);
                }
                
                JSONArray uArr = obj.optJSONArray("uArr");
                HashMap<String, KeyWord> newUserKeyWords = new HashMap<String, KeyWord>();
                for (int i = 0; i < uArr.length(); ++i) {
                    String kbObject = uArr.optString(i);
                    KeyWord kb = new KeyWord();
                    kb.loadJson(kbObject);
                    newUserKeyWords.put(kb.word, kb);
                }
                
                // Both maps are merged only after both arrays parsed, so a failure in "uArr" also
                // drops the "kArr" entries.
                addKeyWords(newKeyWords);
                addUserKeyWords(newUserKeyWords);
            
            } catch (Exception e) {
                
            }
        }
        
        /**
         * Adds the "Keywords" array to the user map only, leaving default keywords intact. Returns
         * 0 on success and -1 on any exception, such as a missing array or invalid JSON, in which
         * case nothing is added.
         */
        public int parseKeyWords(String json) {
            try {
                HashMap<String, KeyWord> newUserKeyWords = new HashMap<String, KeyWord>();
                JSONObject obj = new JSONObject(json);
                JSONArray arr = obj.optJSONArray("Keywords");
                for (int i = 0; i < arr.length(); ++i) {
                    KeyWord kb = new KeyWord();
                    // KeyWord.parseJson returns 0 whenever the element is a JSON object, even with
                    // missing fields. An element without "KeyWord" is therefore stored under "",
                    // which matchInMap skips.
                    if (kb.parseJson(arr.getString(i)) == 0)
                    newUserKeyWords.put(kb.word, kb);
                }
                
                addUserKeyWords(newUserKeyWords);
                return 0;
            } catch (Exception e) {
                return -1;
            }
            
        }
        
        /**
         * Default names come first, then user names; a word present in both maps appears twice.
         */
        public ArrayList<String> getKeyWordNames() {
            ArrayList<String> allKeyWords = new ArrayList<String>();
            allKeyWords.addAll(keyWords.keySet());
            allKeyWords.addAll(userKeyWords.keySet());

            return  allKeyWords;
        }
        
        /**
         * Only id and word of each keyword, without thresholds; this is the list getSceneJson
         * exposes under "KeyList".
         */
        public JSONArray toKeyWordArray() {
            JSONArray keyWordArray = new JSONArray();
            try{
                for (KeyWord kb : keyWords.values()) {
                    if (kb == null) {
                        continue;
                    }
                    
                    JSONObject obj = new JSONObject();
                    obj.put("KeyWordId", kb.getId());
                    obj.put("KeyWord", kb.getWord());
                    keyWordArray.put(obj);
                }
                
                for (KeyWord kb : userKeyWords.values()) {
                    if (kb == null) {
                        continue;
                    }
                    JSONObject obj = new JSONObject();
                    obj.put("KeyWordId", kb.getId());
                    obj.put("KeyWord", kb.getWord());
                    keyWordArray.put(obj);
                }
            } catch (Exception e) {
                
            }
            return keyWordArray;
        }
        
        /**
         * Produces the form parseJson reads back: "kArr" and "uArr" hold each KeyWord's JSON text
         * as a string, next to SceneId, SceneName and keyWordType.
         */
        public String toJson() {
            JSONObject obj = new JSONObject();
            try {
                JSONArray kArr = new JSONArray();
                for (KeyWord kb : keyWords.values()) {
                    kArr.put(kb.toString());
                }
                obj.put("kArr", kArr);
                
                JSONArray uArr = new JSONArray();
                for (KeyWord kb : userKeyWords.values()) {
                    uArr.put(kb.toString());
                }
                obj.put("uArr", uArr);

                obj.put("SceneId", sceneId);
                obj.put("SceneName", sceneName);
                obj.put("keyWordType", keyWordType);
                
                
            } catch (Exception e) {
                
            }
            
            return obj.toString();
        }
        
    }

    /**
     * parseJson and loadJson read the same four fields. parseJson goes through the setters and
     * reports 0 or -1, while loadJson assigns directly and reports nothing.
     */
    class KeyWord{
        private String word;
        private int id;
        private int defaultThreshold36;
        private int defaultThreshold40;

        
        public KeyWord() {
            
        }
        
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public void setDefaultThreshold36(int defaultThreshold36) {
            this.defaultThreshold36 = defaultThreshold36;
        }

        public void setDefaultThreshold40(int defaultThreshold40) {
            this.defaultThreshold40 = defaultThreshold40;
        }
        
        /**
         * Returns -1 only when the text is not a JSON object. Absent fields become 0 or "" through
         * optInt and optString.
         */
        public int parseJson(String json) {
            int result = -1;
            try {
                JSONObject obj = new JSONObject(json);
                int newKeyWordId = obj.optInt("KeyWordId");
                String newKeyWord = obj.optString("KeyWord");
                int newDefaultThreshold36 = obj.optInt("DefaultThreshold36");
                int newDefaultThreshold40 = obj.optInt("DefaultThreshold40");
                this.setWord(newKeyWord);
                this.setId(newKeyWordId);
                this.setDefaultThreshold36(newDefaultThreshold36);
                this.setDefaultThreshold40(newDefaultThreshold40);

                result = 0;
            } catch (Exception e) {
                
            }
            return result;

        }
        
        /**
         * Emits the four fields as JSON text, which is exactly what loadJson and parseJson read.
         */
        @Override
        public String toString() {
            JSONObject object = new JSONObject();
            try {
                object.put("KeyWordId", id);
                object.put("KeyWord", word);
                object.put("DefaultThreshold36", defaultThreshold36);
                object.put("DefaultThreshold40", defaultThreshold40);
            } catch (Exception e) {
            
            }
            return object.toString();
        }
        
        public void loadJson(String json) {
            try {
                JSONObject object = new JSONObject(json);
                this.id = object.optInt("KeyWordId");
                this.word = object.optString("KeyWord");
                this.defaultThreshold36 = object.optInt("DefaultThreshold36");
                this.defaultThreshold40 = object.optInt("DefaultThreshold40");
            } catch (Exception e) {
            
            }
        }
    }
    

    /**
     * Scene id to scene; the four built-in ids are always put at construction, and the file can
     * add any other id. Callers lock on this map for every access shown here except
     * getKeyWordNames-style reads inside a scene.
     */
    final HashMap<Integer, Scene> scenes = new HashMap<Integer, Scene>();
    /**
     * Starts at 1, the global scene id; only stored and returned here.
     */
    private int currentScene = 1;
    
    /**
     * Returns "{}" when no scene is stored under the id; otherwise the object has keys "ScenceId"
     * and "KeyList".
     */
    String getSceneJson(int scene) {
        JSONObject jsonObj = new JSONObject();
        try {
            Scene obj = null;
            synchronized (scenes) {
                obj = scenes.get(scene);
            }
            if (obj != null) {
                jsonObj.put("ScenceId", scene);
                jsonObj.put("KeyList", obj.toKeyWordArray());
            }

        } catch (Exception e) {
            
        }

        return jsonObj.toString();
    }
    
    /**
     * Stores any value without checking that a scene exists and always returns 0.
     */
    int setCurrentScene(int s) {
        this.currentScene = s;
        return 0;
    }
    
    int getCurrentScene() {
        return currentScene;
    }
    
    /**
     * Built-in empty scenes go in first, so a scene of the same id loaded from the file replaces
     * them.
     */
    private int initScenes() {
        Scene global = createScene(TvwSession.ISS_TVW_SCENE_GLOBAL);
        Scene confirm = createScene(TvwSession.ISS_TVW_SCENE_CONFIRM);
        Scene select = createScene(TvwSession.ISS_TVW_SCENE_SELECT);
        Scene answercall =  createScene(TvwSession.ISS_TVW_SCENE_ANSWER_CALL);
        synchronized (scenes) {
            scenes.put(TvwSession.ISS_TVW_SCENE_GLOBAL, global);
            scenes.put(TvwSession.ISS_TVW_SCENE_CONFIRM, confirm);
            scenes.put(TvwSession.ISS_TVW_SCENE_SELECT, select);
            scenes.put(TvwSession.ISS_TVW_SCENE_ANSWER_CALL, answercall);
        }
        
        loadScenes();
        return 0;
    }

    private void loadScenes() {
        String filepath = scenePath + "/scence.info";
        // A null or empty result leaves only the built-in empty scenes.
        String contents = SerializedFileUtil.readObjectFromFile(filepath);
        if (!TextUtils.isEmpty(contents)) {
            try {
                // Any exception while reading the array stops loading there; scenes put before the
                // failure stay in the table.
                JSONArray array = new JSONArray(contents);
                for (int i = 0; i < array.length(); ++i) {
                    String obj = array.optString(i);
                    Scene scene = new Scene();
                    // If an element fails before SceneId is read, the scene keeps id 0 and is
                    // stored under key 0.
                    scene.parseJson(obj);
                    
                    synchronized (scenes) {
                        scenes.put(scene.sceneId, scene);
                    }
                    
                    synchronized (keyWordList) {
                        // Appends without removing duplicates, so a word used in two scenes
                        // appears twice in keyWordList.
                        keyWordList.addAll(scene.getKeyWordNames());
                    }
                    
                }
            } catch (Exception e) {
                
            }
        }
    }
    
    /**
     * Returns 0 when a non-null scene is stored under sceneId and -1 otherwise.
     */
    int checkScene(int sceneId, int keyWordId, int score) {
        Scene obj = null;
        synchronized (scenes) {
            if (!scenes.containsKey(sceneId)) {
                return -1;
            }
            
            obj = scenes.get(sceneId);
        }
        
        if (obj == null) {
            return -1;
        }
        
        return 0;
    }

    /**
     * Swaps the stored scene for an empty one of the same id and name, then reports with isUser
     * false. Returns 10000 without a callback or for an unknown id, and 0 after notifying. With
     * keyWordList [a,b,c] and old names [b], the callback receives [a,c].
     */
    int resetScene(int sceneId) {
        if (callback == null) {
            return 10000;
        }
        Scene newScene = createScene(sceneId);
        Scene oldScene = null;
        ArrayList<String> oldKeyWords = null;
        synchronized (scenes) {
            if (scenes.containsKey(sceneId)) {
                oldScene = scenes.remove(sceneId);
                oldKeyWords = new ArrayList<String>(oldScene.getKeyWordNames());
            } else {
                return 10000;
            }

            // The empty scene is already in the table when the callback runs.
            scenes.put(sceneId, newScene);
            
        }
        
        ArrayList<String> allKeyWords = new ArrayList<String>();
        synchronized (keyWordList) {
            allKeyWords.addAll(keyWordList);
        }
        
        // removeAll drops every occurrence, so a word the old scene shared with another scene also
        // leaves the list.
        allKeyWords.removeAll(oldKeyWords);
        if (callback != null) {
            callback.onSceneChanged(sceneId, allKeyWords, newScene, oldScene, false);
            return 0;
        }
        
        synchronized (scenes) {
            scenes.put(sceneId, oldScene);
        }
        
        return -2;
    }

    /**
     * Merges the parsed user keywords into the existing scene object. That modified scene goes to
     * the callback as newScene, and a pre-change copy goes as oldScene. On success the table holds
     * no entry for sceneId until saveScene or putScene stores one. A parse error or missing
     * callback puts the copy back and returns -2.
     */
    int setKeyWords(int sceneId, String json) {
        Scene oldScene = null;
        synchronized (scenes) {
            if (!scenes.containsKey(sceneId)) {
                return -1;
            }
            
            oldScene = scenes.remove(sceneId);
        }
        
        if (oldScene == null) {
            return -1;
        }
        
        // Must be copied before parseKeyWords mutates oldScene, or the restore on failure would
        // keep the new keywords.
        Scene backup = new Scene(oldScene);
        
        int result = oldScene.parseKeyWords(json);
        boolean success = false;
        if (result == 0) {
            ArrayList<String> allKeyWords = new ArrayList<String>();
            synchronized (keyWordList) {
                allKeyWords.addAll(keyWordList);
            }

            ArrayList<String> keyWords = oldScene.getKeyWordNames();

            // Removing then re-adding this scene's names keeps them from doubling; keyWordList
            // [a,b] with scene names [b,c] becomes [a] and then [a,b,c].
            allKeyWords.removeAll(keyWords);
            allKeyWords.addAll(keyWords);
            success = notifyCallback(sceneId, allKeyWords, oldScene, backup);
        }
        
        if (!success) {
            synchronized (scenes) {
                scenes.put(sceneId, backup);
            }
            return -2;
        }
        
        return result;
    }

    /**
     * Builds a fresh scene holding only the parsed keywords, so the previous default and user
     * keywords of that id are dropped. The list sent is keyWordList minus the old names plus the
     * new ones. With [a,b,c], old [b,c] and new [c,d], it goes [a], then [a,c,d].
     */
    int addKeyWords(int sceneId, String json) {
        Scene newScene = createScene(sceneId);
        if (newScene == null) {
            return -1;
        }
        Scene oldScene = null;
        ArrayList<String> oldKeyWords = null;
        synchronized (scenes) {
            if (scenes.containsKey(sceneId)) {
                oldScene = scenes.remove(sceneId);
                oldKeyWords = new ArrayList<String>(oldScene.getKeyWordNames());
            }
        }
        
        int result = newScene.parseKeyWords(json);
        boolean success = false;
        if (result == 0) {
            ArrayList<String> allKeyWords = new ArrayList<String>();
            synchronized (keyWordList) {
                allKeyWords.addAll(keyWordList);
            }

            if (oldKeyWords != null) {
                allKeyWords.removeAll(oldKeyWords);
            }

            ArrayList<String> newKeyWords = newScene.getKeyWordNames();
            allKeyWords.removeAll(newKeyWords);
            allKeyWords.addAll(newKeyWords);
            success = notifyCallback(sceneId, allKeyWords, newScene, oldScene);
        }
        
        // Without a previous scene there is nothing to restore. A parse error then returns -1, and
        // a missing callback returns the parse result 0.
        if (!success && oldScene != null) {
            synchronized (scenes) {
                scenes.put(sceneId, oldScene);
            }
            return -2;
        }
        
        return result;
    }

    /**
     * The four built-in ids get fixed names; any other id gets a scene with a null name.
     */
    private Scene createScene(int sceneId) {
        Scene scene = new Scene();
        scene.setSceneId(sceneId);
        switch(sceneId) {
            case TvwSession.ISS_TVW_SCENE_GLOBAL:
                scene.setSceneName("Global");
                break;
            case TvwSession.ISS_TVW_SCENE_CONFIRM:
                scene.setSceneName("Confirm");
                break;
            case TvwSession.ISS_TVW_SCENE_SELECT:
                scene.setSceneName("Select");
                break;
            case TvwSession.ISS_TVW_SCENE_ANSWER_CALL:
                scene.setSceneName("AnswerCall");
                break;
            default:
                break;
        }
        return scene;
    }
    
    /**
     * Reports with isUser true; returns false only when there is no callback.
     */
    private boolean notifyCallback(int sceneId, ArrayList<String> allKeyWords, Scene newScene, Scene oldScene) {
        if (callback != null) {
            callback.onSceneChanged(sceneId, allKeyWords, newScene, oldScene, true);
            return true;
        }

        return false;
    }
    
    /**
     * Installs the scene and replaces keyWordList with the given list, then persists
     * asynchronously.
     */
    void saveScene(int sceneId, List<String> allKeyWords, Scene newScene) {
        synchronized (scenes) {
            scenes.put(sceneId, newScene);
        }
        
        synchronized (keyWordList) {
            keyWordList.clear();
            keyWordList.addAll(allKeyWords);
        }

        // Every call starts its own thread.
        new Thread(writeTask, "WriteScenceConfig").start();
    }
    
    // Persists all scenes to the scene config file.
    Runnable writeTask = new Runnable() {

        // Serialises the whole table each time, so the file always reflects every scene present at
        // write time.
        @Override
        public void run() {
            // this is the Runnable, shared by all write threads, so overlapping saves write the
            // file one at a time.
            synchronized (this) {
                JSONArray array = new JSONArray();
                synchronized (scenes) {
                    for (Scene scn : scenes.values()) {
                        if (scn == null) {
                            continue;
                        }

                        // Each entry is the scene's JSON text stored as a string, matching how
                        // loadScenes reads elements with optString and parseJson.
                        array.put(scn.toJson());
                    }
                }

                String filepath = scenePath + "/scence.info";
                SerializedFileUtil.writeObjectToFile(filepath, Context.MODE_PRIVATE,
                        array.toString());
            }
        }
        
    };
    
    /**
     * Stores directly, without a callback, a keyWordList update or a file write.
     */
    void putScene(int scene, Scene obj) {
        synchronized (scenes) {
            scenes.put(scene, obj);
        }
    }
}
