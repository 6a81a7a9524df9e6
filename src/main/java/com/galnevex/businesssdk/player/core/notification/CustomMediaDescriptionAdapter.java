/*
 * Supplies the title, artist line, artwork and tap action that PlayerNotificationManager shows,
 * reading each value from the current Playable of the FxPlayerManager singleton rather than from
 * the Player argument. Artwork is loaded asynchronously through ImageUpdater: getCurrentLargeIcon
 * returns the last loaded bitmap at once and hands the new one to the manager's callback when it
 * arrives.
 */
package com.galnevex.businesssdk.player.core.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.galnevex.businesssdk.player.core.local.FxPlayerManager;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.util.LaunchIntent;
import com.galnevex.businesssdk.utils.Logger;

public class CustomMediaDescriptionAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {

    private static final String TAG = "CustomMediaDescriptionAdapter";
    private final Context context;
    private final ImageUpdater imageUpdater;
    /**
     * Last bitmap delivered by ImageUpdater; written from the load callback on the main thread and
     * returned by the next getCurrentLargeIcon call.
     */
    private Bitmap currentLargeIcon;

    public CustomMediaDescriptionAdapter(Context context) {
        this.context = context;
        imageUpdater = new ImageUpdater(context);
    }

    @Override
    public PendingIntent createCurrentContentIntent(Player player) {
        Logger.d(TAG, "createCurrentContentIntent");
        Intent intent = LaunchIntent.get(context);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // intent; Android 12 and later require PendingIntents to declare mutability, hence
        // FLAG_IMMUTABLE.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public CharSequence getCurrentContentText(Player player) {
        Logger.d(TAG, "getCurrentContentText ");
        Playable playable = FxPlayerManager.getInstance(context).getCurrentPlayable();
        if (playable != null && !TextUtils.isEmpty(playable.getArtist())) {
            return playable.getArtist();
        }
        // Fallback label used when there is no current playable or its artist is null or empty;
        // getCurrentContentTitle does the same for the title.
        return "未知艺术家";
    }

    @Override
    public CharSequence getCurrentContentTitle(Player player) {
        Logger.d(TAG, "getCurrentContentTitle");
        Playable playable = FxPlayerManager.getInstance(context).getCurrentPlayable();
        if (playable != null && !TextUtils.isEmpty(playable.getTitle())) {
            return playable.getTitle();
        }
        return "未知标题";
    }

    @Override
    public Bitmap getCurrentLargeIcon(Player player, final PlayerNotificationManager.BitmapCallback callback) {
        Logger.d(TAG, "getCurrentLargeIcon ");
        Playable playable = FxPlayerManager.getInstance(context).getCurrentPlayable();
        if (playable != null && !TextUtils.isEmpty(playable.getImgUrl())) {
            String imgUrl = playable.getImgUrl();
            // Starts a new load on every call; until it finishes, the return below still yields
            // the previous bitmap, possibly an earlier track's artwork, and the new one arrives
            // through callback.onBitmap.
            imageUpdater.updateImage(imgUrl, new ImageUpdater.OnImageCallback() {
                @Override
                public void onUpdate(Bitmap bitmap) {
                    Logger.d(TAG, "getCurrentLargeIcon onUpdate");
                    currentLargeIcon = bitmap;
                    callback.onBitmap(bitmap);
                }
            });
        } else {
            currentLargeIcon = null;
        }
        // When there is no image URL no load starts, and the cached bitmap from an earlier track
        // is dropped so no artwork is shown.
        return currentLargeIcon;
    }
}
