/*
 * Defines paged loading of playlist tracks and a factory that picks a loader implementation by
 * playlist type. Implementations are registered per type with registerLoader; getPageLoader
 * instantiates the registered class, calls init with the page and returns it. Loaded tracks and
 * failures are delivered through PageCallback.
 */
package com.galnevex.businesssdk.player.entity;

import com.galnevex.businesssdk.utils.ClassUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface PlaylistLoader {
    int getTotalCount();

    boolean hasNextPage();

    boolean hasPreviousPage();

    void init(PlaylistPage page);

    void loadNextPage();

    void loadPreviousPage();

    void setCallback(PlaylistLoader.PageCallback cb);

    interface PageCallback {
        void onLoadFailure(Throwable err);

        void onLoadSuccess(int startIndex, List<Playable> tracks);
    }

    class Factory {
        /**
         * Shared fallback that reports no tracks and no pages and ignores every call; it is
         * returned whenever no usable loader exists.
         */
        private static final PlaylistLoader DEFAULT_PAGE_LOADER = new PlaylistLoader() {
            public int getTotalCount() {
                return 0;
            }

            public boolean hasNextPage() {
                return false;
            }

            public boolean hasPreviousPage() {
                return false;
            }

            public void init(PlaylistPage page) {
            }

            public void loadNextPage() {
            }

            public void loadPreviousPage() {
            }

            public void setCallback(PlaylistLoader.PageCallback cb) {
            }
        };
        /**
         * Maps playlist type to loader class; a later registration for the same type replaces the
         * earlier one.
         */
        private static final Map<Integer, Class<? extends PlaylistLoader>> pageLoaderMap = new HashMap<>();

        public static PlaylistLoader getPageLoader(PlaylistPage page) {
            // A type with no registration falls back to the default loader, so registration must
            // come before this lookup to take effect.
            Class c = pageLoaderMap.get(page.getPlaylistType());
            if (c != null) {
                PlaylistLoader loader = (PlaylistLoader) ClassUtil.createFromClass(c);
                // When ClassUtil yields no instance, the default loader is returned instead.
                if (loader == null) {
                    return DEFAULT_PAGE_LOADER;
                } else {
                    // init runs before the loader is handed out, so callers get a loader already
                    // bound to this page.
                    loader.init(page);
                    return loader;
                }
            } else {
                return DEFAULT_PAGE_LOADER;
            }
        }

        public static void registerLoader(int playlistType, Class<? extends PlaylistLoader> pageLoaderType) {
            pageLoaderMap.put(playlistType, pageLoaderType);
        }
    }
}
