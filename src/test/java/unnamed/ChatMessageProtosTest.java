package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.InvalidProtocolBufferException;

import org.junit.Test;

public class ChatMessageProtosTest {

    @Test
    public void chatMessageSurvivesWriteAndParse() throws Exception {
        ChatMessageProtos.ChatMessage message = ChatMessageProtos.ChatMessage.newBuilder()
                .setMsgId(42L)
                .setSendTime(1700000000000L)
                .setOptions(ChatMessageProtos.MessageOptions.newBuilder()
                        .setPinned(true).build())
                .setContent(ChatMessageProtos.MessageContent.newBuilder()
                        .setType(1)
                        .setBody(ChatMessageProtos.MessageBody.newBuilder()
                                .setTextMsgBody(ChatMessageProtos.TextMsgBody.newBuilder()
                                        .setText("hello").setRemark("r").build())
                                .build())
                        .build())
                .setExtra(PeerInfoProtos.PeerInfo.newBuilder()
                        .setUserId(7L).setScreenName("Ann").setBirthday(631152000L).build())
                .build();

        ChatMessageProtos.ChatMessage parsed =
                ChatMessageProtos.ChatMessage.parseFrom(message.toByteArray());

        assertEquals(42L, parsed.getMsgId());
        assertEquals(1700000000000L, parsed.getSendTime());
        assertTrue(parsed.getOptions().isPinned());
        
        assertEquals(1, parsed.getContent().getType());
        assertEquals("hello", parsed.getContent().getBody().getTextMsgBody().getText());
        assertEquals("r", parsed.getContent().getBody().getTextMsgBody().getRemark());
        assertEquals(7L, parsed.getExtra().getUserId());
        assertEquals("Ann", parsed.getExtra().getScreenName());
        assertEquals(631152000L, parsed.getExtra().getBirthday());
        assertEquals("", parsed.getExtra().getCity());
    }

    @Test
    public void malformedBytesAreRefused() {
        try {
            // Field 1 as a varint whose continuation bit never ends.
            ChatMessageProtos.ChatMessage.parseFrom(new byte[] {0x08, (byte) 0xff, (byte) 0xff});
            fail("truncated varint parsed");
        } catch (InvalidProtocolBufferException expected) {
        }
    }
}
