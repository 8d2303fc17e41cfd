/*
 * Encodes and decodes a one-field protobuf-lite message that holds a count sent as uint32, in the
 * GeneratedMessageLite pattern. Callers set the count through CounterBuilder, whose setter copies
 * on write and then calls the private instance setter. writeTo and getSerializedSize emit field 1
 * only when the count is nonzero. dynamicMethod answers the lite runtime's requests for new
 * instances, merging, stream parsing and a lazily created shared parser.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class CounterProtos {


    public interface CounterOrBuilder extends MessageLiteOrBuilder{

    }

    public static final class Counter extends GeneratedMessageLite<Counter, Counter.CounterBuilder> implements CounterOrBuilder {
        private Counter() {
        }

        /**
         * Written as uint32, so a negative int goes out as its unsigned 32-bit value. For example,
         * -1 is sent as 4294967295 in a 5-byte varint.
         */
        private int count;
        private void setCount(int value) {
            count = value;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Zero is left off the wire and reads back as zero.
            if (count != 0) {
                output.writeUInt32(
                        1, count);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Computed once and cached; -1 means not yet computed. Example: a count of 150 costs 1
            // tag byte plus 2 varint bytes, 3 in all.
            if (size != -1) return size;

            size = 0;
            if (count != 0) {
                size += CodedOutputStream
                        .computeUInt32Size(1, count);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static CounterBuilder createBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Counter();
                }
                case IS_INITIALIZED: {
                    // A non-null result reports the message as initialized, since there are no
                    // required fields.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new CounterBuilder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Counter other = (Counter) arg1;
                    // Nonzero counts as set, so merging a message whose count is 0 keeps this
                    // count.
                    count = visitor.visitInt(count != 0, count,
                            other.count != 0, other.count);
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
                            // Only tag 8 (field 1, varint) is read. Other fields are skipped, and
                            // tag 0 ends the input.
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
                                    // readUInt32 returns the raw 32 bits, so values above
                                    // Integer.MAX_VALUE come back negative, matching how they were
                                    // written.
                                    count = input.readUInt32();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod cannot throw checked exceptions, so the error is
                            // wrapped together with the partly parsed counter.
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
                // The stream merge falls through to here and returns the default instance, while
                // the parsed count stays in this instance.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking over a volatile field, so the parser is created once
                    // and seen fully built by every thread.
                    if (PARSER == null) {
                        synchronized (Counter.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<
                                        Counter>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        public static final class CounterBuilder extends GeneratedMessageLite.Builder<Counter,
            CounterBuilder> implements CounterOrBuilder {
            private CounterBuilder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * copyOnWrite runs first, so a message already returned by build keeps its old count.
             */
            public CounterBuilder setCount(int value) {
                copyOnWrite();
                instance.setCount(value);
                return this;
            }
        }

        private static final Counter DEFAULT_INSTANCE;
        static {
            // Created on class load. makeImmutable goes through the MAKE_IMMUTABLE case, which has
            // nothing to freeze.
            DEFAULT_INSTANCE = new Counter();
            DEFAULT_INSTANCE.makeImmutable();
        }

        private static volatile Parser<Counter> PARSER;

    }
}
