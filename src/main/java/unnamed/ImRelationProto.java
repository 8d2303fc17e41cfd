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
 * Friend invitations over IM (module 2), server to client: the send result (2/12), a pushed
 * invitation (2/13), the unread sessions (2/15), a session's invitations (2/17) and errors (2/18).
 */
public final class ImRelationProto {

    private ImRelationProto() {
    }

    public interface SessionResultOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class SessionResult extends
            GeneratedMessageLite<
                    SessionResult, SessionResult.Builder> implements
            SessionResultOrBuilder {
        private SessionResult() {
        }

        private int result_;

        /**
         * <code>int32 result = 1;</code>
         */
        public int getResult() {
            return result_;
        }

        private void setResult(int value) {
            result_ = value;
        }

        private long createTime_;

        /**
         * <code>int64 createTime = 2;</code>
         */
        public long getCreateTime() {
            return createTime_;
        }

        private void setCreateTime(long value) {
            createTime_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (result_ != 0) {
                output.writeInt32(1, result_);
            }
            if (createTime_ != 0L) {
                output.writeInt64(2, createTime_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (result_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, result_);
            }
            if (createTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, createTime_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static SessionResult parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static SessionResult parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        SessionResult, Builder> implements
                SessionResultOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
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
                    return new SessionResult();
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
                    SessionResult other = (SessionResult) arg1;
                    result_ = visitor.visitInt(result_ != 0, result_,
                            other.result_ != 0, other.result_);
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
                                    result_ = input.readInt32();
                                    break;
                                }
                                case 16: {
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
                        synchronized (SessionResult.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<SessionResult>(DEFAULT_INSTANCE);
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

        private static final SessionResult DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SessionResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SessionResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SessionResult> PARSER;

        public static Parser<SessionResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RelationMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class RelationMessage extends
            GeneratedMessageLite<
                    RelationMessage, RelationMessage.Builder> implements
            RelationMessageOrBuilder {
        private RelationMessage() {
            content_ = "";
        }

        private ChatMessageProtos.MessageOptions options_;

        /**
         * <code>.unnamed.MessageOptions options = 1;</code>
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

        private RelationProtos.Invitation invitation_;

        /**
         * <code>.unnamed.Invitation invitation = 2;</code>
         */
        public RelationProtos.Invitation getInvitation() {
            return invitation_ == null ? RelationProtos.Invitation.getDefaultInstance() : invitation_;
        }

        private void setInvitation(RelationProtos.Invitation value) {
            if (value == null) {
                throw new NullPointerException();
            }
            invitation_ = value;
        }

        private PeerInfoProtos.PeerInfo sender_;

        /**
         * <code>.unnamed.PeerInfo sender = 3;</code>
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

        private String content_;

        /**
         * <code>string content = 4;</code>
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

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (options_ != null) {
                output.writeMessage(1, getOptions());
            }
            if (invitation_ != null) {
                output.writeMessage(2, getInvitation());
            }
            if (sender_ != null) {
                output.writeMessage(3, getSender());
            }
            if (!content_.isEmpty()) {
                output.writeString(4, content_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (options_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getOptions());
            }
            if (invitation_ != null) {
                size += CodedOutputStream.computeMessageSize(2, getInvitation());
            }
            if (sender_ != null) {
                size += CodedOutputStream.computeMessageSize(3, getSender());
            }
            if (!content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, content_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static RelationMessage parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static RelationMessage parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RelationMessage, Builder> implements
                RelationMessageOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setOptions(ChatMessageProtos.MessageOptions value) {
                copyOnWrite();
                instance.setOptions(value);
                return this;
            }

            public Builder setInvitation(RelationProtos.Invitation value) {
                copyOnWrite();
                instance.setInvitation(value);
                return this;
            }

            public Builder setSender(PeerInfoProtos.PeerInfo value) {
                copyOnWrite();
                instance.setSender(value);
                return this;
            }

            public Builder setContent(String value) {
                copyOnWrite();
                instance.setContent(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RelationMessage();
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
                    RelationMessage other = (RelationMessage) arg1;
                    options_ = visitor.visitMessage(options_, other.options_);
                    invitation_ = visitor.visitMessage(invitation_, other.invitation_);
                    sender_ = visitor.visitMessage(sender_, other.sender_);
                    content_ = visitor.visitString(!content_.isEmpty(), content_,
                            !other.content_.isEmpty(), other.content_);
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
                                case 18: {
                                    RelationProtos.Invitation.Builder subBuilder = null;
                                    if (invitation_ != null) {
                                        subBuilder = invitation_.toBuilder();
                                    }
                                    invitation_ = input.readMessage(RelationProtos.Invitation.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(invitation_);
                                        invitation_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 26: {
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
                                case 34: {
                                    content_ = input.readStringRequireUtf8();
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
                        synchronized (RelationMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<RelationMessage>(DEFAULT_INSTANCE);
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

        private static final RelationMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RelationMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RelationMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RelationMessage> PARSER;

        public static Parser<RelationMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ContactSessionOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class ContactSession extends
            GeneratedMessageLite<
                    ContactSession, ContactSession.Builder> implements
            ContactSessionOrBuilder {
        private ContactSession() {
            lastContent_ = "";
        }

        private int unreadCount_;

        /**
         * <code>int32 unreadCount = 1;</code>
         */
        public int getUnreadCount() {
            return unreadCount_;
        }

        private void setUnreadCount(int value) {
            unreadCount_ = value;
        }

        private long lastTime_;

        /**
         * <code>int64 lastTime = 2;</code>
         */
        public long getLastTime() {
            return lastTime_;
        }

        private void setLastTime(long value) {
            lastTime_ = value;
        }

        private String lastContent_;

        /**
         * <code>string lastContent = 3;</code>
         */
        public String getLastContent() {
            return lastContent_;
        }

        private void setLastContent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            lastContent_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (unreadCount_ != 0) {
                output.writeInt32(1, unreadCount_);
            }
            if (lastTime_ != 0L) {
                output.writeInt64(2, lastTime_);
            }
            if (!lastContent_.isEmpty()) {
                output.writeString(3, lastContent_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (unreadCount_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, unreadCount_);
            }
            if (lastTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, lastTime_);
            }
            if (!lastContent_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, lastContent_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ContactSession parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static ContactSession parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ContactSession, Builder> implements
                ContactSessionOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setUnreadCount(int value) {
                copyOnWrite();
                instance.setUnreadCount(value);
                return this;
            }

            public Builder setLastTime(long value) {
                copyOnWrite();
                instance.setLastTime(value);
                return this;
            }

            public Builder setLastContent(String value) {
                copyOnWrite();
                instance.setLastContent(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ContactSession();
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
                    ContactSession other = (ContactSession) arg1;
                    unreadCount_ = visitor.visitInt(unreadCount_ != 0, unreadCount_,
                            other.unreadCount_ != 0, other.unreadCount_);
                    lastTime_ = visitor.visitLong(lastTime_ != 0L, lastTime_,
                            other.lastTime_ != 0L, other.lastTime_);
                    lastContent_ = visitor.visitString(!lastContent_.isEmpty(), lastContent_,
                            !other.lastContent_.isEmpty(), other.lastContent_);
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
                                    unreadCount_ = input.readInt32();
                                    break;
                                }
                                case 16: {
                                    lastTime_ = input.readInt64();
                                    break;
                                }
                                case 26: {
                                    lastContent_ = input.readStringRequireUtf8();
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
                        synchronized (ContactSession.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ContactSession>(DEFAULT_INSTANCE);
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

        private static final ContactSession DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ContactSession();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ContactSession getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ContactSession> PARSER;

        public static Parser<ContactSession> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ContactSessionMapOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * Unread invitation sessions by peer id.
     */
    public static final class ContactSessionMap extends
            GeneratedMessageLite<
                    ContactSessionMap, ContactSessionMap.Builder> implements
            ContactSessionMapOrBuilder {
        private ContactSessionMap() {
        }

        private static final class SessionsDefaultEntryHolder {
            static final MapEntryLite<Long, ContactSession> defaultEntry =
                    MapEntryLite.newDefaultInstance(
                            WireFormat.FieldType.INT64, 0L,
                            WireFormat.FieldType.MESSAGE, ContactSession.getDefaultInstance());
        }

        private MapFieldLite<Long, ContactSession> sessions_ = MapFieldLite.emptyMapField();

        /**
         * <code>map&lt;int64, .unnamed.ContactSession&gt; sessions = 1;</code>
         */
        public Map<Long, ContactSession> getSessionsMap() {
            return Collections.unmodifiableMap(sessions_);
        }

        private MapFieldLite<Long, ContactSession> internalGetMutableSessions() {
            if (!sessions_.isMutable()) {
                sessions_ = sessions_.mutableCopy();
            }
            return sessions_;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            for (Map.Entry<Long, ContactSession> entry : sessions_.entrySet()) {
                SessionsDefaultEntryHolder.defaultEntry.serializeTo(output, 1, entry.getKey(), entry.getValue());
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            for (Map.Entry<Long, ContactSession> entry : sessions_.entrySet()) {
                size += SessionsDefaultEntryHolder.defaultEntry.computeMessageSize(1, entry.getKey(), entry.getValue());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ContactSessionMap parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static ContactSessionMap parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ContactSessionMap, Builder> implements
                ContactSessionMapOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder putSessions(long key, ContactSession value) {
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
                    return new ContactSessionMap();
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
                    ContactSessionMap other = (ContactSessionMap) arg1;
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
                        synchronized (ContactSessionMap.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ContactSessionMap>(DEFAULT_INSTANCE);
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

        private static final ContactSessionMap DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ContactSessionMap();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ContactSessionMap getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ContactSessionMap> PARSER;

        public static Parser<ContactSessionMap> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RelationMessageListOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class RelationMessageList extends
            GeneratedMessageLite<
                    RelationMessageList, RelationMessageList.Builder> implements
            RelationMessageListOrBuilder {
        private RelationMessageList() {
            messages_ = emptyProtobufList();
        }

        private Internal.ProtobufList<RelationMessage> messages_;

        /**
         * <code>repeated .unnamed.RelationMessage messages = 1;</code>
         */
        public List<RelationMessage> getMessagesList() {
            return messages_;
        }

        private void addMessages(RelationMessage value) {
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

        public static RelationMessageList parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static RelationMessageList parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RelationMessageList, Builder> implements
                RelationMessageListOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder addMessages(RelationMessage value) {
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
                    return new RelationMessageList();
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
                    RelationMessageList other = (RelationMessageList) arg1;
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
                                    messages_.add(input.readMessage(RelationMessage.parser(), extensionRegistry));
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
                        synchronized (RelationMessageList.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<RelationMessageList>(DEFAULT_INSTANCE);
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

        private static final RelationMessageList DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RelationMessageList();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RelationMessageList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RelationMessageList> PARSER;

        public static Parser<RelationMessageList> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RelationErrorOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class RelationError extends
            GeneratedMessageLite<
                    RelationError, RelationError.Builder> implements
            RelationErrorOrBuilder {
        private RelationError() {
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

        public static RelationError parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static RelationError parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RelationError, Builder> implements
                RelationErrorOrBuilder {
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
                    return new RelationError();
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
                    RelationError other = (RelationError) arg1;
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
                        synchronized (RelationError.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<RelationError>(DEFAULT_INSTANCE);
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

        private static final RelationError DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RelationError();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RelationError getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RelationError> PARSER;

        public static Parser<RelationError> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
