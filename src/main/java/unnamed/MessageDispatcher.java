/*
 * Builds chat protobuf messages from outgoing requests and sends them through the IM engine,
 * uploading a local file first when a media body is not ready. onRequest fills the service fields
 * via ensureServices and routes on request.sessionType: 21 to sendTypedMessage, 35 to sendAck and
 * 85 to sendBinary. Other values are dropped. For image, video, audio and file bodies that report
 * isEmpty, sendTypedMessage hands off to uploadMedia. Its success path stores the upload's secret
 * and URL in the body and calls onRequest again, so the message is rebuilt. Upload errors go to
 * onResult, which reports to the request's callback.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.renvozo.mtuploader.MediaUploadCallback;
import com.renvozo.mtuploader.Uploader;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.List;

public class MessageDispatcher extends ImClient2 {
    /**
     * Filled lazily by ensureServices.
     */
    private RequestManager requestManager;
    private SocketClient socketClient;
    private PushListener listener;

    /**
     * Only null fields are fetched, so after the first successful lookup later calls reuse the
     * same instances.
     */
    private void ensureServices() {
        if (socketClient == null) {
            socketClient = ImManager.getInstance().getAuthClient();
        }
        if (requestManager == null) {
            requestManager = ImManager.getInstance().getCoreClient();
        }
    }

    /**
     * 发送类型消息
     *
     * @param request
     */
    public void sendTypedMessage(GroupCallback request) {
        // The body is cast below according to type, so a body class that does not match its type
        // code throws ClassCastException.
        MessageBody body = request.body;
        int type = request.type;

        // Options are built before the type chain, even for paths that later return early to
        // upload.
        ChatMessageProtos.MessageOptions options = ChatMessageProtos.MessageOptions.newBuilder()
                .setCreateTime(request.getCreateTime())
                .setDeliveryModeValue(request.getDeliveryModeValue())
                .setMuted(request.isMuted())
                .setSilent(request.isSilent())
                .setPinned(request.isPinned())
                .setExpireTime(request.getExpireTime())
                .build();

        ChatMessageProtos.MessageBody.Builder builder = ChatMessageProtos.MessageBody.newBuilder();

        // Optional strings are replaced by "" because generated protobuf setters throw
        // NullPointerException on null.
        if (type == 1) {
            TextMsgBody textBody = (TextMsgBody) body;
            builder.setTextMsgBody(ChatMessageProtos.TextMsgBody.newBuilder()
                    .setText(textBody.getText())
                    .setRemark(TextUtils.isEmpty(textBody.getExt()) ? "" : textBody.getExt())
                    .build());

        } else if (type == 2) {
            ImageMsgBody imageBody = (ImageMsgBody) body;
            // An image body that reports isEmpty is not sent now. The upload's success path calls
            // onRequest, which comes back here with the URL set.
            if (imageBody.isEmpty()) {
                uploadMedia(request);
                return;
            }
            ChatMessageProtos.MediaContent content = ChatMessageProtos.MediaContent.newBuilder()
                    .setUrl(imageBody.getUrl())
                    .setName(imageBody.getFileName())
                    .build();
            builder.setImageMsgBody(ChatMessageProtos.ImageMsgBody.newBuilder()
                    .setCaption(TextUtils.isEmpty(imageBody.getCaption()) ? "" : imageBody.getCaption())
                    .setRemark(TextUtils.isEmpty(imageBody.getRemark()) ? "" : imageBody.getRemark())
                    .setImage(content)
                    .build());

        } else if (type == 3) {
            VideoMsgBody videoBody = (VideoMsgBody) body;
            if (videoBody.isEmpty()) {
                uploadMedia(request);
                return;
            }
            ChatMessageProtos.MediaContent content = ChatMessageProtos.MediaContent.newBuilder()
                    .setUrl(videoBody.getUrl())
                    .setName(videoBody.getFileName())
                    .build();
            builder.setVideoMsgBody(ChatMessageProtos.VideoMsgBody.newBuilder()
                    .setCaption(TextUtils.isEmpty(videoBody.getCaption()) ? "" : videoBody.getCaption())
                    .setRemark(TextUtils.isEmpty(videoBody.getRemark()) ? "" : videoBody.getRemark())
                    .setVideo(content)
                    .build());

        } else if (type == 4) {
            AudioMsgBody audioBody = (AudioMsgBody) body;
            if (audioBody.isEmpty()) {
                uploadMedia(request);
                return;
            }
            // Audio media is attached only when both URL and file name are non-null, and the text
            // only when it is non-empty. The RichMessage may therefore carry either, both or
            // neither.
            ChatMessageProtos.MediaContent content = null;
            if (audioBody.getUrl() != null && audioBody.getFileName() != null) {
                content = ChatMessageProtos.MediaContent.newBuilder()
                        .setUrl(audioBody.getUrl())
                        .setName(audioBody.getFileName())
                        .build();
            }
            String audioTxt = audioBody.getContent();
            ChatMessageProtos.RichMessage.Builder richBuilder = ChatMessageProtos.RichMessage
                    .newBuilder();
            if (content != null) {
                richBuilder.setFileMsgBody(content);
            }
            if (!TextUtils.isEmpty(audioTxt)) {
                richBuilder.setContent(audioTxt);
            }
            builder.setAudioMsgBody(richBuilder.build());

        } else if (type == 5) {
            DoodleMsgBody doodleBody = (DoodleMsgBody) body;
            ChatMessageProtos.GeoShapeCollection.Builder shapesBuilder = ChatMessageProtos
                    .GeoShapeCollection.newBuilder()
                    .setName(TextUtils.isEmpty(doodleBody.getExt()) ? "" : doodleBody.getExt());
            // build shapes
            List<DoodleMsgBody.Stroke> strokes = doodleBody.getStrokes();
            // A doodle with no strokes returns without sending and without calling any callback.
            if (strokes == null || strokes.size() == 0) {
                return;
            }
            int size1 = strokes.size();
            // Each stroke becomes one GeoShape. For example, two strokes of 3 and 5 points yield
            // two shapes holding 3 and 5 GeoPoints.
            for (int i = 0; i < size1; i++) {
                DoodleMsgBody.Stroke stroke = strokes.get(i);
                List<DoodleMsgBody.Point2> points = stroke.getPoints();
                int size = points.size();
                // build points
                ChatMessageProtos.GeoShape.Builder shapeBuilder = ChatMessageProtos.GeoShape.newBuilder();
                for (int j = 0; j < size; j++) {
                    DoodleMsgBody.Point2 point = points.get(j);
                    // A point's x goes into the latitude field and its y into longitude.
                    ChatMessageProtos.GeoPoint geoPoint = ChatMessageProtos.GeoPoint.newBuilder()
                            .setLatitude(point.getX())
                            .setLongitude(point.getY())
                            .build();
                    shapeBuilder.addPoints(geoPoint);
                }
                shapesBuilder.addShapes(shapeBuilder.build());
            }
            builder.setDoodleMsgBody(shapesBuilder);

        } else if (type == 6) {
            EmoticonMsgBody emoticonBody = (EmoticonMsgBody) body;
            // The group id is written as width, the item id as height and the text as url.
            builder.setEmoticonMsgBody(ChatMessageProtos.ImageMessage.newBuilder()
                    .setWidth(emoticonBody.getGroupId())
                    .setHeight(emoticonBody.getItemId())
                    .setUrl(emoticonBody.getText())
                    .setName(TextUtils.isEmpty(emoticonBody.getExt()) ? "" : emoticonBody.getExt())
                    .build());

        } else if (type == 7) {
            LbsMsgBody lbsBody = (LbsMsgBody) body;
            builder.setLbsMsgBody(ChatMessageProtos.LocationMessage.newBuilder()
                    .setLatitude(lbsBody.getLat())
                    .setLongitude(lbsBody.getLon())
                    .build());

        } else if (type == 8) {
            CommonFileBody fileBody = (CommonFileBody) body;
            if (fileBody.isEmpty()) {
                uploadMedia(request);
                return;
            }
            ChatMessageProtos.MediaContent content = ChatMessageProtos.MediaContent.newBuilder()
                    .setUrl(fileBody.getUrl())
                    .setName(fileBody.getFileName())
                    .build();
            builder.setFileMsgBody(ChatMessageProtos.FileMsgBody.newBuilder()
                    .setFile(content)
                    .setTitle(TextUtils.isEmpty(fileBody.getCaption()) ? "" : fileBody.getCaption())
                    .setRemark(TextUtils.isEmpty(fileBody.getRemark()) ? "" : fileBody.getRemark())
                    .build());

        } else if (type == 10) {
            ActionBody actionBody = (ActionBody) body;
            builder.setNotificationMsgBody(ChatMessageProtos.NoticeMessage.newBuilder()
                    .setCode(actionBody.getCode())
                    .setTitle(TextUtils.isEmpty(actionBody.getTitle())? "" : actionBody.getTitle())
                    .setContent(TextUtils.isEmpty(actionBody.getContent()) ? "" : actionBody.getContent())
                    .build());

        } else if (type == 9) {
            InstructionMsgBody instructionBody = (InstructionMsgBody) body;
            builder.setInstructionMsgBody(ChatMessageProtos.InstructionMessage.newBuilder()
                    .setCode(instructionBody.getType())
                    .setContent(TextUtils.isEmpty(instructionBody.getText()) ? "" : instructionBody.getText())
                    .setName(TextUtils.isEmpty(instructionBody.getExt()) ? "" : instructionBody.getExt())
                    .build());

        } else if (type >= 1024) {
            // Every type code of 1024 or more is treated as custom, and its text is set as the
            // whole custom body.
            CustomMsgBody customBody = (CustomMsgBody) body;
            builder.setCustomMsgBody(customBody.getText());
        }

        // A type matched by none of the branches, such as 0 or 11, still sends a message with an
        // empty body and that type code.
        ChatMessageProtos.MessageBody messageBody = builder.build();
        ChatMessageProtos.MessageContent messageContent = ChatMessageProtos.MessageContent.newBuilder()
                .setBody(messageBody)
                .setType(type)
                .build();
        // The peer info travels in the extra field, and contactType is written as a raw enum
        // value.
        PeerInfoProtos.PeerInfo peerInfo = UserInfo.toProto(request.peer);
        ChatMessageProtos.ChatMessage chatMessage = ChatMessageProtos.ChatMessage.newBuilder()
                .setMsgId(request.msgId)
                .setSendTime(request.sendTime)
                .setOptions(options)
                .setContent(messageContent)
                .setExtra(peerInfo)
                .setContactTypeValue(request.contactType)
                .build();

        ImManager.getInstance().getImEngine().send(request, chatMessage);
    }

    /**
     * Uploads the body's local file using the login token. Each event goes first to the callback
     * the body supplies via getFileInfo, when present, and then to the handling here. The cast
     * assumes every media body that reports isEmpty is a FileMsgBody.
     */
    private void uploadMedia(final GroupCallback request) {
        final FileMsgBody body = (FileMsgBody) request.body;
        String loginToken = ImManager.getInstance().getLoginToken();
        String filePath = body.getFileLocalPath();

        final MediaUploadCallback callback = body.getFileInfo();
        Uploader.upload(new MtUploadBean(loginToken, filePath, new MediaUploadCallback() {

            @Override
            public void onStart(String filePath) {
                if (callback != null) {
                    callback.onStart(filePath);
                }
            }

            @Override
            public void onGetTokenError(String filePath, int errorCode, String msg) {
                if (callback != null) {
                    callback.onGetTokenError(filePath, errorCode, msg);
                }

                // A token failure ends the send: the request's callback gets errorCode 10, with
                // the uploader's code and message in the text.
                String error = "mtUploader onGetTokenError[" + errorCode + ", " + msg + "]";
                MessageResponse response = request.buildMessageResponse(10, error);
                onResult(response);
            }

            @Override
            public void onProgress(String filePath, int percent) {
                if (callback != null) {
                    callback.onProgress(filePath, percent);
                }
            }

            @Override
            public void onRetry(String filePath, int second) {
                if (callback != null) {
                    callback.onRetry(filePath, second);
                }
            }

            @Override
            public void onFail(String filePath, int errorCode, String msg) {
                if (callback != null) {
                    callback.onFail(filePath, errorCode, msg);
                }
                // Handled like a token failure: errorCode 10 with the uploader's details.
                String error = "mtUploader onFail[" + errorCode + ", " + msg + "]";
                MessageResponse response = request.buildMessageResponse(10, error);
                onResult(response);
            }

            @Override
            public void onSuccess(String filePath, String result) {
                if (callback != null) {
                    callback.onSuccess(filePath, result);
                }

                // The upload result is parsed as JSON into UploadResult; both secret and url must
                // be non-empty for the send to go on.
                UploadResult uploadResult = new Gson().fromJson(result, UploadResult.class);
                String secret = uploadResult.getSecret();
                String url = uploadResult.getUrl();

                if (TextUtils.isEmpty(secret) || TextUtils.isEmpty(url)) {
                    // With both missing, the text reads "mtuploader onSuccess but params is
                    // invaild. secret is empty url is empty".
                    String error = "mtuploader onSuccess but params is invaild." +
                            (TextUtils.isEmpty(secret) ? " secret is empty" : "") +
                            (TextUtils.isEmpty(url) ? " url is empty" : "");
                    MessageResponse response = request.buildMessageResponse(10, error);
                    onResult(response);
                } else {
                    body.setSecret(uploadResult.getSecret());
                    body.setUrl(uploadResult.getUrl());

                    // Re-entering onRequest rebuilds the message from the updated body. If the
                    // body still reported isEmpty after the URL was set, another upload would
                    // start.
                    onRequest(request);
                }

            }
        }));
    }

    /**
     * The token bytes are copied into a ByteString payload. userId is written as the timestamp,
     * retryLimit as the recipient type value and status as the state value.
     */
    public void sendBinary(SyncRequest request) {
        ByteString byteString = ByteString.copyFrom(request.token);
        ChatProtos.TypingEvent event = ChatProtos.TypingEvent.createBuilder()
                .setTimestamp(request.userId)
                .setChatId(request.sessionId)
                .setRecipientTypeValue(request.retryLimit)
                .setStateValue(request.status)
                .setPayload(byteString)
                .build();

        ImManager.getInstance().getImEngine().send(request, event);
    }

    /**
     * The target and contact type come from targetId and state, the start and end ids from the two
     * timestamps, and the limit from count.
     */
    public void sendAck(GroupListCallback request) {
        ChatMessageProtos.ContactQuery statusRecord = ChatMessageProtos.ContactQuery
                .newBuilder()
                .setTargetId(request.targetId)
                .setContactTypeValue(request.state)
                .setStartId(request.startTimestamp)
                .setEndId(request.endTimestamp)
                .setLimit(request.count)
                .build();

        ImManager.getInstance().getImEngine().send(request, statusRecord);
    }

    /**
     * ensureServices runs before every dispatch, so the service fields are set on first use.
     */
    @Override
    public void onRequest(@NonNull final Request request) {
        ensureServices();
        switch (request.sessionType) {
            case 21:
                sendTypedMessage((GroupCallback) request);
                break;
            case 35:
                sendAck((GroupListCallback) request);
                break;
            case 85:
                sendBinary((SyncRequest) request);
                break;
            default:
                break;
        }
    }

    public void setListener(PushListener listener) {
        this.listener = listener;
    }

    public PushListener getListener() {
        return listener;
    }

    /**
     * The success flag is errorCode == 0, so every upload error sent here carries 10 and reaches
     * the callback as a failure. With no callback, the response is dropped.
     */
    public void onResult(@NonNull Response response) {
        ResponseCallback2 callback = response.request.getCallback();
        if (callback != null) {
            callback.onResult(response.errorCode == 0,
                    response.request, response);
        }
    }
}
