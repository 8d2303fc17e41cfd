package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.library.im.protobuf.header.BizHeaderEntity;
import com.renvozo.library.im.protobuf.header.SystemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.netty.buffer.Unpooled;

/**
 * Job 1 (frame coding): the 8-byte system header, the 20-byte business header and the body, as
 * the socket writes them and {@link PackageDecoder} reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameCodingTest {

    static byte[] frame(int module, int command, long uid, short seq, byte[] body) {
        SystemEntity system = new SystemEntity();
        system.setHeaderLen((short) 28);
        system.setPackageLen(28 + body.length);
        BizHeaderEntity biz = new BizHeaderEntity();
        biz.setVersion((short) 1);
        biz.setAppId(120);
        biz.setModule((short) module);
        biz.setCommand((short) command);
        biz.setUid(uid);
        biz.setSeqNum(seq);
        ByteBuf buf = new ByteBuf(system.getPackageLen());
        buf.writeBytes(system.encode().toBytes());
        buf.writeBytes(biz.encode().toBytes());
        buf.writeBytes(body);
        return buf.toBytes();
    }

    @Test
    public void frameRoundTripsThroughTheDecoder() throws Exception {
        byte[] body = PeerReference.LoginRequestProto.newBuilder()
                .setToken("t").setUserId(7L).setPlatform(PeerReference.Platform.ANDROID).build().toByteArray();
        byte[] bytes = frame(1, 1, 7L, (short) -3, body);

        assertEquals(28 + body.length, bytes.length);
        assertEquals((byte) 0xAA, bytes[0]);
        assertEquals(2, bytes[1]);
        assertEquals(28, ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff));
        assertEquals(bytes.length, bytes[7] & 0xff);

        PackageEntity entity = new PackageDecoder().convert(Unpooled.wrappedBuffer(bytes));
        assertEquals(28, entity.getSystemHeader().getHeaderLen());
        assertEquals(bytes.length, entity.getSystemHeader().getPackageLen());
        assertEquals(1, entity.getBizHeader().getModule());
        assertEquals(1, entity.getBizHeader().getCommand());
        assertEquals(-3, entity.getBizHeader().getSeqNum());
        assertArrayEquals(body, entity.getBody());
        assertEquals("t", PeerReference.LoginRequestProto.parseFrom(entity.getBody()).getToken());
    }

    @Test
    public void frameWithATraceHeaderSkipsIt() {
        byte[] plain = frame(4, 61, 9L, (short) 5, new byte[] {8, 1});
        byte[] traced = new byte[plain.length + 33];
        System.arraycopy(plain, 0, traced, 0, 8);
        System.arraycopy(plain, 8, traced, 8 + 33, plain.length - 8);
        traced[3] = 61;
        traced[7] = (byte) traced.length;

        PackageEntity entity = new PackageDecoder().convert(Unpooled.wrappedBuffer(traced));
        assertEquals(61, entity.getBizHeader().getCommand());
        assertEquals(5, entity.getBizHeader().getSeqNum());
        assertArrayEquals(new byte[] {8, 1}, entity.getBody());
    }

    @Test
    public void truncatedFrameIsRejected() {
        byte[] bytes = frame(3, 21, 1L, (short) 2, new byte[] {1, 2, 3, 4});
        byte[] cut = new byte[bytes.length - 2];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        try {
            new PackageDecoder().convert(Unpooled.wrappedBuffer(cut));
            fail("a frame shorter than its packageLen must not decode");
        } catch (IndexOutOfBoundsException expected) {
            // the body is shorter than the header says
        }
    }
}
