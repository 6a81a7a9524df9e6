/*
 * Helpers over Track lists: finding the index of a track by its data id and joining track ids into
 * a comma-separated string.
 */
package com.galnevex.businesssdk.player.util;

import com.galnevex.businesssdk.network.bean.track.Track;

import java.util.List;

public class TrackUtils {
	public static final String KEY_SELECT_RECOMMEND_TAB_ID = "key_select_recommend_tab_id";
	public static final String KEY_SELECT_RECOMMEND_TAB_NAME = "key_select_recommend_tab_name";
	private static final String TAG = "TrackUtils";

	public static int getPositionByTrackId(List<Track> data, long currentTrackId) {
		if (CommonUtils.isNullOrEmpty(data)) return 0;

		for (int i = 0; i < data.size(); i++) {
			Track track = data.get(i);
			// Null entries are skipped, and a missing id returns 0, the same as a match at the
			// first position.
			if (track == null) continue;
			if (track.getDataId() == currentTrackId) {
				return i;
			}
		}
		return 0;
	}

	public static String getTrackIds(List<Track> tracks) {
		if (tracks == null || tracks.isEmpty()) return "";
		StringBuilder sb = new StringBuilder();
		for (Track sampleTrack : tracks) {
			sb.append(sampleTrack.getDataId()).append(",");
		}
		// Every id is followed by a comma, so dropping the last character removes the trailing
		// one; e.g. ids 7 and 12 build "7,12," and return "7,12".
		if (sb.length() > 1) {
			return sb.substring(0, sb.length() - 1);
		} else return "";
	}
}
