/*
 * Wraps a Netty heap buffer and gives typed reads and writes over its one reader index and one
 * writer index. Every write appends at the end, and every read consumes bytes from the front in
 * order.
 */
package unnamed;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

public class ByteBuf {

    public ByteBuf(){
        buffer = Unpooled.buffer();
    }

    public ByteBuf(int len){
        buffer = Unpooled.buffer(len);
    }

    public byte[] toBytes(){
        return ByteBufUtil.getBytes(buffer);
    }

    public void setBuffer(io.netty.buffer.ByteBuf buffer) {
        this.buffer = buffer;
    }

    public io.netty.buffer.ByteBuf getBuffer(){
        return buffer;
    }

    public void writeByte(int v){
        buffer.writeByte(v);
    }

    public byte readByte(){
        return buffer.readByte();
    }

    public byte[] readBytes(int len){
        byte[] by = new byte[len];
        buffer.readBytes(by);
        return by;
    }

    public int readInt(){
        // Returns 0 instead of throwing when no bytes remain. With one to three bytes left, Netty
        // still throws, because an int needs four.
        return buffer.isReadable() ? buffer.readInt(): 0;
    }

    public void writeShort(short v){
        buffer.writeShort(v);
    }

    public short readShort(){
        return buffer.isReadable() ? buffer.readShort() : 0;
    }

    public void writeInt(int v){
        buffer.writeInt(v);
    }

    public long readLong(){
        return buffer.readLong();
    }

    public void writeLong(long v){
        buffer.writeLong(v);
    }

    public void writeBytes(byte[] v){
        buffer.writeBytes(v);
    }

    // Copies the next len bytes into a new buffer; an empty buffer when nothing is readable.
    public ByteBuf subBuffer(int len){
        ByteBuf buf;
        if(buffer == null || buffer.readableBytes() ==0) {
            buf = new ByteBuf(0);
            return buf;
        }
        buf = new ByteBuf(len);
        // Netty throws IndexOutOfBoundsException when len is larger than the readable bytes, for
        // example len 8 with 5 left. Otherwise the source reader index moves forward by len, so
        // the copied bytes are consumed.
        buf.buffer.writeBytes(buffer, len);
        return buf;
    }

    public io.netty.buffer.ByteBuf buffer;
}
