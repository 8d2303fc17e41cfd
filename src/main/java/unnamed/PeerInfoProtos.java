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
 * The peer carried in IM messages ({@code ChatMessage.extra}, call operations): who sent or
 * receives a message. Field numbers follow {@link UserInfo}'s constructor order.
 */
public final class PeerInfoProtos {
    private PeerInfoProtos() {
    }

    public interface PeerInfoOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class PeerInfo extends
            GeneratedMessageLite<
                    PeerInfo, PeerInfo.Builder> implements
            PeerInfoOrBuilder {
        private PeerInfo() {
            userName_ = "";
            screenName_ = "";
            avatar_ = "";
            city_ = "";
            gender_ = "";
            telephone_ = "";
            ext_ = "";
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

        private String userName_;

        /**
         * <code>string userName = 2;</code>
         */
        public String getUserName() {
            return userName_;
        }

        private void setUserName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            userName_ = value;
        }

        private String screenName_;

        /**
         * <code>string screenName = 3;</code>
         */
        public String getScreenName() {
            return screenName_;
        }

        private void setScreenName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            screenName_ = value;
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

        private String city_;

        /**
         * <code>string city = 5;</code>
         */
        public String getCity() {
            return city_;
        }

        private void setCity(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            city_ = value;
        }

        private String gender_;

        /**
         * <code>string gender = 6;</code>
         */
        public String getGender() {
            return gender_;
        }

        private void setGender(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            gender_ = value;
        }

        private long birthday_;

        /**
         * <code>int64 birthday = 7;</code>
         */
        public long getBirthday() {
            return birthday_;
        }

        private void setBirthday(long value) {
            birthday_ = value;
        }

        private String telephone_;

        /**
         * <code>string telephone = 8;</code>
         */
        public String getTelephone() {
            return telephone_;
        }

        private void setTelephone(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            telephone_ = value;
        }

        private String ext_;

        /**
         * <code>string ext = 9;</code>
         */
        public String getExt() {
            return ext_;
        }

        private void setExt(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ext_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (userId_ != 0L) {
                output.writeInt64(1, userId_);
            }
            if (!userName_.isEmpty()) {
                output.writeString(2, userName_);
            }
            if (!screenName_.isEmpty()) {
                output.writeString(3, screenName_);
            }
            if (!avatar_.isEmpty()) {
                output.writeString(4, avatar_);
            }
            if (!city_.isEmpty()) {
                output.writeString(5, city_);
            }
            if (!gender_.isEmpty()) {
                output.writeString(6, gender_);
            }
            if (birthday_ != 0L) {
                output.writeInt64(7, birthday_);
            }
            if (!telephone_.isEmpty()) {
                output.writeString(8, telephone_);
            }
            if (!ext_.isEmpty()) {
                output.writeString(9, ext_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (userId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, userId_);
            }
            if (!userName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, userName_);
            }
            if (!screenName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, screenName_);
            }
            if (!avatar_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, avatar_);
            }
            if (!city_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, city_);
            }
            if (!gender_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, gender_);
            }
            if (birthday_ != 0L) {
                size += CodedOutputStream.computeInt64Size(7, birthday_);
            }
            if (!telephone_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(8, telephone_);
            }
            if (!ext_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(9, ext_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static PeerInfo parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        PeerInfo, Builder> implements
                PeerInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setUserId(long value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }

            public Builder setUserName(String value) {
                copyOnWrite();
                instance.setUserName(value);
                return this;
            }

            public Builder setScreenName(String value) {
                copyOnWrite();
                instance.setScreenName(value);
                return this;
            }

            public Builder setAvatar(String value) {
                copyOnWrite();
                instance.setAvatar(value);
                return this;
            }

            public Builder setCity(String value) {
                copyOnWrite();
                instance.setCity(value);
                return this;
            }

            public Builder setGender(String value) {
                copyOnWrite();
                instance.setGender(value);
                return this;
            }

            public Builder setBirthday(long value) {
                copyOnWrite();
                instance.setBirthday(value);
                return this;
            }

            public Builder setTelephone(String value) {
                copyOnWrite();
                instance.setTelephone(value);
                return this;
            }

            public Builder setExt(String value) {
                copyOnWrite();
                instance.setExt(value);
                return this;
            }

        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PeerInfo();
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
                    PeerInfo other = (PeerInfo) arg1;
                    userId_ = visitor.visitLong(userId_ != 0L, userId_,
                            other.userId_ != 0L, other.userId_);
                    userName_ = visitor.visitString(!userName_.isEmpty(), userName_,
                            !other.userName_.isEmpty(), other.userName_);
                    screenName_ = visitor.visitString(!screenName_.isEmpty(), screenName_,
                            !other.screenName_.isEmpty(), other.screenName_);
                    avatar_ = visitor.visitString(!avatar_.isEmpty(), avatar_,
                            !other.avatar_.isEmpty(), other.avatar_);
                    city_ = visitor.visitString(!city_.isEmpty(), city_,
                            !other.city_.isEmpty(), other.city_);
                    gender_ = visitor.visitString(!gender_.isEmpty(), gender_,
                            !other.gender_.isEmpty(), other.gender_);
                    birthday_ = visitor.visitLong(birthday_ != 0L, birthday_,
                            other.birthday_ != 0L, other.birthday_);
                    telephone_ = visitor.visitString(!telephone_.isEmpty(), telephone_,
                            !other.telephone_.isEmpty(), other.telephone_);
                    ext_ = visitor.visitString(!ext_.isEmpty(), ext_,
                            !other.ext_.isEmpty(), other.ext_);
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
                                case 18: {
                                    userName_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 26: {
                                    screenName_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 34: {
                                    avatar_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 42: {
                                    city_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 50: {
                                    gender_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 56: {
                                    birthday_ = input.readInt64();
                                    break;
                                }
                                case 66: {
                                    telephone_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 74: {
                                    ext_ = input.readStringRequireUtf8();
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
                        synchronized (PeerInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<PeerInfo>(DEFAULT_INSTANCE);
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

        private static final PeerInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new PeerInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static PeerInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<PeerInfo> PARSER;

        public static Parser<PeerInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
