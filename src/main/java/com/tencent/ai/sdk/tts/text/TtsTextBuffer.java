/*
 * Holds a text string that grows one character at a time, plus a position (starting at -1),
 * finished and paused flags and a limit (default 2), behind package-private accessors.
 */
package com.tencent.ai.sdk.tts.text;

class TtsTextBuffer {
    private int position = -1;
    private String text = "";
    private boolean finished = false;
    private boolean paused = false;
    private int limit = 2;
    
    TtsTextBuffer() {
    }
    
    /**
     * Restores an empty string if text is null, then concatenates, copying the whole text on each
     * call. Returns the full accumulated text: appending 'a' then 'b' returns "ab".
     */
    String append(char ch) {
        if (this.text == null) {
            this.text = "";
        }
        this.text += ch;
        return this.text;
    }
    
    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    String getText() {
        return text;
    }
    
    void setFinished(boolean finished) {
        this.finished = finished;
    }
    
    boolean isFinished() {
        return finished;
    }

    boolean isPaused() {
        return paused;
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    void setLimit(int limit) {
        this.limit = limit;
    }
}
