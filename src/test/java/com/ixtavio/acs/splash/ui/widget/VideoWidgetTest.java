/*
 * Plays a video path through the widget with Robolectric's shadow media player and records the
 * listener events in order. The helper registers media info for the path before creating the
 * widget, attaches a recording listener and sets the path. Each test then advances the main looper
 * by 2 s so the scheduled playback events run.
 */
package com.ixtavio.acs.splash.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.ixtavio.acs.splash.ui.listener.IVideoActionListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoWidgetTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private VideoWidget play(String path, ShadowMediaPlayer.MediaInfo info) {
        // Registered before the path is set so the shadow player finds media info for this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        VideoWidget widget = new VideoWidget(RuntimeEnvironment.getApplication());
        widget.setIVideoActionListener(new IVideoActionListener() {
            @Override public void onPlayStart() { events.add("start"); }
            @Override public void onPlayEnd() { events.add("end"); }
            @Override public void onPlayError(int what, int extra) { events.add("error " + what + "," + extra); }
        });
        assertTrue(widget.setVideoPath(path));
        return widget;
    }

    @Test
    public void reportsStartAndEnd() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // Rendering start is scheduled at 10 ms; with a length of 1000 ms, the 2 s idle also
        // reaches completion, so the events expected are start and then end.
        info.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        VideoWidget widget = play("/ad/video.mp4", info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(List.of("start", "end"), events);
        // The duration is the 1000 ms given in the media info.
        assertEquals(1000, widget.getVideoDuration());
    }

    @Test
    public void reportsErrors() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // The error fires at 100 ms, long before the 1000 ms end.
        info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        play("/ad/broken.mp4", info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // In the platform, MEDIA_ERROR_UNKNOWN is 1 and MEDIA_ERROR_IO is -1004, which gives
        // "error 1,-1004"; no start or end event is recorded.
        assertEquals(List.of("error 1,-1004"), events);
    }
}
