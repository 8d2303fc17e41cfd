/*
 * Encodes and decodes three protobuf-lite chat messages in the GeneratedMessageLite pattern: a
 * read receipt, a typing event and a session request. Values enter in one of two ways. A builder's
 * setters copy on write and then call private instance setters. Or parseFromBytes hands the bytes
 * to the lite runtime, which asks dynamicMethod for a fresh mutable instance and then runs its
 * MERGE_FROM_STREAM case. writeTo and getSerializedSize each skip a field whenever it holds its
 * default, so the two must stay in step field by field. Each message keeps one immutable
 * DEFAULT_INSTANCE and a lazily built PARSER, shared by all threads.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ChatProtos {

    /**
     * Declares no accessors of its own. Receipt and ReceiptBuilder both implement it, so either
     * can be passed where MessageLiteOrBuilder is expected.
     */
    public interface ReceiptOrBuilder extends MessageLiteOrBuilder {

    }

    /**
     * Read receipt with a sequence number (field 1, int64) and a read flag (field 2, bool). Other
     * code can change its fields only through ReceiptBuilder, because both setters are private.
     */
    public static final class Receipt extends GeneratedMessageLite<Receipt, Receipt.ReceiptBuilder> implements ReceiptOrBuilder {
        private Receipt() {
        }

        private long sequence;

        public long getSequence() {
            return sequence;
        }

        /**
         * Private so that a cached serialized size stays valid. Only the builder calls it, and
         * only after copyOnWrite.
         */
        private void setSequence(long value) {
            sequence = value;
        }

        private boolean read;

        private void setRead(boolean value) {
            read = value;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Proto3 style: a zero sequence is not written and reads back as zero, so 0 and absent
            // look the same on the wire.
            if (sequence != 0L) {
                output.writeInt64(1, sequence);
            }
            if(read){
                output.writeBool(2, read);
            }
        }

        @Override
        public int getSerializedSize() {
            // memoizedSerializedSize starts at -1 and is reused once computed, which relies on
            // fields not changing afterwards. Example: sequence 300 and read true give 1 tag byte
            // plus 2 varint bytes, then 1 tag byte plus 1 byte, 5 bytes in all.
            int size = memoizedSerializedSize;
            if (size == -1) {
                size = 0;
                if (sequence != 0L) {
                    size += CodedOutputStream.computeInt64Size(1, sequence);
                }
                if (read){
                    size += CodedOutputStream.computeBoolSize(2, read);
                }
                memoizedSerializedSize = size;
            }
            return size;
        }

        /**
         * Throws InvalidProtocolBufferException on malformed input. An empty array parses to a
         * message whose fields all hold their defaults.
         */
        public static Receipt parseFromBytes(byte[] data) throws InvalidProtocolBufferException{
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static final class ReceiptBuilder extends GeneratedMessageLite.Builder<Receipt, ReceiptBuilder> implements ReceiptOrBuilder{
            /**
             * Passes DEFAULT_INSTANCE as the prototype. Each setter calls copyOnWrite first, so
             * changes made after build() go to a fresh copy instead of the message already handed
             * out.
             */
            private ReceiptBuilder(){
                super(DEFAULT_INSTANCE);
            }
            public ReceiptBuilder setRead(boolean value){
                copyOnWrite();
                instance.setRead(value);
                return this;
            }
            public ReceiptBuilder setSequence(long value){
                copyOnWrite();
                instance.setSequence(value);
                return this;
            }
        }
        /**
         * toBuilder goes through the NEW_BUILDER case below and then merges in the default
         * instance, giving a builder with no fields set.
         */
        public static ReceiptBuilder createBuilder(){
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * The one dispatch point the lite runtime calls for creation, merging, parsing and parser
         * lookup. MERGE_FROM_STREAM intentionally falls into GET_DEFAULT_INSTANCE.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Receipt();
                }
                // A non-null result reports the message as initialized. With no required fields,
                // there is nothing to check.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Nothing to freeze: both fields are primitives.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new ReceiptBuilder();
                }
                case VISIT: {
                    // Used for merging and equality. Each visit call gets both presence flags and
                    // both values and returns the value to keep. With the merge visitor, a set
                    // field in other replaces this one, and an unset field leaves it alone.
                    Visitor visitor = (Visitor) arg0;
                    Receipt other = (Receipt) arg1;
                    sequence = visitor.visitLong(sequence != 0L, sequence, other.sequence != 0L, other.sequence);
                    // The flag serves as its own presence bit. Merging true into false sets it,
                    // but merging false never clears a true.
                    read = visitor.visitBoolean(read, read, other.read, other.read);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {

                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag is the field number shifted left three bits, plus the wire
                            // type. So 8 is field 1 as a varint, 16 is field 2 as a varint, and 0
                            // marks the end of input.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unknown fields are skipped and not kept. skipField returns
                                    // false on an end-group tag, which also ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 8: {
                                    sequence = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    read = input.readBool();
                                    break;
                                }

                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so parse errors are
                            // wrapped in a RuntimeException that carries the partly filled
                            // message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        } finally {

                        }
                    }
                    // fall through
                }
                // After the loop, the parsed values live in this instance. The case falls through
                // to here and returns the default instance, not this.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking. PARSER is volatile, so a thread that sees it
                    // non-null also sees a fully built parser, and the lock stops two threads from
                    // each creating one.
                    if (PARSER == null) {
                        synchronized (Receipt.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<
                                        Receipt>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached for any MethodToInvoke value that has no case above.
            throw new UnsupportedOperationException();
        }

        private static final Receipt DEFAULT_INSTANCE;

        static {
            // Runs on class load, before any builder or parse can use the default. makeImmutable
            // is routed through the MAKE_IMMUTABLE case.
            DEFAULT_INSTANCE = new Receipt();
            DEFAULT_INSTANCE.makeImmutable();
        }

        private static volatile Parser<Receipt> PARSER;
    }

    public interface TypingEventOrBuilder extends MessageLiteOrBuilder {

    }

    /**
     * Typing indicator with five fields: timestamp (1), chat id (2), recipient type (3), action
     * state (4) and a payload of raw bytes (5). Both enum fields are stored as plain ints.
     */
    public static final class TypingEvent extends
            GeneratedMessageLite<TypingEvent, TypingEvent.TypingEventBuilder> implements TypingEventOrBuilder{

        private TypingEvent() {
            // payload starts as ByteString.EMPTY, so writeTo and getSerializedSize can call
            // isEmpty without a null check. setPayload keeps it non-null.
            payload = ByteString.EMPTY;
        }
        /**
         * Wire numbers for the state field. UNRECOGNIZED carries -1, but forNumber never returns
         * it.
         */
        public enum ActionType implements Internal.EnumLite{
            UNDEFINED(0),
            TYPING(1),
            STOP_TYPING(2),
            LEAVE_SESSION(3),
            FLUTTER(4),
            UNRECOGNIZED(-1);

            /**
             * Adapts number lookup to the shape Internal.EnumLiteMap expects. Both methods end in
             * the static forNumber, so unknown numbers map to null.
             */
            private static final Internal.EnumLiteMap<ActionType>
                    internalValueMap =
                    new Internal.EnumLiteMap<ActionType>() {

                @Override
                public ActionType findValueByNumber(int value) {
                    return forNumber(value);
                }

                public ActionType forNumber(int value) {
                    return ActionType.forNumber(value);
                }
            };

            private final int number;

            @Override
            public final int getNumber() {
                return number;
            }

            /**
             * Maps 0 through 4 to constants, and every other number, including -1, to null.
             * Callers must handle null for numbers this enum does not list.
             */
            public static ActionType forNumber(int value) {
                switch (value) {
                    case 0: return UNDEFINED;
                    case 1: return TYPING;
                    case 2: return STOP_TYPING;
                    case 3: return LEAVE_SESSION;
                    case 4: return FLUTTER;
                    default: return null;
                }
            }

            ActionType(int value) {
                this.number = value;
            }
        }

        private long timestamp;

        public long getTimestamp() {
            return timestamp;
        }

        private void setTimestamp(long value) {
            timestamp = value;
        }

        private long chatId;

        public long getChatId() {
            return chatId;
        }

        private void setChatId(long value) {
            chatId = value;
        }

        /**
         * Kept as the raw wire int, so a number unknown here, such as 9, survives parsing and is
         * written back unchanged.
         */
        private int recipientType;

        public int getRecipientTypeValue(){
            return recipientType;
        }

        private void setRecipientTypeValue(int value){
            recipientType = value;
        }

        /**
         * Raw ActionType number. Use ActionType.forNumber to turn it into a constant, and expect
         * null for unknown values.
         */
        private int state;

        public int getStateValue(){
            return state;
        }

        private void setStateValue(int value) {
            state = value;
        }

        private ByteString payload;

        public ByteString getPayload(){
            return payload;
        }

        /**
         * Rejects null explicitly, so writeTo and getSerializedSize can always rely on a real
         * ByteString.
         */
        private void setPayload(ByteString value){
            if(value == null){
                throw new NullPointerException();
            }
            payload = value;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException{
            if (timestamp != 0L){
                output.writeInt64(1, timestamp);
            }
            if (chatId != 0L){
                output.writeInt64(2, chatId);
            }
            // The default for field 3 comes from ChatMessageProtos.ContactType.CONTACT, so
            // recipientType is omitted only when it equals that number.
            if (recipientType != ChatMessageProtos.ContactType.CONTACT.getNumber()){
                output.writeEnum(3, recipientType);
            }
            // A state of 0 (UNDEFINED) is the default and is left out. Any other number is
            // written, known or not.
            if (state != ActionType.UNDEFINED.getNumber()){
                output.writeEnum(4, state);
            }
            // Field 5 is length-delimited. For example, a 3-byte payload costs 1 tag byte, 1
            // length byte and 3 data bytes, 5 in all.
            if(!payload.isEmpty()){
                output.writeBytes(5, payload);
            }
        }

        @Override
        public int getSerializedSize(){
            // Must mirror writeTo condition for condition, or the byte count used to size the
            // output will disagree with the bytes actually written. Example: chatId -1 costs 11
            // bytes, because a negative int64 becomes a 10-byte varint after the 1-byte tag.
            int size = memoizedSerializedSize;
            if (size == -1){
                size = 0;
                if(timestamp != 0){
                    size += CodedOutputStream.computeInt64Size(1, timestamp);
                }
                if (chatId != 0){
                    size += CodedOutputStream.computeInt64Size(2, chatId);
                }
                if(recipientType != ChatMessageProtos.ContactType.CONTACT.getNumber()){
                    size += CodedOutputStream.computeEnumSize(3, recipientType);
                }
                 if (state != ActionType.UNDEFINED.getNumber()) {
                    size += CodedOutputStream
                    .computeEnumSize(4, state);
                }
                if(!payload.isEmpty()){
                    size += CodedOutputStream
                    .computeBytesSize(5, payload);
                }
                memoizedSerializedSize = size;
            }
            return size;
        }

        /**
         * Runs through the same MERGE_FROM_STREAM loop as every other parse. Bytes with no known
         * tags yield a message with every field at its default.
         */
        public static TypingEvent parseFromBytes(byte[] data) throws InvalidProtocolBufferException{
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TypingEventBuilder createBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class TypingEventBuilder
            extends GeneratedMessageLite.Builder<TypingEvent, TypingEventBuilder>
            implements TypingEventOrBuilder {
            private TypingEventBuilder(){
                super(DEFAULT_INSTANCE);
            }

            /**
             * Each setter copies first, as in ReceiptBuilder, and returns the builder so calls can
             * be chained.
             */
            public TypingEventBuilder setTimestamp(long value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }

            public TypingEventBuilder setChatId(long value) {
                copyOnWrite();
                instance.setChatId(value);
                return this;
            }

            public TypingEventBuilder setRecipientTypeValue(int value) {
                copyOnWrite();
                instance.setRecipientTypeValue(value);
                return this;
            }

            public TypingEventBuilder setStateValue(int value) {
                copyOnWrite();
                instance.setStateValue(value);
                return this;
            }

            /**
             * Passing null makes the instance setter throw NullPointerException. This happens
             * after copyOnWrite, so the builder may already hold its fresh copy.
             */
            public TypingEventBuilder setPayload(ByteString value) {
                copyOnWrite();
                instance.setPayload(value);
                return this;
            }
        }

        /**
         * Same dispatch scheme as Receipt's dynamicMethod, extended to five fields.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new TypingEvent();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new TypingEventBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    TypingEvent other = (TypingEvent) arg1;
                    // Presence for the numeric fields is a nonzero test, so merging a zero from
                    // other never overwrites a value here.
                    timestamp = visitor.visitLong(timestamp != 0, timestamp,
                            other.timestamp != 0, other.timestamp);
                    chatId = visitor.visitLong(chatId != 0, chatId,
                            other.chatId != 0, other.chatId);
                    recipientType = visitor.visitInt(recipientType != 0, recipientType,
                    other.recipientType != 0, other.recipientType);
                    state = visitor.visitInt(state !=0, state,
                    other.state != 0, other.state);
                    // Presence is reference identity with ByteString.EMPTY, so only that shared
                    // instance counts as unset. On merge, any other ByteString from other replaces
                    // payload, even one of length zero.
                    payload = visitor.visitByteString(payload != ByteString.EMPTY, payload,
                    other.payload != ByteString.EMPTY, other.payload);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {

                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // 24 and 32 are fields 3 and 4 as varints. 42 is field 5 with wire
                            // type 2, since 5 << 3 | 2 = 42.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 8: {
                                    timestamp = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    chatId = input.readInt64();
                                    break;
                                }
                                case 24: {
                                    // readEnum returns the raw number and does not check it
                                    // against any enum.
                                    recipientType = input.readEnum();
                                    break;
                                }
                                case 32: {
                                    state = input.readEnum();
                                    break;
                                }
                                case 42: {
                                    payload = input.readBytes();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapping keeps the partly parsed event attached to the exception, so
                            // the caller can inspect what arrived before the error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        } finally {

                        }
                    }
                    // fall through
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Same lazy, double-checked creation as Receipt. The parser holds
                    // DEFAULT_INSTANCE as its prototype for new messages.
                    if (PARSER == null) {
                        synchronized (TypingEvent.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<
                                        TypingEvent>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        private static final TypingEvent DEFAULT_INSTANCE;
        static {
            // Built on class load. makeImmutable runs the MAKE_IMMUTABLE case, which has nothing
            // to freeze.
            DEFAULT_INSTANCE = new TypingEvent();
            DEFAULT_INSTANCE.makeImmutable();
        }

        private static volatile Parser<TypingEvent> PARSER;
    }

    public interface SessionRequestOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Message with five fields: session id (1), access level (2), username (3), expiry (4) and
     * token (5). Neither this class nor its builder declares a setter, so its fields get values
     * only by parsing or merging.
     */
    public static final class SessionRequest extends GeneratedMessageLite<SessionRequest, SessionRequest.SessionRequestBuilder> implements SessionRequestOrBuilder {

            /**
             * Strings start empty, so the isEmpty checks in writeTo and getSerializedSize never
             * meet null.
             */
            private SessionRequest() {
                username = "";
                token = "";
            }
            /**
             * Wire numbers for accessLevel. LOGIN is 0 and is therefore the default, which is
             * never written.
             */
            public enum AccessLevel implements Internal.EnumLite {
            LOGIN(0),
                    BLOCKED(1),
                    ADMIN(2),
                    UNRECOGNIZED(-1);

            @Override
                public final int getNumber() {
                return number;
            }
            /**
             * Unknown numbers, including the -1 of UNRECOGNIZED, give null.
             */
            public static AccessLevel forNumber(int value) {
                switch (value) {
            case 0: return LOGIN;
            case 1: return BLOCKED;
            case 2: return ADMIN;
            default: return null;
            }
            }

            private final int number;

            private static final Internal.EnumLiteMap<AccessLevel>
                    internalValueMap =
                    new Internal.EnumLiteMap<AccessLevel>() {

                @Override
                public SessionRequest.AccessLevel findValueByNumber(int value) {
                    return forNumber(value);
                }

                public AccessLevel forNumber(int value) {
                    return AccessLevel.forNumber(value);
                }
                        };

            AccessLevel(int value) {
                this.number = value;
            }
        }
            private long sessionId;

            public long getSessionId() {
                return sessionId;
            }
            /**
             * Raw wire number. Convert it with AccessLevel.forNumber, which returns null for
             * numbers this enum does not list.
             */
            private int accessLevel;

            public int getAccessLevelValue(){
                return accessLevel;
            }

            private String username;

            public String getUsername(){
                return username;
            }

            private long expiresAt;

            public long getExpiresAt(){
                return expiresAt;
            }

            private String token;

            public String getToken(){
                return token;
            }
            @Override
            public void writeTo(CodedOutputStream output) throws IOException{
                if (sessionId != 0L){
                    output.writeInt64(1, sessionId);
                }
                 // An accessLevel of LOGIN (0) is left off the wire and reads back as LOGIN.
                 if (accessLevel != AccessLevel.LOGIN.getNumber()) {
                    output.writeEnum(2, accessLevel);
                }
                // writeString encodes UTF-8. For example, a five-character ASCII username costs 1
                // tag byte, 1 length byte and 5 data bytes, 7 in all.
                if (!username.isEmpty()) {
                    output.writeString(3, getUsername());
                }
                if (expiresAt != 0L) {
                    output.writeInt64(4, expiresAt);
                }
                if (!token.isEmpty()) {
                    output.writeString(5, getToken());
                }
            }
            @Override
            public int getSerializedSize(){
                // Same memoization as Receipt. Each condition must match its counterpart in
                // writeTo.
                int size = memoizedSerializedSize;
                if ( size == -1){
                    size = 0;
                    if(sessionId != 0){
                        size += CodedOutputStream.computeInt64Size(1, sessionId);
                    }
                     if (accessLevel != AccessLevel.LOGIN.getNumber()) {
                        size += CodedOutputStream
                                .computeEnumSize(2, accessLevel);
                    }
                    if (!username.isEmpty()) {
                        size += CodedOutputStream
                                .computeStringSize(3, getUsername());
                    }
                    if (expiresAt != 0L) {
                        size += CodedOutputStream
                                .computeInt64Size(4, expiresAt);
                    }
                    if (!token.isEmpty()) {
                        size += CodedOutputStream
                                .computeStringSize(5, getToken());
                    }
                    memoizedSerializedSize = size;
                }
                return size;
            }

            /**
             * Throws InvalidProtocolBufferException on malformed bytes, including a username or
             * token that is not valid UTF-8.
             */
            public static SessionRequest parseFromBytes(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }
            
            @Override
            @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE: {
                        return new SessionRequest();
                    }
                    case IS_INITIALIZED: {
                        return DEFAULT_INSTANCE;
                    }
                    case MAKE_IMMUTABLE: {
                        return null;
                    }
                    case NEW_BUILDER: {
                        return new SessionRequestBuilder();
                    }
                    case VISIT: {
                        Visitor visitor = (Visitor) arg0;
                        SessionRequest other = (SessionRequest) arg1;
                        // Each field uses a nonzero or non-empty presence test. When merging, a
                        // set field in other wins, and an unset one leaves this value in place.
                        sessionId = visitor.visitLong(sessionId != 0L, sessionId, other.sessionId != 0L, other.sessionId);
                        accessLevel = visitor.visitInt(
                            accessLevel != 0, accessLevel, other.accessLevel != 0, other.accessLevel);
                        username = visitor.visitString(!username.isEmpty(), username, !other.username.isEmpty(), other.username);
                        expiresAt = visitor.visitLong(expiresAt != 0L, expiresAt, other.expiresAt != 0L, other.expiresAt);
                        token = visitor.visitString(!token.isEmpty(), token, !other.token.isEmpty(), other.token);
                        if (visitor == GeneratedMessageLite.MergeFromVisitor
                                .INSTANCE){

                        }
                        return this;
                    }
                    case MERGE_FROM_STREAM: {
                        CodedInputStream input = (CodedInputStream) arg0;
                        ExtensionRegistryLite extensionRegistry =
                                (ExtensionRegistryLite) arg1;
                        boolean done = false;
                        while(!done){
                            try {
                                // 26 and 42 are fields 3 and 5 with wire type 2
                                // (length-delimited). 8, 16 and 32 are fields 1, 2 and 4 as
                                // varints.
                                int tag = input.readTag();
                                switch (tag){
                                case 0:
                                    done = true;
                                    break;

                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 8: {
                                    sessionId = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    accessLevel = input.readEnum();
                                    break;
                                }
                                case 26: {
                                    // Invalid UTF-8 raises InvalidProtocolBufferException, which
                                    // the first catch below wraps together with the partly filled
                                    // message.
                                    username = input.readStringRequireUtf8();
                                    break;
                                }
                                case 32: {
                                    expiresAt = input.readInt64();
                                    break;
                                }
                                case 42: {
                                    token = input.readStringRequireUtf8();
                                    break;
                                }
                            }
                            } catch (InvalidProtocolBufferException e){
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e){
                                throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                            } finally   {    
                            }
                        }
                        // fall through
                    }
                        // MERGE_FROM_STREAM falls into this case once its loop ends, so a parse
                        // also returns the default instance here.
                        case GET_DEFAULT_INSTANCE: {
                            return DEFAULT_INSTANCE;
                        }
                        case GET_PARSER: {
                            if (PARSER == null) {
                                // Locks on the class so that only one thread creates the parser.
                                // The volatile field publishes it to the rest.
                                synchronized (SessionRequest.class) {
                                    if (PARSER == null) {
                                        PARSER = new DefaultInstanceBasedParser<
                                                SessionRequest>(DEFAULT_INSTANCE);
                                    }
                                }
                            }
                            return PARSER;
                        }
                }
                throw new UnsupportedOperationException();
            }

            public static final class SessionRequestBuilder extends GeneratedMessageLite.Builder<SessionRequest, SessionRequestBuilder> implements SessionRequestOrBuilder {
                /**
                 * Declares no setters. Inherited methods such as mergeFrom are the only way to
                 * give this builder field values.
                 */
                private SessionRequestBuilder() {
                    super(DEFAULT_INSTANCE);
                }
            }

            private static final SessionRequest DEFAULT_INSTANCE;
            
            static {
                // Static initialization creates the shared default before the builder constructor
                // or parseFromBytes can reference it.
                DEFAULT_INSTANCE = new SessionRequest();
                DEFAULT_INSTANCE.makeImmutable();
            }

            private static volatile Parser<SessionRequest> PARSER;
            }
}
