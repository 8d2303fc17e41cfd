package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The preview engine's NV21 producer: a fed frame comes out of pause() as turned RGBA to the
 * frame processing, and its result is handed to the renderer once.
 */
@RunWith(RobolectricTestRunner.class)
public class YUVPreviewDataProducerTest {

    @Test
    public void aFedFrameIsTurnedToRgbaAndItsResultTakenOnce() {
        // 4x2 NV21: the left 2x2 block red (Y 81, V 240, U 90), the rest white.
        byte[] nv21 = {81, 81, (byte) 235, (byte) 235, 81, 81, (byte) 235, (byte) 235,
                (byte) 240, 90, (byte) 128, (byte) 128};
        final CaptureEvents.FrameBuffer[] seen = new CaptureEvents.FrameBuffer[1];
        final ProcessedFrame result = new ProcessedFrame();
        final int[] produced = new int[1];

        YUVPreviewDataProducer producer = new YUVPreviewDataProducer();
        producer.setSize(4, 2);
        producer.setPreviewSize(4, 2);
        producer.setDisableAutoMirror(true);
        producer.setOnStateListener(new OrientationProvider() {
            @Override
            public int getOrientation() {
                return 90;
            }
        });
        producer.setFilterListener(new ExceptionListener() {
            @Override
            public void onFrameProduced() {
                produced[0]++;
            }
        });
        producer.capture(new CaptureEvents.CaptureStart() {
            @Override
            public ProcessedFrame onProcessFrame(CaptureEvents.FrameBuffer buffer) {
                seen[0] = buffer;
                return result;
            }
        }, new CaptureEvents.FrameBuffer(), new ParamsSnapshot(4, 2), false, false, 90, 90);

        producer.feedFrame(nv21);
        producer.pause();

        CaptureEvents.FrameBuffer frame = seen[0];
        assertEquals(2, frame.rgbaWidth);
        assertEquals(4, frame.rgbaHeight);
        assertEquals(90, frame.orientation);
        // Turned a quarter clockwise: the red block is at the top right, white at the bottom.
        int topRight = 1 * 4;
        assertEquals(255, frame.rgbaData[topRight] & 0xff);
        assertEquals(0, frame.rgbaData[topRight + 1] & 0xff);
        int bottomLeft = (3 * 2) * 4;
        assertEquals(255, frame.rgbaData[bottomLeft + 1] & 0xff);
        assertEquals(1, produced[0]);

        assertSame(result, producer.getRenderer());
        assertEquals(90, result.orientation);
        assertNull(producer.getRenderer());

        // A frame of another size is dropped.
        producer.feedFrame(new byte[5]);
        producer.finish();
        producer.pause();
        assertEquals(1, produced[0]);
    }
}
