package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Friend invitations sent over IM (module 2), client to server: the invitation (2/11), its ack
 * (2/14), the request for a session's invitations (2/16) and the batch ack (2/19).
 */
public final class RelationProtos {

    private RelationProtos() {
    }

    public interface InvitationOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * What an invitation says: where it came from, the text, and extra data.
     */
    public static final class Invitation extends
            GeneratedMessageLite<
                    Invitation, Invitation.Builder> implements
            InvitationOrBuilder {
        private Invitation() {
            text_ = "";
            extra_ = "";
        }

        private int source_;

        /**
         * <code>int32 source = 1;</code>
         */
        public int getSource() {
            return source_;
        }

        private void setSource(int value) {
            source_ = value;
        }

        private String text_;

        /**
         * <code>string text = 2;</code>
         */
        public String getText() {
            return text_;
        }

        private void setText(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            text_ = value;
        }

        private String extra_;

        /**
         * <code>string extra = 3;</code>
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
            if (source_ != 0) {
                output.writeInt32(1, source_);
            }
            if (!text_.isEmpty()) {
                output.writeString(2, text_);
            }
            if (!extra_.isEmpty()) {
                output.writeString(3, extra_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (source_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, source_);
            }
            if (!text_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, text_);
            }
            if (!extra_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, extra_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Invitation parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Invitation parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Invitation, Builder> implements
                InvitationOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setSource(int value) {
                copyOnWrite();
                instance.setSource(value);
                return this;
            }

            public Builder setText(String value) {
                copyOnWrite();
                instance.setText(value);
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
                    return new Invitation();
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
                    Invitation other = (Invitation) arg1;
                    source_ = visitor.visitInt(source_ != 0, source_,
                            other.source_ != 0, other.source_);
                    text_ = visitor.visitString(!text_.isEmpty(), text_,
                            !other.text_.isEmpty(), other.text_);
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
                                    source_ = input.readInt32();
                                    break;
                                }
                                case 18: {
                                    text_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 26: {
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
                        synchronized (Invitation.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<Invitation>(DEFAULT_INSTANCE);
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

        private static final Invitation DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Invitation();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Invitation getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Invitation> PARSER;

        public static Parser<Invitation> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RelationRequestProtoOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class RelationRequestProto extends
            GeneratedMessageLite<
                    RelationRequestProto, RelationRequestProto.Builder> implements
            RelationRequestProtoOrBuilder {
        private RelationRequestProto() {
        }

        private long id_;

        /**
         * <code>int64 id = 1;</code>
         */
        public long getId() {
            return id_;
        }

        private void setId(long value) {
            id_ = value;
        }

        private long userId_;

        /**
         * <code>int64 userId = 2;</code>
         */
        public long getUserId() {
            return userId_;
        }

        private void setUserId(long value) {
            userId_ = value;
        }

        private Invitation invitation_;

        /**
         * <code>.unnamed.Invitation invitation = 3;</code>
         */
        public Invitation getInvitation() {
            return invitation_ == null ? Invitation.getDefaultInstance() : invitation_;
        }

        private void setInvitation(Invitation value) {
            if (value == null) {
                throw new NullPointerException();
            }
            invitation_ = value;
        }

        private PeerInfoProtos.PeerInfo peer_;

        /**
         * <code>.unnamed.PeerInfo peer = 4;</code>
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

        private ChatMessageProtos.MessageOptions options_;

        /**
         * <code>.unnamed.MessageOptions options = 5;</code>
         */
        public ChatMessageProtos.MessageOptions getOptions() {
            return options_ == null ? ChatMessageProtos.MessageOptions.getDefaultInstance() : options_;
        }

        private void setOptions(ChatMessageProtos.MessageOptions value) {
            if (value == null) {
                throw new NullPointerException();
            }
            options_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (id_ != 0L) {
                output.writeInt64(1, id_);
            }
            if (userId_ != 0L) {
                output.writeInt64(2, userId_);
            }
            if (invitation_ != null) {
                output.writeMessage(3, getInvitation());
            }
            if (peer_ != null) {
                output.writeMessage(4, getPeer());
            }
            if (options_ != null) {
                output.writeMessage(5, getOptions());
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (id_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, id_);
            }
            if (userId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, userId_);
            }
            if (invitation_ != null) {
                size += CodedOutputStream.computeMessageSize(3, getInvitation());
            }
            if (peer_ != null) {
                size += CodedOutputStream.computeMessageSize(4, getPeer());
            }
            if (options_ != null) {
                size += CodedOutputStream.computeMessageSize(5, getOptions());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static RelationRequestProto parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static RelationRequestProto parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RelationRequestProto, Builder> implements
                RelationRequestProtoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setId(long value) {
                copyOnWrite();
                instance.setId(value);
                return this;
            }

            public Builder setUserId(long value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }

            public Builder setInvitation(Invitation value) {
                copyOnWrite();
                instance.setInvitation(value);
                return this;
            }

            public Builder setPeer(PeerInfoProtos.PeerInfo value) {
                copyOnWrite();
                instance.setPeer(value);
                return this;
            }

            public Builder setOptions(ChatMessageProtos.MessageOptions value) {
                copyOnWrite();
                instance.setOptions(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RelationRequestProto();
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
                    RelationRequestProto other = (RelationRequestProto) arg1;
                    id_ = visitor.visitLong(id_ != 0L, id_,
                            other.id_ != 0L, other.id_);
                    userId_ = visitor.visitLong(userId_ != 0L, userId_,
                            other.userId_ != 0L, other.userId_);
                    invitation_ = visitor.visitMessage(invitation_, other.invitation_);
                    peer_ = visitor.visitMessage(peer_, other.peer_);
                    options_ = visitor.visitMessage(options_, other.options_);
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
                                    id_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    userId_ = input.readInt64();
                                    break;
                                }
                                case 26: {
                                    Invitation.Builder subBuilder = null;
                                    if (invitation_ != null) {
                                        subBuilder = invitation_.toBuilder();
                                    }
                                    invitation_ = input.readMessage(Invitation.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(invitation_);
                                        invitation_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 34: {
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
                                case 42: {
                                    ChatMessageProtos.MessageOptions.Builder subBuilder = null;
                                    if (options_ != null) {
                                        subBuilder = options_.toBuilder();
                                    }
                                    options_ = input.readMessage(ChatMessageProtos.MessageOptions.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(options_);
                                        options_ = subBuilder.buildPartial();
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
                        synchronized (RelationRequestProto.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<RelationRequestProto>(DEFAULT_INSTANCE);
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

        private static final RelationRequestProto DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RelationRequestProto();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RelationRequestProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RelationRequestProto> PARSER;

        public static Parser<RelationRequestProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RelationAckProtoOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class RelationAckProto extends
            GeneratedMessageLite<
                    RelationAckProto, RelationAckProto.Builder> implements
            RelationAckProtoOrBuilder {
        private RelationAckProto() {
        }

        private long id_;

        /**
         * <code>int64 id = 1;</code>
         */
        public long getId() {
            return id_;
        }

        private void setId(long value) {
            id_ = value;
        }

        private int status_;

        /**
         * <code>int32 status = 2;</code>
         */
        public int getStatus() {
            return status_;
        }

        private void setStatus(int value) {
            status_ = value;
        }

        private long time_;

        /**
         * <code>int64 time = 3;</code>
         */
        public long getTime() {
            return time_;
        }

        private void setTime(long value) {
            time_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (id_ != 0L) {
                output.writeInt64(1, id_);
            }
            if (status_ != 0) {
                output.writeInt32(2, status_);
            }
            if (time_ != 0L) {
                output.writeInt64(3, time_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (id_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, id_);
            }
            if (status_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, status_);
            }
            if (time_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, time_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static RelationAckProto parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static RelationAckProto parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RelationAckProto, Builder> implements
                RelationAckProtoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setId(long value) {
                copyOnWrite();
                instance.setId(value);
                return this;
            }

            public Builder setStatus(int value) {
                copyOnWrite();
                instance.setStatus(value);
                return this;
            }

            public Builder setTime(long value) {
                copyOnWrite();
                instance.setTime(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RelationAckProto();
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
                    RelationAckProto other = (RelationAckProto) arg1;
                    id_ = visitor.visitLong(id_ != 0L, id_,
                            other.id_ != 0L, other.id_);
                    status_ = visitor.visitInt(status_ != 0, status_,
                            other.status_ != 0, other.status_);
                    time_ = visitor.visitLong(time_ != 0L, time_,
                            other.time_ != 0L, other.time_);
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
                                    id_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    status_ = input.readInt32();
                                    break;
                                }
                                case 24: {
                                    time_ = input.readInt64();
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
                        synchronized (RelationAckProto.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<RelationAckProto>(DEFAULT_INSTANCE);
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

        private static final RelationAckProto DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RelationAckProto();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RelationAckProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RelationAckProto> PARSER;

        public static Parser<RelationAckProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface SessionMessagesProtoOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class SessionMessagesProto extends
            GeneratedMessageLite<
                    SessionMessagesProto, SessionMessagesProto.Builder> implements
            SessionMessagesProtoOrBuilder {
        private SessionMessagesProto() {
        }

        private long id_;

        /**
         * <code>int64 id = 1;</code>
         */
        public long getId() {
            return id_;
        }

        private void setId(long value) {
            id_ = value;
        }

        private long start_;

        /**
         * <code>int64 start = 2;</code>
         */
        public long getStart() {
            return start_;
        }

        private void setStart(long value) {
            start_ = value;
        }

        private long end_;

        /**
         * <code>int64 end = 3;</code>
         */
        public long getEnd() {
            return end_;
        }

        private void setEnd(long value) {
            end_ = value;
        }

        private int limit_;

        /**
         * <code>int32 limit = 4;</code>
         */
        public int getLimit() {
            return limit_;
        }

        private void setLimit(int value) {
            limit_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (id_ != 0L) {
                output.writeInt64(1, id_);
            }
            if (start_ != 0L) {
                output.writeInt64(2, start_);
            }
            if (end_ != 0L) {
                output.writeInt64(3, end_);
            }
            if (limit_ != 0) {
                output.writeInt32(4, limit_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (id_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, id_);
            }
            if (start_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, start_);
            }
            if (end_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, end_);
            }
            if (limit_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, limit_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static SessionMessagesProto parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static SessionMessagesProto parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        SessionMessagesProto, Builder> implements
                SessionMessagesProtoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setId(long value) {
                copyOnWrite();
                instance.setId(value);
                return this;
            }

            public Builder setStart(long value) {
                copyOnWrite();
                instance.setStart(value);
                return this;
            }

            public Builder setEnd(long value) {
                copyOnWrite();
                instance.setEnd(value);
                return this;
            }

            public Builder setLimit(int value) {
                copyOnWrite();
                instance.setLimit(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SessionMessagesProto();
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
                    SessionMessagesProto other = (SessionMessagesProto) arg1;
                    id_ = visitor.visitLong(id_ != 0L, id_,
                            other.id_ != 0L, other.id_);
                    start_ = visitor.visitLong(start_ != 0L, start_,
                            other.start_ != 0L, other.start_);
                    end_ = visitor.visitLong(end_ != 0L, end_,
                            other.end_ != 0L, other.end_);
                    limit_ = visitor.visitInt(limit_ != 0, limit_,
                            other.limit_ != 0, other.limit_);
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
                                    id_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    start_ = input.readInt64();
                                    break;
                                }
                                case 24: {
                                    end_ = input.readInt64();
                                    break;
                                }
                                case 32: {
                                    limit_ = input.readInt32();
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
                        synchronized (SessionMessagesProto.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<SessionMessagesProto>(DEFAULT_INSTANCE);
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

        private static final SessionMessagesProto DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SessionMessagesProto();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SessionMessagesProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SessionMessagesProto> PARSER;

        public static Parser<SessionMessagesProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface BatchRelationAckProtoOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * userIds: the acked peers' ids, comma-separated.
     */
    public static final class BatchRelationAckProto extends
            GeneratedMessageLite<
                    BatchRelationAckProto, BatchRelationAckProto.Builder> implements
            BatchRelationAckProtoOrBuilder {
        private BatchRelationAckProto() {
            userIds_ = "";
        }

        private long id_;

        /**
         * <code>int64 id = 1;</code>
         */
        public long getId() {
            return id_;
        }

        private void setId(long value) {
            id_ = value;
        }

        private String userIds_;

        /**
         * <code>string userIds = 2;</code>
         */
        public String getUserIds() {
            return userIds_;
        }

        private void setUserIds(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            userIds_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (id_ != 0L) {
                output.writeInt64(1, id_);
            }
            if (!userIds_.isEmpty()) {
                output.writeString(2, userIds_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (id_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, id_);
            }
            if (!userIds_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, userIds_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static BatchRelationAckProto parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static BatchRelationAckProto parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        BatchRelationAckProto, Builder> implements
                BatchRelationAckProtoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setId(long value) {
                copyOnWrite();
                instance.setId(value);
                return this;
            }

            public Builder setUserIds(String value) {
                copyOnWrite();
                instance.setUserIds(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new BatchRelationAckProto();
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
                    BatchRelationAckProto other = (BatchRelationAckProto) arg1;
                    id_ = visitor.visitLong(id_ != 0L, id_,
                            other.id_ != 0L, other.id_);
                    userIds_ = visitor.visitString(!userIds_.isEmpty(), userIds_,
                            !other.userIds_.isEmpty(), other.userIds_);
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
                                    id_ = input.readInt64();
                                    break;
                                }
                                case 18: {
                                    userIds_ = input.readStringRequireUtf8();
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
                        synchronized (BatchRelationAckProto.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<BatchRelationAckProto>(DEFAULT_INSTANCE);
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

        private static final BatchRelationAckProto DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new BatchRelationAckProto();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static BatchRelationAckProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<BatchRelationAckProto> PARSER;

        public static Parser<BatchRelationAckProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
