package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Video-call signalling over IM (module 6): create channel (6/81), operations (6/83), their acks
 * (6/82, 6/84), events (6/85), errors (6/86), unread sessions (6/87) and messages (6/88, 6/89,
 * 6/90).
 */
public final class ImRtvProto {

    private ImRtvProto() {
    }

    public enum ChannelOperationType implements Internal.EnumLite {
        UNKNOWN_OPERATION(0),
        CREATE_CHANNEL(1),
        UNRECOGNIZED(-1);

        private final int value;

        ChannelOperationType(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            return value;
        }

        public static ChannelOperationType forNumber(int value) {
            switch (value) {
                case 0:
                    return UNKNOWN_OPERATION;
                case 1:
                    return CREATE_CHANNEL;
                default:
                    return null;
            }
        }
    }

    public interface ChannelCreateOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class ChannelCreate extends
            GeneratedMessageLite<
                    ChannelCreate, ChannelCreate.Builder> implements
            ChannelCreateOrBuilder {
        private ChannelCreate() {
            channelName_ = "";
            avatar_ = "";
        }

        private long userId_;

        /**
         * <code>int64 userId = 1;</code>
         */
        public long getUserId() {
            return userId_;
        }

        private void setUserId(long value) {
            userId_ = value;
        }

        private long sessionId_;

        /**
         * <code>int64 sessionId = 2;</code>
         */
        public long getSessionId() {
            return sessionId_;
        }

        private void setSessionId(long value) {
            sessionId_ = value;
        }

        private int channelType_;

        /**
         * <code>int32 channelType = 3;</code>
         */
        public int getChannelType() {
            return channelType_;
        }

        private void setChannelType(int value) {
            channelType_ = value;
        }

        private int operation_;

        /**
         * <code>.unnamed.ChannelOperationType operation = 4;</code>
         */
        public int getOperationValue() {
            return operation_;
        }

        public ChannelOperationType getOperation() {
            ChannelOperationType result = ChannelOperationType.forNumber(operation_);
            return result == null ? ChannelOperationType.UNRECOGNIZED : result;
        }

        private void setOperationValue(int value) {
            operation_ = value;
        }

        private void setOperation(ChannelOperationType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            operation_ = value.getNumber();
        }

        private String channelName_;

        /**
         * <code>string channelName = 5;</code>
         */
        public String getChannelName() {
            return channelName_;
        }

        private void setChannelName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            channelName_ = value;
        }

        private PeerInfoProtos.PeerInfo peer_;

        /**
         * <code>.unnamed.PeerInfo peer = 6;</code>
         */
        public PeerInfoProtos.PeerInfo getPeer() {
            return peer_ == null ? PeerInfoProtos.PeerInfo.getDefaultInstance() : peer_;
        }

        private void setPeer(PeerInfoProtos.PeerInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            peer_ = value;
        }

        private String avatar_;

        /**
         * <code>string avatar = 7;</code>
         */
        public String getAvatar() {
            return avatar_;
        }

        private void setAvatar(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            avatar_ = value;
        }

        private long timestamp_;

        /**
         * <code>int64 timestamp = 8;</code>
         */
        public long getTimestamp() {
            return timestamp_;
        }

        private void setTimestamp(long value) {
            timestamp_ = value;
        }

        private int flags_;

        /**
         * <code>int32 flags = 9;</code>
         */
        public int getFlags() {
            return flags_;
        }

        private void setFlags(int value) {
            flags_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (userId_ != 0L) {
                output.writeInt64(1, userId_);
            }
            if (sessionId_ != 0L) {
                output.writeInt64(2, sessionId_);
            }
            if (channelType_ != 0) {
                output.writeInt32(3, channelType_);
            }
            if (operation_ != 0) {
                output.writeEnum(4, operation_);
            }
            if (!channelName_.isEmpty()) {
                output.writeString(5, channelName_);
            }
            if (peer_ != null) {
                output.writeMessage(6, getPeer());
            }
            if (!avatar_.isEmpty()) {
                output.writeString(7, avatar_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(8, timestamp_);
            }
            if (flags_ != 0) {
                output.writeInt32(9, flags_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (userId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, userId_);
            }
            if (sessionId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, sessionId_);
            }
            if (channelType_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, channelType_);
            }
            if (operation_ != 0) {
                size += CodedOutputStream.computeEnumSize(4, operation_);
            }
            if (!channelName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, channelName_);
            }
            if (peer_ != null) {
                size += CodedOutputStream.computeMessageSize(6, getPeer());
            }
            if (!avatar_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(7, avatar_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeInt64Size(8, timestamp_);
            }
            if (flags_ != 0) {
                size += CodedOutputStream.computeInt32Size(9, flags_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ChannelCreate parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static ChannelCreate parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ChannelCreate, Builder> implements
                ChannelCreateOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setUserId(long value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }

            public Builder setSessionId(long value) {
                copyOnWrite();
                instance.setSessionId(value);
                return this;
            }

            public Builder setChannelType(int value) {
                copyOnWrite();
                instance.setChannelType(value);
                return this;
            }

            public Builder setOperationValue(int value) {
                copyOnWrite();
                instance.setOperationValue(value);
                return this;
            }

            public Builder setOperation(ChannelOperationType value) {
                copyOnWrite();
                instance.setOperation(value);
                return this;
            }

            public Builder setChannelName(String value) {
                copyOnWrite();
                instance.setChannelName(value);
                return this;
            }

            public Builder setPeer(PeerInfoProtos.PeerInfo value) {
                copyOnWrite();
                instance.setPeer(value);
                return this;
            }

            public Builder setAvatar(String value) {
                copyOnWrite();
                instance.setAvatar(value);
                return this;
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }

            public Builder setFlags(int value) {
                copyOnWrite();
                instance.setFlags(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ChannelCreate();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChannelCreate other = (ChannelCreate) arg1;
                    userId_ = visitor.visitLong(userId_ != 0L, userId_,
                            other.userId_ != 0L, other.userId_);
                    sessionId_ = visitor.visitLong(sessionId_ != 0L, sessionId_,
                            other.sessionId_ != 0L, other.sessionId_);
                    channelType_ = visitor.visitInt(channelType_ != 0, channelType_,
                            other.channelType_ != 0, other.channelType_);
                    operation_ = visitor.visitInt(operation_ != 0, operation_,
                            other.operation_ != 0, other.operation_);
                    channelName_ = visitor.visitString(!channelName_.isEmpty(), channelName_,
                            !other.channelName_.isEmpty(), other.channelName_);
                    peer_ = visitor.visitMessage(peer_, other.peer_);
                    avatar_ = visitor.visitString(!avatar_.isEmpty(), avatar_,
                            !other.avatar_.isEmpty(), other.avatar_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
                            other.timestamp_ != 0L, other.timestamp_);
                    flags_ = visitor.visitInt(flags_ != 0, flags_,
                            other.flags_ != 0, other.flags_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {
                                    userId_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    sessionId_ = input.readInt64();
                                    break;
                                }
                                case 24: {
                                    channelType_ = input.readInt32();
                                    break;
                                }
                                case 32: {
                                    operation_ = input.readEnum();
                                    break;
                                }
                                case 42: {
                                    channelName_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 50: {
                                    PeerInfoProtos.PeerInfo.Builder subBuilder = null;
                                    if (peer_ != null) {
                                        subBuilder = peer_.toBuilder();
                                    }
                                    peer_ = input.readMessage(PeerInfoProtos.PeerInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(peer_);
                                        peer_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 58: {
                                    avatar_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 64: {
                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                case 72: {
                                    flags_ = input.readInt32();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (ChannelCreate.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ChannelCreate>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final ChannelCreate DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChannelCreate();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ChannelCreate getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChannelCreate> PARSER;

        public static Parser<ChannelCreate> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ChannelOperationOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class ChannelOperation extends
            GeneratedMessageLite<
                    ChannelOperation, ChannelOperation.Builder> implements
            ChannelOperationOrBuilder {
        private ChannelOperation() {
        }

        private int operationType_;

        /**
         * <code>int32 operationType = 1;</code>
         */
        public int getOperationType() {
            return operationType_;
        }

        private void setOperationType(int value) {
            operationType_ = value;
        }

        private PeerInfoProtos.PeerInfo peer_;

        /**
         * <code>.unnamed.PeerInfo peer = 2;</code>
         */
        public PeerInfoProtos.PeerInfo getPeer() {
            return peer_ == null ? PeerInfoProtos.PeerInfo.getDefaultInstance() : peer_;
        }

        private void setPeer(PeerInfoProtos.PeerInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            peer_ = value;
        }

        private ProtoRtv.Operation content_;

        /**
         * <code>.unnamed.Operation content = 3;</code>
         */
        public ProtoRtv.Operation getContent() {
            return content_ == null ? ProtoRtv.Operation.getDefaultInstance() : content_;
        }

        private void setContent(ProtoRtv.Operation value) {
            if (value == null) {
                throw new NullPointerException();
            }
            content_ = value;
        }

        private int sessionType_;

        /**
         * <code>int32 sessionType = 4;</code>
         */
        public int getSessionType() {
            return sessionType_;
        }

        private void setSessionType(int value) {
            sessionType_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (operationType_ != 0) {
                output.writeInt32(1, operationType_);
            }
            if (peer_ != null) {
                output.writeMessage(2, getPeer());
            }
            if (content_ != null) {
                output.writeMessage(3, getContent());
            }
            if (sessionType_ != 0) {
                output.writeInt32(4, sessionType_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (operationType_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, operationType_);
            }
            if (peer_ != null) {
                size += CodedOutputStream.computeMessageSize(2, getPeer());
            }
            if (content_ != null) {
                size += CodedOutputStream.computeMessageSize(3, getContent());
            }
            if (sessionType_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, sessionType_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ChannelOperation parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static ChannelOperation parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ChannelOperation, Builder> implements
                ChannelOperationOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setOperationType(int value) {
                copyOnWrite();
                instance.setOperationType(value);
                return this;
            }

            public Builder setPeer(PeerInfoProtos.PeerInfo value) {
                copyOnWrite();
                instance.setPeer(value);
                return this;
            }

            public Builder setContent(ProtoRtv.Operation value) {
                copyOnWrite();
                instance.setContent(value);
                return this;
            }

            public Builder setSessionType(int value) {
                copyOnWrite();
                instance.setSessionType(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ChannelOperation();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChannelOperation other = (ChannelOperation) arg1;
                    operationType_ = visitor.visitInt(operationType_ != 0, operationType_,
                            other.operationType_ != 0, other.operationType_);
                    peer_ = visitor.visitMessage(peer_, other.peer_);
                    content_ = visitor.visitMessage(content_, other.content_);
                    sessionType_ = visitor.visitInt(sessionType_ != 0, sessionType_,
                            other.sessionType_ != 0, other.sessionType_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {
                                    operationType_ = input.readInt32();
                                    break;
                                }
                                case 18: {
                                    PeerInfoProtos.PeerInfo.Builder subBuilder = null;
                                    if (peer_ != null) {
                                        subBuilder = peer_.toBuilder();
                                    }
                                    peer_ = input.readMessage(PeerInfoProtos.PeerInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(peer_);
                                        peer_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 26: {
                                    ProtoRtv.Operation.Builder subBuilder = null;
                                    if (content_ != null) {
                                        subBuilder = content_.toBuilder();
                                    }
                                    content_ = input.readMessage(ProtoRtv.Operation.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(content_);
                                        content_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 32: {
                                    sessionType_ = input.readInt32();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (ChannelOperation.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ChannelOperation>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final ChannelOperation DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChannelOperation();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ChannelOperation getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChannelOperation> PARSER;

        public static Parser<ChannelOperation> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ChannelMessageInfoOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class ChannelMessageInfo extends
            GeneratedMessageLite<
                    ChannelMessageInfo, ChannelMessageInfo.Builder> implements
            ChannelMessageInfoOrBuilder {
        private ChannelMessageInfo() {
            operationContent_ = "";
            channelName_ = "";
            avatar_ = "";
        }

        private String operationContent_;

        /**
         * <code>string operationContent = 1;</code>
         */
        public String getOperationContent() {
            return operationContent_;
        }

        private void setOperationContent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            operationContent_ = value;
        }

        private long sendTime_;

        /**
         * <code>int64 sendTime = 2;</code>
         */
        public long getSendTime() {
            return sendTime_;
        }

        private void setSendTime(long value) {
            sendTime_ = value;
        }

        private String channelName_;

        /**
         * <code>string channelName = 3;</code>
         */
        public String getChannelName() {
            return channelName_;
        }

        private void setChannelName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            channelName_ = value;
        }

        private String avatar_;

        /**
         * <code>string avatar = 4;</code>
         */
        public String getAvatar() {
            return avatar_;
        }

        private void setAvatar(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            avatar_ = value;
        }

        private int flags_;

        /**
         * <code>int32 flags = 5;</code>
         */
        public int getFlags() {
            return flags_;
        }

        private void setFlags(int value) {
            flags_ = value;
        }

        private int count_;

        /**
         * <code>int32 count = 6;</code>
         */
        public int getCount() {
            return count_;
        }

        private void setCount(int value) {
            count_ = value;
        }

        private long createTime_;

        /**
         * <code>int64 createTime = 7;</code>
         */
        public long getCreateTime() {
            return createTime_;
        }

        private void setCreateTime(long value) {
            createTime_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!operationContent_.isEmpty()) {
                output.writeString(1, operationContent_);
            }
            if (sendTime_ != 0L) {
                output.writeInt64(2, sendTime_);
            }
            if (!channelName_.isEmpty()) {
                output.writeString(3, channelName_);
            }
            if (!avatar_.isEmpty()) {
                output.writeString(4, avatar_);
            }
            if (flags_ != 0) {
                output.writeInt32(5, flags_);
            }
            if (count_ != 0) {
                output.writeInt32(6, count_);
            }
            if (createTime_ != 0L) {
                output.writeInt64(7, createTime_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!operationContent_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, operationContent_);
            }
            if (sendTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, sendTime_);
            }
            if (!channelName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, channelName_);
            }
            if (!avatar_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, avatar_);
            }
            if (flags_ != 0) {
                size += CodedOutputStream.computeInt32Size(5, flags_);
            }
            if (count_ != 0) {
                size += CodedOutputStream.computeInt32Size(6, count_);
            }
            if (createTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(7, createTime_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ChannelMessageInfo parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static ChannelMessageInfo parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ChannelMessageInfo, Builder> implements
                ChannelMessageInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setOperationContent(String value) {
                copyOnWrite();
                instance.setOperationContent(value);
                return this;
            }

            public Builder setSendTime(long value) {
                copyOnWrite();
                instance.setSendTime(value);
                return this;
            }

            public Builder setChannelName(String value) {
                copyOnWrite();
                instance.setChannelName(value);
                return this;
            }

            public Builder setAvatar(String value) {
                copyOnWrite();
                instance.setAvatar(value);
                return this;
            }

            public Builder setFlags(int value) {
                copyOnWrite();
                instance.setFlags(value);
                return this;
            }

            public Builder setCount(int value) {
                copyOnWrite();
                instance.setCount(value);
                return this;
            }

            public Builder setCreateTime(long value) {
                copyOnWrite();
                instance.setCreateTime(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ChannelMessageInfo();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChannelMessageInfo other = (ChannelMessageInfo) arg1;
                    operationContent_ = visitor.visitString(!operationContent_.isEmpty(), operationContent_,
                            !other.operationContent_.isEmpty(), other.operationContent_);
                    sendTime_ = visitor.visitLong(sendTime_ != 0L, sendTime_,
                            other.sendTime_ != 0L, other.sendTime_);
                    channelName_ = visitor.visitString(!channelName_.isEmpty(), channelName_,
                            !other.channelName_.isEmpty(), other.channelName_);
                    avatar_ = visitor.visitString(!avatar_.isEmpty(), avatar_,
                            !other.avatar_.isEmpty(), other.avatar_);
                    flags_ = visitor.visitInt(flags_ != 0, flags_,
                            other.flags_ != 0, other.flags_);
                    count_ = visitor.visitInt(count_ != 0, count_,
                            other.count_ != 0, other.count_);
                    createTime_ = visitor.visitLong(createTime_ != 0L, createTime_,
                            other.createTime_ != 0L, other.createTime_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 10: {
                                    operationContent_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 16: {
                                    sendTime_ = input.readInt64();
                                    break;
                                }
                                case 26: {
                                    channelName_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 34: {
                                    avatar_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 40: {
                                    flags_ = input.readInt32();
                                    break;
                                }
                                case 48: {
                                    count_ = input.readInt32();
                                    break;
                                }
                                case 56: {
                                    createTime_ = input.readInt64();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (ChannelMessageInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ChannelMessageInfo>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final ChannelMessageInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChannelMessageInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ChannelMessageInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChannelMessageInfo> PARSER;

        public static Parser<ChannelMessageInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ChannelRequestOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class ChannelRequest extends
            GeneratedMessageLite<
                    ChannelRequest, ChannelRequest.Builder> implements
            ChannelRequestOrBuilder {
        private ChannelRequest() {
        }

        private long userId_;

        /**
         * <code>int64 userId = 1;</code>
         */
        public long getUserId() {
            return userId_;
        }

        private void setUserId(long value) {
            userId_ = value;
        }

        private long sessionId_;

        /**
         * <code>int64 sessionId = 2;</code>
         */
        public long getSessionId() {
            return sessionId_;
        }

        private void setSessionId(long value) {
            sessionId_ = value;
        }

        private int channelType_;

        /**
         * <code>int32 channelType = 3;</code>
         */
        public int getChannelType() {
            return channelType_;
        }

        private void setChannelType(int value) {
            channelType_ = value;
        }

        private ChannelMessageInfo message_;

        /**
         * <code>.unnamed.ChannelMessageInfo message = 4;</code>
         */
        public ChannelMessageInfo getMessage() {
            return message_ == null ? ChannelMessageInfo.getDefaultInstance() : message_;
        }

        private void setMessage(ChannelMessageInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            message_ = value;
        }

        private ChannelOperation operation_;

        /**
         * <code>.unnamed.ChannelOperation operation = 5;</code>
         */
        public ChannelOperation getOperation() {
            return operation_ == null ? ChannelOperation.getDefaultInstance() : operation_;
        }

        private void setOperation(ChannelOperation value) {
            if (value == null) {
                throw new NullPointerException();
            }
            operation_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (userId_ != 0L) {
                output.writeInt64(1, userId_);
            }
            if (sessionId_ != 0L) {
                output.writeInt64(2, sessionId_);
            }
            if (channelType_ != 0) {
                output.writeInt32(3, channelType_);
            }
            if (message_ != null) {
                output.writeMessage(4, getMessage());
            }
            if (operation_ != null) {
                output.writeMessage(5, getOperation());
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (userId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, userId_);
            }
            if (sessionId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, sessionId_);
            }
            if (channelType_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, channelType_);
            }
            if (message_ != null) {
                size += CodedOutputStream.computeMessageSize(4, getMessage());
            }
            if (operation_ != null) {
                size += CodedOutputStream.computeMessageSize(5, getOperation());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ChannelRequest parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static ChannelRequest parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ChannelRequest, Builder> implements
                ChannelRequestOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setUserId(long value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }

            public Builder setSessionId(long value) {
                copyOnWrite();
                instance.setSessionId(value);
                return this;
            }

            public Builder setChannelType(int value) {
                copyOnWrite();
                instance.setChannelType(value);
                return this;
            }

            public Builder setMessage(ChannelMessageInfo value) {
                copyOnWrite();
                instance.setMessage(value);
                return this;
            }

            public Builder setOperation(ChannelOperation value) {
                copyOnWrite();
                instance.setOperation(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ChannelRequest();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChannelRequest other = (ChannelRequest) arg1;
                    userId_ = visitor.visitLong(userId_ != 0L, userId_,
                            other.userId_ != 0L, other.userId_);
                    sessionId_ = visitor.visitLong(sessionId_ != 0L, sessionId_,
                            other.sessionId_ != 0L, other.sessionId_);
                    channelType_ = visitor.visitInt(channelType_ != 0, channelType_,
                            other.channelType_ != 0, other.channelType_);
                    message_ = visitor.visitMessage(message_, other.message_);
                    operation_ = visitor.visitMessage(operation_, other.operation_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {
                                    userId_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    sessionId_ = input.readInt64();
                                    break;
                                }
                                case 24: {
                                    channelType_ = input.readInt32();
                                    break;
                                }
                                case 34: {
                                    ChannelMessageInfo.Builder subBuilder = null;
                                    if (message_ != null) {
                                        subBuilder = message_.toBuilder();
                                    }
                                    message_ = input.readMessage(ChannelMessageInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(message_);
                                        message_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 42: {
                                    ChannelOperation.Builder subBuilder = null;
                                    if (operation_ != null) {
                                        subBuilder = operation_.toBuilder();
                                    }
                                    operation_ = input.readMessage(ChannelOperation.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(operation_);
                                        operation_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (ChannelRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ChannelRequest>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final ChannelRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChannelRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ChannelRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChannelRequest> PARSER;

        public static Parser<ChannelRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RtvEventOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class RtvEvent extends
            GeneratedMessageLite<
                    RtvEvent, RtvEvent.Builder> implements
            RtvEventOrBuilder {
        private RtvEvent() {
            extra_ = "";
        }

        private long userId_;

        /**
         * <code>int64 userId = 1;</code>
         */
        public long getUserId() {
            return userId_;
        }

        private void setUserId(long value) {
            userId_ = value;
        }

        private long receiverId_;

        /**
         * <code>int64 receiverId = 2;</code>
         */
        public long getReceiverId() {
            return receiverId_;
        }

        private void setReceiverId(long value) {
            receiverId_ = value;
        }

        private int sessionType_;

        /**
         * <code>int32 sessionType = 3;</code>
         */
        public int getSessionType() {
            return sessionType_;
        }

        private void setSessionType(int value) {
            sessionType_ = value;
        }

        private int eventType_;

        /**
         * <code>int32 eventType = 4;</code>
         */
        public int getEventType() {
            return eventType_;
        }

        private void setEventType(int value) {
            eventType_ = value;
        }

        private int protocolVersion_;

        /**
         * <code>int32 protocolVersion = 5;</code>
         */
        public int getProtocolVersion() {
            return protocolVersion_;
        }

        private void setProtocolVersion(int value) {
            protocolVersion_ = value;
        }

        private long sessionId_;

        /**
         * <code>int64 sessionId = 6;</code>
         */
        public long getSessionId() {
            return sessionId_;
        }

        private void setSessionId(long value) {
            sessionId_ = value;
        }

        private long fromId_;

        /**
         * <code>int64 fromId = 7;</code>
         */
        public long getFromId() {
            return fromId_;
        }

        private void setFromId(long value) {
            fromId_ = value;
        }

        private long targetId_;

        /**
         * <code>int64 targetId = 8;</code>
         */
        public long getTargetId() {
            return targetId_;
        }

        private void setTargetId(long value) {
            targetId_ = value;
        }

        private String extra_;

        /**
         * <code>string extra = 9;</code>
         */
        public String getExtra() {
            return extra_;
        }

        private void setExtra(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            extra_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (userId_ != 0L) {
                output.writeInt64(1, userId_);
            }
            if (receiverId_ != 0L) {
                output.writeInt64(2, receiverId_);
            }
            if (sessionType_ != 0) {
                output.writeInt32(3, sessionType_);
            }
            if (eventType_ != 0) {
                output.writeInt32(4, eventType_);
            }
            if (protocolVersion_ != 0) {
                output.writeInt32(5, protocolVersion_);
            }
            if (sessionId_ != 0L) {
                output.writeInt64(6, sessionId_);
            }
            if (fromId_ != 0L) {
                output.writeInt64(7, fromId_);
            }
            if (targetId_ != 0L) {
                output.writeInt64(8, targetId_);
            }
            if (!extra_.isEmpty()) {
                output.writeString(9, extra_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (userId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, userId_);
            }
            if (receiverId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, receiverId_);
            }
            if (sessionType_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, sessionType_);
            }
            if (eventType_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, eventType_);
            }
            if (protocolVersion_ != 0) {
                size += CodedOutputStream.computeInt32Size(5, protocolVersion_);
            }
            if (sessionId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(6, sessionId_);
            }
            if (fromId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(7, fromId_);
            }
            if (targetId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(8, targetId_);
            }
            if (!extra_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(9, extra_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static RtvEvent parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static RtvEvent parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RtvEvent, Builder> implements
                RtvEventOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setUserId(long value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }

            public Builder setReceiverId(long value) {
                copyOnWrite();
                instance.setReceiverId(value);
                return this;
            }

            public Builder setSessionType(int value) {
                copyOnWrite();
                instance.setSessionType(value);
                return this;
            }

            public Builder setEventType(int value) {
                copyOnWrite();
                instance.setEventType(value);
                return this;
            }

            public Builder setProtocolVersion(int value) {
                copyOnWrite();
                instance.setProtocolVersion(value);
                return this;
            }

            public Builder setSessionId(long value) {
                copyOnWrite();
                instance.setSessionId(value);
                return this;
            }

            public Builder setFromId(long value) {
                copyOnWrite();
                instance.setFromId(value);
                return this;
            }

            public Builder setTargetId(long value) {
                copyOnWrite();
                instance.setTargetId(value);
                return this;
            }

            public Builder setExtra(String value) {
                copyOnWrite();
                instance.setExtra(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RtvEvent();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    RtvEvent other = (RtvEvent) arg1;
                    userId_ = visitor.visitLong(userId_ != 0L, userId_,
                            other.userId_ != 0L, other.userId_);
                    receiverId_ = visitor.visitLong(receiverId_ != 0L, receiverId_,
                            other.receiverId_ != 0L, other.receiverId_);
                    sessionType_ = visitor.visitInt(sessionType_ != 0, sessionType_,
                            other.sessionType_ != 0, other.sessionType_);
                    eventType_ = visitor.visitInt(eventType_ != 0, eventType_,
                            other.eventType_ != 0, other.eventType_);
                    protocolVersion_ = visitor.visitInt(protocolVersion_ != 0, protocolVersion_,
                            other.protocolVersion_ != 0, other.protocolVersion_);
                    sessionId_ = visitor.visitLong(sessionId_ != 0L, sessionId_,
                            other.sessionId_ != 0L, other.sessionId_);
                    fromId_ = visitor.visitLong(fromId_ != 0L, fromId_,
                            other.fromId_ != 0L, other.fromId_);
                    targetId_ = visitor.visitLong(targetId_ != 0L, targetId_,
                            other.targetId_ != 0L, other.targetId_);
                    extra_ = visitor.visitString(!extra_.isEmpty(), extra_,
                            !other.extra_.isEmpty(), other.extra_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {
                                    userId_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    receiverId_ = input.readInt64();
                                    break;
                                }
                                case 24: {
                                    sessionType_ = input.readInt32();
                                    break;
                                }
                                case 32: {
                                    eventType_ = input.readInt32();
                                    break;
                                }
                                case 40: {
                                    protocolVersion_ = input.readInt32();
                                    break;
                                }
                                case 48: {
                                    sessionId_ = input.readInt64();
                                    break;
                                }
                                case 56: {
                                    fromId_ = input.readInt64();
                                    break;
                                }
                                case 64: {
                                    targetId_ = input.readInt64();
                                    break;
                                }
                                case 74: {
                                    extra_ = input.readStringRequireUtf8();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (RtvEvent.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<RtvEvent>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final RtvEvent DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RtvEvent();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RtvEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RtvEvent> PARSER;

        public static Parser<RtvEvent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RtvUnreadOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class RtvUnread extends
            GeneratedMessageLite<
                    RtvUnread, RtvUnread.Builder> implements
            RtvUnreadOrBuilder {
        private RtvUnread() {
        }

        private long userId_;

        /**
         * <code>int64 userId = 1;</code>
         */
        public long getUserId() {
            return userId_;
        }

        private void setUserId(long value) {
            userId_ = value;
        }

        private long receiverId_;

        /**
         * <code>int64 receiverId = 2;</code>
         */
        public long getReceiverId() {
            return receiverId_;
        }

        private void setReceiverId(long value) {
            receiverId_ = value;
        }

        private int sessionType_;

        /**
         * <code>int32 sessionType = 3;</code>
         */
        public int getSessionType() {
            return sessionType_;
        }

        private void setSessionType(int value) {
            sessionType_ = value;
        }

        private long lastMsgTime_;

        /**
         * <code>int64 lastMsgTime = 4;</code>
         */
        public long getLastMsgTime() {
            return lastMsgTime_;
        }

        private void setLastMsgTime(long value) {
            lastMsgTime_ = value;
        }

        private long lastMsgId_;

        /**
         * <code>int64 lastMsgId = 5;</code>
         */
        public long getLastMsgId() {
            return lastMsgId_;
        }

        private void setLastMsgId(long value) {
            lastMsgId_ = value;
        }

        private int count_;

        /**
         * <code>int32 count = 6;</code>
         */
        public int getCount() {
            return count_;
        }

        private void setCount(int value) {
            count_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (userId_ != 0L) {
                output.writeInt64(1, userId_);
            }
            if (receiverId_ != 0L) {
                output.writeInt64(2, receiverId_);
            }
            if (sessionType_ != 0) {
                output.writeInt32(3, sessionType_);
            }
            if (lastMsgTime_ != 0L) {
                output.writeInt64(4, lastMsgTime_);
            }
            if (lastMsgId_ != 0L) {
                output.writeInt64(5, lastMsgId_);
            }
            if (count_ != 0) {
                output.writeInt32(6, count_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (userId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, userId_);
            }
            if (receiverId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, receiverId_);
            }
            if (sessionType_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, sessionType_);
            }
            if (lastMsgTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, lastMsgTime_);
            }
            if (lastMsgId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(5, lastMsgId_);
            }
            if (count_ != 0) {
                size += CodedOutputStream.computeInt32Size(6, count_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static RtvUnread parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static RtvUnread parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RtvUnread, Builder> implements
                RtvUnreadOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setUserId(long value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }

            public Builder setReceiverId(long value) {
                copyOnWrite();
                instance.setReceiverId(value);
                return this;
            }

            public Builder setSessionType(int value) {
                copyOnWrite();
                instance.setSessionType(value);
                return this;
            }

            public Builder setLastMsgTime(long value) {
                copyOnWrite();
                instance.setLastMsgTime(value);
                return this;
            }

            public Builder setLastMsgId(long value) {
                copyOnWrite();
                instance.setLastMsgId(value);
                return this;
            }

            public Builder setCount(int value) {
                copyOnWrite();
                instance.setCount(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RtvUnread();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    RtvUnread other = (RtvUnread) arg1;
                    userId_ = visitor.visitLong(userId_ != 0L, userId_,
                            other.userId_ != 0L, other.userId_);
                    receiverId_ = visitor.visitLong(receiverId_ != 0L, receiverId_,
                            other.receiverId_ != 0L, other.receiverId_);
                    sessionType_ = visitor.visitInt(sessionType_ != 0, sessionType_,
                            other.sessionType_ != 0, other.sessionType_);
                    lastMsgTime_ = visitor.visitLong(lastMsgTime_ != 0L, lastMsgTime_,
                            other.lastMsgTime_ != 0L, other.lastMsgTime_);
                    lastMsgId_ = visitor.visitLong(lastMsgId_ != 0L, lastMsgId_,
                            other.lastMsgId_ != 0L, other.lastMsgId_);
                    count_ = visitor.visitInt(count_ != 0, count_,
                            other.count_ != 0, other.count_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {
                                    userId_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    receiverId_ = input.readInt64();
                                    break;
                                }
                                case 24: {
                                    sessionType_ = input.readInt32();
                                    break;
                                }
                                case 32: {
                                    lastMsgTime_ = input.readInt64();
                                    break;
                                }
                                case 40: {
                                    lastMsgId_ = input.readInt64();
                                    break;
                                }
                                case 48: {
                                    count_ = input.readInt32();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (RtvUnread.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<RtvUnread>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final RtvUnread DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RtvUnread();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RtvUnread getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RtvUnread> PARSER;

        public static Parser<RtvUnread> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RtvInfoOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class RtvInfo extends
            GeneratedMessageLite<
                    RtvInfo, RtvInfo.Builder> implements
            RtvInfoOrBuilder {
        private RtvInfo() {
            channelKey_ = "";
        }

        private int agoraReceiverId_;

        /**
         * <code>int32 agoraReceiverId = 1;</code>
         */
        public int getAgoraReceiverId() {
            return agoraReceiverId_;
        }

        private void setAgoraReceiverId(int value) {
            agoraReceiverId_ = value;
        }

        private int agoraSenderId_;

        /**
         * <code>int32 agoraSenderId = 2;</code>
         */
        public int getAgoraSenderId() {
            return agoraSenderId_;
        }

        private void setAgoraSenderId(int value) {
            agoraSenderId_ = value;
        }

        private String channelKey_;

        /**
         * <code>string channelKey = 3;</code>
         */
        public String getChannelKey() {
            return channelKey_;
        }

        private void setChannelKey(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            channelKey_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (agoraReceiverId_ != 0) {
                output.writeInt32(1, agoraReceiverId_);
            }
            if (agoraSenderId_ != 0) {
                output.writeInt32(2, agoraSenderId_);
            }
            if (!channelKey_.isEmpty()) {
                output.writeString(3, channelKey_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (agoraReceiverId_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, agoraReceiverId_);
            }
            if (agoraSenderId_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, agoraSenderId_);
            }
            if (!channelKey_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, channelKey_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static RtvInfo parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static RtvInfo parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RtvInfo, Builder> implements
                RtvInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setAgoraReceiverId(int value) {
                copyOnWrite();
                instance.setAgoraReceiverId(value);
                return this;
            }

            public Builder setAgoraSenderId(int value) {
                copyOnWrite();
                instance.setAgoraSenderId(value);
                return this;
            }

            public Builder setChannelKey(String value) {
                copyOnWrite();
                instance.setChannelKey(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RtvInfo();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    RtvInfo other = (RtvInfo) arg1;
                    agoraReceiverId_ = visitor.visitInt(agoraReceiverId_ != 0, agoraReceiverId_,
                            other.agoraReceiverId_ != 0, other.agoraReceiverId_);
                    agoraSenderId_ = visitor.visitInt(agoraSenderId_ != 0, agoraSenderId_,
                            other.agoraSenderId_ != 0, other.agoraSenderId_);
                    channelKey_ = visitor.visitString(!channelKey_.isEmpty(), channelKey_,
                            !other.channelKey_.isEmpty(), other.channelKey_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {
                                    agoraReceiverId_ = input.readInt32();
                                    break;
                                }
                                case 16: {
                                    agoraSenderId_ = input.readInt32();
                                    break;
                                }
                                case 26: {
                                    channelKey_ = input.readStringRequireUtf8();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (RtvInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<RtvInfo>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final RtvInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RtvInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RtvInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RtvInfo> PARSER;

        public static Parser<RtvInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RtvBodyOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class RtvBody extends
            GeneratedMessageLite<
                    RtvBody, RtvBody.Builder> implements
            RtvBodyOrBuilder {
        private RtvBody() {
            content_ = "";
        }

        private long messageId_;

        /**
         * <code>int64 messageId = 1;</code>
         */
        public long getMessageId() {
            return messageId_;
        }

        private void setMessageId(long value) {
            messageId_ = value;
        }

        private String content_;

        /**
         * <code>string content = 2;</code>
         */
        public String getContent() {
            return content_;
        }

        private void setContent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            content_ = value;
        }

        private long createTime_;

        /**
         * <code>int64 createTime = 3;</code>
         */
        public long getCreateTime() {
            return createTime_;
        }

        private void setCreateTime(long value) {
            createTime_ = value;
        }

        private boolean pinned_;

        /**
         * <code>bool pinned = 4;</code>
         */
        public boolean isPinned() {
            return pinned_;
        }

        private void setPinned(boolean value) {
            pinned_ = value;
        }

        private boolean muted_;

        /**
         * <code>bool muted = 5;</code>
         */
        public boolean isMuted() {
            return muted_;
        }

        private void setMuted(boolean value) {
            muted_ = value;
        }

        private boolean silent_;

        /**
         * <code>bool silent = 6;</code>
         */
        public boolean isSilent() {
            return silent_;
        }

        private void setSilent(boolean value) {
            silent_ = value;
        }

        private int deliveryModeValue_;

        /**
         * <code>int32 deliveryModeValue = 7;</code>
         */
        public int getDeliveryModeValue() {
            return deliveryModeValue_;
        }

        private void setDeliveryModeValue(int value) {
            deliveryModeValue_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (messageId_ != 0L) {
                output.writeInt64(1, messageId_);
            }
            if (!content_.isEmpty()) {
                output.writeString(2, content_);
            }
            if (createTime_ != 0L) {
                output.writeInt64(3, createTime_);
            }
            if (pinned_) {
                output.writeBool(4, pinned_);
            }
            if (muted_) {
                output.writeBool(5, muted_);
            }
            if (silent_) {
                output.writeBool(6, silent_);
            }
            if (deliveryModeValue_ != 0) {
                output.writeInt32(7, deliveryModeValue_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (messageId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, messageId_);
            }
            if (!content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, content_);
            }
            if (createTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, createTime_);
            }
            if (pinned_) {
                size += CodedOutputStream.computeBoolSize(4, pinned_);
            }
            if (muted_) {
                size += CodedOutputStream.computeBoolSize(5, muted_);
            }
            if (silent_) {
                size += CodedOutputStream.computeBoolSize(6, silent_);
            }
            if (deliveryModeValue_ != 0) {
                size += CodedOutputStream.computeInt32Size(7, deliveryModeValue_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static RtvBody parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static RtvBody parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RtvBody, Builder> implements
                RtvBodyOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setMessageId(long value) {
                copyOnWrite();
                instance.setMessageId(value);
                return this;
            }

            public Builder setContent(String value) {
                copyOnWrite();
                instance.setContent(value);
                return this;
            }

            public Builder setCreateTime(long value) {
                copyOnWrite();
                instance.setCreateTime(value);
                return this;
            }

            public Builder setPinned(boolean value) {
                copyOnWrite();
                instance.setPinned(value);
                return this;
            }

            public Builder setMuted(boolean value) {
                copyOnWrite();
                instance.setMuted(value);
                return this;
            }

            public Builder setSilent(boolean value) {
                copyOnWrite();
                instance.setSilent(value);
                return this;
            }

            public Builder setDeliveryModeValue(int value) {
                copyOnWrite();
                instance.setDeliveryModeValue(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RtvBody();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    RtvBody other = (RtvBody) arg1;
                    messageId_ = visitor.visitLong(messageId_ != 0L, messageId_,
                            other.messageId_ != 0L, other.messageId_);
                    content_ = visitor.visitString(!content_.isEmpty(), content_,
                            !other.content_.isEmpty(), other.content_);
                    createTime_ = visitor.visitLong(createTime_ != 0L, createTime_,
                            other.createTime_ != 0L, other.createTime_);
                    pinned_ = visitor.visitBoolean(pinned_, pinned_,
                            other.pinned_, other.pinned_);
                    muted_ = visitor.visitBoolean(muted_, muted_,
                            other.muted_, other.muted_);
                    silent_ = visitor.visitBoolean(silent_, silent_,
                            other.silent_, other.silent_);
                    deliveryModeValue_ = visitor.visitInt(deliveryModeValue_ != 0, deliveryModeValue_,
                            other.deliveryModeValue_ != 0, other.deliveryModeValue_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {
                                    messageId_ = input.readInt64();
                                    break;
                                }
                                case 18: {
                                    content_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 24: {
                                    createTime_ = input.readInt64();
                                    break;
                                }
                                case 32: {
                                    pinned_ = input.readBool();
                                    break;
                                }
                                case 40: {
                                    muted_ = input.readBool();
                                    break;
                                }
                                case 48: {
                                    silent_ = input.readBool();
                                    break;
                                }
                                case 56: {
                                    deliveryModeValue_ = input.readInt32();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (RtvBody.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<RtvBody>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final RtvBody DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RtvBody();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RtvBody getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RtvBody> PARSER;

        public static Parser<RtvBody> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface OperationInfoOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class OperationInfo extends
            GeneratedMessageLite<
                    OperationInfo, OperationInfo.Builder> implements
            OperationInfoOrBuilder {
        private OperationInfo() {
        }

        private int type_;

        /**
         * <code>int32 type = 1;</code>
         */
        public int getType() {
            return type_;
        }

        private void setType(int value) {
            type_ = value;
        }

        private PeerInfoProtos.PeerInfo sender_;

        /**
         * <code>.unnamed.PeerInfo sender = 2;</code>
         */
        public PeerInfoProtos.PeerInfo getSender() {
            return sender_ == null ? PeerInfoProtos.PeerInfo.getDefaultInstance() : sender_;
        }

        private void setSender(PeerInfoProtos.PeerInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            sender_ = value;
        }

        private long targetId_;

        /**
         * <code>int64 targetId = 3;</code>
         */
        public long getTargetId() {
            return targetId_;
        }

        private void setTargetId(long value) {
            targetId_ = value;
        }

        private ProtoRtv.Operation detail_;

        /**
         * <code>.unnamed.Operation detail = 4;</code>
         */
        public ProtoRtv.Operation getDetail() {
            return detail_ == null ? ProtoRtv.Operation.getDefaultInstance() : detail_;
        }

        private void setDetail(ProtoRtv.Operation value) {
            if (value == null) {
                throw new NullPointerException();
            }
            detail_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (type_ != 0) {
                output.writeInt32(1, type_);
            }
            if (sender_ != null) {
                output.writeMessage(2, getSender());
            }
            if (targetId_ != 0L) {
                output.writeInt64(3, targetId_);
            }
            if (detail_ != null) {
                output.writeMessage(4, getDetail());
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (type_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, type_);
            }
            if (sender_ != null) {
                size += CodedOutputStream.computeMessageSize(2, getSender());
            }
            if (targetId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, targetId_);
            }
            if (detail_ != null) {
                size += CodedOutputStream.computeMessageSize(4, getDetail());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static OperationInfo parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static OperationInfo parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        OperationInfo, Builder> implements
                OperationInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setType(int value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }

            public Builder setSender(PeerInfoProtos.PeerInfo value) {
                copyOnWrite();
                instance.setSender(value);
                return this;
            }

            public Builder setTargetId(long value) {
                copyOnWrite();
                instance.setTargetId(value);
                return this;
            }

            public Builder setDetail(ProtoRtv.Operation value) {
                copyOnWrite();
                instance.setDetail(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new OperationInfo();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    OperationInfo other = (OperationInfo) arg1;
                    type_ = visitor.visitInt(type_ != 0, type_,
                            other.type_ != 0, other.type_);
                    sender_ = visitor.visitMessage(sender_, other.sender_);
                    targetId_ = visitor.visitLong(targetId_ != 0L, targetId_,
                            other.targetId_ != 0L, other.targetId_);
                    detail_ = visitor.visitMessage(detail_, other.detail_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {
                                    type_ = input.readInt32();
                                    break;
                                }
                                case 18: {
                                    PeerInfoProtos.PeerInfo.Builder subBuilder = null;
                                    if (sender_ != null) {
                                        subBuilder = sender_.toBuilder();
                                    }
                                    sender_ = input.readMessage(PeerInfoProtos.PeerInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(sender_);
                                        sender_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 24: {
                                    targetId_ = input.readInt64();
                                    break;
                                }
                                case 34: {
                                    ProtoRtv.Operation.Builder subBuilder = null;
                                    if (detail_ != null) {
                                        subBuilder = detail_.toBuilder();
                                    }
                                    detail_ = input.readMessage(ProtoRtv.Operation.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (OperationInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<OperationInfo>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final OperationInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new OperationInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static OperationInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<OperationInfo> PARSER;

        public static Parser<OperationInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RtvMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class RtvMessage extends
            GeneratedMessageLite<
                    RtvMessage, RtvMessage.Builder> implements
            RtvMessageOrBuilder {
        private RtvMessage() {
            attachment_ = "";
        }

        private long sessionId_;

        /**
         * <code>int64 sessionId = 1;</code>
         */
        public long getSessionId() {
            return sessionId_;
        }

        private void setSessionId(long value) {
            sessionId_ = value;
        }

        private long timestamp_;

        /**
         * <code>int64 timestamp = 2;</code>
         */
        public long getTimestamp() {
            return timestamp_;
        }

        private void setTimestamp(long value) {
            timestamp_ = value;
        }

        private int chatType_;

        /**
         * <code>int32 chatType = 3;</code>
         */
        public int getChatType() {
            return chatType_;
        }

        private void setChatType(int value) {
            chatType_ = value;
        }

        private RtvBody body_;

        /**
         * <code>.unnamed.RtvBody body = 4;</code>
         */
        public RtvBody getBody() {
            return body_ == null ? RtvBody.getDefaultInstance() : body_;
        }

        private void setBody(RtvBody value) {
            if (value == null) {
                throw new NullPointerException();
            }
            body_ = value;
        }

        private OperationInfo operation_;

        /**
         * <code>.unnamed.OperationInfo operation = 5;</code>
         */
        public OperationInfo getOperation() {
            return operation_ == null ? OperationInfo.getDefaultInstance() : operation_;
        }

        private void setOperation(OperationInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            operation_ = value;
        }

        private String attachment_;

        /**
         * <code>string attachment = 6;</code>
         */
        public String getAttachment() {
            return attachment_;
        }

        private void setAttachment(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            attachment_ = value;
        }

        private RtvInfo rtvInfo_;

        /**
         * <code>.unnamed.RtvInfo rtvInfo = 7;</code>
         */
        public RtvInfo getRtvInfo() {
            return rtvInfo_ == null ? RtvInfo.getDefaultInstance() : rtvInfo_;
        }

        private void setRtvInfo(RtvInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            rtvInfo_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (sessionId_ != 0L) {
                output.writeInt64(1, sessionId_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(2, timestamp_);
            }
            if (chatType_ != 0) {
                output.writeInt32(3, chatType_);
            }
            if (body_ != null) {
                output.writeMessage(4, getBody());
            }
            if (operation_ != null) {
                output.writeMessage(5, getOperation());
            }
            if (!attachment_.isEmpty()) {
                output.writeString(6, attachment_);
            }
            if (rtvInfo_ != null) {
                output.writeMessage(7, getRtvInfo());
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (sessionId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, sessionId_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, timestamp_);
            }
            if (chatType_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, chatType_);
            }
            if (body_ != null) {
                size += CodedOutputStream.computeMessageSize(4, getBody());
            }
            if (operation_ != null) {
                size += CodedOutputStream.computeMessageSize(5, getOperation());
            }
            if (!attachment_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, attachment_);
            }
            if (rtvInfo_ != null) {
                size += CodedOutputStream.computeMessageSize(7, getRtvInfo());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static RtvMessage parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static RtvMessage parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RtvMessage, Builder> implements
                RtvMessageOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setSessionId(long value) {
                copyOnWrite();
                instance.setSessionId(value);
                return this;
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }

            public Builder setChatType(int value) {
                copyOnWrite();
                instance.setChatType(value);
                return this;
            }

            public Builder setBody(RtvBody value) {
                copyOnWrite();
                instance.setBody(value);
                return this;
            }

            public Builder setOperation(OperationInfo value) {
                copyOnWrite();
                instance.setOperation(value);
                return this;
            }

            public Builder setAttachment(String value) {
                copyOnWrite();
                instance.setAttachment(value);
                return this;
            }

            public Builder setRtvInfo(RtvInfo value) {
                copyOnWrite();
                instance.setRtvInfo(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RtvMessage();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    RtvMessage other = (RtvMessage) arg1;
                    sessionId_ = visitor.visitLong(sessionId_ != 0L, sessionId_,
                            other.sessionId_ != 0L, other.sessionId_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
                            other.timestamp_ != 0L, other.timestamp_);
                    chatType_ = visitor.visitInt(chatType_ != 0, chatType_,
                            other.chatType_ != 0, other.chatType_);
                    body_ = visitor.visitMessage(body_, other.body_);
                    operation_ = visitor.visitMessage(operation_, other.operation_);
                    attachment_ = visitor.visitString(!attachment_.isEmpty(), attachment_,
                            !other.attachment_.isEmpty(), other.attachment_);
                    rtvInfo_ = visitor.visitMessage(rtvInfo_, other.rtvInfo_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {
                                    sessionId_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                case 24: {
                                    chatType_ = input.readInt32();
                                    break;
                                }
                                case 34: {
                                    RtvBody.Builder subBuilder = null;
                                    if (body_ != null) {
                                        subBuilder = body_.toBuilder();
                                    }
                                    body_ = input.readMessage(RtvBody.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(body_);
                                        body_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 42: {
                                    OperationInfo.Builder subBuilder = null;
                                    if (operation_ != null) {
                                        subBuilder = operation_.toBuilder();
                                    }
                                    operation_ = input.readMessage(OperationInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(operation_);
                                        operation_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 50: {
                                    attachment_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 58: {
                                    RtvInfo.Builder subBuilder = null;
                                    if (rtvInfo_ != null) {
                                        subBuilder = rtvInfo_.toBuilder();
                                    }
                                    rtvInfo_ = input.readMessage(RtvInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(rtvInfo_);
                                        rtvInfo_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (RtvMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<RtvMessage>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final RtvMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RtvMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RtvMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RtvMessage> PARSER;

        public static Parser<RtvMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RtvAckOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class RtvAck extends
            GeneratedMessageLite<
                    RtvAck, RtvAck.Builder> implements
            RtvAckOrBuilder {
        private RtvAck() {
            attachment_ = "";
        }

        private long sessionId_;

        /**
         * <code>int64 sessionId = 1;</code>
         */
        public long getSessionId() {
            return sessionId_;
        }

        private void setSessionId(long value) {
            sessionId_ = value;
        }

        private long timestamp_;

        /**
         * <code>int64 timestamp = 2;</code>
         */
        public long getTimestamp() {
            return timestamp_;
        }

        private void setTimestamp(long value) {
            timestamp_ = value;
        }

        private long messageId_;

        /**
         * <code>int64 messageId = 3;</code>
         */
        public long getMessageId() {
            return messageId_;
        }

        private void setMessageId(long value) {
            messageId_ = value;
        }

        private String attachment_;

        /**
         * <code>string attachment = 4;</code>
         */
        public String getAttachment() {
            return attachment_;
        }

        private void setAttachment(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            attachment_ = value;
        }

        private long createTime_;

        /**
         * <code>int64 createTime = 5;</code>
         */
        public long getCreateTime() {
            return createTime_;
        }

        private void setCreateTime(long value) {
            createTime_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (sessionId_ != 0L) {
                output.writeInt64(1, sessionId_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(2, timestamp_);
            }
            if (messageId_ != 0L) {
                output.writeInt64(3, messageId_);
            }
            if (!attachment_.isEmpty()) {
                output.writeString(4, attachment_);
            }
            if (createTime_ != 0L) {
                output.writeInt64(5, createTime_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (sessionId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, sessionId_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, timestamp_);
            }
            if (messageId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, messageId_);
            }
            if (!attachment_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, attachment_);
            }
            if (createTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(5, createTime_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static RtvAck parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static RtvAck parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RtvAck, Builder> implements
                RtvAckOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setSessionId(long value) {
                copyOnWrite();
                instance.setSessionId(value);
                return this;
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }

            public Builder setMessageId(long value) {
                copyOnWrite();
                instance.setMessageId(value);
                return this;
            }

            public Builder setAttachment(String value) {
                copyOnWrite();
                instance.setAttachment(value);
                return this;
            }

            public Builder setCreateTime(long value) {
                copyOnWrite();
                instance.setCreateTime(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RtvAck();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    RtvAck other = (RtvAck) arg1;
                    sessionId_ = visitor.visitLong(sessionId_ != 0L, sessionId_,
                            other.sessionId_ != 0L, other.sessionId_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
                            other.timestamp_ != 0L, other.timestamp_);
                    messageId_ = visitor.visitLong(messageId_ != 0L, messageId_,
                            other.messageId_ != 0L, other.messageId_);
                    attachment_ = visitor.visitString(!attachment_.isEmpty(), attachment_,
                            !other.attachment_.isEmpty(), other.attachment_);
                    createTime_ = visitor.visitLong(createTime_ != 0L, createTime_,
                            other.createTime_ != 0L, other.createTime_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {
                                    sessionId_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                case 24: {
                                    messageId_ = input.readInt64();
                                    break;
                                }
                                case 34: {
                                    attachment_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 40: {
                                    createTime_ = input.readInt64();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (RtvAck.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<RtvAck>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final RtvAck DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RtvAck();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RtvAck getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RtvAck> PARSER;

        public static Parser<RtvAck> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RtvErrorOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class RtvError extends
            GeneratedMessageLite<
                    RtvError, RtvError.Builder> implements
            RtvErrorOrBuilder {
        private RtvError() {
            message_ = "";
        }

        private int code_;

        /**
         * <code>int32 code = 1;</code>
         */
        public int getCode() {
            return code_;
        }

        private void setCode(int value) {
            code_ = value;
        }

        private String message_;

        /**
         * <code>string message = 2;</code>
         */
        public String getMessage() {
            return message_;
        }

        private void setMessage(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            message_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (code_ != 0) {
                output.writeInt32(1, code_);
            }
            if (!message_.isEmpty()) {
                output.writeString(2, message_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (code_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, code_);
            }
            if (!message_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, message_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static RtvError parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static RtvError parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RtvError, Builder> implements
                RtvErrorOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setCode(int value) {
                copyOnWrite();
                instance.setCode(value);
                return this;
            }

            public Builder setMessage(String value) {
                copyOnWrite();
                instance.setMessage(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RtvError();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    RtvError other = (RtvError) arg1;
                    code_ = visitor.visitInt(code_ != 0, code_,
                            other.code_ != 0, other.code_);
                    message_ = visitor.visitString(!message_.isEmpty(), message_,
                            !other.message_.isEmpty(), other.message_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {
                                    code_ = input.readInt32();
                                    break;
                                }
                                case 18: {
                                    message_ = input.readStringRequireUtf8();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (RtvError.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<RtvError>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final RtvError DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RtvError();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RtvError getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RtvError> PARSER;

        public static Parser<RtvError> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface UnreadEntryOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class UnreadEntry extends
            GeneratedMessageLite<
                    UnreadEntry, UnreadEntry.Builder> implements
            UnreadEntryOrBuilder {
        private UnreadEntry() {
        }

        private RtvMessage lastMessage_;

        /**
         * <code>.unnamed.RtvMessage lastMessage = 1;</code>
         */
        public RtvMessage getLastMessage() {
            return lastMessage_ == null ? RtvMessage.getDefaultInstance() : lastMessage_;
        }

        private void setLastMessage(RtvMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            lastMessage_ = value;
        }

        private int unreadCount_;

        /**
         * <code>int32 unreadCount = 2;</code>
         */
        public int getUnreadCount() {
            return unreadCount_;
        }

        private void setUnreadCount(int value) {
            unreadCount_ = value;
        }

        private long lastReadTime_;

        /**
         * <code>int64 lastReadTime = 3;</code>
         */
        public long getLastReadTime() {
            return lastReadTime_;
        }

        private void setLastReadTime(long value) {
            lastReadTime_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (lastMessage_ != null) {
                output.writeMessage(1, getLastMessage());
            }
            if (unreadCount_ != 0) {
                output.writeInt32(2, unreadCount_);
            }
            if (lastReadTime_ != 0L) {
                output.writeInt64(3, lastReadTime_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (lastMessage_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getLastMessage());
            }
            if (unreadCount_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, unreadCount_);
            }
            if (lastReadTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, lastReadTime_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static UnreadEntry parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static UnreadEntry parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        UnreadEntry, Builder> implements
                UnreadEntryOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setLastMessage(RtvMessage value) {
                copyOnWrite();
                instance.setLastMessage(value);
                return this;
            }

            public Builder setUnreadCount(int value) {
                copyOnWrite();
                instance.setUnreadCount(value);
                return this;
            }

            public Builder setLastReadTime(long value) {
                copyOnWrite();
                instance.setLastReadTime(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new UnreadEntry();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    UnreadEntry other = (UnreadEntry) arg1;
                    lastMessage_ = visitor.visitMessage(lastMessage_, other.lastMessage_);
                    unreadCount_ = visitor.visitInt(unreadCount_ != 0, unreadCount_,
                            other.unreadCount_ != 0, other.unreadCount_);
                    lastReadTime_ = visitor.visitLong(lastReadTime_ != 0L, lastReadTime_,
                            other.lastReadTime_ != 0L, other.lastReadTime_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 10: {
                                    RtvMessage.Builder subBuilder = null;
                                    if (lastMessage_ != null) {
                                        subBuilder = lastMessage_.toBuilder();
                                    }
                                    lastMessage_ = input.readMessage(RtvMessage.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(lastMessage_);
                                        lastMessage_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 16: {
                                    unreadCount_ = input.readInt32();
                                    break;
                                }
                                case 24: {
                                    lastReadTime_ = input.readInt64();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (UnreadEntry.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<UnreadEntry>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final UnreadEntry DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new UnreadEntry();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static UnreadEntry getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<UnreadEntry> PARSER;

        public static Parser<UnreadEntry> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface UnreadSessionMapOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * Unread call sessions by session id.
     */
    public static final class UnreadSessionMap extends
            GeneratedMessageLite<
                    UnreadSessionMap, UnreadSessionMap.Builder> implements
            UnreadSessionMapOrBuilder {
        private UnreadSessionMap() {
        }

        private static final class SessionsDefaultEntryHolder {
            static final MapEntryLite<Long, UnreadEntry> defaultEntry =
                    MapEntryLite.newDefaultInstance(
                            WireFormat.FieldType.INT64, 0L,
                            WireFormat.FieldType.MESSAGE, UnreadEntry.getDefaultInstance());
        }

        private MapFieldLite<Long, UnreadEntry> sessions_ = MapFieldLite.emptyMapField();

        /**
         * <code>map&lt;int64, .unnamed.UnreadEntry&gt; sessions = 1;</code>
         */
        public Map<Long, UnreadEntry> getSessionsMap() {
            return Collections.unmodifiableMap(sessions_);
        }

        private MapFieldLite<Long, UnreadEntry> internalGetMutableSessions() {
            if (!sessions_.isMutable()) {
                sessions_ = sessions_.mutableCopy();
            }
            return sessions_;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            for (Map.Entry<Long, UnreadEntry> entry : sessions_.entrySet()) {
                SessionsDefaultEntryHolder.defaultEntry.serializeTo(output, 1, entry.getKey(), entry.getValue());
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            for (Map.Entry<Long, UnreadEntry> entry : sessions_.entrySet()) {
                size += SessionsDefaultEntryHolder.defaultEntry.computeMessageSize(1, entry.getKey(), entry.getValue());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static UnreadSessionMap parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static UnreadSessionMap parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        UnreadSessionMap, Builder> implements
                UnreadSessionMapOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder putSessions(long key, UnreadEntry value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.internalGetMutableSessions().put(key, value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new UnreadSessionMap();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    sessions_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    UnreadSessionMap other = (UnreadSessionMap) arg1;
                    sessions_ = visitor.visitMap(sessions_, other.sessions_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 10: {
                                    if (!sessions_.isMutable()) {
                                        sessions_ = sessions_.mutableCopy();
                                    }
                                    SessionsDefaultEntryHolder.defaultEntry.parseInto(sessions_, input, extensionRegistry);
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (UnreadSessionMap.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<UnreadSessionMap>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final UnreadSessionMap DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new UnreadSessionMap();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static UnreadSessionMap getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<UnreadSessionMap> PARSER;

        public static Parser<UnreadSessionMap> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface UnreadMessageListOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class UnreadMessageList extends
            GeneratedMessageLite<
                    UnreadMessageList, UnreadMessageList.Builder> implements
            UnreadMessageListOrBuilder {
        private UnreadMessageList() {
            messages_ = emptyProtobufList();
        }

        private Internal.ProtobufList<RtvMessage> messages_;

        /**
         * <code>repeated .unnamed.RtvMessage messages = 1;</code>
         */
        public List<RtvMessage> getMessagesList() {
            return messages_;
        }

        private void addMessages(RtvMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (!messages_.isModifiable()) {
                messages_ = GeneratedMessageLite.mutableCopy(messages_);
            }
            messages_.add(value);
        }

        private boolean hasMore_;

        /**
         * <code>bool hasMore = 2;</code>
         */
        public boolean getHasMore() {
            return hasMore_;
        }

        private void setHasMore(boolean value) {
            hasMore_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            for (int i = 0; i < messages_.size(); i++) {
                output.writeMessage(1, messages_.get(i));
            }
            if (hasMore_) {
                output.writeBool(2, hasMore_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            for (int i = 0; i < messages_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(1, messages_.get(i));
            }
            if (hasMore_) {
                size += CodedOutputStream.computeBoolSize(2, hasMore_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static UnreadMessageList parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static UnreadMessageList parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        UnreadMessageList, Builder> implements
                UnreadMessageListOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder addMessages(RtvMessage value) {
                copyOnWrite();
                instance.addMessages(value);
                return this;
            }

            public Builder setHasMore(boolean value) {
                copyOnWrite();
                instance.setHasMore(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new UnreadMessageList();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    messages_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    UnreadMessageList other = (UnreadMessageList) arg1;
                    messages_ = visitor.visitList(messages_, other.messages_);
                    hasMore_ = visitor.visitBoolean(hasMore_, hasMore_,
                            other.hasMore_, other.hasMore_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 10: {
                                    if (!messages_.isModifiable()) {
                                        messages_ = GeneratedMessageLite.mutableCopy(messages_);
                                    }
                                    messages_.add(input.readMessage(RtvMessage.parser(), extensionRegistry));
                                    break;
                                }
                                case 16: {
                                    hasMore_ = input.readBool();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (UnreadMessageList.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<UnreadMessageList>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final UnreadMessageList DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new UnreadMessageList();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static UnreadMessageList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<UnreadMessageList> PARSER;

        public static Parser<UnreadMessageList> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ReadAckOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class ReadAck extends
            GeneratedMessageLite<
                    ReadAck, ReadAck.Builder> implements
            ReadAckOrBuilder {
        private ReadAck() {
        }

        private long sessionId_;

        /**
         * <code>int64 sessionId = 1;</code>
         */
        public long getSessionId() {
            return sessionId_;
        }

        private void setSessionId(long value) {
            sessionId_ = value;
        }

        private long timestamp_;

        /**
         * <code>int64 timestamp = 2;</code>
         */
        public long getTimestamp() {
            return timestamp_;
        }

        private void setTimestamp(long value) {
            timestamp_ = value;
        }

        private long messageId_;

        /**
         * <code>int64 messageId = 3;</code>
         */
        public long getMessageId() {
            return messageId_;
        }

        private void setMessageId(long value) {
            messageId_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (sessionId_ != 0L) {
                output.writeInt64(1, sessionId_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(2, timestamp_);
            }
            if (messageId_ != 0L) {
                output.writeInt64(3, messageId_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (sessionId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, sessionId_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, timestamp_);
            }
            if (messageId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, messageId_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ReadAck parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static ReadAck parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ReadAck, Builder> implements
                ReadAckOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setSessionId(long value) {
                copyOnWrite();
                instance.setSessionId(value);
                return this;
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }

            public Builder setMessageId(long value) {
                copyOnWrite();
                instance.setMessageId(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ReadAck();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ReadAck other = (ReadAck) arg1;
                    sessionId_ = visitor.visitLong(sessionId_ != 0L, sessionId_,
                            other.sessionId_ != 0L, other.sessionId_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
                            other.timestamp_ != 0L, other.timestamp_);
                    messageId_ = visitor.visitLong(messageId_ != 0L, messageId_,
                            other.messageId_ != 0L, other.messageId_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {
                                    sessionId_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                case 24: {
                                    messageId_ = input.readInt64();
                                    break;
                                }
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (ReadAck.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ReadAck>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        private static final ReadAck DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ReadAck();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ReadAck getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ReadAck> PARSER;

        public static Parser<ReadAck> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
