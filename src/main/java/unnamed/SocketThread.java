/*
 * Runs one TLS-over-TCP client connection with Netty on a thread of its own. init must run before
 * start: it builds the bootstrap and each channel's pipeline of TLS, logging, framing and the
 * ChannelHandler. run connects, blocks until the channel closes, then shuts the event loop group
 * down and reports onDisconnected. send, close and isClosed run on other threads, through the
 * volatile channel and connect future that run sets.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManagerFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.ssl.SslHandler;

public class SocketThread extends Thread {

    private int port;

    private Bootstrap bootstrap = null;
    private NioEventLoopGroup channelFuture = null;
    private ChannelHandler channelHandler;
    private String host;
    /**
     * Volatile because run writes these fields while other threads read them.
     */
    private volatile ChannelFuture connectFuture = null;
    private volatile Channel channel = null;

    public SocketThread(final String host, String port) {
        setName("im.socket");
        this.host = host;
        // A port string that is not a decimal integer throws NumberFormatException here.
        this.port = Integer.parseInt(port);
    }

    public void init(final ChannelHandler handler) {
        channelHandler = handler;
        FileLogger.info("init by " + Thread.currentThread());

        channelFuture = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.channel(NioSocketChannel.class)
                .group(channelFuture)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 30 * 1000);
        bootstrap.handler(new ChannelInitializer<Channel>() {

            @Override
            protected void initChannel(Channel channel) throws Exception {
                // The frame decoder below reads a 4-byte length at offset 4 that counts the whole
                // frame. With adjustment -8, a value of 20 gives 8 + 20 - 8 = 20 bytes. Frames
                // over 409600 bytes fail, and nothing is stripped, so the ChannelHandler also sees
                // the header bytes.
                ChannelPipeline pipeline = channel.pipeline();
                SSLEngine sslEngine = null;
                // SSL.
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                KeyStore tks = KeyStore.getInstance("BKS"); // keystore 类型
                tks.load(null, null);
                InputStream ins = ImManager.getInstance().getImEngine().openCertStream();
                tks.setCertificateEntry("ca", certFactory.generateCertificate(ins));
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // The keystore holds only the certificate from the engine, so the server's chain
                // must lead to it.
                tmf.init(tks);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tmf.getTrustManagers(), null);
                sslEngine = sslContext.createSSLEngine(host, port);
                // Client mode makes this side start the TLS handshake.
                sslEngine.setUseClientMode(true);
                // TLS is added first, so every later handler works on decrypted bytes.
                pipeline.addLast(new SslHandler(sslEngine));
                // 日志
                pipeline.addLast(new LoggingHandler(LogLevel.TRACE));
                // 帧解码
                pipeline.addLast(new LengthFieldBasedFrameDecoder(100 * 4096, 4, 4, -8, 0));
                // 回调处理
                pipeline.addLast(handler);
            }
        });
    }

    @Override
    public void run() {
        FileLogger.info("socketThread.doConnect# host:"
                + host
                + " port:" + port);

        // init must have run already, or channelHandler is null here.
        ConnectionCallback callback = channelHandler.getCallback();
        try {
            // Kept before the wait: channelActive, on the event loop, may send before it returns.
            connectFuture = bootstrap.connect(host, port);
            channel = connectFuture.channel();
            // Throws if the connect fails or times out, which sends control to the Exception
            // branch.
            connectFuture.sync();
            if (channel != null) {
                // Blocks until the channel closes, whether through close, the peer or an error.
                channel.closeFuture().sync();
            }
        } catch (Exception e) {
            channelFuture.shutdownGracefully();
            if (callback != null) {
                callback.onDisconnected(e);
            }
            return;
        } catch (Throwable t) {
            // Errors other than Exception are reported with a null cause and then rethrown.
            channelFuture.shutdownGracefully();
            if (callback != null) {
                callback.onDisconnected(null);
            }
            throw t;
        }
        // ChannelHandler's channelInactive also reports onDisconnected(null), so one close can
        // reach the callback twice.
        channelFuture.shutdownGracefully();
        if (callback != null) {
            callback.onDisconnected(null);
        }
    }

    public boolean send(ByteBuf buf) {
        return sendData(buf.getBuffer());
    }

    private boolean sendData(Object data) {
        Throwable exception = null;
        boolean success = false;

        // With null data or no channel yet, it returns false without logging or notifying anyone.
        if (data != null && channel != null) {
            boolean active = channel.isActive();
            boolean writable = channel.isWritable();
            // writeAndFlush is asynchronous, so true means queued, not delivered.
            if (active && writable) {
                channel.writeAndFlush(data);
                success = true;
            } else {
                String errorInfo = "SendDataToChannel#channel is close! active=" + active + " writable=" + writable;
                // An inactive channel, or one whose outbound buffer is full, counts as a
                // disconnect and is reported to the callback.
                exception = new RuntimeException(errorInfo);
            }
        }

        if (exception != null) {
            FileLogger.info("socketThread send failed.", exception);
            ConnectionCallback callback = channelHandler == null ? null : channelHandler.getCallback();
            if (callback != null) {
                callback.onDisconnected(exception);
            }
        }
        return success;
    }


    public void close() {
        FileLogger.info("socketThread.close# host:"
                + host
                + " port:" + port);

        // Does nothing until run has started a connect.
        if (connectFuture != null) {
            if (channel != null) {
                // Closing the channel ends run's wait on closeFuture, and run then shuts the group
                // down and reports the disconnect.
                channel.close();
            }
            // Cancelling stops a connect that is still in progress; on a finished one it has no
            // effect.
            connectFuture.cancel(true);
            FileLogger.info("CoreSocket.close isClose=" + isClosed());
        }

    }

    /**
     * Counts as closed when no connect was attempted, when no channel came from it, or when that
     * channel is not active.
     */
    public boolean isClosed() {
        return connectFuture == null ||
                connectFuture.channel() == null ||
                !connectFuture.channel().isActive();
    }
}
