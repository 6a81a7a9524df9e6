package com.evnotia.bean;

/**
 * Wraps a response's update section; DefaultSampleAdapter treats a null section as no update.
 */
public class VersionBody {
    private Version update;

    public Version getUpdate() {
        return update;
    }

    public void setUpdate(Version update) {
        this.update = update;
    }
}
