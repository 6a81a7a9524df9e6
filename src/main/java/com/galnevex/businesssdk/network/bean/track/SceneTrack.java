/*
 * Wraps a list of Track objects in a public field that may be null.
 */
package com.galnevex.businesssdk.network.bean.track;

import java.util.List;

public class SceneTrack {

    public List<Track> tracks;

}
