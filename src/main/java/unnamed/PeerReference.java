package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Login and logout messages of the IM user module (module 1): the login request (1/1), its reply
 * (1/2) and the logout request (1/3). The reply is the one message both {@link LoginClient} and
 * {@link PackageRouter} read for 1/2.
 */
public final class PeerReference {

    private PeerReference() {
    }

    public enum Platform implements Internal.EnumLite {
        PLATFORM_UNKNOWN(0),
        ANDROID(1),
        UNRECOGNIZED(-1);

        private final int value;

        Platform(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            return value;
        }

        public static Platform forNumber(int value) {
            switch (value) {
                case 0:
                    return PLATFORM_UNKNOWN;
                case 1:
                    return ANDROID;
                default:
                    return null;
            }
        }
    }

    public interface LoginRequestProtoOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class LoginRequestProto extends
            GeneratedMessageLite<
                    LoginRequestProto, LoginRequestProto.Builder> implements
            LoginRequestProtoOrBuilder {
        private LoginRequestProto() {
            token_ = "";
            deviceId_ = "";
            version_ = "";
            deviceModel_ = "";
        }

        private String token_;

        /**
         * <code>string token = 1;</code>
         */
        public String getToken() {
            return token_;
        }

        private void setToken(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            token_ = value;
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

        private String deviceId_;

        /**
         * <code>string deviceId = 3;</code>
         */
        public String getDeviceId() {
            return deviceId_;
        }

        private void setDeviceId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            deviceId_ = value;
        }

        private int platform_;

        /**
         * <code>.unnamed.Platform platform = 4;</code>
         */
        public int getPlatformValue() {
            return platform_;
        }

        public Platform getPlatform() {
            Platform result = Platform.forNumber(platform_);
            return result == null ? Platform.UNRECOGNIZED : result;
        }

        private void setPlatformValue(int value) {
            platform_ = value;
        }

        private void setPlatform(Platform value) {
            if (value == null) {
                throw new NullPointerException();
            }
            platform_ = value.getNumber();
        }

        private String version_;

        /**
         * <code>string version = 5;</code>
         */
        public String getVersion() {
            return version_;
        }

        private void setVersion(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            version_ = value;
        }

        private String deviceModel_;

        /**
         * <code>string deviceModel = 6;</code>
         */
        public String getDeviceModel() {
            return deviceModel_;
        }

        private void setDeviceModel(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            deviceModel_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!token_.isEmpty()) {
                output.writeString(1, token_);
            }
            if (userId_ != 0L) {
                output.writeInt64(2, userId_);
            }
            if (!deviceId_.isEmpty()) {
                output.writeString(3, deviceId_);
            }
            if (platform_ != 0) {
                output.writeEnum(4, platform_);
            }
            if (!version_.isEmpty()) {
                output.writeString(5, version_);
            }
            if (!deviceModel_.isEmpty()) {
                output.writeString(6, deviceModel_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!token_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, token_);
            }
            if (userId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, userId_);
            }
            if (!deviceId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, deviceId_);
            }
            if (platform_ != 0) {
                size += CodedOutputStream.computeEnumSize(4, platform_);
            }
            if (!version_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, version_);
            }
            if (!deviceModel_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, deviceModel_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static LoginRequestProto parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static LoginRequestProto parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LoginRequestProto, Builder> implements
                LoginRequestProtoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setToken(String value) {
                copyOnWrite();
                instance.setToken(value);
                return this;
            }

            public Builder setUserId(long value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }

            public Builder setDeviceId(String value) {
                copyOnWrite();
                instance.setDeviceId(value);
                return this;
            }

            public Builder setPlatformValue(int value) {
                copyOnWrite();
                instance.setPlatformValue(value);
                return this;
            }

            public Builder setPlatform(Platform value) {
                copyOnWrite();
                instance.setPlatform(value);
                return this;
            }

            public Builder setVersion(String value) {
                copyOnWrite();
                instance.setVersion(value);
                return this;
            }

            public Builder setDeviceModel(String value) {
                copyOnWrite();
                instance.setDeviceModel(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LoginRequestProto();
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
                    LoginRequestProto other = (LoginRequestProto) arg1;
                    token_ = visitor.visitString(!token_.isEmpty(), token_,
                            !other.token_.isEmpty(), other.token_);
                    userId_ = visitor.visitLong(userId_ != 0L, userId_,
                            other.userId_ != 0L, other.userId_);
                    deviceId_ = visitor.visitString(!deviceId_.isEmpty(), deviceId_,
                            !other.deviceId_.isEmpty(), other.deviceId_);
                    platform_ = visitor.visitInt(platform_ != 0, platform_,
                            other.platform_ != 0, other.platform_);
                    version_ = visitor.visitString(!version_.isEmpty(), version_,
                            !other.version_.isEmpty(), other.version_);
                    deviceModel_ = visitor.visitString(!deviceModel_.isEmpty(), deviceModel_,
                            !other.deviceModel_.isEmpty(), other.deviceModel_);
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
                                    token_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 16: {
                                    userId_ = input.readInt64();
                                    break;
                                }
                                case 26: {
                                    deviceId_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 32: {
                                    platform_ = input.readEnum();
                                    break;
                                }
                                case 42: {
                                    version_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 50: {
                                    deviceModel_ = input.readStringRequireUtf8();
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
                        synchronized (LoginRequestProto.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<LoginRequestProto>(DEFAULT_INSTANCE);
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

        private static final LoginRequestProto DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new LoginRequestProto();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static LoginRequestProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<LoginRequestProto> PARSER;

        public static Parser<LoginRequestProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface LoginResponseProtoOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * Login reply. status: 0 ok, 1 token expired, 2 token invalid, 4 try the next server.
     */
    public static final class LoginResponseProto extends
            GeneratedMessageLite<
                    LoginResponseProto, LoginResponseProto.Builder> implements
            LoginResponseProtoOrBuilder {
        private LoginResponseProto() {
            resultString_ = "";
        }

        private long uid_;

        /**
         * <code>int64 uid = 1;</code>
         */
        public long getUid() {
            return uid_;
        }

        private void setUid(long value) {
            uid_ = value;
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

        private long serverTime_;

        /**
         * <code>int64 serverTime = 3;</code>
         */
        public long getServerTime() {
            return serverTime_;
        }

        private void setServerTime(long value) {
            serverTime_ = value;
        }

        private long lastLoginAt_;

        /**
         * <code>int64 lastLoginAt = 4;</code>
         */
        public long getLastLoginAt() {
            return lastLoginAt_;
        }

        private void setLastLoginAt(long value) {
            lastLoginAt_ = value;
        }

        private String resultString_;

        /**
         * <code>string resultString = 5;</code>
         */
        public String getResultString() {
            return resultString_;
        }

        private void setResultString(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            resultString_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (uid_ != 0L) {
                output.writeInt64(1, uid_);
            }
            if (status_ != 0) {
                output.writeInt32(2, status_);
            }
            if (serverTime_ != 0L) {
                output.writeInt64(3, serverTime_);
            }
            if (lastLoginAt_ != 0L) {
                output.writeInt64(4, lastLoginAt_);
            }
            if (!resultString_.isEmpty()) {
                output.writeString(5, resultString_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (uid_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, uid_);
            }
            if (status_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, status_);
            }
            if (serverTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, serverTime_);
            }
            if (lastLoginAt_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, lastLoginAt_);
            }
            if (!resultString_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, resultString_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static LoginResponseProto parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static LoginResponseProto parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LoginResponseProto, Builder> implements
                LoginResponseProtoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setUid(long value) {
                copyOnWrite();
                instance.setUid(value);
                return this;
            }

            public Builder setStatus(int value) {
                copyOnWrite();
                instance.setStatus(value);
                return this;
            }

            public Builder setServerTime(long value) {
                copyOnWrite();
                instance.setServerTime(value);
                return this;
            }

            public Builder setLastLoginAt(long value) {
                copyOnWrite();
                instance.setLastLoginAt(value);
                return this;
            }

            public Builder setResultString(String value) {
                copyOnWrite();
                instance.setResultString(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LoginResponseProto();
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
                    LoginResponseProto other = (LoginResponseProto) arg1;
                    uid_ = visitor.visitLong(uid_ != 0L, uid_,
                            other.uid_ != 0L, other.uid_);
                    status_ = visitor.visitInt(status_ != 0, status_,
                            other.status_ != 0, other.status_);
                    serverTime_ = visitor.visitLong(serverTime_ != 0L, serverTime_,
                            other.serverTime_ != 0L, other.serverTime_);
                    lastLoginAt_ = visitor.visitLong(lastLoginAt_ != 0L, lastLoginAt_,
                            other.lastLoginAt_ != 0L, other.lastLoginAt_);
                    resultString_ = visitor.visitString(!resultString_.isEmpty(), resultString_,
                            !other.resultString_.isEmpty(), other.resultString_);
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
                                    uid_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    status_ = input.readInt32();
                                    break;
                                }
                                case 24: {
                                    serverTime_ = input.readInt64();
                                    break;
                                }
                                case 32: {
                                    lastLoginAt_ = input.readInt64();
                                    break;
                                }
                                case 42: {
                                    resultString_ = input.readStringRequireUtf8();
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
                        synchronized (LoginResponseProto.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<LoginResponseProto>(DEFAULT_INSTANCE);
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

        private static final LoginResponseProto DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new LoginResponseProto();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static LoginResponseProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<LoginResponseProto> PARSER;

        public static Parser<LoginResponseProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface LogoutRequestProtoOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class LogoutRequestProto extends
            GeneratedMessageLite<
                    LogoutRequestProto, LogoutRequestProto.Builder> implements
            LogoutRequestProtoOrBuilder {
        private LogoutRequestProto() {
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

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (userId_ != 0L) {
                output.writeInt64(1, userId_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (userId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, userId_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static LogoutRequestProto parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static LogoutRequestProto parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LogoutRequestProto, Builder> implements
                LogoutRequestProtoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setUserId(long value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LogoutRequestProto();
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
                    LogoutRequestProto other = (LogoutRequestProto) arg1;
                    userId_ = visitor.visitLong(userId_ != 0L, userId_,
                            other.userId_ != 0L, other.userId_);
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
                        synchronized (LogoutRequestProto.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<LogoutRequestProto>(DEFAULT_INSTANCE);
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

        private static final LogoutRequestProto DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new LogoutRequestProto();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static LogoutRequestProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<LogoutRequestProto> PARSER;

        public static Parser<LogoutRequestProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
