/*
 * Copies a fixed set of extra fields from one Playable to another without overwriting values the
 * target already has, and can log which of those fields are set on a single Playable. Both methods
 * walk the same METADATA_KEYS list and choose the typed getter by key name: one key is read as a
 * boolean, two as ints and the rest as strings. A key added to the list therefore falls into the
 * string branch unless a matching type check is added in both methods.
 */
package com.galnevex.businesssdk.player.util;

import com.galnevex.businesssdk.BuilderFactory;
import com.galnevex.businesssdk.ExceptionLogger;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.utils.Logger;

/**
 * 播放器元数据传递辅助类
 * 通过Playable的扩展字段传递元数据
 */
public class PlayableMetadataHelper {
    private static final String TAG = "PlayableMetadataHelper";
    
    // 需要传递的元数据key列表
    private static final String[] METADATA_KEYS = {
        "listenPackageId",
        "original_track_duration",
        "url_duration", 
        "fzs_preview_mode"
    };
    
    /**
     * 传递元数据 - 从src复制到dst
     * @param src 源Playable
     * @param dst 目标Playable
     */
    public static void transferMetadata(Playable src, Playable dst) {
        if (src == null || dst == null) return;
        
        Logger.d(TAG, BuilderFactory.newBuilder("传递元数据: 从[").append(src.getId()).append("]到[").append(dst.getId()).append("]").toString());
        
        // Each key is handled in its own try block, so an exception on one key is logged and the
        // loop moves on to the next key.
        for (String key : METADATA_KEYS) {
            try {
                if ("fzs_preview_mode".equals(key)) {
                    // 布尔类型的元数据需要特殊处理
                    boolean srcValue = src.getExtraBoolean(key);
                    boolean dstValue = dst.getExtraBoolean(key);
                    // A false source value is never copied, so this branch can only turn a false
                    // target into true.
                    if (srcValue && !dstValue) { // 只有在源有值且目标无值时才传递
                        dst.putExtraBoolean(key, srcValue);
                        Logger.d(TAG, "传递布尔型元数据 " + key + ": " + srcValue);
                    }
                } else if ("original_track_duration".equals(key) || "url_duration".equals(key)) {
                    // 整型类型的元数据
                    int srcValue = src.getExtraInt(key);
                    int dstValue = dst.getExtraInt(key);
                    // Zero and negative source values are skipped, and only a target of exactly 0
                    // counts as empty; e.g. source 180 with target 0 sets the target to 180, while
                    // source 180 with target 95 leaves 95.
                    if (srcValue > 0 && dstValue == 0) { // 只有在源有值且目标无值时才传递
                        dst.putExtraInt(key, srcValue);
                        Logger.d(TAG, "传递整型元数据 " + key + ": " + srcValue);
                    }
                } else {
                    // 字符串类型的元数据
                    String srcValue = src.getExtraString(key);
                    String dstValue = dst.getExtraString(key);
                    // Null and empty strings are treated alike on both sides: the target is filled
                    // only when it is null or empty and the source is neither.
                    if (srcValue != null && !srcValue.isEmpty() && (dstValue == null || dstValue.isEmpty())) {
                        dst.putExtraString(key, srcValue);
                        Logger.d(TAG, "传递字符串元数据 " + key + ": " + srcValue);
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logError(e, new StringBuilder().append("传递元数据失败 ").append(key).append(": "), TAG);
            }
        }
    }
    
    /**
     * 检查并打印指定Playable的元数据
     * @param playable 目标Playable
     */
    public static void clearMetadata(Playable playable) {
        if (playable == null) return;
        
        // Only logs the keys that hold a non-default value (true, above zero, or non-empty) and
        // writes nothing to the Playable.
        for (String key : METADATA_KEYS) {
            try {
                if ("fzs_preview_mode".equals(key)) {
                    // 检查布尔类型元数据
                    boolean value = playable.getExtraBoolean(key);
                    if (value) {
                        Logger.d(TAG, "发现元数据 " + key + ": " + value);
                    }
                } else if ("original_track_duration".equals(key) || "url_duration".equals(key)) {
                    // 检查整型元数据
                    int value = playable.getExtraInt(key);
                    if (value > 0) {
                        Logger.d(TAG, "发现元数据 " + key + ": " + value);
                    }
                } else {
                    // 检查字符串元数据
                    String value = playable.getExtraString(key);
                    if (value != null && !value.isEmpty()) {
                        Logger.d(TAG, "发现元数据 " + key + ": " + value);
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logError(e, new StringBuilder().append("检查元数据失败 ").append(key).append(": "), TAG);
            }
        }
    }
}
