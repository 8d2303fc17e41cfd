package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManagerFactory;

public class SocketThread extends Thread {

    private int port;

    private cbx bootstrap = null;
    private cfq channelFuture = null;
    private ChannelHandler channelHandler;
    private String host;
    private cdx connectFuture = null;
    private cdu channel = null;

    /**
     * The port string must parse as an int; otherwise Integer.parseInt throws
     * NumberFormatException here.
     */
    public SocketThread(final String host, String port) {
        setName("im.socket");
        this.host = host;
        this.port = Integer.parseInt(port);
    }

    /**
     * Must be called before start(), because run() reads bootstrap and channelHandler without null
     * checks.
     */
    public void init(final ChannelHandler handler) {
        channelHandler = handler;
        FileLogger.info("init by " + Thread.currentThread());

        channelFuture = new cfq();
        bootstrap = new cbx();
        bootstrap.a(cfy.class)
                .a(channelFuture)
                .a(ceg.y, true)
                .a(ceg.m, true)
                .a(ceg.d, 30 * 1000);
        // The same handler instance is added to the pipeline of every channel this bootstrap
        // builds.
        bootstrap.a(new cee<cdu>() {

            @Override
            protected void a(cdu channel) throws Exception {
                cej pipeline = channel.c();
                SSLEngine sslEngine = null;
                // SSL.
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                KeyStore tks = KeyStore.getInstance("BKS"); // keystore 类型
                // Loading with null creates an empty keystore, so the single "ca" entry below is
                // the only trusted certificate.
                tks.load(null, null);
                InputStream ins = ImManager.getInstance().getImEngine().getCertificateStream();
                tks.setCertificateEntry("ca", certFactory.generateCertificate(ins));
                // The stream is closed only after the certificate has been read from it.
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Trust comes only from that keystore. Server chains that do not lead to the "ca"
                // certificate fail the handshake.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(tks);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tmf.getTrustManagers(), null);
                // Host and port are passed to the engine as peer hints. Client mode must be set
                // before the handshake starts.
                sslEngine = sslContext.createSSLEngine(host, port);
                sslEngine.setUseClientMode(true);
                pipeline.a(new cgs(sslEngine));
                // 日志
                pipeline.a(new cgf(cge.TRACE));
                // 帧解码
                pipeline.a(new cgd(100 * 4096, 4, 4, -8, 0));
                // 回调处理
                pipeline.a(handler);
            }
        });
    }

    @Override
    public void run() {
        FileLogger.info("socketThread.doConnect# host:"
                + host
                + " port:" + port);

        // Read before the try so that every exit path below reports to the same callback.
        ConnectionCallback callback = channelHandler.getCallback();
        try {
            connectFuture = bootstrap.a(host, port).e();
            if (connectFuture.l_()) {
                channel = connectFuture.d();
            }
            if (channel != null) {
                channel.m().e();
            }
        } catch (Exception e) {
            // Every exit path calls channelFuture.k() and reports a disconnect. An Exception is
            // passed as the cause and swallowed. Any other Throwable reports null and is rethrown.
            // Normal completion reports null.
            channelFuture.k();
            if (callback != null) {
                callback.onDisconnected(e);
            }
            return;
        } catch (Throwable t) {
            channelFuture.k();
            if (callback != null) {
                callback.onDisconnected(null);
            }
            throw t;
        }
        channelFuture.k();
        if (callback != null) {
            callback.onDisconnected(null);
        }
    }

    public boolean send(ByteBuf buf) {
        return sendData(buf.getBuffer());
    }

    /**
     * Never throws for a closed channel; failure shows in the return value and the callback.
     */
    private boolean sendData(Object data) {
        Throwable exception = null;
        boolean success = false;

        // Null data or a null channel returns false without logging or notifying. Only a present
        // channel that is inactive or unwritable triggers the callback.
        if (data != null && channel != null) {
            boolean active = channel.A();
            boolean writable = channel.b();
            if (active && writable) {
                channel.a(data);
                success = true;
            } else {
                String errorInfo = "SendDataToChannel#channel is close! active=" + active + " writable=" + writable;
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

        // Does nothing if no connect was ever attempted.
        if (connectFuture != null) {
            if (channel != null) {
                channel.i();
            }
            connectFuture.cancel(true);
            FileLogger.info("CoreSocket.close isClose=" + isClosed());
        }

    }

    /**
     * Counts as closed when no connect was attempted, when no channel came from it, or when that
     * channel's A() is false.
     */
    public boolean isClosed() {
        return connectFuture == null ||
                connectFuture.d() == null ||
                !connectFuture.d().A();
    }
}
