// Stand-in for the OAPS download service (the app store's download service, not on this device):
// a download starts, reports its status and progress to the listeners of its package on the main
// thread, and finishes, without network; nothing is installed. A test may switch the service off.
package com.fenrenia.oaps.api.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadApi {

    /** Whether the store's download service is on the device. */
    public static volatile boolean available = true;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, DownloadStatus> STATUS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> PROGRESS = new ConcurrentHashMap<>();
    private static final Map<String, List<Listener>> LISTENERS = new ConcurrentHashMap<>();
    private static volatile Context context;

    /** status: a DownloadStatus index; progress and percent: how much is downloaded, 0 to 100. */
    public interface Listener {
        void onChange(int status, int progress, float percent);
    }

    private DownloadApi() {
    }

    public static void init(Context context) {
        DownloadApi.context = context.getApplicationContext();
    }

    public static boolean isSupported() {
        return available && context != null;
    }

    public static DownloadStatus getStatus(String pkg) {
        return STATUS.getOrDefault(pkg, DownloadStatus.UNINITIALIZED);
    }

    public static void start(String pkg) {
        if (!isSupported()) {
            report(pkg, DownloadStatus.FAILED);
        } else if (getStatus(pkg) != DownloadStatus.STARTED) {
            report(pkg, DownloadStatus.STARTED);
            MAIN.post(() -> step(pkg));
        }
    }

    public static void pause(String pkg) {
        if (getStatus(pkg) == DownloadStatus.STARTED) {
            report(pkg, DownloadStatus.PAUSED);
        }
    }

    public static void addListener(String pkg, Listener listener) {
        LISTENERS.computeIfAbsent(pkg, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public static void removeListener(String pkg, Listener listener) {
        LISTENERS.getOrDefault(pkg, Collections.emptyList()).remove(listener);
    }

    /** Half the package at a time, while it is not paused. */
    private static void step(String pkg) {
        if (getStatus(pkg) != DownloadStatus.STARTED) {
            return;
        }
        int progress = Math.min(100, PROGRESS.getOrDefault(pkg, 0) + 50);
        PROGRESS.put(pkg, progress);
        if (progress < 100) {
            report(pkg, DownloadStatus.STARTED);
            MAIN.post(() -> step(pkg));
        } else {
            report(pkg, DownloadStatus.FINISHED);
        }
    }

    private static void report(String pkg, DownloadStatus status) {
        STATUS.put(pkg, status);
        int progress = PROGRESS.getOrDefault(pkg, 0);
        MAIN.post(() -> {
            for (Listener listener : LISTENERS.getOrDefault(pkg, Collections.emptyList())) {
                listener.onChange(status.index(), progress, progress);
            }
        });
    }
}
