package com.melnetor.radioplayer.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.melnetor.radioplayer.MainActivity;
import com.melnetor.radioplayer.R;
import com.melnetor.radioplayer.util.Constants;

/**
 * The playback notification (foreground, on the service): the title and text that the Flutter side
 * gives, with lican and userId kept in its extras; previous, play, pause, next and close buttons, which
 * the service hands to Flutter; a tap opens the app on its music page (Constants.toMusicPage).
 */
public class NotificationPlayer {
    private final Service service;

    public NotificationPlayer(Service service) {
        this.service = service;
    }

    public void loadNotification(String contentTitle, String contentText, String lican, String userId) {
        if (Build.VERSION.SDK_INT >= 26) {
            service.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(Constants.channelId, Constants.notifyAPPName, NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(service, MainActivity.class).setData(Uri.parse(Constants.toMusicPage))
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle extras = new Bundle();
        extras.putString("lican", lican);
        extras.putString("userId", userId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, Constants.channelId)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setExtras(extras)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(service, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .addAction(android.R.drawable.ic_media_previous, service.getString(R.string.flutter_notify_previous), button(Constants.playerPrevious))
                .addAction(android.R.drawable.ic_media_play, service.getString(R.string.flutter_notify_play), button(Constants.playerPlay))
                .addAction(android.R.drawable.ic_media_pause, service.getString(R.string.flutter_notify_pause), button(Constants.playerPause))
                .addAction(android.R.drawable.ic_media_next, service.getString(R.string.flutter_notify_next), button(Constants.playerNext))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, service.getString(R.string.flutter_notify_close), button(Constants.playerCancelled));
        service.startForeground(Constants.notifyNormal, builder.build());
    }

    public void stopForeground() {
        service.stopForeground(true);
    }

    private PendingIntent button(String type) {
        Intent intent = new Intent(NotificationService.ACTION_BUTTON).setPackage(service.getPackageName())
                .putExtra(NotificationService.EXTRA_TYPE, type);
        return PendingIntent.getBroadcast(service, type.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
