package com.galnevex.businesssdk.player.core.interceptor;

/**
 * Turns a playable's URL into the one the player opens; PlayerService takes the configured class
 * or DefaultPlayerInterceptor.
 */
public interface PlayerInterceptor {
    String convertAudioUrl(String url);

    class DefaultPlayerInterceptor implements PlayerInterceptor {
        @Override
        public String convertAudioUrl(String url) {
            return url;
        }
    }
}
