/*
 * Sits last in the socket pipeline. It reports connects and disconnects to a ConnectionCallback,
 * and turns each inbound frame into a PackageEntity for the IM engine. A frame goes from
 * channelRead to channelRead0, then readPackage, then the engine's onReceive. A channel close and
 * a pipeline error both end in onDisconnected.
 */
package unnamed;

import com.renvozo.library.im.protobuf.base.PackageEntity;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class ChannelHandler extends SimpleChannelInboundHandler<Object> {

    private ConnectionCallback callback;
    private Converter<ByteBuf, PackageEntity> messageDecoder;

    public ConnectionCallback getCallback() {
        return callback;
    }

    public ChannelHandler(ConnectionCallback callback) {
        this.messageDecoder = new PackageDecoder();
        this.callback = callback;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        FileLogger.info("channelActive");
        // Unlike the disconnect paths, this call has no null check, so the callback must be
        // non-null by the time the channel becomes active.
        callback.onConnected();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The superclass passes matching messages to channelRead0 and releases them afterwards, so
        // decoding has to finish inside readPackage.
        super.channelRead(ctx, msg);
    }

    protected void readPackage(ChannelHandlerContext ctx, ByteBuf packageBuf) throws Exception {
        // A decoder failure is not caught here: it leaves channelRead and reaches exceptionCaught,
        // which reports a disconnect.
        PackageEntity packageEntity = messageDecoder.convert(packageBuf);

        try {
            // Only failures inside the engine are caught and logged, so a package the engine
            // rejects does not end the connection.
            ImManager.getInstance().getImEngine().onReceive(packageEntity);
        } catch (Throwable e) {
            FileLogger.info("read0", e);
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, Object message) throws Exception {
        // Every message reaching this method must be a ByteBuf, or the cast throws.
        readPackage(channelHandlerContext, (ByteBuf) message);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);

        FileLogger.info("channelInactive");
        if (callback != null) {
            callback.onDisconnected(null);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);

        FileLogger.info("exceptionCaught#", cause);
        if (callback != null) {
            callback.onDisconnected(cause);
        }
    }
}
