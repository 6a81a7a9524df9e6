package com.eldavan.melnetor.find.music;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.standin.backend.SessionStandIn;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared set-up for the music pages' tests: the app's start with user 7's verified session. */
final class MusicPageRig {
    private MusicPageRig() {
    }

    static SessionStandIn start() throws Exception {
        return AppStart.boot();
    }

    static void stop() {
        AppStart.stop();
    }

    /** Starts the screen as its route does, with the "id" extra (and any more extras given). */
    static <T extends Activity> T open(Class<T> screen, long id, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("id", id);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return AppStart.open(screen, intent);
    }

    /** The last request the page sent with this command number. */
    static byte[] lastSent(SessionStandIn session, int command) throws InterruptedException {
        await(() -> !session.received(command).isEmpty());
        List<byte[]> sent = session.received(command);
        return sent.get(sent.size() - 1);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }

    /** Whether the view or one of its children shows this text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
