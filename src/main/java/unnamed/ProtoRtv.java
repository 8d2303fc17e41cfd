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
 * The detail of a video-call operation: the media server, media type and call type.
 */
public final class ProtoRtv {

    private ProtoRtv() {
    }

    public interface OperationOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class Operation extends
            GeneratedMessageLite<
                    Operation, Operation.Builder> implements
            OperationOrBuilder {
        private Operation() {
            mediaServerUri_ = "";
        }

        private String mediaServerUri_;

        /**
         * <code>string mediaServerUri = 1;</code>
         */
        public String getMediaServerUri() {
            return mediaServerUri_;
        }

        private void setMediaServerUri(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            mediaServerUri_ = value;
        }

        private int mediaType_;

        /**
         * <code>int32 mediaType = 2;</code>
         */
        public int getMediaType() {
            return mediaType_;
        }

        private void setMediaType(int value) {
            mediaType_ = value;
        }

        private int callType_;

        /**
         * <code>int32 callType = 3;</code>
         */
        public int getCallType() {
            return callType_;
        }

        private void setCallType(int value) {
            callType_ = value;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!mediaServerUri_.isEmpty()) {
                output.writeString(1, mediaServerUri_);
            }
            if (mediaType_ != 0) {
                output.writeInt32(2, mediaType_);
            }
            if (callType_ != 0) {
                output.writeInt32(3, callType_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!mediaServerUri_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, mediaServerUri_);
            }
            if (mediaType_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, mediaType_);
            }
            if (callType_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, callType_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Operation parseFrom(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Operation parseFromBytes(byte[] bytes)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Operation, Builder> implements
                OperationOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setMediaServerUri(String value) {
                copyOnWrite();
                instance.setMediaServerUri(value);
                return this;
            }

            public Builder setMediaType(int value) {
                copyOnWrite();
                instance.setMediaType(value);
                return this;
            }

            public Builder setCallType(int value) {
                copyOnWrite();
                instance.setCallType(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Operation();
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
                    Operation other = (Operation) arg1;
                    mediaServerUri_ = visitor.visitString(!mediaServerUri_.isEmpty(), mediaServerUri_,
                            !other.mediaServerUri_.isEmpty(), other.mediaServerUri_);
                    mediaType_ = visitor.visitInt(mediaType_ != 0, mediaType_,
                            other.mediaType_ != 0, other.mediaType_);
                    callType_ = visitor.visitInt(callType_ != 0, callType_,
                            other.callType_ != 0, other.callType_);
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
                                    mediaServerUri_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 16: {
                                    mediaType_ = input.readInt32();
                                    break;
                                }
                                case 24: {
                                    callType_ = input.readInt32();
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
                        synchronized (Operation.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<Operation>(DEFAULT_INSTANCE);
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

        private static final Operation DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Operation();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Operation getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Operation> PARSER;

        public static Parser<Operation> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
