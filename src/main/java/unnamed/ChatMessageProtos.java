/*
 * Defines the protocol-buffer lite message types for chat data: a chat message with send options
 * and a one-of body of text, media, doodle, location, file, instruction or notice content, plus
 * queries, message lists, conversation maps and two enums of wire numbers. Each message keeps
 * private fields, offers getters that return a default instance in place of an unset sub-message,
 * and changes only through its nested Builder, whose copyOnWrite call shields instances already
 * built. writeTo and the memoized getSerializedSize must skip exactly the same default-valued
 * fields, so the size written as a length prefix matches the bytes that follow. Parsing runs
 * through dynamicMethod's MERGE_FROM_STREAM loop, which dispatches on wire tags, merges repeated
 * sub-message occurrences and skips unknown tags. Every class owns one frozen DEFAULT_INSTANCE
 * built in a static block and a lazily created PARSER.
 */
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
 * Serves only as a namespace: every enum, interface and message below is a static nested member,
 * and the messages refer to one another by simple name, for example ChatMessage embedding
 * MessageOptions, MessageContent and PeerInfoProtos.PeerInfo.
 */
public final class ChatMessageProtos {

    /**
     * Wire numbers for the kind of contact a message or query concerns. Fields that use it, such
     * as ChatMessage.contactType_ and ContactQuery.contactType_, store the raw int rather than a
     * constant, so a number this enum lacks still survives a parse and is written back unchanged.
     */
    public enum ContactType implements Internal.EnumLite {
        /**
         * Number 0 is the field default: writeTo methods compare against CONTACT.getNumber() and
         * leave the field out when it matches, so an explicit CONTACT and an unset field encode
         * identically as no bytes.
         */
        CONTACT(0),
        GROUP(1),
        ANONYMOUS_CONTACT(2),
        MATCH(3),
        /**
         * forNumber never returns this constant; it answers null for unknown numbers instead.
         * getNumber on it gives -1, which reaches the wire only if a caller passes -1 to a raw
         * ...Value setter, where it then costs ten varint bytes.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * Returns the number passed to the constructor, e.g. 3 for MATCH; this is the value the
         * setContactTypeValue builders expect and the one writeTo compares against.
         */
        public final int getNumber() {
            return value;
        }

        /**
         * Explicit switch from wire number to constant covering 0 to 3 only; any other input,
         * including -1, returns null, so forNumber(7) is null rather than UNRECOGNIZED and callers
         * must handle the null themselves.
         */
        public static ContactType forNumber(int value) {
            switch (value) {
                case 0:
                    return CONTACT;
                case 1:
                    return GROUP;
                case 2:
                    return ANONYMOUS_CONTACT;
                case 3:
                    return MATCH;
                default:
                    return null;
            }
        }

        /**
         * Adapter in the shape the protobuf Internal API uses for enum lookup; it delegates to
         * forNumber and therefore shares its null result for unknown numbers.
         */
        private static final Internal.EnumLiteMap<ContactType> internalValueMap =
                new Internal.EnumLiteMap<ContactType>() {
                    @Override
                    public ContactType findValueByNumber(int number) {
                        return ContactType.forNumber(number);
                    }
                };


        /**
         * Fixed wire number of the constant, set once by the private constructor.
         */
        private final int value;

        private ContactType(int value) {
            this.value = value;
        }
    }

    /**
     * 投递模式
     */
    public enum DeliveryMode implements Internal.EnumLite {
        /**
         * Number 0, the field default: MessageOptions.writeTo omits the delivery field when it
         * equals PEER.getNumber(), so an unset mode and an explicit PEER both encode as no bytes.
         */
        PEER(0),
        CALLBACK(1),
        CALLBACK_AND_PEER(2),
        /**
         * Like ContactType.UNRECOGNIZED, this -1 constant is never produced by forNumber; unknown
         * delivery numbers stay as raw ints in MessageOptions.deliveryMode_ instead.
         */
        UNRECOGNIZED(-1),
        ;

        public final int getNumber() {
            return value;
        }

        /**
         * Maps 0, 1 and 2 to constants and everything else to null, e.g. forNumber(3) is null;
         * MessageOptions stores the raw int and does not call this, so an out-of-range mode only
         * shows up when a caller converts it.
         */
        public static DeliveryMode forNumber(int value) {
            switch (value) {
                case 0:
                    return PEER;
                case 1:
                    return CALLBACK;
                case 2:
                    return CALLBACK_AND_PEER;
                default:
                    return null;
            }
        }

        /**
         * Same adapter as ContactType's map, routing every lookup through forNumber.
         */
        private static final Internal.EnumLiteMap<DeliveryMode> internalValueMap =
                new Internal.EnumLiteMap<DeliveryMode>() {
                    @Override
                    public DeliveryMode findValueByNumber(int number) {
                        return DeliveryMode.forNumber(number);
                    }
                };


        /**
         * Wire number fixed by the constructor; getNumber returns it unchanged.
         */
        private final int value;

        private DeliveryMode(int value) {
            this.value = value;
        }

    }

    /**
     * Marker interface with no methods of its own; ContactMessage and its Builder both implement
     * it so either can be passed where a MessageLiteOrBuilder is accepted. Each ...OrBuilder
     * interface below plays the same role for its message.
     */
    public interface ContactMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * 联系人消息
     */
    public static final class ContactMessage extends
            GeneratedMessageLite<
                    ContactMessage, ContactMessage.Builder> implements
            ContactMessageOrBuilder {
        /**
         * Private so instances come only from DEFAULT_INSTANCE, the builder and the parser.
         * nickname_ starts as the empty string so writeTo, getSerializedSize and VISIT can call
         * isEmpty without a null check; the numeric fields start at Java's zero, which is also
         * their wire default.
         */
        private ContactMessage() {
            nickname_ = "";
        }

        /**
         * <pre>
         * 联系人ID
         * </pre>
         * <p>
         * <code>int64 userId = 1;</code>
         */
        private long userId_;

        /**
         * <pre>
         * 时间戳
         * </pre>
         * <p>
         * <code>int64 timestamp = 2;</code>
         */
        private long timestamp_;

        /**
         * <pre>
         * 联系人类型
         * </pre>
         * <p>
         * <code>.unnamed.ContactType contactType = 3;</code>
         */
        private int contactType_;

        /**
         * Raw number of field 4, kept as an int like contactType_ so unknown values round-trip;
         * writeTo and getSerializedSize leave it out when it equals
         * ProtoErrorCodes.ErrorCode.RESERVED's number.
         */
        private int groupType_;

        /**
         * <code>.unnamed.ErrorCode groupType = 4;</code>
         */
        public int getGroupTypeValue() {
            return groupType_;
        }

        /**
         * Never null: the constructor sets it to the empty string, and both the parser and VISIT
         * assign only strings read from input or taken from another instance.
         */
        private String nickname_;

        /**
         * <pre>
         * 联系人昵称
         * </pre>
         * <p>
         * <code>string nickname = 5;</code>
         */
        public String getNickname() {
            return nickname_;
        }

        /**
         * Emits fields in ascending field-number order and only when they differ from the default,
         * so a fresh ContactMessage writes no bytes at all. Its conditions must stay identical to
         * getSerializedSize's, because serialization sizes its output from that method before
         * calling this one.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (userId_ != 0L) {
                // Tag byte 8 (field 1, varint) then the value as a varint; int64 is not
                // zigzag-encoded, so a negative id takes ten bytes while 150 takes two.
                output.writeInt64(1, userId_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(2, timestamp_);
            }
            // Compared with CONTACT's number 0; the raw int is written, so a value stored from an
            // unknown wire number goes out exactly as it came in.
            if (contactType_ != ContactType.CONTACT.getNumber()) {
                output.writeEnum(3, contactType_);
            }
            if (groupType_ != ProtoErrorCodes.ErrorCode.RESERVED.getNumber()) {
                output.writeEnum(4, groupType_);
            }
            // An empty nickname and an unset one look the same on the wire, so a receiver cannot
            // tell them apart.
            if (!nickname_.isEmpty()) {
                output.writeString(5, getNickname());
            }
        }

        /**
         * Caches the result in memoizedSerializedSize, where -1 means not yet computed, so the
         * cache assumes the fields do not change after the first call. Example: userId 150 and
         * nickname "ab" give 1 tag + 2 varint bytes = 3, plus 1 tag + 1 length + 2 bytes = 4, for
         * 7 in total.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (userId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, userId_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, timestamp_);
            }
            if (contactType_ != ContactType.CONTACT.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(3, contactType_);
            }
            if (groupType_ != ProtoErrorCodes.ErrorCode.RESERVED.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(4, groupType_);
            }
            if (!nickname_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, getNickname());
            }
            // Stores the total so every later call returns at the first check without recomputing.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a complete byte array through the base class helper with DEFAULT_INSTANCE as the
         * prototype; malformed bytes or invalid UTF-8 in the nickname reach the caller as
         * InvalidProtocolBufferException.
         */
        public static ContactMessage parseFrom(
                byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        /**
         * Offers no field setters, so a ContactMessage gets non-default values only by parsing or
         * through the inherited merge operations.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ContactMessage, Builder> implements
                ContactMessageOrBuilder {
            /**
             * Starts from the shared DEFAULT_INSTANCE; the base builder copies it before the first
             * change, so the frozen default is never written to.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

        }

        /**
         * Single hook the GeneratedMessageLite base class calls for construction, builder
         * creation, freezing, merging, parsing and parser lookup. The MethodToInvoke value picks
         * the branch; arg0 and arg1 are a visitor and the other message for VISIT, or an input
         * stream and extension registry for MERGE_FROM_STREAM.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Fresh mutable instance that the parser and copyOnWrite fill in; it starts
                    // with the same defaults as DEFAULT_INSTANCE.
                    return new ContactMessage();
                }
                case IS_INITIALIZED: {
                    // Any non-null answer reports the message as initialized; no field is checked,
                    // so every ContactMessage passes and build never throws for missing fields.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze: every field is a primitive or a String, neither of which
                    // can be changed in place.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    // Shared by merging and by equality-style visits. Each call passes whether
                    // this and other hold a non-default value; with the merge visitor a non-zero
                    // or non-empty value in other replaces this one, while a default in other
                    // keeps the current value, so a merge cannot reset a field to 0 or to an empty
                    // nickname.
                    Visitor visitor = (Visitor) arg0;
                    ContactMessage other = (ContactMessage) arg1;
                    userId_ = visitor.visitLong(userId_ != 0L, userId_,
                            other.userId_ != 0L, other.userId_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
                            other.timestamp_ != 0L, other.timestamp_);
                    contactType_ = visitor.visitInt(contactType_ != 0, contactType_,
                            other.contactType_ != 0, other.contactType_);
                    groupType_ = visitor.visitInt(groupType_ != 0, groupType_,
                            other.groupType_ != 0, other.groupType_);
                    nickname_ = visitor.visitString(!nickname_.isEmpty(), nickname_,
                            !other.nickname_.isEmpty(), other.nickname_);
                    // Empty because the merge visitor has nothing else to combine here: the
                    // message has neither a one-of case number nor presence bits.
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // Reads tags until readTag returns 0 at the end of input. A tag is the field
                    // number shifted left three bits plus the wire type, so 8, 16, 24 and 32 are
                    // varint fields 1 to 4 and 42 is length-delimited field 5; a field that
                    // appears twice keeps its last value.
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
                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                case 24: {
                                    // Kept raw without forNumber, so an enum number this code does
                                    // not know, say 9, is stored and later written back unchanged.
                                    int rawValue = input.readEnum();

                                    contactType_ = rawValue;
                                    break;
                                }
                                case 32: {
                                    int rawValue = input.readEnum();

                                    groupType_ = rawValue;
                                    break;
                                }
                                case 42: {
                                    // readStringRequireUtf8 throws InvalidProtocolBufferException
                                    // on malformed UTF-8, which the first catch below rethrows
                                    // wrapped.
                                    String s = input.readStringRequireUtf8();

                                    nickname_ = s;
                                    break;
                                }
                                default: {
                                    // Unknown tags are skipped and their data is dropped, not
                                    // retained; skipField returns false for an end-group tag,
                                    // which also ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped in RuntimeException because dynamicMethod declares no checked
                        // exceptions; setUnfinishedMessage(this) attaches the partly filled
                        // instance, and the base class parsing code unwraps the cause for its
                        // caller.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O failures are first turned into InvalidProtocolBufferException
                        // carrying the same message text, so callers see one exception type for
                        // every read failure.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // A parse that leaves its loop normally falls through into this case and returns
                // DEFAULT_INSTANCE; the parsed data lives in the fields of the instance that was
                // read into, not in the returned object.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Lazily creates one parser per class with double-checked locking: the
                    // volatile PARSER makes the unlocked first read see a complete object, and the
                    // second null check inside the lock stops two racing threads from each
                    // installing a parser.
                    if (PARSER == null) {
                        synchronized (ContactMessage.class) {
                            if (PARSER == null) {
                                // The parser makes new instances through DEFAULT_INSTANCE's
                                // NEW_MUTABLE_INSTANCE branch and fills them through
                                // MERGE_FROM_STREAM.
                                PARSER = new DefaultInstanceBasedParser<ContactMessage>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    // Any MethodToInvoke constant not handled above fails with
                    // UnsupportedOperationException.
                    throw new UnsupportedOperationException();
                }
            }
        }


        /**
         * Shared all-default instance: getters elsewhere return it in place of null, every builder
         * starts from it and the parser uses it as its prototype, so the static block freezes it
         * before any of those uses.
         */
        private static final ContactMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ContactMessage();
            // makeImmutable runs the MAKE_IMMUTABLE branch, which for this class has no list or
            // map to freeze; it still has to happen before the instance is shared, because
            // builders and parsers start from it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Created on the first GET_PARSER request and reused by every later parse of this type.
         */
        private static volatile Parser<ContactMessage> PARSER;
    }

    public interface ChatMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class ChatMessage extends
            GeneratedMessageLite<
                    ChatMessage, ChatMessage.Builder> implements
            ChatMessageOrBuilder {
        /**
         * Sub-message fields start null rather than as default instances; writeTo relies on that
         * null to tell an unset sub-message from one set to an empty value.
         */
        private ChatMessage() {
        }

        /**
         * Field 1; 0 doubles as unset, so a message id of 0 is never written and reads back as 0
         * either way.
         */
        private long msgId_;

        /**
         * <pre>
         * 消息ID
         * </pre>
         * <p>
         * <code>int64 msgId = 1;</code>
         */
        public long getMsgId() {
            return msgId_;
        }

        /**
         * <pre>
         * 消息ID
         * </pre>
         * <p>
         * <code>int64 msgId = 1;</code>
         */
        private void setMsgId(long value) {

            // Private setter reached only through Builder.setMsgId, which calls copyOnWrite first;
            // any long is accepted, and 0 makes the field disappear from the encoding.
            msgId_ = value;
        }

        private long sendTime_;

        /**
         * <pre>
         * 消息发送时间
         * </pre>
         * <p>
         * <code>int64 sendTime = 2;</code>
         */
        public long getSendTime() {
            return sendTime_;
        }

        /**
         * <pre>
         * 消息发送时间
         * </pre>
         * <p>
         * <code>int64 sendTime = 2;</code>
         */
        private void setSendTime(long value) {

            sendTime_ = value;
        }

        /**
         * Null until set or parsed; getOptions hides the null, but writeTo and getSerializedSize
         * test the field itself so that an explicitly set empty MessageOptions is still written.
         */
        private MessageOptions options_;

        /**
         * <code>.unnamed.MessageOptions options = 3;</code>
         */
        public MessageOptions getOptions() {
            // Falls back to MessageOptions' default instance so callers can chain getters without
            // null checks, e.g. getOptions().isPinned() is false on a message without options.
            return options_ == null ? MessageOptions.getDefaultInstance() : options_;
        }

        /**
         * <code>.unnamed.MessageOptions options = 3;</code>
         */
        private void setOptions(MessageOptions value) {
            // Null is rejected rather than treated as clear; nothing in this class resets options_
            // to null once it is set.
            if (value == null) {
                throw new NullPointerException();
            }

            options_ = value;
        }

        /**
         * Message body, field 4; same null-means-unset rule as options_, with getContent
         * substituting MessageContent's default instance.
         */
        private MessageContent content_;

        /**
         * <pre>
         * 消息体
         * </pre>
         * <p>
         * <code>.unnamed.MessageContent content = 4;</code>
         */
        public MessageContent getContent() {
            return content_ == null ? MessageContent.getDefaultInstance() : content_;
        }

        /**
         * <pre>
         * 消息体
         * </pre>
         * <p>
         * <code>.unnamed.MessageContent content = 4;</code>
         */
        private void setContent(MessageContent value) {
            if (value == null) {
                throw new NullPointerException();
            }

            content_ = value;
        }

        /**
         * Field 5, a PeerInfoProtos.PeerInfo; it follows the same null-means-unset rule and is
         * parsed with that type's own parser.
         */
        private PeerInfoProtos.PeerInfo extra_;

        /**
         * <code>.unnamed.PeerInfo extra = 5;</code>
         */
        public PeerInfoProtos.PeerInfo getExtra() {
            return extra_ == null ? PeerInfoProtos.PeerInfo.getDefaultInstance() : extra_;
        }

        /**
         * <code>.unnamed.PeerInfo extra = 5;</code>
         */
        private void setExtra(PeerInfoProtos.PeerInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }

            extra_ = value;
        }

        /**
         * Raw enum number of field 6, not checked against ContactType, so setContactTypeValue(7)
         * stores and writes 7.
         */
        private int contactType_;

        /**
         * <pre>
         * 联系人类型
         * </pre>
         * <p>
         * <code>.unnamed.ContactType contactType = 6;</code>
         */
        public int getContactTypeValue() {
            return contactType_;
        }

        /**
         * <pre>
         * 联系人类型
         * </pre>
         * <p>
         * <code>.unnamed.ContactType contactType = 6;</code>
         */
        private void setContactTypeValue(int value) {

            contactType_ = value;
        }

        /**
         * Writes fields 1 to 6 in order. A sub-message is written whenever its reference is
         * non-null, even if all its fields are default, so
         * setOptions(MessageOptions.getDefaultInstance()) still costs two bytes: tag 26 and length
         * 0.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (msgId_ != 0L) {
                output.writeInt64(1, msgId_);
            }
            if (sendTime_ != 0L) {
                output.writeInt64(2, sendTime_);
            }
            if (options_ != null) {
                // getOptions returns options_ itself here because the null case was excluded by
                // the check above.
                output.writeMessage(3, getOptions());
            }
            if (content_ != null) {
                output.writeMessage(4, getContent());
            }
            if (extra_ != null) {
                output.writeMessage(5, getExtra());
            }
            if (contactType_ != ContactType.CONTACT.getNumber()) {
                output.writeEnum(6, contactType_);
            }
        }

        /**
         * Each sub-message adds a tag byte, a length varint and its own getSerializedSize, so this
         * total depends on the nested caches too. Example: msgId 1 gives 2 bytes and sendTime 1000
         * gives 1 + 2 = 3, so a message with only those two fields is 5 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (msgId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, msgId_);
            }
            if (sendTime_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, sendTime_);
            }
            if (options_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(3, getOptions());
            }
            if (content_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(4, getContent());
            }
            if (extra_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(5, getExtra());
            }
            if (contactType_ != ContactType.CONTACT.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(6, contactType_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a whole byte array; an error anywhere in the nested options, content or extra
         * data fails the entire parse with InvalidProtocolBufferException.
         */
        public static ChatMessage parseFrom(
                byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        /**
         * Seeds a builder from the default instance; the builder works on its own copy, so
         * DEFAULT_INSTANCE stays untouched.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Mutating front end for ChatMessage: each setter calls copyOnWrite and then the message's
         * private setter on the wrapped instance, returning the builder for chaining.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ChatMessage, Builder> implements
                ChatMessageOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 消息ID
             * </pre>
             * <p>
             * <code>int64 msgId = 1;</code>
             */
            public Builder setMsgId(long value) {
                // copyOnWrite copies the wrapped instance if build has already handed it out, so a
                // ChatMessage returned earlier never changes when the builder is reused.
                copyOnWrite();
                instance.setMsgId(value);
                return this;
            }

            /**
             * <pre>
             * 消息发送时间
             * </pre>
             * <p>
             * <code>int64 sendTime = 2;</code>
             */
            public Builder setSendTime(long value) {
                copyOnWrite();
                instance.setSendTime(value);
                return this;
            }

            /**
             * <code>.unnamed.MessageOptions options = 3;</code>
             */
            public Builder setOptions(
                    MessageOptions value) {
                // A null value passes copyOnWrite and then throws NullPointerException from the
                // private setter, leaving the builder's earlier fields unchanged.
                copyOnWrite();
                instance.setOptions(value);
                return this;
            }

            /**
             * <pre>
             * 消息体
             * </pre>
             * <p>
             * <code>.unnamed.MessageContent content = 4;</code>
             */
            public Builder setContent(
                    MessageContent value) {
                copyOnWrite();
                instance.setContent(value);
                return this;
            }

            /**
             * <code>.unnamed.PeerInfo extra = 5;</code>
             */
            public Builder setExtra(
                    PeerInfoProtos.PeerInfo value) {
                copyOnWrite();
                instance.setExtra(value);
                return this;
            }

            /**
             * <pre>
             * 联系人类型
             * </pre>
             * <p>
             * <code>.unnamed.ContactType contactType = 6;</code>
             */
            public Builder setContactTypeValue(int value) {
                // Takes the raw number rather than a ContactType, e.g. 2 for ANONYMOUS_CONTACT; no
                // range check is made.
                copyOnWrite();
                instance.setContactTypeValue(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ChatMessage();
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
                // Sub-messages go through visitMessage: with the merge visitor two non-null values
                // are merged field by field and a null on either side yields the other, so a merge
                // never drops a sub-message that either side has.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChatMessage other = (ChatMessage) arg1;
                    msgId_ = visitor.visitLong(msgId_ != 0L, msgId_,
                            other.msgId_ != 0L, other.msgId_);
                    sendTime_ = visitor.visitLong(sendTime_ != 0L, sendTime_,
                            other.sendTime_ != 0L, other.sendTime_);
                    options_ = (MessageOptions) visitor.visitMessage(options_, other.options_);
                    content_ = (MessageContent) visitor.visitMessage(content_, other.content_);
                    extra_ = (PeerInfoProtos.PeerInfo) visitor.visitMessage(extra_, other.extra_);
                    contactType_ = visitor.visitInt(contactType_ != 0, contactType_,
                            other.contactType_ != 0, other.contactType_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
                    return this;
                }
                // Tags 26, 34 and 42 are length-delimited fields 3 to 5 holding sub-messages; 8
                // and 16 are the int64 fields and 48 is the varint enum of field 6.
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
                                    msgId_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    sendTime_ = input.readInt64();
                                    break;
                                }
                                case 26: {
                                    // If options_ is already set, by an earlier occurrence in the
                                    // same input or by data present before the parse, the newly
                                    // read message is merged into it instead of replacing it.
                                    // Example: a first field 3 with serverId 5 and a second with
                                    // pinned true end as serverId 5 and pinned true.
                                    MessageOptions.Builder subBuilder = null;
                                    if (options_ != null) {
                                        subBuilder = options_.toBuilder();
                                    }
                                    // readMessage reads the length prefix, limits the stream to
                                    // that many bytes and parses them with MessageOptions' parser.
                                    options_ = input.readMessage(MessageOptions.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(options_);
                                        // buildPartial skips the initialization check, which could
                                        // not fail anyway because MessageOptions' IS_INITIALIZED
                                        // branch answers non-null for every instance.
                                        options_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                case 34: {
                                    // Same merge-on-repeat rule for the body: two field-4
                                    // occurrences combine into one MessageContent rather than the
                                    // second winning outright.
                                    MessageContent.Builder subBuilder = null;
                                    if (content_ != null) {
                                        subBuilder = content_.toBuilder();
                                    }
                                    content_ = input.readMessage(MessageContent.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(content_);
                                        content_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                case 42: {
                                    PeerInfoProtos.PeerInfo.Builder subBuilder = null;
                                    if (extra_ != null) {
                                        subBuilder = extra_.toBuilder();
                                    }
                                    // The PeerInfo sub-message uses its own class's parser and
                                    // builder, so how repeated occurrences combine is decided by
                                    // that class.
                                    extra_ = input.readMessage(PeerInfoProtos.PeerInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(extra_);
                                        extra_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                case 48: {
                                    int rawValue = input.readEnum();

                                    // Raw enum number stored as read, matching how writeTo emits
                                    // it.
                                    contactType_ = rawValue;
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
                        synchronized (ChatMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ChatMessage>(
                                        DEFAULT_INSTANCE);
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


        private static final ChatMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChatMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Returned by Conversation.getContactMsg when the conversation holds no contact message.
         */
        public static ChatMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChatMessage> PARSER;

        /**
         * Goes through getParserForType, i.e. the GET_PARSER branch, so one lazily created parser
         * serves direct parses and the nested ChatMessage fields of ChatMessageList and
         * Conversation.
         */
        public static Parser<ChatMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface MessageOptionsOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * 消息发送选项
     */
    public static final class MessageOptions extends
            GeneratedMessageLite<
                    MessageOptions, MessageOptions.Builder> implements
            MessageOptionsOrBuilder {
        /**
         * All fields are primitives, so the constructor leaves them at Java's zero and false
         * defaults, which are also their wire defaults.
         */
        private MessageOptions() {
        }

        /**
         * Field 1, written only when non-zero.
         */
        private long serverId_;

        /**
         * <pre>
         * 服务端ID
         * </pre>
         * <p>
         * <code>int64 serverId = 1;</code>
         */
        public long getServerId() {
            return serverId_;
        }

        /**
         * Reached from Builder.setServerId after copyOnWrite.
         */
        private void setServerId(long value) {
            serverId_ = value;
        }

        /**
         * Written with tag 24 as field 3; no field number 2 is handled, so an incoming tag 16
         * falls to skipField and is dropped.
         */
        private long createTime_;

        /**
         * <pre>
         * 服务端消息入库时间
         * </pre>
         * <p>
         * <code>int64 createTime = 3;</code>
         */
        private void setCreateTime(long value) {

            createTime_ = value;
        }

        /**
         * Field 4; like the other booleans it is written only when true, so false and unset are
         * indistinguishable after a round trip.
         */
        private boolean pinned_;

        /**
         * <pre>
         * 是否消息置顶
         * </pre>
         * <p>
         * <code>bool pinned = 4;</code>
         */
        public boolean isPinned() {
            return pinned_;
        }

        /**
         * <pre>
         * 是否消息置顶
         * </pre>
         * <p>
         * <code>bool pinned = 4;</code>
         */
        private void setPinned(boolean value) {

            pinned_ = value;
        }

        /**
         * Field 5, with the same true-only encoding as pinned_.
         */
        private boolean muted_;

        /**
         * <pre>
         * 是否消息免打扰
         * </pre>
         * <p>
         * <code>bool muted = 5;</code>
         */
        public boolean isMuted() {
            return muted_;
        }

        /**
         * <pre>
         * 是否消息免打扰
         * </pre>
         * <p>
         * <code>bool muted = 5;</code>
         */
        private void setMuted(boolean value) {

            muted_ = value;
        }

        /**
         * Field 6, with the same true-only encoding.
         */
        private boolean silent_;

        /**
         * <pre>
         * 是否静默消息
         * </pre>
         * <p>
         * <code>bool silent = 6;</code>
         */
        public boolean isSilent() {
            return silent_;
        }

        /**
         * <pre>
         * 是否静默消息
         * </pre>
         * <p>
         * <code>bool silent = 6;</code>
         */
        private void setSilent(boolean value) {

            silent_ = value;
        }

        /**
         * Raw number of field 7, not checked against DeliveryMode; PEER's 0 is the omitted
         * default.
         */
        private int deliveryMode_;

        /**
         * <pre>
         * 投递模式
         * </pre>
         * <p>
         * <code>.unnamed.DeliveryMode delivery = 7;</code>
         */
        public int getDeliveryModeValue() {
            return deliveryMode_;
        }

        /**
         * <pre>
         * 投递模式
         * </pre>
         * <p>
         * <code>.unnamed.DeliveryMode delivery = 7;</code>
         */
        private void setDeliveryModeValue(int value) {

            deliveryMode_ = value;
        }

        /**
         * Field 8, written only when non-zero; negative values cost ten varint bytes like every
         * int64 here.
         */
        private long expireTime_;

        /**
         * <pre>
         * 有效时间
         * </pre>
         * <p>
         * <code>int64 expireTime = 8;</code>
         */
        public long getExpireTime() {
            return expireTime_;
        }

        /**
         * <pre>
         * 有效时间
         * </pre>
         * <p>
         * <code>int64 expireTime = 8;</code>
         */
        private void setExpireTime(long value) {

            expireTime_ = value;
        }

        /**
         * Fields go out in the order 1, 3, 4, 5, 6, 7, 8, each only when non-default; a fresh
         * MessageOptions writes nothing.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (serverId_ != 0L) {
                output.writeInt64(1, serverId_);
            }
            if (createTime_ != 0L) {
                output.writeInt64(3, createTime_);
            }
            if (pinned_) {
                // writeBool costs two bytes, the tag and then 0x01; the guard means 0x00 is never
                // written.
                output.writeBool(4, pinned_);
            }
            if (muted_) {
                output.writeBool(5, muted_);
            }
            if (silent_) {
                output.writeBool(6, silent_);
            }
            // Compared with PEER's number 0, so an explicit PEER costs no bytes.
            if (deliveryMode_ != DeliveryMode.PEER.getNumber()) {
                output.writeEnum(7, deliveryMode_);
            }
            if (expireTime_ != 0L) {
                output.writeInt64(8, expireTime_);
            }
        }

        /**
         * Example: pinned true, muted true and delivery 2 give three two-byte fields, 6 bytes;
         * adding serverId 300 adds 1 tag + 2 varint bytes for 9.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (serverId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, serverId_);
            }
            if (createTime_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(3, createTime_);
            }
            if (pinned_) {
                size += CodedOutputStream
                        .computeBoolSize(4, pinned_);
            }
            if (muted_) {
                size += CodedOutputStream
                        .computeBoolSize(5, muted_);
            }
            if (silent_) {
                size += CodedOutputStream
                        .computeBoolSize(6, silent_);
            }
            if (deliveryMode_ != DeliveryMode.PEER.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(7, deliveryMode_);
            }
            if (expireTime_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(8, expireTime_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Starts a builder from the all-default instance.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Builder for MessageOptions; every setter detaches via copyOnWrite before writing to the
         * wrapped instance.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        MessageOptions, Builder> implements
                MessageOptionsOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 服务端消息入库时间
             * </pre>
             * <p>
             * <code>int64 createTime = 3;</code>
             */
            public Builder setServerId(long value) {
                // Writes serverId_, field 1, through the private setter.
                copyOnWrite();
                instance.setServerId(value);
                return this;
            }

            /**
             * Writes createTime_, field 3.
             */
            public Builder setCreateTime(long value) {
                copyOnWrite();
                instance.setCreateTime(value);
                return this;
            }

            /**
             * <pre>
             * 是否消息置顶
             * </pre>
             * <p>
             * <code>bool pinned = 4;</code>
             */
            public Builder setPinned(boolean value) {
                copyOnWrite();
                instance.setPinned(value);
                return this;
            }

            /**
             * <pre>
             * 是否消息免打扰
             * </pre>
             * <p>
             * <code>bool muted = 5;</code>
             */
            public Builder setMuted(boolean value) {
                copyOnWrite();
                instance.setMuted(value);
                return this;
            }

            /**
             * <pre>
             * 是否静默消息
             * </pre>
             * <p>
             * <code>bool silent = 6;</code>
             */
            public Builder setSilent(boolean value) {
                copyOnWrite();
                instance.setSilent(value);
                return this;
            }

            /**
             * <pre>
             * 投递模式
             * </pre>
             * <p>
             * <code>.unnamed.DeliveryMode delivery = 7;</code>
             */
            public Builder setDeliveryModeValue(int value) {
                // Raw number, e.g. 2 for CALLBACK_AND_PEER; values outside DeliveryMode are stored
                // as given.
                copyOnWrite();
                instance.setDeliveryModeValue(value);
                return this;
            }

            /**
             * <pre>
             * 有效时间
             * </pre>
             * <p>
             * <code>int64 expireTime = 8;</code>
             */
            public Builder setExpireTime(long value) {
                copyOnWrite();
                instance.setExpireTime(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new MessageOptions();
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
                // For the booleans the presence flag is the value itself, so a merge turns false
                // into true when other is true but never turns true back to false. Longs and the
                // delivery number merge as elsewhere: a non-zero value in other wins.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    MessageOptions other = (MessageOptions) arg1;
                    serverId_ = visitor.visitLong(serverId_ != 0L, serverId_,
                            other.serverId_ != 0L, other.serverId_);
                    createTime_ = visitor.visitLong(createTime_ != 0L, createTime_,
                            other.createTime_ != 0L, other.createTime_);
                    pinned_ = visitor.visitBoolean(pinned_, pinned_,
                            other.pinned_, other.pinned_);
                    muted_ = visitor.visitBoolean(muted_, muted_,
                            other.muted_, other.muted_);
                    silent_ = visitor.visitBoolean(silent_, silent_,
                            other.silent_, other.silent_);
                    deliveryMode_ = visitor.visitInt(deliveryMode_ != 0, deliveryMode_,
                            other.deliveryMode_ != 0, other.deliveryMode_);
                    expireTime_ = visitor.visitLong(expireTime_ != 0L, expireTime_,
                            other.expireTime_ != 0L, other.expireTime_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
                    return this;
                }
                // Tags 8 and 24 are the int64 fields 1 and 3, 32, 40 and 48 the booleans of fields
                // 4 to 6, 56 the delivery enum of field 7 and 64 the int64 of field 8.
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
                                    serverId_ = input.readInt64();
                                    break;
                                }
                                case 24: {
                                    createTime_ = input.readInt64();
                                    break;
                                }
                                case 32: {

                                    // readBool treats any non-zero varint as true.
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
                                    // Stored raw, so a delivery number unknown to DeliveryMode
                                    // survives the round trip.
                                    int rawValue = input.readEnum();

                                    deliveryMode_ = rawValue;
                                    break;
                                }
                                case 64: {

                                    expireTime_ = input.readInt64();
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
                        synchronized (MessageOptions.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<MessageOptions>(
                                        DEFAULT_INSTANCE);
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


        private static final MessageOptions DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new MessageOptions();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Returned by getOptions of ChatMessage and GroupMessage when no options are set.
         */
        public static MessageOptions getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<MessageOptions> PARSER;

        /**
         * Used by ChatMessage and GroupMessage to parse their nested field of this type.
         */
        public static Parser<MessageOptions> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface MessageContentOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * <pre>
     * 消息体
     * </pre>
     */
    public static final class MessageContent extends
            GeneratedMessageLite<
                    MessageContent, MessageContent.Builder> implements
            MessageContentOrBuilder {
        /**
         * type_ starts at 0 and body_ at null, both meaning unset.
         */
        private MessageContent() {
        }

        /**
         * Field 1, an int32 message kind; 0 is omitted, and a negative number costs eleven bytes
         * with its tag because int32 varints are sign-extended to 64 bits.
         */
        private int type_;

        /**
         * <pre>
         * 消息类型
         * </pre>
         * <p>
         * <code>int32 type = 1;</code>
         */
        public int getType() {
            return type_;
        }

        /**
         * <pre>
         * 消息类型
         * </pre>
         * <p>
         * <code>int32 type = 1;</code>
         */
        private void setType(int value) {

            type_ = value;
        }

        /**
         * Field 2, null until set; getBody substitutes MessageBody's default instance.
         */
        private MessageBody body_;

        /**
         * <pre>
         * 消息主体
         * </pre>
         * <p>
         * <code>.unnamed.MessageBody body = 2;</code>
         */
        public MessageBody getBody() {
            return body_ == null ? MessageBody.getDefaultInstance() : body_;
        }

        /**
         * <pre>
         * 消息主体
         * </pre>
         * <p>
         * <code>.unnamed.MessageBody body = 2;</code>
         */
        private void setBody(MessageBody value) {
            // Null is rejected; once set, the field cannot be cleared back to null here.
            if (value == null) {
                throw new NullPointerException();
            }

            body_ = value;
        }

        /**
         * Writes type then body; the body is written whenever the reference is non-null, even if
         * it holds no alternative, which costs two bytes.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (type_ != 0) {
                output.writeInt32(1, type_);
            }
            if (body_ != null) {
                output.writeMessage(2, getBody());
            }
        }

        /**
         * Example: type 1 and a body holding custom text "hi" give 2 bytes for type plus 1 tag + 1
         * length + 4 inner bytes for the body, 8 in total; a type of -1 alone would cost 11 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (type_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, type_);
            }
            if (body_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(2, getBody());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Builder seeded from the default instance.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        MessageContent, Builder> implements
                MessageContentOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 消息类型
             * </pre>
             * <p>
             * <code>int32 type = 1;</code>
             */
            public Builder setType(int value) {
                // Any int is accepted and written as a signed varint.
                copyOnWrite();
                instance.setType(value);
                return this;
            }

            /**
             * <pre>
             * 消息主体
             * </pre>
             * <p>
             * <code>.unnamed.MessageBody body = 2;</code>
             */
            public Builder setBody(MessageBody value) {
                copyOnWrite();
                instance.setBody(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new MessageContent();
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
                // type_ merges like other ints; body_ goes through visitMessage, so merging two
                // bodies follows MessageBody's own one-of rules.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    MessageContent other = (MessageContent) arg1;
                    type_ = visitor.visitInt(type_ != 0, type_,
                            other.type_ != 0, other.type_);
                    body_ = (MessageBody) visitor.visitMessage(body_, other.body_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
                    return this;
                }
                // Tag 8 is the int32 of field 1 and 18 the length-delimited body of field 2.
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
                                    // Repeated field-2 occurrences merge into the existing body,
                                    // which for MessageBody means the later alternative wins
                                    // unless both hold the same case.
                                    MessageBody.Builder subBuilder = null;
                                    if (body_ != null) {
                                        subBuilder = body_.toBuilder();
                                    }
                                    body_ = input.readMessage(MessageBody.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(body_);
                                        body_ = subBuilder.buildPartial();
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
                        synchronized (MessageContent.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<MessageContent>(
                                        DEFAULT_INSTANCE);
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


        private static final MessageContent DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new MessageContent();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static MessageContent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<MessageContent> PARSER;

        public static Parser<MessageContent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface MessageBodyOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * <pre>
     * 消息主体
     * </pre>
     */
    public static final class MessageBody extends
            GeneratedMessageLite<
                    MessageBody, MessageBody.Builder> implements
            MessageBodyOrBuilder {
        /**
         * bodyCase_ and body_ are initialised at their declarations: case 0 with a null body means
         * no alternative is set.
         */
        private MessageBody() {
        }

        /**
         * Field number currently held in body_, 0 when none. It must change together with body_,
         * because every getter, writeTo and getSerializedSize casts body_ according to this
         * number.
         */
        private int bodyCase_ = 0;
        /**
         * One slot for all eleven alternatives: a String for case 1 or the message object for
         * cases 2 to 11.
         */
        private Object body_;

        /**
         * Names the active alternative by its field number; getBodyCase converts bodyCase_ to one
         * of these.
         */
        public enum MessageBodyCase
                implements Internal.EnumLite {
            CUSTOM_MSG_BODY(1),
            TEXT_MSG_BODY(2),
            IMAGE_MSG_BODY(3),
            VIDEO_MSG_BODY(4),
            AUDIO_MSG_BODY(5),
            DOODLE_MSG_BODY(6),
            EMOTICON_MSG_BODY(7),
            LBS_MSG_BODY(8),
            FILE_MSG_BODY(9),
            INSTRUCTION_MSG_BODY(10),
            NOTIFICATION_MSG_BODY(11),
            /**
             * Number 0 means no alternative is set, which is also the state of a fresh instance.
             */
            BODY_NOT_SET(0);
            private final int value;

            private MessageBodyCase(int value) {
                this.value = value;
            }


            /**
             * Maps 0 to 11 to constants and any other number to null.
             */
            public static MessageBodyCase forNumber(int value) {
                switch (value) {
                    case 1:
                        return CUSTOM_MSG_BODY;
                    case 2:
                        return TEXT_MSG_BODY;
                    case 3:
                        return IMAGE_MSG_BODY;
                    case 4:
                        return VIDEO_MSG_BODY;
                    case 5:
                        return AUDIO_MSG_BODY;
                    case 6:
                        return DOODLE_MSG_BODY;
                    case 7:
                        return EMOTICON_MSG_BODY;
                    case 8:
                        return LBS_MSG_BODY;
                    case 9:
                        return FILE_MSG_BODY;
                    case 10:
                        return INSTRUCTION_MSG_BODY;
                    case 11:
                        return NOTIFICATION_MSG_BODY;
                    case 0:
                        return BODY_NOT_SET;
                    default:
                        return null;
                }
            }

            public int getNumber() {
                return this.value;
            }
        }

        /**
         * Converts the stored number; the setters and parser of this class only store 0 to 11, so
         * instances they fill give a non-null result.
         */
        public MessageBodyCase
        getBodyCase() {
            return MessageBodyCase.forNumber(
                    bodyCase_);
        }

        /**
         * <pre>
         * 自定义消息体
         * </pre>
         * <p>
         * <code>string customMsgBody = 1;</code>
         */
        public String getCustomMsgBody() {
            // Returns "" unless case 1 is active, so a message holding, say, a text body reports
            // an empty custom body instead of failing on the String cast.
            String ref = "";
            if (bodyCase_ == 1) {
                ref = (String) body_;
            }
            return ref;
        }

        /**
         * <pre>
         * 自定义消息体
         * </pre>
         * <p>
         * <code>string customMsgBody = 1;</code>
         */
        private void setCustomMsgBody(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Setting any alternative replaces whatever body_ held before, so at most one exists;
            // e.g. after setCustomMsgBody, getTextMsgBody returns TextMsgBody's default.
            bodyCase_ = 1;
            body_ = value;
        }

        /**
         * <pre>
         * 文本消息
         * </pre>
         * <p>
         * <code>.unnamed.TextMsgBody textMsgBody = 2;</code>
         */
        public TextMsgBody getTextMsgBody() {
            // The default instance is returned for any other case, so a caller must check
            // getBodyCase to tell an empty text body from none.
            return bodyCase_ == 2 ?
                    (TextMsgBody) body_ : TextMsgBody.getDefaultInstance();
        }

        /**
         * <pre>
         * 文本消息
         * </pre>
         * <p>
         * <code>.unnamed.TextMsgBody textMsgBody = 2;</code>
         */
        private void setTextMsgBody(TextMsgBody value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Replaces any earlier alternative; a previous text body is discarded here, not
            // merged.
            body_ = value;
            bodyCase_ = 2;
        }

        /**
         * <pre>
         * 图片消息
         * </pre>
         * <p>
         * <code>.unnamed.ImageMsgBody imageMsgBody = 3;</code>
         */
        public ImageMsgBody getImageMsgBody() {
            return bodyCase_ == 3 ?
                    (ImageMsgBody) body_ : ImageMsgBody.getDefaultInstance();
        }

        /**
         * <pre>
         * 图片消息
         * </pre>
         * <p>
         * <code>.unnamed.ImageMsgBody imageMsgBody = 3;</code>
         */
        private void setImageMsgBody(ImageMsgBody value) {
            if (value == null) {
                throw new NullPointerException();
            }
            body_ = value;
            bodyCase_ = 3;
        }

        /**
         * <pre>
         * 视频消息
         * </pre>
         * <p>
         * <code>.unnamed.VideoMsgBody videoMsgBody = 4;</code>
         */
        public VideoMsgBody getVideoMsgBody() {
            return bodyCase_ == 4 ?
                    (VideoMsgBody) body_ : VideoMsgBody.getDefaultInstance();
        }

        /**
         * <pre>
         * 视频消息
         * </pre>
         * <p>
         * <code>.unnamed.VideoMsgBody videoMsgBody = 4;</code>
         */
        private void setVideoMsgBody(VideoMsgBody value) {
            if (value == null) {
                throw new NullPointerException();
            }
            body_ = value;
            bodyCase_ = 4;
        }

        /**
         * <pre>
         * 语音消息
         * </pre>
         * <p>
         * <code>.unnamed.RichMessage audioMsgBody = 5;</code>
         */
        public RichMessage
        getAudioMsgBody() {
            // Case 5 holds a RichMessage, whose own one-of carries either content text or a
            // MediaContent.
            return bodyCase_ == 5 ?
                    (RichMessage) body_ : RichMessage.getDefaultInstance();
        }

        /**
         * <pre>
         * 语音消息
         * </pre>
         * <p>
         * <code>.unnamed.RichMessage audioMsgBody = 5;</code>
         */
        private void setAudioMsgBody(RichMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            body_ = value;
            bodyCase_ = 5;
        }

        /**
         * <pre>
         * 涂鸦消息
         * </pre>
         * <p>
         * <code>.unnamed.GeoShapeCollection doodleMsgBody = 6;</code>
         */
        public GeoShapeCollection
        getDoodleMsgBody() {
            // Case 6 holds a GeoShapeCollection of shapes made of GeoPoints.
            return bodyCase_ == 6 ?
                    (GeoShapeCollection) body_ : GeoShapeCollection.getDefaultInstance();
        }

        /**
         * <pre>
         * 涂鸦消息
         * </pre>
         * <p>
         * <code>.unnamed.GeoShapeCollection doodleMsgBody = 6;</code>
         */
        private void setDoodleMsgBody(GeoShapeCollection.Builder value) {
            // Takes a builder rather than a message and builds it at call time, so later changes
            // to that builder do not reach this body; a null builder throws NullPointerException
            // from value.build().
            body_ = value.build();
            bodyCase_ = 6;
        }

        /**
         * <pre>
         * 表情消息
         * </pre>
         * <p>
         * <code>.unnamed.ImageMessage emoticonMsgBody = 7;</code>
         */
        public ImageMessage
        getEmoticonMsgBody() {
            // Case 7 holds an ImageMessage with width, height, url and name.
            return bodyCase_ == 7 ?
                    (ImageMessage) body_ : ImageMessage.getDefaultInstance();
        }

        /**
         * <pre>
         * 表情消息
         * </pre>
         * <p>
         * <code>.unnamed.ImageMessage emoticonMsgBody = 7;</code>
         */
        private void setEmoticonMsgBody(ImageMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            body_ = value;
            bodyCase_ = 7;
        }

        /**
         * <pre>
         * 地理位置
         * </pre>
         * <p>
         * <code>.unnamed.LocationMessage lbsMsgBody = 8;</code>
         */
        public LocationMessage
        getLbsMsgBody() {
            // Case 8 holds a LocationMessage with two coordinates and an address string.
            return bodyCase_ == 8 ?
                    (LocationMessage) body_ : LocationMessage.getDefaultInstance();
        }

        /**
         * <pre>
         * 地理位置
         * </pre>
         * <p>
         * <code>.unnamed.LocationMessage lbsMsgBody = 8;</code>
         */
        private void setLbsMsgBody(LocationMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            body_ = value;
            bodyCase_ = 8;
        }

        /**
         * <pre>
         * 文件
         * </pre>
         * <p>
         * <code>.unnamed.FileMsgBody fileMsgBody = 9;</code>
         */
        public FileMsgBody
        getFileMsgBody() {
            // Case 9 holds a FileMsgBody of title, MediaContent file and remark.
            return bodyCase_ == 9 ?
                    (FileMsgBody) body_ : FileMsgBody.getDefaultInstance();
        }

        /**
         * <pre>
         * 文件
         * </pre>
         * <p>
         * <code>.unnamed.FileMsgBody fileMsgBody = 9;</code>
         */
        private void setFileMsgBody(FileMsgBody value) {
            if (value == null) {
                throw new NullPointerException();
            }
            body_ = value;
            bodyCase_ = 9;
        }

        /**
         * <pre>
         * 指令
         * </pre>
         * <p>
         * <code>.unnamed.InstructionMessage instructionMsgBody = 10;</code>
         */
        public InstructionMessage
        getInstructionMsgBody() {
            // Case 10 holds an InstructionMessage of code, name and content.
            return bodyCase_ == 10 ?
                    (InstructionMessage) body_ : InstructionMessage.getDefaultInstance();
        }

        /**
         * <pre>
         * 指令
         * </pre>
         * <p>
         * <code>.unnamed.InstructionMessage instructionMsgBody = 10;</code>
         */
        private void setInstructionMsgBody(InstructionMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            body_ = value;
            bodyCase_ = 10;
        }

        /**
         * <pre>
         * 系统消息
         * </pre>
         * <p>
         * <code>.unnamed.NoticeMessage notificationMsgBody = 11;</code>
         */
        public NoticeMessage
        getNotificationMsgBody() {
            // Case 11 holds a NoticeMessage of code, title and content.
            return bodyCase_ == 11 ?
                    (NoticeMessage) body_ : NoticeMessage.getDefaultInstance();
        }

        /**
         * <pre>
         * 系统消息
         * </pre>
         * <p>
         * <code>.unnamed.NoticeMessage notificationMsgBody = 11;</code>
         */
        private void setNotificationMsgBody(NoticeMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            body_ = value;
            bodyCase_ = 11;
        }

        /**
         * At most one branch runs since bodyCase_ holds a single number; with case 0 nothing is
         * written and the body encodes as zero bytes. Only the case is tested, so an empty custom
         * string and empty message alternatives are still written.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (bodyCase_ == 1) {
                output.writeString(1, getCustomMsgBody());
            }
            if (bodyCase_ == 2) {
                output.writeMessage(2, (TextMsgBody) body_);
            }
            if (bodyCase_ == 3) {
                output.writeMessage(3, (ImageMsgBody) body_);
            }
            if (bodyCase_ == 4) {
                output.writeMessage(4, (VideoMsgBody) body_);
            }
            if (bodyCase_ == 5) {
                output.writeMessage(5, (RichMessage) body_);
            }
            if (bodyCase_ == 6) {
                output.writeMessage(6, (GeoShapeCollection) body_);
            }
            if (bodyCase_ == 7) {
                output.writeMessage(7, (ImageMessage) body_);
            }
            if (bodyCase_ == 8) {
                output.writeMessage(8, (LocationMessage) body_);
            }
            if (bodyCase_ == 9) {
                output.writeMessage(9, (FileMsgBody) body_);
            }
            if (bodyCase_ == 10) {
                output.writeMessage(10, (InstructionMessage) body_);
            }
            if (bodyCase_ == 11) {
                output.writeMessage(11, (NoticeMessage) body_);
            }
        }

        /**
         * Examples: custom body "hi" gives 1 tag + 1 length + 2 = 4 bytes; an empty custom body
         * still gives 2, and an empty TextMsgBody gives tag plus zero length, also 2.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (bodyCase_ == 1) {
                size += CodedOutputStream
                        .computeStringSize(1, getCustomMsgBody());
            }
            if (bodyCase_ == 2) {
                size += CodedOutputStream
                        .computeMessageSize(2, (TextMsgBody) body_);
            }
            if (bodyCase_ == 3) {
                size += CodedOutputStream
                        .computeMessageSize(3, (ImageMsgBody) body_);
            }
            if (bodyCase_ == 4) {
                size += CodedOutputStream
                        .computeMessageSize(4, (VideoMsgBody) body_);
            }
            if (bodyCase_ == 5) {
                size += CodedOutputStream
                        .computeMessageSize(5, (RichMessage) body_);
            }
            if (bodyCase_ == 6) {
                size += CodedOutputStream
                        .computeMessageSize(6, (GeoShapeCollection) body_);
            }
            if (bodyCase_ == 7) {
                size += CodedOutputStream
                        .computeMessageSize(7, (ImageMessage) body_);
            }
            if (bodyCase_ == 8) {
                size += CodedOutputStream
                        .computeMessageSize(8, (LocationMessage) body_);
            }
            if (bodyCase_ == 9) {
                size += CodedOutputStream
                        .computeMessageSize(9, (FileMsgBody) body_);
            }
            if (bodyCase_ == 10) {
                size += CodedOutputStream
                        .computeMessageSize(10, (InstructionMessage) body_);
            }
            if (bodyCase_ == 11) {
                size += CodedOutputStream
                        .computeMessageSize(11, (NoticeMessage) body_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Builder seeded from the empty-body default instance.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Builder whose setters each switch the one-of to a new alternative after copyOnWrite.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        MessageBody, Builder> implements
                MessageBodyOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 自定义消息体
             * </pre>
             * <p>
             * <code>string customMsgBody = 1;</code>
             */
            public Builder setCustomMsgBody(
                    String value) {
                // Replaces any alternative already set in the builder, e.g. a text body set
                // earlier is discarded.
                copyOnWrite();
                instance.setCustomMsgBody(value);
                return this;
            }

            /**
             * <pre>
             * 文本消息
             * </pre>
             * <p>
             * <code>.unnamed.TextMsgBody textMsgBody = 2;</code>
             */
            public Builder setTextMsgBody(TextMsgBody value) {
                copyOnWrite();
                instance.setTextMsgBody(value);
                return this;
            }

            /**
             * <pre>
             * 图片消息
             * </pre>
             * <p>
             * <code>.unnamed.ImageMsgBody imageMsgBody = 3;</code>
             */
            public Builder setImageMsgBody(ImageMsgBody value) {
                copyOnWrite();
                instance.setImageMsgBody(value);
                return this;
            }

            /**
             * <pre>
             * 视频消息
             * </pre>
             * <p>
             * <code>.unnamed.VideoMsgBody videoMsgBody = 4;</code>
             */
            public Builder setVideoMsgBody(VideoMsgBody value) {
                copyOnWrite();
                instance.setVideoMsgBody(value);
                return this;
            }

            /**
             * <pre>
             * 语音消息
             * </pre>
             * <p>
             * <code>.unnamed.RichMessage audioMsgBody = 5;</code>
             */
            public Builder setAudioMsgBody(RichMessage value) {
                copyOnWrite();
                instance.setAudioMsgBody(value);
                return this;
            }

            /**
             * <pre>
             * 涂鸦消息
             * </pre>
             * <p>
             * <code>.unnamed.GeoShapeCollection doodleMsgBody = 6;</code>
             */
            public Builder setDoodleMsgBody(
                    GeoShapeCollection.Builder value) {
                // Forwards the GeoShapeCollection builder; the private setter builds it
                // immediately.
                copyOnWrite();
                instance.setDoodleMsgBody(value);
                return this;
            }

            /**
             * <pre>
             * 表情消息
             * </pre>
             * <p>
             * <code>.unnamed.ImageMessage emoticonMsgBody = 7;</code>
             */
            public Builder setEmoticonMsgBody(
                    ImageMessage value) {
                copyOnWrite();
                instance.setEmoticonMsgBody(value);
                return this;
            }

            /**
             * <pre>
             * 地理位置
             * </pre>
             * <p>
             * <code>.unnamed.LocationMessage lbsMsgBody = 8;</code>
             */
            public Builder setLbsMsgBody(
                    LocationMessage value) {
                copyOnWrite();
                instance.setLbsMsgBody(value);
                return this;
            }

            /**
             * <pre>
             * 文件
             * </pre>
             * <p>
             * <code>.unnamed.FileMsgBody fileMsgBody = 9;</code>
             */
            public Builder setFileMsgBody(
                    FileMsgBody value) {
                copyOnWrite();
                instance.setFileMsgBody(value);
                return this;
            }

            /**
             * <pre>
             * 指令
             * </pre>
             * <p>
             * <code>.unnamed.InstructionMessage instructionMsgBody = 10;</code>
             */
            public Builder setInstructionMsgBody(
                    InstructionMessage value) {
                copyOnWrite();
                instance.setInstructionMsgBody(value);
                return this;
            }

            /**
             * <pre>
             * 系统消息
             * </pre>
             * <p>
             * <code>.unnamed.NoticeMessage notificationMsgBody = 11;</code>
             */
            public Builder setNotificationMsgBody(
                    NoticeMessage value) {
                copyOnWrite();
                instance.setNotificationMsgBody(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new MessageBody();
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
                    MessageBody other = (MessageBody) arg1;
                    // Switches on other's case. With the merge visitor, visitOneofMessage merges
                    // both messages when this already holds the same case and otherwise takes
                    // other's value; visitOneofString takes other's string. Example: this holds
                    // text (case 2) and other an image (case 3), so body_ becomes the image and
                    // the check below moves bodyCase_ to 3.
                    switch (other.getBodyCase()) {
                        case CUSTOM_MSG_BODY: {
                            body_ = visitor.visitOneofString(
                                    bodyCase_ == 1, body_, other.body_);
                            break;
                        }
                        case TEXT_MSG_BODY: {
                            body_ = visitor.visitOneofMessage(
                                    bodyCase_ == 2, body_, other.body_);
                            break;
                        }
                        case IMAGE_MSG_BODY: {
                            body_ = visitor.visitOneofMessage(
                                    bodyCase_ == 3, body_, other.body_);
                            break;
                        }
                        case VIDEO_MSG_BODY: {
                            body_ = visitor.visitOneofMessage(
                                    bodyCase_ == 4, body_, other.body_);
                            break;
                        }
                        case AUDIO_MSG_BODY: {
                            body_ = visitor.visitOneofMessage(
                                    bodyCase_ == 5, body_, other.body_);
                            break;
                        }
                        case DOODLE_MSG_BODY: {
                            body_ = visitor.visitOneofMessage(
                                    bodyCase_ == 6, body_, other.body_);
                            break;
                        }
                        case EMOTICON_MSG_BODY: {
                            body_ = visitor.visitOneofMessage(
                                    bodyCase_ == 7, body_, other.body_);
                            break;
                        }
                        case LBS_MSG_BODY: {
                            body_ = visitor.visitOneofMessage(
                                    bodyCase_ == 8, body_, other.body_);
                            break;
                        }
                        case FILE_MSG_BODY: {
                            body_ = visitor.visitOneofMessage(
                                    bodyCase_ == 9, body_, other.body_);
                            break;
                        }
                        case INSTRUCTION_MSG_BODY: {
                            body_ = visitor.visitOneofMessage(
                                    bodyCase_ == 10, body_, other.body_);
                            break;
                        }
                        case NOTIFICATION_MSG_BODY: {
                            body_ = visitor.visitOneofMessage(
                                    bodyCase_ == 11, body_, other.body_);
                            break;
                        }
                        case BODY_NOT_SET: {
                            // Other has no body, so a merge leaves this side as it was.
                            visitor.visitOneofNotSet(bodyCase_ != 0);
                            break;
                        }
                    }
                    // The case number is copied only for the merge visitor and only when other has
                    // a body, keeping bodyCase_ in step with the body_ just chosen.
                    if (visitor == MergeFromVisitor.INSTANCE
                            && other.bodyCase_ != 0) {
                        bodyCase_ = other.bodyCase_;
                    }
                    return this;
                }
                // Tags 10 through 90 are fields 1 to 11, each length-delimited: tag = field * 8 +
                // 2, e.g. 90 = 11 * 8 + 2. A later alternative in the input replaces an earlier
                // different one.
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
                                    // A custom string replaces any previous alternative outright;
                                    // strings are not merged.
                                    String s = input.readStringRequireUtf8();
                                    bodyCase_ = 1;
                                    body_ = s;
                                    break;
                                }
                                case 18: {
                                    // A builder of the old text body is made only when case 2 is
                                    // already active; otherwise the previous alternative, whatever
                                    // its type, is discarded by the assignment below.
                                    TextMsgBody.Builder subBuilder = null;
                                    if (bodyCase_ == 2) {
                                        subBuilder = ((TextMsgBody) body_).toBuilder();
                                    }
                                    body_ = input.readMessage(TextMsgBody.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((TextMsgBody) body_);
                                        body_ = subBuilder.buildPartial();
                                    }
                                    // bodyCase_ is set after body_ has been read, so if
                                    // readMessage throws, neither field changes and the earlier
                                    // alternative stays intact.
                                    bodyCase_ = 2;
                                    break;
                                }
                                case 26: {
                                    // Image body: merged into an existing case-3 body, otherwise
                                    // replacing whatever was held.
                                    ImageMsgBody.Builder subBuilder = null;
                                    if (bodyCase_ == 3) {
                                        subBuilder = ((ImageMsgBody) body_).toBuilder();
                                    }
                                    body_ = input.readMessage(ImageMsgBody.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((ImageMsgBody) body_);
                                        body_ = subBuilder.buildPartial();
                                    }
                                    bodyCase_ = 3;
                                    break;
                                }
                                case 34: {
                                    VideoMsgBody.Builder subBuilder = null;
                                    if (bodyCase_ == 4) {
                                        subBuilder = ((VideoMsgBody) body_).toBuilder();
                                    }
                                    body_ = input.readMessage(VideoMsgBody.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((VideoMsgBody) body_);
                                        body_ = subBuilder.buildPartial();
                                    }
                                    bodyCase_ = 4;
                                    break;
                                }
                                case 42: {
                                    // Audio body: a second occurrence is merged through
                                    // RichMessage's builder, so its one-of and remark follow that
                                    // class's merge rules.
                                    RichMessage.Builder subBuilder = null;
                                    if (bodyCase_ == 5) {
                                        subBuilder = ((RichMessage) body_).toBuilder();
                                    }
                                    body_ = input.readMessage(RichMessage.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((RichMessage) body_);
                                        body_ = subBuilder.buildPartial();
                                    }
                                    bodyCase_ = 5;
                                    break;
                                }
                                case 50: {
                                    // Doodle body: merging two collections appends the second's
                                    // shapes after the first's.
                                    GeoShapeCollection.Builder subBuilder = null;
                                    if (bodyCase_ == 6) {
                                        subBuilder = ((GeoShapeCollection) body_).toBuilder();
                                    }
                                    body_ = input.readMessage(GeoShapeCollection.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((GeoShapeCollection) body_);
                                        body_ = subBuilder.buildPartial();
                                    }
                                    bodyCase_ = 6;
                                    break;
                                }
                                case 58: {
                                    ImageMessage.Builder subBuilder = null;
                                    if (bodyCase_ == 7) {
                                        subBuilder = ((ImageMessage) body_).toBuilder();
                                    }
                                    body_ = input.readMessage(ImageMessage.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((ImageMessage) body_);
                                        body_ = subBuilder.buildPartial();
                                    }
                                    bodyCase_ = 7;
                                    break;
                                }
                                case 66: {
                                    // Location body: a second occurrence overwrites non-zero
                                    // coordinates and a non-empty address field by field.
                                    LocationMessage.Builder subBuilder = null;
                                    if (bodyCase_ == 8) {
                                        subBuilder = ((LocationMessage) body_).toBuilder();
                                    }
                                    body_ = input.readMessage(LocationMessage.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((LocationMessage) body_);
                                        body_ = subBuilder.buildPartial();
                                    }
                                    bodyCase_ = 8;
                                    break;
                                }
                                case 74: {
                                    FileMsgBody.Builder subBuilder = null;
                                    if (bodyCase_ == 9) {
                                        subBuilder = ((FileMsgBody) body_).toBuilder();
                                    }
                                    body_ = input.readMessage(FileMsgBody.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((FileMsgBody) body_);
                                        body_ = subBuilder.buildPartial();
                                    }
                                    bodyCase_ = 9;
                                    break;
                                }
                                case 82: {
                                    // Instruction body: same merge-or-replace rule keyed on case
                                    // 10.
                                    InstructionMessage.Builder subBuilder = null;
                                    if (bodyCase_ == 10) {
                                        subBuilder = ((InstructionMessage) body_).toBuilder();
                                    }
                                    body_ = input.readMessage(InstructionMessage.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((InstructionMessage) body_);
                                        body_ = subBuilder.buildPartial();
                                    }
                                    bodyCase_ = 10;
                                    break;
                                }
                                case 90: {
                                    NoticeMessage.Builder subBuilder = null;
                                    if (bodyCase_ == 11) {
                                        subBuilder = ((NoticeMessage) body_).toBuilder();
                                    }
                                    body_ = input.readMessage(NoticeMessage.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((NoticeMessage) body_);
                                        body_ = subBuilder.buildPartial();
                                    }
                                    bodyCase_ = 11;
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
                        synchronized (MessageBody.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<MessageBody>(
                                        DEFAULT_INSTANCE);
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


        /**
         * Frozen instance with case 0 and a null body, returned by MessageContent.getBody when no
         * body is set.
         */
        private static final MessageBody DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new MessageBody();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static MessageBody getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<MessageBody> PARSER;

        /**
         * Used by MessageContent's parse loop for field 2.
         */
        public static Parser<MessageBody> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface GeoShapeCollectionOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * <pre>
     * 涂鸦图集合
     * </pre>
     */
    public static final class GeoShapeCollection extends
            GeneratedMessageLite<
                    GeoShapeCollection, GeoShapeCollection.Builder> implements
            GeoShapeCollectionOrBuilder {
        /**
         * Starts with the shared empty immutable list from emptyProtobufList; the first add copies
         * it, so the empty list itself is never changed.
         */
        private GeoShapeCollection() {
            shapes_ = emptyProtobufList();
            name_ = "";
        }

        /**
         * Presence bits combined with other's by OR in the merge branch of VISIT.
         */
        private int bitField0_;

        /**
         * Shapes of field 1 in insertion order; frozen by MAKE_IMMUTABLE once the message is
         * built.
         */
        private Internal.ProtobufList<GeoShape> shapes_;

        /**
         * <code>repeated .unnamed.GeoShape shapes = 1;</code>
         */
        public List<GeoShape>
        getShapesList() {
            // Returns the internal list itself, not a copy; after MAKE_IMMUTABLE has run, attempts
            // to change it through this reference throw UnsupportedOperationException.
            return shapes_;
        }

        /**
         * Replaces a frozen list with a modifiable copy before an add; a list that is already
         * modifiable is reused.
         */
        private void ensureShapesIsMutable() {
            if (!shapes_.isModifiable()) {
                shapes_ =
                        GeneratedMessageLite.mutableCopy(shapes_);
            }
        }

        /**
         * <code>repeated .unnamed.GeoShape shapes = 1;</code>
         */
        private void addShapes(
                GeoShape value) {
            // Null shapes are rejected before the list is touched, so a failed add leaves the list
            // as it was.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureShapesIsMutable();
            shapes_.add(value);
        }

        /**
         * Field 2, never null: set to "" by the constructor and replaced only with non-null
         * strings.
         */
        private String name_;

        /**
         * <pre>
         * 涂鸦图标识
         * </pre>
         * <p>
         * <code>string name = 2;</code>
         */
        public String getName() {
            return name_;
        }

        /**
         * <code>string name = 2;</code>
         */
        private void setName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            name_ = value;
        }

        /**
         * Returned by MessageBody.getDoodleMsgBody for any case other than 6.
         */
        public static GeoShapeCollection getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GeoShapeCollection> PARSER;

        public static Parser<GeoShapeCollection> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Each shape is written as its own field-1 entry, tag 10 plus length, in list order; the
         * repeated message field is not packed.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            for (int i = 0; i < shapes_.size(); i++) {
                output.writeMessage(1, shapes_.get(i));
            }
            if (!name_.isEmpty()) {
                output.writeString(2, getName());
            }
        }

        /**
         * Example: two empty shapes give 2 + 2 = 4 bytes, and a name "a" adds 1 tag + 1 length + 1
         * = 3, for 7.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            for (int i = 0; i < shapes_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(1, shapes_.get(i));
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getName());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        GeoShapeCollection, Builder> implements
                GeoShapeCollectionOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>repeated .unnamed.GeoShape shapes = 1;</code>
             */
            public Builder addShapes(
                    GeoShape value) {
                // Appends to the copy made by copyOnWrite; the private add then copies the list
                // too if it is still the frozen one.
                copyOnWrite();
                instance.addShapes(value);
                return this;
            }

            /**
             * <pre>
             * 涂鸦图标识
             * </pre>
             * <p>
             * <code>string name = 2;</code>
             */
            public Builder setName(
                    String value) {
                copyOnWrite();
                instance.setName(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GeoShapeCollection();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the shapes list so the built message cannot be changed through
                    // getShapesList; later builder adds go through ensureShapesIsMutable and copy
                    // it.
                    shapes_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GeoShapeCollection other = (GeoShapeCollection) arg1;
                    // With the merge visitor, visitList appends other's shapes after this one's,
                    // e.g. [A] merged with [B, C] gives [A, B, C].
                    shapes_ = visitor.visitList(shapes_, other.shapes_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_,
                            !other.name_.isEmpty(), other.name_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        // Presence bits are combined by OR only when merging.
                        bitField0_ |= other.bitField0_;
                    }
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
                                    // Copies the frozen or shared empty list on the first shape of
                                    // a parse; later shapes reuse that copy.
                                    if (!shapes_.isModifiable()) {
                                        shapes_ =
                                                GeneratedMessageLite.mutableCopy(shapes_);
                                    }
                                    // Each tag-10 occurrence appends one shape parsed with
                                    // GeoShape's parser, so the input order is kept.
                                    shapes_.add(
                                            input.readMessage(GeoShape.parser(), extensionRegistry));
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    // A repeated name field keeps the last value read.
                                    name_ = s;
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
                        synchronized (GeoShapeCollection.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<GeoShapeCollection>(
                                        DEFAULT_INSTANCE);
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


        /**
         * Frozen default with an empty, immutable shape list and an empty name.
         */
        private static final GeoShapeCollection DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new GeoShapeCollection();
            DEFAULT_INSTANCE.makeImmutable();
        }

    }

    public interface GeoShapeOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * <pre>
     * 一个涂鸦图
     * </pre>
     */
    public static final class GeoShape extends
            GeneratedMessageLite<
                    GeoShape, GeoShape.Builder> implements
            GeoShapeOrBuilder {
        /**
         * Starts with the shared empty point list and an empty description.
         */
        private GeoShape() {
            points_ = emptyProtobufList();
            description_ = "";
        }

        private int bitField0_;

        /**
         * Points of field 1 in the order added or read.
         */
        private Internal.ProtobufList<GeoPoint> points_;

        /**
         * <code>repeated .unnamed.GeoPoint points = 1;</code>
         */
        public List<GeoPoint>
        getPointsList() {
            // Returns the internal list; once frozen by MAKE_IMMUTABLE it rejects changes.
            return points_;
        }

        /**
         * Copies the list only when it is not modifiable, as on the first add after construction
         * or after the list was frozen.
         */
        private void ensurePointsIsMutable() {
            if (!points_.isModifiable()) {
                points_ =
                        GeneratedMessageLite.mutableCopy(points_);
            }
        }

        /**
         * <code>repeated .unnamed.GeoPoint points = 1;</code>
         */
        private void addPoints(
                GeoPoint value) {
            // Null points are rejected before the list is copied or changed.
            if (value == null) {
                throw new NullPointerException();
            }
            ensurePointsIsMutable();
            points_.add(value);
        }

        /**
         * Field 2, set only by parsing or merging since the builder offers only addPoints.
         */
        private String description_;

        /**
         * <pre>
         * 描述
         * </pre>
         * <p>
         * <code>string description = 2;</code>
         */
        public String getDescription() {
            return description_;
        }

        private static volatile Parser<GeoShape> PARSER;

        /**
         * Used by GeoShapeCollection's parse loop for every tag-10 shape.
         */
        public static Parser<GeoShape> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Points go out as separate field-1 entries in list order, then the description if
         * non-empty.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            for (int i = 0; i < points_.size(); i++) {
                output.writeMessage(1, points_.get(i));
            }
            if (!description_.isEmpty()) {
                output.writeString(2, getDescription());
            }
        }

        /**
         * Example: one point with both coordinates set is 10 bytes inside, so it costs 1 tag + 1
         * length + 10 = 12 bytes here.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            for (int i = 0; i < points_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(1, points_.get(i));
            }
            if (!description_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getDescription());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        GeoShape, Builder> implements
                GeoShapeOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>repeated .unnamed.GeoPoint points = 1;</code>
             */
            public Builder addPoints(
                    GeoPoint value) {
                // Appends after copyOnWrite; a null point throws from the private add.
                copyOnWrite();
                instance.addPoints(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GeoShape();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the point list so a built shape cannot be changed through
                    // getPointsList.
                    points_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GeoShape other = (GeoShape) arg1;
                    // Merging appends other's points after this one's; descriptions follow the
                    // non-empty-wins rule.
                    points_ = visitor.visitList(points_, other.points_);
                    description_ = visitor.visitString(!description_.isEmpty(), description_,
                            !other.description_.isEmpty(), other.description_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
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
                                    // Copies the frozen list on the first point of a parse.
                                    if (!points_.isModifiable()) {
                                        points_ =
                                                GeneratedMessageLite.mutableCopy(points_);
                                    }
                                    // Each tag-10 occurrence appends one GeoPoint.
                                    points_.add(
                                            input.readMessage(GeoPoint.parser(), extensionRegistry));
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    // A repeated description keeps the last value read.
                                    description_ = s;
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
                        synchronized (GeoShape.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<GeoShape>(
                                        DEFAULT_INSTANCE);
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


        private static final GeoShape DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new GeoShape();
            DEFAULT_INSTANCE.makeImmutable();
        }

    }

    public interface GeoPointOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * <pre>
     * 位置信息
     * </pre>
     */
    public static final class GeoPoint extends
            GeneratedMessageLite<
                    GeoPoint, GeoPoint.Builder> implements
            GeoPointOrBuilder {
        /**
         * Both coordinates start at 0.0, which is also the value that is never written.
         */
        private GeoPoint() {
        }

        /**
         * Field 1, a 32-bit float.
         */
        private float latitude_;

        /**
         * <pre>
         * 纬度
         * </pre>
         * <p>
         * <code>float latitude = 1;</code>
         */
        public float getLatitude() {
            return latitude_;
        }

        /**
         * <pre>
         * 纬度
         * </pre>
         * <p>
         * <code>float latitude = 1;</code>
         */
        private void setLatitude(float value) {

            latitude_ = value;
        }

        private float longitude_;

        /**
         * <pre>
         * 经度
         * </pre>
         * <p>
         * <code>float longitude = 2;</code>
         */
        public float getLongitude() {
            return longitude_;
        }

        /**
         * <pre>
         * 经度
         * </pre>
         * <p>
         * <code>float longitude = 2;</code>
         */
        private void setLongitude(float value) {

            longitude_ = value;
        }

        private static volatile Parser<GeoPoint> PARSER;

        public static Parser<GeoPoint> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Uses != 0F, so -0.0F compares equal and is dropped, reading back as +0.0 after a
            // round trip, while NaN is not equal to 0 and is written.
            if (latitude_ != 0F) {
                // writeFloat uses fixed 32-bit encoding: a tag byte plus exactly four bytes
                // whatever the value.
                output.writeFloat(1, latitude_);
            }
            if (longitude_ != 0F) {
                output.writeFloat(2, longitude_);
            }
        }

        /**
         * Each non-zero coordinate costs 1 tag + 4 bytes, so a point with both set is 10 bytes and
         * a point with latitude 0 and longitude 10 is 5.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (latitude_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(1, latitude_);
            }
            if (longitude_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(2, longitude_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        GeoPoint, Builder> implements
                GeoPointOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 纬度
             * </pre>
             * <p>
             * <code>float latitude = 1;</code>
             */
            public Builder setLatitude(float value) {
                // Any float is accepted, including NaN and values outside any coordinate range.
                copyOnWrite();
                instance.setLatitude(value);
                return this;
            }

            /**
             * <pre>
             * 经度
             * </pre>
             * <p>
             * <code>float longitude = 2;</code>
             */
            public Builder setLongitude(float value) {
                copyOnWrite();
                instance.setLongitude(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GeoPoint();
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
                    GeoPoint other = (GeoPoint) arg1;
                    // Floats merge like ints: a non-zero value in other wins, and NaN counts as
                    // non-zero because NaN != 0F is true.
                    latitude_ = visitor.visitFloat(latitude_ != 0F, latitude_,
                            other.latitude_ != 0F, other.latitude_);
                    longitude_ = visitor.visitFloat(longitude_ != 0F, longitude_,
                            other.longitude_ != 0F, other.longitude_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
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
                                // Tag 13 is field 1 with wire type 5 (1 * 8 + 5), the fixed32
                                // encoding readFloat expects.
                                case 13: {

                                    latitude_ = input.readFloat();
                                    break;
                                }
                                // Tag 21 is field 2 with wire type 5 (2 * 8 + 5).
                                case 21: {

                                    longitude_ = input.readFloat();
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
                        synchronized (GeoPoint.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<GeoPoint>(
                                        DEFAULT_INSTANCE);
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


        private static final GeoPoint DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new GeoPoint();
            DEFAULT_INSTANCE.makeImmutable();
        }

    }

    public interface LocationMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * <pre>
     * 发送地理位置
     * </pre>
     */
    public static final class LocationMessage extends
            GeneratedMessageLite<
                    LocationMessage, LocationMessage.Builder> implements
            LocationMessageOrBuilder {
        /**
         * address_ starts empty; the coordinates start at 0.0.
         */
        private LocationMessage() {
            address_ = "";
        }

        /**
         * Field 1, same fixed32 float encoding as GeoPoint's latitude.
         */
        private float latitude_;

        /**
         * <pre>
         * 纬度
         * </pre>
         * <p>
         * <code>float latitude = 1;</code>
         */
        public float getLatitude() {
            return latitude_;
        }

        /**
         * <pre>
         * 纬度
         * </pre>
         * <p>
         * <code>float latitude = 1;</code>
         */
        private void setLatitude(float value) {

            latitude_ = value;
        }

        private float longitude_;

        /**
         * <pre>
         * 经度
         * </pre>
         * <p>
         * <code>float longitude = 2;</code>
         */
        public float getLongitude() {
            return longitude_;
        }

        /**
         * <pre>
         * 经度
         * </pre>
         * <p>
         * <code>float longitude = 2;</code>
         */
        private void setLongitude(float value) {

            longitude_ = value;
        }

        /**
         * Field 3, never null; the builder offers no setter for it, so it gets a value only by
         * parsing or merging.
         */
        private String address_;

        /**
         * <pre>
         * 地址
         * </pre>
         * <p>
         * <code>string address = 3;</code>
         */
        public String getAddress() {
            return address_;
        }

        /**
         * Returned by MessageBody.getLbsMsgBody when the body is not a location.
         */
        public static LocationMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<LocationMessage> PARSER;

        public static Parser<LocationMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Coordinates use fixed 32-bit encoding, the address a length-delimited UTF-8 string, each
         * omitted when default.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (latitude_ != 0F) {
                output.writeFloat(1, latitude_);
            }
            if (longitude_ != 0F) {
                output.writeFloat(2, longitude_);
            }
            if (!address_.isEmpty()) {
                output.writeString(3, getAddress());
            }
        }

        /**
         * Example: both coordinates non-zero and address "ab" give 5 + 5 + 4 = 14 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (latitude_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(1, latitude_);
            }
            if (longitude_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(2, longitude_);
            }
            if (!address_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getAddress());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LocationMessage, Builder> implements
                LocationMessageOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 纬度
             * </pre>
             * <p>
             * <code>float latitude = 1;</code>
             */
            public Builder setLatitude(float value) {
                copyOnWrite();
                instance.setLatitude(value);
                return this;
            }

            /**
             * <pre>
             * 经度
             * </pre>
             * <p>
             * <code>float longitude = 2;</code>
             */
            public Builder setLongitude(float value) {
                copyOnWrite();
                instance.setLongitude(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LocationMessage();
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
                    LocationMessage other = (LocationMessage) arg1;
                    latitude_ = visitor.visitFloat(latitude_ != 0F, latitude_,
                            other.latitude_ != 0F, other.latitude_);
                    longitude_ = visitor.visitFloat(longitude_ != 0F, longitude_,
                            other.longitude_ != 0F, other.longitude_);
                    // The address merges like other strings: a non-empty address in other replaces
                    // this one.
                    address_ = visitor.visitString(!address_.isEmpty(), address_,
                            !other.address_.isEmpty(), other.address_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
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
                                // Tags 13 and 21 are the fixed32 coordinates and 26 the address,
                                // field 3 length-delimited.
                                case 13: {

                                    latitude_ = input.readFloat();
                                    break;
                                }
                                case 21: {

                                    longitude_ = input.readFloat();
                                    break;
                                }
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    address_ = s;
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
                        synchronized (LocationMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<LocationMessage>(
                                        DEFAULT_INSTANCE);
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


        private static final LocationMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new LocationMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

    }

    public interface NoticeMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * <pre>
     * 系统消息
     * </pre>
     */
    public static final class NoticeMessage extends
            GeneratedMessageLite<
                    NoticeMessage, NoticeMessage.Builder> implements
            NoticeMessageOrBuilder {
        /**
         * Title and content start empty and code at 0, all of which are omitted on the wire.
         */
        private NoticeMessage() {
            title_ = "";
            content_ = "";
        }

        /**
         * Field 1, int32; a negative code costs 11 bytes with its tag.
         */
        private int code_;

        /**
         * <pre>
         * 消息码
         * </pre>
         * <p>
         * <code>int32 code = 1;</code>
         */
        public int getCode() {
            return code_;
        }

        /**
         * <pre>
         * 消息码
         * </pre>
         * <p>
         * <code>int32 code = 1;</code>
         */
        private void setCode(int value) {

            code_ = value;
        }

        /**
         * Field 2, never null.
         */
        private String title_;

        /**
         * <pre>
         * 标题
         * </pre>
         * <p>
         * <code>string title = 2;</code>
         */
        public String getTitle() {
            return title_;
        }

        /**
         * <pre>
         * 标题
         * </pre>
         * <p>
         * <code>string title = 2;</code>
         */
        private void setTitle(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            title_ = value;
        }

        /**
         * Field 3, never null; this content is a plain string, not the MessageContent sub-message
         * ChatMessage uses.
         */
        private String content_;

        /**
         * <pre>
         * 内容
         * </pre>
         * <p>
         * <code>string content = 3;</code>
         */
        public String getContent() {
            return content_;
        }

        /**
         * <pre>
         * 内容
         * </pre>
         * <p>
         * <code>string content = 3;</code>
         */
        private void setContent(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            content_ = value;
        }

        public static NoticeMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<NoticeMessage> PARSER;

        public static Parser<NoticeMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Writes code, title and content in field order, each only when non-default.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (code_ != 0) {
                output.writeInt32(1, code_);
            }
            if (!title_.isEmpty()) {
                output.writeString(2, getTitle());
            }
            if (!content_.isEmpty()) {
                output.writeString(3, getContent());
            }
        }

        /**
         * Example: code 7, title "ab" and an empty content give 2 + 4 = 6 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (code_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, code_);
            }
            if (!title_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getTitle());
            }
            if (!content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getContent());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        NoticeMessage, Builder> implements
                NoticeMessageOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 消息码
             * </pre>
             * <p>
             * <code>int32 code = 1;</code>
             */
            public Builder setCode(int value) {
                copyOnWrite();
                instance.setCode(value);
                return this;
            }

            /**
             * <pre>
             * 标题
             * </pre>
             * <p>
             * <code>string title = 2;</code>
             */
            public Builder setTitle(
                    String value) {
                copyOnWrite();
                instance.setTitle(value);
                return this;
            }

            /**
             * <pre>
             * 内容
             * </pre>
             * <p>
             * <code>string content = 3;</code>
             */
            public Builder setContent(
                    String value) {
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
                    return new NoticeMessage();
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
                    NoticeMessage other = (NoticeMessage) arg1;
                    // Each of the three fields merges independently; an empty title in other keeps
                    // this one.
                    code_ = visitor.visitInt(code_ != 0, code_,
                            other.code_ != 0, other.code_);
                    title_ = visitor.visitString(!title_.isEmpty(), title_,
                            !other.title_.isEmpty(), other.title_);
                    content_ = visitor.visitString(!content_.isEmpty(), content_,
                            !other.content_.isEmpty(), other.content_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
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
                                // Tag 8 is the int32 code, 18 and 26 the two strings.
                                case 8: {

                                    code_ = input.readInt32();
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    title_ = s;
                                    break;
                                }
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    content_ = s;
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
                        synchronized (NoticeMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<NoticeMessage>(
                                        DEFAULT_INSTANCE);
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


        private static final NoticeMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new NoticeMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

    }

    public interface InstructionMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * <pre>
     * 指令消息
     * </pre>
     */
    public static final class InstructionMessage extends
            GeneratedMessageLite<
                    InstructionMessage, InstructionMessage.Builder> implements
            InstructionMessageOrBuilder {
        /**
         * Name and content start empty, code at 0.
         */
        private InstructionMessage() {
            name_ = "";
            content_ = "";
        }

        /**
         * Field 1, int32, omitted when 0.
         */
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

        /**
         * Field 2, never null.
         */
        private String name_;

        /**
         * <code>string name = 2;</code>
         */
        public String getName() {
            return name_;
        }

        private void setName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            name_ = value;
        }

        /**
         * Field 3, never null.
         */
        private String content_;

        /**
         * <code>string content = 3;</code>
         */
        public String getContent() {
            return content_;
        }

        private void setContent(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            content_ = value;
        }

        /**
         * Returned by MessageBody.getInstructionMsgBody unless case 10 is active.
         */
        public static InstructionMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<InstructionMessage> PARSER;

        public static Parser<InstructionMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Writes code, name and content in order, skipping defaults.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (code_ != 0) {
                output.writeInt32(1, code_);
            }
            if (!name_.isEmpty()) {
                output.writeString(2, getName());
            }
            if (!content_.isEmpty()) {
                output.writeString(3, getContent());
            }
        }

        /**
         * Example: code 300 gives 1 tag + 2 varint bytes = 3, and name "go" adds 4, for 7.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (code_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, code_);
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getName());
            }
            if (!content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getContent());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        InstructionMessage, Builder> implements
                InstructionMessageOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Any int is accepted; 0 is indistinguishable from unset.
             */
            public Builder setCode(int value) {
                copyOnWrite();
                instance.setCode(value);
                return this;
            }

            public Builder setName(
                    String value) {
                copyOnWrite();
                instance.setName(value);
                return this;
            }

            public Builder setContent(
                    String value) {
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
                    return new InstructionMessage();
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
                    InstructionMessage other = (InstructionMessage) arg1;
                    // Fields merge independently: non-zero code, non-empty name and content from
                    // other win.
                    code_ = visitor.visitInt(code_ != 0, code_,
                            other.code_ != 0, other.code_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_,
                            !other.name_.isEmpty(), other.name_);
                    content_ = visitor.visitString(!content_.isEmpty(), content_,
                            !other.content_.isEmpty(), other.content_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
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
                                // Tag 8 is the code, 18 the name and 26 the content.
                                case 8: {

                                    code_ = input.readInt32();
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    name_ = s;
                                    break;
                                }
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    content_ = s;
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
                        synchronized (InstructionMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<InstructionMessage>(
                                        DEFAULT_INSTANCE);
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


        private static final InstructionMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new InstructionMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

    }

    public interface FileMsgBodyOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * <pre>
     * 文件消息
     * </pre>
     */
    public static final class FileMsgBody extends
            GeneratedMessageLite<
                    FileMsgBody, FileMsgBody.Builder> implements
            FileMsgBodyOrBuilder {
        /**
         * Strings start empty and file_ null, meaning no file attached.
         */
        private FileMsgBody() {
            title_ = "";
            remark_ = "";
        }

        private String title_;

        /**
         * <pre>
         * 文件标题
         * </pre>
         * <p>
         * <code>string title = 1;</code>
         */
        public String getTitle() {
            return title_;
        }

        /**
         * <pre>
         * 文件标题
         * </pre>
         * <p>
         * <code>string title = 1;</code>
         */
        private void setTitle(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            title_ = value;
        }

        /**
         * Field 2, null until set; getFile returns MediaContent's default in that case.
         */
        private MediaContent file_;

        /**
         * <pre>
         * 文件
         * </pre>
         * <p>
         * <code>.unnamed.MediaContent file = 2;</code>
         */
        public MediaContent getFile() {
            return file_ == null ? MediaContent.getDefaultInstance() : file_;
        }

        /**
         * <pre>
         * 文件
         * </pre>
         * <p>
         * <code>.unnamed.MediaContent file = 2;</code>
         */
        private void setFile(MediaContent value) {
            if (value == null) {
                throw new NullPointerException();
            }

            file_ = value;
        }

        private String remark_;

        /**
         * <pre>
         * 备注
         * </pre>
         * <p>
         * <code>string remark = 3;</code>
         */
        public String getRemark() {
            return remark_;
        }

        /**
         * <pre>
         * 备注
         * </pre>
         * <p>
         * <code>string remark = 3;</code>
         */
        private void setRemark(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            remark_ = value;
        }

        public static FileMsgBody getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<FileMsgBody> PARSER;

        public static Parser<FileMsgBody> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * The file sub-message is written whenever file_ is non-null, even if its url and name are
         * empty.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!title_.isEmpty()) {
                output.writeString(1, getTitle());
            }
            if (file_ != null) {
                output.writeMessage(2, getFile());
            }
            if (!remark_.isEmpty()) {
                output.writeString(3, getRemark());
            }
        }

        /**
         * Example: title "a" gives 3 bytes, and a file with url "u" is 3 bytes inside, so 1 + 1 +
         * 3 = 5 more, for 8.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!title_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getTitle());
            }
            if (file_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(2, getFile());
            }
            if (!remark_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getRemark());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        FileMsgBody, Builder> implements
                FileMsgBodyOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 文件标题
             * </pre>
             * <p>
             * <code>string title = 1;</code>
             */
            public Builder setTitle(
                    String value) {
                copyOnWrite();
                instance.setTitle(value);
                return this;
            }

            /**
             * <pre>
             * 文件
             * </pre>
             * <p>
             * <code>.unnamed.MediaContent file = 2;</code>
             */
            public Builder setFile(MediaContent value) {
                // Null is rejected after copyOnWrite, leaving the builder's file unchanged.
                copyOnWrite();
                instance.setFile(value);
                return this;
            }

            /**
             * <pre>
             * 备注
             * </pre>
             * <p>
             * <code>string remark = 3;</code>
             */
            public Builder setRemark(
                    String value) {
                copyOnWrite();
                instance.setRemark(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new FileMsgBody();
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
                    FileMsgBody other = (FileMsgBody) arg1;
                    title_ = visitor.visitString(!title_.isEmpty(), title_,
                            !other.title_.isEmpty(), other.title_);
                    // Files merge through visitMessage: two present files are combined field by
                    // field.
                    file_ = (MediaContent) visitor.visitMessage(file_, other.file_);
                    remark_ = visitor.visitString(!remark_.isEmpty(), remark_,
                            !other.remark_.isEmpty(), other.remark_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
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
                                    String s = input.readStringRequireUtf8();

                                    // A repeated title keeps the last value read.
                                    title_ = s;
                                    break;
                                }
                                case 18: {
                                    // A second field-2 occurrence is merged into the existing file
                                    // rather than replacing it.
                                    MediaContent.Builder subBuilder = null;
                                    if (file_ != null) {
                                        subBuilder = file_.toBuilder();
                                    }
                                    file_ = input.readMessage(MediaContent.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(file_);
                                        file_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    remark_ = s;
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
                        synchronized (FileMsgBody.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<FileMsgBody>(
                                        DEFAULT_INSTANCE);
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


        private static final FileMsgBody DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new FileMsgBody();
            DEFAULT_INSTANCE.makeImmutable();
        }

    }

    public interface VideoMsgBodyOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * <pre>
     * 视频消息
     * </pre>
     */
    public static final class VideoMsgBody extends
            GeneratedMessageLite<
                    VideoMsgBody, VideoMsgBody.Builder> implements
            VideoMsgBodyOrBuilder {
        /**
         * Caption and remark start empty; video_ starts null.
         */
        private VideoMsgBody() {
            caption_ = "";
            remark_ = "";
        }

        private String caption_;

        /**
         * <pre>
         * 视频描述
         * </pre>
         * <p>
         * <code>string caption = 1;</code>
         */
        public String getCaption() {
            return caption_;
        }

        /**
         * <pre>
         * 视频描述
         * </pre>
         * <p>
         * <code>string caption = 1;</code>
         */
        private void setCaption(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            caption_ = value;
        }

        /**
         * Field 2, null until set; getVideo substitutes MediaContent's default.
         */
        private MediaContent video_;

        /**
         * <pre>
         * 视频
         * </pre>
         * <p>
         * <code>.unnamed.MediaContent video = 2;</code>
         */
        public MediaContent getVideo() {
            return video_ == null ? MediaContent.getDefaultInstance() : video_;
        }

        /**
         * <pre>
         * 视频
         * </pre>
         * <p>
         * <code>.unnamed.MediaContent video = 2;</code>
         */
        private void setVideo(MediaContent value) {
            if (value == null) {
                throw new NullPointerException();
            }

            video_ = value;
        }

        private String remark_;

        /**
         * <pre>
         * 备注
         * </pre>
         * <p>
         * <code>string remark = 3;</code>
         */
        public String getRemark() {
            return remark_;
        }

        /**
         * <pre>
         * 备注
         * </pre>
         * <p>
         * <code>string remark = 3;</code>
         */
        private void setRemark(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            remark_ = value;
        }

        public static VideoMsgBody getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<VideoMsgBody> PARSER;

        public static Parser<VideoMsgBody> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Writes caption, video and remark in order; the video is written whenever set, even if
         * empty.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!caption_.isEmpty()) {
                output.writeString(1, getCaption());
            }
            if (video_ != null) {
                output.writeMessage(2, getVideo());
            }
            if (!remark_.isEmpty()) {
                output.writeString(3, getRemark());
            }
        }

        /**
         * Example: an empty video set and remark "x" give 2 + 3 = 5 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!caption_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getCaption());
            }
            if (video_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(2, getVideo());
            }
            if (!remark_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getRemark());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        VideoMsgBody, Builder> implements
                VideoMsgBodyOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 视频描述
             * </pre>
             * <p>
             * <code>string caption = 1;</code>
             */
            public Builder setCaption(
                    String value) {
                copyOnWrite();
                instance.setCaption(value);
                return this;
            }

            /**
             * <pre>
             * 视频
             * </pre>
             * <p>
             * <code>.unnamed.MediaContent video = 2;</code>
             */
            public Builder setVideo(MediaContent value) {
                // Null rejected; the video stays as it was.
                copyOnWrite();
                instance.setVideo(value);
                return this;
            }

            /**
             * <pre>
             * 备注
             * </pre>
             * <p>
             * <code>string remark = 3;</code>
             */
            public Builder setRemark(
                    String value) {
                copyOnWrite();
                instance.setRemark(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new VideoMsgBody();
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
                    VideoMsgBody other = (VideoMsgBody) arg1;
                    caption_ = visitor.visitString(!caption_.isEmpty(), caption_,
                            !other.caption_.isEmpty(), other.caption_);
                    // Two present videos merge field by field; a null side yields the other.
                    video_ = (MediaContent) visitor.visitMessage(video_, other.video_);
                    remark_ = visitor.visitString(!remark_.isEmpty(), remark_,
                            !other.remark_.isEmpty(), other.remark_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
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
                                    String s = input.readStringRequireUtf8();

                                    caption_ = s;
                                    break;
                                }
                                case 18: {
                                    // Repeated field-2 occurrences merge into the existing video.
                                    MediaContent.Builder subBuilder = null;
                                    if (video_ != null) {
                                        subBuilder = video_.toBuilder();
                                    }
                                    video_ = input.readMessage(MediaContent.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(video_);
                                        video_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    remark_ = s;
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
                        synchronized (VideoMsgBody.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<VideoMsgBody>(
                                        DEFAULT_INSTANCE);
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


        private static final VideoMsgBody DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new VideoMsgBody();
            DEFAULT_INSTANCE.makeImmutable();
        }

    }

    public interface ImageMsgBodyOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * <pre>
     * 图片消息
     * </pre>
     */
    public static final class ImageMsgBody extends
            GeneratedMessageLite<
                    ImageMsgBody, ImageMsgBody.Builder> implements
            ImageMsgBodyOrBuilder {
        /**
         * Caption and remark start empty; image_ starts null.
         */
        private ImageMsgBody() {
            caption_ = "";
            remark_ = "";
        }

        private String caption_;

        /**
         * <pre>
         * 图像描述
         * </pre>
         * <p>
         * <code>string caption = 1;</code>
         */
        public String getCaption() {
            return caption_;
        }

        /**
         * <pre>
         * 图像描述
         * </pre>
         * <p>
         * <code>string caption = 1;</code>
         */
        private void setCaption(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            caption_ = value;
        }

        /**
         * Field 2, null until set; getImage substitutes MediaContent's default.
         */
        private MediaContent image_;

        /**
         * <pre>
         * 图像
         * </pre>
         * <p>
         * <code>.unnamed.MediaContent image = 2;</code>
         */
        public MediaContent getImage() {
            return image_ == null ? MediaContent.getDefaultInstance() : image_;
        }

        /**
         * <pre>
         * 图像
         * </pre>
         * <p>
         * <code>.unnamed.MediaContent image = 2;</code>
         */
        private void setImage(MediaContent value) {
            if (value == null) {
                throw new NullPointerException();
            }

            image_ = value;
        }

        private String remark_;

        /**
         * <pre>
         * 备注
         * </pre>
         * <p>
         * <code>string remark = 3;</code>
         */
        public String getRemark() {
            return remark_;
        }

        /**
         * <pre>
         * 备注
         * </pre>
         * <p>
         * <code>string remark = 3;</code>
         */
        private void setRemark(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            remark_ = value;
        }

        public static ImageMsgBody getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ImageMsgBody> PARSER;

        public static Parser<ImageMsgBody> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Writes caption, image and remark in order, the image whenever its reference is non-null.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!caption_.isEmpty()) {
                output.writeString(1, getCaption());
            }
            if (image_ != null) {
                output.writeMessage(2, getImage());
            }
            if (!remark_.isEmpty()) {
                output.writeString(3, getRemark());
            }
        }

        /**
         * Example: caption "cat" alone gives 1 + 1 + 3 = 5 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!caption_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getCaption());
            }
            if (image_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(2, getImage());
            }
            if (!remark_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getRemark());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ImageMsgBody, Builder> implements
                ImageMsgBodyOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 图像描述
             * </pre>
             * <p>
             * <code>string caption = 1;</code>
             */
            public Builder setCaption(
                    String value) {
                copyOnWrite();
                instance.setCaption(value);
                return this;
            }

            /**
             * <pre>
             * 图像
             * </pre>
             * <p>
             * <code>.unnamed.MediaContent image = 2;</code>
             */
            public Builder setImage(MediaContent value) {
                // Null rejected; the image stays as it was.
                copyOnWrite();
                instance.setImage(value);
                return this;
            }

            /**
             * <pre>
             * 备注
             * </pre>
             * <p>
             * <code>string remark = 3;</code>
             */
            public Builder setRemark(
                    String value) {
                copyOnWrite();
                instance.setRemark(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ImageMsgBody();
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
                    ImageMsgBody other = (ImageMsgBody) arg1;
                    caption_ = visitor.visitString(!caption_.isEmpty(), caption_,
                            !other.caption_.isEmpty(), other.caption_);
                    // Two present images merge field by field; a null side yields the other.
                    image_ = (MediaContent) visitor.visitMessage(image_, other.image_);
                    remark_ = visitor.visitString(!remark_.isEmpty(), remark_,
                            !other.remark_.isEmpty(), other.remark_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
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
                                    String s = input.readStringRequireUtf8();

                                    caption_ = s;
                                    break;
                                }
                                case 18: {
                                    // Repeated field-2 occurrences merge into the existing image.
                                    MediaContent.Builder subBuilder = null;
                                    if (image_ != null) {
                                        subBuilder = image_.toBuilder();
                                    }
                                    image_ = input.readMessage(MediaContent.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(image_);
                                        image_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    remark_ = s;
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
                        synchronized (ImageMsgBody.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ImageMsgBody>(
                                        DEFAULT_INSTANCE);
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


        private static final ImageMsgBody DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ImageMsgBody();
            DEFAULT_INSTANCE.makeImmutable();
        }

    }

    public interface ContactQueryOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * 按联系人查询的参数
     */
    public static final class ContactQuery extends
            GeneratedMessageLite<
                    ContactQuery, ContactQuery.Builder> implements
            ContactQueryOrBuilder {
        /**
         * All five fields are primitives at their zero defaults, which encode as nothing.
         */
        private ContactQuery() {
        }

        /**
         * Field 1, int64, omitted when 0.
         */
        private long targetId_;

        public long getTargetId() {
            return targetId_;
        }

        private void setTargetId(long value) {

            targetId_ = value;
        }

        /**
         * Raw ContactType number of field 2; CONTACT's 0 is omitted and other values are stored
         * unchecked.
         */
        private int contactType_;

        private void setContactTypeValue(int value) {

            contactType_ = value;
        }

        /**
         * Field 3, int64; 0 is not written, so a start of 0 and no start look the same on the
         * wire.
         */
        private long startId_;

        private void setStartId(long value) {

            startId_ = value;
        }

        /**
         * Field 4, int64, with the same 0-means-omitted rule.
         */
        private long endId_;

        private void setEndId(long value) {

            endId_ = value;
        }

        /**
         * Field 5, int32; a negative value costs 11 bytes with its tag.
         */
        private int limit_;

        private void setLimit(int value) {

            limit_ = value;
        }

        /**
         * Writes the five fields in number order, each only when non-default.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (targetId_ != 0L) {
                output.writeInt64(1, targetId_);
            }
            if (contactType_ != ContactType.CONTACT.getNumber()) {
                output.writeEnum(2, contactType_);
            }
            if (startId_ != 0L) {
                output.writeInt64(3, startId_);
            }
            if (endId_ != 0L) {
                output.writeInt64(4, endId_);
            }
            if (limit_ != 0) {
                output.writeInt32(5, limit_);
            }
        }

        /**
         * Example: targetId 42, contact type 1 and limit 20 give three two-byte fields, 6 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (targetId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, targetId_);
            }
            if (contactType_ != ContactType.CONTACT.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(2, contactType_);
            }
            if (startId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(3, startId_);
            }
            if (endId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(4, endId_);
            }
            if (limit_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(5, limit_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ContactQuery, Builder> implements
                ContactQueryOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Each builder setter copies on write and stores the value unchecked.
             */
            public Builder setTargetId(long value) {
                copyOnWrite();
                instance.setTargetId(value);
                return this;
            }

            public Builder setContactTypeValue(int value) {
                copyOnWrite();
                instance.setContactTypeValue(value);
                return this;
            }

            public Builder setStartId(long value) {
                copyOnWrite();
                instance.setStartId(value);
                return this;
            }

            public Builder setEndId(long value) {
                copyOnWrite();
                instance.setEndId(value);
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
                    return new ContactQuery();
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
                    ContactQuery other = (ContactQuery) arg1;
                    // Every field merges by the non-zero-wins rule, so merging cannot reset a
                    // bound to 0.
                    targetId_ = visitor.visitLong(targetId_ != 0L, targetId_,
                            other.targetId_ != 0L, other.targetId_);
                    contactType_ = visitor.visitInt(contactType_ != 0, contactType_,
                            other.contactType_ != 0, other.contactType_);
                    startId_ = visitor.visitLong(startId_ != 0L, startId_,
                            other.startId_ != 0L, other.startId_);
                    endId_ = visitor.visitLong(endId_ != 0L, endId_,
                            other.endId_ != 0L, other.endId_);
                    limit_ = visitor.visitInt(limit_ != 0, limit_,
                            other.limit_ != 0, other.limit_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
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
                                // Tags 8, 24 and 32 are the int64 fields 1, 3 and 4, 16 the enum
                                // of field 2 and 40 the int32 limit.
                                case 8: {
                                    targetId_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    int rawValue = input.readEnum();

                                    contactType_ = rawValue;
                                    break;
                                }
                                case 24: {
                                    startId_ = input.readInt64();
                                    break;
                                }
                                case 32: {
                                    endId_ = input.readInt64();
                                    break;
                                }
                                case 40: {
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
                        synchronized (ContactQuery.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ContactQuery>(
                                        DEFAULT_INSTANCE);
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


        private static final ContactQuery DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ContactQuery();
            DEFAULT_INSTANCE.makeImmutable();
        }

        private static volatile Parser<ContactQuery> PARSER;
    }

    public interface MessageQueryOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class MessageQuery extends
            GeneratedMessageLite<
                    MessageQuery, MessageQuery.Builder> implements
            MessageQueryOrBuilder {
        /**
         * All four fields start at their zero or false defaults.
         */
        private MessageQuery() {
        }

        /**
         * Field 1, int64, omitted when 0.
         */
        private long contactId_;

        private void setContactId(long value) {

            contactId_ = value;
        }

        private long msgId_;

        private void setMsgId(long value) {

            msgId_ = value;
        }

        /**
         * Field 3, written only when true.
         */
        private boolean enabled_;

        private void setEnabled(boolean value) {

            enabled_ = value;
        }

        public long getContactId() {
            return contactId_;
        }

        public long getMsgId() {
            return msgId_;
        }

        public boolean getEnabled() {
            return enabled_;
        }

        /**
         * Field 4, int64, omitted when 0.
         */
        private long count_;

        private void setCount(long value) {
            count_ = value;
        }

        public long getCount() {
            return count_;
        }

        /**
         * Writes the four fields in number order, skipping defaults.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (contactId_ != 0L) {
                output.writeInt64(1, contactId_);
            }
            if (msgId_ != 0L) {
                output.writeInt64(2, msgId_);
            }
            if (enabled_) {
                output.writeBool(3, enabled_);
            }
            if (count_ != 0L) {
                output.writeInt64(4, count_);
            }
        }

        /**
         * Example: contactId 1, msgId 1000 and enabled true give 2 + 3 + 2 = 7 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (contactId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, contactId_);
            }
            if (msgId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, msgId_);
            }
            if (enabled_) {
                size += CodedOutputStream
                        .computeBoolSize(3, enabled_);
            }
            if (count_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(4, count_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a whole byte array through DEFAULT_INSTANCE's parser.
         */
        public static MessageQuery parseFrom(
                byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        MessageQuery, Builder> implements
                MessageQueryOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setContactId(long value) {
                copyOnWrite();
                instance.setContactId(value);
                return this;
            }

            public Builder setMsgId(long value) {
                copyOnWrite();
                instance.setMsgId(value);
                return this;
            }

            public Builder setEnabled(boolean value) {
                copyOnWrite();
                instance.setEnabled(value);
                return this;
            }

            public Builder setCount(long value) {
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
                    return new MessageQuery();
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
                    MessageQuery other = (MessageQuery) arg1;
                    contactId_ = visitor.visitLong(contactId_ != 0L, contactId_,
                            other.contactId_ != 0L, other.contactId_);
                    msgId_ = visitor.visitLong(msgId_ != 0L, msgId_,
                            other.msgId_ != 0L, other.msgId_);
                    // enabled merges as a boolean whose presence flag is its value, so a merge can
                    // set it but not clear it.
                    enabled_ = visitor.visitBoolean(enabled_, enabled_,
                            other.enabled_, other.enabled_);
                    count_ = visitor.visitLong(count_ != 0L, count_,
                            other.count_ != 0L, other.count_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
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
                                // Tags 8, 16 and 32 are the int64 fields, 24 the boolean.
                                case 8: {
                                    contactId_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    msgId_ = input.readInt64();
                                    break;
                                }
                                case 24: {
                                    enabled_ = input.readBool();
                                    break;
                                }
                                case 32: {
                                    count_ = input.readInt64();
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
                        synchronized (MessageQuery.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<MessageQuery>(
                                        DEFAULT_INSTANCE);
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


        private static final MessageQuery DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new MessageQuery();
            DEFAULT_INSTANCE.makeImmutable();
        }

        private static volatile Parser<MessageQuery> PARSER;
    }

    public interface ChatMessageListOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * 聊天消息列表
     */
    public static final class ChatMessageList extends
            GeneratedMessageLite<
                    ChatMessageList, ChatMessageList.Builder> implements
            ChatMessageListOrBuilder {
        /**
         * Starts with the shared empty immutable list.
         */
        private ChatMessageList() {
            messages_ = emptyProtobufList();
        }

        private int bitField0_;

        /**
         * ChatMessages of field 1 in insertion or input order.
         */
        private Internal.ProtobufList<ChatMessage> messages_;

        /**
         * <code>repeated .unnamed.ChatMessage messages = 1;</code>
         */
        public List<ChatMessage>
        getMessagesList() {
            // Returns the internal list, which rejects changes once frozen.
            return messages_;
        }

        /**
         * Null is rejected first; then the list is copied if frozen, the same rule the
         * ensure...IsMutable helpers apply elsewhere.
         */
        private void addMessages(ChatMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (!messages_.isModifiable()) {
                messages_ = GeneratedMessageLite.mutableCopy(messages_);
            }
            messages_.add(value);
        }

        /**
         * Field 2, written only when true.
         */
        private boolean hasMore_;

        private void setHasMore(boolean value) {
            hasMore_ = value;
        }

        /**
         * <code>bool hasMore = 2;</code>
         */
        public boolean getHasMore() {
            return hasMore_;
        }

        /**
         * Each ChatMessage becomes its own field-1 entry with tag 10 and a length prefix taken
         * from that message's getSerializedSize, so nested sizes must be right for the list to
         * parse back.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            for (int i = 0; i < messages_.size(); i++) {
                output.writeMessage(1, messages_.get(i));
            }
            if (hasMore_) {
                output.writeBool(2, hasMore_);
            }
        }

        /**
         * Example: two empty ChatMessages give 2 + 2 = 4 bytes, and hasMore true adds 2 for 6.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            for (int i = 0; i < messages_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(1, messages_.get(i));
            }
            if (hasMore_) {
                size += CodedOutputStream
                        .computeBoolSize(2, hasMore_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a whole byte array into a list; each element is parsed with ChatMessage.parser().
         */
        public static ChatMessageList parseFrom(
                byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ChatMessageList, Builder> implements
                ChatMessageListOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Appends after copyOnWrite; null values throw from the private add.
             */
            public Builder addMessages(ChatMessage value) {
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
                    return new ChatMessageList();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the message list so a built list cannot be changed through
                    // getMessagesList.
                    messages_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChatMessageList other = (ChatMessageList) arg1;
                    // Merging appends other's messages after this one's; hasMore can be set but
                    // not cleared by a merge.
                    messages_ = visitor.visitList(messages_, other.messages_);
                    hasMore_ = visitor.visitBoolean(hasMore_, hasMore_,
                            other.hasMore_, other.hasMore_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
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
                                    // Copies the frozen list on the first element of a parse.
                                    if (!messages_.isModifiable()) {
                                        messages_ =
                                                GeneratedMessageLite.mutableCopy(messages_);
                                    }
                                    // Each tag-10 occurrence appends one ChatMessage read with its
                                    // own length limit.
                                    messages_.add(
                                            input.readMessage(ChatMessage.parser(), extensionRegistry));
                                    break;
                                }
                                case 16: {
                                    // Tag 16 is the boolean of field 2; a repeat keeps the last
                                    // value.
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
                        synchronized (ChatMessageList.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ChatMessageList>(
                                        DEFAULT_INSTANCE);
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


        private static final ChatMessageList DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChatMessageList();
            DEFAULT_INSTANCE.makeImmutable();
        }

        private static volatile Parser<ChatMessageList> PARSER;
    }

    public interface ConversationOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * 会话，最新消息为单聊消息或群聊消息之一
     */
    public static final class Conversation extends
            GeneratedMessageLite<
                    Conversation, Conversation.Builder> implements
            ConversationOrBuilder {
        /**
         * Starts with targetId and unreadCount at 0 and no latest message.
         */
        private Conversation() {
        }

        /**
         * 3 for a ChatMessage, 4 for a GroupMessage, 0 for none; kept in step with latestMsg_,
         * which getters and writeTo cast by this number.
         */
        private int latestMsgCase_ = 0;
        /**
         * Holds the ChatMessage or GroupMessage named by latestMsgCase_, or null.
         */
        private Object latestMsg_;

        /**
         * Names the active latest-message alternative by its field number.
         */
        public enum LatestMsgCase
                implements Internal.EnumLite {
            CONTACT_MSG(3),
            GROUP_MSG(4),
            LATESTMSG_NOT_SET(0);
            private final int value;

            private LatestMsgCase(int value) {
                this.value = value;
            }

            /**
             * Accepts 0, 3 and 4; numbers 1 and 2 belong to the plain fields targetId and
             * unreadCount, so they return null here.
             */
            public static LatestMsgCase forNumber(int value) {
                switch (value) {
                    case 0:
                        return LATESTMSG_NOT_SET;
                    case 3:
                        return CONTACT_MSG;
                    case 4:
                        return GROUP_MSG;
                    default:
                        return null;
                }
            }

            public int getNumber() {
                return this.value;
            }
        }

        /**
         * Converts the stored case number through forNumber.
         */
        public LatestMsgCase
        getLatestMsgCase() {
            return LatestMsgCase.forNumber(
                    latestMsgCase_);
        }

        /**
         * Field 1, int64, omitted when 0.
         */
        private long targetId_;

        /**
         * <code>int64 targetId = 1;</code>
         */
        public long getTargetId() {
            return targetId_;
        }

        private void setTargetId(long value) {
            targetId_ = value;
        }

        /**
         * Field 2, int32, omitted when 0.
         */
        private int unreadCount_;

        private void setUnreadCount(int value) {
            unreadCount_ = value;
        }

        /**
         * Switches the one-of to case 3, discarding a group message held before.
         */
        private void setContactMsg(ChatMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            latestMsg_ = value;
            latestMsgCase_ = 3;
        }

        /**
         * <code>int32 unreadCount = 2;</code>
         */
        public int getUnreadCount() {
            return unreadCount_;
        }

        /**
         * <code>.unnamed.ChatMessage contactMsg = 3;</code>
         */
        public ChatMessage getContactMsg() {
            // Returns ChatMessage's default when the conversation holds a group message or
            // nothing.
            return latestMsgCase_ == 3 ?
                    (ChatMessage) latestMsg_ : ChatMessage.getDefaultInstance();
        }

        /**
         * Only one case branch can run; with case 0 just targetId and unreadCount are written.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (targetId_ != 0L) {
                output.writeInt64(1, targetId_);
            }
            if (unreadCount_ != 0) {
                output.writeInt32(2, unreadCount_);
            }
            if (latestMsgCase_ == 3) {
                output.writeMessage(3, (ChatMessage) latestMsg_);
            }
            if (latestMsgCase_ == 4) {
                output.writeMessage(4, (GroupMessage) latestMsg_);
            }
        }

        /**
         * Example: targetId 1, unreadCount 3 and an empty contact message give 2 + 2 + 2 = 6
         * bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (targetId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, targetId_);
            }
            if (unreadCount_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(2, unreadCount_);
            }
            if (latestMsgCase_ == 3) {
                size += CodedOutputStream
                        .computeMessageSize(3, (ChatMessage) latestMsg_);
            }
            if (latestMsgCase_ == 4) {
                size += CodedOutputStream
                        .computeMessageSize(4, (GroupMessage) latestMsg_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Conversation, Builder> implements
                ConversationOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setTargetId(long value) {
                copyOnWrite();
                instance.setTargetId(value);
                return this;
            }

            public Builder setUnreadCount(int value) {
                copyOnWrite();
                instance.setUnreadCount(value);
                return this;
            }

            /**
             * Sets the latest message to a ChatMessage after copyOnWrite; null throws from the
             * private setter.
             */
            public Builder setContactMsg(ChatMessage value) {
                copyOnWrite();
                instance.setContactMsg(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Conversation();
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
                    Conversation other = (Conversation) arg1;
                    targetId_ = visitor.visitLong(targetId_ != 0L, targetId_,
                            other.targetId_ != 0L, other.targetId_);
                    unreadCount_ = visitor.visitInt(unreadCount_ != 0, unreadCount_,
                            other.unreadCount_ != 0, other.unreadCount_);
                    // Same one-of merge as MessageBody: same case merges the two messages, a
                    // different case takes other's message.
                    switch (other.getLatestMsgCase()) {
                        case CONTACT_MSG: {
                            latestMsg_ = visitor.visitOneofMessage(
                                    latestMsgCase_ == 3, latestMsg_, other.latestMsg_);
                            break;
                        }
                        case GROUP_MSG: {
                            latestMsg_ = visitor.visitOneofMessage(
                                    latestMsgCase_ == 4, latestMsg_, other.latestMsg_);
                            break;
                        }
                        case LATESTMSG_NOT_SET: {
                            visitor.visitOneofNotSet(latestMsgCase_ != 0);
                            break;
                        }
                    }
                    // The case number is copied only when merging and only if other holds a latest
                    // message.
                    if (visitor == MergeFromVisitor.INSTANCE
                            && other.latestMsgCase_ != 0) {
                        latestMsgCase_ = other.latestMsgCase_;
                    }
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
                                    targetId_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    unreadCount_ = input.readInt32();
                                    break;
                                }
                                // Tag 26 is field 3: merged into an existing contact message,
                                // otherwise replacing a held group message.
                                case 26: {
                                    ChatMessage.Builder subBuilder = null;
                                    if (latestMsgCase_ == 3) {
                                        subBuilder = ((ChatMessage) latestMsg_).toBuilder();
                                    }
                                    latestMsg_ = input.readMessage(ChatMessage.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((ChatMessage) latestMsg_);
                                        latestMsg_ = subBuilder.buildPartial();
                                    }
                                    // Case set after reading, so a failed read leaves the earlier
                                    // message in place.
                                    latestMsgCase_ = 3;
                                    break;
                                }
                                // Tag 34 is field 4, read with GroupMessage's parser.
                                case 34: {
                                    GroupMessage.Builder subBuilder = null;
                                    if (latestMsgCase_ == 4) {
                                        subBuilder = ((GroupMessage) latestMsg_).toBuilder();
                                    }
                                    latestMsg_ = input.readMessage(GroupMessage.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((GroupMessage) latestMsg_);
                                        latestMsg_ = subBuilder.buildPartial();
                                    }
                                    latestMsgCase_ = 4;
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
                        synchronized (Conversation.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<Conversation>(
                                        DEFAULT_INSTANCE);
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


        private static final Conversation DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Conversation();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Default value the map entry holders below use for Conversation values.
         */
        public static Conversation getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Conversation> PARSER;
    }

    public interface ConversationListOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * 会话列表：单聊与群聊各一个以ID为键的映射
     */
    public static final class ConversationList extends
            GeneratedMessageLite<
                    ConversationList, ConversationList.Builder> implements
            ConversationListOrBuilder {
        /**
         * Both maps start as the shared empty immutable map field.
         */
        private ConversationList() {
        }

        /**
         * Map of field 1 from int64 key to Conversation; copied on first write so the shared empty
         * map is never changed.
         */
        private MapFieldLite<Long, Conversation> contacts_ = MapFieldLite.emptyMapField();
        /**
         * Map of field 2 with the same key and value types as contacts_.
         */
        private MapFieldLite<Long, Conversation> groups_ = MapFieldLite.emptyMapField();

        private MapFieldLite<Long, Conversation> internalGetContacts() {
            return contacts_;
        }

        /**
         * <code>map&lt;int64, .unnamed.Conversation&gt; contacts = 1;</code>
         */
        public Map<Long, Conversation> getContactsMap() {
            // Wraps the map in an unmodifiable view, so callers can read it but not change it
            // through this reference.
            return Collections.unmodifiableMap(internalGetContacts());
        }

        /**
         * Copies the map if frozen, so a builder's put never touches the shared empty map or a map
         * already handed out.
         */
        private MapFieldLite<Long, Conversation> internalGetMutableContacts() {
            if (!contacts_.isMutable()) {
                contacts_ = contacts_.mutableCopy();
            }
            return contacts_;
        }

        private MapFieldLite<Long, Conversation> internalGetGroups() {
            return groups_;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Each entry is written as its own field-1 message holding the key as field 1 and the
            // Conversation as field 2; order follows the map's iteration order.
            for (Map.Entry<Long, Conversation> entry : internalGetContacts().entrySet()) {
                ContactsDefaultEntryHolder.defaultEntry.serializeTo(
                        output, 1, entry.getKey(), entry.getValue());
            }
            // Groups entries go out as field 2 with the same entry layout.
            for (Map.Entry<Long, Conversation> entry : internalGetGroups().entrySet()) {
                GroupsDefaultEntryHolder.defaultEntry.serializeTo(
                        output, 2, entry.getKey(), entry.getValue());
            }
        }

        /**
         * Example: one contacts entry with key 7 and an empty Conversation: key 2 bytes, value 2
         * bytes, entry 4, plus outer tag and length gives 6.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            for (Map.Entry<Long, Conversation> entry : internalGetContacts().entrySet()) {
                size += ContactsDefaultEntryHolder.defaultEntry.computeMessageSize(
                        1, entry.getKey(), entry.getValue());
            }
            for (Map.Entry<Long, Conversation> entry : internalGetGroups().entrySet()) {
                size += GroupsDefaultEntryHolder.defaultEntry.computeMessageSize(
                        2, entry.getKey(), entry.getValue());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a whole byte array into both maps.
         */
        public static ConversationList parseFrom(
                byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ConversationList, Builder> implements
                ConversationListOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Null values are rejected before copyOnWrite; a key already present is overwritten,
             * as with Map.put.
             */
            public Builder putContacts(long key, Conversation value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.internalGetMutableContacts().put(key, value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ConversationList();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes both maps so a built list cannot be changed.
                    contacts_.makeImmutable();
                    groups_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ConversationList other = (ConversationList) arg1;
                    // Merging puts other's entries into this map, so for a key present in both,
                    // other's Conversation replaces this one rather than being merged.
                    contacts_ = visitor.visitMap(contacts_, other.internalGetContacts());
                    groups_ = visitor.visitMap(groups_, other.internalGetGroups());
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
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
                                    // Copies the frozen or shared empty map before the first entry
                                    // is added.
                                    if (!contacts_.isMutable()) {
                                        contacts_ = contacts_.mutableCopy();
                                    }
                                    // parseInto reads one length-delimited entry and puts it into
                                    // the map; a key repeated later in the input overwrites the
                                    // earlier entry.
                                    ContactsDefaultEntryHolder.defaultEntry.parseInto(
                                            contacts_, input, extensionRegistry);
                                    break;
                                }
                                case 18: {
                                    if (!groups_.isMutable()) {
                                        groups_ = groups_.mutableCopy();
                                    }
                                    // Same entry parsing for the groups map of field 2.
                                    GroupsDefaultEntryHolder.defaultEntry.parseInto(
                                            groups_, input, extensionRegistry);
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
                        synchronized (ConversationList.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ConversationList>(
                                        DEFAULT_INSTANCE);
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

        /**
         * Entry codec with int64 keys defaulting to 0 and Conversation values defaulting to
         * Conversation's default instance; its own nested class means it is created on first use,
         * after Conversation is initialized.
         */
        static final class GroupsDefaultEntryHolder {
            static final MapEntryLite<Long, Conversation> defaultEntry =
                    MapEntryLite.newDefaultInstance(
                            WireFormat.FieldType.INT64, 0L,
                            WireFormat.FieldType.MESSAGE, Conversation.getDefaultInstance());
        }

        /**
         * Identical codec for the contacts map; the two holders differ only in which map and field
         * number they serve.
         */
        static final class ContactsDefaultEntryHolder {
            static final MapEntryLite<Long, Conversation> defaultEntry =
                    MapEntryLite.newDefaultInstance(
                            WireFormat.FieldType.INT64, 0L,
                            WireFormat.FieldType.MESSAGE, Conversation.getDefaultInstance());
        }


        /**
         * Frozen default with both maps empty and immutable.
         */
        private static final ConversationList DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ConversationList();
            DEFAULT_INSTANCE.makeImmutable();
        }

        private static volatile Parser<ConversationList> PARSER;
    }

    public interface GroupMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * 群聊消息
     */
    public static final class GroupMessage extends
            GeneratedMessageLite<
                    GroupMessage, GroupMessage.Builder> implements
            GroupMessageOrBuilder {
        /**
         * Starts with the shared empty primitive long list.
         */
        private GroupMessage() {
            memberIds_ = emptyLongList();
        }

        private int bitField0_;

        /**
         * Field 1, int64, omitted when 0.
         */
        private long groupId_;

        /**
         * Primitive long list of field 2, avoiding a Long box per stored element; frozen by
         * MAKE_IMMUTABLE.
         */
        private Internal.LongList memberIds_;

        /**
         * <code>repeated int64 memberIds = 2;</code>
         */
        public List<Long>
        getMemberIdsList() {
            // Returns the internal list as List<Long>; reads box each element, and changes throw
            // once the list is frozen.
            return memberIds_;
        }

        /**
         * Field 3, int64, omitted when 0.
         */
        private long timestamp_;

        /**
         * Field 4, null until parsed; getOptions substitutes the default instance.
         */
        private MessageOptions options_;

        /**
         * <code>.unnamed.MessageOptions options = 4;</code>
         */
        public MessageOptions getOptions() {
            return options_ == null ? MessageOptions.getDefaultInstance() : options_;
        }

        /**
         * Field 5, null until parsed; getContent substitutes the default instance.
         */
        private MessageContent content_;

        /**
         * <code>.unnamed.MessageContent content = 5;</code>
         */
        public MessageContent getContent() {
            return content_ == null ? MessageContent.getDefaultInstance() : content_;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Computed first so memoizedSerializedSize is filled before the fields are written;
            // the value itself is not used here.
            getSerializedSize();
            if (groupId_ != 0L) {
                output.writeInt64(1, groupId_);
            }
            // Each member id is written as its own tag-16 varint, not in packed form, which is why
            // the size below adds one tag byte per element.
            for (int i = 0; i < memberIds_.size(); i++) {
                output.writeInt64(2, memberIds_.getLong(i));
            }
            if (timestamp_ != 0L) {
                output.writeInt64(3, timestamp_);
            }
            if (options_ != null) {
                output.writeMessage(4, getOptions());
            }
            if (content_ != null) {
                output.writeMessage(5, getContent());
            }
        }

        /**
         * Sums the scalar fields, the member-id block and the two sub-messages, then caches the
         * total.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (groupId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, groupId_);
            }
            {
                // Example: member ids 5 and 300 take 1 and 2 varint bytes, so dataSize is 3, and
                // two tag bytes bring this block to 5.
                int dataSize = 0;
                for (int i = 0; i < memberIds_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeInt64SizeNoTag(memberIds_.getLong(i));
                }
                size += dataSize;
                // One byte per element because the tag of field 2 with varint type is 16, which
                // fits in a single varint byte.
                size += 1 * getMemberIdsList().size();
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(3, timestamp_);
            }
            if (options_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(4, getOptions());
            }
            if (content_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(5, getContent());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Offers no setters, so a GroupMessage gets its fields only by parsing or merging.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        GroupMessage, Builder> implements
                GroupMessageOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GroupMessage();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the member list so a built message cannot be changed through
                    // getMemberIdsList.
                    memberIds_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GroupMessage other = (GroupMessage) arg1;
                    groupId_ = visitor.visitLong(groupId_ != 0L, groupId_,
                            other.groupId_ != 0L, other.groupId_);
                    // Merging appends other's member ids after this one's.
                    memberIds_ = visitor.visitLongList(memberIds_, other.memberIds_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
                            other.timestamp_ != 0L, other.timestamp_);
                    options_ = (MessageOptions) visitor.visitMessage(options_, other.options_);
                    content_ = (MessageContent) visitor.visitMessage(content_, other.content_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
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
                                    groupId_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    // Unpacked form: each tag 16 carries one id, appended after
                                    // copying the frozen list if needed.
                                    if (!memberIds_.isModifiable()) {
                                        memberIds_ =
                                                GeneratedMessageLite.mutableCopy(memberIds_);
                                    }
                                    memberIds_.addLong(input.readInt64());
                                    break;
                                }
                                case 18: {
                                    // packed encoding of the repeated field
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    // readRawVarint32 gave the byte length and pushLimit bounds
                                    // reading to it; the list is copied only if at least one byte
                                    // follows, so an empty packed run changes nothing. Example:
                                    // length 3 with bytes 05 AC 02 yields ids 5 and 300.
                                    if (!memberIds_.isModifiable() && input.getBytesUntilLimit() > 0) {
                                        memberIds_ =
                                                GeneratedMessageLite.mutableCopy(memberIds_);
                                    }
                                    // Reads ids until the limit is reached; a varint cut off by
                                    // the limit makes readInt64 throw.
                                    while (input.getBytesUntilLimit() > 0) {
                                        memberIds_.addLong(input.readInt64());
                                    }
                                    // Restores the outer limit so parsing continues with the rest
                                    // of the message.
                                    input.popLimit(limit);
                                    break;
                                }
                                case 24: {
                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                case 34: {
                                    // Options are merged into an existing value on a repeat, as in
                                    // ChatMessage.
                                    MessageOptions.Builder subBuilder = null;
                                    if (options_ != null) {
                                        subBuilder = options_.toBuilder();
                                    }
                                    options_ = input.readMessage(MessageOptions.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(options_);
                                        options_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                case 42: {
                                    // Content is merged into an existing value on a repeat.
                                    MessageContent.Builder subBuilder = null;
                                    if (content_ != null) {
                                        subBuilder = content_.toBuilder();
                                    }
                                    content_ = input.readMessage(MessageContent.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(content_);
                                        content_ = subBuilder.buildPartial();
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
                        synchronized (GroupMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<GroupMessage>(
                                        DEFAULT_INSTANCE);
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


        private static final GroupMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new GroupMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        private static volatile Parser<GroupMessage> PARSER;

        /**
         * Used by Conversation for its case-4 latest message.
         */
        public static Parser<GroupMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RichMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * <pre>
     * 语音消息：文本内容或文件二选一
     * </pre>
     */
    public static final class RichMessage extends
            GeneratedMessageLite<
                    RichMessage, RichMessage.Builder> implements
            RichMessageOrBuilder {
        /**
         * remark_ starts empty and the one-of starts unset.
         */
        private RichMessage() {
            remark_ = "";
        }

        /**
         * 1 for text content, 2 for a MediaContent file, 0 for none; every cast of audioMsgBody_
         * follows this number.
         */
        private int audioMsgBodyCase_ = 0;
        /**
         * Holds a String for case 1, a MediaContent for case 2, or null.
         */
        private Object audioMsgBody_;

        /**
         * Names the active audio alternative by field number.
         */
        public enum AudioMsgBodyCase
                implements Internal.EnumLite {
            CONTENT(1),
            FILE_MSG_BODY(2),
            AUDIOMSGBODY_NOT_SET(0);
            private final int value;

            private AudioMsgBodyCase(int value) {
                this.value = value;
            }

            /**
             * Maps 0, 1 and 2 to constants and other numbers to null.
             */
            public static AudioMsgBodyCase forNumber(int value) {
                switch (value) {
                    case 0:
                        return AUDIOMSGBODY_NOT_SET;
                    case 1:
                        return CONTENT;
                    case 2:
                        return FILE_MSG_BODY;
                    default:
                        return null;
                }
            }

            public int getNumber() {
                return this.value;
            }
        }

        /**
         * Converts the stored case number through forNumber.
         */
        public AudioMsgBodyCase
        getAudioMsgBodyCase() {
            return AudioMsgBodyCase.forNumber(
                    audioMsgBodyCase_);
        }

        /**
         * <code>string content = 1;</code>
         */
        public String getContent() {
            // Returns "" unless case 1 is active, avoiding a failed cast when a file is held.
            String ref = "";
            if (audioMsgBodyCase_ == 1) {
                ref = (String) audioMsgBody_;
            }
            return ref;
        }

        private void setContent(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Switches to case 1, discarding any file held before.
            audioMsgBodyCase_ = 1;
            audioMsgBody_ = value;
        }

        /**
         * <code>.unnamed.MediaContent fileMsgBody = 2;</code>
         */
        public MediaContent getFileMsgBody() {
            // Returns MediaContent's default unless case 2 is active.
            return audioMsgBodyCase_ == 2 ?
                    (MediaContent) audioMsgBody_ : MediaContent.getDefaultInstance();
        }

        private void setFileMsgBody(MediaContent value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Switches to case 2, discarding any text held before.
            audioMsgBody_ = value;
            audioMsgBodyCase_ = 2;
        }

        /**
         * Field 3 outside the one-of, kept whichever alternative is set.
         */
        private String remark_;

        /**
         * <code>string remark = 3;</code>
         */
        public String getRemark() {
            return remark_;
        }

        /**
         * Case 1 writes the string even when empty because only the case is tested; the remark
         * follows only when non-empty.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (audioMsgBodyCase_ == 1) {
                output.writeString(1, getContent());
            }
            if (audioMsgBodyCase_ == 2) {
                output.writeMessage(2, (MediaContent) audioMsgBody_);
            }
            if (!remark_.isEmpty()) {
                output.writeString(3, getRemark());
            }
        }

        /**
         * Example: content "hi" and remark "ok" give 4 + 4 = 8 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (audioMsgBodyCase_ == 1) {
                size += CodedOutputStream
                        .computeStringSize(1, getContent());
            }
            if (audioMsgBodyCase_ == 2) {
                size += CodedOutputStream
                        .computeMessageSize(2, (MediaContent) audioMsgBody_);
            }
            if (!remark_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getRemark());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RichMessage, Builder> implements
                RichMessageOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Builder setters switch the one-of after copyOnWrite; null throws from the private
             * setters.
             */
            public Builder setContent(
                    String value) {
                copyOnWrite();
                instance.setContent(value);
                return this;
            }

            public Builder setFileMsgBody(MediaContent value) {
                copyOnWrite();
                instance.setFileMsgBody(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RichMessage();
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
                    RichMessage other = (RichMessage) arg1;
                    // The remark merges first and independently of the one-of.
                    remark_ = visitor.visitString(!remark_.isEmpty(), remark_,
                            !other.remark_.isEmpty(), other.remark_);
                    // Same case merges or keeps other's value; a different case takes other's
                    // alternative.
                    switch (other.getAudioMsgBodyCase()) {
                        case CONTENT: {
                            audioMsgBody_ = visitor.visitOneofString(
                                    audioMsgBodyCase_ == 1, audioMsgBody_, other.audioMsgBody_);
                            break;
                        }
                        case FILE_MSG_BODY: {
                            audioMsgBody_ = visitor.visitOneofMessage(
                                    audioMsgBodyCase_ == 2, audioMsgBody_, other.audioMsgBody_);
                            break;
                        }
                        case AUDIOMSGBODY_NOT_SET: {
                            visitor.visitOneofNotSet(audioMsgBodyCase_ != 0);
                            break;
                        }
                    }
                    // The case number follows other's only when merging and other has an
                    // alternative.
                    if (visitor == MergeFromVisitor.INSTANCE
                            && other.audioMsgBodyCase_ != 0) {
                        audioMsgBodyCase_ = other.audioMsgBodyCase_;
                    }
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
                                // Tag 10 is text, 18 the file and 26 the remark.
                                case 10: {
                                    String s = input.readStringRequireUtf8();
                                    audioMsgBodyCase_ = 1;
                                    audioMsgBody_ = s;
                                    break;
                                }
                                case 18: {
                                    MediaContent.Builder subBuilder = null;
                                    // A second file occurrence merges into an existing case-2
                                    // file; otherwise it replaces held text.
                                    if (audioMsgBodyCase_ == 2) {
                                        subBuilder = ((MediaContent) audioMsgBody_).toBuilder();
                                    }
                                    audioMsgBody_ = input.readMessage(MediaContent.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((MediaContent) audioMsgBody_);
                                        audioMsgBody_ = subBuilder.buildPartial();
                                    }
                                    // Case set after the read, so a failed read leaves the earlier
                                    // alternative.
                                    audioMsgBodyCase_ = 2;
                                    break;
                                }
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    remark_ = s;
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
                        synchronized (RichMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<RichMessage>(
                                        DEFAULT_INSTANCE);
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


        private static final RichMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RichMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Returned by MessageBody.getAudioMsgBody unless case 5 is active.
         */
        public static RichMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RichMessage> PARSER;

        public static Parser<RichMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface MediaContentOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * 媒体内容
     */
    public static final class MediaContent extends
            GeneratedMessageLite<
                    MediaContent, MediaContent.Builder> implements
            MediaContentOrBuilder {
        /**
         * Both strings start empty, which is also their omitted default.
         */
        private MediaContent() {
            url_ = "";
            name_ = "";
        }

        /**
         * Field 1, never null; stored and written without any format check.
         */
        private String url_;

        /**
         * <code>string url = 1;</code>
         */
        public String getUrl() {
            return url_;
        }

        private void setUrl(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            url_ = value;
        }

        /**
         * Field 2, never null.
         */
        private String name_;

        /**
         * <code>string name = 2;</code>
         */
        public String getName() {
            return name_;
        }

        private void setName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            name_ = value;
        }

        /**
         * Writes url then name, each only when non-empty.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!url_.isEmpty()) {
                output.writeString(1, getUrl());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, getName());
            }
        }

        /**
         * Example: a 10-character ASCII url gives 12 bytes and name "a" gives 3, for 15.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!url_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getUrl());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getName());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        MediaContent, Builder> implements
                MediaContentOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Null throws after copyOnWrite; the url stays as it was.
             */
            public Builder setUrl(
                    String value) {
                copyOnWrite();
                instance.setUrl(value);
                return this;
            }

            public Builder setName(
                    String value) {
                copyOnWrite();
                instance.setName(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new MediaContent();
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
                    MediaContent other = (MediaContent) arg1;
                    // A non-empty url or name in other replaces this one when merging.
                    url_ = visitor.visitString(!url_.isEmpty(), url_,
                            !other.url_.isEmpty(), other.url_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_,
                            !other.name_.isEmpty(), other.name_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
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
                                // Tag 10 is the url and 18 the name; a repeat keeps the last
                                // value.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    url_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    name_ = s;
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
                        synchronized (MediaContent.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<MediaContent>(
                                        DEFAULT_INSTANCE);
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


        private static final MediaContent DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new MediaContent();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Returned by the file, video and image getters of FileMsgBody, VideoMsgBody, ImageMsgBody
         * and RichMessage when nothing is set.
         */
        public static MediaContent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<MediaContent> PARSER;

        public static Parser<MediaContent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface TextMsgBodyOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * <pre>
     * 文本消息
     * </pre>
     */
    public static final class TextMsgBody extends
            GeneratedMessageLite<
                    TextMsgBody, TextMsgBody.Builder> implements
            TextMsgBodyOrBuilder {
        /**
         * Text and remark start empty.
         */
        private TextMsgBody() {
            text_ = "";
            remark_ = "";
        }

        /**
         * Field 1, never null.
         */
        private String text_;

        /**
         * <code>string text = 1;</code>
         */
        public String getText() {
            return text_;
        }

        private void setText(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            text_ = value;
        }

        /**
         * Field 2, never null.
         */
        private String remark_;

        /**
         * <code>string remark = 2;</code>
         */
        public String getRemark() {
            return remark_;
        }

        private void setRemark(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            remark_ = value;
        }

        /**
         * Writes text then remark, each only when non-empty.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!text_.isEmpty()) {
                output.writeString(1, getText());
            }
            if (!remark_.isEmpty()) {
                output.writeString(2, getRemark());
            }
        }

        /**
         * Lengths count UTF-8 bytes: text "你好" is 6 bytes, so it costs 1 tag + 1 length + 6 = 8.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!text_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getText());
            }
            if (!remark_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getRemark());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        TextMsgBody, Builder> implements
                TextMsgBodyOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setText(
                    String value) {
                copyOnWrite();
                instance.setText(value);
                return this;
            }

            public Builder setRemark(
                    String value) {
                copyOnWrite();
                instance.setRemark(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new TextMsgBody();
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
                    TextMsgBody other = (TextMsgBody) arg1;
                    // A non-empty text or remark in other replaces this one when merging.
                    text_ = visitor.visitString(!text_.isEmpty(), text_,
                            !other.text_.isEmpty(), other.text_);
                    remark_ = visitor.visitString(!remark_.isEmpty(), remark_,
                            !other.remark_.isEmpty(), other.remark_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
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
                                // Tag 10 is the text and 18 the remark; both require valid UTF-8.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    text_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    remark_ = s;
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
                        synchronized (TextMsgBody.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<TextMsgBody>(
                                        DEFAULT_INSTANCE);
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


        private static final TextMsgBody DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new TextMsgBody();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Returned by MessageBody.getTextMsgBody unless case 2 is active.
         */
        public static TextMsgBody getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<TextMsgBody> PARSER;

        public static Parser<TextMsgBody> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ImageMessageOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * <pre>
     * 表情消息
     * </pre>
     */
    public static final class ImageMessage extends
            GeneratedMessageLite<
                    ImageMessage, ImageMessage.Builder> implements
            ImageMessageOrBuilder {
        /**
         * url and name start empty; width and height start at 0.
         */
        private ImageMessage() {
            url_ = "";
            name_ = "";
        }

        /**
         * Field 1, int32, omitted when 0.
         */
        private int width_;

        /**
         * <code>int32 width = 1;</code>
         */
        public int getWidth() {
            return width_;
        }

        private void setWidth(int value) {

            width_ = value;
        }

        /**
         * Field 2, int32, omitted when 0.
         */
        private int height_;

        private void setHeight(int value) {

            height_ = value;
        }

        /**
         * Field 3, never null.
         */
        private String url_;

        /**
         * <code>string url = 3;</code>
         */
        public String getUrl() {
            return url_;
        }

        private void setUrl(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            url_ = value;
        }

        /**
         * Field 4, never null.
         */
        private String name_;

        /**
         * <code>string name = 4;</code>
         */
        public String getName() {
            return name_;
        }

        private void setName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            name_ = value;
        }

        /**
         * Writes width, height, url and name in order, skipping defaults.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (width_ != 0) {
                output.writeInt32(1, width_);
            }
            if (height_ != 0) {
                output.writeInt32(2, height_);
            }
            if (!url_.isEmpty()) {
                output.writeString(3, getUrl());
            }
            if (!name_.isEmpty()) {
                output.writeString(4, getName());
            }
        }

        /**
         * Example: width 640 and height 480 each take 1 tag + 2 varint bytes, 6 bytes in total.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (width_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, width_);
            }
            if (height_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(2, height_);
            }
            if (!url_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getUrl());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getName());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ImageMessage, Builder> implements
                ImageMessageOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Any int is accepted, negatives included.
             */
            public Builder setWidth(int value) {
                copyOnWrite();
                instance.setWidth(value);
                return this;
            }

            public Builder setHeight(int value) {
                copyOnWrite();
                instance.setHeight(value);
                return this;
            }

            public Builder setUrl(
                    String value) {
                copyOnWrite();
                instance.setUrl(value);
                return this;
            }

            public Builder setName(
                    String value) {
                copyOnWrite();
                instance.setName(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ImageMessage();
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
                    ImageMessage other = (ImageMessage) arg1;
                    // Each field merges independently by the non-default-wins rule.
                    width_ = visitor.visitInt(width_ != 0, width_,
                            other.width_ != 0, other.width_);
                    height_ = visitor.visitInt(height_ != 0, height_,
                            other.height_ != 0, other.height_);
                    url_ = visitor.visitString(!url_.isEmpty(), url_,
                            !other.url_.isEmpty(), other.url_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_,
                            !other.name_.isEmpty(), other.name_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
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
                                // Tags 8 and 16 are the int32 dimensions, 26 and 34 the url and
                                // name strings.
                                case 8: {
                                    width_ = input.readInt32();
                                    break;
                                }
                                case 16: {
                                    height_ = input.readInt32();
                                    break;
                                }
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    url_ = s;
                                    break;
                                }
                                case 34: {
                                    String s = input.readStringRequireUtf8();

                                    name_ = s;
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
                        synchronized (ImageMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<ImageMessage>(
                                        DEFAULT_INSTANCE);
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


        private static final ImageMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ImageMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Returned by MessageBody.getEmoticonMsgBody unless case 7 is active.
         */
        public static ImageMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ImageMessage> PARSER;

        public static Parser<ImageMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
