/*
 * Turns a received ChatMessage protobuf into an immutable NotifyMessage. fromEnvelope picks a body
 * class by the content's type number and copies the matching proto sub-body's fields into it. It
 * then builds the sender from the envelope's extra field and chains option values onto the result.
 * Types 1 to 10 each map to one body class, 1024 and above become a custom body, and any other
 * type leaves the body null.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyMessage extends Notification2 {

    public final int sessionType; //对话的类型。
    public final UserInfo sender; //该条消息的发送用户
    public final MessageBody body; //消息内容
    public final int messageType;//消息类型

    public NotifyMessage(long id, UserInfo sender, long timestamp, int sessionType, MessageBody body, int messageType) {
        super(timestamp, 3, 28, id);
        this.sender = sender;
        this.sessionType = sessionType;
        this.body = body;
        this.messageType = messageType;
    }

    /**
     * Options and content are read once up front; each case below takes its sub-body from
     * content.getBody(), except case 10, which reaches it through dm again.
     */
    public static NotifyMessage fromEnvelope(ChatMessageProtos.ChatMessage dm) {
        ChatMessageProtos.MessageOptions options = dm.getOptions();
        ChatMessageProtos.MessageContent content = dm.getContent();
        MessageBody msgBODY = null;
        int messageType ;
        messageType  = dm.getContent().getType();

        // The same type number is kept as messageType on the result, next to the body chosen here.
        switch (messageType) {
            case 1:
                TextMsgBody t = new TextMsgBody();
                msgBODY = t;
                ChatMessageProtos.TextMsgBody tb = content.getBody().getTextMsgBody();
                t.setText(tb.getText());
                t.setExt(tb.getRemark());
                break;

            case 2: {
                ImageMsgBody imsg = new ImageMsgBody();
                msgBODY = imsg;
                ChatMessageProtos.ImageMsgBody body = content.getBody().getImageMsgBody();
                imsg.setCaption(body.getCaption());
                imsg.setUrl(body.getImage().getUrl());
                imsg.setRemark(body.getRemark());
                break;
            }
            case 3: {
                VideoMsgBody body = new VideoMsgBody();
                msgBODY = body;
                ChatMessageProtos.VideoMsgBody videobody = content.getBody().getVideoMsgBody();
                body.setCaption(videobody.getCaption());
                body.setUrl(videobody.getVideo().getUrl());
                body.setRemark(videobody.getRemark());
                break;
            }
            case 4: {
                AudioMsgBody body = new AudioMsgBody();
                msgBODY = body;
                ChatMessageProtos.RichMessage rich = content.getBody().getAudioMsgBody();
                ChatMessageProtos.MediaContent fileBody = rich.getFileMsgBody();
                if (fileBody != null) {
                    body.setUrl(fileBody.getUrl());
                    body.setFileName(fileBody.getName());
                }
                // An empty or null content string is skipped, so the body keeps whatever content
                // it had when it was constructed.
                String richContent = rich.getContent();
                if (!TextUtils.isEmpty(richContent)) {
                    body.setContent(richContent);
                }
                body.setRemark(rich.getRemark());
                break;
            }

            case 5: {
                DoodleMsgBody doodle = new DoodleMsgBody();
                msgBODY = doodle;
                ChatMessageProtos.GeoShapeCollection shapes = content.getBody().getDoodleMsgBody();
                List<DoodleMsgBody.Stroke> strokes = new ArrayList<DoodleMsgBody.Stroke>();
                // Each proto shape becomes one stroke: its description is used as the stroke
                // colour and its points become an ordered point list.
                for (ChatMessageProtos.GeoShape shape : shapes.getShapesList()) {
                    DoodleMsgBody.Stroke stroke = new DoodleMsgBody.Stroke();
                    stroke.setColor(shape.getDescription());

                    List<DoodleMsgBody.Point2> pointList = new ArrayList<DoodleMsgBody.Point2>();
                    for (ChatMessageProtos.GeoPoint point : shape.getPointsList()) {
                        DoodleMsgBody.Point2 p = new DoodleMsgBody.Point2();
                        // Latitude is stored as X and longitude as Y, so a point with latitude 10
                        // and longitude 20 yields Point2 x=10, y=20.
                        p.setX(point.getLatitude());
                        p.setY(point.getLongitude());
                        pointList.add(p);
                    }
                    stroke.setPoints(pointList);
                    strokes.add(stroke);
                }
                doodle.setStrokes(strokes);
                doodle.setExt(shapes.getName());
                break;
            }

            case 6: {
                EmoticonMsgBody ib = new EmoticonMsgBody();
                msgBODY = ib;
                ChatMessageProtos.ImageMessage i = content.getBody().getEmoticonMsgBody();
                // The emoticon is read from ImageMessage fields: url as text, width as group id,
                // name as ext.
                ib.setText(i.getUrl());
                ib.setGroupId(i.getWidth());
                ib.setExt(i.getName());
                break;
            }

            case 7: {
                LbsMsgBody lb = new LbsMsgBody();
                msgBODY = lb;
                ChatMessageProtos.LocationMessage d = content.getBody().getLbsMsgBody();
                lb.setLat(d.getLatitude());
                lb.setLon(d.getLongitude());
                lb.setExt(d.getAddress());
                break;
            }

            case 8: {
                CommonFileBody fis = new CommonFileBody();
                msgBODY = fis;
                ChatMessageProtos.FileMsgBody body = content.getBody().getFileMsgBody();
                // The title becomes the display file name, while the nested file's own name is
                // kept separately as the original name.
                fis.setFileName(body.getTitle());
                fis.setUrl(body.getFile().getUrl());
                fis.setFileNameOriginal(body.getFile().getName());
                break;
            }

            case 9: {
                InstructionMsgBody is = new InstructionMsgBody();
                msgBODY = is;
                ChatMessageProtos.InstructionMessage d = content.getBody().getInstructionMsgBody();
                // The instruction is read from InstructionMessage fields: content as text, name
                // as ext, code as type.
                is.setText(d.getContent());
                is.setExt(d.getName());
                is.setType(d.getCode());
                break;
            }
            case 10: {
                ChatMessageProtos.NoticeMessage noticeMessage = dm.getContent().getBody().getNotificationMsgBody();
                // Builds the body directly from the notice's code, title and content, in that
                // constructor order.
                msgBODY = new ActionBody(noticeMessage.getCode(), noticeMessage.getTitle(), noticeMessage.getContent());
                break;
            }
            default:
                // 1024 及以上为自定义消息
                if (messageType >= 1024) {
                    msgBODY = new CustomMsgBody(content.getBody().getCustomMsgBody());
                }
                break;
        }

        // The sender comes from the envelope's extra field, not from the content.
        UserInfo user = UserInfo.fromProto(dm.getExtra());
        // Despite the variable name, this is the server id and goes into the constructor's id
        // parameter; the constructor's timestamp parameter gets dm.getSendTime().
        long timestamp = options.getServerId();
        NotifyMessage msg = new NotifyMessage(timestamp, user, dm.getSendTime(), dm.getContactTypeValue(), msgBODY, messageType);
        // Option values are mapped onto the new message: expire time as ack sequence, pinned,
        // muted and silent as the three flags, and delivery mode as extra code.
        msg.setAckSeq(options.getExpireTime())
                .setFlagOne(options.isPinned())
                .setFlagTwo(options.isMuted())
                .setExtraCode(options.getDeliveryModeValue())
                .setFlagThree(options.isSilent());
        return msg;
    }


    @Override
    public String toString() {
        // Prints only the sender's userId, not the whole sender object, and leaves out
        // messageType.
        return "NotifyMessage{" +
                "sessionType=" + sessionType +
                ", senderId=" + sender.userId +
                ", msgBody=" + body +
                '}';
    }
}
