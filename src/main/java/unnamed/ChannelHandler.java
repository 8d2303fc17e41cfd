package unnamed;

import com.renvozo.library.im.protobuf.base.PackageEntity;

/**
 * Hands every decoded package to the IM engine and reports connects and disconnects to the
 * callback.
 */
public class ChannelHandler extends cfh {

    private ConnectionCallback callback;
    private Converter<ccg, PackageEntity> messageDecoder;

    public ConnectionCallback getCallback() {
        return callback;
    }

    public ChannelHandler(ConnectionCallback callback) {
        // Each handler owns its own decoder instance.
        this.messageDecoder = new PackageDecoder();
        this.callback = callback;
    }

    @Override
    public void a(ceb ctx) throws Exception {
        super.a(ctx);
        FileLogger.info("channelActive");
        // Unlike the disconnect paths, this has no null check, so the callback must be non-null.
        callback.onConnected();
    }

    @Override
    public void a(ceb ctx, Object msg) throws Exception {
        super.a(ctx, msg);
    }

    protected void readPackage(ceb ctx, ccg packageBuf) throws Exception {
        // Decoding runs outside the try, so decoder exceptions propagate. Only failures inside
        // onPackageReceived are logged and swallowed.
        PackageEntity packageEntity = messageDecoder.convert(packageBuf);

        try {
            ImManager.getInstance().getImEngine().onPackageReceived(packageEntity);
        } catch (Throwable e) {
            FileLogger.info("read0", e);
        }
    }

    @Override
    protected void b(ceb channelHandlerContext, Object message) throws Exception {
        // Every message reaching this method must be a ccg, or the cast throws.
        readPackage(channelHandlerContext, (ccg) message);
    }

    @Override
    public void b(ceb ctx) throws Exception {
        super.b(ctx);

        FileLogger.info("channelInactive");
        if (callback != null) {
            // No cause is available on this path, so null is reported.
            callback.onDisconnected(null);
        }
    }

    @Override
    public void a(ceb ctx, Throwable cause) throws Exception {
        super.a(ctx, cause);

        FileLogger.info("exceptionCaught#", cause);
        if (callback != null) {
            callback.onDisconnected(cause);
        }
    }
}
