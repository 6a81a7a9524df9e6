package com.evnotia.bean;

/**
 * Holds the three alternative update entries a response can carry. DefaultSampleAdapter takes the
 * first non-null one in the order force, notice, quiet, so a force entry wins over the others.
 */
public class Version {
    private VersionInfo force;
    private VersionInfo notice;
    private VersionInfo quiet;
    public VersionInfo getForce() {
        return force;
    }

    public void setForce(VersionInfo force) {
        this.force = force;
    }

    public VersionInfo getNotice() {
        return notice;
    }

    public void setNotice(VersionInfo notice) {
        this.notice = notice;
    }

    public VersionInfo getQuiet() {
        return quiet;
    }

    public void setQuiet(VersionInfo quiet) {
        this.quiet = quiet;
    }
}
