/*
 * Builds or reuses the view Gloading shows for a status and styles it from the holder's data
 * before setting that status. A HashMap of data is walked entry by entry: an int array value sets
 * the empty or failed text and image for its key, while String and Integer values toggle the
 * message, dark theme, top weight and background color. A String as the whole data only switches
 * message visibility. Data of any other type leaves the view's styling as it was.
 */
package com.melnetor.radioplayer.baselibrary.gloading;

import android.view.View;

import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

import java.util.HashMap;
import java.util.Set;

public class MelneTorGLoadingAdapter implements Gloading.Adapter {
    @Override
    public View getView(Gloading.Holder holder, View convertView, int status) {
        // Gloading passes back the earlier view as convertView; it is reused only when it is this
        // type, otherwise a new one is built with the holder's retry task.
        GlobalLoadingStatusView loadingStatusView = convertView instanceof GlobalLoadingStatusView ? (GlobalLoadingStatusView) convertView : null;
        if (loadingStatusView == null) {
            loadingStatusView = new GlobalLoadingStatusView(holder.getContext(), holder.getRetryTask());
        }
        Object data = holder.getData();
        if (data != null) {
            if (data instanceof HashMap) {
                int[] styleValues = null;
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> hashMap = (HashMap<Object, Object>) data;
                Set<Object> set = hashMap.keySet();
                // styleValues holds the current entry's array only: it is set for an int array
                // value and nulled for any other, so an array never carries over to the next key.
                for (Object obj : set) {
                    Object value = hashMap.get(obj);
                    if (value instanceof int[]) {
                        styleValues = (int[]) value;
                    } else {
                        if (value instanceof String) {
                            // The hide marker is matched against the value, while the other three
                            // are matched against the key, and they need a String value other than
                            // that marker.
                            if (StatusConstant.HIDE_LOADING_STATUS_MSG.equals(value)) {
                                loadingStatusView.setMsgViewVisibility(false);
                            } else if (StatusConstant.DARK.equals(obj)) {
                                loadingStatusView.setDarkTheme(1);
                            } else if (StatusConstant.DARK2.equals(obj)) {
                                loadingStatusView.setDarkTheme(2);
                            } else if (StatusConstant.TOP_WEIGHT.equals(obj)) {
                                loadingStatusView.updateTopWeight();
                            }
                        } else if (value instanceof Integer) {
                            int color = (int) value;
                            // The Integer is passed through ApplicationUtils.getColor before use,
                            // and it applies only under the BG_COLOR_RES key.
                            if (StatusConstant.BG_COLOR_RES.equals(obj)) {
                                loadingStatusView.setBackgroundColor(ApplicationUtils.getColor(color));
                            }
                        }
                        styleValues = null;
                    }

                    // For example, the entry "empty" to EMPTY_SEARCH calls setEmptyStyle with its
                    // string id and then its image id.
                    if (styleValues != null && obj instanceof String) {
                        String style = (String) obj;
                        if (StatusConstant.EMPTY.equals(style)) {
                            // Arrays whose length is not two are skipped without any error.
                            if (styleValues.length == 2) {
                                loadingStatusView.setEmptyStyle(styleValues[0], styleValues[1]);
                            }
                        } else if (StatusConstant.FAILED.equals(style)) {
                            if (styleValues.length == 2) {
                                loadingStatusView.setFailedStyle(styleValues[0], styleValues[1]);
                            }
                        }
                    }
                }
            } else if (data instanceof String) {
                if (StatusConstant.HIDE_LOADING_STATUS_MSG.equals(data)) {
                    loadingStatusView.setMsgViewVisibility(false);
                } else {
                    loadingStatusView.setMsgViewVisibility(true);
                }
            }
        }
        // The status is set after all styling, which is applied to the view first.
        loadingStatusView.setStatus(status);
        return loadingStatusView;
    }
}
