// Stand-in support shared by the ad SDK stand-ins (Google Mobile Ads, Pangle, Vungle): the plain
// full-screen screen that their ads (and the AdMob inspector) open in, the main-thread post of their
// callbacks, and the rule that a unit id containing "error" or "fail" gets an error.
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Locale;

public class AdScreen extends Activity {
    /** What the screen reports: shown when it opens, clicked on a tap, closed when it goes. */
    public interface Events {
        void onShown();

        void onClicked();

        void onClosed();
    }

    private static Events next;
    private Events events;

    public static void open(Context from, Class<? extends AdScreen> screen, Events events) {
        next = events;
        Intent intent = new Intent(from, screen);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static boolean fails(String unitId) {
        String id = unitId == null ? "" : unitId.toLowerCase(Locale.ROOT);
        return id.contains("error") || id.contains("fail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        events = next;
        next = null;
        View content = new View(this);
        content.setOnClickListener(v -> {
            if (events != null) events.onClicked();
        });
        setContentView(content);
        if (events != null) events.onShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (events != null) events.onClosed();
        events = null;
    }
}
