/*
 * Contract through which UpdateAgent reads one check result; only getTitle has a default, which is
 * empty text.
 */
package com.evnotia.adapter;

public abstract class IVersionAdapter {
    public String getTitle() {
        return "";
    }

    public abstract String getVersionDescription();

    public abstract String getDownloadUrl();

    public abstract String getVersionNumber();

    public abstract boolean isForce();
}
