package com.galnevex.businesssdk.player.command;

import android.content.Context;
import android.content.Intent;

import com.galnevex.businesssdk.player.core.local.PlayerService;

/**
 * Sends a player command ("com.fmxos.player.play", ".pause", ".toggle", ".pre", ".next", ".stop")
 * to PlayerService, whose onStartCommand runs it on the engine.
 */
public class CommandFactory {
    private static volatile CommandFactory sInstance;
    private final Context context;

    private CommandFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CommandFactory getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CommandFactory.class) {
                if (sInstance == null) {
                    sInstance = new CommandFactory(context);
                }
            }
        }
        return sInstance;
    }

    public void sendCommand(String action) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(action);
        context.startService(intent);
    }
}
