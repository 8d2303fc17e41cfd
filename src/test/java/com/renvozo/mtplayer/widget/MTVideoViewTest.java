package com.renvozo.mtplayer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.ViewGroup;

import com.renvozo.uue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.MediaPlayerWrapper;

/**
 * The share screen's video (emoticon_share_video): MTVideoView plays a recorded file through the
 * platform player, waiting for its texture, looping, pausing and resuming.
 */
@RunWith(RobolectricTestRunner.class)
public class MTVideoViewTest {

    @Test
    public void aLocalFilePlaysOnceTheSurfaceIsThere() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = new File(activity.getFilesDir(), "20260101120000.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(3000, 10));

        MTVideoView videoView = (MTVideoView) LayoutInflater.from(activity)
                .inflate(R.layout.emoticon_share_video, (ViewGroup) activity.findViewById(android.R.id.content), false);
        final List<String> events = new ArrayList<>();
        videoView.setOnPreparedListener(new MediaPlayerWrapper.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayerWrapper mp) {
                events.add("prepared");
            }
        });
        videoView.setOnErrorListener(new MediaPlayerWrapper.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayerWrapper mp, int what, int extra) {
                events.add("error " + what);
                return false;
            }
        });
        videoView.setLooping(true);
        // EmoticonShareFragment.showShareResult.
        videoView.setVideoPath(video.getPath());
        videoView.a();

        // The hardware decoder needs the texture first: nothing is prepared until it exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(events.isEmpty());
        assertFalse(videoView.c());

        TextureView texture = (TextureView) videoView.getChildAt(0);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 853);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[prepared]", events.toString());
        assertTrue(videoView.c());

        // onPause / onResume of the fragment.
        videoView.b();
        assertFalse(videoView.c());
        videoView.a();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(videoView.c());

        // Looping: past the end it plays on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(videoView.c());

        videoView.d();
        assertFalse(videoView.c());
    }
}
