/*
 * Applies a new keyword list to the recognizer on the background thread that
 * TvwSolution.onSceneChanged starts. It creates the dictionary and sends the words wrapped in a
 * UserInfo. On success it hands the scene to engine.saveScene with doneListener; on failure it
 * hands it back to engine.putScene with callback.
 */
package com.tencent.ai.sdk.tvw;

import com.tencent.ai.sdk.jni.UserInfo;

import java.util.List;

class KeywordsChangeTask implements Runnable {

    final TvwSolution outer;
    final List keywords;
    final int requestId;
    final SceneKeyWords.Scene callback;
    final boolean notifyResult;
    final SceneKeyWords.Scene doneListener;

    KeywordsChangeTask(TvwSolution outer, List keywords, int requestId,
                       SceneKeyWords.Scene callback,
                       boolean notifyResult,
                       SceneKeyWords.Scene doneListener) {
        this.outer = outer;
        this.keywords = keywords;
        this.requestId = requestId;
        this.callback = callback;
        this.notifyResult = notifyResult;
        this.doneListener = doneListener;
    }

    @Override
    public void run() {
        int code = 0;
        // A dictionary failure is always reported with code 20001, whatever notifyResult says, and
        // no keywords are sent.
        if (outer.tsr.createDict() != 0) {
            outer.notifyError(20001L, "初始化免唤醒配置出现问题");
            return;
        }
        // an empty keyword list is sent with a placeholder word, which is removed again afterwards
        boolean isEmpty = keywords.size() == 0;
        if (isEmpty) {
            // The caller's list is changed in place, so it must be mutable.
            keywords.add("1234");
        }
        UserInfo userInfo = new UserInfo(keywords);
        code = outer.tsr.setKeyWords(userInfo);
        if (isEmpty) {
            keywords.clear();
        }
        if (code != 0) {
            outer.engine.putScene(requestId, callback);
            if (notifyResult) {
                outer.notifyError(20001L, "设置动态唤醒词失败");
            }
        } else {
            outer.engine.saveScene(requestId, keywords, doneListener);
            if (notifyResult) {
                outer.notifyError(20000L, "设置动态唤醒词成功");
            }
        }

    }
}
