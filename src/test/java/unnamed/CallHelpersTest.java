package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.util.AttributeSet;

import com.renvozo.uue.app.videocall.widget.ProgressWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The call helpers: the ringtone that loops while a call rings (and rings again after a stop),
 * the vibration pattern, the countdown behind the push-ack check, and the result page's wheel.
 */
@RunWith(RobolectricTestRunner.class)
public class CallHelpersTest {

    @Test
    public void ringtoneLoopsStopsAndRingsAgain() {
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Context context = RuntimeEnvironment.getApplication();
        CallRingtonePlayer ringtone = CallRingtonePlayer.getInstance();
        // As the call activity: init, then the presenter plays and stops it.
        ringtone.init(context);
        ringtone.play();
        MediaPlayer player = ReflectionHelpers.getField(ringtone, "player");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        ringtone.stop();
        assertFalse(player.isPlaying());
        // A stopped player must be prepared again before it can start.
        ringtone.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        ringtone.release();
        assertNull(ReflectionHelpers.getField(ringtone, "player"));
    }

    @Test
    public void vibrationRepeatsUntilCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        VibratorHelper vibrator = VibratorHelper.getInstance();
        vibrator.init(context);
        vibrator.startVibrate();
        Vibrator system = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(system).isVibrating());
        assertEquals(0, shadowOf(system).getRepeat());
        vibrator.cancel();
        assertTrue(shadowOf(system).isCancelled());
    }

    @Test
    public void countdownTicksThenFinishesAndStopsWhenCancelled() {
        final List<String> heard = new ArrayList<>();
        CountdownTimer timer = new CountdownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                heard.add("tick");
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }
        }.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("[tick, tick, tick, finish]", heard.toString());

        heard.clear();
        timer.start();
        shadowOf(Looper.getMainLooper()).idle();
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("[tick]", heard.toString());
    }

    @Test
    public void wheelDrawsTheShareOfItsMaximum() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.renvozo.uue.R.attr.pw_barColor, "#ff0000")
                .addAttribute(com.renvozo.uue.R.attr.pw_width, "4px")
                .build();
        ProgressWheel wheel = new ProgressWheel(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(4, wheel.getBarWidth());
        assertEquals(Color.RED, wheel.getBarColor());
        final List<Float> updates = new ArrayList<>();
        wheel.setProgressUpdateListener(updates::add);
        wheel.setMaxProgress(25);
        wheel.setProgress(10);
        wheel.measure(100, 100);
        wheel.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals("[10.0]", updates.toString());
    }
}
